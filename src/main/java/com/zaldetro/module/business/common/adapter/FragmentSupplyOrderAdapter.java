/*
 * Binds a list of supply orders into RecyclerView rows, each showing the store icon and name, the
 * product image, content, unit price, quantity, spec and a paid total, plus a status label and up
 * to three action buttons chosen by the order's numeric status. onBindViewHolder fills the row and
 * hands the status to setStatusView, which sets the text, colors and click handlers of the left,
 * center and right buttons. Every action listener forwards its order to the static
 * FragmentSupplyOrder.instance, which must be set before any button is clicked. A whole-row click
 * goes through onClick, which reads the position tag that onBindViewHolder stores on itemView.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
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
import com.zaldetro.module.business.mall.FragmentSupplyOrder;
import com.zaldetro.module.user.manage.bean.OrderBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class FragmentSupplyOrderAdapter extends RecyclerView.Adapter<FragmentSupplyOrderAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {

    /**
     * Backing list. setData keeps the caller's reference rather than copying it, and addData
     * appends into whatever list is held, so that list must support addAll.
     */
    private List<OrderBean> list;
    /**
     * Used only to resolve color resources in setStatusView.
     */
    private Context context;

    /**
     * Optional row-click callback; while it is null, row clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Two-decimal formatter for the unit price: 3.5 becomes "3.50" and 12 becomes "12.00".
     */
    private final DecimalFormat df;

    public FragmentSupplyOrderAdapter(List<OrderBean> list, Context context) {
        this.list = list;
        this.context = context;
        df = new DecimalFormat("0.00");
    }

    /**
     * 替换列表数据
     *
     * @param list
     */
    public void setData(List<OrderBean> list) {
        this.list = list;
        // 通知数据刷新
        notifyDataSetChanged();
    }

    public void addData(List<OrderBean> list) {
        // Appends in place and then redraws every row, not only the inserted range.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    // 点击事件实现函数
    @Override
    public void onClick(View v) {
        // getTag() 获得 item 的位置
        if (mOnItemClickListener != null) {
            // The tag is the Integer set on itemView in onBindViewHolder and is unboxed here, so a
            // row root must be bound before it can be clicked.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 具体布局
     */
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter itself is the listener for every row root, so one instance serves all rows
        // and the position comes from the view tag.
        v.setOnClickListener(this);

        return vh;
    }

    /**
     * 赋值
     */
    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        // Within getItemCount the list entry is always returned; only an index past the end yields
        // null.
        final OrderBean bean = getItem(position);
        // The product image path is appended to the image server prefix, and the loading drawable
        // shows until the image arrives.
        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.imageView, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        holder.tv_context.setText(bean.getContent());
        holder.tv_price_shop.setText("¥" + df.format(bean.getPrice()));
        holder.tv_count.setText("x" + bean.getNum());
        // A null or empty spec clears tv_cate.
        if (bean.getSpec() != null && bean.getSpec().length() > 0) {
            holder.tv_cate.setText("种类:" + bean.getSpec());
        } else {
            holder.tv_cate.setText("");
        }

        // The paid total is getOrderFee less getRedFee. For example, orderFee 30, redFee 5 and num
        // 2 give "共2件商品 实付款:¥25.00", while a difference of zero or below shows ¥0.00.
        if (bean.getOrderFee() - bean.getRedFee() > 0) {
            Spannable span = new SpannableString("共"+bean.getNum()+"件商品 实付款:¥" + new DecimalFormat("0.00").format(bean.getOrderFee() - bean.getRedFee()));
            // RelativeSizeSpan at scale 1 over characters 4 to 5 leaves the text at its normal
            // size.
            span.setSpan(new RelativeSizeSpan(1f), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(span);
        } else {
            Spannable span = new SpannableString("共"+bean.getNum()+"件商品 实付款:¥0.00");
            span.setSpan(new RelativeSizeSpan(1f), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(span);
        }

        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getServerPic(), holder.store_icon, ImageLoaderUtils.createOptions(R.drawable.onloading_img));
        holder.tv_title.setText(bean.getServerName());
        // Runs on every bind because a recycled holder still carries the previous row's button
        // texts, visibility and listeners.
        setStatusView(holder.status, holder.left, holder.center, holder.right, bean, position);
        // Tapping the order body opens its details, separately from the row-level onClick.
        holder.ll_parent.setOnClickListener(new DetailOrderListener(bean));
        // Refreshed on each bind because a recycled itemView moves to a new position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return list.size();
    }

    /**
     * 自定义ViewHolder
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks up the row's views once per holder; onCreateViewHolder always passes isItem true,
         * so every field is filled.
         */
        LinearLayout ll_parent;
        CircleImageView imageView, store_icon;
        TextView tv_title, tv_context, price, left, center, right, tv_price_shop, tv_cate, tv_count, status, tv_freight;
        LinearLayout ll_bottom;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
                store_icon = (CircleImageView) view.findViewById(R.id.store_icon);
                // 设置圆角角度
                store_icon.setIsCircle(false);
                store_icon.setRoundRect(5);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                status = (TextView) view.findViewById(R.id.tv_status);
                imageView = (CircleImageView) view.findViewById(R.id.img_icon);
                // Same rounded-rectangle style as the store icon, with radius 5.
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

    /**
     * 获取对应的Item
     *
     * @param position item位置
     * @return Item
     */
    public OrderBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 处理状态
     *
     * @param right
     * @param bean
     * @param position
     */
    private void setStatusView(TextView status, TextView left, TextView center, TextView right, final OrderBean bean, final int position) {
        // Each recognised status sets the label and the three buttons. The left button is hidden
        // in every branch. Statuses 8, 1, 2, 3, 6 and 7 show only the right button, while 4 and 5
        // show both center and right. Primary actions use frame_vice_color with the main color,
        // and the rest use frame_divider with deep gray.
        if (bean.getStatus() == 8) { // 8=待成团
            status.setText("待成团");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            right.setText("邀请好友拼团");
            right.setBackgroundResource(R.drawable.frame_vice_color);
            right.setTextColor(context.getResources().getColor(R.color.project_main_color));
            right.setOnClickListener(new DetailOrderListener(bean));
            right.setEnabled(true);
        } else if (bean.getStatus() == 1) { // 1=未支付
            status.setText("待付款");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            center.setText("取消订单");
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            // Cancel passes the target status "5", the same code the 已取消 branch below handles,
            // together with its confirmation text.
            center.setOnClickListener(new CancelOrderListener(bean, "5", "您确定要取消订单吗？"));
            center.setEnabled(true);

            right.setText("去支付");
            right.setBackgroundResource(R.drawable.frame_vice_color);
            right.setTextColor(context.getResources().getColor(R.color.project_main_color));
            // Payment goes through PayOrderListener, which sends the unformatted net amount.
            right.setOnClickListener(new PayOrderListener(bean));
        } else if (bean.getStatus() == 2) { // 2=未发货
            status.setText("待发货");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            right.setText("查看详情");
            right.setOnClickListener(new DetailOrderListener(bean));
            right.setBackgroundResource(R.drawable.frame_divider);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);

            center.setText("申请退款");
            // Refund passes "7", the code the 申请退款审核中 branch handles.
            center.setOnClickListener(new CancelOrderListener(bean, "7", "您确定要申请退款该订单吗？"));
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setEnabled(true);
        } else if (bean.getStatus() == 3) { // 3=待收货
            status.setText("待收货");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            center.setText("查看物流");
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            // The logistics lookup uses the order's waybill number, express id and time.
            center.setOnClickListener(new CheckExpressListener(bean));

            right.setText("确认收货");
            right.setBackgroundResource(R.drawable.frame_vice_color);
            right.setTextColor(context.getResources().getColor(R.color.project_main_color));
            right.setEnabled(true);
            right.setOnClickListener(new GetGoodOrderListener(bean));
        } else if (bean.getStatus() == 4) { // 已完成
            status.setText("已完成");
            left.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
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

        } else if (bean.getStatus() == 5) { // 5=已取消
            status.setText("已取消");
            left.setVisibility(View.GONE);
            center.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);

            right.setText("查看详情");
            right.setBackgroundResource(R.drawable.frame_divider);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setOnClickListener(new DetailOrderListener(bean));
            center.setText("删除订单");
            center.setOnClickListener(new DeleteOrderListener(bean, position));
            center.setBackgroundResource(R.drawable.frame_divider);
            center.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            center.setEnabled(true);
        } else if (bean.getStatus() == 6) { // 6=取消订单，审核中
            status.setText("取消订单审核中");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setText("查看详情");
            right.setVisibility(View.VISIBLE);
            right.setBackgroundResource(R.drawable.frame_divider);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);
            right.setOnClickListener(new DetailOrderListener(bean));
        } else if (bean.getStatus() == 7) { // 7=申请退款，审核中
            status.setText("申请退款审核中");
            left.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            right.setText("查看详情");
            right.setVisibility(View.VISIBLE);
            right.setBackgroundResource(R.drawable.frame_divider);
            right.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            right.setEnabled(true);
            right.setOnClickListener(new DetailOrderListener(bean));
        }
    }

    /**
     * Each listener holds the order bound when it was created, and every bind installs a fresh
     * one, so a recycled row never acts on the previous row's order.
     */
    private class PayOrderListener implements View.OnClickListener {
        private OrderBean bean;

        public PayOrderListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The amount is String.valueOf of the raw difference rather than the df-formatted
            // text; the order id and type are sent alongside it, the type also as a string.
            FragmentSupplyOrder.instance.payOrder(String.valueOf(bean.getOrderFee() - bean.getRedFee()), bean.getOrderId(), String.valueOf(bean.getType()));
        }
    }

    private class CancelOrderListener implements View.OnClickListener {
        private OrderBean bean;
        private String status;
        private String message;

        public CancelOrderListener(OrderBean bean, String status, String message) {
            this.bean = bean;
            this.status = status;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // The status and message come from setStatusView, so this one class serves both the
            // cancel action and the refund action.
            FragmentSupplyOrder.instance.cancelOrder(bean.getOrderId(), status, message);
        }
    }

    private class GetGoodOrderListener implements View.OnClickListener {
        private OrderBean bean;

        public GetGoodOrderListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Confirming receipt hands only the order id to confirmDialog.
            FragmentSupplyOrder.instance.confirmDialog(bean.getOrderId());
        }
    }

    private class DetailOrderListener implements View.OnClickListener {
        private OrderBean bean;

        public DetailOrderListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Passes the whole bean, whereas the other listeners pass extracted fields.
            FragmentSupplyOrder.instance.detailOrder(bean);
        }
    }

    private class CheckExpressListener implements View.OnClickListener {
        private OrderBean bean;

        public CheckExpressListener(OrderBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            FragmentSupplyOrder.instance.checkExpress(bean.getWayBillNo(), bean.getExpressId(), bean.getTime());
        }
    }

    /**
     * 删除订单 listener
     */
    private class DeleteOrderListener implements View.OnClickListener {
        private OrderBean bean;
        private int position;

        public DeleteOrderListener(OrderBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Deletion calls the one-argument cancelOrder overload with just the order id.
            FragmentSupplyOrder.instance.cancelOrder(bean.getOrderId());
        }
    }

    /**
     * 移除指定表项
     *
     * @param position
     */
    public void removeItem(int position) {
        // Any failure, such as an out-of-range position, is printed and swallowed; in that case
        // the list is unchanged and no refresh is sent.
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the clicked row root and its bound position from onClick.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
