/*
 * Shows a list of file-upload tasks in a RecyclerView, one row per FileUpInfo, with an icon, name,
 * size, progress bar, status text and one of three action buttons. updateFileList copies the given
 * list into the adapter's own list, tells ClickItemListener whether the list is empty and whether
 * any task has a state above 2, clears the task-position map and redraws. While rows are bound,
 * each task in state 2 records its adapter position in taskPositions, so getTaskPosition can map a
 * task id back to a row. Button taps read the row's task id from the view tag and pass it to the
 * listener.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.fileupload.FileUpInfo;
import com.evsator.yiqiphone.fileupload.FileUpTool;
import com.prirozo.conference.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, and onCreateViewHolder
     * inflates a row only for this value.
     */
    public static final int TYPE_NOR = 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<FileUpInfo> fileUpInfos;
    private ClickItemListener checkItemListener;
    /**
     * Maps a task id to the adapter position where that task was last bound while in state 2. It
     * is filled only from bindHolder and emptied on every data change, so positions from an old
     * list are never returned.
     */
    private Map<Long, Integer> taskPositions;

    public FileUpAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        fileUpInfos = new ArrayList<>();
        taskPositions = new HashMap<>();
    }

    public void setClickListener(ClickItemListener listener) {
        checkItemListener = listener;
    }

    /**
     * 更新文件列表数据
     */
    public void updateFileList(List<FileUpInfo> fileUpInfos) {
        // Entries are copied into the adapter's own list rather than keeping the caller's
        // reference, so later changes to the caller's list don't alter what is shown until the
        // next call.
        if (this.fileUpInfos == null) {
            this.fileUpInfos = new ArrayList<>();
        } else {
            this.fileUpInfos.clear();
        }
        boolean anyCleanAble = false;
        if (fileUpInfos != null) {
            for (FileUpInfo info : fileUpInfos) {
                // anyCleanAble turns true at the first entry whose state is greater than 2, such
                // as 9, 20 or 21; a list holding only states 0, 1 and 2 leaves it false. Every
                // entry is still copied after the flag is set.
                if (!anyCleanAble && info.getState() > 2) {
                    anyCleanAble = true;
                }
                this.fileUpInfos.add(info);
            }
        }
        // The callbacks run before notifyDataSetChanged and only when a listener is set. A null
        // input list reports empty and not cleanable.
        if (checkItemListener != null) {
            checkItemListener.onShowEmpty(this.fileUpInfos.isEmpty());
            checkItemListener.onShowCleanAble(anyCleanAble);
        }
        // Positions recorded for the old list no longer match the new rows; the map refills as
        // rows in state 2 are bound again.
        cleanTaskMap();
        notifyDataSetChanged();
    }

    /**
     * 请空数据
     */
    public void releaseData() {
        // Only the list and the map are reset here: no listener callbacks are made, so the empty
        // and clean hints keep their last values.
        this.fileUpInfos = new ArrayList<>();
        cleanTaskMap();
        notifyDataSetChanged();
    }

    /**
     * Returns the recorded row for a task id, or -1. A missing id makes get return null, unboxing
     * that null to int throws, and the catch turns it into -1.
     */
    public int getTaskPosition(long taskId) {
        if (taskPositions != null) {
            try {
                return taskPositions.get(taskId);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    private void cleanTaskMap() {
        synchronized (taskPositions) {
            if (taskPositions == null) {
                taskPositions = new HashMap<>();
            } else {
                taskPositions.clear();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_NOR) {
            return new View1Holder(mLayoutInflater.inflate(R.layout.view_item_fileup, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bindHolder(position);
    }

    @Override
    public int getItemCount() {
        return fileUpInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NOR;
    }

    abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);
    }

    public class View1Holder extends BaseHolder {

        private LinearLayout ll;

        private ImageView ivIcon;
        private ImageView ivCancel;
        private ImageView ivRepeat;
        private ImageView ivClean;
        private TextView tvName;
        private TextView tvSize;
        private TextView tvState;
        private ProgressBar pb;

        public View1Holder(@NonNull View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll);
            ivIcon = itemView.findViewById(R.id.iv_type);
            ivCancel = itemView.findViewById(R.id.iv_cancel);
            ivRepeat = itemView.findViewById(R.id.iv_repeat);
            ivClean = itemView.findViewById(R.id.iv_clear);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvState = itemView.findViewById(R.id.tv_state);
            pb = itemView.findViewById(R.id.pb);
        }

        @Override
        public void bindHolder(int position) {
            FileUpInfo info = fileUpInfos.get(position);

            ivIcon.setImageResource(FileUpTool.getResByType(info.getPath()));
            tvName.setText(info.getName() + FileUtil.parseFormatWithDot(info.getPath()));
            pb.setProgress(getProgress(info));
            setState(info, tvState);
            // Only an uploading task (state 2) shows current and total size joined by a slash;
            // every other state shows the total alone.
            if (info.getState() == 2) {
                tvSize.setText(FileUtil.formetSize(info.getSizeCur()) + "/" + FileUtil.formetSize(info.getSize()));
            } else {
                tvSize.setText(FileUtil.formetSize(info.getSize()));
            }
            // Button choice: states 0, 1 and 2 show cancel, states 21 and 9 show repeat, and any
            // other state, such as 20, shows clear. INVISIBLE rather than GONE keeps the space of
            // the hidden buttons, so the row layout stays the same.
            if (info.getState() == 0 || info.getState() == 1 || info.getState() == 2) {
                ivCancel.setVisibility(View.VISIBLE);
                ivRepeat.setVisibility(View.INVISIBLE);
                ivClean.setVisibility(View.INVISIBLE);
            } else if (info.getState() == 21
                    || info.getState() == 9) {
                ivCancel.setVisibility(View.INVISIBLE);
                ivRepeat.setVisibility(View.VISIBLE);
                ivClean.setVisibility(View.INVISIBLE);
            } else {
                ivCancel.setVisibility(View.INVISIBLE);
                ivRepeat.setVisibility(View.INVISIBLE);
                ivClean.setVisibility(View.VISIBLE);
            }

            // Only rows in state 2 are recorded. When a recycled row is later bound to a task in
            // another state, the old entry stays until the next cleanTaskMap.
            if (info.getState() == 2) {
                taskPositions.put(info.getTaskId(), position);
            }

            // The task id is stored in the view tag on every bind, so a recycled row reports the
            // task it currently shows. The cast to long unboxes the stored Long.
            ivCancel.setTag(info.getTaskId());
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickCancelTask((long) v.getTag());
                    }
                }
            });
            ivRepeat.setTag(info.getTaskId());
            ivRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickRepeatTask((long) v.getTag());
                    }
                }
            });
            ivClean.setTag(info.getTaskId());
            ivClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickCleanTask((long) v.getTag());
                    }
                }
            });
        }
    }

    class TypeDate {
        int type;
        Object object;

        public TypeDate(int t, Object o) {
            type = t;
            object = o;
        }

        public int getType() {
            return type;
        }

        public Object getObject() {
            return object;
        }
    }


    /**
     * Maps the state to status text and colour. State 20 appends one of two suffixes, depending on
     * whether the target company id is empty. State 21 appends a reason for error types 1 to 3 and
     * shows the bare failure text otherwise. Any unknown state clears the text but keeps whatever
     * colour the recycled view had.
     */
    private void setState(FileUpInfo fileUpInfo, TextView mTextView) {
        if (fileUpInfo.getState() == 0) {
            //等待
            mTextView.setText(R.string.fileup_3_0);
            mTextView.setTextColor(mContext.getResources().getColor(R.color.norm_txt_4));
        } else if (fileUpInfo.getState() == 1) {
            //暂停
            mTextView.setText(R.string.fileup_3_5);
            mTextView.setTextColor(mContext.getResources().getColor(R.color.norm_txt_4));
        } else if (fileUpInfo.getState() == 2) {
            //上传中
            mTextView.setText("0K/s");
            mTextView.setTextColor(mContext.getResources().getColor(R.color.norm_txt_4));
        } else if (fileUpInfo.getState() == 20) {
            //上传成功
            mTextView.setText(mContext.getResources().getString(R.string.fileup_3_2) + ("".equals(fileUpInfo.getTargetCompanyId()) ? mContext.getResources().getString(R.string.fileup_3_2_1) : mContext.getResources().getString(R.string.fileup_3_2_2)));
            mTextView.setTextColor(mContext.getResources().getColor(R.color.norm_txt_4));
        } else if (fileUpInfo.getState() == 21) {
            //上传失败
            String errorStr = mContext.getResources().getString(R.string.fileup_3_3);
            if (fileUpInfo.getErrType() == 1) {
                errorStr += ":" + mContext.getResources().getString(R.string.fileup_3_3_1);
            } else if (fileUpInfo.getErrType() == 2) {
                errorStr += ":" + mContext.getResources().getString(R.string.fileup_3_3_2);
            } else if (fileUpInfo.getErrType() == 3) {
                errorStr += ":" + mContext.getResources().getString(R.string.fileup_3_3_3);
            }
            mTextView.setText(errorStr);
            mTextView.setTextColor(mContext.getResources().getColor(R.color.bottombar_dis));
        } else if (fileUpInfo.getState() == 9) {
            mTextView.setText(R.string.fileup_3_4);
            mTextView.setTextColor(mContext.getResources().getColor(R.color.theme_blue_nor));
        } else {
            mTextView.setText("");
        }
    }

    /**
     * 计算进度条的进度值
     */
    private int getProgress(FileUpInfo fileUpInfo) {
        // For state 2 the percentage is sizeCur * 100 / size in long arithmetic, so large byte
        // counts can't overflow int before the division. For example, 3,000,000 of 12,000,000
        // gives 25, and fractions are truncated toward zero.
        if (fileUpInfo.getState() == 2) {
            return fileUpInfo.getSize() == 0 ? 0 : (int) (fileUpInfo.getSizeCur() * 100L / fileUpInfo.getSize());
        } else if (fileUpInfo.getState() == 20) {
            return 100;
        } else {
            return 0;
        }
    }

    /**
     * Callbacks to the hosting screen: three button actions that receive the row's task id, and
     * two display hints raised from updateFileList.
     */
    public interface ClickItemListener {
        void clickCancelTask(long taskId);

        void clickRepeatTask(long taskId);

        void clickCleanTask(long taskId);

        void onShowEmpty(boolean show);

        void onShowCleanAble(boolean cleanAble);
    }
}
