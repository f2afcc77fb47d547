/*
 * Lists the user's companies in a ListView, one row per ResCompanyInfo.Company, marking the chosen
 * company and loading its logo from the server. updateData replaces the list and stores the server
 * URL used as the logo prefix, and getView recycles rows through a ViewHolder kept in the view's
 * tag. A tap on an unchosen row passes the company id to OnSelectListener through doSelect, and
 * the actual switch is left to the caller.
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
import com.evsator.yiqiphone.util.RoundedRectBitmapDisplayer2;
import com.evsator.yiqiphone.view.CompanyTextView;
import com.prirozo.conference.http.bean.ResCompanyInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业 列表适配器
 */
public class CompanyTabAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ResCompanyInfo.Company> companyList;

    private String serverUrl;

    public CompanyTabAdapter(Context context) {
        this.mContext = context;
        this.companyList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    private OnSelectListener onSelectListener;

    /**
     * Copies the list entries into the adapter's own list, so a null list shows no rows. srvUrl is
     * stored even when the list is null and prefixes every logo path.
     */
    public void updateData(List<ResCompanyInfo.Company> list, String srvUrl) {
        this.serverUrl = srvUrl;
        if (companyList == null) {
            companyList = new ArrayList<>();
        } else {
            companyList.clear();
        }
        if (list != null) {
            companyList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companyList.size();
    }

    @Override
    public ResCompanyInfo.Company getItem(int position) {
        return companyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different company after updateData
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with a null parent skips the parent's layout params. Recycled views reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_company, null);
            holder = new ViewHolder();
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tvName = (CompanyTextView) convertView.findViewById(R.id.tv_name);
            holder.tvVip = (TextView) convertView.findViewById(R.id.tv_vip);
            holder.ivSel = (ImageView) convertView.findViewById(R.id.iv_sel);
            holder.ivExpire = (ImageView) convertView.findViewById(R.id.iv_expire);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResCompanyInfo.Company company = getItem(position);

        // Chosen and unchosen rows differ only in name colour. The default logo is reset in both
        // branches, so a recycled row does not keep another company's logo when no logo path is
        // set.
        if (company.isChosed == 1) {
            //选中状态
            holder.ivLogo.setImageResource(R.drawable.icon_contacter_company);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.norm_blue_1));
            // The second argument tells CompanyTextView whether vip equals 1.
            holder.tvName.setText(company.name,company.vip==1?true:false);
            holder.ivExpire.setVisibility(View.GONE);
        } else {
            holder.ivLogo.setImageResource(R.drawable.icon_contacter_company);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.norm_txt_2));
            holder.tvName.setText(company.name, company.vip == 1);
            holder.ivExpire.setVisibility(View.GONE);
        }
        if (company.isChosed == 1) {
            holder.ivSel.setVisibility(View.VISIBLE);
        } else {
            holder.ivSel.setVisibility(View.INVISIBLE);
        }

        // Only a non-empty path starts a load, with the URL built by plain concatenation of
        // serverUrl and the path. Otherwise the default icon set above stays.
        if (company.logoFilePath != null && !company.logoFilePath.equals("")) {
            imageLoader.displayImage(serverUrl + company.logoFilePath, holder.ivLogo, RoundedRectBitmapDisplayer2.getDisplayImageOptions(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_8)));
        }

        // The company id is stored on the row and cast back to String on click, so the id field
        // must hold a String.
        holder.ll.setTag(company.id);
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row state is read from the views rather than the data. A visible select mark
                // or expire icon stops the tap before doSelect is reached.
                View ivSel = v.findViewById(R.id.iv_sel);
                View ivExp = ((View) (v.getParent())).findViewById(R.id.iv_expire);
                if (ivSel.getVisibility() == View.VISIBLE) {
                    //已经被选中了
                    return;
                }
                if (ivExp.getVisibility() == View.VISIBLE) {
                    //已经过期了
                    return;
                }
                doSelect((String) v.getTag());
            }
        });

        return convertView;
    }


    private class ViewHolder {

        View line;

        LinearLayout ll;

        ImageView ivLogo, ivSel, ivExpire;

        CompanyTextView tvName;

        TextView tvVip;

    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Forwards to the listener if one is set; the selection is dropped otherwise.
     */
    public void doSelect(String uid) {
        if (onSelectListener != null) {
            onSelectListener.doSelect(uid);
        }
    }

    public interface OnSelectListener {
        public void doSelect(String uid);
    }
}
