/*
 * One entry of the file picker's listing: the file or folder, its path, and whether it is the
 * selected file.
 */
package com.evsator.yiqiphone.filepicker.model;

import java.io.File;

public class FileEntity {
    private final File file;
    private final String path;
    private boolean selected;

    public FileEntity(File file) {
        this.file = file;
        this.path = file.getAbsolutePath();
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
