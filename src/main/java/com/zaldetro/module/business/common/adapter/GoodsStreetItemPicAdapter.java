/*
 * Binds GoodsStreetBean.UserListBean entries to demand_pics_item cells. Each cell shows a circular
 * picture sized for five per row, an iv_cooperation mark and the user's nickname. Cell clicks
 * reach the listener registered through setOnItemClickListener by way of the position stored in
 * the cell's tag. The list is held by reference, and setData and addData redraw every cell after
 * changing it.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.second.list.FragmentGoodsSteet;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class GoodsStreetItemPicAdapter extends RecyclerView.Adapter<GoodsStreetItemPicAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<GoodsStreetBean.UserListBean> list;
    private Context context;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;
    private int itemPosition;

    /**
     * itemposition is stored as given. The list is not copied, so addData appends into the
     * caller's list.
     */
    public GoodsStreetItemPicAdapter(List<GoodsStreetBean.UserListBean> list, Context context, int itemposition) {
        this.list = list;
        this.context = context;
        this.itemPosition = itemposition;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<GoodsStreetBean.UserListBean> homeMineItemList) {
        this.list = homeMineItemList;
        notifyDataSetChanged();
    }

    public void addData(List<GoodsStreetBean.UserListBean> homeMineItemList) {
        this.list.addAll(homeMineItemList);
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_pics_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // Reads the list directly; RecyclerView binds only positions below getItemCount.
        final GoodsStreetBean.UserListBean bean = list.get(position);
        //gridview加载
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            if (!bean.getPic().startsWith("http")) {
                // Relative paths get the NetworkConstants.IMG_SERVE prefix; values starting with
                // "http" are loaded as given.
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_img, options);
            }
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.default_img);
        }
        //是否显示配图
        if ("1".equals(bean.getIfUse())) {
            holder.iv_cooperation.setVisibility(View.VISIBLE);
        } else {
            holder.iv_cooperation.setVisibility(View.GONE);
        }
        //个人昵称
        holder.tv_text.setText(bean.getNickName());

        // onClick passes this tag to the registered listener as the position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public GoodsStreetBean.UserListBean getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public void onClick(View v) {
        // Without a registered listener, cell clicks do nothing.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_img;
        ImageView iv_cooperation;
        TextView tv_text;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (CircleImageView) view.findViewById(R.id.iv_img);
                iv_img.setIsCircle(true);
                iv_cooperation = (ImageView) view.findViewById(R.id.iv_cooperation);
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                ViewGroup.LayoutParams para = iv_img.getLayoutParams();
                // Five square pictures share the display width minus 80dp. For example, 1080 px
                // with 80dp at 240 px gives 840 / 5 = 168 px per side. The context comes from the
                // outer adapter, set before any holder is created.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 80)) / 5;
                para.height = para.width;
                iv_img.setLayoutParams(para);
            }
        }
    }

    /**
     * Forwards the user bean and its position to FragmentGoodsSteet.instance.click.
     */
    private class CilickListener implements View.OnClickListener {
        private GoodsStreetBean.UserListBean bean;
        private int delposition;

        public CilickListener(GoodsStreetBean.UserListBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            FragmentGoodsSteet.instance.click(bean, delposition);
        }
    }
}
