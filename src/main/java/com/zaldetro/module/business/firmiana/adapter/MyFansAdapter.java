/*
 * Adapts a list of FinanceMarketingBean.ListBean records into rows of a RecyclerView, each showing
 * a nickname, an avatar loaded through Universal Image Loader and, when type is 1, a date. The
 * adapter keeps the caller's list reference rather than a copy, so setData, addData and removeItem
 * change that same list and then redraw every row. onCreateViewHolder registers the adapter itself
 * as each row's click listener. onBindViewHolder stores the row's position in the row view's tag.
 * onClick reads that tag back and forwards the view and position to the listener given to
 * setOnItemClickListener.
 */
package com.zaldetro.module.business.firmiana.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.finance.bean.FinanceMarketingBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 我的粉丝Adapter
 */

@SuppressWarnings("UnnecessaryLocalVariable")
public class MyFansAdapter extends RecyclerView.Adapter<MyFansAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Shared with the caller and read by getItemCount on every layout, so it has to be non-null
     * from construction onward.
     */
    private List<FinanceMarketingBean.ListBean> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Fixed at construction: 1 shows the date line in every row, and any other value hides it.
     */
    private int type;

    public MyFansAdapter(List<FinanceMarketingBean.ListBean> beans, Context context, int type) {
        this.list = beans;
        this.context = context;
        this.type = type;
        // One options object reused for every row: memory and disk caching, EXIF orientation
        // honoured, bitmap shown without animation.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<FinanceMarketingBean.ListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends into the list object currently held, so the list passed to the constructor or
     * setData grows as well.
     */
    public void addData(List<FinanceMarketingBean.ListBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in onBindViewHolder; clicks made before a listener is
        // registered are dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time;    //日期
        public TextView tv_name;    //名称
        private CircleImageView iv_image;

        public SimpleAdapterViewHolder(View v, boolean asItem) {
            super(v);
            // Only the true path finds the child views; onCreateViewHolder always passes true, so
            // bound holders never have null fields.
            if (asItem) {
                tv_time = v.findViewById(R.id.tv_time);
                tv_name = v.findViewById(R.id.tv_name);
                iv_image = v.findViewById(R.id.iv_image);
                iv_image.setIsCircle(false);
                iv_image.setRoundRect(5);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.six_my_fans_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(itemView, true);
        // The same listener instance, this adapter, serves every row; the row is told apart by its
        // tag.
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        FinanceMarketingBean.ListBean bean = getItem(position);
        if (type == 1) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(bean.getCreateDate());
        }else {
            holder.tv_time.setVisibility(View.GONE);
        }
        holder.tv_name.setText(bean.getNickname());
        // A null or empty pic shows the default drawable; a value starting with "http" (which also
        // covers "https") is loaded as is; anything else is prefixed, e.g. "a/b.jpg" becomes
        // NetworkConstants.IMG_SERVE + "a/b.jpg".
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_image, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_image, options);
            }
        } else {
            // Cancels any load still running for this recycled view, so an image requested for an
            // earlier item cannot land on top of the default drawable.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
            holder.iv_image.setImageResource(R.drawable.default_img);
        }
        //保存位置，点击时回传
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private  OnItemClickListener mOnItemClickListener = null ;

    /**
     * Returns null for a position at or past the end rather than throwing.
     */
    public FinanceMarketingBean.ListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener ;
    }

    /**
     * An out-of-range index throws inside the try, is printed and leaves the list unchanged. The
     * full redraw also rebinds the position tags: after removing index 2 of 5, the item that was
     * at 3 is tagged 2.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
