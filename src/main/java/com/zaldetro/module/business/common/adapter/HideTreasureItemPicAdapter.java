/*
 * Binds HideGiftListBean.UserListBean entries to demand_pics_item cells. Each cell shows a
 * circular picture sized for five per row, an iv_cooperation mark, a read count in an
 * AutoFitTextView and the nickname. Cell clicks reach the listener set through
 * setOnItemClickListener, using the position kept in each cell's tag. setData replaces the
 * referenced list and addData extends it, and both then redraw every cell.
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

public class HideTreasureItemPicAdapter extends RecyclerView.Adapter<HideTreasureItemPicAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<HideGiftListBean.UserListBean> list;
    private Context context;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;
    private int itemPosition;

    /**
     * itemposition is stored as given. The list is kept by reference, so addData appends into the
     * caller's list.
     */
    public HideTreasureItemPicAdapter(List<HideGiftListBean.UserListBean> list, Context context, int itemposition) {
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

    public void setData(List<HideGiftListBean.UserListBean> homeMineItemList) {
        this.list = homeMineItemList;
        notifyDataSetChanged();
    }

    public void addData(List<HideGiftListBean.UserListBean> homeMineItemList) {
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
        final HideGiftListBean.UserListBean bean = list.get(position);
        //gridview加载
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            // Relative paths get the NetworkConstants.IMG_SERVE prefix; values starting with
            // "http" are loaded unchanged.
            if (!bean.getPic().startsWith("http")) {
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
        }else if("0".equals(bean.getIfUse())){
            holder.iv_cooperation.setVisibility(View.VISIBLE);
        }else {
            holder.iv_cooperation.setVisibility(View.GONE);
        }
        holder.af_num.setText(bean.getReadNum());

        //个人昵称
        holder.tv_text.setText(bean.getNickName());

        // onClick hands this tag to the registered listener as the cell position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public HideGiftListBean.UserListBean getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Clicks are dropped until a listener is registered.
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
        AutoFitTextView af_num;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (CircleImageView) view.findViewById(R.id.iv_img);
                iv_img.setIsCircle(true);
                iv_cooperation = (ImageView) view.findViewById(R.id.iv_cooperation);
                tv_text = (TextView) view.findViewById(R.id.tv_text);
                ViewGroup.LayoutParams para = iv_img.getLayoutParams();
                // The width is the display width minus 80dp, divided by five, and the height is
                // set to match. For example, 1080 px with 80dp at 240 px gives 168 px square.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 80)) / 5;
                para.height = para.width;
                iv_img.setLayoutParams(para);
                // Found after the picture is sized; onBindViewHolder fills it with the entry's
                // read count.
                af_num = (AutoFitTextView) view.findViewById(R.id.af_num);
            }
        }
    }
}
