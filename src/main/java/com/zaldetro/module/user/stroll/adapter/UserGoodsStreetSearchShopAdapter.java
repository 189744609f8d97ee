/*
 * Feeds a RecyclerView with shop rows showing name, distance, description and a picture, loading
 * the picture with Universal Image Loader. The adapter reads from one shared list; setData,
 * addData and freshList change it and then redraw every row. Each row view is tagged with its
 * position when bound, and that tag is what the adapter's single click handler passes to the
 * registered OnItemClickListener. The nested listener classes capture a bean and a position, and
 * on click they call the static ShopStreetSearch.instance only when it is non-null.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.search.ShopStreetSearch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UserGoodsStreetSearchShopAdapter extends RecyclerView.Adapter<UserGoodsStreetSearchShopAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Holds the caller's list by reference, not a copy. addData and freshList change it in place,
     * so it must be a mutable list.
     */
    private List<ShopListBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    private GoodsStreetPicsAdapter imageAdapter;

    private DisplayImageOptions options;

    public UserGoodsStreetSearchShopAdapter(List<ShopListBean> list, Context context) {
        this.list = list;
        this.context = context;

        // One options object is shared by every bind. It caches in memory and on disk, honours
        // EXIF orientation and shows the bitmap with no animation.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).//内存缓存
                cacheOnDisk(true).//SD卡缓存
                considerExifParams(true).
                displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<ShopListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws everything. A null argument makes addAll throw.
     */
    public void addData(List<ShopListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the position from the row's last bind, unboxed from Integer. Because
            // every change redraws the whole list, tags are rebound after a removal.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView attaches
        // the view itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_goods_street_list_search_shop_item, parent, false);
        SimpleAdapterViewHolder mViewHolder = new SimpleAdapterViewHolder(mView, true);
        // One adapter instance is the click listener for every row. The row's position comes from
        // its tag, not from the listener.
        mView.setOnClickListener(this);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // getItem returns null past the end, but position is below getItemCount here, so item is
        // non-null.
        ShopListBean item = getItem(position);
        holder.tv_time.setText(item.getShopName());
        holder.tv_distance.setText(item.getDistance());
        holder.tv_content.setText(item.getShopDescribe());
        if (item.getShopPic() != null && item.getShopPic().length() > 0) {
            if (!item.getShopPic().startsWith("http"))
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + item.getShopPic(), holder.civ_pic, options);
            else
                ImageLoader.getInstance().displayImage(item.getShopPic(), holder.civ_pic, options);
        } else {
            // Cancelling first stops a load still pending from the recycled row's earlier item
            // from replacing the default image later.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ShopListBean getItem(int pos) {
        // Positions at or past the end give null. A negative pos still reaches list.get and
        // throws.
        if (pos < list.size()) {
            return list.get(pos);
        } else {
            return null;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Fields stay null when status is false. onBindViewHolder would then throw, and
     * onCreateViewHolder always passes true.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time, tv_distance, tv_content;
        public CircleImageView civ_pic;

        public SimpleAdapterViewHolder(View view, boolean status) {
            super(view);
            if (status) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
                // The picture is drawn as a rectangle with corner radius 5 instead of a circle.
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5.0F);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }

    /**
     * Captures a bean and a position when built. At click time it forwards them to
     * ShopStreetSearch.instance, or does nothing if that is null.
     */
    private class PicClickListener implements View.OnClickListener {
        private ShopListBean bean;
        private int delposition;

        public PicClickListener(ShopListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            if (ShopStreetSearch.instance != null) {
                ShopStreetSearch.instance.picShopClick(bean, delposition);
            }
        }
    }

    private class OnlineListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public OnlineListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            if (ShopStreetSearch.instance != null) {
                ShopStreetSearch.instance.online(bean, delposition);
            }
        }
    }

    private class PhoneListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PhoneListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            if (ShopStreetSearch.instance != null) {
                ShopStreetSearch.instance.phone(bean, delposition);
            }
        }
    }

    private class CartListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public CartListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            if (ShopStreetSearch.instance != null) {
                ShopStreetSearch.instance.cart(bean, delposition);
            }
        }
    }

    /**
     * remove(int) removes by index, and an index out of range throws. A full refresh is used so
     * that every row's position tag is rebound.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * split treats the separator as a regex, so "." or "|" must be escaped, and trailing empty
     * parts are dropped. For example, "a,b,," split on "," gives ["a","b"].
     */
    public static String[] convertStrToArray(String str, String split) {
        return str.split(split);
    }
}
