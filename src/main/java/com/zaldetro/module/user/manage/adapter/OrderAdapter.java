/*
 * Binds a list of OrderBean records to order cards in a RecyclerView. Each card shows the goods
 * image, description, unit price, quantity, spec, the amount paid after the red-packet fee, the
 * store icon and name, and a status label with up to three action buttons. setStatusView picks the
 * label and the buttons from the order status and type. It attaches small listener classes that
 * each forward one action to the hosting Order activity by casting the context. Row taps go
 * through onClick, which reads the position stored as the row's tag and passes it to an optional
 * OnItemClickListener.
 */
package com.zaldetro.module.user.manage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.manage.activity.Order;
import com.zaldetro.module.user.manage.bean.OrderBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Must be the Order activity, because every action listener casts it to Order when clicked; it
     * also supplies the resources for button colours.
     */
    private Context context;
    /**
     * Formats unit prices with exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    private final DecimalFormat df;
    /**
     * Stored by reference, so addData and removeItem also change the list object the caller passed
     * in.
     */
    private List<OrderBean> list;

    public OrderAdapter(List<OrderBean> list, Context context) {
        this.list = list;
        this.context = context;
        df = new DecimalFormat("0.00");
    }

    /**
     * Swaps in the given list and redraws every row; from then on the adapter shares that list
     * object with the caller.
     */
    public void setData(List<OrderBean> data) {
        this.list = data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so the list given to the constructor or to setData
     * must accept additions.
     */
    public void addData(List<OrderBean> data) {
        this.list.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position set in onBindViewHolder; the cast unboxes it, so a
            // row view without a tag would fail here.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }
    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Stays null until setOnItemClickListener is called; until then row taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public OrderAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.five_order_item, parent, false);
        // The true flag makes the holder look up all of its child views.
        SimpleAdapterViewHolder myViewHolder = new SimpleAdapterViewHolder(inflate, true);
        // One listener serves every row; rows are told apart by their tag, not by the listener.
        inflate.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final OrderBean item = getItem(position);
        // Type 1 orders show the order-style icon instead of the spec text; the spec check below
        // sets tv_cate visibility again, so that check has the final say.
        if (item.getType() == 1) {
            holder.tv_cate.setVisibility(View.INVISIBLE);
            holder.iv_order_style.setVisibility(View.VISIBLE);
        } else {
            holder.tv_cate.setVisibility(View.VISIBLE);
            holder.iv_order_style.setVisibility(View.GONE);
        }
        // The picture field is a relative path, so the image server base is put in front of it.
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + item.getPic(), holder.imageView,
                ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        holder.tv_context.setText(item.getContent());
        holder.tv_price_shop.setText("¥" + df.format(item.getPrice()));
        holder.tv_count.setText("x" + item.getNum());

        // A null or empty spec hides the label; INVISIBLE keeps its space in the layout.
        if (item.getSpec() != null && item.getSpec().length() > 0) {
            holder.tv_cate.setVisibility(View.VISIBLE);
            holder.tv_cate.setText("种类:" + item.getSpec());
        } else {
            holder.tv_cate.setVisibility(View.INVISIBLE);
        }
        // Amount paid is the order fee minus the red-packet fee, floored at zero. With 2 items,
        // fee 30 and red fee 5, this shows "共2件商品 实付款:¥25.00"; a red fee of 30 or more on fee 30
        // shows "¥0.00".
        if((item.getOrderFee()-item.getRedFee())>0){
            SpannableString sp1 = new SpannableString("共" + item.getNum() + "件商品 实付款:¥" + new DecimalFormat("0.00").format(item.getOrderFee()-item.getRedFee()));
            sp1.setSpan(new RelativeSizeSpan(1f),4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(sp1);
        }else{
            SpannableString sp1 = new SpannableString("共" + item.getNum() + "件商品 实付款:¥0.00");
            sp1.setSpan(new RelativeSizeSpan(1f), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(sp1);
        }
        // Store icons may arrive as full URLs or as server paths; only paths get the base prefix.
        if(item.getServerPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(item.getServerPic(), holder.store_icon,
                    ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        }else{
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + item.getServerPic(), holder.store_icon,
                    ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        }
        holder.tv_title.setText(item.getServerName());
        // The red-packet line shows only for a positive fee, which is printed as a raw double, so
        // 5.0 shows as "-¥5.0".
        if(item.getRedFee()>0d){
            holder.tv_red_bag.setVisibility(View.VISIBLE);
            holder.tv_red_bag.setText("秒送红包-¥"+ item.getRedFee());
        }else{
            holder.tv_red_bag.setVisibility(View.GONE);
        }
        // Passes the adapter position so the cancel, delete and refund actions can tell the
        // activity which row they act on.
        setStatusView(holder.status, holder.left, holder.center, holder.right, item, position);
        // A tap on the card body opens the order detail; this is separate from the item click
        // listener set on the whole row.
        holder.ll_parent.setOnClickListener(new DetailOrderListener(item));
        // Re-tagged on every bind because recycled views move to new positions; onClick reads this
        // tag.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end instead of throwing.
     */
    public OrderBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    //set the listener
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Holds the card's child views, looked up once when the holder is created so that each bind
     * only sets values.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_parent;
        CircleImageView store_icon;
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
        ImageView iv_order_style;
        TextView tv_red_bag;

        public SimpleAdapterViewHolder(View parentView, boolean flag) {
            super(parentView);
            if (flag) {
                this.ll_parent = (LinearLayout) parentView.findViewById(R.id.ll_parent);
                this.store_icon = (CircleImageView) parentView.findViewById(R.id.store_icon);
                // Draws the store icon as a rounded rectangle with corner value 5 instead of a
                // circle; the goods image below gets the same treatment.
                this.store_icon.setIsCircle(false);
                this.store_icon.setRoundRect(5);
                this.tv_title = (TextView) parentView.findViewById(R.id.tv_title);
                this.status = (TextView) parentView.findViewById(R.id.tv_status);
                this.imageView = (CircleImageView) parentView.findViewById(R.id.img_icon);
                this.imageView.setIsCircle(false);
                this.imageView.setRoundRect(5);
                this.tv_context = (TextView) parentView.findViewById(R.id.tv_content);
                this.tv_price_shop = (TextView) parentView.findViewById(R.id.tv_price_shop);
                this.tv_count = (TextView) parentView.findViewById(R.id.tv_count);
                this.tv_cate = (TextView) parentView.findViewById(R.id.tv_cate);
                this.price = (TextView) parentView.findViewById(R.id.tv_price);
                this.tv_freight = (TextView) parentView.findViewById(R.id.tv_freight);
                this.ll_bottom = (LinearLayout) parentView.findViewById(R.id.ll_bottom);
                this.left = (TextView) parentView.findViewById(R.id.tv_left);
                this.center = (TextView) parentView.findViewById(R.id.tv_center);
                this.right = (TextView) parentView.findViewById(R.id.tv_right);
                this.iv_order_style = (ImageView) parentView.findViewById(R.id.iv_order_style);
                this.tv_red_bag = (TextView) parentView.findViewById(R.id.tv_red_bag);
            }
        }
    }

    /**
     * 订单状态
     * 已取消(0) 待付款(1) 待发货(2) 待收货/待使用(3) 待评价(4) 已完成(5) 已过期(6) 已退款(7)
     */
    private void setStatusView(TextView status, TextView left, TextView center, TextView right, final OrderBean bean, final int position) {
        // Each branch sets the label text, then shows or hides the left, center and right buttons
        // and sets their text, background, colour and listener. Views are recycled, so a branch
        // must set every button it shows. A status outside the listed codes leaves the label and
        // buttons as the recycled view last had them.
        if (bean.getStatus() == 1) {
            status.setText("待付款");
            left.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            left.setText("查看详情");
            left.setBackgroundResource(R.drawable.frame_divider);
            left.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            left.setOnClickListener(new DetailOrderListener(bean));
            left.setEnabled(true);
            center.setText("取消订单");
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            // Passes the string "0" as the status argument, together with the confirmation prompt,
            // to the activity's four-argument cancelOrder.
            center.setOnClickListener(new CancelOrderListener(bean, position, "0", "您确定要取消订单吗？"));
            center.setEnabled(true);
            right.setText("立即支付");
            right.setBackgroundResource(R.drawable.frame_main_color);
            right.setTextColor(context.getResources().getColor(R.color.project_main_color));
            right.setOnClickListener(new PayOrderListener(bean));
        } else if (bean.getStatus() == 2) {
            status.setText("待发货");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            right.setText("查看详情");
            right.setOnClickListener(new DetailOrderListener(bean));
            right.setBackgroundResource(R.drawable.frame_divider);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);
        } else if (bean.getStatus() == 3) {
            // Status 3 splits by type. Type 1 orders are to be used and get detail and use
            // buttons, both opening the detail. Other orders await delivery and get detail,
            // logistics and confirm-receipt buttons.
            if (bean.getType() == 1) {
                status.setText("待使用");
                left.setVisibility(View.GONE);
                center.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
                center.setText("查看详情");
                center.setBackgroundResource(R.drawable.frame_divider);
                center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
                center.setOnClickListener(new DetailOrderListener(bean));
                right.setText("立即使用");
                right.setBackgroundResource(R.drawable.frame_main_color);
                right.setTextColor(context.getResources().getColor(R.color.project_main_color));
                right.setEnabled(true);
                right.setOnClickListener(new DetailOrderListener(bean));
            } else {
                status.setText("待收货");
                left.setVisibility(View.VISIBLE);
                center.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);

                left.setText("查看详情");
                left.setBackgroundResource(R.drawable.frame_divider);
                left.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
                left.setOnClickListener(new DetailOrderListener(bean));
                center.setText("查看物流");
                center.setBackgroundResource(R.drawable.frame_main_color);
                center.setTextColor(context.getResources().getColor(R.color.project_main_color));
                center.setOnClickListener(new CheckExpressListener(bean));
                right.setText("确认收货");
                right.setBackgroundResource(R.drawable.frame_main_color);
                right.setTextColor(context.getResources().getColor(R.color.project_main_color));
                right.setEnabled(true);
                right.setOnClickListener(new GetGoodOrderListener(bean));
            }
        } else if (bean.getStatus() == 4) {
            status.setText("待评价");
            left.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            center.setText("查看详情");
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setOnClickListener(new DetailOrderListener(bean));
            // The spaces pad the two-character label, making the button wider.
            right.setText("      评价      ");
            right.setBackgroundResource(R.drawable.frame_main_color);
            right.setTextColor(context.getResources().getColor(R.color.project_main_color));
            right.setOnClickListener(new EvaOrderListener(bean, position));
            right.setEnabled(true);
        } else if (bean.getStatus() == 5) {
            status.setText("已完成");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            center.setText("查看详情");
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setOnClickListener(new DetailOrderListener(bean));
            right.setText("删除订单");
            right.setBackgroundResource(R.drawable.frame_divider);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setOnClickListener(new DeleteOrderListener(bean, position));
            right.setEnabled(true);
        } else if (bean.getStatus() == 0) {
            status.setText("已取消");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            center.setText("查看详情");
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setOnClickListener(new DetailOrderListener(bean));
            right.setText("删除订单");
            right.setOnClickListener(new DeleteOrderListener(bean, position));
            right.setBackgroundResource(R.drawable.frame_divider);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);
        } else if (bean.getStatus() == 6) {
            status.setText("已过期");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            center.setText("查看详情");
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setOnClickListener(new DetailOrderListener(bean));
            right.setText("申请退款");
            // Expired orders offer a refund request, which is sent to the activity with this row's
            // position.
            right.setOnClickListener(new ApplyAuturnListener(bean, position));
            right.setBackgroundResource(R.drawable.frame_divider);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);
        }else if (bean.getStatus() == 7) {
            status.setText("已退款");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            center.setText("查看详情");
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setOnClickListener(new DetailOrderListener(bean));
            right.setText("删除订单");
            right.setOnClickListener(new DeleteOrderListener(bean, position));
            right.setBackgroundResource(R.drawable.frame_divider);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);
        }
    }

    /**
     * Removes one row and redraws them all; an out-of-range index is caught and logged, and the
     * list is left unchanged.
     */
    public void removeItem(int index) {
        try {
            list.remove(index);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listener class captures its order, and some also capture the row position, when the row
     * is bound. On click it forwards one action to the Order activity.
     */
    private class CancelOrderListener implements View.OnClickListener {
        private OrderBean bean;
        private int position;
        private String status;
        private String message;

        public CancelOrderListener(OrderBean bean, int position, String status, String message) {
            this.bean = bean;
            this.position = position;
            this.status = status;
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).cancelOrder(bean.getOrderId(), status, position, message);
        }
    }

    private class PayOrderListener implements View.OnClickListener {
        private OrderBean bean;

        public PayOrderListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).payOrder(bean);
        }
    }

    /**
     * Sends the order id and the string "4" to the activity's confirm dialog.
     */
    private class GetGoodOrderListener implements View.OnClickListener {
        private OrderBean bean;

        public GetGoodOrderListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).confirmDialog(bean.getOrderId(), "4");
        }
    }

    private class DetailOrderListener implements View.OnClickListener {
        private OrderBean bean;

        public DetailOrderListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).detailOrder(bean.getOrderId(), bean);
        }
    }

    /**
     * Passes the waybill number, express id and order time to the activity for the logistics
     * lookup.
     */
    private class CheckExpressListener implements View.OnClickListener {
        private OrderBean bean;

        public CheckExpressListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).checkExpress(bean.getWayBillNo(), bean.getExpressId(), bean.getTime());
        }
    }

    private class ApplyAuturnListener implements View.OnClickListener {
        private OrderBean bean;
        private int position;

        public ApplyAuturnListener(OrderBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).applyOrder(bean.getOrderId(), position);
        }
    }

    /**
     * Uses the two-argument cancelOrder overload with only the order id and position, unlike the
     * four-argument call made in the awaiting-payment branch.
     */
    private class DeleteOrderListener implements View.OnClickListener {
        private OrderBean bean;
        private int position;

        public DeleteOrderListener(OrderBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).cancelOrder(bean.getOrderId(), position);
        }
    }

    /**
     * Stores the position, but the click passes only the goods id and the order id.
     */
    private class EvaOrderListener implements View.OnClickListener {
        private OrderBean bean;
        private int position;

        public EvaOrderListener(OrderBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            ((Order) context).evaOrder(bean.getGoodsId(), bean.getOrderId());
        }
    }

}
