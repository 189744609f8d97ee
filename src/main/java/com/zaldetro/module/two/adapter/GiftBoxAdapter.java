/*
 * Binds gift-box messages into a RecyclerView, one gift_box_item row per GiftBoxBean. Rows of type
 * 2 come from a shop and show its name, picture and a state drawn from the validity and used
 * flags; other rows show the sender's nickname and picture and can always be deleted. Row clicks
 * reach the registered OnItemClickListener through the position stored as the row view's tag.
 * Delete taps go to GiftBox.instance.delete with the bean and position captured when the row was
 * bound.
 */
package com.zaldetro.module.two.adapter;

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
import com.zaldetro.module.two.GiftBox;
import com.zaldetro.module.two.bean.GiftBoxBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class GiftBoxAdapter extends RecyclerView.Adapter<GiftBoxAdapter.SimpleAdapterViewHolder> implements View.OnClickListener{
    /**
     * Holds the list passed to the constructor or setData by reference; addData appends into that
     * same list, so the caller's list grows too.
     */
    private List<GiftBoxBean> list=new ArrayList<>();
    private DisplayImageOptions options;

    private OnItemClickListener mOnItemClickListener = null;
    private Context context;

    public GiftBoxAdapter(List<GiftBoxBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<GiftBoxBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<GiftBoxBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .gift_box_item, parent, false);
        // Always built with isItem true, so every holder looks up its views.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);

        v.setOnClickListener(this);
        return vh;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView image;
        public TextView title;

        public TextView tv_time, tv_content,tv_get;
        public ImageView iv_if_yx;
        public TextView tv_delete;
        public LinearLayout ll_left;
        public LinearLayout ll_right;
        private ImageView iv_mark;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                image= (CircleImageView) view.findViewById(R.id.civ_pic);
                title = (TextView) view.findViewById(R.id.tv_title);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_get = (TextView) view.findViewById(R.id.tv_get);
                image.setRoundRect(5);
                image.setIsCircle(false);
                iv_if_yx = (ImageView) view.findViewById(R.id.iv_if_yx);
                tv_delete= (TextView) view.findViewById(R.id.tv_delete);
                ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
                ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
                iv_mark= (ImageView) view.findViewById(R.id.iv_mark);
            }

        }
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final GiftBoxBean bean = getItem(position);
        // Every branch below sets the mark image and the visibility of iv_if_yx, tv_delete and
        // tv_get, so a recycled holder carries nothing over from its previous row. For shop rows,
        // ifYx 1 with ifUse 1 shows the used badge and delete; ifYx 1 with any other ifUse shows
        // only the get button; any ifYx other than 1 shows the expired badge and delete.
        if(bean.getType()==2){
            holder.iv_mark.setImageResource(R.drawable.second_left);
            // 店铺发过来的私信
            holder.title.setText(bean.getShopName());
            // Pictures not starting with "http" are relative and get NetworkConstants.IMG_SERVE
            // prepended; the same rule applies to personal pictures below.
            if(!bean.getShopPic().startsWith("http")) {

                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getShopPic(), holder.image, options);

            }else{
                ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.image, options);
            }
            //是否有效
            if(bean.getIfYx()==1){
                //有效
                if(bean.getIfUse()==1){
                    //已经使用
                    holder.iv_if_yx.setVisibility(View.VISIBLE);
                    holder.iv_if_yx.setImageResource(R.drawable.gift_if_user);
                    //可以删除
                    holder.tv_delete.setVisibility(View.VISIBLE);
                    holder.tv_get.setVisibility(View.GONE);
                }else{
                    //没用过
                    holder.iv_if_yx.setVisibility(View.GONE);
                    holder.tv_delete.setVisibility(View.GONE);
                    holder.tv_get.setVisibility(View.VISIBLE);

                }

            }else{
                //失效
                // 1. 图片失效
                holder.iv_if_yx.setVisibility(View.VISIBLE);
                holder.iv_if_yx.setImageResource(R.drawable.gift_if_yx);
                //可以删除
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_get.setVisibility(View.GONE);

            }
        }else{

            // Any type other than 2 is treated as a personal message, which always offers delete
            // and hides both the badge and the get button.
            holder.iv_mark.setImageResource(R.drawable.second_right);
            //个人发送过来的私信
            holder.title.setText(bean.getNickname());
            if(!bean.getPic().startsWith("http")) {

                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(), holder.image, options);

            }else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.image, options);
            }
            holder.iv_if_yx.setVisibility(View.GONE);
            //可以删除
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.tv_get.setVisibility(View.GONE);
        }
        holder.tv_content.setText(bean.getMessage());
        // The end time is shown as received after the fixed prefix.
        holder.tv_time.setText("有效期至 "+bean.getEndTime());
        // A new DeleteListener on every bind, capturing this row's bean and position at that
        // moment.
        holder.tv_delete.setOnClickListener(new DeleteListener( list.get(position),position));
        // Read back by onClick to report the tapped position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for a position at or past the end instead of throwing; onBindViewHolder only
     * receives positions below getItemCount.
     */
    public GiftBoxBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private class DeleteListener implements  View.OnClickListener{
        private GiftBoxBean bean;
        private int position;

        public DeleteListener(GiftBoxBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Removal is left to the static GiftBox.instance, which is dereferenced here and so
            // must be set while this adapter is shown.
            GiftBox.instance.delete(bean,position);
        }
    }

}
