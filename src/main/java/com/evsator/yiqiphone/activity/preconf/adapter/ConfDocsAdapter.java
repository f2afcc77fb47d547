/*
 * Lists conference documents from a FilesData result, showing the full file name, modify time,
 * formatted size and an icon chosen from the file type or extension. An optional xlsx-only mode,
 * set through setFiltXlsx, changes two things. On the next updateData it keeps only entries whose
 * extension is exactly "xlsx". When a row is tapped it routes the selection to doSelectLs instead
 * of doSelect on the OnSelectListener.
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
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.okhttp.client.bean.FilesData;
import com.prirozo.conference.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfDocsAdapter extends BaseAdapter {
    private Context mContext;
    private List<FileDetails> docsList;
    /**
     * Set only through setFiltXlsx; it shapes the next updateData call and every later row tap.
     */
    private boolean isFiltXlsx = false;
    private LayoutInflater mInflater;

    /**
     * Copies every entry without filtering, because the xlsx mode is always off at construction; a
     * null list leaves the adapter empty.
     */
    public ConfDocsAdapter(Context context, FilesData list) {
        this.mContext = context;
        docsList = new ArrayList<>();
        isFiltXlsx = false;
        if (list != null) {
            for (FileDetails item : list.getDataList()) {
                docsList.add(item);
            }
        }
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Changing the flag does not rebuild the current rows; call updateData again to apply the
     * filter.
     */
    public void setFiltXlsx(boolean filtXlsx) {
        this.isFiltXlsx = filtXlsx;
    }

    /**
     * Rebuilds the rows from list and returns how many were kept. For example, entries with
     * extensions doc, xlsx and pdf give 3 when filtering is off and 1 when it is on. The match is
     * case-sensitive, so "XLSX" is dropped. Unlike the constructor, list must not be null here.
     */
    public int updateData(FilesData list) {
        if (docsList == null) {
            docsList = new ArrayList<>();
        } else {
            docsList.clear();
        }
        for (FileDetails item : list.getDataList()) {
            if(!isFiltXlsx) {
                docsList.add(item);
            }else{
                if("xlsx".equals(item.getFilenameExtension())){
                    docsList.add(item);
                }
            }
        }
        this.notifyDataSetChanged();
        return docsList.size();
    }

    @Override
    public int getCount() {
        return docsList.size();
    }

    @Override
    public FileDetails getItem(int position) {
        return docsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_file, null);
            holder = new ViewHolder();
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv1);
            holder.tvOwer = (TextView) convertView.findViewById(R.id.tv2);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tv3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileDetails data = getItem(position);

        // Rebuilds the displayed name by joining the base name and the extension with a dot.
        holder.tvName.setText(data.getName()+"."+data.getFilenameExtension());
        holder.tvOwer.setText(data.getModifyTime() + " .");
        holder.tvDes.setText(FileUtil.formetSize(data.getFileSize()));
        // A file type of 0 is checked first and wins over any extension. The remaining branches
        // match exact lowercase extensions, and anything unmatched gets the default icon.
        if(data.getFileType()==0){
            holder.ivIcon.setImageResource(R.drawable.icon_file_svlx);
        }else if("doc".equals(data.getFilenameExtension())||"docx".equals(data.getFilenameExtension())){
            holder.ivIcon.setImageResource(R.drawable.icon_file_word);
        }else if("xls".equals(data.getFilenameExtension())||"xlsx".equals(data.getFilenameExtension())){
            holder.ivIcon.setImageResource(R.drawable.icon_file_excel);
        }else if("ppt".equals(data.getFilenameExtension())||"pptx".equals(data.getFilenameExtension())){
            holder.ivIcon.setImageResource(R.drawable.icon_file_ppt);
        }else if("pdf".equals(data.getFilenameExtension())){
            holder.ivIcon.setImageResource(R.drawable.icon_file_pdf);
        }else if("txt".equals(data.getFilenameExtension())){
            holder.ivIcon.setImageResource(R.drawable.icon_file_txt);
        }else if("jpg".equals(data.getFilenameExtension())||"png".equals(data.getFilenameExtension())){
            holder.ivIcon.setImageResource(R.drawable.icon_file_img);
        }else if("mp4".equals(data.getFilenameExtension())||"mov".equals(data.getFilenameExtension())||
                "avi".equals(data.getFilenameExtension())){
            holder.ivIcon.setImageResource(R.drawable.icon_file_video);
        }else{
            holder.ivIcon.setImageResource(R.drawable.icon_file_default);
        }

        // The bound FileDetails is stored on the row container, so the click handler reads the
        // item that is currently bound even after the row is recycled.
        holder.ll.setTag(data);
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSelect((FileDetails) view.getTag());
            }
        });
        return convertView;
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Chooses the callback from the filter flag at click time, not at bind time. Without a
     * listener the tap is ignored.
     */
    public void doSelect(FileDetails details) {
        if (onSelectListener != null) {
            if(isFiltXlsx){
                onSelectListener.doSelectLs(details);
            }else{
                onSelectListener.doSelect(details);
            }
        }
    }

    public interface OnSelectListener {
        void doSelect(FileDetails details);
        void doSelectLs(FileDetails details);
    }

    private class ViewHolder {
        LinearLayout ll;
        ImageView ivIcon;
        TextView tvName, tvOwer, tvDes;
    }
}
