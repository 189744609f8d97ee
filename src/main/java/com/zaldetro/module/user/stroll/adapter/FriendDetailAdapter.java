/*
 * Shows a list of UserListBean posts as rows in a RecyclerView and lays out each row's media from
 * the post's comma-separated pics string. A pics value of type "1" gets a video cover, one picture
 * gets a single large image, exactly four get a 2-column grid, and other counts get a 3-column
 * grid backed by a nested DetailActionAdapter. Picture and cover taps start VideoPlay or
 * EvaluateListPicView with the row's bean. Whole-row taps go through this adapter's own onClick,
 * which reads the position stored in the row's tag at bind time and passes it to the registered
 * OnItemClickListener. The fields contextPics, listPic and imageAdapter are shared by all rows and
 * rewritten on every bind, so they only hold the most recently bound row's values.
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
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>好友圈详情列表
 */
public class FriendDetailAdapter extends RecyclerView.Adapter<FriendDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Held by reference, not copied. setData swaps it, while addData and freshList change the
     * caller's list object in place.
     */
    private List<UserListBean> list;
    private Context context;
    /**
     * Caches in memory and on disk and honours EXIF orientation. It is shared by every image load
     * in this adapter.
     */
    private DisplayImageOptions options;
    /**
     * While this is null, row taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Rewritten by each onBindViewHolder call. Click listeners re-split bean.getPics() rather than
     * reading this state, because a later bind may have replaced it.
     */
    private String[] contextPics;
    private DetailActionAdapter imageAdapter;
    private List<String> listPic = new ArrayList<>();
    /**
     * The list is stored as given. The display options are built once here and reused for every
     * row.
     */
    public FriendDetailAdapter(List<UserListBean> list, Context context){
        this.list = list;
        this.context = context;
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<UserListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Appends to the list object currently held, so the caller's list grows too. All rows are
     * redrawn, not only the new ones.
     */
    public void addData(List<UserListBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public void onClick(View view) {
        // The tag is the Integer set at the end of onBindViewHolder, so the position reported is
        // the one from the row's last bind.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view,(int) view.getTag());
        }
    }
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_shop_action_item, parent, false);
        // Passing true makes the holder look up and size its child views once, when it is created.
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        // This adapter is the click listener for every row view. onClick tells the rows apart by
        // their position tags.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // getItem returns null once position reaches the list size, so this bind relies on the
        // position being in range.
        final UserListBean bean = getItem(position);
        // equals is called on the shop id, so it must be non-null. Only "0" takes the first
        // branch. ll_bottom ends up hidden in both branches.
        if(bean.getShopId().equals("0")){//随手杂拍
            holder.tv_hide.setVisibility(View.GONE);
            holder.rl_online.setVisibility(View.GONE);
            holder.rl_comment.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.GONE);
        }else{//商家作业
            holder.tv_hide.setVisibility(View.VISIBLE);
            holder.rl_online.setVisibility(View.VISIBLE);
            holder.rl_comment.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.GONE);
        }
        holder.tv.setFlag(false);
        holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        holder.tv_day.setText(bean.getDay());
        holder.tv_month.setText(bean.getMonth());
        holder.tv_time.setText(bean.getTime());
        // The view-count label is built by string concatenation, so the count is shown as its
        // string form.
        holder.tv_see_num.setText("浏览量 "+bean.getSeeNum());
        // The city and county constants are joined directly, followed by spaces and then the
        // distance label.
        holder.tv_distance.setText(Constants.CITY + Constants.COUNTY + "      距离" +
                bean.getDistance());
        // A null or empty pics string skips every picture layout and goes to the final else, which
        // also clears imageAdapter.
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // String.split drops trailing empty strings. For example, "a.jpg,b.jpg," gives 2
            // entries and "," gives 0, while "a,,b" keeps an empty middle entry.
            contextPics = convertStrToArray(bean.getPics(), ",");
            // Arrays.asList gives a fixed-size list view over the split array.
            listPic = Arrays.asList(contextPics);
            // Entry 0 of a video row goes to VideoPlay as "url", and entry 1 is the cover shown in
            // iv_img and sent as "image". With fewer than two entries the default picture is shown
            // and an empty cover is sent.
            if ("1".equals(bean.getType())) {//视频
                // The video branch builds the grid adapter over every entry but never attaches it
                // to rv_grid. Only its click listener is set further down.
                imageAdapter = new DetailActionAdapter(listPic, context);
                holder.rl_video.setVisibility(View.VISIBLE);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                // Cancelling first stops a pending load started for this recycled ImageView from
                // replacing the default picture afterwards.
                if (listPic.size() < 2) {
                    ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
                    holder.iv_img.setImageResource(R.drawable.default_img);
                } else if (!listPic.get(1).startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +
                            listPic.get(1), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);

                }
            } else {//图片
                holder.rl_video.setVisibility(View.GONE);
                // The split result is never null, but it can be empty. For example, pics ","
                // passes the length check above and then lands in the else branch below.
                if (listPic != null && listPic.size() > 0) {
                    // With one picture, the grid is hidden and the picture goes into iv_img_two. A
                    // path without an "http" prefix (an "https" URL also has that prefix) gets
                    // NetworkConstants.IMG_SERVE put in front.
                    if (listPic.size() == 1) {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        holder.iv_img_two.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +
                                    listPic.get(0), holder.iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img_two, options);


                        }
                    } else if (listPic.size()== 4){
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        // A new layout manager is set on each bind, so a recycled row never keeps
                        // the column count of the row it last showed.
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    }else {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);

                    }

                } else {
                    holder.rl_video.setVisibility(View.GONE);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);

                    imageAdapter = new DetailActionAdapter(listPic, context);

                }
            }
        } else {
            holder.rl_video.setVisibility(View.GONE);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            // no pictures: don't rebind the listener of another row's adapter
            imageAdapter = null;
        }
        // A new listener is set on every bind and captures this row's bean. It re-splits pics when
        // tapped and sends entry 0 as the url, so it needs at least one entry at tap time.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> listPic = Arrays.asList(convertStrToArray(bean.getPics(), ","));
                Intent i = new Intent(context, VideoPlay.class);
                i.putExtra("title", "详情");
                i.putExtra("webUrl", 2);
                i.putExtra("url", listPic.get(0));
                i.putExtra("type",2);
                i.putExtra("image",listPic.size() > 1 ? listPic.get(1) : "");
                context.startActivity(i);
            }
        });
        // Sends position 1 for the single image, which matches the 1-based numbering the grid
        // listener produces for its first cell.
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position",1);
                intent.putExtra("type",8);
                context.startActivity(intent);
            }
        });
        // imageAdapter is null only when pics was null or empty.
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new DetailActionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int picPosition) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    // The grid adapter's index is shifted to 1-based. For example, the third cell,
                    // with index 2, is sent as position 3.
                    intent.putExtra("position",picPosition + 1);
                    intent.putExtra("type",8);
                    context.startActivity(intent);
                }
            });
        }
        holder.tv_comment.setText(bean.getEvaNum());
        // Records the bind position that onClick later reads back from this view.
        holder.itemView.setTag(position);
    }
    @Override
    public int getItemCount() {
        // The count follows whatever list is currently held, including changes made through
        // addData and freshList.
        return list.size();
    }

    /**
     * Returns null for any position at or past the end. A negative position still reaches
     * list.get.
     */
    public UserListBean getItem(int position) {
        if(position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Caches the row's child views so that binding does not repeat findViewById calls.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CollapsibleTextView tv;
        public ImageView iv_img;
        public TextView tv_time;
        public TextView tv_price;
        public TextView tv_distance;
        public TextView tv_see_num;
        public TextView tv_delete;
        public TextView tv_hide;
        public ImageView iv_img_two;
        RecyclerView rv_grid;
        private RelativeLayout rl_online;
        private RelativeLayout rl_phone;
        private RelativeLayout rl_comment;
        private RelativeLayout rl_good;
        public TextView tv_comment;
        public TextView tv_ok;
        private LinearLayout ll_bottom;
        private RelativeLayout rl_video;
        private AutoFitTextView tv_month;
        private AutoFitTextView tv_day;
        public ImageView iv_img_station;

        /**
         * When bindViews is false, every field stays null.
         */
        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if(bindViews){
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView)view.findViewById(R.id.iv_img);
                tv_time = (TextView)view.findViewById(R.id.tv_time);
                tv_price = (TextView)view.findViewById(R.id.tv_price);
                tv_distance = (TextView)view.findViewById(R.id.tv_distance);
                tv_see_num = (TextView)view.findViewById(R.id.tv_see_num);
                tv_delete = (TextView)view.findViewById(R.id.tv_delete);
                tv_hide = (TextView)view.findViewById(R.id.tv_hide);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams params = iv_img_station.getLayoutParams();
                // Uses the outer adapter's context for the dp conversion. The cell is a square a
                // third of (screen width − 110dp) wide. At density 3 on a 1080px screen:
                // (1080−330)/3 = 250.
                params.width = (App.getInstance().getDisplayWidth() -DipToPx.dip2px(context,110))/3;
                params.height = params.width ;
                iv_img_station.setLayoutParams(params);
                ViewGroup.LayoutParams params1 = iv_img.getLayoutParams();
                params1.width = App.getInstance().getDisplayWidth()-DipToPx.dip2px(context,90);
                // Height is 3/4 of the width, multiplied first so only the final division
                // truncates. For example, 1080-270 = 810, and 810*3/4 = 607.
                params1.height= params1.width*3/4;
                iv_img.setLayoutParams(params1);
                rl_online = (RelativeLayout)view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout)view.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout)view.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout)view.findViewById(R.id.rl_good);
                tv_comment = (TextView)view.findViewById(R.id.tv_comment);
                tv_ok = (TextView)view.findViewById(R.id.tv_ok);
                ll_bottom = (LinearLayout)view.findViewById(R.id.ll_bottom);
                rl_video = (RelativeLayout)view.findViewById(R.id.rl_video);
                tv_month = (AutoFitTextView)view.findViewById(R.id.tv_month);
                tv_day = (AutoFitTextView)view.findViewById(R.id.tv_day);
            }
        }
    }

    /**
     * 其他控件监听事件
     */
    private class DelListener implements View.OnClickListener {

        /**
         * Only the position given at construction is stored. It is not recomputed if rows shift
         * before the tap.
         */
        private int delposition ;
        private ThirdBean bean;

        public DelListener(ThirdBean bean, int delposition){
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Relies on the static FragmentStroll.instance being set when the tap happens.
            FragmentStroll.instance.del(bean,delposition);
        }
    }

    private class OnlineListener implements View.OnClickListener {

        private int delposition ;
        private ThirdBean bean;

        public OnlineListener(ThirdBean bean, int delposition){
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Forwards the captured bean and position to FragmentStroll.instance, in the same way
            // as the other listeners below.
            FragmentStroll.instance.online(bean,delposition);
        }
    }

    private class PhoneListener implements View.OnClickListener {

        private int delposition ;
        private ThirdBean bean;

        public PhoneListener(ThirdBean bean, int delposition){
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // The position comes from the constructor, not from the adapter at tap time.
            FragmentStroll.instance.phone(bean,delposition);
        }
    }

    private class PicClickListener implements View.OnClickListener {

        private int delposition ;
        private ThirdBean bean;

        public PicClickListener(ThirdBean bean, int delposition){
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Relies on FragmentStroll.instance being non-null when the tap happens.
            FragmentStroll.instance.picClick(bean,delposition);
        }
    }

    private class GoodListener implements View.OnClickListener {

        private int delposition ;
        private ThirdBean bean;

        public GoodListener(ThirdBean bean, int delposition){
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // The bean and position are fixed when the listener is built.
            FragmentStroll.instance.good(bean,delposition);
        }
    }

    private class CartListener implements View.OnClickListener {

        private int delposition ;
        private ThirdBean bean;

        public CartListener(ThirdBean bean, int delposition){
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Forwards the captured values to the static fragment instance.
            FragmentStroll.instance.cart(bean,delposition);
        }
    }
    /**
     * Removes by index, which throws if the index is out of range, and then redraws every row.
     * Rebinding also refreshes the position tags that the rows after it shift into.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }
    public static String[] convertStrToArray(String str, String split) {
        // The separator is treated as a regular expression. A comma matches literally, but
        // characters such as "." or "|" would need escaping.
        return str.split(split);
    }

    /**
     * The position given is the one stored in the row's tag at its last bind.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
