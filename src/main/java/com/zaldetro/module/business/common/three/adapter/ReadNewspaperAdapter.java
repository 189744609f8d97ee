/*
 * Shows a list of order entries in a RecyclerView, one row per ReadNewspaperBean, with expiry,
 * nickname, order number, distance, content, a picture and a yes/no mark for whether a mobile
 * number exists. Row taps all go to the adapter's own onClick, which reads the row position from
 * the view tag written in onBindViewHolder and passes it to the registered OnItemClickListener.
 * The work-together button in each row instead hands that row's order id and position to
 * EntertainmentFragment.instance.workTogether. The list is held by reference, so setData, addData
 * and removeItem act on the caller's list object.
 */
package com.zaldetro.module.business.common.three.adapter;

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
import com.zaldetro.module.business.common.three.bean.ReadNewspaperBean;
import com.zaldetro.module.business.common.three.fragment.EntertainmentFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ReadNewspaperAdapter extends RecyclerView.Adapter<ReadNewspaperAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;
    /**
     * The constructor and setData keep the given list itself, not a copy, so addData and
     * removeItem also change the list the caller holds.
     */
    public List<ReadNewspaperBean> list = new ArrayList<>();
    private int type;
    private Context context;
    private final int width;
    private final DisplayImageOptions options;

    public ReadNewspaperAdapter(List<ReadNewspaperBean> list, Context context) {
        this.list = list;
        this.context = context;
        width = App.getInstance().getDisplayWidth();
        // Images are cached in memory and on disk and rotated according to EXIF data.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<ReadNewspaperBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ReadNewspaperBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Relies on onBindViewHolder having stored the row position as the tag; the Integer is
            // unboxed to int here.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.read_newspaper_item, vg, false);
        // Passing true makes the holder look up its child views.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter is the one listener for every row, so the position comes from the tag rather
        // than from a per-row object.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder vh, int position) {
        ReadNewspaperBean bean = getItem(position);
        vh.tv_end_time.setText("有效期至 " + bean.getServerOverDate());
        vh.tv_user_nickname.setText(bean.getNickName());
        vh.tv_order_number.setText("订单编号 " + bean.getOrderId());
        vh.tv_distance.setText("距离 " + bean.getDistance());
        vh.tv_content.setText(bean.getContent());

        // A relative path such as "a/1.png" is prefixed with NetworkConstants.IMG_SERVE, while any
        // value starting with "http" is loaded as it is.
        if (bean.getUserPic() != null && bean.getUserPic().length() > 0) {
            if (!bean.getUserPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getUserPic(), vh.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getUserPic(), vh.civ_pic, options);
            }
        } else {
            // Cancelling the pending load keeps a recycled row from later receiving the previous
            // item's picture.
            ImageLoader.getInstance().cancelDisplayTask(vh.civ_pic);
            vh.civ_pic.setImageResource(R.drawable.default_img);
        }

        // A new listener is made on every bind, so it carries the order id and position this row
        // has at bind time.
        vh.tv_work_together.setOnClickListener(new WorkTogetherListener(bean.getOrderId(), position));

        if (bean.getMobile() != null && bean.getMobile().length() > 0) {
            vh.tv_phone.setText("有");
        } else {
            vh.tv_phone.setText("无");
        }
        // Rewritten on each bind because holders are recycled across positions.
        vh.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ReadNewspaperBean getItem(int position) {
        // Returns null for a position at or past the end of the list.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * An out-of-range position is caught and printed, and the list is left unchanged; otherwise
     * all rows are rebound, so their tags take the shifted positions.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_end_time;
        public TextView tv_user_nickname;
        public TextView tv_order_number;
        public TextView tv_distance;
        public TextView tv_content;
        public CircleImageView civ_pic;
        public TextView tv_online;
        public TextView tv_phone;
        public TextView tv_work_together;

        /**
         * With boo false, every view field stays null.
         */
        public SimpleAdapterViewHolder(View v, boolean boo) {
            super(v);
            if (boo) {
                civ_pic = (CircleImageView) v.findViewById(R.id.civ_pic);
                tv_end_time = (TextView) v.findViewById(R.id.tv_end_time);
                tv_user_nickname = (TextView) v.findViewById(R.id.tv_user_nickname);
                tv_content = (TextView) v.findViewById(R.id.tv_content);
                tv_online = (TextView) v.findViewById(R.id.tv_online);
                tv_phone = (TextView) v.findViewById(R.id.tv_phone);
                tv_work_together = (TextView) v.findViewById(R.id.tv_work_together);
                civ_pic.setRoundRect(5f);
                civ_pic.setIsCircle(false);
                tv_order_number = (TextView) v.findViewById(R.id.tv_order_number);
                tv_distance = (TextView) v.findViewById(R.id.tv_distance);
            }
        }
    }

    /**
     * Holds one row's order id and position for the claim request started in
     * EntertainmentFragment.
     */
    private class WorkTogetherListener implements View.OnClickListener {

        private String orderId;
        private int position;

        public WorkTogetherListener(String orderId, int position) {
            this.orderId = orderId;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            EntertainmentFragment.instance.workTogether(orderId, position);
        }
    }

}
