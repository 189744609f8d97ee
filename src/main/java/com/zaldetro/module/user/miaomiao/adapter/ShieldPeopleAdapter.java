/*
 * Shows a list of HideShopBean entries as rows with the shop name and an optional picture. A null
 * or empty picture path hides the image, a relative path is loaded from
 * NetworkConstants.IMG_SERVE, and tapping the image opens CommonPicBig with the stored path.
 * Tapping tv_distance passes the entry and its row position to ShieldPeople.instance.online.
 * Whole-row taps reach the listener set through setOnItemClickListener, using the position saved
 * as each row's tag.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.stroll.activity.ShieldPeople;
import com.zaldetro.module.user.stroll.bean.HideShopBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ShieldPeopleAdapter extends RecyclerView.Adapter<ShieldPeopleAdapter.SimpleAdapterViewHolder> implements OnClickListener {
    private List<HideShopBean> list;
    private Context context;
    /**
     * Memory and disk caching with EXIF orientation, shared by all row pictures.
     */
    private DisplayImageOptions options;

    public ShieldPeopleAdapter(List<HideShopBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<HideShopBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list object and refreshes every row.
     */
    public void addData(List<HideShopBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    //define interface
    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * The tag read here is the position set in onBindViewHolder; without a registered listener the
     * tap is ignored.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shield_people_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // getItem returns null past the end of the list.
        final HideShopBean bean = getItem(position);
        holder.tv_title.setText(bean.getShopName());

        // A null or empty picture path hides the image; a non-empty path makes it visible again.
        if(bean.getShopPic()!=null){
            if(bean.getShopPic().length()>0){
                // a recycled holder may have had its image hidden
                holder.image.setVisibility(View.VISIBLE);
                // A path that does not start with "http" is put after IMG_SERVE; a full URL is
                // loaded as is.
                if(!bean.getShopPic().startsWith("http"))
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.image, options);
                else
                    ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.image, options);
            }else{
                holder.image.setVisibility(View.GONE);
            }
        }else{
            holder.image.setVisibility(View.GONE);
        }

        // Passes the raw stored path, not the IMG_SERVE-prefixed one, to CommonPicBig; a hidden
        // image cannot be tapped.
        holder.image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,CommonPicBig.class).putExtra("pic",bean.getShopPic()));
            }
        });

        // The entry and its position are captured now, at bind time.
        holder.tv_distance.setOnClickListener(new OnlineListener(bean, position));
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for an index at or past the end.
     */
    public HideShopBean getItem(int position) {
        return (position < list.size()) ? (list.get(position)) : null;
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public TextView tv_distance;
        public CircleImageView image;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = (CircleImageView) view.findViewById(R.id.iv_pic);
                // Draws the picture as a rectangle with corner value 5 instead of a circle.
                image.setIsCircle(false);
                image.setRoundRect(5);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            }
        }
    }

    /**
     * Tap handler for a row's tv_distance view.
     */
    private class OnlineListener implements OnClickListener {
        private HideShopBean bean;
        private int delposition;

        public OnlineListener(HideShopBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }


        @Override
        public void onClick(View v) {
            // Uses the static ShieldPeople.instance, which must be non-null when tapped.
            ShieldPeople.instance.online(bean,delposition);
        }
    }

    //setting the listener to the adapter
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; passing null stops row taps from being forwarded.
        mOnItemClickListener = listener;
    }
}
