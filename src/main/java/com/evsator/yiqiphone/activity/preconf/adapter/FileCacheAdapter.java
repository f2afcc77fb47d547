/*
 * Lists cached files for cleanup, with a selection icon per file and one final row for the cache
 * size that the listed files do not account for. updateCacheList loads the files, selects
 * everything and calls reSort, which sorts them, rebuilds sortedData with the extra row last and
 * refreshes the list. Selection lives in fileSels and isOtherSeled, and every change goes through
 * callCleanAble, which tells the listener whether cleaning is possible and whether everything is
 * selected. clickClean hands the current selection to the listener.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.util.CacheFileComparator;
import com.evsator.yiqiphone.util.PinyinToolkit;
import com.prirozo.conference.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileCacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One TYPE_NOR row per file in sorted order followed by exactly one TYPE_OTHER row, so after
     * reSort its size is historyFiles.size() + 1.
     */
    private List<TypeData> sortedData;
    private Set<Long> fileSels;
    private boolean isOtherSeled;//其它项是否选中
    private List<FileInfo> historyFiles;
    private long otherSize; //其它文件大小

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private SimpleDateFormat sdformat24 = new SimpleDateFormat("yyyy/MM/dd HH:mm");


    public static final int TYPE_NOR = 1;
    public static final int TYPE_OTHER = 2;

    /**
     * Sort code passed to CacheFileComparator; it stays 0 until a sort is chosen, and its units
     * digit flips when the same sort is picked again.
     */
    private int curSortType = 0;

    public FileCacheAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        historyFiles = new ArrayList<>();
        sortedData = new ArrayList<>();
        fileSels = new HashSet<>();
        isOtherSeled = false;
        curSortType = 0;
    }

    private ClickItemListener checkItemListener;

    public interface ClickItemListener {
        void onShowEmpty(boolean isEmpty);

        void onShowCleanAble(boolean isAble);

        void onSeledAll(boolean isAll);

        void onShowSortType(int sortType);

        void onClickCleanTask(Set<Long> fileSels, boolean isOtherSeled);
    }

    public void setClickListener(ClickItemListener selItemDelListener) {
        checkItemListener = selItemDelListener;
    }

    public void resetDefault() {
        curSortType = 0;
    }

    /**
     * Replaces the file list and preselects every file and the extra row. The first letter of each
     * name's pinyin spelling is stored on the FileInfo, and anything other than A-Z or 1-9,
     * including 0, is stored as #. The extra row's size is what totalSize leaves after the listed
     * files: 500 total with files of 120 and 80 gives 300.
     */
    public void updateCacheList(List<FileInfo> infoList, long totalSize) {
        fileSels = new HashSet<>();
        isOtherSeled = false;
        if (historyFiles == null)
            historyFiles = new ArrayList<>();
        else
            historyFiles.clear();
        long itemTotal = 0;
        for (FileInfo info : infoList) {
            String py = PinyinToolkit.cn2Spell(info.getName()).substring(0, 1).toUpperCase();
            if (!py.matches("[A-Z]") && !py.matches("[1-9]")) {
                py = "#";
            }
            info.setPy(py);
            itemTotal += info.getSize();
            historyFiles.add(info);
            fileSels.add(info.getId());
        }
        isOtherSeled = true;
        otherSize = totalSize - itemTotal;
        // A code of 0 keeps the current sort, so reloading keeps the chosen order until
        // resetDefault is called.
        reSort(0);
    }

    public void reSort(int mSortType) {
        // 再次选同一排序项时切换升序/降序
        if (mSortType != 0) {
            // The tens part matches when the current code belongs to the same sort in either
            // direction; then only the units digit toggles and the tens part stays. Example:
            // picking 10 twice gives 11, picking it again gives 10; from 11, picking 20 gives a
            // tens part of 10, not 20, so the code becomes 20.
            if (curSortType / 10 * 10 == mSortType) {
                curSortType = curSortType / 10 * 10 + (curSortType % 10 + 1) % 2;
            } else
                curSortType = mSortType;
        }
        if (sortedData == null)
            sortedData = new ArrayList<>();
        else
            sortedData.clear();
        if (historyFiles != null && !historyFiles.isEmpty()) {
            Collections.sort(historyFiles, new CacheFileComparator(curSortType));
            for (FileInfo info : historyFiles) {
                sortedData.add(new TypeData(TYPE_NOR, info));
            }
        }
        sortedData.add(new TypeData(TYPE_OTHER, otherSize));
        // Empty is always false because the extra row is always present; clean-able is first sent
        // as false and then set from the real selection by callCleanAble.
        if (checkItemListener != null) {
            checkItemListener.onShowEmpty(false);
            checkItemListener.onShowCleanAble(false);
            checkItemListener.onShowSortType(curSortType);
        }
        callCleanAble();
        notifyDataSetChanged();
    }

    /**
     * Toggles between all and none: when every file and the extra row are selected it clears
     * everything, otherwise it selects everything. The size test relies on the one extra row: with
     * 3 files, 3 selected ids plus isOtherSeled means all are selected.
     */
    public void selAll() {
        if (fileSels.size() + 1 == sortedData.size() && isOtherSeled) {
            fileSels.clear();
            isOtherSeled = false;
            notifyDataSetChanged();
        } else {
            for (FileInfo info : historyFiles)
                fileSels.add(info.getId());
            isOtherSeled = true;
            notifyDataSetChanged();
        }
        callCleanAble();
    }

    /**
     * The listener receives the adapter's own set object, not a copy.
     */
    public void clickClean() {
        if (checkItemListener != null) {
            checkItemListener.onClickCleanTask(fileSels, isOtherSeled);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both row types share one layout and holder; bindHolder branches on the row type.
        if (viewType == TYPE_NOR) {
            return new View1Holder(mLayoutInflater.inflate(R.layout.view_item_cache, parent, false));
        } else if (viewType == TYPE_OTHER) {
            return new View1Holder(mLayoutInflater.inflate(R.layout.view_item_cache, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bindHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        TypeData typeDate = sortedData.get(position);
        return typeDate.getType();
    }

    @Override
    public int getItemCount() {
        return sortedData.size();
    }

    /**
     * Row type plus data: a FileInfo for TYPE_NOR rows, or the other size as a Long for the
     * TYPE_OTHER row.
     */
    class TypeData {
        int type;
        Object object;

        public TypeData(int type, Object object) {
            this.type = type;
            this.object = object;
        }

        public int getType() {
            return type;
        }

        public Object getObject() {
            return object;
        }
    }

    abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);
    }

    public class View1Holder extends BaseHolder {
        private LinearLayout ll;
        private View cutTop, cutBottom;
        private ImageView ivSel;
        private TextView tvName, tvTime, tvSize;

        public View1Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            cutTop = itemView.findViewById(R.id.cuttop);
            cutBottom = itemView.findViewById(R.id.cutbottom);
            ivSel = (ImageView) itemView.findViewById(R.id.ivsel);
            tvName = (TextView) itemView.findViewById(R.id.tv1);
            tvTime = (TextView) itemView.findViewById(R.id.tv2);
            tvSize = (TextView) itemView.findViewById(R.id.tv3);
        }

        @Override
        public void bindHolder(int position) {
            TypeData typeData = sortedData.get(position);
            int type = typeData.getType();
            // Extra row: a divider above, no time, size taken from otherSize. Its click flips
            // isOtherSeled and redraws only this icon, so no list refresh is needed.
            if (type == TYPE_OTHER) {
                cutTop.setVisibility(View.VISIBLE);
                cutBottom.setVisibility(View.GONE);
                tvName.setText(R.string.setcache_7);
                tvTime.setVisibility(View.GONE);
                tvSize.setText(FileUtil.formetSize(otherSize));
                ivSel.setImageResource(isOtherSeled ? R.drawable.icon_contacter_choiced : R.drawable.icon_contacter_unchoice);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isOtherSeled = !isOtherSeled;
                        ivSel.setImageResource(isOtherSeled ? R.drawable.icon_contacter_choiced : R.drawable.icon_contacter_unchoice);
                        callCleanAble();
                    }
                });
            } else {
                Object object = typeData.getObject();
                if (object instanceof FileInfo) {
                    // The top divider shows only on the first row, and the bottom one on every
                    // file row except the last file, because the last position holds the extra
                    // row. With 3 files (4 rows), positions 0 and 1 get it and position 2 does
                    // not.
                    cutTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    cutBottom.setVisibility(position <= getItemCount() - 3 ? View.VISIBLE : View.GONE);
                    tvTime.setVisibility(View.VISIBLE);
                    FileInfo info = (FileInfo) object;
                    ivSel.setImageResource(fileSels.contains(info.getId()) ? R.drawable.icon_contacter_choiced : R.drawable.icon_contacter_unchoice);
                    tvName.setText(info.getName() + "." + FileUtil.parseFormat(info.getPath()));
                    // getTime is used as epoch milliseconds and shown in the 24-hour pattern of
                    // sdformat24.
                    tvTime.setText(sdformat24.format(new Date(info.getTime())));
                    tvSize.setText(FileUtil.formetSize(info.getSize()));
                    // The id is stored in the tag as a boxed Long and unboxed on click, so a
                    // recycled view acts on the file it currently shows.
                    ll.setTag(info.getId());
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long id = (long) view.getTag();
                            if (fileSels.contains(id)) {
                                fileSels.remove(id);
                            } else
                                fileSels.add(id);
                            ivSel.setImageResource(fileSels.contains(id) ? R.drawable.icon_contacter_choiced : R.drawable.icon_contacter_unchoice);
                            callCleanAble();
                        }
                    });
                }
            }

        }
    }

    /**
     * Cleaning is possible when any file or the extra row is selected. Everything counts as
     * selected when the set holds one id per file row and the extra row is selected, by the same
     * size + 1 test that selAll uses.
     */
    private void callCleanAble() {
        if (checkItemListener == null)
            return;
        if ((fileSels != null && !fileSels.isEmpty()) || isOtherSeled) {
            checkItemListener.onShowCleanAble(true);
        } else
            checkItemListener.onShowCleanAble(false);
        if (fileSels.size() + 1 == sortedData.size() && isOtherSeled) {
            checkItemListener.onSeledAll(true);
        } else
            checkItemListener.onSeledAll(false);
    }
}
