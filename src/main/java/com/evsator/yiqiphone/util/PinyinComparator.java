/*
 * Orders contacts by their section letter, A to Z, with the "#" section (names not starting with
 * a letter) last.
 */
package com.evsator.yiqiphone.util;

import com.evsator.yiqiphone.bean.ContactSortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactSortModel> {

    @Override
    public int compare(ContactSortModel o1, ContactSortModel o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if (l1.equals(l2)) {
            return 0;
        }
        if ("#".equals(l1)) {
            return 1;
        }
        if ("#".equals(l2)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
