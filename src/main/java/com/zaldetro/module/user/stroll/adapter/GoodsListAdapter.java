/*
 * Shows product rows with a combined title and spec, a two-decimal price, a sold-count label and a
 * main picture loaded through Universal Image Loader. Each row view uses the adapter as its click
 * listener. A tap reads the position that onBindViewHolder stored in the view tag and forwards it
 * to the optional item listener. setData replaces the backing list and addData appends to it in
 * place. Both trigger a full refresh.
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
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.module.user.stroll.bean.ProductsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<ProductsBean> list;
    private Context context;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;

    public GoodsListAdapter(List<ProductsBean> list, Context context) {
        this.list = list;
        this.context = context;
        // One set of options is shared by every image load: it caches in memory and on disk,
        // respects EXIF orientation, and shows the bitmap without animation.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<ProductsBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ProductsBean> list){
        // This mutates whatever list was last passed in, so that list must be modifiable; a
        // fixed-size list would reject addAll.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the Integer position from the last bind, so the listener receives the
            // row's current adapter position.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_list_item, parent, false);
        SimpleAdapterViewHolder svh = new SimpleAdapterViewHolder(v,true);
        // One shared listener handles every row; rows are told apart by their tag, not by separate
        // listener objects.
        v.setOnClickListener(this);
        return svh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        ProductsBean bean = getItem(position);

        // Title and spec are joined with no separator, so "Tea" and "500g" display as "Tea500g".
        holder.title.setText(bean.getTitle()+bean.getSpec());
        // The view held in address shows the price, parsed and fixed to two decimals: "8" gives
        // "¥8.00". A non-numeric price throws NumberFormatException.
        holder.address.setText("¥"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        // The sale count is wrapped in fixed Chinese text, so 5 shows as 已售5笔.
        holder.iv_sale.setText("已售"+bean.getSaleNum()+"笔");

        // Relative paths get NetworkConstants.IMG_SERVE prepended. Any value starting with "http",
        // including https, is loaded as is. A null main picture throws here.
        if(!bean.getMainPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getMainPic(),holder.image, options);
        }else{
            ImageLoader.getInstance().displayImage(bean.getMainPic(),holder.image, options);
        }

        // The tag is refreshed on each bind so that a recycled row reports its new position when
        // clicked.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ProductsBean getItem(int position) {
        // Positions at or past the end give null instead of an exception.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView phone;
        public TextView title;
        public TextView address;
        public TextView iv_sale;
        public ImageView iv_finish;

        /**
         * The constructor is always called with true from onCreateViewHolder, and views are only
         * looked up in that case.
         */
        public SimpleAdapterViewHolder(View view,boolean isItem) {
            super(view);
            if(isItem) {
                image = (ImageView) view.findViewById(R.id.iv_pic);
                title = (TextView) view.findViewById(R.id.tv_title);
                address = (TextView) view.findViewById(R.id.tv_address);

                iv_sale = (TextView) view.findViewById(R.id.iv_sale);
                iv_finish = (ImageView) view.findViewById(R.id.iv_finish);
            }
        }
    }
}
