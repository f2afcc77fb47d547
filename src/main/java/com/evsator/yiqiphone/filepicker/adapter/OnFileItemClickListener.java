/*
 * Told the position of the file picker row that was tapped.
 */
package com.evsator.yiqiphone.filepicker.adapter;

public interface OnFileItemClickListener {
    void click(int position);
}
