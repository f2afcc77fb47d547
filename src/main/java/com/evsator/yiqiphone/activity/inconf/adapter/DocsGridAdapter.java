/*
 * Supplies grid cells for shared conference documents, each showing a name and a thumbnail that is
 * downloaded once per file id into the app's img folder. Each thumbnail is in one of three states
 * kept in two sets: not yet requested, download requested (downingIds), and ready (fileIds, filled
 * through updateCover when the caller learns a download has finished). Tapping a cell passes its
 * document id to the OnSelectListener.
 */
package com.evsator.yiqiphone.activity.inconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.inconf.bean.DocGirdInfo;
import com.prirozo.conference.common.CommonFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 共享文档
 */
public class DocsGridAdapter extends BaseAdapter {
    /**
     * Shared ImageLoader singleton; the constructor clears both of its caches.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private List<DocGirdInfo> data;
    /**
     * File ids whose thumbnail file is ready to be shown.
     */
    private Set<Integer>      fileIds;
    /**
     * File ids whose download has started but has not yet been reported through updateCover; stops
     * the same file from being requested again on every getView.
     */
    private Set<Integer>      downingIds;
    private OnSelectListener onSelectListener;

    private LayoutInflater mInflater;

    public DocsGridAdapter(Context context, List<DocGirdInfo> pageNoteBeans){
        this.context = context;
        this.data = pageNoteBeans;
        fileIds = new HashSet<Integer>();
        downingIds = new HashSet<Integer>();
        mInflater = LayoutInflater.from(context);
        // Clearing both caches means the doc_<fileId>.png paths are read again from disk instead
        // of being served from an earlier cache entry.
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
    }

    /**
     * Swaps in the new list and forgets both sets, so each thumbnail is requested again when its
     * cell is drawn.
     */
    public void update(List<DocGirdInfo> pageNoteBeans){
        this.data = pageNoteBeans;
        fileIds.clear();
        downingIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Called once a thumbnail file is available and ignored while there is no data; the refresh
     * makes the matching cells load the file.
     */
    public void updateCover(int fileId){
        if(data == null || data.isEmpty()){
            return;
        }
        fileIds.add(fileId);
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return data.size();
    }

    @Override
    public DocGirdInfo getItem(int position){
        return data.get(position);
    }
    @Override
    public long getItemId(int position){
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.view_item_doc, null);
            holder = new ViewHolder();
            holder.rl = (RelativeLayout)convertView.findViewById(R.id.item_docgird_rl);
            holder.tvName = (TextView)convertView.findViewById(R.id.item_docgird_tv);
            holder.ivIcon = (ImageView)convertView.findViewById(R.id.item_docgird_iv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        final DocGirdInfo note = getItem(position);
        // ids -11 and -12 are special entries without a document
        if (note.getId() != -11 && note.getId() != -12) {
            holder.tvName.setText(note.getName());
            int fileId = CommonFactory.getInstance().getFileCommon().findFileIDByDocID(note.getId());
            // A file id of 0 means there is no file to fetch, so the default icon is shown.
            if (fileId != 0) {
                String imgRoot = ConferenceApplication.getConferenceApp().getSviewPath("img");
                // E.g. file id 42 gives imgRoot followed by the separator and doc_42.png.
                String imagePath = imgRoot + File.separator + "doc_" + fileId + ".png";
                // Makes sure the folder exists before a download writes into it.
                makeRootDirectory(imgRoot);
                // Ready files are displayed. The first draw of an unseen file starts its download
                // and marks it pending. Later draws while it is pending show the default icon.
                if(fileIds.contains(fileId)){
                    imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), holder.ivIcon);
                }else if(!downingIds.contains(fileId)){
                    holder.ivIcon.setImageResource(R.drawable.file_img_default);
                    CommonFactory.getInstance().getFileCommon().downLoadFile(fileId, imagePath);
                    downingIds.add(fileId);
                }else{
                    holder.ivIcon.setImageResource(R.drawable.file_img_default);
                }
            } else {
                holder.ivIcon.setImageResource(R.drawable.file_img_default);
            }
        } else {
            holder.tvName.setText(note.getName());
            imageLoader.cancelDisplayTask(holder.ivIcon);
            holder.ivIcon.setImageResource(R.drawable.file_img_default);
        }
        // The special ids are tagged too, so those cells still report clicks.
        holder.rl.setTag(note.getId());
        holder.rl.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int docId = (Integer)v.getTag();
                doSelect(docId);
            }
        });
        return convertView;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener){
        this.onSelectListener = onSelectListener;
    }

    public void doSelect(int docId){
        if(onSelectListener != null){
            onSelectListener.doSelect(docId);
        }
    }
    private static class ViewHolder{
        public ImageView ivIcon;
        public TextView tvName;
        public RelativeLayout rl;
    }

    /**
     * File.mkdir creates only the last folder, so the parent folder must already exist; any
     * exception is printed and swallowed.
     */
    public static void makeRootDirectory(String filePath)
    {
        try
        {
            File file = new File(filePath);
            if (!file.exists())
            {
                file.mkdir();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //使用户选中相应的文档
    public interface OnSelectListener{
        /**
         * Receives the document id of the tapped cell.
         */
        void doSelect(int docId);
    }

}
