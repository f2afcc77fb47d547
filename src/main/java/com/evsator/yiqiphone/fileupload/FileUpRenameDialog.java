/*
 * Bottom dialog that lets the user edit a file name before upload. It shows an icon chosen from
 * the file's path and reports the result through OnResultListener. The constructor cleans the
 * suggested name and may warn at once. onCreate puts the cleaned name into an EditText guarded by
 * setThemeFilters, whose filter rejects unwanted input and whose watcher enables Confirm only for
 * non-empty text. onClick closes the dialog and, on Confirm, hands the trimmed name to onFileName,
 * while onFileNameWarn receives a string resource id both from the constructor and from each
 * rejected insertion.
 */
package com.evsator.yiqiphone.fileupload;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUpRenameDialog extends BaseBottomDialog implements View.OnClickListener {
    private String hintName = "";
    private String hintPath = "";
    private EditText et;
    private TextView tvCancel;
    private TextView tvConfirm;
    private ImageView iv2;
    private FileUpRenameDialog.OnResultListener onResultListener;

    public FileUpRenameDialog(Context context) {
        super(context);
    }

    public FileUpRenameDialog(Context context, String hintName, String hintPath, FileUpRenameDialog.OnResultListener onResultListener) {
        super(context);
        int resId = 0;
        // Removes every / \ : * ? " < > | from the suggested name, and finding one selects warning
        // cloud_14; for example "a:b?.txt" becomes "ab.txt".
        Matcher matcher = Pattern.compile("[\\/\\\\:*?\"<>|]").matcher(hintName);
        if(matcher.find()){
            resId = R.string.cloud_14;
        }
        this.hintName = matcher.replaceAll("").trim();
        // Names longer than 40 characters are cut to their first 40. cloud_15 is chosen only when
        // no forbidden character was found, so at most one warning fires.
        if (this.hintName.length() > 40) {
            this.hintName = this.hintName.substring(0, 40);
            if(resId == 0){
                resId = R.string.cloud_15;
            }
        }
        // The warning goes to the listener passed in before that listener is stored, so it fires
        // during construction, before the dialog is ever shown.
        if(resId != 0 && onResultListener != null){
            onResultListener.onFileNameWarn(resId);
        }
        this.hintPath = hintPath;
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_filerename);
        setCanceledOnTouchOutside(true);

        // tvConfirm must be assigned before setThemeFilters and setText run, because the text
        // watcher reads it as soon as setText changes the text.
        iv2 = findViewById(R.id.iv2);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        iv2.setImageResource(FileUpTool.getResByType(this.hintPath));

        et = findViewById(R.id.et);
        setThemeFilters(et);

        // setText also passes through the input filter, so a suggested name containing an emoji is
        // dropped whole, and the field starts empty with Confirm disabled.
        et.setText(this.hintName);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        Window window = getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's window work with the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Focus, keyboard and cursor placement wait 200 ms so the window is laid out first; the
        // cursor then lands after the last character.
        et.postDelayed(new Runnable() {

            @Override
            public void run() {
                et.requestFocus();
                showInput(et);//调用系统输入法
                et.setSelection(et.getText().length());
            }
        }, 200);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            hideInput(v);
            cancel();
        } else if (id == R.id.tv_confirm) {
            hideInput(v);
            // Only a non-blank name is reported; a blank one just closes the dialog with no
            // callback.
            String newName = et.getText().toString().trim();
            if(newName != null && !newName.equals("") && onResultListener != null) {
                onResultListener.onFileName(newName);
            }
            dismiss();
        } else if (id == R.id.iv_clear) {
            et.setText("");
        }
    }

    public void show(int width) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        super.show();
        // The width is applied after super.show(), stretching the bottom-anchored window to the
        // full screen width.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    public void setClickListener(FileUpRenameDialog.OnResultListener listener) {
        this.onResultListener = listener;
    }

    public void showInput(View v) {
        Context context = getContext();
        Context application = getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    protected void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void setThemeFilters(EditText editText) {
        InputFilter[] filters = {new InputFilter() {
            // The pattern is not anchored, so a forbidden character anywhere in an inserted chunk
            // is caught, whether typed one character at a time or pasted.
            Pattern pattern = Pattern.compile("[\\/\\\\:*?\"<>|]");
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                Matcher emojiMatcher = emoji.matcher(source);
                // Returning "" drops the insertion and null keeps it as typed. An insertion that
                // would leave the field with more than 40 characters is dropped silently, and this
                // length check runs before the warning checks.
                if (dest.length() - (dend - dstart) + (end - start) > 40) {
                    return "";
                } else if (matcher.find()) {
                    if (onResultListener != null) {
                        onResultListener.onFileNameWarn(R.string.cloud_14);
                    }
                    return "";
                } else if (emojiMatcher.find()) {
                    if (onResultListener != null) {
                        onResultListener.onFileNameWarn(R.string.cloud_16);
                    }
                    return "";
                } else {
                    return null;
                }
            }
        }};
        editText.setFilters(filters);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
                    tvConfirm.setEnabled(true);
                    // Confirm text is drawn at full opacity (255) when enabled and at 153, about
                    // 60%, when disabled.
                    tvConfirm.setTextColor(tvConfirm.getTextColors().withAlpha(255));
                } else {
                    findViewById(R.id.iv_clear).setVisibility(View.INVISIBLE);
                    tvConfirm.setEnabled(false);
                    tvConfirm.setTextColor(tvConfirm.getTextColors().withAlpha(153));
                }
            }
        });

    }

    public interface OnResultListener {
        public void onFileName(String data);
        public void onFileNameWarn(int msgRes);
    }
}
