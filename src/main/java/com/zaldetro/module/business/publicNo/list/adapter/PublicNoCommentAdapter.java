/*
 * Binds LoveProductEvaListBean comments into comment_item rows, each showing nickname, creation
 * date, a picture, the comment text and a reply block that appears only when the reply is
 * non-empty. A delete icon appears only when isSer equals 1. Its click casts the Context to
 * PublicNoComment and calls cancelOrder with the comment id and the row position. removeItem drops
 * a row from the held list, and a row click reaches the OnItemClickListener with the position kept
 * in the view tag.
 */
package com.zaldetro.module.business.publicNo.list.adapter;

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
import com.zaldetro.module.business.publicNo.list.PublicNoComment;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class PublicNoCommentAdapter extends RecyclerView.Adapter<PublicNoCommentAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, so addData and removeItem change the caller's list.
     */
    private List<LoveProductEvaListBean> list;
    private Context context;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;

    public PublicNoCommentAdapter(List<LoveProductEvaListBean> list, Context context) {
        this.list = list;
        this.context = context;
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

    @Override
    public void onClick(View v) {
        // The tag is the position written by the latest onBindViewHolder for this row.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // One listener, the adapter itself, serves every row, which is told apart only by its tag.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // getItem returns null past the end of the list.
        LoveProductEvaListBean bean = getItem(position);
        // Only isSer == 1 shows the delete icon. Every other value hides it, which also resets a
        // recycled holder.
        if (bean.getIsSer() == 1) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        // Despite the field names, tv_time shows the nickname and tv_distance shows the creation
        // date.
        holder.tv_time.setText(bean.getNickname());
        holder.tv_distance.setText(bean.getCreateDate());

        if (bean.getPic() != null && bean.getPic().length() > 0) {
            // Relative paths get NetworkConstants.IMG_SERVE as a prefix, while values that start
            // with "http" load as they are.
            if(!bean.getPic().startsWith("http")){
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +bean.getPic(), holder.civ_pic, options);
            }else{
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.civ_pic, options);
            }
        } else {
            // Cancelling the pending load stops an earlier row's picture from replacing the
            // default on this recycled view.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }
        holder.tv.setText(bean.getContent());

        // A null or empty reply hides the whole reply block, not just its text.
        if (bean.getReply() != null && bean.getReply().length() > 0) {
            holder.ll_reply.setVisibility(View.VISIBLE);
            holder.tv_reply.setText(bean.getReply());
        } else {
            holder.ll_reply.setVisibility(View.GONE);
        }
        // A new listener on each bind captures the bean and the position of that bind.
        holder.iv_delete.setOnClickListener(new DeleteListener(bean,position));
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public LoveProductEvaListBean getItem(int itemPosition) {
        if (itemPosition < list.size()) {
            return list.get(itemPosition);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;//内容
        public TextView tv_time;//昵称
        public TextView tv_distance;//时间
        public TextView tv_reply;//商家回复
        public CircleImageView civ_pic;
        private LinearLayout ll_reply;
        private ImageView iv_delete;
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
                ll_reply = (LinearLayout)view.findViewById(R.id.ll_reply);
                iv_delete = (ImageView)view.findViewById(R.id.iv_delete);
            }
        }
    }

    /**
     * 删除
     */
    private class DeleteListener implements View.OnClickListener {
        /**
         * bean and position are fixed when the row is bound and passed to cancelOrder on click.
         */
        private LoveProductEvaListBean bean;
        private int position;

        public DeleteListener(LoveProductEvaListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        /**
         * The adapter's Context must be a PublicNoComment, or the cast throws ClassCastException.
         */
        @Override
        public void onClick(View v) {
           ((PublicNoComment)context).cancelOrder(bean.getId(),position);
        }
    }

    /**
     * 删除数据
     */
    public void removeItem(int position){
        // An out-of-range position throws inside the try; it is caught and printed, and the list
        // and display stay unchanged.
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
