/*
 * Shows a full-screen dialog for one local file where the user picks a personal or company cloud
 * disk as the upload target, then hands the upload to the caller. On create it reads the file and
 * greys both targets. It then queries the personal disk and, for company staff, the company disk;
 * each result is posted to the handler, which shows usage and enables and preselects an option.
 * Saving checks the name locally and then through the server keyword check, refetches the chosen
 * disk and checks free space before calling the OnResultListener and dismissing. selType is the
 * shared state that tells each disk result whether to just enable an option or to finish a save.
 */
package com.evsator.yiqiphone.fileupload;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.preconf.view.VipPayDialog;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.cloud.CloudDiskInfo;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.util.FileUtil;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUpDialog extends AlertDialog implements View.OnClickListener{

    /**
     * Created in onCreate on the thread that builds the dialog; network callbacks post every view
     * change and dismissal through it, so UI work runs on that thread.
     */
    private Handler handler;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvSize;
    private LinearLayout llSelPersonal;
    private TextView tvDiskPersonal;
    private ImageView ivSelPersonal;
    private LinearLayout llSelCompany;
    private TextView tvNameCompany;
    private TextView tvDiskCompany;
    private ImageView ivSelCompany;
    private ImageView ivCompanyInvalid;
    private ImageView ivIconCompany;
    private Button btnSave;
    private EditText etRename;
    private VipPayDialog vipPayDialog;
    private FileUpRenameDialog fileUpRenameDialog;

    private String  fileUpPath;  // 上传文件
    private String fileName="";  // 上传文件名
    /**
     * Byte length read in setFileInfo; the free-space checks add it to a disk's used size before
     * saving.
     */
    private long fileSize=0;     // 上传文件大小
    /**
     * Latest disk results. Each query overwrites the field, and the posted handlers read the field
     * when they run, not when they were posted.
     */
    private CloudDiskInfo personDisk;
    private CloudDiskInfo companyDisk;

    /**
     * Set to 1 or 2 only by clickPersonal and clickCompany, and reset to 0 by disOptions; the
     * disk-result handlers branch on it to decide between enabling an option and finishing a save.
     */
    private int selType=0;  //0：未选择 1：个人 2：企业

    private OnResultListener onResultListener;//监听器
    /**
     * Every callback is optional. With no listener, messages are shown as local toasts, an invalid
     * ticket only shows a message and closes, and the save methods build the FileUpInfo but hand
     * it to nobody.
     */
    public interface OnResultListener{  //回调接口
        /** 无效Ticket */
        void onInvalidTicket();
        /** 提示信息 */
        void onShowToast(String msg);
        /** 上传个人 */
        void doSavePersonal(FileUpInfo upInfo);
        /** 上传企业 */
        void doSaveCompany(FileUpInfo upInfo);
    }

    /**
     * Leaves fileUpPath and the listener null, so setFileInfo in onCreate finds no path and
     * cancels the dialog.
     */
    public FileUpDialog(Context context) {
        super(context, R.style.style_dialog_full);
    }

    public FileUpDialog(Context context, String filePath, OnResultListener onResultListener) {
        super(context, R.style.style_dialog_full);
        this.onResultListener = onResultListener;
        this.fileUpPath = filePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_fileup);
        setCanceledOnTouchOutside(false);
        // Must exist before setFileInfo runs at the end of onCreate, because the disk queries
        // started there post their results through it.
        handler = new Handler();
        Window win = getWindow();
        View v = win.getDecorView();
        // The flags come from the protected getSystemUiVisibility, so a subclass can change them
        // by overriding that method.
        int options = getSystemUiVisibility();
        v.setSystemUiVisibility(options);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT); //透明状态栏
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setNavigationBarColor(Color.WHITE); //底部纯色白色
        win.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Short-edge cutout mode exists only from Android P, so older versions keep the default
        // cutout handling.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.P){
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        win.setAttributes(params);
        // Gives the status-bar placeholder view the height stored in
        // ConferenceApplication.StateBar_H, so the content below it starts beneath the transparent
        // status bar.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.view_statereplace).getLayoutParams();
        params1.height = ConferenceApplication.StateBar_H;
        findViewById(R.id.view_statereplace).setLayoutParams(params1);
        // 控件
        ivIcon = findViewById(R.id.iv_icon);
        tvName = findViewById(R.id.tv_name);
        tvSize = findViewById(R.id.tv_size);
        llSelPersonal = findViewById(R.id.ll_sel_personal);
        tvDiskPersonal = findViewById(R.id.tv_disk_personal);
        ivSelPersonal = findViewById(R.id.iv_sel_personal);
        llSelCompany = findViewById(R.id.ll_sel_company);
        tvNameCompany = findViewById(R.id.tv_name_company);
        tvDiskCompany = findViewById(R.id.tv_disk_company);
        ivSelCompany = findViewById(R.id.iv_sel_company);
        ivCompanyInvalid = findViewById(R.id.iv_invalid_company);
        ivIconCompany = findViewById(R.id.iv_icon_company);
        btnSave = findViewById(R.id.btn_save);
        etRename = findViewById(R.id.et_rename);
        findViewById(R.id.ll_sel_personal).setOnClickListener(this);
        findViewById(R.id.ll_sel_company).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Runs last because it fills in the views found above and starts the disk queries.
        setFileInfo();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            // 隐藏
            cancel();
        } else if (id == R.id.btn_save) {
            // 保存
            clickSave();
        } else if (id == R.id.ll_sel_personal) {
            // 个人勾选
            clickPersonal();
        } else if (id == R.id.ll_sel_company) {
            // 企业勾选
            clickCompany();
        }
    }

    /**
     * Every cancel path, including the close icon and inherited back handling, deletes the file at
     * fileUpPath before closing. A failed delete or a null path only prints the exception, so the
     * dialog still closes. dismiss does not pass through here, which is why a completed save keeps
     * the file.
     */
    @Override
    public void cancel() {
        // 删除文件
        try {
            File file = new File(fileUpPath);
            if (file.exists()) {
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.cancel();
    }

    /**
     * Saving takes two asynchronous steps: the server keyword check on fileName, then a fresh
     * query of the chosen disk; the save itself happens in onPersonDiskData or onCompanyDiskData.
     * If checkFileName fails, the rename dialog opens instead and nothing is sent.
     */
    private void clickSave(){
        if(checkFileName(fileName,fileUpPath)){
            CommunicateWithModel.doCheckKeyWord(fileName, new ICommunicateResult() {
                @Override
                public void onRes(String s, ResBean resBean, List<ResBean> list) {
                    // Only both codes being 0 counts as passing. Any other result shows the
                    // filedump_12 message and reopens the rename dialog with the current name.
                    if(resBean.getErrCode() == 0 && resBean.getResErrCode() == 0){
                        // 检测成功
                        if(selType==1){
                            getPersonalDisk();
                        }else if(selType==2){
                            getCompanyDisk();
                        }
                    }else{
                        showToast(R.string.filedump_12);
                        // Posted so the rename dialog is built on the handler's thread, whichever
                        // thread delivers this result.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRenameView(fileName,fileUpPath);
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Keeps the inherited behaviour, which cancels a cancelable dialog and so deletes the file
     * through cancel above.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Replaces the path and rereads it. setFileInfo writes to the views, so this belongs after
     * onCreate has found them.
     */
    public void setFile(String path){
        this.fileUpPath = path;
        setFileInfo();
    }

    /**
     * Loads the file's name and size into the fields and views, resets both target options, starts
     * the personal-disk query and runs the name check. That check opens the rename dialog at once
     * for a name it rejects. A null or empty path, or a missing file, cancels the dialog and stops
     * here.
     */
    private void setFileInfo(){
        if(fileUpPath==null || fileUpPath.equals("")){
            cancel();
            return;
        }
        File file = new File(fileUpPath);
        if(!file.exists()){
            cancel();
            return;
        }
        fileName = FileUtil.parseNameByShortName(file.getName());
        fileSize = file.length();
        // The label shows the file's full name, while fileName, which is what gets uploaded, comes
        // from FileUtil.parseNameByShortName; a rename replaces both.
        tvName.setText(file.getName());
        ivIcon.setImageResource(FileUpTool.getResByType(file.getPath()));
        tvSize.setText(getContext().getResources().getString(R.string.filedump_2)+FileUtil.formetSize(file.length()));
        disOptions();
        getPersonalDisk();
        checkFileName(fileName,fileUpPath);
    }

    /**
     * Returns true when the name may be used. It fails when the name starts with slash, backslash,
     * colon, asterisk, question mark, double quote, less-than, greater-than or vertical bar, or
     * when it is longer than 40 characters (a 41-character name fails). On failure it opens the
     * rename dialog for that name and path.
     */
    private boolean checkFileName(String name,String path){
        // 匹配字符是否合规
        boolean isNb = false;
        Pattern pattern = Pattern.compile("^[\\/\\\\:*?\"<>|]");
        Matcher matcher = pattern.matcher(name);
        if (matcher.find()) {
            isNb=true;
        }
        if(name.length()>40){
            isNb=true;
        }
        if(isNb){
            showRenameView(name,path);
        }
        return !isNb;
    }

    /**
     * Resets the selection to none and greys the personal option. For non-staff it hides the
     * company option; for staff it greys it, with the expired look when the company is not VIP.
     * Saving stays disabled until a disk result selects something.
     */
    private void disOptions(){
        selType=0;
        disOption1();
        // 是否企业员工
        if(!CommunicateWithModel.getCurUserInfo().isCompanyStaff()){
            llSelCompany.setVisibility(View.INVISIBLE);
        }else{
            llSelCompany.setVisibility(View.VISIBLE);
            disOption2(!CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip());
        }
        btnSave.setEnabled(false);
    }

    // 个人选项置灰
    private void disOption1(){
        llSelPersonal.setBackgroundResource(R.drawable.bg_fileup_dis);
        llSelPersonal.setClickable(false);
        ivSelPersonal.setVisibility(View.INVISIBLE);
        tvDiskPersonal.setText(R.string.filedump_8);
    }

    // 企业选项
    private void disOption2(boolean isInValid){
        // In both cases the option stays unclickable until onCompanyDiskData enables it, so taps
        // never reach clickCompany before then. isInValid only chooses the greyed colours,
        // disabled icon, badge and filedump_14 text over the normal look.
        llSelCompany.setBackgroundResource(R.drawable.bg_fileup_dis);
        llSelCompany.setClickable(false);
        ivSelCompany.setVisibility(View.INVISIBLE);
        if(isInValid){
            // 企业权益过期置灰
            ivCompanyInvalid.setVisibility(View.VISIBLE);
            tvNameCompany.setTextColor(getContext().getResources().getColor(R.color.norm_txt_6));
            tvDiskCompany.setTextColor(getContext().getResources().getColor(R.color.norm_txt_6));
            ivIconCompany.setImageResource(R.drawable.ic_save_company_disable);
            tvDiskCompany.setText(R.string.filedump_14);
        }else{
            ivCompanyInvalid.setVisibility(View.INVISIBLE);
            tvNameCompany.setTextColor(getContext().getResources().getColor(R.color.norm_txt_2));
            tvDiskCompany.setTextColor(getContext().getResources().getColor(R.color.norm_txt_4));
            ivIconCompany.setImageResource(R.drawable.ic_save_company);
            tvDiskCompany.setText(R.string.filedump_8);
        }
    }

    // 磁盘信息刷新后，重新选择
    private void reSelOne(){
        // Selects a target only while nothing is selected, prefers personal over company, and
        // picks only an option that a disk result has made clickable.
        if(selType!=0){
            return;
        }
        if(llSelPersonal.isClickable()){
            clickPersonal();
        }else if(llSelCompany.isClickable()){
            clickCompany();
        }
    }

    // 个人磁盘信息
    private void onPersonDiskData(){
        // Shows the personal disk's usage, then acts on selType. With nothing selected it enables
        // and selects personal. With personal selected, which after a save click means this is the
        // fresh query, it saves if the file fits and otherwise offers the VIP dialog. With company
        // selected it only enables personal.
        if(personDisk==null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(personDisk==null){
                    return;
                }
                tvDiskPersonal.setText(FileUtil.formetSize(personDisk.getUsedSize())+"/"+FileUtil.formetSize(personDisk.getTotalSize()));
                if(selType==0){
                    llSelPersonal.setBackgroundResource(R.drawable.bg_fileup_nor);
                    llSelPersonal.setClickable(true);
                    clickPersonal();
                }else if(selType==1){
                    // The check is strict: used 900 plus fileSize 100 against total 1000 gives
                    // 1000, which is not less than 1000, so the save is refused.
                    if((personDisk.getUsedSize()+fileSize)<personDisk.getTotalSize()){
                        save2Personal();
                    }else{
                        showToast(R.string.filedump_9);
                        showVipPay();
                    }
                }else{
                    llSelPersonal.setBackgroundResource(R.drawable.bg_fileup_nor);
                    llSelPersonal.setClickable(true);
                }
            }
        });
    }

    // 企业磁盘信息
    private void onCompanyDiskData(){
        // Mirrors onPersonDiskData for the company disk. At startup the successful personal result
        // is posted to the same handler first, so personal is already selected and this only
        // enables the company option. Company is selected here only when personal was not.
        if(companyDisk==null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(companyDisk==null){
                    return;
                }
                tvDiskCompany.setText(FileUtil.formetSize(companyDisk.getUsedSize())+"/"+FileUtil.formetSize(companyDisk.getTotalSize()));
                if(selType==0){
                    llSelCompany.setBackgroundResource(R.drawable.bg_fileup_nor);
                    llSelCompany.setClickable(true);
                    clickCompany();
                }else if(selType==2){
                    // Same strict free-space rule as the personal disk, measured against the
                    // company disk's used and total sizes.
                    if((companyDisk.getUsedSize()+fileSize)<companyDisk.getTotalSize()){
                        save2Company();
                    }else{
                        showToast(R.string.filedump_9);
                        showVipPay();
                    }
                }else{
                    llSelCompany.setBackgroundResource(R.drawable.bg_fileup_nor);
                    llSelCompany.setClickable(true);
                }
            }
        });
    }

    //个人点击
    private void clickPersonal(){
        // Changes only the visuals and selType and enables saving; it does not check clickability.
        // Callers reach it from taps on a clickable option or from a disk-result handler right
        // after it enables the option.
        llSelPersonal.setBackgroundResource(R.drawable.bg_fileup_sel);
        ivSelPersonal.setVisibility(View.VISIBLE);
        llSelCompany.setBackgroundResource(R.drawable.bg_fileup_nor);
        ivSelCompany.setVisibility(View.INVISIBLE);
        btnSave.setEnabled(true);
        selType=1;
    }

    //企业点击
    private void clickCompany(){
        // Company counterpart of clickPersonal; setting selType to 2 makes the next company disk
        // result finish a save.
        llSelCompany.setBackgroundResource(R.drawable.bg_fileup_sel);
        ivSelCompany.setVisibility(View.VISIBLE);
        llSelPersonal.setBackgroundResource(R.drawable.bg_fileup_nor);
        ivSelPersonal.setVisibility(View.INVISIBLE);
        btnSave.setEnabled(true);
        selType=2;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void show(int type,int index) {
        // Anchors the window at the bottom before it is shown.
        getWindow().setGravity(Gravity.BOTTOM);

        super.show();
    }

    // 查询个人网盘
    private void getPersonalDisk(){
        // Stores a CloudDiskInfo result and posts its display. An invalid-ticket code, either of
        // the two strings tested, closes the dialog and returns without the company query. Every
        // other outcome, other failures included, moves on to the company query for staff, so the
        // personal query always starts first.
        CommunicateWithModel.getPersonCloudDisk(new ICommunicateResult() {
            @Override
            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                if(resBean instanceof CloudDiskInfo){
                    personDisk = (CloudDiskInfo) resBean;
                    onPersonDiskData();
                }else{
                    if(resBean.getResErrCode()!=0){
                        if(resBean.getResErrResult().equals("-10001") || resBean.getResErrResult().equals("0xffffd8ef")){
                            // 无效的Ticket
                            if(onResultListener!=null){
                                onResultListener.onInvalidTicket();
                                // 关闭Dialog
                                doDismiss();
                            }else{
                                showToast(R.string.fileup_8);
                                doDismiss();
                            }
                            return;
                        }
                    }
                }
                if(CommunicateWithModel.getCurUserInfo().isCompanyStaff()){
                    getCompanyDisk();
                }
            }
        });
    }

    //查询企业网盘
    private void getCompanyDisk(){
        //查询企业空间信息
        CommunicateWithModel.getCompanyCloudDisk(new ICommunicateResult() {
            @Override
            public void onRes(String s, ResBean resBean, List<ResBean> list) {
                if(resBean instanceof CloudDiskInfo){
                    companyDisk = (CloudDiskInfo) resBean;
                    onCompanyDiskData();
                }else{
                    // Company failures are sorted by result string. The invalid-ticket pair closes
                    // the dialog and returns. No company info, an expired company and no valid
                    // company package show a message only while company is selected; any other
                    // string shows nothing. Every non-ticket failure then greys the company option
                    // out as expired.
                    if(resBean.getResErrResult().equals("0x10001") || resBean.getResErrResult().equals("-10001")){
                        // 无效的Ticket
                        if(onResultListener!=null){
                            onResultListener.onInvalidTicket();
                            // 关闭Dialog
                            doDismiss();
                        }else{
                            showToast(R.string.fileup_8);
                            doDismiss();
                        }
                        return;
                    }else if(resBean.getResErrResult().equals("0x10002") || resBean.getResErrResult().equals("-10002")){
                        // 无企业信息
                        if(selType==2){
                            showToast(R.string.company4);
                        }
                    }else if(resBean.getResErrResult().equals("0x10003") || resBean.getResErrResult().equals("-10003")){
                        // 当前企业没有云空间（企业过期了）
                        if(selType==2){
                            showToast(R.string.company5);
                        }
                    }else if(resBean.getResErrResult().equals("0x20304") || resBean.getResErrResult().equals("-20304")){
                        // 当前企业没有有效的企业套餐
                        if(selType==2){
                            showToast(R.string.company5);
                        }
                    }
                    // 置灰，更新整个企业信息
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            disOption2(true);
                        }
                    });
                    // Requests fresh company info with no callback, so nothing here waits for or
                    // reads its result.
                    CommunicateWithModel.getUserCompanyInfo(null);
                }
            }
        });
    }

    /**
     * Posts dismiss to the handler so the dialog closes on its own thread; it dismisses rather
     * than cancels, so the file is kept.
     */
    private void doDismiss(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    // 保存到个人
    private void save2Personal(){
        // A personal upload carries the current user's id as owner and an empty targetCompanyId.
        FileUpInfo upInfo = new FileUpInfo(fileName,fileUpPath,fileSize
                ,CommunicateWithModel.getCurUserInfo().getUserId(),"");
        System.out.println("FileUpService save2Personal "+upInfo.toString());
        if(onResultListener!=null){
            onResultListener.doSavePersonal(upInfo);
        }
        // dismiss rather than cancel, because cancel would delete the file the listener was just
        // given to upload.
        dismiss();
    }

    //保存到企业
    private void save2Company(){
        // The target is the id of the company currently chosen in the user's company info.
        FileUpInfo upInfo = new FileUpInfo(fileName,fileUpPath,fileSize
                ,CommunicateWithModel.getCurUserInfo().getUserId()
                ,CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCurChosedCompany().id);
        System.out.println("FileUpService save2Company "+upInfo.toString());
        if(onResultListener!=null){
            onResultListener.doSaveCompany(upInfo);
        }
        dismiss();
    }

    /**
     * Flags applied to the decor view in onCreate; it is protected so a subclass can return
     * different flags.
     */
    protected int getSystemUiVisibility() {
        return 1792;
    }

    private void showToast(int rStr){
        showToast(getContext().getResources().getString(rStr));
    }

    /**
     * With a listener, the message goes to onShowToast on whatever thread called this; without
     * one, a Toast is posted to the handler.
     */
    private void showToast(String str){
        if(onResultListener!=null){
            onResultListener.onShowToast(str);
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Closes any rename dialog still showing, so only one is open, then opens a new one for the
     * given name and path. Its onFileName result becomes the name used by later saves and is shown
     * in tvName, and its warnings go through showToast.
     */
    private void showRenameView(String orignName,String path){
        if(fileUpRenameDialog!=null && fileUpRenameDialog.isShowing()){
            fileUpRenameDialog.cancel();
        }
        fileUpRenameDialog = new FileUpRenameDialog(getContext(), orignName, path, new FileUpRenameDialog.OnResultListener() {
            @Override
            public void onFileName(String mName) {
                fileName = mName;
                tvName.setText(fileName);
            }
            @Override
            public void onFileNameWarn(int rstr) {
                showToast(rstr);
            }
        });
        fileUpRenameDialog.show(0);
    }

    /**
     * Replaces any VIP dialog still showing with a new one; here its doSaveWeChat callback only
     * shows the set_2_9 message.
     */
    private void showVipPay(){
        if(vipPayDialog!=null && vipPayDialog.isShowing()){
            vipPayDialog.cancel();
        }
        vipPayDialog = new VipPayDialog(getContext());
        vipPayDialog.setClickListener(new VipPayDialog.OnResultListener() {
            @Override
            public void doSaveWeChat() {
                showToast(R.string.set_2_9);
            }
        });
        vipPayDialog.show();
    }
}
