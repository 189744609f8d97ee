/*
 * RecyclerView adapter that shows one card per ReadNewspaperBean: avatar, expiry, nickname, order
 * number, distance, content and whether a phone number exists. It works on the caller's list
 * reference, so removals and appends here also change that list. A tap on a whole card goes to the
 * registered OnItemClickListener with the position stored in the view's tag. A tap on the
 * work-together text calls EntertainmentFragment.instance.workTogether with the order id and
 * position captured at bind time.
 */
package com.zaldetro.module.six.three.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.six.three.bean.ReadNewspaperBean;
import com.zaldetro.module.six.three.fragment.EntertainmentFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:商家 推荐适配器
 */
public class ReadNewspaperAdapter extends RecyclerView.Adapter<ReadNewspaperAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Shared with whoever passed it in; the constructor and setData store the reference, not a
     * copy.
     */
    public List<ReadNewspaperBean> list = new ArrayList<>();
    private Context context;
    private final int width;
    /**
     * Built once in the constructor so every bind reuses the same memory and disk cache settings.
     */
    private final DisplayImageOptions options;
    private int type;

    public ReadNewspaperAdapter(List<ReadNewspaperBean> list, Context context) {
        this.list = list;
        this.context = context;
        this.width = App.getInstance().getDisplayWidth();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<ReadNewspaperBean> newsList) {
        this.list = newsList;
        notifyDataSetChanged();
    }

    public void addData(List<ReadNewspaperBean> newsList) {
        // Appends into the current list, which is the same object the owning fragment holds.
        this.list.addAll(newsList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position written at the end of onBindViewHolder; a view never
            // bound would have no tag and the cast would fail.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.read_newspaper_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // One adapter instance serves as the click listener for every row, telling rows apart by
        // tag.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {

        ReadNewspaperBean readNewspaperBean = getItem(position);
        // Text is built with fixed labels; a null field shows as "null" after the label.
        holder.tv_end_time.setText("有效期至 " + readNewspaperBean.getServerOverDate());
        holder.tv_user_nickname.setText(readNewspaperBean.getNickName());
        holder.tv_order_number.setText("订单编号 " + readNewspaperBean.getOrderId());
        holder.tv_distance.setText("距离 " + readNewspaperBean.getDistance());
        holder.tv_content.setText(readNewspaperBean.getContent());

        //使用universalimageloader显示图片
        if (null != readNewspaperBean.getUserPic()) {
            // Paths not starting with "http" are treated as relative and prefixed with
            // NetworkConstants.IMG_SERVE, e.g. "a/b.jpg" becomes IMG_SERVE + "a/b.jpg".
            if (!readNewspaperBean.getUserPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + readNewspaperBean.getUserPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(readNewspaperBean.getUserPic(), holder.civ_pic, options);
            }
        } else {
            // Cancels any load still pending for this recycled view so an earlier row's image
            // cannot land here after the default is set.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }

        //一起工作
        holder.tv_work_together.setOnClickListener(new WorkTogetherListener(readNewspaperBean.getOrderId(), position));

        //查看电话
        if (null != readNewspaperBean.getMobile() && readNewspaperBean.getMobile().length() > 0) {
            // Shows presence only: any non-empty mobile gives "有", null or empty gives "无".
            holder.tv_phone.setText("有");
        } else {
            holder.tv_phone.setText("无");
        }

        // Read back by onClick to report which row was tapped.
        holder.itemView.setTag(position);

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public ReadNewspaperBean getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    /**
     * Holds values fixed at bind time; if rows move without a rebind, the stored position can go
     * stale.
     */
    private class WorkTogetherListener implements View.OnClickListener {
        private String orderId;
        private int position;

        public WorkTogetherListener(String orderId, int position) {
            this.orderId = orderId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Relies on the static fragment instance being set; it is null once that fragment is
            // destroyed.
            EntertainmentFragment.instance.workTogether(orderId, position);
        }
    }


    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_pic;
        public TextView tv_end_time;
        public TextView tv_user_nickname;
        public TextView tv_online;
        public TextView tv_phone;
        public TextView tv_content;
        public TextView tv_order_number;
        public TextView tv_distance;
        public TextView tv_work_together;

        /**
         * With isItem false every field stays null; onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                civ_pic = (CircleImageView) itemView.findViewById(R.id.civ_pic);
                tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
                tv_user_nickname = (TextView) itemView.findViewById(R.id.tv_user_nickname);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_online = (TextView) itemView.findViewById(R.id.tv_online);
                tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
                tv_work_together = (TextView) itemView.findViewById(R.id.tv_work_together);

                // Corner radius 5 with the circle mode turned off gives a rounded square avatar.
                civ_pic.setRoundRect(5);
                civ_pic.setIsCircle(false);

                tv_order_number = (TextView) itemView.findViewById(R.id.tv_order_number);
                tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            }

        }
    }

    public void removeItem(int position) {
        try {
            // An out-of-range position throws here; the catch only logs it and leaves the list and
            // view unchanged.
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
