/*
 * Shows the upload tasks kept by FileUpService as a pull-to-refresh list, and lets the user
 * cancel, restart or clean them. The presenter is told the page is ready, and onInitFrag builds
 * the adapter and then starts and binds the service. MyConnection registers this fragment as the
 * detail listener and asks for the task list. The service answers through onFileUpList and
 * onProgressChanged, which hand their results to mHandler or progressHandler before any view is
 * touched. The listener is registered only while the page is visible and resumed, and is cleared
 * on hide or pause so callbacks stop updating it.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.FileUpAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.fileupload.FileUpInfo;
import com.evsator.yiqiphone.fileupload.FileUpInterface;
import com.evsator.yiqiphone.fileupload.FileUpService;
import com.prirozo.conference.util.FileUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragUpload extends BaseFragment implements Preconf4LoginContract.FragUploadView,
        View.OnClickListener, FileUpInterface.FragUpDetailListener {
    private View fragView;
    private PtrFrameLayout ptrFrame;
    private RecyclerView rvUpload;
    private Preconf4LoginContract.Presenter mPresenter;
    private LinearLayoutManager rvLlManager;
    private Handler mHandler;
    /**
     * The same instance must be passed to bindService and unbindService, so it is created once
     * with the fragment.
     */
    private MyConnection connection = new MyConnection();
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, which is why every
     * use checks for null first.
     */
    private FileUpService.FileUpBinder service;
    /**
     * The fragment's own copy of the latest task list, emptied and refilled on every onFileUpList
     * call.
     */
    private List<FileUpInfo> fileUpInfos;
    /**
     * At most one confirmation dialog is open, because opening a new one cancels the previous one.
     */
    private AlertDialog warnDialog;
    private FileUpAdapter adapter;
    /**
     * The task id the open dialog will act on, read when the user confirms and reset to -1
     * afterwards; the clean-all button also passes -1.
     */
    private long warnTask=-1;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_upload);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_upload, container, false);
        // onInitFrag and onFileUpList post to this handler, so they depend on the view having been
        // created first.
        mHandler = new Handler();
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, the page reports ready to the presenter again; when hidden, the listener is
        // detached so service callbacks no longer reach this page.
        if (!hidden) {
            mPresenter.postFragUploadReady();
        } else {
            if (service != null)
                service.setFileUpDetailListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that resumes while hidden stays unregistered until it is shown.
        if (service != null && isAdded() && !isHidden()) {
            service.setFileUpDetailListener(this);
            service.getFileUpList();
        }
    }

    @Override
    public void onPause() {
        if (service != null)
            service.setFileUpDetailListener(null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Ends the binding made in getFileUpService; because the service was also started with
        // startService, unbinding alone does not stop it.
        getActivity().unbindService(connection);
        super.onDestroyView();
    }

    //初始化控件
    private void initView() {
        ptrFrame = (PtrFrameLayout) fragView.findViewById(R.id.frag_preconf_upload_ptr);
        rvUpload = (RecyclerView) fragView.findViewById(R.id.frag_preconf_upload_rv);
        rvLlManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvUpload.setLayoutManager(rvLlManager);
        fragView.findViewById(R.id.frag_preconf_upload_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_upload_iv_clean).setOnClickListener(this);

        initPtrFragmentLayout(ptrFrame, new CurPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The RecyclerView is passed in place of the given content view, so the refresh
                // check is based on the list.
                return super.checkCanDoRefresh(frame, rvUpload, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The listener is registered again because pause or hide may have cleared it. If
                // the service is not bound yet, binding leads to onServiceConnected, whose list
                // request ends the refresh through onFileUpList.
                if (service != null) {
                    service.setFileUpDetailListener(FragUpload.this);
                    service.getFileUpList();
                } else
                    getFileUpService();
            }
        });

        mPresenter.postFragUploadReady();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frag_preconf_upload_iv_back) {
            hideInput(v);
            mPresenter.click2Home();
        } else if (id == R.id.frag_preconf_upload_iv_clean) {
            hideInput(v);
            // -1 stands for no single task, so the dialog shows the fileup_6 message and
            // cleanFileUp receives -1.
            showCleanDialog(-1);
        }
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onInitFrag() {
        // Posted to mHandler, so the adapter is created on that handler's thread after the current
        // message.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter = new FileUpAdapter(getActivity());
                adapter.setClickListener(new FileUpAdapter.ClickItemListener() {
                    @Override
                    public void clickCancelTask(long taskId) {
                        showCancelDialog(taskId);
                    }

                    @Override
                    public void clickRepeatTask(long taskId) {
                        if (service != null)
                            service.reStartFileUp(taskId);
                    }

                    @Override
                    public void clickCleanTask(long taskId) {
                        showCleanDialog(taskId);
                    }

                    @Override
                    public void onShowEmpty(boolean isEmpty) {
                        // The adapter decides when the list is empty and toggles the placeholder
                        // through this callback.
                        fragView.findViewById(R.id.frag_preconf_upload_ll_none)
                                .setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onShowCleanAble(boolean isAble) {
                        fragView.findViewById(R.id.frag_preconf_upload_iv_clean)
                                .setVisibility(isAble ? View.VISIBLE : View.GONE);
                    }
                });
                rvUpload.setAdapter(adapter);
                // Binding starts only after the adapter is attached, so the first list delivered
                // to onFileUpList has an adapter to fill.
                getFileUpService();
            }
        });
    }

    @Override
    public boolean onHasViewBack() {
        // Back is consumed only while this page is visible; otherwise false lets other handlers
        // take it.
        if (isAdded() && !isHidden()) {
            mPresenter.click2Home();
            return true;
        }
        return false;
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void onSuccess(long taskId) {

    }

    @Override
    public void onFailed(long taskId, int errorCode) {

    }

    @Override
    public void onShowWarn(boolean isPwd, int level) {

    }

    @Override
    public void onInitFileType(boolean isAm) {

    }

    /************************************************************************
     * 获取文件上传任务
     */
    private void getFileUpService() {
        // Both branches end in getFileUpList: directly here, or through onServiceConnected once
        // binding completes.
        if (service != null) {
            service.setFileUpDetailListener(this);
            service.getFileUpList();
        } else {
            Intent intent = new Intent(getActivity(), FileUpService.class);
            // The service is started before it is bound, so it keeps running after this fragment
            // unbinds.
            getActivity().startService(intent);
            getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 进度回调
     *
     * @param taskId
     * @param currentBytes
     * @param totalBytes
     * @param netSpeed
     */
    @Override
    public void onProgressChanged(long taskId, long currentBytes, long totalBytes, String netSpeed) {
        // The raw byte counts are turned into display values in the ProgressBean constructor, then
        // sent to progressHandler with what 0.
        progressHandler.sendMessage(progressHandler.obtainMessage(0,
                new ProgressBean(taskId, currentBytes, totalBytes, netSpeed)));
    }

    /**
     * 文件上传任务回调
     *
     * @param list
     */
    @Override
    public void onFileUpList(List<FileUpInfo> list) {
        // The incoming list is copied rather than kept, and the adapter always receives the same
        // fileUpInfos instance.
        if (fileUpInfos == null)
            fileUpInfos = new ArrayList<>();
        else
            fileUpInfos.clear();
        fileUpInfos.addAll(list);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends the pull-to-refresh animation on every delivery, whether or not the user
                // started the refresh.
                ptrFrame.refreshComplete();
                if (adapter != null)
                    adapter.updateFileList(fileUpInfos);
            }
        });
    }

    /************************************************************************
     * AlertDialog
     */
    protected void showCancelDialog(long taskId) {
        if (warnDialog != null && warnDialog.isShowing())
            warnDialog.cancel();
        // Kept in a field rather than captured, so doYes reads the id of the dialog currently
        // shown.
        warnTask = taskId;
        warnDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(R.string.fileup_4), "",
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        if (service != null)
                            service.cancelFileUp(warnTask);
                        warnTask=-1;
                    }

                    @Override
                    public void doNo() {
                    }
                });
        warnDialog.show();
    }

    protected void showCleanDialog(long taskId) {
        if (warnDialog != null && warnDialog.isShowing())
            warnDialog.cancel();
        warnTask = taskId;
        // A taskId above 0 selects the single-task message fileup_5; 0 or -1 selects fileup_6.
        warnDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                getResources().getString(taskId > 0 ? R.string.fileup_5 : R.string.fileup_6), "",
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        if (service != null)
                            service.cleanFileUp(warnTask);
                        warnTask=-1;
                    }

                    @Override
                    public void doNo() {
                    }
                });
        warnDialog.show();
    }

    /************************************************************************
     * 进度回调Handler
     */
    class ProgressBean {
        int percent;
        long taskId;
        String size;
        String speed;

        public ProgressBean(long taskId, long currentBytes, long totalBytes, String netSpeed) {
            this.taskId = taskId;
            // For 512 of 2048 bytes the result is 512*100/2048 = 25. A total below 1 is replaced
            // by 1 so the division cannot throw.
            this.percent = (int) (currentBytes * 100 / (totalBytes >= 1 ? totalBytes : 1));
            // Builds the size text as current/total, with both values formatted by
            // FileUtil.formetSize.
            this.size = FileUtil.formetSize(currentBytes) + "/" + FileUtil.formetSize(totalBytes);
            this.speed = netSpeed;
        }
    }

    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress that arrives before onInitFrag has created the adapter is dropped.
            if (adapter == null)
                return;
            ProgressBean pb = (ProgressBean) msg.obj;
            // Only rows inside the visible range are updated directly, which avoids a full adapter
            // rebind for every progress tick.
            int po = adapter.getTaskPosition(pb.taskId);
            if (po >= rvLlManager.findFirstVisibleItemPosition() &&
                    po <= rvLlManager.findLastVisibleItemPosition()) {
                View view = rvLlManager.findViewByPosition(po);
                // A row can still have no view inside the visible range, for example during
                // layout, so null is treated as nothing to update.
                if (view == null) return;
                ProgressBar pbar = (ProgressBar) view.findViewById(R.id.pb);
                if (pbar != null)
                    pbar.setProgress(pb.percent);
                TextView size = (TextView) view.findViewById(R.id.tv_size);
                if (size != null)
                    size.setText(pb.size);

                // The state line shows the network speed string while progress is reported.
                TextView state = (TextView) view.findViewById(R.id.tv_state);
                if (state != null)
                    state.setText(pb.speed);
            }
        }
    };

    /************************************************************************
     * 服务连接
     */
    private class MyConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to FileUpBinder, which requires the service to return that type
            // from onBind. Once connected, the fragment registers itself and requests the list, so
            // the first data arrives without any user action.
            FragUpload.this.service = (FileUpService.FileUpBinder) service;
            FragUpload.this.service.setFileUpDetailListener(FragUpload.this);
            FragUpload.this.service.getFileUpList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After an unexpected disconnect the null service makes the next refresh call
            // getFileUpService, which binds again.
            FragUpload.this.service = null;
        }
    }

}
