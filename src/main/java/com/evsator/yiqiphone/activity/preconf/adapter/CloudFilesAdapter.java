/*
 * Lists cloud files with a type icon, the owner, and a time-and-size line, and forwards taps to an
 * OnSelectListener. The list is a private copy: the constructor copies every given entry.
 * updateData replaces the contents and, when the xlsx filter is on, keeps only files whose type is
 * exactly "xlsx". The same filter flag chooses which listener method a tap calls, so it decides
 * both what is shown and how a selection is handled.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudFilesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CloudFileDetail> filesList;
    private OnSelectListener onSelectListener;

    private boolean isFiltXlsx = false;     //是否过滤xlsx格式文件


    /**
     * The filter is off here, so the initial list is copied unfiltered, and a null or empty list
     * gives an empty adapter.
     */
    public CloudFilesAdapter(Context mContext, List<CloudFileDetail> lstFiles) {
        this.mContext = mContext;
        filesList = new ArrayList<CloudFileDetail>();
        isFiltXlsx = false;

        if (lstFiles != null && !lstFiles.isEmpty()) {
            for (CloudFileDetail detail : lstFiles) {
                filesList.add(detail);
            }
        }
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Does not refresh the list. The new flag applies to the next updateData, and to doSelect
     * immediately.
     */
    public void setFiltXlsx(boolean bFiltXlsx) {
        this.isFiltXlsx = bFiltXlsx;
    }


    /**
     * Returns how many files remain after filtering. For example, three files of types xlsx, pdf
     * and xlsx give 3 with the filter off and 2 with it on. The comparison is case-sensitive, so a
     * type of "XLSX" is dropped. A null list clears the adapter.
     */
    public int updateData(List<CloudFileDetail> nodes) {
        if (filesList == null) {
            filesList = new ArrayList<CloudFileDetail>();
        } else {
            filesList.clear();
        }
        if (nodes != null) {
            for (CloudFileDetail detail : nodes) {
                if (!isFiltXlsx) {
                    filesList.add(detail);
                } else {
                    if ("xlsx".equals(detail.getFileType())) {
                        filesList.add(detail);
                    }
                }
            }
        }
        super.notifyDataSetChanged();

        return filesList.size();
    }

    @Override
    public int getCount() {
        return filesList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public CloudFileDetail getItem(int position) {
        return filesList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_file, null);
            vh = new ViewHolder();

            vh.ll = convertView.findViewById(R.id.ll);
            vh.ivIcon = convertView.findViewById(R.id.iv);
            vh.tvName = convertView.findViewById(R.id.tv1);
            vh.tvOwer = convertView.findViewById(R.id.tv2);
            vh.tvDes = convertView.findViewById(R.id.tv3);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        CloudFileDetail fileDetail = getItem(position);
        // Joins the name and type with a dot, so "report" and "pdf" give "report.pdf".
        vh.tvName.setText(fileDetail.getName() + "." + fileDetail.getFileType());
        vh.tvOwer.setText(fileDetail.getCemUser().nickName);
        vh.tvDes.setText(fileDetail.getModifyTime() + " . " + FileUtil.formetSize(fileDetail.getSize()));
        // Icons are chosen by exact lowercase type strings. Any other type, including upper-case
        // variants, falls back to the default icon.
        if ("svlx".equals(fileDetail.getFileType()) || "svl".equals(fileDetail.getFileType())) {
            vh.ivIcon.setImageResource(R.drawable.icon_file_3d);
        } else if ("doc".equals(fileDetail.getFileType()) || "docx".equals(fileDetail.getFileType())) {
            vh.ivIcon.setImageResource(R.drawable.icon_file_word);
        } else if ("xls".equals(fileDetail.getFileType()) || "xlsx".equals(fileDetail.getFileType())) {
            vh.ivIcon.setImageResource(R.drawable.icon_file_excel);
        } else if ("ppt".equals(fileDetail.getFileType()) || "pptx".equals(fileDetail.getFileType())) {
            vh.ivIcon.setImageResource(R.drawable.icon_file_ppt);
        } else if ("pdf".equals(fileDetail.getFileType())) {
            vh.ivIcon.setImageResource(R.drawable.icon_file_pdf);
        } else if ("txt".equals(fileDetail.getFileType())) {
            vh.ivIcon.setImageResource(R.drawable.icon_file_txt);
        } else if ("jpg".equals(fileDetail.getFileType()) || "png".equals(fileDetail.getFileType())) {
            vh.ivIcon.setImageResource(R.drawable.icon_file_img);
        } else if ("mp4".equals(fileDetail.getFileType()) || "mov".equals(fileDetail.getFileType()) || "avi".equals(fileDetail.getFileType())) {
            vh.ivIcon.setImageResource(R.drawable.icon_file_video);
        } else {
            vh.ivIcon.setImageResource(R.drawable.icon_file_default);
        }

        // The tapped file is read back from the tag set on this bind, so a recycled row selects
        // the file it now shows.
        vh.ll.setTag(fileDetail);
        vh.ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSelect((CloudFileDetail) v.getTag());
            }
        });

        return convertView;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Does nothing without a listener. With the xlsx filter on, the tap goes to doSelectLs,
     * otherwise to doSelect.
     */
    public void doSelect(CloudFileDetail node) {
        if (onSelectListener != null) {
            if (isFiltXlsx) {
                onSelectListener.doSelectLs(node);
            } else {
                onSelectListener.doSelect(node);
            }
        }
    }

    public interface OnSelectListener {
        void doSelect(CloudFileDetail node);

        void doSelectLs(CloudFileDetail node);
    }

    private class ViewHolder {
        LinearLayout ll;
        ImageView ivIcon;
        TextView tvName;
        TextView tvOwer;
        TextView tvDes;

    }
}
