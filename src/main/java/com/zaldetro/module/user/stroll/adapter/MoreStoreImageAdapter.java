/*
 * Binds service types to tall image cells with the text label hidden. The first two slots show
 * fixed local drawables, and the rest show remote pictures. Image options are built once in the
 * constructor. Each created cell is sized from the screen width and given the adapter as its click
 * listener. Each bind stores the row position in the tag that onClick passes to the registered
 * OnItemClickListener. setData swaps the list, and addData appends to it in place.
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

public class MoreStoreImageAdapter extends RecyclerView.Adapter<MoreStoreImageAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    private List<ServerOneTypeBean> list;
    private DisplayImageOptions options;
    private Context context;

    public MoreStoreImageAdapter(List<ServerOneTypeBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ServerOneTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Mutates the list that was passed in earlier rather than a copy, so the caller sees the added
     * items too.
     */
    public void addData(List<ServerOneTypeBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_store_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ServerOneTypeBean bean = list.get(position);
        // Positions 0 and 1 use bundled drawables whatever their bean's typePic holds, so the
        // first two list entries only supply the slots, not their pictures. From position 2 on,
        // the picture comes from the bean.
        if (position == 0) {
            holder.iv_img.setImageResource(R.drawable.man);
        } else if (position == 1) {
            holder.iv_img.setImageResource(R.drawable.recruit);
        } else {
            // A null or empty typePic cancels any queued load for this recycled view and shows the
            // default drawable. A path without "http" is prefixed with NetworkConstants.IMG_SERVE.
            if (bean.getTypePic() != null && bean.getTypePic().length() > 0) {
                if (!bean.getTypePic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getTypePic(), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(bean.getTypePic(), holder.iv_img, options);
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
                holder.iv_img.setImageResource(R.drawable.default_img);
            }
        }
        // Hidden on every bind, so the label never shows in this list.
        holder.tv_text.setVisibility(View.GONE);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ServerOneTypeBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        ImageView iv_cooperation;
        TextView tv_text;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_cooperation = (ImageView) view.findViewById(R.id.iv_cooperation);
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                //动态修改宽高
                ViewGroup.LayoutParams para;
                para = iv_img.getLayoutParams();
                // A fifth of the screen width less the value dip2px returns for 150, with a 3:4
                // width-to-height ratio. For a 1080px display and a return of 450, the width is
                // (1080 - 450) / 5 = 126px and the height is 126 * 4 / 3 = 168px. Multiplying
                // before dividing keeps integer rounding to a single step.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 150)) / 5;
                para.height = para.width * 4 / 3;
                iv_img.setLayoutParams(para);
            }
        }
    }

}
