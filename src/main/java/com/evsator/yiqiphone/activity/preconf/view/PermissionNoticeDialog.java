/*
 * Builds a top-anchored notice dialog that explains up to two Android runtime permissions, one per
 * row, each with an icon, a title string and a description string. The caller passes the
 * permission names to the constructor. onCreate inflates the layout, maps the first entry onto the
 * always-present row, and maps the second entry, if any, onto the optional ll2 row. Callers use
 * show(int) instead of plain show() so the window is placed at the top with the given width.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;

public class PermissionNoticeDialog extends AlertDialog {

    private ImageView ivTitle;
    private TextView tvTitle;
    private TextView tvContent;

    private ImageView ivTitle2;
    private TextView tvTitle2;
    private TextView tvContent2;

    /**
     * Permission names in display order; only indexes 0 and 1 are ever read, and the one-argument
     * constructor leaves this null.
     */
    private String[] perimissons;

    private LinearLayout ll2;

    public PermissionNoticeDialog(Context context) {
        super(context, R.style.style_dialog_top_island);
    }

    public PermissionNoticeDialog(Context context,String[] perimissons) {
        super(context, R.style.style_dialog_top_island);
        this.perimissons =  perimissons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_dialog_permissiontag);

        // A tap outside the window does not close the dialog.
        this.setCanceledOnTouchOutside(false);

        ivTitle  = (ImageView) findViewById(R.id.iv_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);

        ll2 = (LinearLayout) findViewById(R.id.ll2);

        ivTitle2  = (ImageView) findViewById(R.id.iv_title2);
        tvTitle2 =(TextView) findViewById(R.id.tv_title2);
        tvContent2 =(TextView) findViewById(R.id.tv_content2);

        // With a null or empty array the code below is skipped, so every view, including the
        // visibility of ll2, keeps what the layout defines.
        if(perimissons == null || perimissons.length<1)return;

        String perimisson = perimissons[0];

        // Read and write calendar share one icon and text pair. Read and write storage share an
        // icon but get different title and content strings. Any other permission leaves the first
        // row as laid out.
        if (perimisson.equals(Manifest.permission.READ_CALENDAR)) {
            ivTitle.setImageResource(R.drawable.ic_icon_limit_calendar);
            tvTitle.setText(R.string.permission_tag_4);
            tvContent.setText(R.string.permission_tag_41);
        } else if (perimisson.equals(Manifest.permission.WRITE_CALENDAR)) {
            ivTitle.setImageResource(R.drawable.ic_icon_limit_calendar);
            tvTitle.setText(R.string.permission_tag_4);
            tvContent.setText(R.string.permission_tag_41);
        } else if (perimisson.equals(Manifest.permission.CAMERA)){
            ivTitle.setImageResource(R.drawable.ic_icon_limit_camera);
            tvTitle.setText(R.string.permission_tag_1);
            tvContent.setText(R.string.permission_tag_11);
        } else if (perimisson.equals(Manifest.permission.RECORD_AUDIO)) {
            ivTitle.setImageResource(R.drawable.ic_icon_limit_micro);
            tvTitle.setText(R.string.permission_tag_2);
            tvContent.setText(R.string.permission_tag_21);
        } else if (perimisson.equals(Manifest.permission.READ_CONTACTS)) {
            ivTitle.setImageResource(R.drawable.ic_icon_limit_address);
            tvTitle.setText(R.string.permission_tag_3);
            tvContent.setText(R.string.permission_tag_31);
        } else if (perimisson.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ivTitle.setImageResource(R.drawable.ic_icon_limit_save);
            tvTitle.setText(R.string.permission_tag_5);
            tvContent.setText(R.string.permission_tag_51);
        } else if (perimisson.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ivTitle.setImageResource(R.drawable.ic_icon_limit_save);
            tvTitle.setText(R.string.permission_tag_6);
            tvContent.setText(R.string.permission_tag_61);
        }

        // The second row shows only when there is a second entry and it matches a branch below;
        // entries past index 1 are ignored.
        if (perimissons.length>1){
            ll2.setVisibility(View.VISIBLE);

            String perimisson2 = perimissons[1];
            // The second row uses its own drawables and has no calendar branch, so {CAMERA,
            // READ_CALENDAR} fills the first row with the camera text and hides ll2.
            if (perimisson2.equals(Manifest.permission.CAMERA)){
                ivTitle2.setImageResource(R.drawable.top_icon_camera);
                tvTitle2.setText(R.string.permission_tag_1);
                tvContent2.setText(R.string.permission_tag_11);
            } else if (perimisson2.equals(Manifest.permission.RECORD_AUDIO)) {
                ivTitle2.setImageResource(R.drawable.icon_my_micro);
                tvTitle2.setText(R.string.permission_tag_2);
                tvContent2.setText(R.string.permission_tag_21);
            } else if (perimisson2.equals(Manifest.permission.READ_CONTACTS)) {
                ivTitle2.setImageResource(R.drawable.icon_contact);
                tvTitle2.setText(R.string.permission_tag_3);
                tvContent2.setText(R.string.permission_tag_31);
            } else if (perimisson2.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ivTitle2.setImageResource(R.drawable.ic_save_personal);
                tvTitle2.setText(R.string.permission_tag_5);
                tvContent2.setText(R.string.permission_tag_51);
            } else if (perimisson2.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ivTitle2.setImageResource(R.drawable.ic_save_personal);
                tvTitle2.setText(R.string.permission_tag_6);
                tvContent2.setText(R.string.permission_tag_61);
            }else {
                ll2.setVisibility(View.GONE);
            }

        }else {
            ll2.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the window width in pixels. Gravity is set before showing so the first placement is
     * already at the top. The width is written into the live window attributes after show, by
     * which point onCreate has run and filled the rows.
     */
    public void show(int width) {
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        super.show();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = width;
        window.setAttributes(wl);
    }
}
