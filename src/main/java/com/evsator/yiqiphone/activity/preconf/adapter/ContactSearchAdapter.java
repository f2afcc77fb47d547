/*
 * Backs a RecyclerView search list over one contact source at a time. An init method loads local,
 * personal or department contacts into contactData as TypeDate entries. updateFilter then copies
 * the entries whose fields contain the lowercased keyword into filterData, and filterData alone
 * drives item count, view types and binding. After each filter the CheckItemListener decides
 * through onFilterEmpty whether a footer row is appended, and updateFooterUser can later replace
 * the whole visible list with a single result row. Each holder colours the keyword inside its text
 * and sends taps back through the same listener, so that listener must be set before filtering for
 * the footer decision to be consulted.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type tags stored in each TypeDate and returned by getItemViewType. The first four mark
     * contact rows by their source. 5, 6 and 7 mark single footer-style rows: the one appended
     * after filtering, the one for a keyword with no contact, and the one for a contact passed to
     * updateFooterUser.
     */
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_DEPTPRI = 2;
    public static final int TYPE_DEPTPUB = 3;
    public static final int TYPE_LOCAL = 4;
    public static final int TYPE_FOOTER = 5;
    public static final int TYPE_FOOTER_N = 6;
    public static final int TYPE_FOOTER_Y = 7;

    /**
     * Full list from the most recent init call. It is replaced, not merged, on every init, so only
     * one source is searched at a time.
     */
    private List<TypeDate> contactData;
    /**
     * Visible subset of contactData in contactData order, plus any footer row. Every adapter
     * callback and holder indexes into this list, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<TypeDate> filterData;

    /**
     * Stored lowercased by updateFilter and starts empty, so data loaded before any search
     * produces no visible rows.
     */
    private String keyWord = "";

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private CheckItemListener checkItemListener;

    public ContactSearchAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        contactData = new ArrayList<>();
        filterData = new ArrayList<>();
    }

    /**
     * Returns the adapter to its starting state. The keyword is cleared as well, so a later init
     * call shows nothing until updateFilter receives text.
     */
    public void releaseData() {
        keyWord = "";
        if (contactData != null) {
            contactData.clear();
        }
        if (filterData != null) {
            filterData.clear();
        }
        notifyDataSetChanged();
    }

    public void setClickListener(CheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }

    /**
     * Rebuilds filterData from contactData for the given keyword. Each entry is added at most
     * once, because every match continues straight to the next entry. Example: keyword "Li"
     * becomes "li", and a person with nick "Alice" is added on the nick alone, without checking
     * phone or remark.
     */
    public void updateFilter(String keyWord) {
        // Lowercasing once here means the comparisons below and the highlighting in the holders
        // all use the same text.
        this.keyWord = keyWord.toLowerCase();

        if (filterData == null) {
            filterData = new ArrayList<>();
        } else {
            filterData.clear();
        }

        // 关键词为空不显示任何列表数据
        if (this.keyWord == null || this.keyWord.equals("")) {
            // The listener is still told the result is empty, but its return value is not read
            // here, so no footer row can appear for an empty keyword.
            if (checkItemListener != null) {
                checkItemListener.onFilterEmpty(this.keyWord, true);
            }
            notifyDataSetChanged();
            return;
        }

        // 依次判断列表数据是否符合搜索关键词
        for (TypeDate item : contactData) {
            // Which fields are searched depends on the entry's type tag, and the cast follows the
            // payload class that tag implies.
            if (item.type == TYPE_PERSON) {
                ContactSortModel object = (ContactSortModel) item.getObject();
                // 查询个人云录昵称
                String nick = object.getNickName();
                if (nick != null && !nick.equals("") && nick.toLowerCase().contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
                // 查询个人云录手机号
                String phone = object.getPhone();
                // Phone numbers are compared as stored, without lowercasing, against the
                // lowercased keyword.
                if (phone != null && !phone.equals("") && phone.contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
                // 查询姓名备注
                String remark = object.getRemark();
                if (remark != null && !remark.equals("") && remark.toLowerCase().contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
            } else if (item.type == TYPE_DEPTPRI) {
                // Private department contacts are searched on the same three fields as personal
                // ones.
                ContactSortModel object = (ContactSortModel) item.getObject();
                // 查询个人云录昵称
                String nick = object.getNickName();
                if (nick != null && !nick.equals("") && nick.toLowerCase().contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
                // 查询个人云录手机号
                String phone = object.getPhone();
                if (phone != null && !phone.equals("") && phone.contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
                // 查询姓名备注
                String remark = object.getRemark();
                if (remark != null && !remark.equals("") && remark.toLowerCase().contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
            } else if (item.type == TYPE_DEPTPUB) {
                // Public department users match on nick, duty, or the department name written onto
                // them by eachUserInDept.
                DeptUser object = (DeptUser) item.getObject();
                // 查询组织员工
                String nick = object.getNickName();
                if (nick != null && !nick.equals("") && nick.toLowerCase().contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
                String duty = object.getDuty();
                if (duty != null && !duty.equals("") && duty.toLowerCase().contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
                String dept = object.getDeptName();
                if (dept != null && !dept.equals("") && dept.toLowerCase().contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
            } else if (item.type == TYPE_LOCAL) {
                ContactSortModel object = (ContactSortModel) item.getObject();
                // 查询本地姓名
                String localName = object.getLocalName();
                if (localName != null && !localName.equals("") && localName.toLowerCase().contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
                // 查询本地手机号
                String localPhone = object.getPhone();
                if (localPhone != null && !localPhone.equals("") && localPhone.contains(this.keyWord)) {
                    filterData.add(item);
                    continue;
                }
            }
        }

        // 由监听器决定是否追加搜索尾项
        boolean isPhone = false;
        if (checkItemListener != null) {
            // The listener's answer decides the footer. When it returns true, the TYPE_FOOTER row
            // carrying the keyword goes after any matches, so it can sit below real results.
            isPhone = checkItemListener.onFilterEmpty(this.keyWord, filterData.isEmpty());
        }
        if (isPhone) {
            filterData.add(new TypeDate(TYPE_FOOTER, this.keyWord));
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the whole visible list with one result row, discarding any matches from
     * updateFilter. With no contact, a TYPE_FOOTER_N row is shown only when the current keyword is
     * a 1 followed by exactly ten digits: "12345678901" passes, while "1234567" leaves the list
     * unchanged.
     */
    public void updateFooterUser(String phone, ContactSortModel contact) {
        if (contact == null) {
            if (StringUtil.checkInput(keyWord, "^1\\d{10}$")) {
                if (filterData == null) {
                    filterData = new ArrayList<>();
                } else {
                    filterData.clear();
                }
                filterData.add(new TypeDate(TYPE_FOOTER_N, keyWord));
                notifyDataSetChanged();
            }
        } else {
            if (phone != null && !phone.equals("")) {
                // Comparing phone with the current keyword drops a result for a keyword the user
                // has since replaced, so a late reply cannot overwrite newer results.
                if (keyWord != null && !keyWord.equals("") && phone.equals(keyWord)) {
                    if (filterData == null) {
                        filterData = new ArrayList<>();
                    } else {
                        filterData.clear();
                    }
                    filterData.add(new TypeDate(TYPE_FOOTER_Y, contact));
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Loads device-local contacts as TYPE_LOCAL entries, replacing any earlier source, then
     * reapplies the current keyword so the visible list updates at once. A null list leaves
     * contactData empty.
     */
    public void initLocalData(List<ContactSortModel> models) {
        if (contactData == null) {
            contactData = new ArrayList<>();
        } else {
            contactData.clear();
        }

        if (models != null) {
            for (ContactSortModel model : models) {
                contactData.add(new TypeDate(TYPE_LOCAL, model));
            }
        }

        updateFilter(keyWord);
    }

    /**
     * Same replace-then-refilter sequence as initLocalData. Each model is tagged TYPE_PERSON, so
     * its row binds through View1Holder and taps reach clickPersonUser.
     */
    public void initPersonData(List<ContactSortModel> models) {
        if (contactData == null) {
            contactData = new ArrayList<>();
        } else {
            contactData.clear();
        }

        if (models != null) {
            for (ContactSortModel model : models) {
                contactData.add(new TypeDate(TYPE_PERSON, model));
            }
        }

        updateFilter(keyWord);
    }

    /**
     * Builds a mixed list: the given models as TYPE_DEPTPRI first, then every user from the
     * department tree as TYPE_DEPTPUB, so private entries always precede public ones in the
     * results. A null deptInfo adds no public users.
     */
    public void initDeptData(List<ContactSortModel> models, DeptInfo deptInfo) {
        if (contactData == null) {
            contactData = new ArrayList<>();
        } else {
            contactData.clear();
        }

        if (models != null) {
            for (ContactSortModel model : models) {
                contactData.add(new TypeDate(TYPE_DEPTPRI, model));
            }
        }

        List<DeptUser> deptUsers = new ArrayList<>();
        eachUserInDept(deptInfo, deptUsers);
        for (DeptUser user : deptUsers) {
            contactData.add(new TypeDate(TYPE_DEPTPUB, user));
        }

        updateFilter(keyWord);
    }

    /**
     * Walks the tree depth first, adding a department's own users before recursing into its
     * sub-departments. For A holding user u1 and sub-department B holding u2, the result is u1,
     * u2. Each user is stamped in place with the name of the department that lists it directly. A
     * user listed under several departments is added once per listing and keeps the last name
     * written.
     */
    private void eachUserInDept(DeptInfo deptInfo, List<DeptUser> retList) {
        if (deptInfo == null) {
            return;
        }

        List<DeptUser> userList = deptInfo.getUserList();
        if (userList != null && !userList.isEmpty()) {
            for (DeptUser u : userList) {
                u.setDeptName(deptInfo.getDeptName());
                retList.add(u);
            }
        }

        List<DeptInfo> deptList = deptInfo.getDeptList();
        if (deptList != null && !deptList.isEmpty()) {
            for (DeptInfo d : deptList) {
                eachUserInDept(d, retList);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PERSON) {
            return new View1Holder(mLayoutInflater.inflate(R.layout.view_item_contact_search, parent, false));
        } else if (viewType == TYPE_DEPTPRI) {
            return new View2Holder(mLayoutInflater.inflate(R.layout.view_item_contact_search, parent, false));
        } else if (viewType == TYPE_DEPTPUB) {
            return new View3Holder(mLayoutInflater.inflate(R.layout.view_item_contact_search, parent, false));
        } else if (viewType == TYPE_LOCAL) {
            return new View4Holder(mLayoutInflater.inflate(R.layout.view_item_contact_search, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new View5Holder(mLayoutInflater.inflate(R.layout.view_item_contact_search_foot, parent, false));
        } else if (viewType == TYPE_FOOTER_N) {
            return new View6Holder(mLayoutInflater.inflate(R.layout.view_item_contact_search_foot, parent, false));
        } else if (viewType == TYPE_FOOTER_Y) {
            return new View7Holder(mLayoutInflater.inflate(R.layout.view_item_contact_search, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends BaseHolder, so this cast holds, and each holder reads
        // its own entry from filterData by position.
        ((BaseHolder) holder).bindHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        TypeDate date = filterData.get(position);
        return date.getType();
    }

    @Override
    public int getItemCount() {
        return filterData.size();
    }

    /**
     * Common base that lets onBindViewHolder dispatch without checking the type. Each subclass
     * casts its entry's payload to the class its view type implies.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);
    }

    /**
     * Binds TYPE_PERSON rows: nick, phone and optional remark, each with the keyword coloured, and
     * forwards row taps to clickPersonUser.
     */
    public class View1Holder extends BaseHolder {
        private TextView tvHead;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvNick;
        private TextView tvPerson;
        private TextView tvDes;
        private TextView tvAdded;
        private Button btnAdd;
        private LinearLayout llAdd;
        private LinearLayout ll;

        public View1Holder(@NonNull View v) {
            super(v);
            ll = (LinearLayout) v.findViewById(R.id.ll);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvNick = (TextView) v.findViewById(R.id.tv_nick);
            tvPerson = (TextView) v.findViewById(R.id.tv_person);
            tvDes = (TextView) v.findViewById(R.id.tv_des);
            tvAdded = (TextView) v.findViewById(R.id.tv_added);

            tvHead = (TextView) v.findViewById(R.id.tv_head);
            ivHead = (ImageView) v.findViewById(R.id.iv_head);

            llAdd = (LinearLayout) v.findViewById(R.id.ll_add);
            btnAdd = (Button) v.findViewById(R.id.btn);
        }

        @Override
        public void bindHolder(int position) {
            // Holders are recycled across positions, so every bind resets the optional parts
            // instead of relying on layout defaults.
            llAdd.setVisibility(View.GONE);
            tvPerson.setVisibility(View.GONE);

            TypeDate date = filterData.get(position);
            ContactSortModel object = (ContactSortModel) date.getObject();

            // The head text is the first character of the nick, or empty when the nick is blank.
            // The head image is loaded separately from the head path.
            tvHead.setText(StringUtil.isNullOrBlank(object.getNickName()) ? "" : object.getNickName().substring(0, 1));
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, object.getHeadPath());

            // The index is found in the lowercased nick, but the span covers the original text.
            // Nick "Alice" with keyword "li" gives index 1, so characters 1 to 3, "li", are
            // coloured.
            if (object.getNickName() != null && object.getNickName().toLowerCase().contains(keyWord)) {
                int index = object.getNickName().toLowerCase().indexOf(keyWord);
                SpannableString jobDes = new SpannableString(object.getNickName());
                jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvName.setText(jobDes);
            } else {
                tvName.setText(object.getNickName());
            }

            String phone = object.getPhone();
            // A matching phone is shown as stored with the keyword coloured; any other phone is
            // shown through StringUtil.splitPhone instead.
            if (phone != null && phone.contains(keyWord)) {
                int index = phone.indexOf(keyWord);
                SpannableString jobDes = new SpannableString(phone);
                jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDes.setText(jobDes);
            } else {
                tvDes.setText(StringUtil.splitPhone(phone));
            }

            String remark = object.getRemark();
            if (remark != null && !remark.equals("")) {
                if (remark.toLowerCase().contains(keyWord)) {
                    tvNick.setVisibility(View.VISIBLE);
                    // The remark is displayed in parentheses, so the index shifts by one for the
                    // opening bracket. Remark "Bob" with keyword "o" gives 1 + 1 = 2 in "(Bob)",
                    // colouring the "o".
                    SpannableString jobDes = new SpannableString("(" + remark + ")");
                    int index = remark.toLowerCase().indexOf(keyWord) + 1;
                    jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvNick.setText(jobDes);
                } else {
                    tvNick.setVisibility(View.VISIBLE);
                    tvNick.setText("(" + remark + ")");
                }
            } else {
                tvNick.setVisibility(View.GONE);
            }

            // The model travels in the view tag, so a tap reports the item bound most recently to
            // this recycled row.
            ll.setTag(object);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null) {
                        ContactSortModel object = (ContactSortModel) view.getTag();
                        checkItemListener.clickPersonUser(object);
                    }
                }
            });
        }
    }

    /**
     * Binds TYPE_DEPTPRI rows the same way as View1Holder, but shows the tvPerson label and sends
     * taps to clickDeptPriUser.
     */
    public class View2Holder extends BaseHolder {
        private TextView tvHead;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvNick;
        private TextView tvPerson;
        private TextView tvDes;
        private TextView tvAdded;
        private Button btnAdd;
        private LinearLayout llAdd;
        private LinearLayout ll;

        public View2Holder(@NonNull View v) {
            super(v);
            ll = (LinearLayout) v.findViewById(R.id.ll);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvNick = (TextView) v.findViewById(R.id.tv_nick);
            tvPerson = (TextView) v.findViewById(R.id.tv_person);
            tvDes = (TextView) v.findViewById(R.id.tv_des);
            tvAdded = (TextView) v.findViewById(R.id.tv_added);

            tvHead = (TextView) v.findViewById(R.id.tv_head);
            ivHead = (ImageView) v.findViewById(R.id.iv_head);

            llAdd = (LinearLayout) v.findViewById(R.id.ll_add);
            btnAdd = (Button) v.findViewById(R.id.btn);
        }

        @Override
        public void bindHolder(int position) {
            llAdd.setVisibility(View.GONE);
            tvPerson.setVisibility(View.VISIBLE);

            TypeDate date = filterData.get(position);
            ContactSortModel object = (ContactSortModel) date.getObject();

            tvHead.setText(StringUtil.isNullOrBlank(object.getNickName()) ? "" : object.getNickName().substring(0, 1));
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, object.getHeadPath());

            if (object.getNickName() != null && object.getNickName().toLowerCase().contains(keyWord)) {
                int index = object.getNickName().toLowerCase().indexOf(keyWord);
                SpannableString jobDes = new SpannableString(object.getNickName());
                jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvName.setText(jobDes);
            } else {
                tvName.setText(object.getNickName());
            }

            String phone = object.getPhone();
            if (phone != null && phone.contains(keyWord)) {
                int index = phone.indexOf(keyWord);
                SpannableString jobDes = new SpannableString(phone);
                jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDes.setText(jobDes);
            } else {
                tvDes.setText(StringUtil.splitPhone(phone));
            }

            String remark = object.getRemark();
            if (remark != null && !remark.equals("")) {
                if (remark.toLowerCase().contains(keyWord)) {
                    tvNick.setVisibility(View.VISIBLE);
                    SpannableString jobDes = new SpannableString("(" + remark + ")");
                    int index = remark.toLowerCase().indexOf(keyWord) + 1;
                    jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvNick.setText(jobDes);
                } else {
                    tvNick.setVisibility(View.VISIBLE);
                    tvNick.setText("(" + remark + ")");
                }
            } else {
                tvNick.setVisibility(View.GONE);
            }

            ll.setTag(object);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null) {
                        ContactSortModel object = (ContactSortModel) view.getTag();
                        checkItemListener.clickDeptPriUser(object);
                    }
                }
            });
        }
    }

    /**
     * Binds TYPE_DEPTPUB rows: nick, cover image and a department/duty line, with taps sent to
     * clickDeptPubUser.
     */
    public class View3Holder extends BaseHolder {
        private TextView tvHead;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvNick;
        private TextView tvPerson;
        private TextView tvDes;
        private TextView tvAdded;
        private Button btnAdd;
        private LinearLayout llAdd;
        private LinearLayout ll;

        public View3Holder(@NonNull View v) {
            super(v);
            ll = (LinearLayout) v.findViewById(R.id.ll);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvNick = (TextView) v.findViewById(R.id.tv_nick);
            tvPerson = (TextView) v.findViewById(R.id.tv_person);
            tvDes = (TextView) v.findViewById(R.id.tv_des);
            tvAdded = (TextView) v.findViewById(R.id.tv_added);

            tvHead = (TextView) v.findViewById(R.id.tv_head);
            ivHead = (ImageView) v.findViewById(R.id.iv_head);

            llAdd = (LinearLayout) v.findViewById(R.id.ll_add);
            btnAdd = (Button) v.findViewById(R.id.btn);
        }

        @Override
        public void bindHolder(int position) {
            // The add area, person label and remark are always hidden on these rows.
            llAdd.setVisibility(View.GONE);
            tvPerson.setVisibility(View.GONE);
            tvNick.setVisibility(View.GONE);

            TypeDate date = filterData.get(position);
            DeptUser object = (DeptUser) date.getObject();

            tvHead.setText(StringUtil.isNullOrBlank(object.getNickName()) ? "" : object.getNickName().substring(0, 1));
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, object.getCoverPath());

            if (object.getNickName() != null && object.getNickName().toLowerCase().contains(keyWord)) {
                int index = object.getNickName().toLowerCase().indexOf(keyWord);
                SpannableString jobDes = new SpannableString(object.getNickName());
                jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvName.setText(jobDes);
            } else {
                tvName.setText(object.getNickName());
            }

            // Joins the department name and duty with a slash, using the contact_1_20 string when
            // duty is empty. "Sales" and "Lead" give "Sales/Lead", where keyword "s/l" is found at
            // index 4, so the coloured span crosses the slash.
            String jobDesStr = object.getDeptName() + "/" + (object.getDuty() != null && !object.getDuty().equals("") ? object.getDuty() : mContext.getResources().getString(R.string.contact_1_20));

            if (jobDesStr.toLowerCase().contains(keyWord)) {
                int index = jobDesStr.toLowerCase().indexOf(keyWord);
                SpannableString jobDes = new SpannableString(jobDesStr);
                jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDes.setText(jobDes);
            } else {
                tvDes.setText(jobDesStr);
            }

            ll.setTag(object);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null) {
                        DeptUser object = (DeptUser) view.getTag();
                        checkItemListener.clickDeptPubUser(object);
                    }
                }
            });
        }
    }

    /**
     * Binds TYPE_LOCAL rows, showing either an added marker or an add button depending on isAdded.
     * Both the button and the whole row call clickLocalUser.
     */
    public class View4Holder extends BaseHolder {
        private TextView tvHead;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvNick;
        private TextView tvPerson;
        private TextView tvDes;
        private TextView tvAdded;
        private Button btnAdd;
        private LinearLayout llAdd;
        private LinearLayout ll;

        public View4Holder(@NonNull View v) {
            super(v);
            ll = (LinearLayout) v.findViewById(R.id.ll);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvNick = (TextView) v.findViewById(R.id.tv_nick);
            tvPerson = (TextView) v.findViewById(R.id.tv_person);
            tvDes = (TextView) v.findViewById(R.id.tv_des);
            tvAdded = (TextView) v.findViewById(R.id.tv_added);

            tvHead = (TextView) v.findViewById(R.id.tv_head);
            ivHead = (ImageView) v.findViewById(R.id.iv_head);

            llAdd = (LinearLayout) v.findViewById(R.id.ll_add);
            btnAdd = (Button) v.findViewById(R.id.btn);
        }

        @Override
        public void bindHolder(int position) {
            tvPerson.setVisibility(View.GONE);
            tvNick.setVisibility(View.GONE);

            TypeDate date = filterData.get(position);
            ContactSortModel object = (ContactSortModel) date.getObject();

            // Local rows take the head character from the local name rather than a nick.
            tvHead.setText(StringUtil.isNullOrBlank(object.getLocalName()) ? "" : object.getLocalName().substring(0, 1));
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, object.getHeadPath());

            String localName = object.getLocalName() == null ? "" : object.getLocalName().toLowerCase();
            if (localName.contains(keyWord)) {
                int index = localName.indexOf(keyWord);
                SpannableString jobDes = new SpannableString(object.getLocalName());
                jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvName.setText(jobDes);
            } else {
                tvName.setText(object.getLocalName());
            }
            String phone = object.getPhone();
            if (phone.contains(keyWord)) {
                int index = phone.indexOf(keyWord);
                SpannableString jobDes = new SpannableString(phone);
                jobDes.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), index, index + keyWord.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDes.setText(jobDes);
            } else {
                tvDes.setText(StringUtil.splitPhone(phone));
            }

            llAdd.setVisibility(View.VISIBLE);
            // For an added contact the marker replaces the button, and the button's listener is
            // cleared so the recycled button cannot fire for this row.
            if (object.isAdded()) {
                tvAdded.setVisibility(View.VISIBLE);
                btnAdd.setOnClickListener(null);
                btnAdd.setVisibility(View.GONE);
            } else {
                btnAdd.setVisibility(View.VISIBLE);
                tvAdded.setVisibility(View.GONE);
                btnAdd.setTag(object);
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkItemListener != null) {
                            ContactSortModel object = (ContactSortModel) view.getTag();
                            checkItemListener.clickLocalUser(object);
                        }
                    }
                });
            }

            ll.setTag(object);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null) {
                        checkItemListener.clickLocalUser((ContactSortModel) view.getTag());
                    }
                }
            });
        }
    }

    /**
     * Shows the TYPE_FOOTER row appended by updateFilter: the keyword, with its first character as
     * the head. The searching text is visible, the add button is hidden, and no click listener is
     * set.
     */
    public class View5Holder extends BaseHolder {
        private TextView tvHead;
        private TextView tvPhone;

        private LinearLayout ll2;
        private LinearLayout ll1;

        private TextView tvSearching;
        private Button btnAdd;

        public View5Holder(@NonNull View v) {
            super(v);
            ll1 = (LinearLayout) v.findViewById(R.id.ll1);
            ll2 = (LinearLayout) v.findViewById(R.id.ll2);
            tvHead = (TextView) v.findViewById(R.id.tv_head);
            tvPhone = (TextView) v.findViewById(R.id.tv3);
            tvSearching = (TextView) v.findViewById(R.id.tv4);

            btnAdd = (Button) v.findViewById(R.id.btn2);
        }

        @Override
        public void bindHolder(int position) {
            ll1.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            tvSearching.setVisibility(View.VISIBLE);
            TypeDate date = filterData.get(position);
            String phone = (String) date.getObject();
            tvPhone.setText(phone);
            tvHead.setText(phone.substring(0, 1));
        }
    }

    /**
     * Shows the TYPE_FOOTER_N row from updateFooterUser. It uses the same footer layout as
     * View5Holder, but hides the searching text and shows the add button.
     */
    public class View6Holder extends BaseHolder {
        private TextView tvHead;
        private TextView tvPhone;

        private LinearLayout ll2;
        private LinearLayout ll1;
        private Button btnAdd;
        private TextView tvSearching;

        public View6Holder(@NonNull View v) {
            super(v);
            ll1 = (LinearLayout) v.findViewById(R.id.ll1);
            ll2 = (LinearLayout) v.findViewById(R.id.ll2);
            tvHead = (TextView) v.findViewById(R.id.tv_head);
            tvPhone = (TextView) v.findViewById(R.id.tv3);
            tvSearching = (TextView) v.findViewById(R.id.tv4);

            btnAdd = (Button) v.findViewById(R.id.btn2);
        }

        @Override
        public void bindHolder(int position) {
            ll1.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
            tvSearching.setVisibility(View.GONE);

            TypeDate date = filterData.get(position);
            String phone = (String) date.getObject();
            tvPhone.setText(phone);
            tvHead.setText(phone.substring(0, 1));

            // The button and ll2 both build a new ContactSortModel from "#" and the keyword twice
            // and pass it to clickLocalUser, so the host receives it the same way as a local
            // contact.
            btnAdd.setTag(phone);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null) {
                        String phone = (String) view.getTag();
                        checkItemListener.clickLocalUser(new ContactSortModel("#", phone, phone));
                    }
                }
            });

            ll2.setTag(phone);
            ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null) {
                        String phone = (String) view.getTag();
                        checkItemListener.clickLocalUser(new ContactSortModel("#", phone, phone));
                    }
                }
            });
        }
    }

    /**
     * Shows the TYPE_FOOTER_Y row with the contact from updateFooterUser: name and phone without
     * highlighting. The add button is always shown, since no added state is checked here.
     */
    public class View7Holder extends BaseHolder {
        private TextView tvHead;
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvNick;
        private TextView tvPerson;
        private TextView tvDes;
        private TextView tvAdded;
        private Button btnAdd;
        private LinearLayout llAdd;
        private LinearLayout ll;

        public View7Holder(@NonNull View v) {
            super(v);
            ll = (LinearLayout) v.findViewById(R.id.ll);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvNick = (TextView) v.findViewById(R.id.tv_nick);
            tvPerson = (TextView) v.findViewById(R.id.tv_person);
            tvDes = (TextView) v.findViewById(R.id.tv_des);
            tvAdded = (TextView) v.findViewById(R.id.tv_added);

            tvHead = (TextView) v.findViewById(R.id.tv_head);
            ivHead = (ImageView) v.findViewById(R.id.iv_head);

            llAdd = (LinearLayout) v.findViewById(R.id.ll_add);
            btnAdd = (Button) v.findViewById(R.id.btn);
        }

        @Override
        public void bindHolder(int position) {
            tvPerson.setVisibility(View.GONE);
            tvNick.setVisibility(View.GONE);

            TypeDate date = filterData.get(position);
            ContactSortModel object = (ContactSortModel) date.getObject();

            tvName.setText(object.getName());
            tvDes.setText(object.getPhone());
            tvHead.setText(StringUtil.isNullOrBlank(object.getName()) ? "" : object.getName().substring(0, 1));
            HeadLoader.getInstance().loadHead(mContext, ivHead, R.dimen.dp_6, object.getHeadPath());

            llAdd.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.VISIBLE);
            tvAdded.setVisibility(View.GONE);
            btnAdd.setTag(object);
            // The button and the row both pass the found contact to clickLocalUser.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null) {
                        ContactSortModel object = (ContactSortModel) view.getTag();
                        checkItemListener.clickLocalUser(object);
                    }
                }
            });

            ll.setTag(object);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null) {
                        ContactSortModel object = (ContactSortModel) view.getTag();
                        checkItemListener.clickLocalUser(object);
                    }
                }
            });
        }
    }

    /**
     * Pairs a view-type tag with its payload. The tag fixes the payload class: ContactSortModel
     * for TYPE_PERSON, TYPE_DEPTPRI, TYPE_LOCAL and TYPE_FOOTER_Y, DeptUser for TYPE_DEPTPUB, and
     * the keyword String for TYPE_FOOTER and TYPE_FOOTER_N.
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

    /**
     * Callbacks from the adapter to its host. Each click method receives the payload stored in the
     * tapped view's tag at bind time.
     */
    public interface CheckItemListener {
        void clickLocalUser(ContactSortModel user);

        void clickPersonUser(ContactSortModel user);

        void clickDeptPriUser(ContactSortModel user);

        void clickDeptPubUser(DeptUser user);

        void clickUnknowPhone(String phone);

        /**
         * Called at the end of every updateFilter with the lowercased keyword and whether no entry
         * matched. Returning true appends the TYPE_FOOTER row, except for an empty keyword, where
         * the answer is not read.
         */
        boolean onFilterEmpty(String keyWord, boolean isEmpty);
    }
}
