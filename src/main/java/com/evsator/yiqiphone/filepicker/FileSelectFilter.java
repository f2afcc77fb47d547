/*
 * Decides which entries the file picker lists: folders always, hidden entries never, and files
 * only when their extension is one of the given types (any file when no type is given).
 */
package com.evsator.yiqiphone.filepicker;

import java.io.File;
import java.io.FileFilter;

public class FileSelectFilter implements FileFilter {
    private final String[] mTypes;

    public FileSelectFilter(String[] types) {
        this.mTypes = types;
    }

    @Override
    public boolean accept(File file) {
        if (file.isHidden()) {
            return false;
        }
        if (file.isDirectory() || mTypes == null || mTypes.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String type : mTypes) {
            if (name.endsWith("." + type.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
