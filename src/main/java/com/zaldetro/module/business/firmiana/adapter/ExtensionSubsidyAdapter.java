/*
 * Lists UserInfoBean entries in a RecyclerView, each row showing a nickname, the add_time value, a
 * signed two-decimal money amount and a picture. Pictures load through Universal Image Loader,
 * with NetworkConstants.IMG_SERVE prepended to paths that don't start with http. Rows without a
 * picture get R.drawable.default_img. Row taps reach the registered OnItemClickListener through
 * the position stored as each row's tag. setData, addData and removeItem each change the list and
 * then refresh every row.
 */
package com.zaldetro.module.business.firmiana.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class ExtensionSubsidyAdapter extends RecyclerView.Adapter<ExtensionSubsidyAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {
    private List<UserInfoBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public ExtensionSubsidyAdapter(List<UserInfoBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转)
                .displayer(new SimpleBitmapDisplayer()) //设置图片显示方式(圆角，旋转)  RoundedBitmapDisplayer
                .build();

    }

    public void setData(List<UserInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<UserInfoBean> list) {
        // Appends into the list held by the adapter, so that list must be mutable.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.six_sycamore_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        UserInfoBean bean = getItem(position);

        // tv_symbol receives the nickname and tv_money the add_time string.
        holder.tv_symbol.setText(bean.getNickname());
        holder.tv_money.setText(bean.getAdd_time());

        // money must parse as a number, and only positive amounts get a plus sign, e.g. "5" shows
        // +5.00, "0" shows 0.00 and "-3.5" shows -3.50.
        if (Double.parseDouble(bean.getMoney())>0){
            holder.tv_explain.setText("+"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        }else {
            holder.tv_explain.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        }

        if (bean.getPic() != null && bean.getPic().length() > 0) {
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.iv_image, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_image, options);
            }
          }else {
                // Cancelling any pending load keeps a recycled row from later receiving an earlier
                // row's picture over the default image.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
                holder.iv_image.setImageResource(R.drawable.default_img);
        }

        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end.
     */
    public UserInfoBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // get a view and return the item Index
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_explain, tv_symbol, tv_money;
        private ImageView iv_image;

        public SimpleAdapterViewHolder(View view, boolean initUi) {
            super(view);
            if (initUi) {
                tv_explain = (TextView) view.findViewById(R.id.tv_explain);
                iv_image = (ImageView) view.findViewById(R.id.iv_image);
                tv_symbol = (TextView) view.findViewById(R.id.tv_symbol);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
            }
        }
    }

    /**
     * An out-of-range index throws inside the try and is printed, and the list and display are
     * left unchanged.
     */
    public void removeItem(int postion) {
        try {
            list.remove(postion);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
