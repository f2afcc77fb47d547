/*
 * Callback contracts the centred dialogs report to: a single confirm, a yes/no pair, and
 * confirm-with-text plus cancel.
 */
package com.evsator.yiqiphone.dialog;

public interface IDialogResult {
    //确定1个选项的返回
    interface OnClick1OptionsListener {
        void doOk();
    }

    //2个选项的返回
    interface OnClick2OptionsListener {
        void doYes();

        void doNo();
    }

    //输入内容类型的返回
    interface OnClickWithTxtListener {
        boolean doYes(String txt);  // 返回：控制 confirm点击后dialog是否关闭；false则无dismiss

        void doNo();
    }
}
