/*
 * Lists orders waiting for a review in a RecyclerView, filling each order_item row from a
 * PendingEvaluationBean with product, price, quantity and store details. Every row gets the same
 * status treatment from setStatusView: only the right button is visible, and tapping it opens the
 * Evaluate screen for that order. Whole-row taps go through the adapter's own onClick to the
 * registered OnItemClickListener, using the position stored as the row's tag.
 */
package com.zaldetro.module.user.manage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.manage.activity.Evaluate;
import com.zaldetro.module.user.manage.bean.PendingEvaluationBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class PendingEvaluationAdapter extends RecyclerView.Adapter<PendingEvaluationAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Called with the row's position, which comes from the Integer tag set at the end of
     * onBindViewHolder.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private List<PendingEvaluationBean> list;
    private Context context;
    /**
     * Formats prices with exactly two decimals, e.g. "12.5" becomes "12.50" and "3" becomes
     * "3.00".
     */
    private final DecimalFormat df;

    public PendingEvaluationAdapter(List<PendingEvaluationBean> list, Context context) {
        this.list = list;
        this.context = context;
        df = new DecimalFormat("0.00");
    }

    /**
     * Replaces the list and redraws everything; addData instead appends to the current list, which
     * must then support addAll.
     */
    public void setData(List<PendingEvaluationBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<PendingEvaluationBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Every row view uses the adapter as its click listener, and the tag identifies the row.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
        // 创建一个ViewHolder
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);

        v.setOnClickListener(this);
        // 返回ViewHolder
        return vh;
    }


    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {

        // 填入数据到Item的子控件
        final PendingEvaluationBean detail = list.get(position);


        // Image paths are always prefixed with NetworkConstants.IMG_SERVE, and the options are
        // built from the onloading_img drawable.
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + detail.getImg(), holder.imageView, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        holder.tv_context.setText(detail.getTitle());
        // realPay must be a numeric string, since Double.parseDouble throws NumberFormatException
        // otherwise; the same parse is repeated for the summary line below.
        holder.tv_price_shop.setText("¥" + df.format(Double.parseDouble(detail.getRealPay())));
        holder.tv_count.setText("x" + detail.getQuantity());

        // Builds the summary line from the quantity and the formatted payment, e.g. quantity 2 and
        // realPay "9.9" yield an amount of ¥9.90.
        Spannable span1 = new SpannableString("共" + detail.getQuantity() + "件商品   " + "实付款:¥" + df.format(Double.parseDouble(detail.getRealPay())));
        span1.setSpan(new RelativeSizeSpan(1.0f), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.price.setText(span1);
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + detail.getStorePic(), holder.store_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        holder.tv_title.setText(detail.getStoreName());
        //待评价

        setStatusView(holder.status, holder.left, holder.center, holder.right, detail, position);
        // Rewritten on every bind so a recycled view reports its current position to onClick.
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public PendingEvaluationBean getItem(int position) {
        // Returns null rather than throwing when position is past the end.
        return position < list.size() ? list.get(position) : null;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Applies a fixed pending-review state regardless of the bean: left and center are hidden, and
     * right becomes an enabled button styled with the main colour. Every property is set on each
     * call so a recycled row's button is fully reset. A tap opens Evaluate with the product id as
     * "id" and the order id as "orderId".
     */
    private void setStatusView(TextView status, TextView left, TextView center, TextView right, final PendingEvaluationBean bean, int position) {


            status.setText("待评价");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setText("评价");
            right.setBackgroundResource(R.drawable.frame_main_color);
            right.setTextColor(context.getResources().getColor(R.color.project_main_color));
            right.setEnabled(true);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intents = new Intent(context, Evaluate.class);
                    intents.putExtra("id", bean.getProductId());
                    intents.putExtra("orderId", bean.getId());
                    context.startActivity(intents);
                }
            });

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView status;
        CircleImageView imageView;
        TextView tv_context;
        TextView tv_price_shop;
        TextView tv_count;
        TextView tv_cate;
        TextView price;
        TextView tv_freight;
        LinearLayout ll_bottom;
        TextView left;
        TextView center;
        TextView right;
        LinearLayout ll_parent;
        CircleImageView store_icon;


        /**
         * With isItem false no child views are looked up and every field stays null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                // 绑定Item布局控件
                ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
                store_icon = (CircleImageView) view.findViewById(R.id.store_icon);
                // Both images are drawn as rounded rectangles with radius 5 rather than circles.
                store_icon.setIsCircle(false);
                store_icon.setRoundRect(5);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                status = (TextView) view.findViewById(R.id.tv_status);
                imageView = (CircleImageView) view.findViewById(R.id.img_icon);
                imageView.setIsCircle(false);
                imageView.setRoundRect(5);
                tv_context = (TextView) view.findViewById(R.id.tv_content);
                tv_price_shop = (TextView) view.findViewById(R.id.tv_price_shop);
                tv_count = (TextView) view.findViewById(R.id.tv_count);
                tv_cate = (TextView) view.findViewById(R.id.tv_cate);
                price = (TextView) view.findViewById(R.id.tv_price);
                tv_freight = (TextView) view.findViewById(R.id.tv_freight);
                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                left = (TextView) view.findViewById(R.id.tv_left);
                center = (TextView) view.findViewById(R.id.tv_center);
                right = (TextView) view.findViewById(R.id.tv_right);
            }
        }
    }


}
