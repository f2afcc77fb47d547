/*
 * Bottom dialog for one cloud file: either a personal FileDetails or a company CloudFileDetail. It
 * shows the file's name, owner, time, size and icon, and offers rename or delete. onCreate fills
 * the info panel from whichever file was passed in, and tapping ll1 swaps to an edit panel whose
 * EditText runs an input filter. Confirming sends the new name, and ll2 sends a delete, to the
 * OnResultListener as string ids, then closes the dialog. The file and the listener come from
 * different constructors, so after a file constructor setClickListener must be called or no action
 * is taken.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.util.FileUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileMoreDialog extends BaseBottomDialog implements View.OnClickListener{
    private LinearLayout llView1,llView2;
    private LinearLayout ll1,ll2;
    private ImageView iv1,iv2;
    private TextView tv1,tv2,tv3;
    private TextView tvCancel,tvConfirm;
    private EditText et;
    private ImageView ivClear;

    /**
     * The constructor used sets at most one of these. priFile is checked first everywhere, and
     * with neither set the panels stay empty and rename or delete do nothing.
     */
    private FileDetails priFile=null;
    private CloudFileDetail pubFile=null;

    private OnResultListener onResultListener;

    public FileMoreDialog(Context context) {
        super(context);
    }

    /**
     * Leaves both files null, so confirm and delete return without calling this listener.
     */
    public FileMoreDialog(Context context, OnResultListener onResultListener){
        super(context);
        this.onResultListener=onResultListener;
    }

    public FileMoreDialog(Context context, FileDetails priFile){
        super(context);
        this.priFile=priFile;
        this.pubFile=null;
    }

    public FileMoreDialog(Context context, CloudFileDetail pubFile){
        super(context);
        this.pubFile=pubFile;
        this.priFile=null;
    }

    @Override
    protected void onCreate(Bundle ins){
        super.onCreate(ins);
        setContentView(R.layout.view_dialog_filemore);
        setCanceledOnTouchOutside(true);

        llView1= findViewById(R.id.ll_view1);
        llView2= findViewById(R.id.ll_view2);
        ll1= findViewById(R.id.ll1);
        ll2=findViewById(R.id.ll2);
        iv1=findViewById(R.id.iv1);
        iv2=findViewById(R.id.iv2);
        tv1=findViewById(R.id.tv1);
        tv2=findViewById(R.id.tv2);
        tv3=findViewById(R.id.tv3);
        tvCancel=findViewById(R.id.tv_cancel);
        tvConfirm=findViewById(R.id.tv_confirm);
        et=findViewById(R.id.et);

        // The filter is installed before et.setText below, so the file's current name also passes
        // through it when it is put into the field.
        setThemeFilters(et);

        findViewById(R.id.ll1).setOnClickListener(this);
        findViewById(R.id.ll2).setOnClickListener(this);
        findViewById(R.id.ll2).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's window use the soft keyboard for its
        // EditText, which showInput later opens.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        if(priFile!=null){
            // The extension is shown in tv1 but left out of et, so a rename edits only the base
            // name. For example, name "plan" with extension "pdf" shows "plan.pdf" while the field
            // holds "plan".
            tv1.setText(priFile.getName()+"."+priFile.getFilenameExtension());
            tv2.setText(priFile.getUserName());
            tv3.setText("　"+priFile.getModifyTime()+"　"+FileUtil.formetSize(priFile.getFileSize()));

            et.setText(priFile.getName());

            // A numeric type of 0 picks the 3D icon before any extension is checked. Otherwise the
            // extension string, compared case-sensitively, chooses the icon, so "PDF" or any
            // unlisted extension gets the default. iv1 and iv2 always get the same icon, so both
            // panels match.
            if(priFile.getFileType()==0){
                iv1.setImageResource(R.drawable.icon_file_3d);
                iv2.setImageResource(R.drawable.icon_file_3d);
            }else if("doc".equals(priFile.getFilenameExtension())||"docx".equals(priFile.getFilenameExtension())){
                iv1.setImageResource(R.drawable.icon_file_word);
                iv2.setImageResource(R.drawable.icon_file_word);
            }else if("xls".equals(priFile.getFilenameExtension())||"xlsx".equals(priFile.getFilenameExtension())){
                iv1.setImageResource(R.drawable.icon_file_excel);
                iv2.setImageResource(R.drawable.icon_file_excel);
            }else if("ppt".equals(priFile.getFilenameExtension())||"pptx".equals(priFile.getFilenameExtension())){
                iv1.setImageResource(R.drawable.icon_file_ppt);
                iv2.setImageResource(R.drawable.icon_file_ppt);
            }else if("pdf".equals(priFile.getFilenameExtension())){
                iv1.setImageResource(R.drawable.icon_file_pdf);
                iv2.setImageResource(R.drawable.icon_file_pdf);
            }else if("txt".equals(priFile.getFilenameExtension())){
                iv1.setImageResource(R.drawable.icon_file_txt);
                iv2.setImageResource(R.drawable.icon_file_txt);
            }else if("jpg".equals(priFile.getFilenameExtension())||"png".equals(priFile.getFilenameExtension())){
                iv1.setImageResource(R.drawable.icon_file_img);
                iv2.setImageResource(R.drawable.icon_file_img);
            }else if("mp4".equals(priFile.getFilenameExtension())||"mov".equals(priFile.getFilenameExtension())||"avi".equals(priFile.getFilenameExtension())){
                iv1.setImageResource(R.drawable.icon_file_video);
                iv2.setImageResource(R.drawable.icon_file_video);
            }else{
                iv1.setImageResource(R.drawable.icon_file_default);
                iv2.setImageResource(R.drawable.icon_file_default);
            }
        }

        else if(pubFile!=null){
            // For a company file, getFileType returns the extension string itself, used both in
            // the title and for the icon choice.
            tv1.setText(pubFile.getName()+"."+pubFile.getFileType());
            tv2.setText(pubFile.getCemUser().nickName);
            tv3.setText("　"+pubFile.getModifyTime()+"　"+FileUtil.formetSize(pubFile.getSize()));
            et.setText(pubFile.getName());

            if("svlx".equals(pubFile.getFileType())||"svl".equals(pubFile.getFileType())){
                iv1.setImageResource(R.drawable.icon_file_svlx);
                iv2.setImageResource(R.drawable.icon_file_svlx);
            }else if("doc".equals(pubFile.getFileType())||"docx".equals(pubFile.getFileType())){
                iv1.setImageResource(R.drawable.icon_file_word);
                iv2.setImageResource(R.drawable.icon_file_word);
            }else if("xls".equals(pubFile.getFileType())||"xlsx".equals(pubFile.getFileType())){
                iv1.setImageResource(R.drawable.icon_file_excel);
                iv2.setImageResource(R.drawable.icon_file_excel);
            }else if("ppt".equals(pubFile.getFileType())||"pptx".equals(pubFile.getFileType())){
                iv1.setImageResource(R.drawable.icon_file_ppt);
                iv2.setImageResource(R.drawable.icon_file_ppt);
            }else if("pdf".equals(pubFile.getFileType())){
                iv1.setImageResource(R.drawable.icon_file_pdf);
                iv2.setImageResource(R.drawable.icon_file_pdf);
            }else if("txt".equals(pubFile.getFileType())){
                iv1.setImageResource(R.drawable.icon_file_txt);
                iv2.setImageResource(R.drawable.icon_file_txt);
            }else if("jpg".equals(pubFile.getFileType())||"png".equals(pubFile.getFileType())){
                iv1.setImageResource(R.drawable.icon_file_img);
                iv2.setImageResource(R.drawable.icon_file_img);
            }else if("mp4".equals(pubFile.getFileType())||"mov".equals(pubFile.getFileType())||"avi".equals(pubFile.getFileType())){
                iv1.setImageResource(R.drawable.icon_file_video);
                iv2.setImageResource(R.drawable.icon_file_video);
            }else{
                iv1.setImageResource(R.drawable.icon_file_default);
                iv2.setImageResource(R.drawable.icon_file_default);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The ll1 test stands apart from the chain below, so an ll1 tap only opens the edit panel.
        // The keyboard is hidden before cancelling or renaming so it does not stay up once the
        // dialog closes.
        int i = view.getId();
        if (i == R.id.ll1)
            showInput();

        if (i == R.id.ll2)
            fileDeletee();
        else if (i == R.id.tv_cancel) {
            hideInput(view);
            cancel();
        } else if (i == R.id.tv_confirm) {
            hideInput(view);
            fileRename(et.getText().toString());
        } else if (i == R.id.iv_clear)
            et.setText("");
    }

    /**
     * Gravity is set before super.show(). The width in pixels, or a LayoutParams constant, is
     * written to the window's attributes after it is shown.
     */
    public void show(int w){
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        super.show();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = w ;
        window.setAttributes(layoutParams);
    }

    public void setClickListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * Swaps the info panel ll_view1 for the edit panel ll_view2. After 200 ms it focuses the
     * field, opens the keyboard and puts the cursor after the last character, so typing appends to
     * the current name.
     */
    private void showInput(){
        findViewById(R.id.ll_view1).setVisibility(View.GONE);
        findViewById(R.id.ll_view2).setVisibility(View.VISIBLE);

        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                et.requestFocus();
                showInput(et);
                et.setSelection(et.getText().length());//光标移到最后
            }
        },200);
    }

    /**
     * Does nothing without a listener. An empty name is never sent: the field is refilled with the
     * file's current name and the dialog stays open. Otherwise the id, plus the company id for
     * company files, is turned into a string and passed with the new name, and the dialog is
     * cancelled.
     */
    private void fileRename(String name){
        if(onResultListener==null)return;
        if(name==null||name.equals("")) {
            if(priFile!=null)
                et.setText(priFile.getName());
            else if(pubFile!=null)
                et.setText(pubFile.getName());
            return;
        }
        if(priFile!=null){
            onResultListener.doFileRenamePri(priFile.getId()+"",name);
            cancel();
        }
        else if(pubFile!=null){
            onResultListener.doFileRenamePub(pubFile.getCompanyId()+"",pubFile.getId()+"",name);
            cancel();
        }
    }

    /**
     * There is no second confirmation step: the ids go straight to the listener and the dialog
     * closes. With no listener or no file, the tap is ignored and the dialog stays open.
     */
    private void fileDeletee(){
        if(onResultListener==null)return;
        if(priFile!=null){
            onResultListener.doFileDeletePri(priFile.getId()+"");
            cancel();
        }
        else if(pubFile!=null){
            onResultListener.doFileDeletePub(pubFile.getCompanyId()+"",pubFile.getId()+"");
            cancel();
        }
    }

    public void showInput(View view) {
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    protected void hideInput(View editText) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returning "" drops the inserted text, and returning null keeps it. Once the field already
     * holds 40 or more characters, every insertion is dropped silently. The limit looks at the
     * existing text, so an insertion into 39 characters is judged only by the patterns. Text whose
     * first character is one of / \ : * ? " < > | is dropped with warning cloud_14, so "/x" is
     * rejected but "x/" is kept. Text matching the emoji ranges is dropped with warning cloud_16.
     */
    protected void setThemeFilters(EditText et) {
        et.setFilters(new InputFilter[]{new InputFilter() {
            Pattern pattern = Pattern.compile("^[\\/\\\\:*?\"<>|]");
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                Matcher matcher = pattern.matcher(charSequence);
                Matcher emojiMatcher = emoji.matcher(charSequence);
                if (spanned.length() >=40) return "";
                if (matcher.find()) {
                    if(onResultListener!=null) onResultListener.doFileNameWarn(R.string.cloud_14);
                    return "";
                }
                if (emojiMatcher.find()){
                    if(onResultListener!=null) onResultListener.doFileNameWarn(R.string.cloud_16);
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * Ids arrive as decimal strings, and company-file callbacks carry the company id first.
     * doFileNameWarn gets a string resource id whenever the filter rejects input.
     */
    public interface OnResultListener{
        void doFileRenamePri(String fileId, String name);
        void doFileRenamePub(String companyId,String fileId, String name);
        void doFileDeletePri(String fileId);
        void doFileDeletePub(String companyId,String fileId);
        void doFileNameWarn(int resId);
    }
}
