/*
 * Feeds a RecyclerView with one of two file lists, a personal list of FileDetails and a company
 * list of CloudFileDetail, chosen by the isPerson tab flag. Callers push data with updatePerson or
 * updateCompany, and they switch the tab, the filter mode or the keyword. Every path ends in
 * updatePersonData or updateCompanyData, which rebuild curShowData as TypeDate wrappers that tag
 * each row TYPE_PRI or TYPE_PUB. getItemViewType reads that tag so onCreateViewHolder picks
 * View2Holder or View3Holder, and the holders read their file back from curShowData at bind time.
 * Each rebuild reports through ClickItemListener.onShowEmpty whether anything is shown, and row
 * taps go back through the same listener.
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

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * True selects the personal list. Only the rebuild method that matches this flag touches
     * curShowData; the other returns at once.
     */
    private boolean isPerson = true;

    /**
     * When true, rows are limited to names containing keyWord. When false, the whole list of the
     * current tab is shown.
     */
    private boolean isFilter = false;

    /**
     * Kept lower-cased by updateFilter. It is not cleared by changeTabState, changeFiltState or
     * releaseData, so turning filtering back on reuses the last keyword until updateFilter is
     * called again.
     */
    private String keyWord = "";

    //被当前调用的接口
    private ClickItemListener checkItemListener;
    //当前展示的数据   数据的类型   数据的真实值
    private List<TypeDate> curShowData;
    //个人文件
    private List<FileDetails> personList;
    //企业文件
    private List<CloudFileDetail> companyList;
    //我是否是管理员
    private boolean isAdmin = false;
    //我的uid
    private int myUid = 0;

    /**
     * Row tags stored in TypeDate and returned as view types. TYPE_PUB marks a company
     * CloudFileDetail row bound by View3Holder, and TYPE_PRI marks a personal FileDetails row
     * bound by View2Holder.
     */
    public static final int TYPE_PUB = 2;
    public static final int TYPE_PRI = 3;

    /**
     * All lists start empty, so getItemCount is 0 and no rebuild is needed before the first update
     * call.
     */
    public CloudFilterAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.curShowData = new ArrayList<>();
        this.personList = new ArrayList<>();
        this.companyList = new ArrayList<>();
    }

    /**
     * Sets both flags without rebuilding or notifying. The change shows only after a later call
     * that reaches a rebuild method.
     */
    public void initBaseDept(boolean isPerson, boolean isFilter) {
        this.isFilter = isFilter;
        this.isPerson = isPerson;
    }

    public void setClickListener(ClickItemListener clickListener) {
        this.checkItemListener = clickListener;
    }

    /**
     * Switching tabs always leaves filter mode, then rebuilds from the newly chosen list.
     */
    public void changeTabState(boolean isPerson) {
        this.isPerson = isPerson;
        this.isFilter = false;
        updateCurShow();
    }

    public void changeFiltState(boolean isFilter) {
        this.isFilter = isFilter;
        updateCurShow();
    }

    /**
     * Ignored unless filter mode is on, so the keyword must be set after changeFiltState(true).
     * The text is lower-cased here so that matching in the rebuild methods ignores case.
     */
    public void updateFilter(String filterText) {
        if (!isFilter) {
            return;
        }
        this.keyWord = filterText.toLowerCase();
        updateCurShow();
    }

    /**
     * Copies the entries into the adapter's own list, so adding to or removing from src later does
     * not change the rows. A null src leaves the personal list empty. The rebuild that follows
     * does nothing while the company tab is shown, so the data waits until changeTabState(true).
     */
    public void updatePerson(List<FileDetails> src) {
        if (this.personList == null) {
            this.personList = new ArrayList<>();
        } else {
            this.personList.clear();
        }
        if (src != null) {
            for (FileDetails fileDetails : src) {
                this.personList.add(fileDetails);
            }
        }
        updatePersonData();
    }

    /**
     * Works like updatePerson for company files, but first refreshes myUid and isAdmin from the
     * current user. With a null src those two keep their earlier values.
     */
    public void updateCompany(List<CloudFileDetail> src) {
        if (this.companyList == null) {
            this.companyList = new ArrayList<>();
        } else {
            this.companyList.clear();
        }
        if (src != null) {
            //企业文件相关属性赋值，确定权限
            myUid = CommunicateWithModel.getCurUserInfo().getUserId();
            // Role 0 on the currently chosen company counts as admin here, and View3Holder then
            // shows the more icon on every company file.
            isAdmin = (CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCurChosedCompany().role == 0) ? true : false;
            //循环赋值
            for (CloudFileDetail fileDetails : src) {
                this.companyList.add(fileDetails);
            }
        }
        updateCompanyData();
    }

    /**
     * Returns to the default personal, unfiltered state with fresh empty lists and notifies, so
     * the list shows no rows.
     */
    public void releaseData() {
        this.isFilter = false;
        this.isPerson = true;
        this.personList = new ArrayList<>();
        this.companyList = new ArrayList<>();
        this.curShowData = new ArrayList<>();
        notifyDataSetChanged();
    }

    public boolean isPerson() {
        return isPerson;
    }

    public boolean isFilting() {
        return isFilter;
    }

    /**
     * Routes to the rebuild for the active tab. Each rebuild also checks isPerson, so calling the
     * other one directly would do nothing.
     */
    private void updateCurShow() {
        if (isPerson) {
            updatePersonData();
        } else {
            updateCompanyData();
        }
    }

    /**
     * Rebuilds curShowData from personList in place. Unfiltered, every file becomes a TYPE_PRI row
     * in list order, and filtered with an empty keyword, no rows are added. Otherwise the name and
     * the extension are joined with a dot and lower-cased before the substring test. For example,
     * name Report and extension PDF give report.pdf, which the keyword rep or .pdf matches.
     */
    private void updatePersonData() {
        if (!isPerson) {
            return;
        }
        if (this.curShowData == null) {
            this.curShowData = new ArrayList<>();
        } else {
            this.curShowData.clear();
        }
        if (!this.isFilter) {
            for (FileDetails fileDetails : this.personList) {
                this.curShowData.add(new TypeDate(CloudFilterAdapter.TYPE_PRI, fileDetails));
            }
        } else {
            if (this.keyWord == null || this.keyWord.equals("")) {
                //关键字为空时不显示任何文件
            } else {
                //直接查找
                for (FileDetails fileDetails : this.personList) {
                    String name = (fileDetails.getName() + "." + fileDetails.getFilenameExtension()).toLowerCase();
                    if (name != null && !name.equals("")) {
                        if (name.contains(this.keyWord)) {
                            this.curShowData.add(new TypeDate(CloudFilterAdapter.TYPE_PRI, fileDetails));
                        }
                    }
                }
            }
        }
        // Reported before notifyDataSetChanged so the caller can show an empty state. isEmpty is
        // true both when the list has no files and when the filter matched none.
        if (checkItemListener != null) {
            checkItemListener.onShowEmpty(keyWord, this.isPerson, this.isFilter, this.curShowData.isEmpty());
        }
        notifyDataSetChanged();
    }

    /**
     * Mirror of updatePersonData for companyList. It uses the file type instead of the filename
     * extension as the suffix and tags rows TYPE_PUB.
     */
    private void updateCompanyData() {
        if (isPerson) {
            return;
        }
        if (this.curShowData == null) {
            this.curShowData = new ArrayList<>();
        } else {
            this.curShowData.clear();
        }
        if (!this.isFilter) {
            for (CloudFileDetail fileDetails : this.companyList) {
                this.curShowData.add(new TypeDate(CloudFilterAdapter.TYPE_PUB, fileDetails));
            }
        } else {
            if (this.keyWord == null || this.keyWord.equals("")) {
                //关键字为空时不显示任何文件
            } else {
                //直接查找
                for (CloudFileDetail fileDetails : this.companyList) {
                    String name = (fileDetails.getName() + "." + fileDetails.getFileType()).toLowerCase();
                    if (name != null && !name.equals("")) {
                        if (name.contains(this.keyWord)) {
                            this.curShowData.add(new TypeDate(CloudFilterAdapter.TYPE_PUB, fileDetails));
                        }
                    }
                }
            }
        }
        if (checkItemListener != null) {
            checkItemListener.onShowEmpty(keyWord, this.isPerson, this.isFilter, this.curShowData.isEmpty());
        }
        notifyDataSetChanged();
    }

    /**
     * Both row kinds share the view_item_file layout; the view type only decides which holder
     * binds it.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PRI) {
            return new View2Holder(mLayoutInflater.inflate(R.layout.view_item_file, parent, false));
        } else if (viewType == TYPE_PUB) {
            return new View3Holder(mLayoutInflater.inflate(R.layout.view_item_file, parent, false));
        }
        return null;
    }

    /**
     * The holders created above extend BaseHolder, so binding is delegated to the holder along
     * with the adapter position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bindHolder(position);
    }

    /**
     * The type comes from the TypeDate tag set during the rebuild, so it matches the file class
     * stored at that position whether filtering is on or not.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.isFilter) {
            return this.curShowData.get(position).getType();
        } else {
            return this.curShowData.get(position).getType();
        }
    }

    @Override
    public int getItemCount() {
        if (this.isFilter) {
            return this.curShowData.size();
        } else {
            return this.curShowData.size();
        }
    }

    /**
     * Implemented by the screen. clickPriFile and clickPubFile get isMore true for a tap on the
     * more icon and false for a tap on the row, and onShowEmpty follows every rebuild.
     */
    public interface ClickItemListener {

        void clickPriFile(FileDetails file, boolean isMore);

        void clickPubFile(CloudFileDetail file, boolean isMore);

        void onShowEmpty(String filterInfo, boolean isPerson, boolean isFilter, boolean isEmpty);
    }

    /**
     * An inner, non-static class, so holders can read this adapter's curShowData, isAdmin, myUid
     * and checkItemListener.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int pos);
    }

    /**
     * 显示普通企业文件
     */
    public class View3Holder extends BaseHolder {

        private LinearLayout ll;

        private ImageView ivIcon, ivMore;

        private TextView tvName, tvOwer, tvDes;

        public View3Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
            tvName = (TextView) itemView.findViewById(R.id.tv1);
            tvOwer = (TextView) itemView.findViewById(R.id.tv2);
            tvDes = (TextView) itemView.findViewById(R.id.tv3);
        }


        /**
         * Shows the name with its file type, the owner's nickname, and the modify time with the
         * size from FileUtil.formetSize. The icon is picked by comparing the type string with
         * case, so PDF in upper case, for example, gets the default icon.
         */
        @Override
        public void bindHolder(int pos) {
            CloudFileDetail fileDetails = (CloudFileDetail) curShowData.get(pos).getObject();
            tvName.setText(fileDetails.getName() + "." + fileDetails.getFileType());
            tvOwer.setText(fileDetails.getCemUser().nickName);
            tvDes.setText("　" + fileDetails.getModifyTime() + "　" + FileUtil.formetSize(fileDetails.getSize()));
            if ("svlx".equals(fileDetails.getFileType()) || "svl".equals(fileDetails.getFileType())) {
                //三维文件
                ivIcon.setImageResource(R.drawable.icon_file_svlx);
            } else if ("doc".equals(fileDetails.getFileType()) || "docx".equals(fileDetails.getFileType())) {
                //word
                ivIcon.setImageResource(R.drawable.icon_file_word);
            } else if ("xls".equals(fileDetails.getFileType()) || "xlsx".equals(fileDetails.getFileType())) {
                //exl
                ivIcon.setImageResource(R.drawable.icon_file_excel);
            } else if ("ppt".equals(fileDetails.getFileType()) || "pptx".equals(fileDetails.getFileType())) {
                //ppt
                ivIcon.setImageResource(R.drawable.icon_file_ppt);
            } else if ("pdf".equals(fileDetails.getFileType())) {
                //pdf
                ivIcon.setImageResource(R.drawable.icon_file_pdf);
            } else if ("txt".equals(fileDetails.getFileType())) {
                //txt
                ivIcon.setImageResource(R.drawable.icon_file_txt);
            } else if ("jpg".equals(fileDetails.getFileType()) || "png".equals(fileDetails.getFileType())) {
                //image
                ivIcon.setImageResource(R.drawable.icon_file_img);
            } else if ("mp4".equals(fileDetails.getFileType()) || "mov".equals(fileDetails.getFileType()) || "avi".equals(fileDetails.getFileType())) {
                //video
                ivIcon.setImageResource(R.drawable.icon_file_video);
            } else {
                //default
                ivIcon.setImageResource(R.drawable.icon_file_default);
            }

            // INVISIBLE rather than GONE keeps the row layout the same whether or not the icon
            // shows.
            if (isAdmin || myUid == fileDetails.getUserId()) {
                //如果是企业管理员 或者这个文件是我的显示更多
                ivMore.setVisibility(View.VISIBLE);
            } else {
                //我不是管理员且不是我的文件
                ivMore.setVisibility(View.INVISIBLE);
            }

            // The file is stored on the more icon so that both click handlers can read it back.
            // Listeners are set anew on each bind, so a recycled holder always reports the file
            // bound last.
            ivMore.setTag(fileDetails);
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloudFileDetail tag = (CloudFileDetail) v.getTag();
                    if (checkItemListener != null) {
                        checkItemListener.clickPubFile(tag, true);
                    }
                }
            });
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's LinearLayout searches its children for iv_more to read the same
                    // tag, so that icon must stay inside ll in the layout.
                    CloudFileDetail tag = (CloudFileDetail) v.findViewById(R.id.iv_more).getTag();
                    if (checkItemListener != null) {
                        checkItemListener.clickPubFile(tag, false);
                    }
                }
            });
        }
    }

    /**
     * 显示个人文件
     */
    public class View2Holder extends BaseHolder {

        private LinearLayout ll;

        private ImageView ivIcon, ivMore;

        private TextView tvName, tvOwer, tvDes;

        public View2Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
            tvName = (TextView) itemView.findViewById(R.id.tv1);
            tvOwer = (TextView) itemView.findViewById(R.id.tv2);
            tvDes = (TextView) itemView.findViewById(R.id.tv3);
        }

        /**
         * Personal rows leave the owner line blank. A numeric file type of 0 picks the 3D icon
         * before any extension check, and the other icons are matched by extension with case.
         */
        @Override
        public void bindHolder(int pos) {
            FileDetails fileDetails = (FileDetails) curShowData.get(pos).getObject();
            tvName.setText(fileDetails.getName() + "." + fileDetails.getFilenameExtension());
            tvOwer.setText("");
            tvDes.setText(fileDetails.getModifyTime() + "　" + FileUtil.formetSize(fileDetails.getFileSize()));
            if (fileDetails.getFileType() == 0) {
                //三维文件
                ivIcon.setImageResource(R.drawable.icon_file_3d);
            } else if ("doc".equals(fileDetails.getFilenameExtension()) || "docx".equals(fileDetails.getFilenameExtension())) {
                //word
                ivIcon.setImageResource(R.drawable.icon_file_word);
            } else if ("xls".equals(fileDetails.getFilenameExtension()) || "xlsx".equals(fileDetails.getFilenameExtension())) {
                //exl
                ivIcon.setImageResource(R.drawable.icon_file_excel);
            } else if ("ppt".equals(fileDetails.getFilenameExtension()) || "pptx".equals(fileDetails.getFilenameExtension())) {
                //ppt
                ivIcon.setImageResource(R.drawable.icon_file_ppt);
            } else if ("pdf".equals(fileDetails.getFilenameExtension())) {
                //pdf
                ivIcon.setImageResource(R.drawable.icon_file_pdf);
            } else if ("txt".equals(fileDetails.getFilenameExtension())) {
                //txt
                ivIcon.setImageResource(R.drawable.icon_file_txt);
            } else if ("jpg".equals(fileDetails.getFilenameExtension()) || "png".equals(fileDetails.getFilenameExtension())) {
                //image
                ivIcon.setImageResource(R.drawable.icon_file_img);
            } else if ("mp4".equals(fileDetails.getFilenameExtension()) || "mov".equals(fileDetails.getFilenameExtension()) || "avi".equals(fileDetails.getFilenameExtension())) {
                //video
                ivIcon.setImageResource(R.drawable.icon_file_video);
            } else {
                //default
                ivIcon.setImageResource(R.drawable.icon_file_default);
            }

            // Uses the same tag pattern as View3Holder, but this holder never changes the more
            // icon's visibility, since personal rows get no owner or admin check.
            ivMore.setTag(fileDetails);
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileDetails tag = (FileDetails) v.getTag();
                    if (checkItemListener != null) {
                        checkItemListener.clickPriFile(tag, true);
                    }
                }
            });
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileDetails tag = (FileDetails) v.findViewById(R.id.iv_more).getTag();
                    if (checkItemListener != null) {
                        checkItemListener.clickPriFile(tag, false);
                    }
                }
            });
        }
    }


    /**
     * Pairs a row tag with its file object. The holders cast the object back to FileDetails or
     * CloudFileDetail according to the tag, so the two must be set together, as the rebuild
     * methods do.
     */
    class TypeDate {

        int type;

        Object object;

        public TypeDate(int type, Object object) {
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

}
