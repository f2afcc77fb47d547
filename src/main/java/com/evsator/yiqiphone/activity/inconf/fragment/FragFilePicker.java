/*
 * Lets the user browse external storage and pick a single file, then reports its path to the
 * parent view, or an empty string when nothing is chosen. Browsing restarts at the storage root
 * every time the fragment is shown, and the earlier choice is cleared. mPath holds the folder
 * being shown and mListFiles holds its listing; the adapter shows the same list, so click
 * positions index into it. The selection itself is kept in the PickerManager singleton's
 * seledfile, not in this fragment. setParentView must be called before any back, close or select
 * click.
 */
package com.evsator.yiqiphone.activity.inconf.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.filepicker.FileSelectFilter;
import com.evsator.yiqiphone.filepicker.PickerManager;
import com.evsator.yiqiphone.filepicker.adapter.AllFileAdapter;
import com.evsator.yiqiphone.filepicker.adapter.OnFileItemClickListener;
import com.evsator.yiqiphone.filepicker.model.FileEntity;
import com.evsator.yiqiphone.filepicker.util.FileUtils;

import java.io.File;
import java.util.List;

//文件选择碎片
public class FragFilePicker extends BaseFragment implements View.OnClickListener {
    private String mPath;
    private RecyclerView mRecyclerView;
    private AllFileAdapter mAllFileAdapter;
    private List<FileEntity> mListFiles;
    private View mEmptyView;
    private String[] mFileTypes = new String[]{};
    private FileSelectFilter mFilter;
    private String rootPath;
    private View fragView;
    private InconfContract.IFragCallBackParentView parentView;
    private LinearLayout llSel;
    private TextView tvTitle;
    private TextView tvSelPath;

    public void setParentView(InconfContract.IFragCallBackParentView parentView) {
        this.parentView = parentView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_inconf_filepicker, container,false);
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment becomes visible, it rebuilds the listing from the root with a new
        // adapter and no selection.
        if (!isHidden()) {
            initData();
        }
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    protected String getFragTag() {
        return null;
    }

    @Override
    protected View getStateReplaceLayout() {
        // Supplies the layout's state replace view to the base fragment.
        return fragView.findViewById(R.id.view_statereplace);
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) fragView.findViewById(R.id.frag_pinconf_filepicker_rv);
        mRecyclerView.setLayoutManager(manager);
        mEmptyView = fragView.findViewById(R.id.frag_pinconf_filepicker_ll_none);
        tvTitle = (TextView) fragView.findViewById(R.id.frag_pinconf_filepicker_tv_title);
        llSel = (LinearLayout) fragView.findViewById(R.id.frag_pinconf_filepicker_ll_sel);
        tvSelPath = (TextView) fragView.findViewById(R.id.frag_pinconf_filepicker_tv_sel);

        fragView.findViewById(R.id.frag_pinconf_filepicker_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_pinconf_filepicker_iv_close).setOnClickListener(this);
        fragView.findViewById(R.id.frag_pinconf_filepicker_btn_sel).setOnClickListener(this);

        // Builds the first listing once the views are looked up, since getFileList needs
        // mEmptyView and tvTitle.
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frag_pinconf_filepicker_iv_back) {
            // Back climbs one folder. At the root, where there is no parent, or when no folder was
            // listed, it closes with no selection.
            String upPath = mPath == null ? null : new File(mPath).getParent();
            if (upPath == null || mPath.equals(rootPath)) {
                callPressBack(false);
            } else {
                mPath = upPath;
                mListFiles = getFileList(mPath);
                mAllFileAdapter.updateListData(mListFiles);
                mAllFileAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.frag_pinconf_filepicker_iv_close) {
            callPressBack(false);
        } else if (v.getId() == R.id.frag_pinconf_filepicker_btn_sel) {
            // The select button returns the chosen file's path, or an empty string when none is
            // chosen.
            callPressBack(true);
        }
    }

    private void initData() {
        getData();
        if (mAllFileAdapter != null) {
            initEvent();
        }
    }

    private void getData() {
        // When storage is not mounted, it shows a toast and returns before any path, filter or
        // adapter is set up.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getContext(), R.string.permission_8, Toast.LENGTH_SHORT).show();
            return;
        }

        // Clears any file left selected from the last time the picker was shown, and its bar.
        PickerManager.getInstance().seledfile = null;
        llSel.setVisibility(View.GONE);

        // The start folder and the root are the same path, so back from the start folder closes
        // the picker.
        mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        //创建过滤器
        mFilter = new FileSelectFilter(mFileTypes);
        // The filter must exist before getFileList, which passes mFilter to FileUtils.
        mListFiles = getFileList(mPath);
        mAllFileAdapter = new AllFileAdapter(getContext(), mListFiles, mFilter);
        mRecyclerView.setAdapter(mAllFileAdapter);
    }

    private void initEvent() {
        mAllFileAdapter.setOnItemClickListener(new OnFileItemClickListener() {
            @Override
            public void click(int position) {
                // Positions index mListFiles, which every navigation keeps in step with the
                // adapter through updateListData.
                FileEntity chooseFile = mListFiles.get(position);
                if (chooseFile.getFile().isDirectory()) {
                    getIntoChildFolder(position);
                } else {
                    // Selection is single and toggling: with none selected, the file is selected;
                    // a different file moves the selection; the same file again clears it.
                    FileEntity seledFile = PickerManager.getInstance().seledfile;
                    if (seledFile == null) {
                        PickerManager.getInstance().seledfile = chooseFile;
                        chooseFile.setSelected(true);
                    } else {
                        // Files are compared by path, so a selection still matches after its
                        // folder has been re-listed and new FileEntity objects built.
                        if (!seledFile.getPath().equals(chooseFile.getPath())) {
                            seledFile.setSelected(false);
                            PickerManager.getInstance().seledfile = chooseFile;
                            chooseFile.setSelected(true);
                        } else {
                            PickerManager.getInstance().seledfile = null;
                            chooseFile.setSelected(false);
                        }
                    }

                    mAllFileAdapter.notifyDataSetChanged();

                    setSelPath();
                }
            }
        });
    }

    /**
     * 进入文件夹
     *
     * @param position
     */
    private void getIntoChildFolder(int position) {
        // Descends into the tapped folder and scrolls back to the top of its listing.
        mPath = mListFiles.get(position).getFile().getAbsolutePath();
        //获取文件集合
        mListFiles = getFileList(mPath);
        //刷新界面
        mAllFileAdapter.updateListData(mListFiles);
        mAllFileAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * 获取文件列表
     *
     * @param path
     */
    private List<FileEntity> getFileList(String path) {
        // The title always shows the folder being listed.
        setDirPath(path);

        List<FileEntity> listFiles = FileUtils.getFileListByDirPath(path, mFilter);

        // An empty folder shows the empty view in place of the list.
        if (listFiles.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        return listFiles;

    }

    private void setDirPath(final String path) {
        // Goes through runOnUiThread, which needs the fragment to be attached, since getActivity()
        // is dereferenced.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(path);
            }
        });

    }

    private void setSelPath() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the selection bar with the chosen path. INVISIBLE, not GONE, keeps its
                // space when nothing is selected.
                if (PickerManager.getInstance().seledfile != null) {
                    llSel.setVisibility(View.VISIBLE);
                    tvSelPath.setText(PickerManager.getInstance().seledfile.getPath());
                } else {
                    llSel.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void callPressBack(boolean isSel) {
        // Both close and back end here with isSel false, so the parent receives "" and not the
        // selected path.
        if (isSel && PickerManager.getInstance().seledfile != null) {
            String filepath = PickerManager.getInstance().seledfile.getPath();
            parentView.onFragFilepickerResult(filepath);
        } else {
            parentView.onFragFilepickerResult("");
        }
    }
}
