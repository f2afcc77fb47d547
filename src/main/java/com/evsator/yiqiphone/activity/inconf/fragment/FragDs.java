/*
 * Shows a shared conference document in a DocView with an annotation bar (a pen handle, five
 * colour swatches and an undo button) and keeps the page counter in step with the document. A
 * presenter given through setPresenter drives it both ways: clicks are forwarded to it, and its
 * callbacks (onShowDoc, onShowTools, onExpandTools and the rest) post their UI work onto mHandler.
 * The current tool and colour live in DocView, and the fragment mirrors them in the icons and
 * toolbar visibility. setPresenter must be called before onCreateView, because initView calls
 * postFragReady, and callbacks arriving before onCreateView would find mHandler still null.
 */
package com.evsator.yiqiphone.activity.inconf.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.activity.inconf.view.DocView;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.domain.DocBean;

// 文档共享碎片
public class FragDs extends BaseFragment implements InconfContract.FragDsView, View.OnClickListener {
    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_conf_ds);
    }

    private View fragView;
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_inconf_ds, container, false);
        // Created with no looper argument, so it binds to the thread running onCreateView; every
        // presenter callback is marshalled onto that thread through it.
        mHandler = new Handler();
        // Kept so onNewPage can read the current page from the SDK and resetAnnTools can reach the
        // eraser.
        docCommon = (DocCommonImpl) CommonFactory.getInstance().getDocCommon();
        initView();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the resume notification when the fragment is detached or its view has not been
        // built yet.
        if (!isAdded() || docView == null) {
            return;
        }

        // The notification is delayed by 2000 ms, and onShowDoc removes pending messages, so a
        // document arriving within those two seconds cancels the resume call.
        resumeHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onPause() {
        resumeHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    Handler resumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPresenter.postFragResume();
        }
    };

    private DocView docView;
    private LinearLayout llAnno;
    private LinearLayout llTools;
    private ImageView ivHandle;
    private ImageView ivRed;
    private ImageView ivYellow;
    private ImageView ivGreen;
    private ImageView ivGray;
    private ImageView ivBlack;
    private ImageView ivRepeal;
    private TextView tvPage;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Desc: 页面显示隐藏事件
        super.onHiddenChanged(hidden);

        // Checks isHidden() rather than the argument. On showing, it asks the presenter to resend
        // its state; on hiding, it wipes the canvas and blocks touch input.
        if (!isHidden()) {
            mPresenter.postFragReady();
        } else {
            docView.clearCanvas();
            docView.setTouchAble(false);
        }
    }

    /**
     * For what 0, arg1 is the page id and arg2 the page total. The counter shows only for a
     * multi-page document in TOUCH mode, e.g. 3 and 5 display "3/5". A single page, or any drawing
     * tool, resets it to a hidden "1/1". Any other what just hides it.
     */
    Handler doPageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.arg2 > 1 && docView.getAnnTool() == DocView.ToolEnum.TOUCH) {
                    tvPage.setText(msg.arg1 + "/" + msg.arg2);
                    tvPage.setVisibility(View.VISIBLE);
                } else {
                    tvPage.setText("1/1");
                    tvPage.setVisibility(View.GONE);
                }
            } else {
                tvPage.setVisibility(View.GONE);
            }
        }
    };

    private InconfContract.DsPresenter mPresenter;
    private DocCommonImpl docCommon;

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    // state replace layout
    @Override
    protected View getStateReplaceLayout() {
        // This fragment has no state replace layout.
        return null;
    }

    /**
     * Must run after fragView is inflated. It ends with postFragReady, so mPresenter must already
     * be set.
     */
    private void initView() {
        docView = (DocView) fragView.findViewById(R.id.frag_inconf_ds_doc);
        llAnno = (LinearLayout) fragView.findViewById(R.id.frag_inconf_ds_ll_anno);
        llTools = (LinearLayout) fragView.findViewById(R.id.frag_inconf_ds_ll_tools);
        ivHandle = (ImageView) fragView.findViewById(R.id.frag_inconf_ds_iv_handle);
        ivRed = (ImageView) fragView.findViewById(R.id.frag_inconf_ds_iv_red);
        ivYellow = (ImageView) fragView.findViewById(R.id.frag_inconf_ds_iv_yellow);
        ivGreen = (ImageView) fragView.findViewById(R.id.frag_inconf_ds_iv_green);
        ivGray = (ImageView) fragView.findViewById(R.id.frag_inconf_ds_iv_gray);
        ivBlack = (ImageView) fragView.findViewById(R.id.frag_inconf_ds_iv_black);
        ivRepeal = (ImageView) fragView.findViewById(R.id.frag_inconf_ds_iv_repeal);
        tvPage = (TextView) fragView.findViewById(R.id.frag_inconf_ds_tv_page);

        ivHandle.setOnClickListener(this);
        ivRed.setOnClickListener(this);
        ivYellow.setOnClickListener(this);
        ivGreen.setOnClickListener(this);
        ivGray.setOnClickListener(this);
        ivBlack.setOnClickListener(this);
        ivRepeal.setOnClickListener(this);

        // Taps on the document surface go to the presenter and are not handled here.
        docView.setClickListener(new DocView.OnClickListener() {
            @Override
            public void doClick() {
                mPresenter.clickDocView();
            }
        });

        mPresenter.postFragReady();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frag_inconf_ds_iv_handle) {
            // Passes whether the tool row is currently showing, so the presenter can decide
            // whether to collapse or expand it.
            mPresenter.clickHandle(llTools.getVisibility() == View.VISIBLE);
        } else if (v.getId() == R.id.frag_inconf_ds_iv_red) {
            setAnnColor(DocView.ColorEnum.RED);
        } else if (v.getId() == R.id.frag_inconf_ds_iv_yellow) {
            setAnnColor(DocView.ColorEnum.YELLOW);
        } else if (v.getId() == R.id.frag_inconf_ds_iv_green) {
            setAnnColor(DocView.ColorEnum.GREEN);
        } else if (v.getId() == R.id.frag_inconf_ds_iv_gray) {
            setAnnColor(DocView.ColorEnum.GRAY);
        } else if (v.getId() == R.id.frag_inconf_ds_iv_black) {
            setAnnColor(DocView.ColorEnum.BLACK);
        } else if (v.getId() == R.id.frag_inconf_ds_iv_repeal) {
            // Undoes the last annotation on the current document.
            docView.repealAnno();
        }
    }

    @Override
    public void setPresenter(InconfContract.DsPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void onInitView() {
        // Restores the defaults: touch mode, with red as the selected swatch and DocView colour.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setAnnTool(DocView.ToolEnum.TOUCH);
                setAnnColor(DocView.ColorEnum.RED);
            }
        });
    }

    @Override
    public void onShowTools(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the annotation bar and master mode together, so only a user who can
                // annotate sees the bar.
                llAnno.setVisibility(isShow ? View.VISIBLE : View.GONE);
                docView.setMaster(isShow);
            }
        });
    }

    @Override
    public void onExpandTools(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike setAnnTool, this sets the tool directly without toggling and leaves the
                // swatch icons unchanged, so a previously chosen swatch may stay highlighted while
                // the colour returns to red.
                if (isShow) {
                    llTools.setVisibility(View.VISIBLE);
                    ivHandle.setImageResource(R.drawable.mark_icon_paint_selected);
                    docView.setAnnTool(DocView.ToolEnum.PEN);
                    docView.setAnnColor(DocView.ColorEnum.RED);
                } else {
                    llTools.setVisibility(View.INVISIBLE);
                    ivHandle.setImageResource(R.drawable.mark_icon_paint_normal);
                    docView.setAnnTool(DocView.ToolEnum.TOUCH);
                }
            }
        });
    }

    @Override
    public void onShowDoc(final DocBean doc) {
        // Drops any pending delayed postFragResume, because a document is now arriving anyway.
        resumeHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int oldDocId = docView.getCurDocId();
                docView.setDoc(doc,0,0,0);
                // Sends the page id as arg1 and the total as arg2 to doPageHandler, which decides
                // whether the counter is shown.
                doPageHandler.sendMessage(doPageHandler.obtainMessage(0,
                        doc.getPage().getPageID(),
                        doc.getPageTotal()));

                // Runs only on a switch to a different document while a drawing tool is active.
                // Because setAnnTool toggles, an active PEN becomes TOUCH and any other non-touch
                // tool becomes PEN.
                if (oldDocId != doc.getDocID() && docView.getAnnTool() != DocView.ToolEnum.TOUCH) {
                    setAnnTool(DocView.ToolEnum.PEN);
                }
            }
        });
    }

    @Override
    public void onNewPage(final int docId, final int pageIndex) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ignores notices for other documents and reads the page from docCommon rather
                // than pageIndex. Only the text changes; visibility stays as doPageHandler last
                // set it.
                if (docId == docView.getCurDocId()) {
                    tvPage.setText(docCommon.getCurrentDoc().getPage().getPageID()
                            + "/" + docCommon.getCurrentDoc().getPageTotal());
                }
            }
        });
    }

    /**
     * 刷新文档信息
     */
    @Override
    public void onRefreshDoc() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                docView.refresh();
            }
        });
    }

    @Override
    public void onPreClose() {
        // Captures the visible page before closing, through saveCover.
        saveCover();
    }

    // 关闭现有画布
    public void closeDoc() {
        docView.clearCanvas();
    }


    public void saveCover() {
        //Desc: 保存当前显示屏映像

        if (docView.getCurDocId() == 0) {
            return;
        }

        // The cover is only updated while this fragment is visible.
        if (!isHidden()) {
            docView.updateLastCover();
        }
    }

    // 按角色更新视图
    public void updatyeViewByRole(boolean isMaster) {
        if (isMaster) {
            setAnnoEnable(true);
        } else {
            setAnnoEnable(false);
        }
    }

    // set anno enable
    private void setAnnoEnable(boolean enable) {
        if (enable) {
            llAnno.setVisibility(View.VISIBLE);
            docView.setMaster(true);
        } else {
            llAnno.setVisibility(View.GONE);
            // Losing the master role also forces touch mode and turns off the eraser's clean flag
            // before master mode is disabled.
            resetAnnTools();
            docView.setMaster(false);
        }
    }

    private void resetAnnTools() {
        setAnnTool(DocView.ToolEnum.TOUCH);
        docCommon.getEraser().setEraserClean(false);
    }

    private void setAnnColor(DocView.ColorEnum colorEnum) {
        // Highlights the chosen swatch and resets the other four to their normal icons. Any colour
        // not listed falls back to red, both on screen and in DocView.
        if (colorEnum == DocView.ColorEnum.BLACK) {
            ivGray.setImageResource(R.drawable.mark_colour_gray);
            ivGreen.setImageResource(R.drawable.mark_colour_green);
            ivYellow.setImageResource(R.drawable.mark_colour_yellow);
            ivRed.setImageResource(R.drawable.mark_colour_red);
            ivBlack.setImageResource(R.drawable.mark_colour_black_selected);
        } else if (colorEnum == DocView.ColorEnum.GRAY) {
            ivBlack.setImageResource(R.drawable.mark_colour_black);
            ivGreen.setImageResource(R.drawable.mark_colour_green);
            ivYellow.setImageResource(R.drawable.mark_colour_yellow);
            ivRed.setImageResource(R.drawable.mark_colour_red);
            ivGray.setImageResource(R.drawable.mark_colour_gray_selected);
        } else if (colorEnum == DocView.ColorEnum.GREEN) {
            ivBlack.setImageResource(R.drawable.mark_colour_black);
            ivGray.setImageResource(R.drawable.mark_colour_gray);
            ivYellow.setImageResource(R.drawable.mark_colour_yellow);
            ivRed.setImageResource(R.drawable.mark_colour_red);
            ivGreen.setImageResource(R.drawable.mark_colour_green_selected);
        } else if (colorEnum == DocView.ColorEnum.YELLOW) {
            ivBlack.setImageResource(R.drawable.mark_colour_black);
            ivGray.setImageResource(R.drawable.mark_colour_gray);
            ivGreen.setImageResource(R.drawable.mark_colour_green);
            ivRed.setImageResource(R.drawable.mark_colour_red);
            ivYellow.setImageResource(R.drawable.mark_colour_yellow_selected);
        } else if (colorEnum == DocView.ColorEnum.RED) {
            ivBlack.setImageResource(R.drawable.mark_colour_black);
            ivGray.setImageResource(R.drawable.mark_colour_gray);
            ivGreen.setImageResource(R.drawable.mark_colour_green);
            ivYellow.setImageResource(R.drawable.mark_colour_yellow);
            ivRed.setImageResource(R.drawable.mark_colour_red_selected);
        } else {
            colorEnum = DocView.ColorEnum.RED;
            ivBlack.setImageResource(R.drawable.mark_colour_black);
            ivGray.setImageResource(R.drawable.mark_colour_gray);
            ivGreen.setImageResource(R.drawable.mark_colour_green);
            ivYellow.setImageResource(R.drawable.mark_colour_yellow);
            ivRed.setImageResource(R.drawable.mark_colour_red_selected);
        }

        docView.setAnnColor(colorEnum);
    }

    private void setAnnTool(DocView.ToolEnum toolEnum) {
        // Works as a toggle: asking for the tool already active yields TOUCH. For example, with
        // PEN active, setAnnTool(PEN) gives the normal handle icon, an invisible tool row and
        // touch mode.
        if (toolEnum == docView.getAnnTool()) {
            toolEnum = DocView.ToolEnum.TOUCH;
        }

        if (toolEnum == DocView.ToolEnum.PEN) {
            ivHandle.setImageResource(R.drawable.mark_icon_paint_selected);
            llTools.setVisibility(View.VISIBLE);
        } else {
            // Every tool other than PEN is turned into TOUCH. INVISIBLE, not GONE, keeps the row's
            // space so the layout does not shift.
            toolEnum = DocView.ToolEnum.TOUCH;
            ivHandle.setImageResource(R.drawable.mark_icon_paint_normal);
            llTools.setVisibility(View.INVISIBLE);
        }

        docView.setAnnTool(toolEnum);
    }


}
