/*
 * Centred dialog with an optional text box and confirm/cancel buttons. onCreate shows the title
 * and content only when they are non-empty and sets up the input row according to InputType. It
 * then binds the buttons: cancel hides the keyboard, dismisses and calls doNo, while confirm
 * passes the typed text to doYes and dismisses only if doYes returns true. The soft keyboard is
 * raised 200 ms after creation.
 */
package com.evsator.yiqiphone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evsator.yiqibase.R;

public class InputDialog extends BaseCenterDialog {
    /**
     * Null when the two-argument constructor is used; onCreate then takes the branch that hides
     * the input row, because inputHint is also null.
     */
    private InputType inputType;
    private String title;
    private String content;
    private String inputHint;
    private String confirm;
    private String cancel;
    private IDialogResult.OnClickWithTxtListener onClick4InputListener;

    /**
     * Sets only the listener, so onCreate hides the title, content and input rows.
     */
    public InputDialog(Context context, IDialogResult.OnClickWithTxtListener onClick4InputListener) {
        super(context);
        this.onClick4InputListener = onClick4InputListener;
    }

    public InputDialog(Context context, InputType inputType, String title, String content, String inputHint, String confirm, String cancel, IDialogResult.OnClickWithTxtListener onClick4InputListener) {
        super(context);
        this.inputType = inputType;
        this.title = title;
        this.content = content;
        this.inputHint = inputHint;
        this.confirm = confirm;
        this.cancel = cancel;
        this.onClick4InputListener = onClick4InputListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (title != null && !title.equals("")) {
            llTitle.setVisibility(View.VISIBLE);
            TextView tvTitle = findViewById(R.id.view_tv_title);
            tvTitle.setText(title);
        } else {
            llTitle.setVisibility(View.GONE);
        }

        if (content != null && !content.equals("")) {
            llContent.setVisibility(View.VISIBLE);
            TextView tvContent = findViewById(R.id.view_tv_content);
            tvContent.setText(content);
        } else {
            llContent.setVisibility(View.GONE);
        }

        // NONE never hides the input row: a null inputHint becomes "" and is used as starting text
        // rather than as a hint.
        if (inputType == InputType.NONE) {
            // 普通输入：inputHint 作为初始文本
            if (inputHint == null) {
                inputHint = "";
            }
            llInput.setVisibility(View.VISIBLE);
            final EditText etInput = findViewById(R.id.view_et_input);
            etInput.setText(inputHint);
            // Runs 200 ms after onCreate returns, once the dialog is being shown, and places the
            // caret at the end of the text.
            etInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInput(etInput);
                    etInput.setSelection(inputHint.length());
                }
            }, 200);
        } else if (inputHint == null || inputHint.equals("")) {
            llInput.setVisibility(View.GONE);
        } else {
            llInput.setVisibility(View.VISIBLE);
            final EditText etInput = findViewById(R.id.view_et_input);
            etInput.setHint(inputHint);
            if (inputType == InputType.Nick) {
                // Filters are installed before setText, so the prefilled hint also passes through
                // the nickname filter.
                setNickFilters(etInput);
                etInput.setText(inputHint);
                etInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInput(etInput);
                        etInput.setSelection(inputHint.length());
                    }
                }, 200);
            } else if (inputType == InputType.Pwd) {
                setPwdFilters(etInput);
                // Password fields get the hint only and no prefilled text, so no caret placement
                // is needed.
                etInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInput(etInput);
                    }
                }, 200);
            }
        }

        // Both input variants use the two-button row, even when the input row is hidden.
        ll2Option.setVisibility(View.VISIBLE);
        ll1Option.setVisibility(View.GONE);

        Button btnNO = findViewById(R.id.view_btn_cancel);
        if (cancel != null) {
            btnNO.setText(cancel);
        }
        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden using the clicked button's window token, before the
                // window is dismissed.
                hideInput(v);
                InputDialog.this.dismiss();
                if (onClick4InputListener != null) {
                    onClick4InputListener.doNo();
                }
            }
        });
        Button btnOK = findViewById(R.id.view_btn_confirm);
        if (confirm != null) {
            btnOK.setText(confirm);
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(v);
                // Without a listener the dialog always closes; with one, doYes returning false
                // keeps it open so the text can be corrected.
                boolean dismiss = true;
                if (onClick4InputListener != null) {
                    EditText etInput = findViewById(R.id.view_et_input);
                    dismiss = onClick4InputListener.doYes(etInput.getText().toString());
                }
                if (dismiss) {
                    InputDialog.this.dismiss();
                }
            }
        });

        // AlertDialog sets this flag when its content has no text field at creation time; clearing
        // it lets the soft keyboard appear for the EditText.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    // 显示输入框
    public void showInput(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    //隐藏输入框
    protected void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //切换输入框显示状态
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles, so this shows the keyboard if it is currently hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //设置昵称过滤条件
    public void setNickInput() {
        EditText etInput = findViewById(R.id.view_et_input);
        // Replaces any filter already on the shared input box.
        setNickFilters(etInput);
    }

    //设置btnConfirm的输入限制
    private void setTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables confirm only while the box holds text.
                if (s.toString().equals("")) {
                    findViewById(R.id.view_btn_confirm).setEnabled(false);
                } else if (!s.toString().equals("")) {
                    findViewById(R.id.view_btn_confirm).setEnabled(true);
                }
            }
        });
    }

    public enum InputType {
        Nick, Pwd, NONE;
    }
}
