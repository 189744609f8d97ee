/*
 * Lists MemberLineShopBean entries as rows showing a creation time, a price rendered as "¥ " plus
 * two decimals, a nickname and an image loaded through Universal Image Loader. Each row's
 * tv_change button gets a ChangeListener holding that entry's id and row position. Clicking it
 * calls workTogether on the static FragmentIntegral.instance, so that field must be set before any
 * click. removeItem drops a row by position and redraws the list. Whole-row clicks reach the
 * OnItemClickListener through the position stored as the row's tag.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.common.bean.MemberLineShopBean;
import com.zaldetro.module.business.upper.first.FragmentIntegral;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的上层特权会员列表数据适配器
 */
public class ChangeIntegralAdapter extends RecyclerView.Adapter<ChangeIntegralAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    public List<MemberLineShopBean> list = new ArrayList<>();
    private Context context;
    /**
     * Options shared by every image load: memory and disk caching, EXIF-aware, plain bitmap
     * display.
     */
    private final DisplayImageOptions options;

    public ChangeIntegralAdapter(List<MemberLineShopBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 设置数据
     *
     * @param list 数据列表
     */
    public void setData(List<MemberLineShopBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * 追加新数据
     *
     * @param list 追加的新数据列表
     */
    public void addData(List<MemberLineShopBean> list) {
        // Appends in place, so the current list must be mutable.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Reads the Integer position tag written in onBindViewHolder and forwards it only when a
     * listener is registered.
     */
    @Override
    public void onClick(View view) {
        //注意这里使用getTag方法获取position
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.change_integral_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder viewHolder, int position) {
        MemberLineShopBean bean = this.getItem(position);
        viewHolder.tv_end_time.setText(bean.getCreateTime());
        // The price string is parsed as a double, so "8" becomes "¥ 8.00"; a non-numeric price
        // throws NumberFormatException.
        viewHolder.tv_content.setText("¥ " + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice
                ())));
        viewHolder.tv_user_nickname.setText(bean.getNickname());
        // With no picture, any pending load for this recycled ImageView is cancelled first so it
        // cannot overwrite the default image set next.
        if(bean.getPic()!=null&&bean.getPic().length()>0){
            // Relative paths get NetworkConstants.IMG_SERVE prefixed; values already starting with
            // "http" are loaded as they are.
            if(!bean.getPic().startsWith("http")){
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), viewHolder
                        .image, options);
            }else{
                ImageLoader.getInstance().displayImage(bean.getPic(), viewHolder.image, options);
            }

        }else{
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
            viewHolder.image.setImageResource(R.drawable.default_img);
        }

        // The position is captured at bind time. After removeItem, the full redraw rebinds the
        // rows, so the new listeners carry the shifted positions.
        viewHolder.tv_change.setOnClickListener(new ChangeListener(bean.getId(), position));
        // Tag read back by onClick.
        viewHolder.itemView.setTag(position);
    }

    /**
     * 获取数据数量
     */
    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * 根据位置获取数据
     *
     * @param position 数据位置
     * @return 数据列表
     */
    public MemberLineShopBean getItem(int position) {
        // Positions at or past the end return null.
        return position < this.list.size() ? this.list.get(position) : null;
    }

    /**
     * 设置监听方法
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 自定义方法,删除指定位置的item
     */
    public void removeItem(int position) {
        // An out-of-range position makes remove throw. The exception is caught and printed, which
        // leaves the list unchanged and skips the redraw.
        try {
            list.remove(position);
            ChangeIntegralAdapter.this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;
        public TextView tv_end_time;
        public TextView tv_content;
        public TextView tv_user_nickname;
        public TextView tv_change;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                this.image = (CircleImageView) view.findViewById(R.id.civ_pic);
                this.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
                this.tv_content = (TextView) view.findViewById(R.id.tv_content);
                this.tv_user_nickname = (TextView) view.findViewById(R.id.tv_user_nickname);
                this.tv_change = (TextView) view.findViewById(R.id.tv_change);
                // Turns off circular cropping and uses rounded corners of 5 instead; this is
                // applied once per holder, when the views are found.
                image.setIsCircle(false);
                image.setRoundRect(5);
            }
        }
    }

    /**
     * Holds the id and position from the bind that created it, so a click refers to the row as it
     * was last bound.
     */
    private class ChangeListener implements View.OnClickListener {

        private String orderId;
        private int position;

        public ChangeListener(String orderId, int position) {
            this.orderId = orderId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            FragmentIntegral.instance.workTogether(orderId, position);
        }
    }

}
