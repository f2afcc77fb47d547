/*
 * Shows the conference attendee list as list rows and runs a host-only multi-select mode over
 * them. updateData filters the incoming users, refills the backing list and reports the
 * unread-message count. getView binds each row's device icon, role label, unread dot and
 * mic/camera icons, and stores the user's uid in the row's view tags. The row's click listener
 * reads that uid back and does one of two things. Outside selection mode it forwards the uid
 * through OnSelectListener.doClick. In selection mode it toggles the uid in selectIds and reports
 * the new selected count. Selection state is kept in isSelecting and selectIds, and setSelectState
 * resets it.
 */
package com.evsator.yiqiphone.activity.inconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.domain.UserBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AttendersAdapter extends BaseAdapter {

    /**
     * Holds the user of the row most recently bound; getView overwrites it on every call, so it is
     * only meaningful inside that call.
     */
    private UserBean userBean;
    private Context context;
    /**
     * The list passed to the constructor is kept as is, so updateData clears and refills the
     * caller's own list object.
     */
    private List<UserBean> users;
    /**
     * Shared field reassigned on every getView call; each row's own holder is the one stored in
     * that row's view tag.
     */
    private ViewHolder holder;
    /**
     * Looked up once when the adapter is built; it is used for the host check and for comparing
     * each row's uid with the local user's uid.
     */
    private UserCommonImpl userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
    /**
     * Selection mode flag; getView forces it back to false whenever the local user is not host.
     */
    private boolean isSelecting = false;
    /**
     * A set, so a uid is counted once however often it is added; setSelectState empties it on
     * every mode change.
     */
    private Set<Integer> selectIds;//保存被选中的人

    /**
     * May be null; the doClick, onSelectedNum and onNewMsgCount helpers all check it before
     * calling.
     */
    private OnSelectListener onSelectListener;//选中回调

    public AttendersAdapter(Context context, List<UserBean> users, OnSelectListener onSelectListener) {

        this.context = context;
        this.users = users;
        this.onSelectListener = onSelectListener;
        isSelecting = false;
        selectIds = new HashSet<>();
    }

    /**
     * 更新数据
     *
     * @param list
     */
    public void updateData(List<UserBean> list) {

        // users is cleared before list is read, so list must be a different object from users or
        // the result is an empty adapter.
        if (users == null) {
            users = new ArrayList<>();
        } else {
            users.clear();
        }

        int unReadNum = 0;//未读消息个数

        for (UserBean userBean : list) {

            // Users with device code 262144 or 4194304, or with uid 0, are neither shown nor
            // counted as unread.
            if (userBean.getDevice() == 262144 ||
                    userBean.getDevice() == 4194304 ||
                    userBean.getUid() == 0) {//不是软件终端和聊天的不添加
                continue;
            }

            users.add(userBean);
            // Only kept users are counted: for three users where one has uid 0 and one kept user
            // has an unread message, the count sent is 1.
            if (!userBean.isReadedMsg()) {
                unReadNum++;
            }
        }
        // The rows are refreshed before the unread count is reported to the listener.
        notifyDataSetChanged();
        //更新未读消息个数
        onNewMsgCount(unReadNum);
    }

    /**
     * 更改选中的状态
     *
     * @param isSelecting
     */
    public void setSelectState(boolean isSelecting) {
        this.isSelecting = isSelecting;
        // Selections are cleared on entering and on leaving the mode, so each new selection starts
        // empty.
        selectIds.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取选择状态
     *
     * @return
     */
    public boolean isSelecting() {
        return isSelecting;
    }

    /**
     * 获取选中的对象
     *
     * @return
     */
    public List<Integer> getSelecteds() {

        // Builds a fresh list, so later taps do not change what the caller got; the order follows
        // HashSet iteration, not row order.
        List<Integer> users = new ArrayList<>();
        for (int uid : selectIds) {
            users.add(uid);
        }
        return users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserBean getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow a user across a refresh.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A row is inflated and its child views are looked up only when there is no recycled view
        // to reuse.
        if (view == null) {

            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.view_item_att, null);

            holder.ll = (LinearLayout) view.findViewById(R.id.ll_item_att_single);
            holder.mark = (ImageView) view.findViewById(R.id.iv_item_att_mark);
            holder.dev = (ImageView) view.findViewById(R.id.iv_item_att_dev);
            holder.name = (TextView) view.findViewById(R.id.tv_item_att_name);
            holder.role = (TextView) view.findViewById(R.id.tv_item_att_role);
            holder.dot = view.findViewById(R.id.view_item_att_dot);
            holder.mic = (ImageView) view.findViewById(R.id.iv_item_att_mic);
            holder.camera = (ImageView) view.findViewById(R.id.iv_item_att_camera);
            holder.cutline = view.findViewById(R.id.iv_item_att_cutline);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A position past the end returns the view without binding it.
        if (getCount() <= i) {
            return view;
        }

        //只有主持人可以选择
        if (!userCommon.isHost()) {
            // Selection mode is dropped as a side effect of binding any row when the local user is
            // not host.
            if (isSelecting) {
                isSelecting = false;
            }
        }

        //更新选中数量
        if (!isSelecting) {
            // -1 tells the listener that selection mode is off, as distinct from 0 users selected;
            // this report is sent on every row bind.
            onSelectedNum(-1);
        } else {
            onSelectedNum(selectIds.size());
        }

        userBean = getItem(i);

        String name = userBean.getUsername();

        //根据uid标识ll item和头像
        holder.ll.setTag(userBean.getUid());
        // Every tagged view carries the uid, and the click handler reads the uid back from the ll
        // tag rather than from the position.
        holder.mark.setTag(userBean.getUid());
        holder.name.setTag(userBean.getUid());
        holder.mic.setTag(userBean.getUid());
        holder.camera.setTag(userBean.getUid());

        //显示姓名
        holder.name.setVisibility(View.VISIBLE);
        holder.mic.setVisibility(View.VISIBLE);
        holder.camera.setVisibility(View.VISIBLE);
        //底部不显示黑线
        if ((i + 1) < getCount()) {
            holder.cutline.setVisibility(View.VISIBLE);
        } else {
            holder.cutline.setVisibility(View.GONE);
        }


        //显示标记
        if (!isSelecting) {
            holder.mark.setVisibility(View.GONE);
        } else {
            if (selectIds.contains(userBean.getUid())) {
                holder.mark.setVisibility(View.VISIBLE);
                holder.mark.setImageResource(R.drawable.icon_radio_sel);
            } else {
                holder.mark.setVisibility(View.VISIBLE);
                holder.mark.setImageResource(R.drawable.icon_radio_nor);
            }
        }

        //1.设备
        if (userBean.getDevice() == 256) {//手机
            holder.dev.setImageResource(R.drawable.icon_device_mobile);
        } else {
            holder.dev.setImageResource(R.drawable.icon_device_pc);
        }

        //2.身份
        if (userBean.getRole() == 1) {//主席
            holder.name.setText(name);
            holder.role.setVisibility(View.VISIBLE);
            if (userBean.getUid() == userCommon.getSelf().getUid()) {//自己
                holder.role.setText("("
                        + context.getResources().getString(R.string.attender7)
                        + "&" + context.getResources().getString(R.string.attender9) + ")");
            } else {
                holder.role.setText("("
                        + context.getResources().getString(R.string.attender7)
                        + ")");
            }
        } else if (userBean.getRole() == 2) {//代表
            holder.name.setText(name);
            holder.role.setVisibility(View.VISIBLE);
            if (userBean.getUid() == userCommon.getSelf().getUid()) {//自己
                holder.role.setText("("
                        + context.getResources().getString(R.string.attender8)
                        + "&" + context.getResources().getString(R.string.attender9) + ")");
            } else {
                holder.role.setText("("
                        + context.getResources().getString(R.string.attender8)
                        + ")");
            }
        } else if (userBean.getRole() == 4) {//议事
            holder.name.setText(name);
            holder.role.setVisibility(View.VISIBLE);
            if (userBean.getUid() == userCommon.getSelf().getUid()) {//自己
                holder.role.setText("("
                        + context.getResources().getString(R.string.attender12)
                        + "&" + context.getResources().getString(R.string.attender9) + ")");
            } else {
                holder.role.setText("("
                        + context.getResources().getString(R.string.attender12)
                        + ")");
            }
        } else {//参加人 消息UID 或 自己 或人
            // The uid 0 row hides the mark, role, mic and camera, and uses the chat device icon
            // with the attender6 label instead of a user name.
            if (userBean.getUid() == 0) {//和自己聊天
                holder.mark.setVisibility(View.GONE);
                holder.dev.setImageResource(R.drawable.icon_device_chat);
                holder.name.setText(context.getResources().getText(R.string.attender6));
                holder.role.setVisibility(View.INVISIBLE);
                holder.mic.setVisibility(View.INVISIBLE);
                holder.camera.setVisibility(View.INVISIBLE);
            } else if (userBean.getUid() == userCommon.getSelf().getUid()) {
                //3.名字
                holder.name.setText(name);
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText("(" + context.getResources().getString(R.string.attender9) + ")");
            } else {
                holder.name.setText(name);
                holder.role.setVisibility(View.INVISIBLE);
            }
        }

        //4.是否有未读消息的小点
        if (!userBean.isReadedMsg()) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.INVISIBLE);
        }

        //5.音频设置
        if (!userBean.isHaveMic()) {//没有音频
            holder.mic.setImageResource(R.drawable.icon_sound_close36x36);
        } else {
            if (userBean.isAudioOpen()) {
                holder.mic.setImageResource(R.drawable.icon_sound_open36x36);
            } else {
                holder.mic.setImageResource(R.drawable.icon_sound_close36x36);
            }
        }
        // Device 32768 always shows the open mic, overriding the result computed just above.
        if (userBean.getDevice() == 32768) {//听众设备显示和发言设置
            holder.mic.setImageResource(R.drawable.icon_sound_open36x36);
        }

        //6.视频设置
        if (!userBean.isHaveVideo()) {
            holder.camera.setImageResource(R.drawable.icon_camera_close36x36);
        } else {
            if (userBean.isShareVideo() || userBean.isVideoOpen()) {
                holder.camera.setImageResource(R.drawable.icon_camera_open36x36);
            } else {
                holder.camera.setImageResource(R.drawable.icon_camera_close36x36);
            }
        }

        //视图点击
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (int) view.getTag();
                if (!isSelecting) {
                    // Outside selection mode every uid is forwarded, 0 included.
                    doClick(tag);
                } else if (tag != 0) {
                    if (selectIds.contains(tag)) {
                        // tag is boxed to Integer, so Set.remove(Object) removes the uid rather
                        // than an index; the mark icon is updated in place with no full rebind.
                        selectIds.remove(tag);
                        //修改标记图像
                        ImageView mark = (ImageView) view.findViewById(R.id.iv_item_att_mark);
                        if (mark != null) {
                            mark.setImageResource(R.drawable.icon_radio_nor);
                        }
                        onSelectedNum(selectIds.size());
                    } else {
                        selectIds.add(tag);
                        ImageView mark = (ImageView) view.findViewById(R.id.iv_item_att_mark);
                        if (mark != null) {
                            mark.setImageResource(R.drawable.icon_radio_sel);
                        }
                        onSelectedNum(selectIds.size());
                    }
                }

            }
        });
        return view;
    }

    /**
     * 选择监听
     *
     * @param onSelectListener
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * 点击某人回调
     */
    public void doClick(int uid) {
        // Each helper does nothing when no listener is set.
        if (onSelectListener != null) {
            onSelectListener.doClick(uid);
        }
    }

    /**
     * 选中人回调
     *
     * @param i
     */
    public void onSelectedNum(int i) {
        if (onSelectListener != null) {
            onSelectListener.onTotalNum(i);
        }
    }

    /**
     * 未读消息回调
     *
     * @param i
     */
    public void onNewMsgCount(int i) {
        if (onSelectListener != null) {
            onSelectListener.onNewMsgCount(i);
        }
    }

    /**
     * 取GBK编码截取前maxBytes位子后加省略号
     */
    private String truncateToGbkBytes(String text, int maxBytes) throws Exception {
        if (text.getBytes("GBK").length > maxBytes) {
            String subText = text.substring(0, text.length() - 1);
            return truncateToGbkBytesRecursive(subText, maxBytes) + "…";
        }
        return text;
    }

    /**
     * 递归截取到不超过maxBytes
     */
    private String truncateToGbkBytesRecursive(String text, int maxBytes) throws Exception {
        if (text.getBytes("GBK").length > maxBytes) {
            return truncateToGbkBytesRecursive(text.substring(0, text.length() - 1), maxBytes);
        } else {
            return text;
        }
    }

    /**
     * 点击某个item回调
     */
    public interface OnSelectListener {
        /**
         * num is -1 when selection mode is off, and otherwise the current size of selectIds.
         */
        void onTotalNum(int num);//改变选中数量

        void onNewMsgCount(int num);//未读消息个数

        void doClick(int uid);//点击某人
    }

    /**
     * Caches one row's child views; it is stored in the row's tag so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        LinearLayout ll;
        ImageView mark;
        ImageView dev;
        TextView name;
        TextView role;
        View dot;
        ImageView mic;
        ImageView camera;
        View cutline;
    }
}
