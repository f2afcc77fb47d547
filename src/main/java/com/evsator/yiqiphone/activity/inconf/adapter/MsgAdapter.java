/*
 * Keeps a short rolling list of chat messages and warning lines for an on-screen message list,
 * each entry stamped with the time it was created. Each add trims the list so that at most four
 * entries are held, then makes sure a RemoveThread is running. While that thread runs, it posts
 * removeMsg to the supplied handler once a second, so expiry and the redraw happen on the
 * handler's thread. removeMsg drops entries older than ten seconds. Once the list is empty,
 * setStep(false) sets the thread's counter to zero, which ends its loop. getView colours the name
 * parts of each line, and a click on a chat line passes the sender's uid to the OnSelectListener.
 */
package com.evsator.yiqiphone.activity.inconf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.inconf.view.BreakTextView;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.MessageBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private Handler handler;

    private List<MsgBean> msgs;

    private UserCommon userCommon;

    public MsgAdapter(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
        this.msgs = new ArrayList<>();
        mInflater = LayoutInflater.from(context);

        userCommon = CommonFactory.getInstance().getUserCommon();
    }

    /**
     * Removes the oldest entries until at most three remain, then appends one, so the list never
     * holds more than four; with four entries, the first is dropped before the new one is added.
     * The list is never empty after the append, so setStep always receives true here.
     */
    public void addMsgWarn(String nameSource, String content) {
        if (msgs == null) {
            msgs = new ArrayList<>();
        }

        while (msgs.size() > 3) {
            msgs.remove(0);
        }
        msgs.add(new MsgBean(nameSource, content));
        setStep(msgs.size() > 0);
        notifyDataSetChanged();
    }

    /**
     * Same trimming and timer start as addMsgWarn, but the entry wraps a chat MessageBean and is
     * drawn as a clickable chat line.
     */
    public void addMsgChat(MessageBean msg) {
        if (msgs == null) {
            msgs = new ArrayList<>();
        }

        while (msgs.size() > 3) {
            msgs.remove(0);
        }
        msgs.add(new MsgBean(msg));
        setStep(msgs.size() > 0);
        notifyDataSetChanged();
    }

    /**
     * Entries are appended in creation order, so expired ones always form a prefix, and the loop
     * stops at the first entry that is ten seconds old or less. With entries aged 12 s, 11 s and 3
     * s, the first two are removed and the third stays, because next() reads it but remove() is
     * not called for it.
     */
    public void removeMsg() {
        synchronized (msgs) {
            Iterator<MsgBean> iterator = msgs.iterator();
            long currentTime = System.currentTimeMillis();
            while (iterator.hasNext() && currentTime - iterator.next().createTime > 10000)
                iterator.remove();
        }
        setStep(msgs.size() > 0);
        notifyDataSetChanged();
    }

    /**
     * Runs only while its size is above zero; setStep reuses it while it is running and starts a
     * fresh one after it has been cancelled.
     */
    private RemoveThread removeThread;

    /**
     * true starts a RemoveThread if none is running, and false only signals the current thread to
     * stop after its present sleep.
     */
    private void setStep(boolean step) {
        if (step) {
            if (removeThread == null
                    || removeThread.getSize() <= 0) {
                removeThread = new RemoveThread();
                removeThread.start();
            }
        } else {
            if (removeThread != null) {
                removeThread.cancelStep();
            }
        }
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public MsgBean getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_msg, null);
            holder = new ViewHolder();
            //初始化组件
            holder.tv = (BreakTextView) convertView.findViewById(R.id.item_msg_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MsgBean msg = getItem(position);
        // startIndex ends the first coloured run at the start of the text, and endLastIndex is the
        // length of an optional second run that begins one character after startIndex.
        if (msg.isChat) {
            int startIndex = 0;
            int endLastIndex = 0;
            StringBuffer sb = new StringBuffer();
            MessageBean message = msg.chatMsg;
            if (message.isPublic()) {//对所有人
                if (message.isComeMeg()) {//别人发的消息
                    sb.append(message.getUsername())
                            .append(mContext.getResources().getString(R.string.attender17))
                            .append(message.getMessage());
                    startIndex = message.getUsername().length();
                } else {//我发的消息
                    sb.append(mContext.getResources().getString(R.string.attender9))
                            .append(mContext.getResources().getString(R.string.attender17))
                            .append(message.getMessage());
                    // Colours only the first character of the text, which here begins with the
                    // attender9 string.
                    startIndex = 1;
                }
            } else {//私聊
                if (message.isComeMeg()) {//别人发的消息
                    sb.append(message.getUsername())
                            .append(mContext.getResources().getString(R.string.attender16))
                            .append(mContext.getResources().getString(R.string.attender9))
                            .append(mContext.getResources().getString(R.string.attender17))
                            .append(message.getMessage());
                    startIndex = message.getUsername().length();
                    // For username "Bob", span1 covers 0..3 and span2 covers 4..5.
                    endLastIndex = 1;
                } else {//我发的消息
                    sb.append(mContext.getResources().getString(R.string.attender9))
                            .append(mContext.getResources().getString(R.string.attender16))
                            .append(message.getUsername())
                            .append(mContext.getResources().getString(R.string.attender17))
                            .append(message.getMessage());
                    // For username "Ann", span1 covers 0..1 and span2 covers 2..5.
                    endLastIndex = message.getUsername().length();
                    startIndex = 1;
                }
            }
            SpannableString ss = new SpannableString(sb.toString());
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FFAC69"));
            ss.setSpan(span1, 0, startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (endLastIndex > 0) {
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FFAC69"));
                ss.setSpan(span2, startIndex + 1, startIndex + 1 + endLastIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.tv.setText(ss);

            // The uid is stored on the view so that the shared click listener reads it when the
            // click happens instead of capturing this position.
            holder.tv.setTag(message.getUid());
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect((Integer) v.getTag());
                }
            });
        } else {
            // The source name is a prefix of the line, so colouring 0..length highlights just the
            // name.
            int index = msg.nameSource.length();
            String m = msg.nameSource + msg.content;
            SpannableString ss = new SpannableString(m);
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FF793E"));
            ss.setSpan(span1, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv.setText(ss);
            holder.tv.setTag(null);
            holder.tv.setOnClickListener(null);
        }
        return convertView;
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void doSelect(int uId) {
        if (onSelectListener != null) {
            onSelectListener.doSelect(uId);
        }
    }

    /**
     * Each pass posts removeMsg and then sleeps one second, so an entry vanishes roughly 10 to 11
     * seconds after it was created. Only cancelStep sets size to zero, which ends the loop.
     */
    class RemoveThread extends Thread {
        int size = 4;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void cancelStep() {
            setSize(0);
        }

        @Override
        public void run() {
            while (size > 0) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeMsg();
                        }
                    });
                }

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class ViewHolder {
        public BreakTextView tv;
    }

    public interface OnSelectListener {
        public void doSelect(int uId);
    }

    /**
     * createTime is taken when the entry is built, and isChat decides whether chatMsg or the
     * nameSource/content pair is filled and which branch getView uses.
     */
    private class MsgBean {

        long createTime = System.currentTimeMillis();
        boolean isChat = false;
        String nameSource;
        String content;
        MessageBean chatMsg;

        public MsgBean(MessageBean msg) {
            isChat = true;
            this.chatMsg = msg;
        }

        public MsgBean(String nameSource, String content) {
            this.isChat = false;
            this.nameSource = nameSource;
            this.content = content;
        }
    }

}
