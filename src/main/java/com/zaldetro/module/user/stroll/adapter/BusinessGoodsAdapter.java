/*
 * Shows goods beans in RecyclerView rows inflated from business_goods_item, each with a title, the
 * first price formatted to two decimals, and a main picture loaded through Universal Image Loader.
 * The adapter keeps the caller's list by reference. setData swaps that list, while addData and
 * freshList change it in place, and each then calls notifyDataSetChanged so every visible row is
 * bound again. Row taps all reach the adapter itself as one shared OnClickListener. It reads the
 * position that onBindViewHolder stored in the row's tag and passes it to the registered
 * OnItemClickListener.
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
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class BusinessGoodsAdapter extends RecyclerView.Adapter<BusinessGoodsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Assigned directly from the constructor or setData, so addData and freshList change the
     * caller's list object too.
     */
    private List<LoveGoodsBean> list;
    private Context context;
    /**
     * Built once and reused for every row: an empty URI and a failed load both show onloading_img,
     * and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    public BusinessGoodsAdapter(List<LoveGoodsBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Replaces the list reference. Later addData and freshList calls act on this new list, so it
     * must support addAll and remove.
     */
    public void setData(List<LoveGoodsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the current list must be growable. A fixed-size list such as one from
     * Arrays.asList throws UnsupportedOperationException here.
     */
    public void addData(List<LoveGoodsBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Stays null until setOnItemClickListener is called, and row taps are silently ignored while
     * it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Every row view shares this one listener, so the tapped row is known only through the Integer
     * tag written in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // the item position is stored as the itemView's tag
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_goods_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        // The listener is attached once per created view. The position is not captured here
        // because a recycled view is rebound to other positions.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        LoveGoodsBean bean = getItem(position);
        holder.tv.setText(bean.getTitle());
        // An empty price list hides the price view. Otherwise only the first entry is shown,
        // parsed as a double and formatted with two decimals, so "12.5" becomes "¥ 12.50". A
        // non-numeric price string throws NumberFormatException.
        if (bean.getPriceList().size() == 0) {
            holder.tv_price.setVisibility(View.GONE);
        } else {
            holder.tv_price.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            holder.tv_price.setText("¥ " + decimalFormat.format(Double.parseDouble(bean.getPriceList().get(0).getPrice())));
        }
        // A path without an http prefix is treated as relative and gets NetworkConstants.IMG_SERVE
        // in front. A full URL is loaded as given.
        if (bean.getMainPic() != null && bean.getMainPic().length() > 0) {
            if (!bean.getMainPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getMainPic(), holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getMainPic(), holder.iv_img, options);
            }
        } else {
            // Cancelling any pending load first stops a recycled row from later receiving the
            // picture of the item it showed before.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.onloading_img);
        }
        // Rewritten on every bind so that a recycled view reports its current position to onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static inner class, so the constructor can read the adapter's context field.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView iv_img;
        private TextView tv_price;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv = (TextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                // Sets the picture height from the display width, halved, so the image box scales
                // with the screen.
                iv_img.getLayoutParams().height = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 0)) / 2;
            }
        }
    }

    /**
     * A position at or past the end returns null instead of throwing. A negative position still
     * reaches list.get and throws.
     */
    public LoveGoodsBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Removes the entry and rebinds all rows so the tags match the shifted positions. An
     * out-of-range index throws from List.remove.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * String.split treats splitStr as a regular expression and drops trailing empty strings, so
     * ("a,b,", ",") gives [a, b].
     */
    public static String[] convertStrToArray(String str, String splitStr) {
        return str.split(splitStr);
    }

}
