/*
 * Lists SendRecordListBean entries, each row showing a creation time, a message text and a delete
 * area. Data is held by reference: setData swaps the list, addData and removeItem change it in
 * place, and each change is followed by a full refresh. A tap on a row goes to the registered
 * OnItemClickListener with the position read from the row's tag. A tap on the delete area passes
 * the record's id, its bound position and a fixed label to
 * SendFriendsRecord.instance.cancelFriendOrder.
 */
package com.zaldetro.module.user.send.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.send.activity.SendFriendsRecord;
import com.zaldetro.module.user.send.bean.SendRecordListBean;

import java.util.ArrayList;
import java.util.List;

public class FriendRecordAdapter extends RecyclerView.Adapter<FriendRecordAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Null until setOnItemClickListener is called; taps on the row body then do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;
    public List<SendRecordListBean> list = new ArrayList<>();
    private Context context;

    public FriendRecordAdapter(List<SendRecordListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }


    public void setData(List<SendRecordListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * 添加条目
     *
     * @param lst
     */
    public void addData(List<SendRecordListBean> lst) {
        // Adds to the list held now, which is the caller's object because none is copied.
        list.addAll(lst);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer written by the most recent bind of this row.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_friends_record, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter itself is the click listener for every row body.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        SendRecordListBean bean = getItem(position);
        holder.tv_order_number.setText(bean.getCreateTime());

        holder.tv_content.setText(bean.getMessage());

        // A fresh listener on each bind keeps the captured bean and position in step with the row
        // as bound now; the third argument is the same fixed string for every row.
        holder.ll_delete.setOnClickListener(new DeleteOrderListener(bean, position,"删除"));
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public SendRecordListBean getItem(int position) {
        // Positions at or past the list size return null rather than throwing.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //删除条目
    public void removeItem(int position) {
        // An out-of-range position makes list.remove throw IndexOutOfBoundsException, which is
        // caught and printed with nothing changed. After a successful removal the full refresh
        // rebinds all visible rows, so the tags and delete listeners pick up the shifted
        // positions.
        try {
            list.remove(position);//list为该RecyclerView对应的集合
            //通知RecyclerView删除数据
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_order_number;//创建时间
        public TextView tv_content;//短信内容
        LinearLayout ll_delete;//删除

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            // Views are looked up only when bindViews is true, and onCreateViewHolder always
            // passes true.
            if (bindViews) {
                tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
                ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }

    /**
     * 删除发送记录按钮监听
     */
    private class DeleteOrderListener implements View.OnClickListener {
        private SendRecordListBean bean;
        private int position;
        private String textString;

        public DeleteOrderListener(SendRecordListBean bean, int position, String textString) {
            this.bean = bean;
            this.position = position;
            this.textString = textString;
        }

        @Override
        public void onClick(View v) {
            // SendFriendsRecord.instance is read when the tap happens, not when the listener is
            // built.
            SendFriendsRecord.instance.cancelFriendOrder(bean.getId(), position,textString);
        }
    }
}
