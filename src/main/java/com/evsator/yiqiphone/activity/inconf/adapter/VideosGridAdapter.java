/*
 * Binds a grid of participant tiles, taking their order from a SyncUnit list and their details
 * from user info that is indexed by userId. update swaps in both lists and redraws the grid. For
 * each tile, getView fills in the name, role badge, mic icon and message indicator when info
 * exists for that user, and gives the tile one of eight background colours chosen by position. It
 * then hands the tile's views to the OnCreateViewListener along with the user id the recycled view
 * showed before. Clicks on a tile report the user id stored on its touch view.
 */
package com.evsator.yiqiphone.activity.inconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.inconf.utils.SyncUnit;
import com.evsator.yiqiphone.activity.inconf.utils.UserInfoUnit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideosGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater mInflater;

    private List<SyncUnit> data;
    private Map<Integer, UserInfoUnit> info;

    public VideosGridAdapter(Context context, List<SyncUnit> data, List<UserInfoUnit> userInfos) {
        this.context = context;
        this.data = data;
        this.info = getUserInfos(userInfos);
        this.mInflater = LayoutInflater.from(context);
    }

    public void update(List<SyncUnit> data, List<UserInfoUnit> userInfos) {
        this.data = data;
        this.info = getUserInfos(userInfos);
        notifyDataSetChanged();
    }

    /**
     * Builds the lookup map for getView. When a userId appears twice, the later entry wins, and
     * the list must be non-null because the for-each loop iterates it directly.
     */
    private Map<Integer, UserInfoUnit> getUserInfos(List<UserInfoUnit> userInfos) {
        Map<Integer, UserInfoUnit> result = new HashMap<>();
        for (UserInfoUnit unit : userInfos) {
            result.put(unit.userId, unit);
        }
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SyncUnit getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new view reports 0 as the previous user. A recycled view reports the user id that an
        // earlier bind stored on viewTouch, so the listener can tell which user the view held
        // before.
        int uid = 0;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_video_grid, null);
            holder = new ViewHolder();

            holder.viewTouch = convertView.findViewById(R.id.item_inconf_vs_rl_touch);
            //初始化组件
            holder.tvNameCenter = (TextView) convertView.findViewById(R.id.item_inconf_vs_tv_namecenter);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_inconf_vs_tv_name);
            holder.ivMic = (LottieAnimationView) convertView.findViewById(R.id.item_inconf_vs_iv_mic);
            holder.ivMsg = (LottieAnimationView) convertView.findViewById(R.id.item_inconf_vs_iv_msg);
            holder.tvHost = (TextView) convertView.findViewById(R.id.item_inconf_vs_tv_host);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            uid = holder.viewTouch.getTag() == null ? 0 : (Integer) holder.viewTouch.getTag();
        }

        SyncUnit unit = getItem(position);
        int userId = unit.userId;
        // A tile with no matching info only has its name, badge and stored id cleared here; the
        // doCreateView step below still runs for it.
        if (info.containsKey(userId)) {
            UserInfoUnit userInfo = info.get(userId);

            // Role 0 hides the badge. Role 2 shows the speaker background with attender8, and any
            // other nonzero role shows the host background with attender7.
            holder.tvHost.setVisibility(userInfo.role == 0 ? View.GONE : View.VISIBLE);
            holder.tvHost.setBackgroundResource(userInfo.role == 2 ? R.drawable.bg_role_speaker : R.drawable.bg_role_host);
            holder.tvHost.setText(userInfo.role == 2 ? R.string.attender8 : R.string.attender7);
            holder.tvName.setText(userInfo.name);
            holder.tvNameCenter.setText(userInfo.name);
            holder.tvNameCenter.setVisibility(View.VISIBLE);
            holder.viewTouch.setTag(userInfo.userId);

            holder.viewTouch.setBackgroundResource(getItemBg(position));
            holder.viewTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doClickView((Integer) v.getTag());
                }
            });

            // An open mic loads the voice animation set to play once. The 1 or 0 tag records the
            // mic state on the view for other code that reads it.
            if (userInfo.isMicOpen) {
                holder.ivMic.setImageDrawable(null);
                holder.ivMic.setAnimation("lottieJson/voice.json");
                holder.ivMic.setRepeatCount(0);
                holder.ivMic.setTag(1);
            } else {
                holder.ivMic.setImageResource(R.drawable.icon_sound_close24x24);
                holder.ivMic.setTag(0);
            }

            // The notice animation is loaded even when the indicator is hidden, so the view is
            // ready if hasNewMsg becomes true on a later bind.
            holder.ivMsg.setVisibility(userInfo.hasNewMsg ? View.VISIBLE : View.GONE);
            holder.ivMsg.setAnimation("lottieJson/notice.json");
            holder.ivMsg.setRepeatCount(0);
        } else {
            holder.tvHost.setVisibility(View.GONE);
            holder.tvName.setText("");
            holder.tvNameCenter.setText("");
            holder.viewTouch.setTag(userId);
        }

        // The listener is called only when the parent's child count equals position, meaning this
        // view is the next child to be added; with three children attached, only position 3
        // qualifies, and repeat calls for positions already attached skip it.
        if (parent.getChildCount() == position)
            doCreateView(uid, userId,
                    holder.viewTouch, holder.tvNameCenter, holder.tvName, holder.ivMic, holder.ivMsg, holder.tvHost);

        return convertView;
    }

    private OnCreateViewListener onCreateViewListener;

    public void setOnCreateViewListener(OnCreateViewListener onCreateViewListener) {
        this.onCreateViewListener = onCreateViewListener;
    }

    /**
     * doCreateView receives the tile's views after binding so the caller can add its own content
     * to them. doClickView receives the user id from a tile click.
     */
    public interface OnCreateViewListener {
        public void doCreateView(int beforUserId, int userId, View viewTouch, TextView tvNameCenter, TextView tvName, LottieAnimationView ivMic, LottieAnimationView ivMsg, TextView tvHost);

        public void doClickView(int userId);
    }

    private void doCreateView(int beforUserId, int userId, View viewTouch, TextView tvNameCenter, TextView tvName, LottieAnimationView ivMic, LottieAnimationView ivMsg, TextView tvHost) {
        if (onCreateViewListener != null) {
            onCreateViewListener.doCreateView(beforUserId, userId, viewTouch, tvNameCenter, tvName, ivMic, ivMsg, tvHost);
        }
    }

    private void doClickView(int userId) {
        if (onCreateViewListener != null) {
            onCreateViewListener.doClickView(userId);
        }
    }

    /**
     * Uses (position + 1) % 8, so position 0 maps to default1, position 7 maps to default8, and
     * position 8 wraps back to default1.
     */
    private int getItemBg(int position) {
        int color = R.color.bg_video_default1;
        switch ((position + 1) % 8) {
            case 0:
                color = R.color.bg_video_default8;
                break;
            case 1:
                color = R.color.bg_video_default1;
                break;
            case 2:
                color = R.color.bg_video_default2;
                break;
            case 3:
                color = R.color.bg_video_default3;
                break;
            case 4:
                color = R.color.bg_video_default4;
                break;
            case 5:
                color = R.color.bg_video_default5;
                break;
            case 6:
                color = R.color.bg_video_default6;
                break;
            case 7:
                color = R.color.bg_video_default7;
                break;
        }
        return color;
    }

    private static class ViewHolder {
        View viewTouch;
        TextView tvHost;
        TextView tvNameCenter;
        TextView tvName;
        LottieAnimationView ivMic;
        LottieAnimationView ivMsg;
        int uid = 0;
    }
}
