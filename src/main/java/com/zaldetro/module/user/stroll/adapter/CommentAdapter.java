/*
 * Shows comment beans in rows from comment_item, each with a rounded picture, a nickname, a date,
 * the content, an optional reply block and a delete icon that only some entries show. A tap on the
 * delete icon passes the entry's id and row position to the hosting Comment context through
 * cancelOrder. removeItem drops an entry, and it then rebinds every row so each delete listener
 * and tag picks up the shifted positions. Taps on the rest of a row use the shared adapter
 * listener and the position tag, as in the other adapters here.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;
import com.zaldetro.module.user.stroll.headline.Comment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<LoveProductEvaListBean> list;
    private Context context;
    /**
     * No empty-URI or failure drawable is set. onBindViewHolder handles an empty picture itself by
     * showing default_img.
     */
    private DisplayImageOptions options;

    public CommentAdapter(List<LoveProductEvaListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Swaps the list reference, so later addData and removeItem calls act on this list.
     */
    public void setData(List<LoveProductEvaListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the current list must be growable.
     */
    public void addData(List<LoveProductEvaListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Passes a row tap on with the position taken from the tag. The delete icon has its own
     * clickable listener, so taps on it are handled there and not here.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // the item position is stored as the itemView's tag
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        LoveProductEvaListBean bean = getItem(position);
        // Only a getIsMy value of 1 shows the delete icon. Both branches set the visibility
        // because a recycled row may still carry the state of its last bind.
        if (bean.getIsMy() == 1) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        // The nickname goes into the view held as tv_time, and the creation date into tv_distance.
        holder.tv_time.setText(bean.getNickname());
        holder.tv_distance.setText(bean.getCreateDate());
        // A relative path gets the NetworkConstants.IMG_SERVE prefix, and an http URL is used
        // unchanged.
        if (bean.getPic()!=null&&bean.getPic().length()>0) {
            if(!bean.getPic().startsWith("http")){
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +bean.getPic() , holder.civ_pic, options);
            }else{
                ImageLoader.getInstance().displayImage(bean.getPic() , holder.civ_pic, options);
            }
        } else {
            // Stops any pending load for a recycled view before showing default_img, so an older
            // picture cannot land on this row.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }
        holder.tv.setText(bean.getContent());
        // The reply block is hidden when the reply is null or empty, and shown with its text
        // otherwise. Visibility is set both ways because of recycling.
        if(bean.getReply()!=null&&bean.getReply().length()>0){
            holder.ll_reply.setVisibility(View.VISIBLE);
            holder.tv_reply.setText(bean.getReply());
        }else{
            holder.ll_reply.setVisibility(View.GONE);
        }
        // A new listener on every bind replaces the one a recycled row still holds, so it carries
        // this row's bean and position.
        holder.iv_delete.setOnClickListener(new DeleteListener(bean,position));
        holder.itemView.setTag(position);
    }

    /**
     * Holds the bean and position from bind time. They stay correct only while the list is
     * unchanged or has been rebound since.
     */
    private class DeleteListener implements View.OnClickListener {

        private LoveProductEvaListBean bean;
        private int position;

        public DeleteListener(LoveProductEvaListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        /**
         * Casts the adapter's context to Comment, so the context passed to the constructor must be
         * a Comment or the cast throws ClassCastException. It sends the bean's id and the captured
         * position to cancelOrder.
         */
        @Override
        public void onClick(View v) {
            ((Comment) context).cancelOrder(bean.getId(), position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_pic;
        private ImageView iv_delete;
        public TextView tv, tv_time, tv_distance, tv_reply;
        private LinearLayout ll_reply;

        /**
         * Looks up every child view once per created view. The picture is set to draw as a rounded
         * rectangle rather than a circle.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv = (TextView) view.findViewById(R.id.desc_collapse_tv);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_reply = (TextView) view.findViewById(R.id.tv_reply);
                civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
                iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            }
        }
    }

    /**
     * Returns null past the end, which onBindViewHolder does not check for.
     */
    public LoveProductEvaListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Any exception from remove, such as an out-of-range index, is caught and printed, and the
     * list and rows are left as they were. On success every row rebinds, so the tags and delete
     * listeners get the shifted positions.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
