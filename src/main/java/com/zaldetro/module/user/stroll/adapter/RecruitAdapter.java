/*
 * Binds a list of ThirdBean posts into RecyclerView rows. Each row shows a shop avatar, name, view
 * count, location text, a collapsible description and a picture area whose layout depends on how
 * many comma-separated picture paths the post has. onCreateViewHolder makes the adapter itself the
 * click handler for each row root, and onBindViewHolder tags that root with its position, which
 * onClick reads back for the external OnItemClickListener. Picture taps open EvaluateListPicView
 * with the bean and a 1-based picture index, while other row controls forward the bean and
 * position to the static Recruit.instance.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.zaldetro.module.user.stroll.activity.Recruit;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecruitAdapter extends
        RecyclerView.Adapter<RecruitAdapter.SimpleAdapterViewHolder> implements
        OnClickListener {
    /**
     * Holds the picture list of whichever row was bound last; it is overwritten on every bind, so
     * it belongs to no particular row.
     */
    private List<String> listPic = new ArrayList<String>();
    private String[] contextPics;
    private List<ThirdBean> list;
    private Context context;
    /**
     * Reassigned in every branch of onBindViewHolder, so it always refers to the adapter built for
     * the row being bound.
     */
    private GoodsStreetPicsAdapter imageAdapter;

    public RecruitAdapter(List<ThirdBean> list, Context context) {
        this.list = list;
        this.context = context;
        // One options object is shared by every image load: onloading_img stands in for an empty
        // URI or a failed load, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the given list object itself, so later addData, freshList and freshTwoList change that
     * same list.
     */
    public void setData(List<ThirdBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Appends to the held list, which must therefore be mutable; a fixed-size list such as one
     * from Arrays.asList throws UnsupportedOperationException on addAll.
     */
    public void addData(List<ThirdBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored on the row root during binding, unboxed by the
        // cast; with no listener set, the click does nothing.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Passing the parent with attach false gives the row RecyclerView layout params while
        // leaving attachment to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recruit_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One adapter instance listens on every row and tells rows apart only by the position tag.
        v.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder,
                                 final int position) {
        final ThirdBean bean = getItem(position);
        // Null and empty content both hide the description; visibility is set in both branches
        // because a recycled holder keeps the previous row's state.
        if(bean.getContent()!=null&&bean.getContent().length()>0){
            holder.tv.setVisibility(View.VISIBLE);

            // Called before setDesc on every bind because the same view is reused across rows.
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        }
        else{
            holder.tv.setVisibility(View.GONE);

        }

        holder.tv_time.setText(bean.getShopName());
        holder.tv_see_num.setText("浏览量 " + bean.getSeeNum());

        if (bean.getShopId().equals("0")) {
            // Text is the app's located city and county, a wide gap, the distance label, then the
            // bean's distance.
            holder.tv_distance.setText(App.getInstance().getLocationCity()
                    + App.getInstance().getLocationCounty() + "      距离"
                    + bean.getDistance());
        } else {
            holder.tv_distance.setText(App.getInstance().getLocationCity()
                    + App.getInstance().getLocationCounty() + "      距离"
                    + bean.getDistance());
        }
        if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
            // Paths not starting with "http" (which also covers "https") are treated as relative
            // and prefixed with IMG_SERVE, e.g. "u/1.jpg" becomes IMG_SERVE + "u/1.jpg".
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(
                        NetworkConstants.IMG_SERVE + bean.getShopPic(),
                        holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(),
                        holder.civ_pic, options);
            }
        } else {
            // Cancelling first stops a pending load from an earlier row from finishing into this
            // reused view after the default image is set.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }
        // getPics must be non-null. "a.jpg,b.jpg" gives 2 entries; "" gives one empty entry, which
        // is why the one-picture branch checks the trimmed length; trailing empties are dropped,
        // so "a.jpg," gives 1 and "," gives 0.
        contextPics = convertStrToArray(bean.getPics(), ",");
        listPic = Arrays.asList(contextPics);

        // Type "1" hides every picture view whatever the picture count, but still builds an
        // adapter so the listener assignment below has an object.
        if ("1".equals(bean.getType())) {
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
        } else if (listPic != null && listPic.size() > 0) {
            // One picture: for shopId "0" it goes into the large 4:3 iv_img, otherwise into
            // iv_img_two; a blank path hides the chosen view.
            if (listPic.size() == 1) {

                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                if (bean.getShopId().equals("0")) {
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        holder.iv_img.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader
                                    .getInstance()
                                    .displayImage(
                                            NetworkConstants.IMG_SERVE
                                                    + listPic.get(0),
                                            holder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(
                                    listPic.get(0), holder.iv_img, options);
                        }
                    } else {
                        holder.iv_img.setVisibility(View.GONE);
                    }

                    holder.iv_img_two.setVisibility(View.GONE);

                } else {
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.VISIBLE);
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader
                                    .getInstance()
                                    .displayImage(
                                            NetworkConstants.IMG_SERVE
                                                    + listPic.get(0),
                                            holder.iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(
                                    listPic.get(0), holder.iv_img_two, options);
                        }
                    } else {
                        holder.iv_img_two.setVisibility(View.GONE);
                    }
                }

            } else if (listPic.size() == 4) {

                // Exactly four pictures are laid out 2 by 2, and iv_img_station is shown as a
                // square a third of the width wide.
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                // A new manager per bind keeps the span count right even when the recycled holder
                // last showed a different count.
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context,
                        2));
                holder.rv_grid.setAdapter(imageAdapter);

                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.VISIBLE);
            } else {

                // Two, three, five or more pictures use three columns; five pictures, for example,
                // give a row of 3 and a row of 2.
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context,
                        3));
                holder.rv_grid.setAdapter(imageAdapter);

                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }

        } else {
            // Reached when splitting leaves no entries, e.g. pics ","; the adapter is still built
            // so the listener assignment below has an object.
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }

        // iv_img_two only ever shows the first picture, so it always opens the viewer at index 1.
        holder.iv_img_two.setOnClickListener(new OnClickListener() {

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

        // itemPosition is 0-based in the grid and is sent as 1-based, matching the index 1 that
        // iv_img_two sends for the first picture.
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

        holder.ll_top_title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        holder.tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // evaNum is already a String; seeNum goes through String.valueOf because setText with an
        // int would be read as a resource id.
        holder.tv_comment.setText(bean.getEvaNum());
        holder.tv_ok.setText(String.valueOf(bean.getSeeNum()));
        // Each listener captures the bean and position at bind time; since every change to the
        // list redraws all rows, captured positions are refreshed after a removal.
        holder.rl_online.setOnClickListener(new OnlineListener(bean, position));
        holder.rl_phone.setOnClickListener(new PhoneListener(bean, position));
        holder.civ_pic.setOnClickListener(new PicClickListener(bean, position));
        holder.rl_comment.setOnClickListener(new CartListener(bean, position));
        holder.tv_hide.setOnClickListener(new DelListener(bean, position));
        // Read back by onClick to report which row was tapped.
        holder.itemView.setTag(position);
    }

    /**
     * This and the other private listeners below store the bean and position passed at bind time
     * and forward them to a single Recruit.instance method.
     */
    private class DelListener implements OnClickListener {

        private int delposition;
        private ThirdBean bean;

        public DelListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.del(bean, delposition);
        }
    }
    private class PicClickListener implements OnClickListener {

        private int delposition;
        private ThirdBean bean;

        public PicClickListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.picClick(bean, delposition);
        }
    }

    private class OnlineListener implements OnClickListener {

        private int delposition;
        private ThirdBean bean;

        public OnlineListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.online(bean, delposition);
        }
    }

    private class PhoneListener implements OnClickListener {

        private int delposition;
        private ThirdBean bean;

        public PhoneListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.phone(bean, delposition);
        }
    }

    private class CartListener implements OnClickListener {

        private int delposition;
        private ThirdBean bean;

        public CartListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.cart(bean, delposition);
        }
    }

    /**
     * Same shape as the others, forwarding to Recruit.instance.good.
     */
    private class GoodListener implements OnClickListener {

        private int delposition;
        private ThirdBean bean;

        public GoodListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.good(bean, delposition);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since the constructor and setData store it without a check.
        return list.size();
    }

    public ThirdBean getItem(int position) {
        // Returns null for positions at or past the end instead of throwing; a negative position
        // still reaches list.get.
        return position < list.size() ? list.get(position) : null;
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null turns row clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Inner and non-static so it can use the adapter's context for dip2px.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_img_two;
        RecyclerView rv_grid;
        public CollapsibleTextView tv;
        public ImageView iv_img, iv_img_station;
        public TextView tv_time, tv_distance, tv_price, tv_see_num, tv_delete;
        public CircleImageView civ_pic;
        private LinearLayout ll_bottom, ll_top_title;
        private RelativeLayout rl_online, rl_phone, rl_comment, rl_good;
        public TextView tv_comment, tv_ok;
        public TextView tv_hide;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            // With isItem false no view is looked up and every field stays null.
            if (isItem) {
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view
                        .findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_see_num = (TextView) view.findViewById(R.id.tv_see_num);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_hide = (TextView) view.findViewById(R.id.tv_hide);
                civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                iv_img_station = (ImageView) view
                        .findViewById(R.id.iv_img_station);

                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                // Square tile a third of the display width less 95dp; on a 1080px display where
                // dip2px gives 285, (1080 - 285) / 3 = 265, so 265 by 265.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx
                        .dip2px(context, 95)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);

                ViewGroup.LayoutParams margin9 = iv_img.getLayoutParams();
                // Large single picture spans the display width less 85dp.
                margin9.width = App.getInstance().getDisplayWidth()
                        - DipToPx.dip2px(context, 85);
                // Gives a 4:3 box, multiplied first so only the final division truncates. With a
                // width of 825px, 825 * 3 / 4 = 618.
                margin9.height = margin9.width * 3 / 4;
                iv_img.setLayoutParams(margin9);

                rl_online = (RelativeLayout) view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout) view.findViewById(R.id.rl_good);
                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);

                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                ll_top_title = (LinearLayout) view
                        .findViewById(R.id.ll_top_title);
            }

        }

    }
    private OnItemClickListener mOnItemClickListener = null;

    // 定义展示图片的配置
    private DisplayImageOptions options;

    /**
     * Receives the tapped row root and the position taken from its tag.
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void freshList(int position) {
        // Removing shifts every later item down by one; an index outside the list throws
        // IndexOutOfBoundsException.
        list.remove(position);
        notifyDataSetChanged();
    }

    public static String[] convertStrToArray(String str, String dot) {
        // dot is a regular expression, so characters such as "." or "|" must be escaped;
        // "a.b".split(".") returns an empty array.
        return str.split(dot);
    }

    public void freshTwoList(int position, int number) {
        // Stores the count as a String, e.g. 12 becomes "12", then redraws so tv_comment shows it.
        list.get(position).setEvaNum(String.valueOf(number));
        notifyDataSetChanged();
    }

}
