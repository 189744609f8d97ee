/*
 * Shows a list of ThirdBean posts as RecyclerView rows. Each row gets a video cover, a single
 * image or a 2- or 3-column picture grid, chosen from the bean's comma-separated pics string. A
 * tap on a whole row comes back to this adapter, which passes the position stored in the row's tag
 * to an optional OnItemClickListener. Taps on controls inside a row go to small listener classes
 * that hand the bean and its bound position to FragmentStroll.instance, while image taps start
 * EvaluateListPicView or VideoPlay directly. The owner changes the data through setData, addData,
 * freshList, removeItem and freshTwoList, and each of these calls notifyDataSetChanged so every
 * visible row is rebound.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.zaldetro.module.user.stroll.activity.VideoPlay;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter is its own View.OnClickListener, so one instance serves as the whole-row click
 * handler that onCreateViewHolder attaches to every inflated row.
 */
public class UserGoodsStreetAdapter extends RecyclerView.Adapter<UserGoodsStreetAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Held by reference, not copied: addData, freshList, removeItem and freshTwoList change the
     * caller's list, so it must allow add and remove.
     */
    private List<ThirdBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;

    private DisplayImageOptions options;

    /**
     * These three fields are reassigned on every bind and are not per row; each row's grid keeps
     * the GoodsStreetPicsAdapter instance created when that row was last bound.
     */
    private GoodsStreetPicsAdapter imageAdapter;
    private List<String> listPic = new ArrayList<String>();
    private String[] contextPics;

    public UserGoodsStreetAdapter(List<ThirdBean> list, Context context) {
        this.list = list;
        this.context = context;

        // An empty URI or a failed load shows onloading_img. Images are cached in memory and on
        // disk, and EXIF orientation is taken into account.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<ThirdBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ThirdBean> list) {
        // Appends into whatever list setData last stored, so that list must be growable; a
        // fixed-size list such as one from Arrays.asList makes addAll throw
        // UnsupportedOperationException.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The listener is optional. The tag is the Integer position written at the end of
        // onBindViewHolder, and the cast unboxes it.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        // Inflating with the parent but attachToRoot false gives the row RecyclerView layout
        // params while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_goods_street_list_item, parent, false);
        // Passing true makes the holder look up all of its child views.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        final ThirdBean bean = getItem(position);

        // Only position 0 can show the new-message banner. The count is a string from App, so "3"
        // shows "3条新消息" and "0" hides the banner, while a non-numeric string makes parseInt throw
        // NumberFormatException. Every other position hides it explicitly, because a recycled
        // holder may still carry row 0's visible banner.
        if (position == 0) {

            if (Integer.parseInt(App.getInstance().getMesNum()) > 0) {
                holder.ll_message.setVisibility(View.VISIBLE);
                holder.tv_message.setText(App.getInstance().getMesNum() + "条新消息");
            } else {
                holder.ll_message.setVisibility(View.GONE);
            }
        } else {
            holder.ll_message.setVisibility(View.GONE);
        }

        // Every branch sets the visibility of tv_delete, iv_hide and tv_distance explicitly, so a
        // recycled holder never keeps the previous row's state. With isMy "1" the delete text
        // shows and iv_hide is hidden; otherwise iv_hide shows only when typeId is not "1". In
        // both cases the distance line appears only when typeId is not "1".
        if ("1".equals(bean.getIsMy())) {
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.iv_hide.setVisibility(View.GONE);
            if(bean.getTypeId().equals("1")){//同城
                holder.tv_address.setText(bean.getAddress());
                holder.tv_distance.setVisibility(View.GONE);
            }else{
                holder.tv_distance.setVisibility(View.VISIBLE);
                holder.tv_address.setText(bean.getAddress());
                holder.tv_distance.setText("距离" + bean.getDistance());
            }

        } else {
            holder.tv_delete.setVisibility(View.GONE);
            if(bean.getTypeId().equals("1")){//同城
                holder.iv_hide.setVisibility(View.GONE);
                holder.tv_address.setText(bean.getAddress());
                holder.tv_distance.setVisibility(View.GONE);
            }else{
                holder.iv_hide.setVisibility(View.VISIBLE);
                holder.tv_distance.setVisibility(View.VISIBLE);
                holder.tv_address.setText(bean.getAddress());
                holder.tv_distance.setText("距离" + bean.getDistance());
            }

        }

        // setFlag(false) runs on every bind before setDesc, so the value left by an earlier row in
        // this holder is not carried over.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        // tv_time is filled with the shop name.
        holder.tv_time.setText(bean.getShopName());
        holder.tv_see_num.setText("浏览量 " + bean.getSeeNum());
        // A null or blank shop picture hides the view. A value not starting with "http" is treated
        // as a path on the image server, so "a/b.jpg" loads NetworkConstants.IMG_SERVE +
        // "a/b.jpg".
        if (bean.getShopPic() != null && bean.getShopPic().trim().length() > 0) {
            holder.civ_pic.setVisibility(View.VISIBLE);
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.civ_pic, options);
            }
        } else {
            holder.civ_pic.setVisibility(View.GONE);
        }


        // split drops trailing empty strings: "a.jpg,b.jpg" gives two entries, an empty string
        // gives one entry "", and "," gives none. Arrays.asList wraps the array in a fixed-size
        // list.
        contextPics = convertStrToArray(bean.getPics(), ",");//pics
        listPic = Arrays.asList(contextPics);

        // For video posts pics holds the video URL at index 0 and the cover image at index 1; with
        // fewer than two entries the default picture is shown.
        if ("1".equals(bean.getType())) {// 视频

            // Every branch assigns imageAdapter, even when the grid stays hidden, so the
            // setOnItemClickListener call further down always has an adapter to attach to.
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.VISIBLE);
            holder.iv_img_two.setVisibility(View.VISIBLE);

            if (listPic.size() < 2) {
                // Cancelling the pending load stops an earlier image request for this recycled
                // ImageView from later replacing the default picture.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_img_two);
                holder.iv_img_two.setImageResource(R.drawable.default_img);
            } else if (!listPic.get(1).startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img_two, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img_two, options);
            }


        } else {

            // For non-video posts, one entry gives a single large image and exactly four give a
            // 2-column grid. Any other count gives a 3-column grid, so 5 pictures fill two rows of
            // three.
            if (listPic != null && listPic.size() > 0) {
                if (listPic.size() == 1) {

                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);

                    // Empty pics yields a single "" entry, and that blank entry hides iv_img
                    // instead of loading an empty URL.
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        holder.iv_img.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                        }
                    } else {
                        holder.iv_img.setVisibility(View.GONE);
                    }

                    holder.rl_video.setVisibility(View.GONE);

                } else if (listPic.size() == 4) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.rl_video.setVisibility(View.GONE);
                    // iv_img_station is shown only beside the 4-picture grid. Its square size is
                    // set once in the view holder.
                    holder.iv_img_station.setVisibility(View.VISIBLE);
                } else {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.rl_video.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            } else {
                // Reached only when split returns no entries, for example when pics is ",".
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.GONE);
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.iv_img_two.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        }


        // Opens the picture viewer at position 1, the same 1-based numbering the grid uses through
        // itemPosition + 1 below.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);

                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });


        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Splits pics again at click time instead of reading the listPic field, because
                // that field belongs to whichever row was bound last. Entry 0 is passed to
                // VideoPlay as it is, without the IMG_SERVE prefix.
                String[] contextPicsChange = convertStrToArray(bean.getPics(), ",");//pics
                List<String> listPicTwo = Arrays.asList(contextPicsChange);

                Intent intent = new Intent(context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", listPicTwo.get(0));
                intent.putExtra("type", 2);
                context.startActivity(intent);

            }
        });

        // The grid reports a zero-based index and the viewer receives it plus one, so the first
        // grid cell opens as position 1, like the single image.
        imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {


                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);

                intent.putExtras(bundle);
                intent.putExtra("position", itemPosition + 1);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });

        // tv_ok repeats the view count that tv_see_num shows with a prefix.
        holder.tv_comment.setText(bean.getEvaNum());
        holder.tv_ok.setText(bean.getSeeNum());

        // Each bind creates fresh listeners holding this bean and position. Removals go through
        // notifyDataSetChanged, so rows are rebound and these captured positions are renewed.
        holder.rl_online.setOnClickListener(new OnlineListener(bean, position));
        holder.rl_phone.setOnClickListener(new PhoneListener(bean, position));
        holder.civ_pic.setOnClickListener(new PicClickListener(bean, position));
        holder.rl_comment.setOnClickListener(new CartListener(bean, position));
        holder.iv_hide.setOnClickListener(new DelListener(bean, position));

        holder.tv_message.setOnClickListener(new NewMessageListener(bean, position));
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));

        // onClick reads this tag to report which row was tapped.
        holder.itemView.setTag(position);
    }

    /**
     * Like the other listener classes below, it keeps the bean and position of the bind that
     * created it and calls the static FragmentStroll.instance. That instance must be set before
     * any click arrives.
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
            FragmentStroll.instance.online(bean, delposition);
        }

    }

    /**
     * Attached to rl_phone; forwards the bean and position to FragmentStroll.instance.phone.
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
            FragmentStroll.instance.phone(bean, delposition);
        }

    }

    /**
     * Attached to the shop picture civ_pic; forwards to FragmentStroll.instance.picClick.
     */
    private class PicClickListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PicClickListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.picClick(bean, delposition);
        }

    }

    /**
     * Attached to iv_hide; forwards the bean and position to FragmentStroll.instance.del.
     */
    private class DelListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public DelListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.del(bean, delposition);
        }

    }

    /**
     * Attached to the first row's message text; forwards to FragmentStroll.instance.message.
     */
    private class NewMessageListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public NewMessageListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.message(bean, delposition);
        }

    }

     /**
      * Attached to tv_delete. Unlike the others it sends only the bean's id together with the
      * position, to cancelOrder.
      */
     private class DeleteListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public DeleteListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.cancelOrder(bean.getId(),delposition);
        }

    }


    /**
     * Forwards the bean and position to FragmentStroll.instance.good.
     */
    private class GoodListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public GoodListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.good(bean, delposition);
        }

    }

    /**
     * Attached to rl_comment; forwards the bean and position to FragmentStroll.instance.cart.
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
            FragmentStroll.instance.cart(bean, delposition);
        }

    }


    @Override
    public int getItemCount() {
        // The count always matches the current backing list, so after setData or addData the size
        // is correct once notifyDataSetChanged rebinds.
        return list.size();
    }


    /**
     * Declared as an inner, non-static class so the constructor can use the adapter's context for
     * the dp conversion.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img, iv_hide, iv_img_station, iv_img_two;
        public CollapsibleTextView tv;
        public CircleImageView civ_pic;
        public TextView tv_time, tv_price, tv_see_num, tv_comment, tv_ok, tv_distance, tv_address, tv_delete;
        private RelativeLayout rl_video,rl_online, rl_phone, rl_comment, rl_good;
        private LinearLayout ll_bottom;
        private TextView tv_message;
        private LinearLayout ll_message;
        RecyclerView rv_grid;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_see_num = (TextView) view.findViewById(R.id.tv_see_num);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);

                iv_hide = (ImageView) view.findViewById(R.id.iv_hide);
                civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
                // The shop picture is drawn as a rectangle with rounded corners of radius 5, not
                // as a circle.
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);

                // The placeholder is made square, with width (display width - dip2px(context, 95))
                // / 3 using integer division. For example, a 1080 px display with dip2px returning
                // 285 gives (1080 - 285) / 3 = 265 px each way.
                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);

                rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
                rl_online = (RelativeLayout) view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout) view.findViewById(R.id.rl_good);
                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);

                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                tv_message = (TextView) view.findViewById(R.id.tv_message);
                ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
            }

        }
    }


    /**
     * Positions at or beyond the list size return null instead of throwing. A negative position
     * still reaches list.get and throws.
     */
    public ThirdBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 刷新移除项
     *
     * @param position
     */
    public void freshList(int position) {
        // Removes by index, so an out-of-range position throws IndexOutOfBoundsException. The full
        // rebind that follows renews captured positions and moves the banner to the new first row.
        list.remove(position);
        notifyDataSetChanged();
    }


    /**
     * split treats dot as a regular expression, which changes nothing for ",". Trailing empty
     * strings are dropped, so "a,b," gives ["a", "b"]. str must not be null.
     */
    public static String[] convertStrToArray(String str, String dot) {
        String[] strArray = null;
        strArray = str.split(dot); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    public void freshTwoList(int position, int num) {
        // Stores the count as text in evaNum, which onBindViewHolder shows in tv_comment on the
        // rebind that follows.
        list.get(position).setEvaNum(String.valueOf(num));
        notifyDataSetChanged();
    }

    /**
     * 移除选定item
     *
     * @param position
     */
    public void removeItem(int position) {
        // Unlike freshList, any exception, such as an out-of-range position, is caught and only
        // printed. The list is then left unchanged and no refresh happens.
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
