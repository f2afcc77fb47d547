/*
 * Holds the file picker's current choice: the one file selected, or null.
 */
package com.evsator.yiqiphone.filepicker;

import com.evsator.yiqiphone.filepicker.model.FileEntity;

public class PickerManager {
    private static PickerManager instance;

    public FileEntity seledfile;

    private PickerManager() {
    }

    public static synchronized PickerManager getInstance() {
        if (instance == null) {
            instance = new PickerManager();
        }
        return instance;
    }
}
