/*
 * Six-digit verification code entry. A field with a hidden cursor receives the typing, and six
 * text cells mirror it, one character each. On every text change the field's text is copied into
 * inputContent, the cells are redrawn and the listener is told whether the code is complete; the
 * keyboard is hidden once it is. postReady clears the field and opens the keyboard. The listener
 * must be set before typing or postReady, or it misses those callbacks.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;

/**
 * 自定义验证码布局
 */

public class RlVerifyCode extends RelativeLayout {

    /**
     * Also used as the size of textViews and as the length at which input counts as complete.
     */
    private static int MAX = 6;		//验证码位数
    /**
     * Null until the first text change, so getEditContent returns null before then.
     */
    private String inputContent;	//输入框输入内容
    
    private InputCompleteListener inputCompleteListener;	//实现验证码输入监听
    
    private TextView[] textViews;	//每位验证码的显示框
    private EtVerifyCode editText;	//输入框控件
 
    public RlVerifyCode(Context context) {
        this(context, null);
    }

    public RlVerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_rl_verifycode, this, true);//绑定view
        
        
        textViews = new TextView[MAX];
         textViews[0] = (TextView)findViewById(R.id.tv1);
         textViews[1] = (TextView)findViewById(R.id.tv2);
         textViews[2] = (TextView)findViewById(R.id.tv3);
         textViews[3] = (TextView)findViewById(R.id.tv4);
         textViews[4] = (TextView)findViewById(R.id.tv5);
         textViews[5] = (TextView)findViewById(R.id.tv6);
         
         editText = (EtVerifyCode) findViewById(R.id.et);
         // The cursor is hidden because the cells, not the field, display the input.
         editText.setCursorVisible(false);

         setEditTextListener();//设置输入监听
    }
    
    /**
     * editText监听,刷新各位显示并在输满后通知完成、收起键盘
     */
    private void setEditTextListener(){
   	 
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
   			inputContent = editText.getText().toString();
   			
   		 	setCodeText();
   		 	
   		    // At six or more characters the code counts as complete. Any shorter text, including
   		    // text left after a deletion, reports invalidContent.
   		    if (inputContent.length() >= MAX) {
   		    	 
   		        if (inputCompleteListener != null) {
   		            inputCompleteListener.validContent();
   		        }
   		        
   		        hideInput(editText);
   		        
   		    } else {
   		        if (inputCompleteListener != null) {
   		            inputCompleteListener.invalidContent();
   		        }
   		    }
   		 }
   		 });
    }

    /**
     * 逐个显示内容
     */
    private void setCodeText() {
    	// Only the first MAX characters are shown, but extra characters still count toward
    	// completion.
    	for (int i = 0; i < MAX; i++){
    		// Filled cells get the second background. The cell at the next position and all cells
    		// after it are cleared and get the first one; for example, "123" fills cells 0 to 2
    		// and clears cells 3 to 5.
    		if (i < inputContent.length()) {
                textViews[i].setText(String.valueOf(inputContent.charAt(i)));
                textViews[i].setBackgroundResource(R.drawable.bg_single_verifycode_2);
	        } else if (i == inputContent.length()) { 
	            textViews[i].setText("");
	            textViews[i].setBackgroundResource(R.drawable.bg_single_verifycode_1);
	        } else {
	            textViews[i].setText("");
	            textViews[i].setBackgroundResource(R.drawable.bg_single_verifycode_1);
	        }
    	}
    }

    /**
     * 输入完成接口
     */
    public  interface InputCompleteListener {
        /**
         * validContent follows every change that leaves six or more characters and invalidContent
         * every shorter one, so either can fire many times.
         */
        void validContent();
        void invalidContent();
    }
    
    /**
     * 设置完成监听
     * @param inputComplete
     */
    public void setInputCompleteListener(InputCompleteListener inputComplete) {
        this.inputCompleteListener = inputComplete;
    }
   
    /**
     * 获取 输入框内容
     */
    public String getEditContent(){
    	return inputContent;
    }
    /**
     * 布局准备完成后，初始并请求输入
     */
    public void postReady(){
    	// Clearing the text runs the watcher, which resets all six cells.
    	editText.setText("");
    	if (inputCompleteListener != null) {
            inputCompleteListener.invalidContent();
        }
    	showInput(editText);
    }
    
    /**
     * 布局准备完成后，初始并请求输入 Post
     */
    public void postReady(Handler handle){
    	// Runs the same steps as postReady(), but queues them on the handler so they run later on
    	// its thread, after work already queued there.
    	handle.post(new Runnable(){

    		@Override
    		public void run() {
    			editText.setText("");
    	    	if (inputCompleteListener != null) {
    	            inputCompleteListener.invalidContent();
    	        }
    	    	showInput(editText);
    		}
    	});
    }
    
    public void showInput(EtVerifyCode editText) {
		// Focus is requested first because the input method is shown for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
    
	protected void hideInput(EtVerifyCode editText) {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding uses the field's window token, so it needs the field to be attached to a window.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
