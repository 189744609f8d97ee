/*
 * Binds a list of users into RecyclerView items, each with an avatar, a nickname, an optional mark
 * icon and two action views. Avatars load either from a full http URL or from a path on the image
 * server, and fall back to a default drawable when no path is given. The two action views forward
 * the user, its position and an action type to the static GetUserShopStreet.instance. A click on
 * the whole item goes to the optional OnItemClickListener through the position tag set during
 * binding.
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
import com.zaldetro.module.business.mall.GetUserShopStreet;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * RecyclerView Adapter 用户头像列表
 */
public class GoodsGetUserPicAdapter extends RecyclerView.Adapter<GoodsGetUserPicAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {

    private List<GoodsStreetBean.UserListBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Shared avatar options: memory and disk caching, EXIF orientation honoured, and the bitmap
     * set without animation.
     */
    private DisplayImageOptions options;
    private int itemPosition;

    public GoodsGetUserPicAdapter(List<GoodsStreetBean.UserListBean> list, Context context, int itemPosition) {
        this.list = list;
        this.context = context;
        this.itemPosition = itemPosition;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 替换列表数据
     *
     * @param list
     */
    public void setData(List<GoodsStreetBean.UserListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, which after setData is the caller's own list.
     */
    public void addData(List<GoodsStreetBean.UserListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 具体布局
     */
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_get_user_pic_item, parent, false);

        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);

        return vh;
    }

    /**
     * 赋值
     */
    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        final GoodsStreetBean.UserListBean bean = list.get(position);

        if( bean.getPic() != null && bean.getPic().length() > 0){
            // Paths that do not start with http are treated as server-relative and prefixed; full
            // URLs load unchanged.
            if( ! bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_img, options);
            }
        } else {
            // Cancelling first stops a load started for this recycled view's previous user from
            // replacing the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.default_img);
        }

        // The mark shows for any nonzero getIfKf value.
        if( bean.getIfKf() == 0){
            holder.iv_mark.setVisibility(View.GONE);
        } else {
            holder.iv_mark.setVisibility(View.VISIBLE);
        }

        holder.tv_text.setText(bean.getNickName());

        // Type 1 goes to tv_online and type 2 to tv_phone, which is how the receiving click method
        // tells the two actions apart.
        holder.tv_online.setOnClickListener(new CilickListener(bean, position, 1));
        holder.tv_phone.setOnClickListener(new CilickListener(bean, position, 2));
        // 设置数据到Holder里面
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 自定义ViewHolder
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        CircleImageView iv_img;
        ImageView iv_mark;
        TextView tv_text, tv_online, tv_phone;

        /**
         * Declared as an inner class so it can read the adapter's context for the dp conversion.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (CircleImageView) view.findViewById(R.id.iv_img);
                // 设置为圆形图片
                iv_img.setIsCircle(true);

                tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_online = (TextView) view.findViewById(R.id.tv_online);
                tv_phone = (TextView) view.findViewById(R.id.tv_phone);

                ViewGroup.LayoutParams para = iv_img.getLayoutParams();
                // 屏幕宽度减去80dp间距后五等分
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 80)) / 5;
                // Height copies width, giving a square avatar. For example, a 1080 px display with
                // 80 dp converting to 240 px gives (1080 - 240) / 5 = 168 px, with integer
                // division dropping any remainder.
                para.height = para.width;
                iv_img.setLayoutParams(para);
                iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
            }
        }
    }

    /**
     * 获取对应的Item
     *
     * @param position item位置
     * @return Item
     */
    public GoodsStreetBean.UserListBean getItem(int position) {
        // An index past the end gives null instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    // 点击事件实现函数
    @Override
    public void onClick(View v) {
        // getTag() 获得 item 的位置
        if (mOnItemClickListener != null) {
            // Reads the Integer position tag that onBindViewHolder set on itemView.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private class CilickListener implements View.OnClickListener {
        private GoodsStreetBean.UserListBean bean;
        private int delposition;
        private int type;

        public CilickListener(GoodsStreetBean.UserListBean bean, int delposition, int type) {
            this.bean = bean;
            this.delposition = delposition;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Forwards the bound user, its position and the action type;
            // GetUserShopStreet.instance must be set by the time of the click.
            GetUserShopStreet.instance.click(bean, delposition, type);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
