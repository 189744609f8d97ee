/*
 * RecyclerView adapter that shows at most the first ten users of a list, each as a square circular
 * avatar, a nickname and a count badge. Avatars load through Universal Image Loader with memory
 * and disk caching, and a picture path without an "http" prefix is joined to the image server
 * base. The adapter is the click listener for every row. onBindViewHolder stores the row position
 * as the view tag, and onClick reads that tag back and passes it to the registered
 * OnItemClickListener.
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
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class StorePicAdapter extends RecyclerView.Adapter<StorePicAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private DisplayImageOptions options;
    private List<HideGiftListBean.UserListBean> list;
    private Context context;
    private int itemPosition;


    //=======================设置点击事件=============================//
    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public StorePicAdapter(List<HideGiftListBean.UserListBean> list, Context context, int itemPosition) {
        this.list = list;
        this.context = context;
        this.itemPosition = itemPosition;
        // Every avatar load shares these options: the bitmap is cached in memory and on disk, and
        // EXIF orientation is applied before display.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<HideGiftListBean.UserListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object already held from the constructor or setData, so that list must
     * be mutable and the caller's list changes too.
     */
    public void addData(List<HideGiftListBean.UserListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        SimpleAdapterViewHolder vh = null;

        v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.demand_pics_item, parent,
                        false);
        vh = new SimpleAdapterViewHolder(v, true);

        // One listener serves all rows; which row was tapped is known only from the tag written in
        // onBindViewHolder.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        HideGiftListBean.UserListBean bean = getItem(position);
        if (bean != null) {
            // A null or empty picture cancels any load still pending on this recycled view, so an
            // earlier item's image cannot land on top of the default image.
            if (bean.getPic() != null && bean.getPic().length() > 0) {
                // "https" also starts with "http", so full URLs pass through unchanged; a relative
                // path such as "a/b.jpg" becomes NetworkConstants.IMG_SERVE + "a/b.jpg".
                if (!bean.getPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_img, options);
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
                holder.iv_img.setImageResource(R.drawable.default_img);
            }
            setRedNum(holder.af_num, bean.getReadNum());
            holder.tv_text.setText(bean.getNickName());
            // The tag is the adapter position at bind time, boxed as an Integer that onClick casts
            // back to int.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Caps the row count at ten: a 15-item list shows 10 rows and a 4-item list shows 4.
        if (list.size() > 10) {
            size = 10;
        } else {
            size = list.size();
        }
        return size;
    }

    /**
     * 通过索引得到列表数据
     */
    public HideGiftListBean.UserListBean getItem(int position) {
        // Positions at or past the end yield null, which onBindViewHolder skips; a negative
        // position still reaches list.get and throws.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_img;
        ImageView iv_cooperation;
        TextView tv_text;
        AutoFitTextView af_num;

        /**
         * isItem false would leave every view field null; onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                iv_img = (CircleImageView) view.findViewById(R.id.iv_img);
                iv_img.setIsCircle(true);
                iv_cooperation = (ImageView) view.findViewById(R.id.iv_cooperation);
                tv_text = (TextView) view.findViewById(R.id.tv_text);

                ViewGroup.LayoutParams para;
                para = iv_img.getLayoutParams();
                // Five avatars fit across the screen after 80dp of spacing: on a 1080px screen
                // where 80dp is 240px, each side is (1080 - 240) / 5 = 168px. The adapter's
                // context is used because this is a non-static inner class.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 80)) / 5;
                para.height = para.width;
                iv_img.setLayoutParams(para);

                af_num = (AutoFitTextView) view.findViewById(R.id.af_num);
            }
        }

    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // 注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Parses the count text; null or non-numeric text throws NumberFormatException, leaving num at
     * 0, which hides the badge. For example "5" shows "5", "150" shows "···", and "0" or "-3"
     * hides the view.
     */
    public void setRedNum(AutoFitTextView view, String data) {
        int num = 0;
        try {
            num = Integer.parseInt(data);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (view != null) {
            //没有消息时，不显示提醒
            if (num <= 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                //消息大于99时， 显示 ‘···’
                if (num > 99) {
                    view.setText("···");
                } else {
                    view.setText(num + "");
                }
            }
        }
    }
}
