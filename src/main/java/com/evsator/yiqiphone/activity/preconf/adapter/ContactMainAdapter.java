/*
 * Turns contact data into one flat list of typed rows for a RecyclerView, in either a personal
 * mode (a person list grouped under letter headers) or an organization mode (a department tree
 * with its users and sub-departments). The public update methods store the incoming person list or
 * department and some flags, then rebuild the rows through updateContactList, which in personal
 * mode also fills a parallel letter list that getLetterPosition searches. Each row is a TypeData
 * that pairs a type constant with its payload; getItemViewType chooses a holder class in
 * onCreateViewHolder, and each holder's bindHolder reads the same row back and shows only the
 * layout section for that type. Clicks and the letter list go out through CheckItemListener, and a
 * rebuild ends with notifyDataSetChanged, so setters that only change a flag show nothing until
 * the next rebuild or rebind.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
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
import com.evsator.yiqiphone.bean.LetterBean;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.evsator.yiqiphone.view.CompanyTextView;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows live in contactData, and each holder binds by indexing it with the adapter position, so the
 * row order built in updateContactList is also the on-screen order.
 */
public class ContactMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String keyWord = "";

    /**
     * Row type codes: the tens digit groups them, with 1x for personal rows, 2x for organization
     * rows and 3x for entry rows shared by both modes. Each value is both the RecyclerView view
     * type and the branch key inside bindHolder.
     */
    public final int TYPE_PERSON_TITLE = 11, TYPE_PERSON_USER = 12, TYPE_PERSON_NONE = 13, TYPE_PERSON_LETTER = 14;
    public final int TYPE_ORG_TITLE = 21, TYPE_ORG_INFO = 22, TYPE_ORG_USER = 23, TYPE_ORG_DEPT = 24, TYPE_ORG_NONE = 25, TYPE_ORG_OTHER = 26;
    public final int TYPE_COMM_FRIEND = 31, TYPE_COMM_ADDPERSON = 32, TYPE_COMM_ADDORG = 33;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Fixed at construction. When true, getItemCount and getItemViewType read filterData instead
     * of contactData, and every update method rebuilds whatever the current mode is.
     */
    private boolean isFilter = false;
    /**
     * Selects which branch updateContactList builds. It changes only through updateCommData.
     */
    private boolean isOrgUser = false;

    private List<ContactSortModel> personData;
    private DeptInfo companyData;
    /**
     * Flat row list that every holder binds from. It is cleared and refilled in place on each
     * rebuild.
     */
    private List<TypeData> contactData;
    private List<TypeData> filterData;


    /**
     * Parallel to contactData in personal mode: entry i holds the sort letter of row i, or an
     * empty title for rows that are not part of a letter group. That is why an index found here
     * can be used directly as an adapter position.
     */
    private List<LetterBean> letterList;

    private CheckItemListener checkItemListener;

    /**
     * Starts with empty person and row lists, so the adapter reports zero items until the first
     * updateContactList call.
     */
    public ContactMainAdapter(Context context, boolean isFilter) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);

        this.isFilter = isFilter;

        personData = new ArrayList<>();
        contactData = new ArrayList<>();
        filterData = new ArrayList<>();
    }

    public void setClickListener(CheckItemListener listener) {
        this.checkItemListener = listener;
    }

    /**
     * isVipOrg is stored on every call but is read only when an organization info row is bound.
     * Switching mode drops both data sources so that rows from the old mode are not mixed in, and
     * calling again with the same mode does not rebuild.
     */
    public void updateCommData(boolean isOrg, boolean isVipOrg) {
        this.isVipOrg = isVipOrg;
        if (isOrgUser != isOrg) {
            isOrgUser = isOrg;

            personData = new ArrayList<>();
            companyData = null;
            updateContactList();
        }
    }

    private boolean hasNewOrg = false;
    /**
     * Only sets the flag read by the add-person row's dot. With no notify call, the dot changes
     * when that row is next bound. For example, a count of 0 or -1 clears the flag and 3 sets it.
     */
    public void updateNoticeCount(int count) {
        hasNewNotice = !(count <= 0);
    }

    private boolean hasNewNotice = false;

    /**
     * The flag is copied into the other-org row when rows are built, so it shows only after the
     * next updateContactList.
     */
    public void updateCompanyCount() {
        hasNewOrg = true;
    }

    /**
     * Copies the caller's items into personData, so later changes to the caller's list do not
     * reach the rows. A null list makes addAll throw. Rows are rebuilt only when they would show
     * persons, that is in personal mode or in filter mode.
     */
    public void updateData(List<ContactSortModel> list) {
        if (personData == null) {
            personData = new ArrayList<>();
        } else {
            personData.clear();
        }
        personData.addAll(list);

        if (isFilter || !isOrgUser) {
            updateContactList();
        }
    }

    /**
     * Stores the department tree, which may be null, and rebuilds only in organization mode or
     * filter mode. Otherwise the tree waits until a mode switch, which resets it to null in any
     * case.
     */
    public void updateData(DeptInfo list) {
        this.companyData = list;

        if (isFilter || isOrgUser) {
            updateContactList();
        }
    }

    /**
     * Same as updateData(DeptInfo), but it first marks that a new organization exists so that the
     * rebuilt other-org row shows its dot.
     */
    public void updateDataWithNewOrg(DeptInfo data) {
        hasNewOrg = true;
        this.companyData = data;

        if (isFilter || isOrgUser) {
            updateContactList();
        }
    }


    /**
     * Organization order: friend entry, add-person entry, then, when a tree is present, a title
     * with the user count, an info row with the department name, each direct user and each direct
     * sub-department, and finally the other-org and add-organization entries. A null tree leaves
     * only the four entry rows.
     */
    public void updateContactList() {
        if (contactData == null) {
            contactData = new ArrayList<>();
        } else {
            contactData.clear();
        }

        if (isOrgUser) {
            contactData.add(new TypeData(TYPE_COMM_FRIEND, null));
            contactData.add(new TypeData(TYPE_COMM_ADDPERSON, null));

            if (companyData != null) {
                contactData.add(new TypeData(TYPE_ORG_TITLE, companyData.getUserCount()));
                contactData.add(new TypeData(TYPE_ORG_INFO, companyData.getDeptName()));
                // Each user's department name is overwritten with this department's name, so the
                // DeptUser objects are changed in place.
                for (DeptUser user : companyData.getUserList()) {
                    user.setDeptName(companyData.getDeptName());
                    contactData.add(new TypeData(TYPE_ORG_USER, user));
                }
                for (DeptInfo deptInfo : companyData.getDeptList()) {
                    contactData.add(new TypeData(TYPE_ORG_DEPT, deptInfo));
                }
            }
            // hasNewOrg is boxed into the row at this moment. Later changes to the field do not
            // reach this row until the next rebuild.
            contactData.add(new TypeData(TYPE_ORG_OTHER, hasNewOrg));
            contactData.add(new TypeData(TYPE_COMM_ADDORG, null));

            // In this branch isOrgUser is true, so the visibility argument is always false, and no
            // letter list is passed.
            if (checkItemListener != null) {
                checkItemListener.onLetterBar(!isFilter && !isOrgUser, null);
            }
        } else {
            // Every contactData.add below is matched by one letterList.add, which keeps the two
            // lists index-aligned.
            letterList = new ArrayList<>();

            contactData.add(new TypeData(TYPE_COMM_ADDPERSON, null));
            letterList.add(new LetterBean(""));
            // An empty or null person list produces no title row and no letter groups, only the
            // entry rows.
            if (personData == null || personData.isEmpty()) {
                contactData.add(new TypeData(TYPE_ORG_OTHER, hasNewOrg));
                letterList.add(new LetterBean(""));
                contactData.add(new TypeData(TYPE_COMM_ADDORG, null));
                letterList.add(new LetterBean(""));
            } else {
                contactData.add(new TypeData(TYPE_PERSON_TITLE, personData.size()));
                letterList.add(new LetterBean(""));
                // A header row is inserted whenever the sort letter differs from the previous
                // person's letter. Groups are therefore contiguous only if personData is already
                // sorted by letter. For example, A, A, B gives rows add-person(""), title(""),
                // header A, A, A, header B, B, other(""), add-org("").
                String lastLetters = "";
                for (ContactSortModel data : personData) {
                    String newSortLetter = data.getSortLetters();
                    if (!lastLetters.equals(newSortLetter)) {
                        contactData.add(new TypeData(TYPE_PERSON_LETTER, new ContactSortModel(newSortLetter)));
                        letterList.add(new LetterBean(newSortLetter));

                        lastLetters = newSortLetter;
                    }

                    contactData.add(new TypeData(TYPE_PERSON_USER, data));
                    letterList.add(new LetterBean(newSortLetter));
                }

                contactData.add(new TypeData(TYPE_ORG_OTHER, hasNewOrg));
                letterList.add(new LetterBean(""));
                contactData.add(new TypeData(TYPE_COMM_ADDORG, null));
                letterList.add(new LetterBean(""));
            }

            if (checkItemListener != null) {
                checkItemListener.onLetterBar(!isFilter && !isOrgUser, letterList);
            }
        }

        // Runs after both branches. It redraws every row, which also refreshes the dots from the
        // current flags.
        notifyDataSetChanged();
    }

    /**
     * Returns the first index whose title equals the letter, and that index is the header row for
     * the letter's group. With the rows in the example above, "B" returns 5. Blank input and a
     * letter that is not present both return 0, the top of the list.
     */
    public int getLetterPosition(String letter) {
        if (StringUtil.isNullOrBlank(letter)) {
            return 0;
        }

        synchronized (letterList) {
            for (int i = 0; i < letterList.size(); i++) {
                if (letterList.get(i).title.equals(letter)) {
                    return i;
                }
            }
        }
        return 0;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == TYPE_COMM_FRIEND) {
            return new ViewHolderComm(mLayoutInflater.inflate(R.layout.view_item_contact_comm, viewGroup, false));
        } else if (type == TYPE_COMM_ADDPERSON) {
            return new ViewHolderComm(mLayoutInflater.inflate(R.layout.view_item_contact_comm, viewGroup, false));
        } else if (type == TYPE_COMM_ADDORG) {
            return new ViewHolderComm(mLayoutInflater.inflate(R.layout.view_item_contact_comm, viewGroup, false));
        } else if (type == TYPE_PERSON_TITLE) {
            return new ViewHolderComm(mLayoutInflater.inflate(R.layout.view_item_contact_comm, viewGroup, false));
        } else if (type == TYPE_ORG_TITLE) {
            return new ViewHolderComm(mLayoutInflater.inflate(R.layout.view_item_contact_comm, viewGroup, false));
        } else if (type == TYPE_PERSON_LETTER) {
            return new ViewHolderPerson(mLayoutInflater.inflate(R.layout.view_item_contact_member, viewGroup, false));
        } else if (type == TYPE_PERSON_USER) {
            return new ViewHolderPerson(mLayoutInflater.inflate(R.layout.view_item_contact_member, viewGroup, false));
        } else if (type == TYPE_PERSON_NONE) {
            return new ViewHolderOther(mLayoutInflater.inflate(R.layout.view_item_contact_other, viewGroup, false));
        } else if (type == TYPE_ORG_INFO) {
            return new ViewHolderOther(mLayoutInflater.inflate(R.layout.view_item_contact_other, viewGroup, false));
        } else if (type == TYPE_ORG_USER) {
            return new ViewHolderCompany(mLayoutInflater.inflate(R.layout.view_item_contact_member, viewGroup, false));
        } else if (type == TYPE_ORG_DEPT) {
            return new ViewHolderCompany(mLayoutInflater.inflate(R.layout.view_item_contact_member, viewGroup, false));
        } else if (type == TYPE_ORG_OTHER) {
            return new ViewHolderOther(mLayoutInflater.inflate(R.layout.view_item_contact_other, viewGroup, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((BaseHolder) viewHolder).bindHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        TypeData data = isFilter ? filterData.get(position) : contactData.get(position);
        return data.getType();
    }

    @Override
    public int getItemCount() {
        return isFilter ? filterData.size() : contactData.size();
    }

    /**
     * One display row: a type code and an untyped payload whose class depends on the type. The
     * payload is a ContactSortModel for person rows, a DeptUser or DeptInfo for organization rows,
     * an Integer count for titles, a String for org info, a Boolean for other-org, and null for
     * the entry rows.
     */
    class TypeData {
        int type;
        Object obj;

        public TypeData(int type, Object obj) {
            this.type = type;
            this.obj = obj;
        }

        public int getType() {
            return type;
        }

        public Object getObject() {
            return obj;
        }
    }

    /**
     * Receives every row click and, after each rebuild, the letter-bar visibility and data. The
     * adapter ignores the boolean that clickDeptInfo returns.
     */
    public interface CheckItemListener {
        boolean clickDeptInfo(DeptInfo info);

        void clickDeptUser(DeptUser user);

        void clickPersonUser(ContactSortModel sortModel);

        void click2AddUser();

        void click2Friend();

        void click2AddOrg();

        void click2OtherOrg();

        void onLetterBar(boolean visible, List<LetterBean> data);

        void click2Recruit();

        void onFilterEmpty(String keyWord, boolean isEmpty);
    }


    /**
     * Common base so that onBindViewHolder can bind any holder the same way, whatever its concrete
     * class.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);
    }


    /**
     * Shared by letter header rows and person rows. Only ll1 (header) or only ll2 (person) is made
     * visible, so a recycled view does not keep the other row's section.
     */
    public class ViewHolderPerson extends BaseHolder {
        private LinearLayout ll1;
        private LinearLayout ll2;
        private LinearLayout ll3;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private View line1;
        private View line2;
        private TextView tvHead;
        private ImageView ivHead;

        public ViewHolderPerson(@NonNull View itemView) {
            super(itemView);

            ll1 = itemView.findViewById(R.id.ll1);
            ll2 = itemView.findViewById(R.id.ll2);
            ll3 = itemView.findViewById(R.id.ll3);
            tv1 = itemView.findViewById(R.id.tv_section);
            tv2 = itemView.findViewById(R.id.tv_name);
            tv3 = itemView.findViewById(R.id.tv_num);
            tv4 = itemView.findViewById(R.id.tv_dept);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            tvHead = itemView.findViewById(R.id.tv_head);
            ivHead = itemView.findViewById(R.id.iv_head);
        }

        @Override
        public void bindHolder(int position) {
            // The cast below assumes that both types this holder serves carry a ContactSortModel.
            // A header carries one built from just the letter.
            TypeData typeData = contactData.get(position);

            ContactSortModel data = (ContactSortModel) typeData.obj;
            if (typeData.type == TYPE_PERSON_LETTER) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);

                tv1.setText(data.getSortLetters());
            } else if (typeData.type == TYPE_PERSON_USER) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);

                // Prefer remark, then nickname, then name
                String userName = "";
                if (data.getRemark() != null && !data.getRemark().equals("")) {
                    userName = data.getRemark();
                } else if (data.getNickName() != null && !data.getNickName().equals("")) {
                    userName = data.getNickName();
                } else {
                    userName = data.getName();
                }
                // The avatar text is the first character of the chosen name. For example, remark
                // "" and nickname "Lee" give the name "Lee" and the avatar "L". A blank name gives
                // empty text.
                tvHead.setText(StringUtil.isNullOrBlank(userName)? "" :userName.substring(0,1));
                HeadLoader.getInstance()
                        .loadHead(mContext,  ivHead, R.dimen.dp_6, data.getHeadPath());
                tv2.setText(userName);
                tv3.setText(StringUtil.splitPhone(data.getPhone()));

                // The model travels in the view tag, and the click handler reads it back from the
                // clicked view, not from the bind-time variable.
                ll2.setTag(data);
                ll2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (checkItemListener != null) {
                            checkItemListener.clickPersonUser((ContactSortModel) view.getTag());
                        }
                    }
                });

                ll3.setOnClickListener(null);
            }
        }


    }

    /**
     * Binds organization users (section ll2) and sub-departments (section ll3) from the shared
     * member layout. The other section's click listener is cleared so that a recycled view does
     * not fire the wrong callback.
     */
    public class ViewHolderCompany extends BaseHolder {
        private LinearLayout ll1;
        private LinearLayout ll2;
        private LinearLayout ll3;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private View line1;
        private View line2;
        private TextView tvHead;
        private ImageView ivHead;

        public ViewHolderCompany(@NonNull View itemView) {
            super(itemView);

            ll1 = itemView.findViewById(R.id.ll1);
            ll2 = itemView.findViewById(R.id.ll2);
            ll3 = itemView.findViewById(R.id.ll3);
            tv1 = itemView.findViewById(R.id.tv_section);
            tv2 = itemView.findViewById(R.id.tv_name);
            tv3 = itemView.findViewById(R.id.tv_num);
            tv4 = itemView.findViewById(R.id.tv_dept);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            tvHead = itemView.findViewById(R.id.tv_head);
            ivHead = itemView.findViewById(R.id.iv_head);
        }

        @Override
        public void bindHolder(int position) {
            TypeData typeData = contactData.get(position);

            // The divider is hidden for the last entry before the "other org" item
            boolean isLastContact = contactData.size() > position + 1 && contactData.get(position + 1).type == TYPE_ORG_OTHER;

            if (typeData.type == TYPE_ORG_USER) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);

                line1.setVisibility(isLastContact ? View.GONE : View.VISIBLE);


                DeptUser user = (DeptUser) typeData.obj;
                // The avatar letter comes from the nickname, and the second line shows the user's
                // duty instead of a phone number.
                tvHead.setText(StringUtil.isNullOrBlank(user.getNickName())? "" :user.getNickName().substring(0,1));
                HeadLoader.getInstance()
                        .loadHead(mContext, ivHead, R.dimen.dp_6, user.getCoverPath());
                tv2.setText(user.getNickName());
                tv3.setText(user.getDuty());

                ll3.setOnClickListener(null);
                ll2.setTag(user);
                ll2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (checkItemListener != null) {
                            checkItemListener.clickDeptUser((DeptUser) view.getTag());
                        }
                    }
                });
            } else if (typeData.type == TYPE_ORG_DEPT) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);

                line2.setVisibility(isLastContact ? View.GONE : View.VISIBLE);


                DeptInfo info = (DeptInfo) typeData.obj;
                tv4.setText(info.getDeptName());

                ll2.setOnClickListener(null);
                // Only the position is tagged, so the click re-reads contactData at click time.
                // The instanceof check skips the callback if a rebuild has since put a
                // non-department row at that index.
                ll3.setTag(position);
                ll3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (checkItemListener != null) {
                            int position = (int) view.getTag();
                            TypeData typeData = contactData.get(position);
                            if (typeData.obj instanceof DeptInfo) {
                                DeptInfo info = (DeptInfo) typeData.obj;
                                checkItemListener.clickDeptInfo(info);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Set in updateCommData and passed to CompanyTextView when an organization info row is bound.
     */
    private boolean isVipOrg = false;
    /**
     * Serves the organization info row and the other-org row, plus TYPE_PERSON_NONE. Each branch
     * shows exactly one of ll2, ll3 and ll4.
     */
    public class ViewHolderOther extends BaseHolder {
        LinearLayout ll2;
        LinearLayout ll3;
        LinearLayout ll4;
        CompanyTextView tv2;
        Button btn2;
        LinearLayout ll31;
        View dot;

        public ViewHolderOther(@NonNull View itemView) {
            super(itemView);

            ll2 = itemView.findViewById(R.id.ll2);
            ll3 = itemView.findViewById(R.id.ll3);
            ll4 = itemView.findViewById(R.id.ll4);
            tv2 = itemView.findViewById(R.id.tv2);
            btn2 = itemView.findViewById(R.id.btn2);
            ll31 = itemView.findViewById(R.id.ll3_1);
            dot = itemView.findViewById(R.id.view_dot);
        }

        @Override
        public void bindHolder(int position) {
            TypeData typeData = contactData.get(position);
            if (typeData.getType() == TYPE_PERSON_NONE) {
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.VISIBLE);
            } else if (typeData.getType() == TYPE_ORG_INFO) {
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);

                // The payload is the department name that updateContactList stored as a String.
                // The button and the whole section share one listener, so both lead to
                // click2Recruit.
                tv2.setText((String) typeData.obj, isVipOrg);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    public void onClick(View view) {
                        if (checkItemListener != null) {
                            checkItemListener.click2Recruit();
                        }
                    }
                };
                btn2.setOnClickListener(clickListener);
                ll2.setOnClickListener(clickListener);

            }  else if (typeData.getType() == TYPE_ORG_OTHER) {
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.GONE);

                // The dot reflects the flag captured when the rows were built. The click clears
                // hasNewOrg, but the dot stays until updateContactList rebuilds this row.
                boolean isNew = (boolean) typeData.obj;
                dot.setVisibility(isNew ? View.VISIBLE: View.GONE);
                ll31.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        hasNewOrg = false;
                        if (checkItemListener != null) {
                            checkItemListener.click2OtherOrg();
                        }
                    }
                });
            }

        }
    }

    /**
     * Serves the two title rows and the three entry rows (friend, add person, add organization)
     * from one layout, showing exactly one of its four sections.
     */
    public class ViewHolderComm extends BaseHolder {
        LinearLayout ll1;
        LinearLayout ll2;
        LinearLayout ll3;
        LinearLayout ll4;
        TextView tv;
        View dot;
        LinearLayout ll31;

        public ViewHolderComm(@NonNull View itemView) {
            super(itemView);
            ll1 = itemView.findViewById(R.id.ll_2person);
            ll2 = itemView.findViewById(R.id.ll_2new);
            ll3 = itemView.findViewById(R.id.ll_2org);
            ll4 = itemView.findViewById(R.id.ll_title);
            tv = itemView.findViewById(R.id.tv1);
            dot = itemView.findViewById(R.id.view_dot);
            ll31 = itemView.findViewById(R.id.ll_2org_1);
        }

        @Override
        public void bindHolder(int position) {
            TypeData typeData = contactData.get(position);

            if (typeData.getType() == TYPE_PERSON_TITLE) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.VISIBLE);

                // The payload is cast to int, so the title rows must carry an Integer. For
                // example, 12 persons give the contact_company_2 string followed by "(12)".
                tv.setText(mContext.getResources().getString(R.string.contact_company_2) + "(" + (int) typeData.obj + ")");
            } else if (typeData.getType() == TYPE_ORG_TITLE) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.VISIBLE);

                tv.setText(mContext.getResources().getString(R.string.contact_company_1) + "(" + (int) typeData.obj + ")");
            } else if (typeData.getType() == TYPE_COMM_FRIEND) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);

                ll1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (checkItemListener != null) {
                            checkItemListener.click2Friend();
                        }
                    }
                });
            } else if (typeData.getType() == TYPE_COMM_ADDPERSON) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                ll4.setVisibility(View.GONE);

                // The dot reads hasNewNotice at bind time, so it follows updateNoticeCount on the
                // next bind of this row.
                dot.setVisibility(hasNewNotice ? View.VISIBLE: View.GONE);
                ll2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (checkItemListener != null) {
                            checkItemListener.click2AddUser();
                        }
                    }
                });
            } else if (typeData.getType() == TYPE_COMM_ADDORG) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);
                ll4.setVisibility(View.GONE);

                // The listener is set on the inner ll31 view, not on the ll3 section that is made
                // visible, so only that inner view leads to click2AddOrg.
                ll31.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (checkItemListener != null) {
                            checkItemListener.click2AddOrg();
                        }
                    }
                });
            }
        }
    }
}
