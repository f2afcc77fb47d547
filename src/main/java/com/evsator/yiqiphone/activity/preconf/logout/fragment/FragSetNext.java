/*
 * A settings sub-screen fragment that shows one of three panels (feedback, about, contact us),
 * chosen by a presenter through the FragSetNextView contract. Presenter callbacks are posted onto
 * mHandler so that every view change runs on the thread that created the view. The feedback panel
 * holds a row of at most three image cells, each found by its view tag; the cell tagged addNewTag
 * is the upload placeholder. The contact panel shows data pushed in by onDataCallus and can be
 * saved as a JPEG in DCIM. setPresenter must run before onCreateView, because initView calls
 * mPresenter straight away.
 */
package com.evsator.yiqiphone.activity.preconf.logout.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.logout.Preconf4LogoutContract;
import com.evsator.yiqiphone.activity.preconf.view.TcpDialog;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.evsator.yiqiphone.util.RoundedRectBitmapDisplayer2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FragSetNext extends BaseFragment implements Preconf4LogoutContract.FragSetNextView,View.OnClickListener{

    /**
     * Root of the inflated layout; every findViewById in this class searches under it, so it is
     * valid only after onCreateView.
     */
    private View fragView;

    private TextView tvTitle;
    private LinearLayout llFeedback;
    private LinearLayout llAbout;
    private LinearLayout llCallus;
    private EditText etFeedback;
    private TextView tvStrCount;
    private Button btnFeedback;
    private LinearLayout llSelImgs;

    private LinearLayout llCallusInfo;
    private ImageView ivQR;
    private TextView tvUsinfo1;
    private TextView tvUsinfo2;
    private TextView tvUsinfo3;
    private TextView tvUsinfo4;

    /**
     * Shared loader instance used for the thumbnails of selected images; the QR code goes through
     * ImageLoader.getInstance() directly.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreateView with no looper argument, so it is bound to the thread running
     * onCreateView, which is the main thread.
     */
    private Handler mHandler;

    /**
     * Remembers the last dialog so that one still showing can be cancelled before another replaces
     * it.
     */
    private TcpDialog tcpDialog;

    private List<String> upImgsList;
    /**
     * Tag of the placeholder cell that opens the photo picker; getImgs skips it, and addImgCell
     * looks it up to reuse or recreate the placeholder.
     */
    private String addNewTag = "NewAdd";

    /**
     * Passed to the activity's startActivityForResult, so the hosting activity, not this fragment,
     * receives the picked image.
     */
    public static final int PHOTO_REQUEST_GALLERY = 1007;//从相册中选择

    private Preconf4LogoutContract.Presenter mPresenter;

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_set);
    }

    @Override
    public void onInitFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        fragView = inflater.inflate(R.layout.frag_preconf_2_setnext,container,false);
        mHandler = new Handler();
        // initView ends with postFragSetNextReady, so views, listeners and mPresenter must all be
        // set by this point.
        initView();
        return fragView;
    }



    /**
     * 当fragment隐藏/显示时，会回调该方法
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the presenter is asked to set up the page anew;
        // the first showing is covered by initView.
        if(!hidden) {/*fragment显示时*/
            mPresenter.postFragSetNextReady();
        }
    }


    private void initView(){
        tvTitle = (TextView)fragView.findViewById(R.id.frag_preconf_setnext_tv_title);
        llFeedback = (LinearLayout)fragView.findViewById(R.id.frag_preconf_setnext_ll_feedback);
        llAbout = (LinearLayout)fragView.findViewById(R.id.frag_preconf_setnext_ll_about);
        llCallus = (LinearLayout)fragView.findViewById(R.id.frag_preconf_setnext_ll_callus);
        etFeedback = (EditText)fragView.findViewById(R.id.frag_preconf_setnext_feedback_et);
        tvStrCount = (TextView)fragView.findViewById(R.id.frag_preconf_setnext_feedback_tv_strcount);
        btnFeedback = (Button)fragView.findViewById(R.id.frag_preconf_setnext_feedback_btn);
        llSelImgs = (LinearLayout)fragView.findViewById(R.id.frag_preconf_setnext_feedback_ll_imgs);

        llCallusInfo = (LinearLayout)fragView.findViewById(R.id.frag_preconf_setnext_ll_callusinfo);
        ivQR = (ImageView)fragView.findViewById(R.id.frag_preconf_setnext_iv_qr);
        tvUsinfo1 = (TextView)fragView.findViewById(R.id.frag_preconf_setnext_tv_usinfo1);
        tvUsinfo2 = (TextView)fragView.findViewById(R.id.frag_preconf_setnext_tv_usinfo2);
        tvUsinfo3 = (TextView)fragView.findViewById(R.id.frag_preconf_setnext_tv_usinfo3);
        tvUsinfo4 = (TextView)fragView.findViewById(R.id.frag_preconf_setnext_tv_usinfo4);

        fragView.findViewById(R.id.frag_preconf_setnext_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_about_ll1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_about_ll2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_about_ll3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_feedback_btn).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_setnext_callus_ll_save).setOnClickListener(this);

        setEditTextListener();
        // Signals the presenter, which answers through onInitPage to pick the starting panel.
        mPresenter.postFragSetNextReady();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; only the back arrow and the two dialog rows hide the soft
        // keyboard first.
        int id = v.getId();
        if(id == R.id.frag_preconf_setnext_iv_back){
            hideInput(v);
            onHasViewBack();
        }else if(id == R.id.frag_preconf_setnext_about_ll1){
            hideInput(v);
            showTcpDialog(1);
        }else if(id == R.id.frag_preconf_setnext_about_ll2){
            hideInput(v);
            showTcpDialog(2);
        }else if(id == R.id.frag_preconf_setnext_about_ll3){
            switchPage(Page.Callus);
        }else if(id == R.id.frag_preconf_setnext_callus_ll_save){
            // Name from whole seconds since the epoch, e.g. 12345678 ms gives
            // "yiqi_address_12345"; saves made within the same second reuse the name, and
            // saveBitmap replaces the older file.
            String fileName = "yiqi_address_" + System.currentTimeMillis() / 1000;
            saveBitmap(R.drawable.img_about_contactus, fileName);
        }
    }

    /**
     * At the end of each branch exactly one of the three panels is visible; Feedback also resets
     * the counter and the image row.
     */
    private void switchPage(Page page){
        if(page==Page.Feedback){
            tvTitle.setText(R.string.setnext_1);
            llFeedback.setVisibility(View.VISIBLE);
            llAbout.setVisibility(View.GONE);
            llCallus.setVisibility(View.GONE);
            //清除数据
            etFeedback.setText("");
            tvStrCount.setText("0");
            // Clearing the row and then adding one placeholder leaves a single upload cell;
            // without the add, the picker could not be reached.
            llSelImgs.removeAllViews();
            addImgCell(true,"","","");
        }else if(page==Page.About){
            tvTitle.setText(R.string.setnext_2);
            // When leaving Callus, it slides out to the right; any other entry just hides the
            // other panels directly.
            if(llCallus.getVisibility()==View.VISIBLE){
                Animation outAnim = AnimationUtils.loadAnimation(this.getActivity(),R.anim.anim_out_right_view);
                llCallus.startAnimation(outAnim);
                llCallus.setVisibility(View.GONE);
                llAbout.setVisibility(View.VISIBLE);
            }else {
                llFeedback.setVisibility(View.GONE);
                llAbout.setVisibility(View.VISIBLE);
                llCallus.setVisibility(View.GONE);//防止其他页面没有将其关闭
            }
        }else if(page==Page.Callus){
            tvTitle.setText(R.string.setnext_3);
            // Callus slides in while About runs the fixed hide animation; both animations come
            // from BaseFragment.
            Animation inAnim = AnimationUtils.loadAnimation(this.getActivity(),getFragInAnimation());
            llCallus.startAnimation(inAnim);
            llCallus.setVisibility(View.VISIBLE);

            Animation hideAnim = AnimationUtils.loadAnimation(this.getActivity(),getFragFixHideAnimation());
            llAbout.startAnimation(hideAnim);
            llAbout.setVisibility(View.GONE);

            // Tells the presenter the contact panel is open; its data arrives later through
            // onDataCallus.
            mPresenter.clickFragSetNextCallus();
        }
    }

    @Override
    public boolean onHasViewBack() {//back键或点击左上角箭头
        // Returns false when the fragment is detached or hidden, so the back press is not consumed
        // here; true means it was handled.
        if(!isAdded()||isHidden())
            return false;
        // From Callus, back returns to About inside this fragment; from any other panel, the
        // presenter leaves this screen.
        if(llCallus.getVisibility() == View.VISIBLE){
            switchPage(Page.About);
        }else {
            mPresenter.clickSetNext2Set();
        }
        return true;
    }

    @Override
    public void onShowWarn(boolean show, final int resId){
        // A call with show false does nothing; nothing is ever hidden.
        if (!show) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(resId);
            }
        });
    }

    @Override
    public void onInitPage(final Page page) {
        // Posting keeps switchPage on the handler's thread, whichever thread the presenter calls
        // from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(page);
            }
        });
    }

    @Override
    public void onSwitchPage(final Page page) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(page);
            }
        });
   }

    @Override
    public void onShowWarn(boolean show, final String warnStr){
        if (!show) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(warnStr);
            }
        });
    }

    @Override
    public void onDataCallus(final String name,final String address
            ,final String tel,final String email,final String QR) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvUsinfo1.setText(name);
                tvUsinfo2.setText(address);
                tvUsinfo3.setText(tel);
                tvUsinfo4.setText(email);
                // Memory and disk caching are off, so each call loads the QR image again, in full
                // ARGB_8888 colour and without scaling.
                ImageLoader.getInstance().displayImage(QR, ivQR, new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .cacheInMemory(false).cacheOnDisk(false)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).build());
            }
        });
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LogoutContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * The tag is the cell's own tag, copied onto its delete icon; null or empty tags are ignored.
     * After removal, a placeholder is ensured, so a full row of three regains its upload cell.
     */
    private void delImgCell(String tag){//响应“xx”号
        if(tag==null||tag.equals(""))return;
        View delView = llSelImgs.findViewWithTag(tag);
        if(delView!=null)
            llSelImgs.removeView(delView);
        addImgCell(true,"","","");
    }

    /**
     * isNew true asks for a placeholder cell; otherwise onImgTag identifies the image cell,
     * onImgPath is the local file shown, and onDelTag is stored on iv_img for getImgs to return.
     */
    private void addImgCell(boolean isNew,String onImgTag,String onImgPath,String onDelTag){
        // A non-new call with an empty tag has nothing to identify the cell, so it stops here.
        if(!isNew && onImgTag.equals(""))return;//避免addImgCell("","","","")重复操作一次，再无意义

        if(isNew)onImgTag = addNewTag;

        // If a cell with this tag already exists, nothing changes; this ignores a repeated image
        // and keeps the placeholder from being added twice.
        View addView = llSelImgs.findViewWithTag(onImgTag);
        if(addView!=null)return;

        // A picked image takes over the existing placeholder cell if there is one; a new
        // placeholder reaching here never finds one, so it is inflated.
        if(isNew) {
            addView = llSelImgs.findViewWithTag(onImgTag);
        }else{
            addView = llSelImgs.findViewWithTag(addNewTag);
        }

        if(addView==null){//加载到布局中

            // Caps the row at three children, e.g. with three images the recursive placeholder
            // request stops here and no upload cell appears.
            if(llSelImgs.getChildCount()>=3) return;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout rl = (RelativeLayout)LayoutInflater.from(getActivity())
                    .inflate(R.layout.view_item_selimg, null);
            rl.setLayoutParams(params);
            // The cell tag and the delete icon's tag are the same string, so delImgCell can find
            // the cell from the clicked icon.
            rl.setTag(onImgTag);

            ImageView iv_del = (ImageView)rl.findViewById(R.id.iv_del);
            ImageView iv_img = (ImageView)rl.findViewById(R.id.iv_img);

            if(!isNew){
                iv_del.setTag(onImgTag);
                iv_del.setVisibility(View.VISIBLE);

                iv_img.setTag(onDelTag);
                // The local path is wrapped with the file scheme for ImageLoader and drawn with
                // corners rounded to dp_8.
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(onImgPath), iv_img, RoundedRectBitmapDisplayer2.getDisplayImageOptions(
                        getResources().getDimensionPixelOffset(R.dimen.dp_8)));

                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delImgCell((String)v.getTag());
                    }
                });
                // Clearing the listener stops a filled cell from opening the picker, as it could
                // while it was the placeholder.
                iv_img.setOnClickListener(null);

            }else{
                iv_del.setVisibility(View.INVISIBLE);
                iv_img.setImageResource(R.drawable.img_upload);

                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPicker();
                    }
                });
            }
            llSelImgs.addView(rl);

        }else{//重新配置

            // Retagging the former placeholder means the later lookup for addNewTag finds nothing,
            // so the recursion below inflates a fresh upload cell.
            addView.setTag(onImgTag);

            ImageView iv_del = (ImageView)addView.findViewById(R.id.iv_del);
            ImageView iv_img = (ImageView) addView.findViewById(R.id.iv_img);

            if(!isNew){
                iv_del.setTag(onImgTag);
                iv_del.setVisibility(View.VISIBLE);
                iv_img.setTag(onDelTag);
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(onImgPath), iv_img, RoundedRectBitmapDisplayer2.getDisplayImageOptions(
                        getResources().getDimensionPixelOffset(R.dimen.dp_8)));

                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delImgCell((String)v.getTag());
                    }
                });
                iv_img.setOnClickListener(null);

            }else{
                // Rebuilds a cell as an upload placeholder: the delete icon is hidden and tapping
                // the image opens the picker.
                iv_del.setTag(onImgTag);
                iv_del.setVisibility(View.INVISIBLE);
                iv_img.setImageResource(R.drawable.img_upload);

                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPicker();
                    }
                });
            }
        }
        //避免再生成一个cell
        if(!isNew){
            // Trace: with two images and a placeholder, picking a third converts the placeholder,
            // then this call finds three children and returns, leaving the row full.
            addImgCell(true,"","","");//已有3个cell时，不再添加
        }
    }

    /**
     * Walks the cells in display order and collects each image cell's iv_img tag (the onDelTag
     * values), skipping the placeholder.
     */
    private List<String> getImgs(){
        List<String> imgs= new ArrayList<String>();
        int count = llSelImgs.getChildCount();
        View child;
        for(int i=0;i<count;++i){
            child = llSelImgs.getChildAt(i);
            if(!addNewTag.equals((String)child.getTag())){
                imgs.add((String)child.findViewById(R.id.iv_img).getTag());//图片信息
            }
        }
        return imgs;
    }


    /**
     * 监听et各种改变，控制btn是否能点，实时显示字符数
     */
    private void setEditTextListener() {

        /**过滤特殊字符***/
        setFeedbackFilters(etFeedback);

        etFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text disables sending and shows 0; otherwise the count is the String
                // length in UTF-16 units, e.g. "ab" shows "2".
                if (editable.toString().equals("")) {
                    btnFeedback.setEnabled(false);
                    tvStrCount.setText("0");
                } else {
                    btnFeedback.setEnabled(true);
                    int flen = editable.toString().length();
                    tvStrCount.setText(""+flen);
                }
            }
        });
    }

    protected void showPhotoPicker(){
        // Without read permission, the presenter either shows the system request dialog with code
        // 4009 or a warning, depending on the rationale flag; the picker is not opened, so the
        // user must tap again once permission is granted.
        if(!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
                mPresenter.showPermissionsRequestDialog(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},4009);
            }else{
                mPresenter.showPermissionsRequestWarn(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            return;
        }
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setType("image/*");
        // 使用Intent.ACTION_PICK这个Action
        intent.setAction(Intent.ACTION_PICK);
        // 取得相片后返回本画面
        getActivity().startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 显示TcpDialog弹窗
     */
    private void showTcpDialog(int type){
        // Cancelling first ensures only one dialog is open at a time.
        if(tcpDialog!=null && tcpDialog.isShowing()){
            tcpDialog.cancel();
        }
        // type is 1 or 2, matching the first and second about rows.
        tcpDialog = new TcpDialog(this.getActivity(),type);
        tcpDialog.showTcp();
    }


    /**截屏保存本地并通知图库
     */
    public void saveBitmap(int layoutViewId,String path){
        //打开该页面的drawing cache
        llCallusInfo.setDrawingCacheEnabled(true);

        // The drawing cache yields a bitmap of llCallusInfo as currently drawn, so the panel must
        // have been laid out for the image to have content.
        llCallusInfo.buildDrawingCache();
        Bitmap bitmap = llCallusInfo.getDrawingCache();


        //保存到sdcard
        path = path+".jpg";
        if(Build.BRAND.equals("xiaomi")){ // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + path;
        }else if(Build.BRAND.equals("Huawei")){ // 华为手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + path;
        }else{
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + path;
        }
        File file = new File(path);

        //判断是否存在相同文件，替换保存
        if(file.exists()){
            file.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG at quality 90; if compress returns false, there is no gallery entry and no
            // success toast.
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)){
                fos.flush();
                fos.close();

                //显示到相册
                try {
                    // Registers the file path in MediaStore so galleries list it; a failure here
                    // is only logged, and the success toast still shows.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA,file.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE,"image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN ,System.currentTimeMillis());
                    values.put(MediaStore.Images.ImageColumns.DATE_ADDED ,System.currentTimeMillis());
                    ContentResolver cr = getContext().getContentResolver();
                    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showCenterToast(R.string.set_2_9);//保存成功

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //更新系统多媒体库，重新查询数据库（刷新相册）
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }
}
