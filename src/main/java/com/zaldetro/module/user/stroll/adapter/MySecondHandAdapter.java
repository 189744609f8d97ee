/*
 * Turns a list of UserListBean posts into my_circle_item rows and picks a media layout for each
 * one: a video cover, a single large image, a two-column grid for exactly four pictures, or a
 * three-column grid for any other count. The bind step splits the comma-separated pics string into
 * the shared contextPics/listPic fields, then fills the views the holder cached. Taps on the cover
 * open VideoPlay, and taps on the single image or a grid cell open EvaluateListPicView. The delete
 * button forwards to the static MySecondHand.instance. Whole-row taps reach the adapter's own
 * onClick, which reads the position that onBindViewHolder stored as the row's tag.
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
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.zaldetro.module.user.stroll.activity.MySecondHand;
import com.zaldetro.module.user.stroll.activity.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySecondHandAdapter extends RecyclerView.Adapter<MySecondHandAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Holds the list reference the caller passed in. addData and freshList change that same list
     * in place, while setData swaps in a new reference.
     */
    private List<UserListBean> list;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called, and onClick ignores taps while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Rebuilt on every bind, so it holds only the adapter made for the most recently bound row.
     * The listener set further down attaches to that new instance.
     */
    private DetailActionAdapter imageAdapter;
    /**
     * Both picture fields are overwritten on each bind and only carry data from the current bind
     * into the click handlers and grid adapter.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    /**
     * One options object serves every image load: memory and disk caching, with EXIF orientation
     * applied.
     */
    private DisplayImageOptions options;

    public MySecondHandAdapter(List<UserListBean> list, Context context) {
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
     * Swaps the whole backing list and redraws every row.
     */
    public void setData(List<UserListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list already held, so that list must support addAll.
     */
    public void addData(List<UserListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set at the end of onBindViewHolder, and the cast unboxes
        // it.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_circle_item, parent, false);

        // Passing true makes the holder look up and size all of its child views. The adapter
        // itself is then registered as the click listener for each row it creates.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        final UserListBean bean = getItem(position);
        // getShopId must be non-null because equals is called on it. A value of "0" hides the hide
        // label, the online area and the comment area, and any other value shows them. ll_bottom
        // stays GONE in both branches.
        if (bean.getShopId().equals("0")) {
            holder.tv_hide.setVisibility(View.GONE);
            holder.rl_online.setVisibility(View.GONE);
            holder.rl_comment.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.GONE);
        } else {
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
        holder.tv_see_num.setText("浏览量 " + bean.getSeeNum());
        // The location text joins the app's current city and county with the post's distance.
        holder.tv_distance.setText(App.getInstance().getLocationCity() + App.getInstance().getLocationCounty() + "      距离" + bean.getDistance());


        // A null pics string gives an empty array. Otherwise String.split on the comma, so
        // "a.jpg,b.jpg" gives two entries and trailing empty pieces are dropped.
        contextPics = bean.getPics() != null ? convertStrToArray(bean.getPics(), ",") : new String[0];
        // Arrays.asList gives a fixed-size view backed by contextPics.
        listPic = Arrays.asList(contextPics);
        // Only a non-null, non-empty pics string reaches the media branches. Anything else falls
        // to the final else, which hides every media view.
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // For type "1", entry 0 is the url passed to VideoPlay on click and entry 1 is shown
            // in iv_img, or the default picture when there are fewer than two entries.
            if ("1".equals(bean.getType())) {
                // An adapter is still created in the video branch so that setOnItemClickListener
                // below always has a target.
                imageAdapter = new DetailActionAdapter(listPic, context);
                holder.rl_video.setVisibility(View.VISIBLE);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);

                if (listPic.size() < 2) {
                    // Cancelling first stops an earlier load started on this recycled ImageView
                    // from replacing the default picture once it finishes.
                    ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
                    holder.iv_img.setImageResource(R.drawable.default_img);
                } else if (!listPic.get(1).startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
                }
            } else {
                holder.rl_video.setVisibility(View.GONE);
                // A non-empty string can still split to nothing. For example, "," passes the
                // length check above, but split drops both empty pieces, so size is 0 and the else
                // branch runs.
                if (listPic != null && listPic.size() > 0) {
                    if (listPic.size() == 1) {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        // One picture is shown in the large single image view instead of the grid.
                        holder.iv_img_two.setVisibility(View.VISIBLE);

                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img_two, options);
                        }

                    } else if (listPic.size() == 4) {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        // Four pictures are laid out two per row (2x2), and this is the only case
                        // that shows iv_img_station. A new layout manager is set on every bind.
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    } else {
                        // Every other count (2, 3, 5 or more) uses three columns.
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }
                } else {
                    imageAdapter = new DetailActionAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            }
        } else {
            imageAdapter = new DetailActionAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.GONE);
        }

        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits bean.getPics again when tapped instead of reading the shared fields,
                // which by then may hold a later row's pictures. Entry 0 becomes the "url" extra.
                String[] contextPicsChange = convertStrToArray(bean.getPics(), ",");
                List<String> listPicTwo = Arrays.asList(contextPicsChange);
                Intent intent = new Intent(MySecondHandAdapter.this.context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", listPicTwo.get(0));
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySecondHandAdapter.this.context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                // The whole bean goes into the bundle, which compiles only because putSerializable
                // accepts UserListBean as a Serializable.
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // The single image always sends position 1, matching the first grid cell, since
                // grid cells send itemPosition + 1 (cell 0 gives 1, cell 3 gives 4).
                intent.putExtra("position", 1);
                intent.putExtra("type", 8);
                MySecondHandAdapter.this.context.startActivity(intent);
            }
        });
        imageAdapter.setOnItemClickListener(new DetailActionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(MySecondHandAdapter.this.context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", itemPosition + 1);
                intent.putExtra("type", 8);
                MySecondHandAdapter.this.context.startActivity(intent);
            }
        });
        // The listener captures the bind-time position. After freshList removes a row and
        // notifyDataSetChanged rebinds, later rows get listeners with their new positions.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        holder.tv_comment.setText(bean.getEvaNum());

        // Set on every bind so that a recycled view reports its current position to onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public UserListBean getItem(int position) {
        // Returns null for a position at or past the end of the list, and list.get throws for a
        // negative one.
        return position < list.size() ? list.get(position) : null;
    }

    /**
     * Caches the row's views once, in the constructor, so each bind only sets values and
     * visibility. Being an inner class lets it read the adapter's context.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CollapsibleTextView tv;
        public ImageView iv_img;
        public ImageView iv_img_two;
        public TextView tv_time;
        public TextView tv_price;
        public TextView tv_comment;
        public TextView tv_see_num;
        public TextView tv_ok;
        public TextView tv_distance;
        public TextView tv_delete;
        public TextView tv_hide;
        public ImageView iv_img_station;
        RecyclerView rv_grid;
        private RelativeLayout rl_online;
        private RelativeLayout rl_phone;
        private RelativeLayout rl_good;
        private RelativeLayout rl_comment;
        private LinearLayout ll_bottom;
        private RelativeLayout rl_video;
        private AutoFitTextView tv_month;
        private AutoFitTextView tv_day;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            // With false, every field stays null. onCreateViewHolder always passes true.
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
                tv_hide = (TextView) view.findViewById(R.id.tv_hide);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);

                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                // The square side is the display width minus DipToPx.dip2px(context, 110), divided
                // by 3. If that call returns 330 on a 1080-wide display, each side is (1080 - 330)
                // / 3 = 250, and the height copies it.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 110)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);

                ViewGroup.LayoutParams margin9 = iv_img.getLayoutParams();
                // The cover's width is the display width minus DipToPx.dip2px(context, 90), and
                // its height follows from that width.
                margin9.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 90);
                // Multiplying before dividing keeps the 4:3 ratio. A width of 810 gives 810 * 3 / 4
                // = 607.
                margin9.height = margin9.width * 3 / 4;
                iv_img.setLayoutParams(margin9);
                rl_online = (RelativeLayout) view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout) view.findViewById(R.id.rl_good);

                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
                tv_month = (AutoFitTextView) view.findViewById(R.id.tv_month);
                tv_day = (AutoFitTextView) view.findViewById(R.id.tv_day);
            }
        }
    }

    //define interface
    public static interface OnItemClickListener {
        /**
         * Receives the tapped row view and the position stored in its tag.
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener. Passing null turns off row-click reporting.
        this.mOnItemClickListener = listener;
    }

    public void freshList(int position) {
        // The position must be within the list or remove throws. After removal every row is
        // redrawn, so positions stored in tags and in listeners are refreshed.
        list.remove(position);
        notifyDataSetChanged();
    }

    public static String[] convertStrToArray(String str, String dot) {
        // The separator is a regular expression because String.split treats it as one. "a,b,,c"
        // with "," gives a, b, an empty entry, then c.
        return str.split(dot);
    }

    /**
     * Each of these listener classes keeps the bean and the position from bind time and passes
     * them to the static MySecondHand.instance, which must be non-null when the click happens.
     */
    private class OnlineListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public OnlineListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            MySecondHand.instance.online(bean, delposition);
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
            MySecondHand.instance.phone(bean, delposition);
        }

    }

    private class GoodListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public GoodListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            MySecondHand.instance.good(bean, delposition);
        }

    }

    private class CartListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public CartListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            MySecondHand.instance.cart(bean, delposition);
        }

    }

    private class DeleteListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public DeleteListener(UserListBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            // Unlike the other forwarding listeners, this one sends only the bean's id, along with
            // the position.
            MySecondHand.instance.delete(bean.getId(), delposition);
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
            // del receives the whole bean, while delete above receives only its id.
            MySecondHand.instance.del(bean, delposition);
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
            // Forwards the picture tap with the same bean and bind-time position pair.
            MySecondHand.instance.picClick(bean, delposition);
        }

    }
}
