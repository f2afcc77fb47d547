/*
 * Static entry points that build the centred dialogs without showing them; callers still call
 * show(), which runs onCreate and lays out the rows. The three input variants differ only in
 * InputType, which decides the filtering and whether inputHint is prefilled or shown as a hint.
 */
package com.evsator.yiqiphone.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogFactory {
    //确定1个选项
    public static AlertDialog createCenterDialog1Options(Context context, String title, String content, String confirm, IDialogResult.OnClick1OptionsListener onClick1OptionsListener) {
        return new OneOptionDialog(context, title, content, confirm, onClick1OptionsListener);
    }

    //2个选项
    public static AlertDialog createCenterDialog2Options(Context context, String title, String content, String confirm, String cancel, IDialogResult.OnClick2OptionsListener onClick2OptionsListener) {
        return new TwoOptionDialog(context, title, content, confirm, cancel, onClick2OptionsListener);
    }

    //输入昵称类型
    public static AlertDialog createCenterDialogWithNikcInput(Context context, String title, String content, String inputHint, String confirm, String cancel, IDialogResult.OnClickWithTxtListener onClickWithTxtListener) {
        // With a null or empty inputHint the Nick variant hides the input row entirely; otherwise
        // the hint is also prefilled and filtered.
        return new InputDialog(context, InputDialog.InputType.Nick, title, content, inputHint, confirm, cancel, onClickWithTxtListener);
    }

    //输入密码类型
    public static AlertDialog createCenterDialogWithPwdInput(Context context, String title, String content, String inputHint, String confirm, String cancel, IDialogResult.OnClickWithTxtListener onClickWithTxtListener) {
        // Password input uses inputHint as a hint only and starts empty.
        return new InputDialog(context, InputDialog.InputType.Pwd, title, content, inputHint, confirm, cancel, onClickWithTxtListener);
    }

    // 输入普通类型
    public static AlertDialog createCenterDialog(Context context, String title, String content, String inputHint, String confirm, String cancel, IDialogResult.OnClickWithTxtListener onClickWithTxtListener) {
        // NONE always shows the input row, prefilled with inputHint or left empty, and applies no
        // filter.
        return new InputDialog(context, InputDialog.InputType.NONE, title, content, inputHint, confirm, cancel, onClickWithTxtListener);
    }
}
