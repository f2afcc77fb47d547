/*
 * Lists cached files in a RecyclerView with pull-to-refresh, select-all, clean and three sortable
 * columns. initView and every unhide tell the presenter the view is ready. onInitFrag creates the
 * adapter once (later calls reset it) and starts an automatic refresh, whose onRefreshBegin asks
 * the presenter to reload. The presenter answers through onCacheData, which stops the refresh
 * indicator and passes the items and their byte size to the adapter. The adapter reports back
 * through its listener: clean requests go to the presenter, and its state drives the clean button,
 * the select-all label and the sort column highlight.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.adapter.FileCacheAdapter;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Set;

public class FragCache extends BaseFragment implements Preconf4LoginContract.FragCacheView, View.OnClickListener {

    private View fragView;
    private Preconf4LoginContract.Presenter mPresenter;
    private Handler mHandler;

    private PtrFrameLayout ptrFrame;
    private RecyclerView rvCache;
    private LinearLayoutManager rvLlManager;
    private TextView tvClean,tvSelAll,tvSort1,tvSort2,tvSort3;
    private ImageView ivSort1,ivSort2,ivSort3;

    private FileCacheAdapter adapter;

    @Override
    protected String getFragTag() { return getResources().getString(R.string.tag_frag_in_cache);    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView=inflater.inflate(R.layout.frag_preconf_2_cache,container,false);

        // Created before initView, because initView already notifies the presenter, and the
        // presenter's callbacks post their UI work through this handler.
        mHandler = new Handler();

        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Asks the presenter again every time the fragment becomes visible, so setPresenter
            // must have run first.
            mPresenter.postFragCacheReady();
        }
    }

    private void initView() {

        ptrFrame=fragView.findViewById(R.id.frag_preconf_cache_ptr);
        rvCache=fragView.findViewById(R.id.frag_preconf_cache_rv);
        rvLlManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvCache.setLayoutManager(rvLlManager);

        tvClean=fragView.findViewById(R.id.frag_preconf_cache_tv_clean);
        tvSelAll=fragView.findViewById(R.id.frag_preconf_cache_tv_selall);
        tvSort1=fragView.findViewById(R.id.frag_preconf_cache_tv_sort1);
        tvSort2=fragView.findViewById(R.id.frag_preconf_cache_tv_sort2);
        tvSort3=fragView.findViewById(R.id.frag_preconf_cache_tv_sort3);
        ivSort1=fragView.findViewById(R.id.frag_preconf_cache_iv_sort1);
        ivSort2=fragView.findViewById(R.id.frag_preconf_cache_iv_sort2);
        ivSort3=fragView.findViewById(R.id.frag_preconf_cache_iv_sort3);

        fragView.findViewById(R.id.frag_preconf_cache_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cache_tv_clean).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cache_tv_selall).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cache_ll_sort1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cache_ll_sort2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cache_ll_sort3).setOnClickListener(this);

        // Passes rvCache instead of the given content view, so the base pull check judges the
        // RecyclerView's scroll position.
        initPtrFragmentLayout(ptrFrame, new CurPtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, rvCache, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // Only starts the reload; the indicator is stopped later by refreshComplete in
                // onCacheData.
                mPresenter.clickFragCacheRefresh();
            }
        });

        // Calls the presenter during view creation, so setPresenter must be called before
        // onCreateView.
        mPresenter.postFragCacheReady();
    }

    /**
     * The first call builds the adapter and its listener; later calls keep the same adapter and
     * only reset it. Both paths end with autoRefresh, which leads to onRefreshBegin and a
     * presenter reload.
     */
    private void initAdapter()
    {
        if (adapter==null)
        {
            adapter=new FileCacheAdapter(getActivity());
            adapter.setClickListener(new FileCacheAdapter.ClickItemListener() {
                @Override
                public void onShowEmpty(boolean isEmpty) {
                }

                @Override
                public void onClickCleanTask(Set<Long> idstochange,boolean isClean) {
                    // The adapter supplies the ids to change and the clean flag; the presenter
                    // carries out the clean.
                    mPresenter.clickFragCacheClean(idstochange,isClean);
                }

                @Override
                public void onShowCleanAble(boolean ableclean) {
                    tvClean.setEnabled(ableclean);
                }

                @Override
                public void onShowSortType(int sorttype) {
                    setSortTab(sorttype);
                }

                @Override
                public void onSeledAll(boolean isSeled) {
                    // Swaps the select-all text between its two labels according to whether
                    // everything is selected.
                    tvSelAll.setText(isSeled?R.string.setcache_3_1:R.string.setcache_3);
                }
            });
            rvCache.setAdapter(adapter);
        }else adapter.resetDefault();

        ptrFrame.autoRefresh();
    }

    /**
     * Example: 21 gives parity 1 and tens 2, so the second column turns highlighted with
     * ic_triangle_3. 40 gives parity 0 and tens 4, so the third column turns highlighted with
     * ic_triangle_2. Every column not chosen is set back to plain text color and ic_triangle_1.
     */
    private void setSortTab(int sortType)
    {
        int sortDirect=sortType%2;     //parity picks the arrow icon
        int sortClass=sortType/10;     //tens digit picks the highlighted column
        if (sortClass==1)
        {
            tvSort1.setTextColor(getResources().getColor(R.color.norm_yel_4));
            ivSort1.setImageResource(sortDirect==0?R.drawable.ic_triangle_2:R.drawable.ic_triangle_3);
            tvSort2.setTextColor(getResources().getColor(R.color.norm_txt_4));
            tvSort3.setTextColor(getResources().getColor(R.color.norm_txt_4));
            ivSort2.setImageResource(R.drawable.ic_triangle_1);
            ivSort3.setImageResource(R.drawable.ic_triangle_1);
        }else if (sortClass==2){
            tvSort2.setTextColor(getResources().getColor(R.color.norm_yel_4));
            ivSort2.setImageResource(sortDirect==0?R.drawable.ic_triangle_2:R.drawable.ic_triangle_3);
            tvSort1.setTextColor(getResources().getColor(R.color.norm_txt_4));
            tvSort3.setTextColor(getResources().getColor(R.color.norm_txt_4));
            ivSort1.setImageResource(R.drawable.ic_triangle_1);
            ivSort3.setImageResource(R.drawable.ic_triangle_1);
        }else if (sortClass==4){
            tvSort3.setTextColor(getResources().getColor(R.color.norm_yel_4));
            ivSort3.setImageResource(sortDirect==0?R.drawable.ic_triangle_2:R.drawable.ic_triangle_3);
            tvSort1.setTextColor(getResources().getColor(R.color.norm_txt_4));
            tvSort2.setTextColor(getResources().getColor(R.color.norm_txt_4));
            ivSort1.setImageResource(R.drawable.ic_triangle_1);
            ivSort2.setImageResource(R.drawable.ic_triangle_1);
        }else {
            tvSort1.setTextColor(getResources().getColor(R.color.norm_txt_4));
            tvSort2.setTextColor(getResources().getColor(R.color.norm_txt_4));
            tvSort3.setTextColor(getResources().getColor(R.color.norm_txt_4));
            ivSort1.setImageResource(R.drawable.ic_triangle_1);
            ivSort2.setImageResource(R.drawable.ic_triangle_1);
            ivSort3.setImageResource(R.drawable.ic_triangle_1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frag_preconf_cache_iv_back) {
            hideInput(v);
            mPresenter.click2Home();
        } else if (id == R.id.frag_preconf_cache_tv_clean) {
            hideInput(v);
            // The null checks cover taps made before onInitFrag has created the adapter.
            if (adapter!=null) adapter.clickClean();
        } else if (id == R.id.frag_preconf_cache_tv_selall) {
            hideInput(v);
            if (adapter!=null) adapter.selAll();
        } else if (id == R.id.frag_preconf_cache_ll_sort1) {
            hideInput(v);
            // Each column sends its fixed code (10, 20 or 40) to the adapter; the highlight is not
            // set here but comes back through onShowSortType.
            if (adapter!=null) adapter.reSort(10);
        } else if (id == R.id.frag_preconf_cache_ll_sort2) {
            hideInput(v);
            if (adapter!=null) adapter.reSort(20);
        } else if (id == R.id.frag_preconf_cache_ll_sort3) {
            hideInput(v);
            if (adapter!=null) adapter.reSort(40);
        }
    }


    @Override
    public void onInitFrag() {
        // Posted so the adapter is created and the refresh started through the same handler that
        // later delivers onCacheData.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initAdapter();
            }
        });
    }

    @Override
    public void onCacheData(final List<FileInfo> items,final long btsize) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The refresh indicator is stopped before the null check, so it ends even if no
                // adapter exists yet.
                ptrFrame.refreshComplete();
                if (adapter!=null)
                    adapter.updateCacheList(items,btsize);
            }
        });
    }

    @Override
    public void onShowWarn(boolean isEmpty, int warnCode) {

    }

    @Override
    public boolean onHasViewBack() {
        // Unlike the address book, back here always leaves for home when the fragment is attached
        // and visible, and reports the press as consumed.
        if(isAdded()&&!isHidden()) {
            mPresenter.click2Home();
            return true;
        }
        return false;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
