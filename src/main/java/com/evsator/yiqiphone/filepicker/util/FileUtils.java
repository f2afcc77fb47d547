/*
 * Lists a folder for the file picker: the entries the filter accepts, folders first, each group
 * sorted by name without regard to case. An unreadable folder gives an empty list.
 */
package com.evsator.yiqiphone.filepicker.util;

import com.evsator.yiqiphone.filepicker.FileSelectFilter;
import com.evsator.yiqiphone.filepicker.PickerManager;
import com.evsator.yiqiphone.filepicker.model.FileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    public static List<FileEntity> getFileListByDirPath(String path, FileSelectFilter filter) {
        List<FileEntity> entities = new ArrayList<>();
        File[] files = new File(path).listFiles(filter);
        if (files == null) {
            return entities;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                if (f1.isDirectory() != f2.isDirectory()) {
                    return f1.isDirectory() ? -1 : 1;
                }
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });
        FileEntity selected = PickerManager.getInstance().seledfile;
        for (File file : files) {
            FileEntity entity = new FileEntity(file);
            // a listing made again keeps showing the file chosen earlier as selected
            if (selected != null && selected.getPath().equals(entity.getPath())) {
                entity.setSelected(true);
            }
            entities.add(entity);
        }
        return entities;
    }
}
