/*
 * Shows FriendsModelBean entries as rows holding only their name. The list passed to the
 * constructor or to setData is kept by reference, and addData appends to it in place before a full
 * refresh. Each row's position is stored as its view tag during binding, and the adapter's own
 * onClick reads it back to call the registered OnItemClickListener.
 */
package com.zaldetro.module.user.send.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.send.bean.FriendsModelBean;

import java.util.ArrayList;
import java.util.List;

public class FriendMouldAdapter extends RecyclerView.Adapter<FriendMouldAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Stays null until setOnItemClickListener runs, and row taps are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener = null;
    public List<FriendsModelBean> list = new ArrayList<>();
    private Context context;

    public FriendMouldAdapter(List<FriendsModelBean> list, Context context) {
        this.list = list;
        this.context = context;
    }


    public void setData(List<FriendsModelBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * 添加条目
     *
     * @param lst
     */
    public void addData(List<FriendsModelBean> lst) {
        // Appends to the list held now, which is the caller's own object since none is copied; an
        // empty lst still causes a full refresh.
        list.addAll(lst);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position set by the last bind of this row.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_friends_moudle_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter itself handles clicks for every row and tells them apart by tag.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        FriendsModelBean bean = getItem(position);
        holder.tv_text.setText(bean.getName());
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public FriendsModelBean getItem(int position) {
        // Returns null for a position at or past the end rather than throwing.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(FriendMouldAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_text;//名字

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            // onCreateViewHolder always passes true, so tv_text is set before any bind reads it.
            if (bindViews) {
                tv_text = (TextView) view.findViewById(R.id.tv_text);
            }
        }
    }

}
