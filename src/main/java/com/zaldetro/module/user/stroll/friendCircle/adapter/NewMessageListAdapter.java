/*
 * Shows a list of friend posts, one row per MesListBean, with the author's nickname, the post
 * text, the author picture and the first entry of the post's comma-separated picture list. Binding
 * writes each row's position into its tag, and the adapter itself is every row's click listener,
 * so a row tap reaches OnItemClickListener with that position. When an image is missing, the row
 * shows a default drawable after any pending load on that recycled view is cancelled. The four
 * private listener classes each hold a bean and a position and forward a tap to
 * ShopStreetSearch.instance when it is set.
 */
package com.zaldetro.module.user.stroll.friendCircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.stroll.adapter.GoodsStreetPicsAdapter;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.friendCircle.bean.MesListBean;
import com.zaldetro.module.user.stroll.search.ShopStreetSearch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*****
 * @describe：好友动态首页
 ****/
public class NewMessageListAdapter extends RecyclerView.Adapter<NewMessageListAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    private List<MesListBean> list;
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    private DisplayImageOptions options;
    /**
     * contextPics and listPic are scratch values rewritten on every bind and read only inside
     * onBindViewHolder.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    private GoodsStreetPicsAdapter imageAdapter;

    public NewMessageListAdapter(List<MesListBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Images are cached in memory and on disk and rotated by their EXIF orientation; one
        // options object serves both image views.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setData(List<MesListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the current list must be mutable.
     */
    public void addData(List<MesListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position boxed as an Integer, so the cast unboxes it; with no
        // listener set, a tap is ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .new_message_list_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        MesListBean item = getItem(position);
        holder.tv_nickname.setText(item.getNickname());
        holder.tv_content.setText(item.getContent());

        // getPics() is split directly, so it must be non-null; an empty string splits into one
        // empty entry, which fails the length check below and falls back to the default picture.
        contextPics = convertStrToArray(item.getPics(), ",");
        listPic = Arrays.asList(contextPics);
        // The first picture goes to civ_pic_right, prefixed with IMG_SERVE unless it starts with
        // "http".
        if (listPic.size() > 0 && listPic.get(0).length() > 0) {
            if (!listPic.get(0).startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic
                        .get(0), holder.civ_pic_right, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(0), holder.civ_pic_right, options);
            }
        } else {
            // Cancelling first stops a load started for an earlier row on this recycled view from
            // later replacing the default drawable.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic_right);
            holder.civ_pic_right.setImageResource(R.drawable.default_img);
        }

        // The author picture follows the same rules: prefix relative paths, and cancel then use
        // the default when empty or null.
        if (item.getPic() != null && item.getPic().length() > 0) {
            if (!item.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +
                        item.getPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(item.getPic(), holder.civ_pic, options);
            }
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Returns null at or past the end; a negative position still throws from List.get.
     */
    public MesListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Removes the post at position, throwing for an out-of-range index, and rebinds every row so
     * the stored tags match the shifted positions.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * split treats splitPoint as a regular expression and drops trailing empty entries; a null str
     * throws NullPointerException.
     */
    public static String[] convertStrToArray(String str, String splitPoint) {
        return str.split(splitPoint);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_nickname;
        public CircleImageView civ_pic, civ_pic_right;
        public TextView tv_content;

        /**
         * Views are looked up only when b is true; both images are drawn as rounded rectangles
         * with radius 5 instead of circles.
         */
        public SimpleAdapterViewHolder(View itemView, boolean b) {
            super(itemView);
            if (b) {
                tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                civ_pic = (CircleImageView) itemView.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5.0f);
                civ_pic_right = (CircleImageView) itemView.findViewById(R.id.civ_pic_right);
                civ_pic_right.setIsCircle(false);
                civ_pic_right.setRoundRect(5.0f);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }

    /**
     * Forwards a tap with its bean and position to ShopStreetSearch.instance.cart, and does
     * nothing while that instance is null.
     */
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
     * Same pattern as CartListener, forwarding to phone.
     */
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

    /**
     * Same pattern, forwarding to online.
     */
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

    /**
     * Same pattern with a ShopListBean, forwarding to picShopClick.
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
}
