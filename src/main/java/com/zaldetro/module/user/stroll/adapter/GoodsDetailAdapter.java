/*
 * Shows a list of price entries as RecyclerView rows, each with a two-decimal price and a spec
 * label. Every row is inflated with the adapter itself as its click listener. When a row is
 * tapped, the adapter reads the row position from the view tag set during binding and passes it to
 * the optional item listener. setData swaps in a new list and addData appends to the current one.
 * Both redraw the whole list.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.stroll.bean.GoodsDetailBean.PriceListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsDetailAdapter extends RecyclerView.Adapter<GoodsDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * addData appends to this list in place, so after setData the caller's own list object is the
     * one that grows.
     */
    private List<PriceListBean> list;
    private Context context;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;

    public GoodsDetailAdapter(List<PriceListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<PriceListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<PriceListBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The position comes from the Integer tag written in onBindViewHolder, so the row must
            // be bound before a click can be handled.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_detail_list_item, parent, false);
        SimpleAdapterViewHolder svh = new SimpleAdapterViewHolder(v,true);
        // One listener instance serves every row. The row is identified by the view tag, not by a
        // separate listener per row.
        v.setOnClickListener(this);
        return svh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        PriceListBean bean = getItem(position);

        // The price string is parsed as a double and fixed to two decimals: "12.5" becomes
        // "¥12.50" and "3" becomes "¥3.00". A non-numeric price throws NumberFormatException
        // during binding.
        Spannable span = new SpannableString("¥"+new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        // The span covers index 0 to 1, which is exactly the leading "¥", and draws it at 60% of
        // the text size.
        span.setSpan(new RelativeSizeSpan(0.6f), 0,1 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 缩小货币符号的字体

        holder.tv_price.setText(span);
        holder.tv_spec.setText(" / "+bean.getSpec());

        // The tag is rewritten on every bind because recycled views move between positions, and
        // onClick depends on it being current.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Reports one row per price entry.
        return list.size();
    }

    public PriceListBean getItem(int position) {
        // A position at or past the end returns null instead of throwing. A negative position
        // still reaches List.get and throws.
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
        public TextView tv_spec;
        public TextView tv_price;


        /**
         * onCreateViewHolder always passes true. With false, both text views would stay null.
         */
        public SimpleAdapterViewHolder(View view,boolean isItem) {
            super(view);
            if(isItem) {
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_spec = (TextView) view.findViewById(R.id.tv_spec);
            }
        }
    }
}
