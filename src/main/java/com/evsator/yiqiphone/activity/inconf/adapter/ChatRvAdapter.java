/*
 * Builds a chat RecyclerView from messages, inserting time headers between them. updateData
 * flattens the messages into TypeDate entries, each tagged with TYPE_TIME, TYPE_LEFT or
 * TYPE_RIGHT. A time header is added whenever more than five minutes have passed since the last
 * header. The tag chosen for each entry becomes its viewType. onCreateViewHolder uses that
 * viewType to pick a layout and a holder subclass, and onBindViewHolder dispatches to that
 * holder's bindHolder. Holders read curShowData by position and report long presses through the
 * optional ClickItemListener.
 */
package com.evsator.yiqiphone.activity.inconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.inconf.utils.CutString;
import com.evsator.yiqiphone.activity.inconf.view.MTextView;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values double as RecyclerView view types and as the TypeDate type codes.
     */
    public static final int TYPE_TIME = 1;
    public static final int TYPE_LEFT = 2;
    public static final int TYPE_RIGHT = 3;


    private Context mContext;
    private LayoutInflater mLayoutInflater;//用于 Inflate 布局.
    /**
     * A flat list of headers and messages; every position the adapter reports indexes into it.
     */
    private List<TypeDate> curShowData;

    /**
     * Optional; the adapter checks it for null before each callback.
     */
    private ClickItemListener checkItemListener;

    public ChatRvAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        curShowData = new ArrayList<>();
    }

    public void setClickListener(ClickItemListener listener){
        this.checkItemListener = listener;
    }

    /**
     * Rebuilds the rows from messages; each message must have a non-null time, and null messages
     * gives an empty list.
     */
    public int updateData(List<MessageBean> messages) {
        if (curShowData == null) {
            curShowData = new ArrayList<>();
        } else {
            curShowData.clear();
        }

        if (messages != null) {
            // Starting the anchor at 0 means the first message always gets a header.
            long lastHeaderTime = 0;
            for (MessageBean message : messages) {
                long timeMillis = message.getTime().getTime();
                long duration = timeMillis - lastHeaderTime;

                long minute = 60000;//毫秒

                //5分钟添加一条时间记录
                if (duration > 5 * minute) {
                    String strDate = StringUtil.dateToStr(message.getTime(),"HH:mm");
                    TypeDate timeDate = new TypeDate(TYPE_TIME, strDate);
                    curShowData.add(timeDate);

                    // The anchor moves only when a header is added.
                    lastHeaderTime = timeMillis;
                }

                // Incoming messages go on the left and outgoing ones on the right.
                if (message.isComeMeg()) {
                    curShowData.add(new TypeDate(TYPE_LEFT, message));
                } else {
                    curShowData.add(new TypeDate(TYPE_RIGHT, message));
                }
            }
        }

        // 显示列表为空界面？
        if(checkItemListener != null){
            // true only when no rows were built, which is the case for null or empty messages.
            checkItemListener.onShowEmpty(curShowData.isEmpty());
        }

        notifyDataSetChanged();
        // The returned count includes header rows.
        return curShowData.size();
    }

    public void releaseData(){
        // Clears the rows without calling onShowEmpty.
        curShowData = new ArrayList<>();
        notifyDataSetChanged();
    }


    //创建View，被LayoutManager所调用
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TIME) {
            View view = mLayoutInflater.inflate(R.layout.view_item_chat_1, parent, false);
            return new View1Holder(view);
        } else if (viewType == TYPE_LEFT) {
            View view = mLayoutInflater.inflate(R.layout.view_item_chat_2, parent, false);
            return new View2Holder(view);
        } else if (viewType == TYPE_RIGHT) {
            View view = mLayoutInflater.inflate(R.layout.view_item_chat_3, parent, false);
            return new View3Holder(view);
        }
        // Reached only for a type outside the three constants; updateData never produces one.
        return null;
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder)holder).bindHolder(position);
    }

    //根据条目位置返回viewType，以供onCreateViewHolder方法内获取不同的Holder
    @Override
    public int getItemViewType(int position) {
        // The type stored in the entry selects the holder class used for this position.
        return curShowData.get(position).getType();
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return curShowData.size();
    }

    //在布局中，我们获取每个控件的对象，为其方法赋值
    public class View1Holder extends BaseHolder {
        private  TextView tvTime;
        public View1Holder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv);
        }

        @Override
        public void bindHolder(int position) {
            // Time entries carry the formatted "HH:mm" String, so the cast holds.
            TypeDate typeDate = curShowData.get(position);
            String show = (String) typeDate.getObject();
            tvTime.setText(show);
        }
    }

    /**
     * 左边
     */
    public class View2Holder extends BaseHolder {
        private  TextView tvName;
        private  MTextView tvMsg;

        public View2Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv1);
            tvMsg = itemView.findViewById(R.id.tv2);
        }

        @Override
        public void bindHolder(int position) {

            TypeDate typeDate = curShowData.get(position);
            MessageBean entity = (MessageBean) typeDate.getObject();
            // Always true for entries stored as TYPE_LEFT, given how updateData tags them.
            if(entity.isComeMeg()){
                String name = entity.getUsername();
                // The sender name passes through CutString.cutString with limit 8.
                String showStr = CutString.cutString(name, 8);
                tvName.setText(showStr);
                tvMsg.setMText(entity.getMessage());

                // The listener is replaced on each bind; returning false leaves the long press
                // unconsumed.
                tvMsg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(checkItemListener != null){
                            checkItemListener.onLongTouchLeft(v);
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 右边
     */
    public class View3Holder extends BaseHolder {
        private  TextView tvName;
        private MTextView tvMsg;
        public View3Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv1);
            tvMsg = itemView.findViewById(R.id.tv2);
        }

        @Override
        public void bindHolder(int position) {

            TypeDate typeDate = curShowData.get(position);
            MessageBean entity = (MessageBean) typeDate.getObject();
            // Always true for entries stored as TYPE_RIGHT; outgoing rows set only the message
            // text.
            if(!entity.isComeMeg()){
                tvMsg.setMText(entity.getMessage());

                // The same long-press handling as on the left, but it reports through
                // onLongTouchRight.
                tvMsg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(checkItemListener != null){
                            checkItemListener.onLongTouchRight(v);
                        }
                        return false;
                    }
                });
            }
        }
    }


    //格式化日期，剔除时间
    private String dateToString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        String ret = "";
        try {
            ret = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //抽象类
    abstract class BaseHolder extends RecyclerView.ViewHolder{

        /**
         * Every holder extends this class, so onBindViewHolder's cast to BaseHolder always holds.
         */
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        // 抽象给每个holder来进行处理
        public abstract void bindHolder(int position);
    }

    /**
     * type---time，leftmessage，rightmessage
     */
    class TypeDate {

        int type;
        /**
         * A String when type is TYPE_TIME, and a MessageBean otherwise.
         */
        Object object;

        public TypeDate(int code, Object object){
            this.type = code;
            this.object = object;
        }

        public int getType() {
            return type;
        }

        public Object getObject() {
            return object;
        }
    }


    public interface ClickItemListener{
        /**
         * show is true when updateData built no rows; the long-touch methods receive the message
         * view that was pressed.
         */
        void onShowEmpty(boolean show);

        void onLongTouchLeft(View view);

        void onLongTouchRight(View view);
    }
}
