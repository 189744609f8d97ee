/*
 * Fills a RecyclerView with product comments, one row per LoveProductEvaListBean showing the
 * nickname, creation date, content, an image, an optional reply and a delete icon. The adapter
 * keeps the caller's list by reference: setData replaces it, while addData and removeItem change
 * it in place, and a successful change redraws every row. Images load through Universal Image
 * Loader with one set of options, built in the constructor, that caches in memory and on disk. Row
 * taps reach the registered OnItemClickListener through the position stored in the view's tag.
 * Delete taps are handed to the CommentShop held as the adapter's context.
 */
package com.zaldetro.module.business.common.adapter;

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
import com.zaldetro.module.business.second.list.CommentShop;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CommentShopAdapter extends RecyclerView.Adapter<CommentShopAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    private List<LoveProductEvaListBean> list;
    private Context context;
    private DisplayImageOptions options;

    public CommentShopAdapter(List<LoveProductEvaListBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Built once and shared by every row's image load, so the caching settings apply to all
        // comments alike.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<LoveProductEvaListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<LoveProductEvaListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//加载列表布局的
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        LoveProductEvaListBean bean = getItem(position);
        // Only entries whose isSer is 1 show the delete icon, and any other value hides it. Both
        // branches are needed because a recycled holder would otherwise keep the previous row's
        // visibility.
        if (bean.getIsSer() == 1) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        holder.tv_time.setText(bean.getNickname());
        holder.tv_distance.setText(bean.getCreateDate());
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            // A path without an http prefix is taken as relative and gets
            // NetworkConstants.IMG_SERVE in front: "a/b.jpg" becomes IMG_SERVE + "a/b.jpg", while
            // a value starting with http is loaded unchanged.
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.civ_pic, options);
            }
        } else {
            // With no picture, any load still pending for this recycled ImageView is cancelled
            // first, so it cannot finish later and replace the default image set next.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }
        holder.tv.setText(bean.getContent());
        // The reply block shows only for a non-null, non-empty reply. Otherwise it is hidden, so a
        // recycled row does not keep another comment's reply.
        if (bean.getReply() != null&&bean.getReply().length() > 0) {
            holder.ll_reply.setVisibility(View.VISIBLE);
            holder.tv_reply.setText(bean.getReply());
        } else {
            holder.ll_reply.setVisibility(View.GONE);
        }
        // Captures the comment's id and this row's position at bind time for the delete callback.
        holder.iv_delete.setOnClickListener(new DeleteListener(bean, position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public LoveProductEvaListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {//绘制界面后返回点击的
        this.mOnItemClickListener = listener;
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv, tv_time, tv_distance, tv_reply;
        private ImageView iv_delete;
        public CircleImageView civ_pic;
        private LinearLayout ll_reply;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv = view.findViewById(R.id.desc_collapse_tv);
                tv_time = view.findViewById(R.id.tv_time);
                tv_distance = view.findViewById(R.id.tv_distance);
                tv_reply = view.findViewById(R.id.tv_reply);
                civ_pic = view.findViewById(R.id.civ_pic);
                // The image's shape is set once, when the holder is created, and not again on each
                // bind.
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                ll_reply = view.findViewById(R.id.ll_reply);
                iv_delete = view.findViewById(R.id.iv_delete);
            }
        }

    }


    /**
     * An index outside the list makes remove throw; the exception is caught and printed, the list
     * stays unchanged and no redraw happens.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DeleteListener implements View.OnClickListener {
        private LoveProductEvaListBean bean;
        private int position;

        public DeleteListener(LoveProductEvaListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        /**
         * The cast requires the adapter's context to be a CommentShop; any other context throws
         * ClassCastException on the first delete tap.
         */
        @Override
        public void onClick(View v) {
            ((CommentShop) context).cancelOrder(bean.getId(), position);
        }
    }

}
