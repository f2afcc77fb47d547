/*
 * Shows a three-line password checklist and updates it from text the caller passes in. postTxt
 * tests the length, whether there is a letter, and whether there is a digit or symbol, and marks
 * each line as met or unmet. Each check drives one icon and label pair that the constructor
 * inflates and looks up; the context-only constructor passes through the attribute-set one.
 */
package com.evsator.yiqiphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;

import java.util.regex.Pattern;

/**
 * Title : 密码检测
 */
public class LlCheckPwd extends LinearLayout{

	private ImageView iv1,iv2,iv3;
	
	private TextView tv1,tv2,tv3;
	
	public LlCheckPwd(Context context) {
		this(context, null);
	}

	public LlCheckPwd(Context context, AttributeSet attrs) {
 		super(context, attrs);
 
 		setGravity(Gravity.CENTER_VERTICAL);//设置重力方向为垂直居中
 		setOrientation(LinearLayout.HORIZONTAL);//流向为横向  
		LayoutInflater.from(context).inflate(R.layout.view_ll_checkpwd, this, true);//绑定view
   
   		iv1 = (ImageView)findViewById(R.id.iv1);
   		iv2 = (ImageView)findViewById(R.id.iv2);
   		iv3 = (ImageView)findViewById(R.id.iv3);
   		
   		tv1 = (TextView)findViewById(R.id.tv1);
   		tv2 = (TextView)findViewById(R.id.tv2);
   		tv3 = (TextView)findViewById(R.id.tv3);
 	}
	
	/**
	 * content must be non-null because its length is read first. Every call re-evaluates all three
	 * lines from scratch, so callers pass the whole current text each time.
	 */
	public void postTxt(String content){
		
		// Because the pattern is wrapped in .* and tested with matches(), it means "somewhere in
		// the text". For example, "abc123" passes both patterns, while "abcdef" passes only this
		// one.
		Pattern sp1 = Pattern.compile(".*[a-zA-Z]+.*");//字母
		// The ranges cover ASCII digits plus printable ASCII punctuation; letters and spaces do
		// not count.
		Pattern sp2 = Pattern.compile(".*[0-9\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7b-\\x7e]+.*");//数字或者符号
	
		/*长度*/
		if(content.length() > 5 && content.length() < 19 ){
			// A length from 6 to 18 inclusive counts as met. A met line gets the complete icon and
			// the title colour; an unmet line gets the normal icon and the explain colour.
			iv1.setImageResource(R.drawable.icon_checklist_complete);
			tv1.setTextColor(getResources().getColor(R.color.fixed_tv_title));
		}else{
			iv1.setImageResource(R.drawable.icon_checklist_normal);
			tv1.setTextColor(getResources().getColor(R.color.fixed_tv_explain));
		}
		
		/*字母*/
		if(sp1.matcher(content).matches()){
			iv2.setImageResource(R.drawable.icon_checklist_complete);
			tv2.setTextColor(getResources().getColor(R.color.fixed_tv_title));
		}else{
			iv2.setImageResource(R.drawable.icon_checklist_normal);
			tv2.setTextColor(getResources().getColor(R.color.fixed_tv_explain));
		}
		
		/*数字，符号*/
		if(sp2.matcher(content).matches()){
			iv3.setImageResource(R.drawable.icon_checklist_complete);
			tv3.setTextColor(getResources().getColor(R.color.fixed_tv_title));
		}else{
			iv3.setImageResource(R.drawable.icon_checklist_normal);
			tv3.setTextColor(getResources().getColor(R.color.fixed_tv_explain));
		}
		
	}
	
}
