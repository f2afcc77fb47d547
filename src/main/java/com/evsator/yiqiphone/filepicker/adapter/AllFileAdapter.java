/*
 * Rows of the file picker, on the cache list's row layout: the name, the modification time and,
 * for files, the size and a check mark that shows the selection. A tap on a row reports its
 * position to the OnFileItemClickListener.
 */
package com.evsator.yiqiphone.filepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.filepicker.FileSelectFilter;
import com.evsator.yiqiphone.filepicker.model.FileEntity;
import com.prirozo.conference.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Turns each FileEntity of the current list into one row; the list is read again on every bind and
 * count, so a list handed to updateListData is what the rows bound after that show.
 */
public class AllFileAdapter extends RecyclerView.Adapter<AllFileAdapter.FileHolder> {
    private final LayoutInflater mInflater;
    /**
     * May be null, which getItemCount turns into zero rows; updateListData replaces it as a whole.
     */
    private List<FileEntity> mListData;
    private OnFileItemClickListener onItemClickListener;
    /**
     * Shared by every row; times show to the minute, so seconds are dropped.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public AllFileAdapter(Context context, List<FileEntity> listData, FileSelectFilter filter) {
        this.mInflater = LayoutInflater.from(context);
        this.mListData = listData;
    }

    public void setOnItemClickListener(OnFileItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void updateListData(List<FileEntity> listData) {
        this.mListData = listData;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Folders and files share the view_item_cache layout, so viewType plays no part.
        return new FileHolder(mInflater.inflate(R.layout.view_item_cache, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        FileEntity entity = mListData.get(position);
        // The divider views of that layout are hidden on every row.
        holder.cutTop.setVisibility(View.GONE);
        holder.cutBottom.setVisibility(View.GONE);
        holder.tvName.setText(entity.getFile().getName());
        holder.tvTime.setText(timeFormat.format(new Date(entity.getFile().lastModified())));
        if (entity.getFile().isDirectory()) {
            holder.tvSize.setText("");
            // INVISIBLE rather than GONE keeps the check mark's space, so folder names line up
            // with file names.
            holder.ivSel.setVisibility(View.INVISIBLE);
        } else {
            holder.tvSize.setText(FileUtil.formetSize(entity.getFile().length()));
            holder.ivSel.setVisibility(View.VISIBLE);
            // The mark follows entity.isSelected(), so a change of selection shows once the row is
            // bound again.
            holder.ivSel.setImageResource(entity.isSelected() ? R.drawable.icon_contacter_choiced : R.drawable.icon_contacter_unchoice);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind, because rows
                // can move after binding; NO_POSITION, as for a row being removed, sends no
                // callback.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.click(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    /**
     * Finds the row's views once, when the row is created, so binding only sets their content.
     */
    static class FileHolder extends RecyclerView.ViewHolder {
        final View cutTop, cutBottom;
        final ImageView ivSel;
        final TextView tvName, tvTime, tvSize;

        FileHolder(View itemView) {
            super(itemView);
            cutTop = itemView.findViewById(R.id.cuttop);
            cutBottom = itemView.findViewById(R.id.cutbottom);
            ivSel = (ImageView) itemView.findViewById(R.id.ivsel);
            tvName = (TextView) itemView.findViewById(R.id.tv1);
            tvTime = (TextView) itemView.findViewById(R.id.tv2);
            tvSize = (TextView) itemView.findViewById(R.id.tv3);
        }
    }
}
