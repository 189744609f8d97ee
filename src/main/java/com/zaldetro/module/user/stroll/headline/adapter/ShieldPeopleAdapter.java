/*
 * Shows a list of HideShopBean rows in a RecyclerView, each with the shop name and, when a picture
 * value exists, an image loaded through Universal Image Loader. Picture values not starting with
 * "http" are prefixed with NetworkConstants.IMG_SERVE. Each row has three click routes. A tap on
 * the row passes the position stored in its tag to the registered OnItemClickListener, a tap on
 * the image opens CommonPicBig, and a tap on the distance text forwards the bean and position to
 * ShieldPeople.instance.online. setData swaps the backing list and addData appends to it, and both
 * redraw every row.
 */
package com.zaldetro.module.user.stroll.headline.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.stroll.bean.HideShopBean;
import com.zaldetro.module.user.stroll.headline.ShieldPeople;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ShieldPeopleAdapter extends RecyclerView.Adapter<ShieldPeopleAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    /**
     * The list passed in is kept by reference, so addData adds rows to the caller's own list
     * object.
     */
    private List<HideShopBean> list;
    private Context context;
    /**
     * Built once in the constructor and shared by every row's image load.
     */
    private DisplayImageOptions options;

    public ShieldPeopleAdapter(List<HideShopBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Images are cached in memory and on disk, EXIF orientation is applied, and
        // SimpleBitmapDisplayer shows the bitmap as decoded.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<HideShopBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<HideShopBean> list) {
        // A null argument makes addAll throw; an empty one leaves the list unchanged but still
        // redraws.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called, and row taps are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shield_people_item, parent, false);
        SimpleAdapterViewHolder recycleViewHolder = new SimpleAdapterViewHolder(view, true);
        // One listener, this adapter, serves every row view; the row is told apart only by its
        // tag.
        view.setOnClickListener(this);
        return recycleViewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final HideShopBean bean = getItem(position);

        holder.tv_title.setText(bean.getShopName());

        // A null or empty picture value hides the image with GONE, so it takes no layout space.
        if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
            holder.image.setVisibility(View.VISIBLE);
            // A value such as "shop/1.jpg" loads IMG_SERVE + "shop/1.jpg", while any value
            // starting with http, https included, loads unchanged.
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.image,
                        options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.image, options);
            }
        }else{
            holder.image.setVisibility(View.GONE);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer receives the raw picture value, without the IMG_SERVE prefix added
                // for display above.
                context.startActivity(new Intent(context, CommonPicBig.class).putExtra("pic", bean.getShopPic()));
            }
        });

        // A new listener is made on each bind and captures the bean and position as they are at
        // bind time.
        holder.tv_distance.setOnClickListener(new OnlineListener(bean, position));
        //注意这里使用getTag方法获取position
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public HideShopBean getItem(int position) {
        // An index at or past the end gives null instead of throwing; a negative index still
        // reaches list.get.
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;
        public TextView tv_title, tv_distance;

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            // When bindViews is false, all three view fields stay null.
            if (bindViews) {
                image = (CircleImageView) view.findViewById(R.id.iv_pic);
                image.setIsCircle(false);
                image.setRoundRect(5);//设置图片的圆角
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            }
        }
    }

    /**
     * Holds one row's bean and bound position and hands both to the static ShieldPeople.instance
     * when clicked, so that instance must be set by then.
     */
    private class OnlineListener implements View.OnClickListener {
        private HideShopBean bean;
        private int delposition;

        public OnlineListener(HideShopBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            ShieldPeople.instance.online(bean, delposition);
        }
    }
}
