/*
 * Base for the centred dialogs. It inflates one shared layout holding title, content, input,
 * one-button and two-button rows, sizes the root to the screen width, and exposes the rows as
 * fields. Subclasses call super.onCreate first, then set row visibility and bind buttons. It also
 * supplies nickname and password input filters and wires the clear button of the shared input box.
 */
package com.evsator.yiqiphone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseCenterDialog extends AlertDialog {

    /**
     * The style resource is fixed, so every subclass gets the same window style.
     */
    public BaseCenterDialog(Context context) {
        super(context, R.style.style_dialog_center);
    }

    /**
     * These stay null until onCreate runs, which happens on the first show(), so subclasses read
     * them only after super.onCreate.
     */
    protected LinearLayout llTitle;
    protected LinearLayout llContent;
    protected LinearLayout llInput;
    protected LinearLayout ll2Option;
    protected LinearLayout ll1Option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_simplecenter_1);
        //设置点击遮罩层不可取消对话框
        this.setCanceledOnTouchOutside(false);
        // When Screen_W is not above 0 the root keeps its layout size. Example: 1080 px gives a
        // width of 756 and a minimum height of 756*9/16 = 425 with integer division.
        if (ConferenceApplication.Screen_W > 0) { //按屏幕宽度Layout
            int w = ConferenceApplication.Screen_W * 7 / 10;
            LinearLayout llroot = findViewById(R.id.view_ll_root);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llroot.getLayoutParams();
            params.width = w;
            llroot.setLayoutParams(params);
            llroot.setMinimumHeight(w * 9 / 16);
        }

        llTitle = findViewById(R.id.view_ll_title);
        llContent = findViewById(R.id.view_ll_content);
        llInput = findViewById(R.id.view_ll_input);
        ll2Option = findViewById(R.id.view_ll_2option);
        ll1Option = findViewById(R.id.view_ll_1option);

        // Runs for every subclass, so the layout must contain view_et_input and view_iv_clearinput
        // even when the input row is hidden.
        setClearListener();
    }

    //设置昵称类型的输入过滤条件-替换为空
    protected void setNickFilters(final EditText et) {

        InputFilter[] filters = new InputFilter[]{
                new InputFilter() {
                    // Matches any character that is not an ASCII letter, an ASCII digit or a CJK
                    // ideograph in U+4E00 to U+9FA5.
                    Pattern emoji = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Returning "" discards the whole insertion and null keeps it; for example
                        // "ab" is accepted but "a b" is rejected because of the space.
                        Matcher matcher = emoji.matcher(source);
                        int nicklen = dest.length();
                        // The limit checks only the text already present: once it holds 12
                        // characters, every further insertion is dropped.
                        if (nicklen >= 12) {
                            return "";
                        }
                        if (matcher.find()) {
                            return "";
                        }
                        return null;
                    }
                }};
        // Replaces any filters the EditText already had.
        et.setFilters(filters);
    }

    //设置密码类型的输入过滤条件：只允许可见ASCII字符
    protected void setPwdFilters(final EditText et) {

        InputFilter[] filters = new InputFilter[]{
                new InputFilter() {
                    // Any character outside 0x21 to 0x7E, the printable ASCII range without the
                    // space, blocks the insertion.
                    Pattern emoji = Pattern.compile("[^\\x21-\\x7e]");

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        Matcher matcher = emoji.matcher(source);
                        int pwdlen = dest.length() - (dend - dstart) + (end - start);
                        // An insertion that would leave more than 18 characters is dropped.
                        if (pwdlen > 18) {
                            return "";
                        }
                        if (matcher.find()) {
                            return "";
                        }
                        return null;
                    }
                }};
        et.setFilters(filters);
    }

    protected void setClearListener() {
        EditText etInput = (EditText) findViewById(R.id.view_et_input);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon while there is text; INVISIBLE rather than GONE keeps its
                // space, so the field does not shift.
                EditText etInput = (EditText) findViewById(R.id.view_et_input);
                if (!etInput.getText().toString().isEmpty()) {
                    findViewById(R.id.view_iv_clearinput).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.view_iv_clearinput).setVisibility(View.INVISIBLE);
                }
            }

        });
        findViewById(R.id.view_iv_clearinput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etInput = (EditText) findViewById(R.id.view_et_input);
                // Clearing triggers afterTextChanged above, which hides the icon again.
                etInput.setText("");
            }
        });
    }
}
