/*
 * Binds a list of message posts to rows showing nickname, text, the poster's picture on the left
 * and the first entry of the comma-separated pics on the right. Row taps reach the registered
 * OnItemClickListener through onClick, using the position tag set at the end of onBindViewHolder.
 * The four private listener classes each keep a bean and position from construction and forward a
 * tap to the static ShopStreetSearch.instance, which must be set when they fire.
 */
package com.zaldetro.module.user.stroll.friendCircle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.stroll.activity.ShopStreetSearch;
import com.zaldetro.module.user.stroll.adapter.GoodsStreetPicsAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewMessageListAdapter extends RecyclerView.Adapter<NewMessageListAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private List<MesListBean> list;
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    /**
     * Created once with memory and disk caching and EXIF orientation, and shared by both image
     * loads in every bind.
     */
    private DisplayImageOptions options;
    private GoodsStreetPicsAdapter imageAdapter;

    /**
     * Rewritten on every bind, so they hold only the row being bound.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();

    public NewMessageListAdapter(List<MesListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<MesListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so the list given to the constructor or setData must accept
     * addAll.
     */
    public void addData(List<MesListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The tag is the Integer row position, unboxed by the cast; without a registered listener taps
     * do nothing.
     */
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_message_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);//为ItemView设置监听器
        return vh;
    }

    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        MesListBean bean = getItem(position);
        holder.tv_nickname.setText(bean.getNickname());
        holder.tv_content.setText(bean.getContent());
//        异步图片加载
        contextPics = convertStrToArray(bean.getPics(), ",");
        listPic = Arrays.asList(contextPics);
        // Only the first pics entry is shown; for empty pics, split returns one empty entry, which
        // fails the length check and shows the default image.
        if (listPic.size() > 0 && listPic.get(0).length() > 0) {
            if (!listPic.get(0).startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.civ_pic_right, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(0), holder.civ_pic_right, options);
            }
        } else {
            // Cancelling first stops a load started for this recycled view by an earlier row from
            // replacing the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic_right);
            holder.civ_pic_right.setImageResource(R.drawable.default_img);
        }
        // Same prefix rule as the right picture: a path without http gets
        // NetworkConstants.IMG_SERVE in front, and null or empty shows the default.
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.civ_pic, options);
            }
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }
        holder.itemView.setTag(position);//为ItemView设置Tag，在点击回调时获取数据
    }

    public int getItemCount() {
        return list.size();
    }

    public MesListBean getItem(int position) {
        // Returns null for a position at or beyond the end rather than throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * No guard here, so an out-of-range position throws IndexOutOfBoundsException; on success the
     * whole list is redrawn.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The separator is a regular expression for String.split; trailing empty entries are dropped,
     * so "a.jpg,b.jpg," gives two.
     */
    public static String[] convertStrToArray(String str, String dot) {
        return str.split(dot);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_nickname;
        public CircleImageView civ_pic;
        public CircleImageView civ_pic_right;
        public TextView tv_content;

        /**
         * Looks up views only when isItem is true, which onCreateViewHolder always passes; both
         * images become rounded rectangles of radius 5.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                tv_nickname = view.findViewById(R.id.tv_nickname);
                civ_pic = view.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                civ_pic_right = view.findViewById(R.id.civ_pic_right);
                civ_pic_right.setIsCircle(false);
                civ_pic_right.setRoundRect(5);
                tv_content = view.findViewById(R.id.tv_content);


            }
        }
    }

    /**
     * Forwards a tap with the stored ThirdBean and position to ShopStreetSearch.instance.cart.
     */
    private class CartListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public CartListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            //购物车
            ShopStreetSearch.instance.cart(bean, delposition);
        }
    }

    /**
     * Forwards to picShopClick, carrying a ShopListBean rather than a ThirdBean.
     */
    private class PicClickListener implements View.OnClickListener {
        private ShopListBean bean;
        private int delposition;

        public PicClickListener(ShopListBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            ShopStreetSearch.instance.picShopClick(bean, delposition);
        }
    }

    /**
     * Forwards to phone with the stored ThirdBean and position.
     */
    private class PhoneListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PhoneListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            ShopStreetSearch.instance.phone(bean, delposition);
        }
    }

    /**
     * Forwards to online with the stored ThirdBean and position.
     */
    private class OnlineListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public OnlineListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            ShopStreetSearch.instance.online(bean, delposition);
        }
    }
}
