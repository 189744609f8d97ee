/*
 * Shows a fixed row of five images. Positions 0, 1 and 4 get bundled drawables. Positions 2 and 3
 * load the typePic of the matching ServerOneTypeBean, or the default drawable when the bean or its
 * picture is missing. The count stays five whatever the list size, and row taps reach an
 * OnItemClickListener through the position in each row's tag.
 */
package com.zaldetro.module.user.stroll.adapter;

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
import com.zaldetro.module.user.stroll.bean.ServerOneTypeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ServiceStoreImageAdapter extends
        RecyclerView.Adapter<ServiceStoreImageAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private DisplayImageOptions options;
    private List<ServerOneTypeBean> list;

    private OnItemClickListener mOnItemClickListener = null;

    private Context context;

    public ServiceStoreImageAdapter(List<ServerOneTypeBean> list, Context context) {
        this.list = list;
        this.context = context;
        // No placeholder drawables are set; only caching, EXIF handling and the displayer are
        // configured.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * With fewer than four entries position 3 has no bean, and with fewer than three position 2
     * has none, so both fall back to the default picture.
     */
    public void setData(List<ServerOneTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ServerOneTypeBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // The bean is fetched before the position checks and is null past the end of the list.
        ServerOneTypeBean bean = getItem(position);
        if (position == 0) {
            holder.iv_img.setImageResource(R.drawable.man);
        }else if (position == 1) {
            holder.iv_img.setImageResource(R.drawable.recruit);
        }else if (position == 4) {
            holder.iv_img.setImageResource(R.drawable.recruit);
        }else if (bean != null && bean.getTypePic() != null && bean.getTypePic().length() > 0) {
            if (!bean.getTypePic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE
                        + bean.getTypePic(), holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getTypePic(),
                        holder.iv_img, options);
            }
        } else {
            // Cancelling the pending load stops a request from an earlier bind of this holder from
            // overwriting the default picture.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.default_img);
        }
        // The caption is hidden at every position.
        holder.tv_text.setVisibility(View.GONE);
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        // Fixed at five regardless of list length; getItem covers the shortfall by returning null.
        return 5;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img,iv_cooperation;
        TextView tv_text;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_cooperation = (ImageView) view.findViewById(R.id.iv_cooperation);
                tv_text = (TextView) view.findViewById(R.id.tv_text);

                int intervalValue = DipToPx.dip2px(context, 150);
                ViewGroup.LayoutParams para = iv_img.getLayoutParams();
                // Example: with a display width of 1080 and an interval of 450 px, width = (1080 -
                // 450) / 5 = 126 and height = 126 * 4 / 3 = 168, a 3:4 portrait box.
                para.width = (App.getInstance().getDisplayWidth() - intervalValue) / 5;
                para.height = para.width * 4 / 3;
                iv_img.setLayoutParams(para);
            }
        }
    }

    public ServerOneTypeBean getItem(int position) {
        // Positions at or past the list end return null, which onBindViewHolder treats as having
        // no picture.
        return position < list.size() ? list.get(position)
                : null;
    }

    @Override
    public void onClick(View v) {
        // Reads the Integer position tagged at the end of onBindViewHolder.
        if (mOnItemClickListener != null) {
            mOnItemClickListener
                    .onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * item 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
