/*
 * Binds MyOrderBean orders: expiry date, content, buyer nickname, order number, avatar and the
 * phone, message, delete and report actions. Each action is a small listener holding one value
 * from the bean and forwarding it to FragmentShopOrder.instance, so that static field must be set
 * while rows are clickable. The order status picks which actions show and whether the text is
 * greyed, and row clicks reach an OnItemClickListener through the position in each row's tag.
 * removeItem drops a row after a delete and rebinds the rest.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.common.bean.MyOrderBean;
import com.zaldetro.module.business.mall.FragmentShopOrder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderAdapter extends RecyclerView.Adapter<ShopOrderAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * The empty initial list is replaced by the caller's list in the constructor and setData;
     * addData and removeItem then edit that list in place.
     */
    public List<MyOrderBean> list = new ArrayList<MyOrderBean>();
    private final DisplayImageOptions options;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;

    public ShopOrderAdapter(List<MyOrderBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<MyOrderBean> list) {
        // Replaces the list reference; the rebind that follows redraws every row.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<MyOrderBean> list) {
        // Appends to the list held now and rebinds everything, not just the new range.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is set at the end of onBindViewHolder to the position of the bound row.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }

    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;
        public TextView tv_end_time, tv_delete, tv_content, tv_message, tv_phone, tv_user_nickname, tv_report, tv_order_number;
        public LinearLayout ll_message_and_phone, ll_message_two;
        public ImageView iv_order_status;

        /**
         * onCreateViewHolder passes true; with false every view field stays null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = (CircleImageView) view.findViewById(R.id.civ_pic);
                tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_message = (TextView) view.findViewById(R.id.tv_message);
                tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                ll_message_and_phone = (LinearLayout) view.findViewById(R.id.ll_message_and_phone);
                tv_user_nickname = (TextView) view.findViewById(R.id.tv_user_nickname);
                tv_report = (TextView) view.findViewById(R.id.tv_report);
                ll_message_two = (LinearLayout) view.findViewById(R.id.ll_message_two);
                iv_order_status = (ImageView) view.findViewById(R.id.iv_order_status);
                tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
                image.setIsCircle(false);
                image.setRoundRect(5);
            }
        }

    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the row takes the RecyclerView's layout params
        // without being added twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_order_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // Every row root shares this adapter's onClick, which reads the tag set at the end of
        // binding.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final MyOrderBean bean = getItem(position);
        final int itemPosition = position;
        holder.tv_end_time.setText("有效期至  " + bean.getServerOverDate());
        holder.tv_content.setText(bean.getContent());
        holder.tv_user_nickname.setText(bean.getNickname());
        holder.tv_order_number.setText("订单编号 " + bean.getOrderId());
        // A path without "http" is relative and gets the IMG_SERVE prefix.
        if (bean.getUserPic() != null && bean.getUserPic().length() > 0) {
            if (!bean.getUserPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getUserPic(), holder.image, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getUserPic(), holder.image, options);
            }
        } else {
            // Cancelling first stops a load started on this recycled view for an earlier row from
            // later replacing the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.default_img);
        }
        holder.tv_phone.setOnClickListener(new PhoneListener(bean.getMobile()));
        holder.tv_message.setOnClickListener(new MessageListener(bean.getAccountId()));
        // Both contact layouts send the same account id, so the message action is the same
        // whichever layout the status and mobile select.
        holder.ll_message_two.setOnClickListener(new MessageListener(bean.getAccountId()));
        // Keeps this bind's position for the delete call; removeItem's full refresh rebinds rows
        // so later rows get their shifted positions.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean.getOrderId(), position));
        holder.tv_report.setOnClickListener(new WorkTogetherListener(bean.getOrderId()));

        if (bean.getShopList().size() > 0) {
            for (int i = 0; i < bean.getShopList().size(); i++) {
                if (bean.getShopId().equals(bean.getShopList().get(i).getShopId())) {
                    position = i;
                }
            }
        }
        // Active order: no status icon and normal text colours. The report button shows only when
        // hzState is not "1" and ifShow is "1"; hzState "0" with ifShow "1" shows it, while
        // hzState "1" hides it whatever ifShow is.
        if ("0".equals(bean.getStatus())) {
            holder.iv_order_status.setVisibility(View.GONE);
            if ("1".equals(bean.getHzState())) {
                holder.tv_report.setVisibility(View.GONE);
            } else {
                if ("1".equals(bean.getIfShow())) {
                    holder.tv_report.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_report.setVisibility(View.GONE);
                }
            }

            // With a mobile number the message-and-phone layout shows; with null or empty, only
            // the message layout.
            if (bean.getMobile() != null && bean.getMobile().length() > 0) {
                holder.ll_message_two.setVisibility(View.GONE);
                holder.ll_message_and_phone.setVisibility(View.VISIBLE);
            } else {
                holder.ll_message_two.setVisibility(View.VISIBLE);
                holder.ll_message_and_phone.setVisibility(View.GONE);
            }
            holder.tv_user_nickname.setTextColor(context.getResources().getColor(R.color.wx_blue_color));
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_end_time.setTextColor(context.getResources().getColor(R.color.main_text_color));
        } else if ("1".equals(bean.getStatus()) || "4".equals(bean.getStatus())) {
            holder.iv_order_status.setVisibility(View.VISIBLE);
            holder.ll_message_and_phone.setVisibility(View.GONE);
            holder.ll_message_two.setVisibility(View.GONE);
            holder.tv_report.setVisibility(View.GONE);
            holder.tv_user_nickname.setTextColor(context.getResources().getColor(R.color.text_color_no));
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.text_color_no));
            holder.tv_end_time.setTextColor(context.getResources().getColor(R.color.text_color_no));
        } else if ("5".equals(bean.getStatus())) {
            holder.iv_order_status.setVisibility(View.VISIBLE);
            holder.ll_message_and_phone.setVisibility(View.GONE);
            holder.ll_message_two.setVisibility(View.GONE);
            holder.tv_report.setVisibility(View.GONE);
            holder.tv_user_nickname.setTextColor(context.getResources().getColor(R.color.text_color_no));
            holder.tv_content.setTextColor(context.getResources().getColor(R.color.text_color_no));
            holder.tv_end_time.setTextColor(context.getResources().getColor(R.color.text_color_no));
        }
        // The tag carries the adapter position captured before the shop loop, so
        // OnItemClickListener receives the row position.
        holder.itemView.setTag(itemPosition);
    }

    /**
     * PhoneListener, MessageListener, DeleteListener and WorkTogetherListener each store the
     * values given at bind time, and each bind sets new ones, so a click acts on the order last
     * bound to that row.
     */
    private class PhoneListener implements View.OnClickListener {
        private String mobile;

        public PhoneListener(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public void onClick(View v) {
            FragmentShopOrder.instance.phone(mobile);
        }
    }

    //在线联系
    private class MessageListener implements View.OnClickListener {
        private String accountId;

        public MessageListener(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public void onClick(View v) {
            FragmentShopOrder.instance.message(accountId);
        }
    }

    //删除订单
    private class DeleteListener implements View.OnClickListener {
        private String orderId;
        private int position;

        public DeleteListener(String orderId, int position) {
            this.position = position;
            this.orderId = orderId;
        }

        @Override
        public void onClick(View v) {
            FragmentShopOrder.instance.delete(orderId, position);
        }
    }

    /**
     * Set on the report button, which only active orders meeting the hzState and ifShow conditions
     * show.
     */
    private class WorkTogetherListener implements View.OnClickListener {
        private String orderId;

        public WorkTogetherListener(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onClick(View v) {
            FragmentShopOrder.instance.workTogether(orderId);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MyOrderBean getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void removeItem(int position) {
        // An out-of-range position makes remove throw; the exception's stack trace is printed and
        // the list and display are left as they were.
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
