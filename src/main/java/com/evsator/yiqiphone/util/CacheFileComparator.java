/*
 * Orders the cached files of the cache page. The tens digit of the sort code picks the column:
 * 1 name (by its pinyin letter, then the name), 2 download time, 4 size; the units digit picks the
 * direction, 0 ascending and 1 descending. Code 0 leaves the order as it is.
 */
package com.evsator.yiqiphone.util;

import com.evsator.yiqi.greendao.FileInfo;

import java.util.Comparator;

public class CacheFileComparator implements Comparator<FileInfo> {
    private final int sortType;

    public CacheFileComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int compare(FileInfo f1, FileInfo f2) {
        int result;
        switch (sortType / 10) {
            case 1:
                result = f1.getPy().compareTo(f2.getPy());
                if (result == 0) {
                    result = f1.getName().compareToIgnoreCase(f2.getName());
                }
                break;
            case 2:
                result = Long.compare(f1.getTime(), f2.getTime());
                break;
            case 4:
                result = Long.compare(f1.getSize(), f2.getSize());
                break;
            default:
                return 0;
        }
        return sortType % 10 == 1 ? -result : result;
    }
}
