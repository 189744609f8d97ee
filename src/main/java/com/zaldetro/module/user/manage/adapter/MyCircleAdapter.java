/*
 * Feeds a RecyclerView of the user's circle posts, inflating my_circle_item rows and filling each
 * from a UserListBean. Each row shows the text, date, location and counters, plus a media block
 * chosen from the comma-separated pics string and the post type: a video cover, one large image, a
 * 2-column grid for four images or a 3-column grid otherwise. Taps either open viewer activities
 * directly or are forwarded to the static MyCircle.instance along with the bean and its position.
 * setData, addData and freshList change the backing list and redraw every row.
 */
package com.zaldetro.module.user.manage.adapter;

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
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.manage.activity.MyCircle;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.activity.VideoPlay;
import com.zaldetro.module.user.stroll.adapter.DetailActionAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCircleAdapter extends RecyclerView.Adapter<MyCircleAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Receives whole-row taps; the position it gets is the Integer tag that onBindViewHolder
     * stores on itemView.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * setData swaps this reference while addData and freshList mutate it in place, so the list
     * handed in must support addAll and remove.
     */
    private List<UserListBean> list;
    private Context context;
    /**
     * Both this and listPic are scratch state that every bind overwrites, so they only describe
     * the row most recently bound.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    /**
     * Shared by every image load in this adapter: bitmaps are cached in memory and on disk, and
     * EXIF orientation is honoured.
     */
    private DisplayImageOptions options;
    /**
     * Replaced on every bind; the item listener set near the end of onBindViewHolder is attached
     * to whichever instance that bind created.
     */
    private DetailActionAdapter imageAdapter;

    public MyCircleAdapter(List<UserListBean> list, Context context) {
        this.list = list;
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the whole list and redraws every row, unlike addData, which appends to the current
     * list.
     */
    public void setData(List<UserListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<UserListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Shared by all rows: onCreateViewHolder registers the adapter itself on each item view, and
     * the tag tells which row was tapped.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Passing parent lets the layout's params resolve, and false leaves attaching the view to
        // the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_circle_item, parent, false);
        // 创建一个ViewHolder
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);

        v.setOnClickListener(this);
        // 返回ViewHolder
        return vh;
    }


    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {

        // 填入数据到Item的子控件

        final UserListBean bean = getItem(position);
        // Shop id "0" hides tv_hide and the comment block, while any other id shows both;
        // rl_online is hidden and ll_bottom shown in either case. Both branches set every one of
        // these views because a recycled row keeps the visibility from its previous bind.
        if (bean.getShopId().equals("0")) {
            holder.tv_hide.setVisibility(View.GONE);
            holder.rl_online.setVisibility(View.GONE);
            holder.rl_comment.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.VISIBLE);

        } else {
            holder.tv_hide.setVisibility(View.VISIBLE);
            holder.rl_online.setVisibility(View.GONE);
            holder.rl_comment.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.VISIBLE);
        }
        holder.tv.setFlag(false);

        holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        holder.tv_day.setText(bean.getDay());
        holder.tv_month.setText(bean.getMonth());
        holder.tv_time.setText(bean.getTime());
        // The city and county come from the app-wide location, not from the post; only the
        // distance value belongs to the bean.
        holder.tv_distance.setText(App.getInstance().getLocationCity() + App.getInstance().getLocationCounty() + "      距离" + bean.getDistance());
        // A null pics string gives an empty array, e.g. "a.jpg,b.jpg" gives two entries and null
        // gives none.
        contextPics = bean.getPics() != null ? convertStrToArray(bean.getPics(), ",") : new String[0];
        // Arrays.asList is a fixed-size view over contextPics, so listPic supports get and size
        // but not add or remove.
        listPic = Arrays.asList(contextPics);
        /**
         * 类型 1 为视频
         */

        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // Type "1" is a video post. Entry 0 is the video URL, used on tap, and entry 1 is the
            // cover image shown in iv_img; with fewer than two entries the default picture is shown.
            if ("1".equals(bean.getType())) {
                // The grid stays hidden for a video, so this adapter is never shown; it exists so
                // the item listener registered below has an instance to attach to.
                imageAdapter = new DetailActionAdapter(listPic, context);
                holder.rl_video.setVisibility(View.VISIBLE);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);

                if (listPic.size() < 2) {
                    holder.iv_img.setImageResource(R.drawable.default_img);
                } else if (!listPic.get(1).startsWith("http")) {
                    // Paths not starting with "http" (which also covers "https") are treated as
                    // relative and prefixed with NetworkConstants.IMG_SERVE.
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);

                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
                }

            } else {
                holder.rl_video.setVisibility(View.GONE);

                // Even with a non-empty pics string the split can yield nothing, e.g. ",," splits
                // into zero entries, which lands in the else branch that hides all image views.
                if (listPic != null && listPic.size() > 0) {
                    // One image is shown large in iv_img_two rather than in a one-cell grid.
                    if (listPic.size() == 1) {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        holder.iv_img_two.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img_two, options);

                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img_two, options);
                        }


                    } else if (listPic.size() == 4) {


                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    } else {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }
                } else {
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }

            }

        } else {
            // No pictures: every media view is hidden and the adapter is built over the empty
            // listPic only so the item listener below has a target.
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.GONE);
            imageAdapter = new DetailActionAdapter(listPic, context);
        }

        // The cover tap re-splits bean.getPics() at click time instead of reading listPic, because
        // that field has been overwritten by later binds by the time the user taps; entry 0 is
        // passed to VideoPlay as the url.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] contextPicsChange = convertStrToArray(bean.getPics(), ",");
                List<String> listPicTwo = Arrays.asList(contextPicsChange);
                Intent intent = new Intent(context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", listPicTwo.get(0));
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });

        // The single large image opens the picture viewer at position 1, matching the 1-based
        // positions the grid listener sends.
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 8);
                context.startActivity(intent);
            }
        });

        // The grid reports a 0-based index and the viewer gets index + 1, e.g. tapping the third
        // picture sends position 3.
        imageAdapter.setOnItemClickListener(new DetailActionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", itemPosition + 1);
                intent.putExtra("type", 8);
                context.startActivity(intent);
            }
        });


        // The position is captured at bind time and reaches MyCircle.instance.delete together with
        // the post id, so the activity can remove the row afterwards, e.g. through freshList.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        holder.tv_comment.setText(bean.getEvaNum());
        holder.tv_ok.setText(String.valueOf(bean.getSeeNum()));
        holder.rl_comment.setOnClickListener(new CartListener(bean, position));
        // Read back by onClick to report which row was tapped; every bind rewrites it, so a
        // recycled view reports its current position.
        holder.itemView.setTag(position);
    }


    /**
     * Forwards a delete tap to MyCircle.instance with the post id and the position captured when
     * the row was bound.
     */
    private class DeleteListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public DeleteListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;

        }

        @Override
        public void onClick(View v) {
            MyCircle.instance.delete(bean.getId(), delposition);
        }
    }

    /**
     * Forwards taps on the comment block to MyCircle.instance.cart with the full bean and the
     * bound position.
     */
    private class CartListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public CartListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            MyCircle.instance.cart(bean, delposition);
        }
    }

    /**
     * Each listener class from here down follows the same pattern: it keeps the bean and bound
     * position and calls the matching MyCircle.instance method (good, del, picClick, phone,
     * online) on click.
     */
    private class GoodListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public GoodListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            MyCircle.instance.good(bean, delposition);
        }
    }


    private class DelListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public DelListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            MyCircle.instance.del(bean, delposition);
        }
    }

    private class PicClickListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public PicClickListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            MyCircle.instance.picClick(bean, delposition);
        }
    }

    private class PhoneListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public PhoneListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            MyCircle.instance.phone(bean, delposition);
        }
    }

    private class OnlineListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public OnlineListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            MyCircle.instance.online(bean, delposition);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null instead of throwing when position is at or beyond the end of the list.
     */
    public UserListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Removes one entry and redraws all rows, so later rows shift up by one and are re-tagged and
     * given fresh listeners with their new positions on rebind.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 将字符串转化为数组
     */
    public static String[] convertStrToArray(String str, String dot) {
        // str must not be null; dot is a regular expression and trailing empty pieces are dropped,
        // so "a,b," splits into two entries.
        String[] strArray = null;
        strArray = str.split(dot); //按dot拆分字符串,然后把结果交给数组strArray
        return strArray;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Binds the row's child views once per inflated view; with isItem false every field stays
     * null.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public CollapsibleTextView tv;
        public ImageView iv_img;
        public ImageView iv_img_two;
        public ImageView iv_img_station;
        RecyclerView rv_grid;
        public TextView tv_see_num;
        public TextView tv_ok;
        public TextView tv_time;
        public TextView tv_price;
        public TextView tv_comment;
        public TextView tv_distance;
        public TextView tv_hide;
        public TextView tv_delete;
        private AutoFitTextView tv_day;
        private AutoFitTextView tv_month;
        private RelativeLayout rl_phone;
        private RelativeLayout rl_comment;
        private RelativeLayout rl_good;
        private RelativeLayout rl_online;
        private RelativeLayout rl_video;
        private LinearLayout ll_bottom;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                // 绑定Item布局控件
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = view.findViewById(R.id.desc_collapse_tv);
                iv_img = view.findViewById(R.id.iv_img);
                tv_time = view.findViewById(R.id.tv_time);
                tv_price = view.findViewById(R.id.tv_price);
                tv_distance = view.findViewById(R.id.tv_distance);
                tv_see_num = (TextView) view.findViewById(R.id.tv_see_num);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_hide = view.findViewById(R.id.tv_hide);

                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                // Square cell at one third of the screen width minus 110dp; e.g. 1080px wide with
                // 110dp equal to 330px gives (1080 - 330) / 3 = 250px per side. context here is
                // the outer adapter's field.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 110)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);

                ViewGroup.LayoutParams margin9 = iv_img.getLayoutParams();
                // The cover gets a 4:3 box. Multiplying first, only the final division truncates:
                // 1080 - 270 = 810 gives 810 * 3 / 4 = 607.
                margin9.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 90));
                margin9.height = margin9.width * 3 / 4;
                iv_img.setLayoutParams(margin9);


                rl_online = view.findViewById(R.id.rl_online);
                rl_phone = view.findViewById(R.id.rl_phone);
                rl_comment = view.findViewById(R.id.rl_comment);
                rl_good = view.findViewById(R.id.rl_good);
                tv_comment = view.findViewById(R.id.tv_comment);
                tv_ok = view.findViewById(R.id.tv_ok);
                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                rl_video = view.findViewById(R.id.rl_video);
                tv_month = view.findViewById(R.id.tv_month);
                tv_day = view.findViewById(R.id.tv_day);

            }
        }
    }
}
