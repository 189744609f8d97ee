/*
 * Binds SingleShopActionBean posts into rows inflated from single_shop_action_item. For each row
 * it picks a video cover, a single large image, or a nested 2- or 3-column image grid, based on
 * the comma-separated pic string. Taps go to different places: a whole-row tap reports its
 * position through OnItemClickListener using the view tag set at the end of onBindViewHolder.
 * Image taps open VideoPlay or EvaluateListPicView with the bean, and the delete label calls
 * SearchDynamic.instance.delete. The list is held by reference, so setData, addData, freshList,
 * removeItem and freshTwoList replace or mutate it and then refresh every row. imageAdapter,
 * listPic and contextPics are overwritten on each bind rather than kept per row.
 */
package com.zaldetro.module.business.search;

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
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.adapter.DetailActionAdapter;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onCreateViewHolder registers the adapter as the click listener of every inflated row, so onClick
 * here receives whole-row taps.
 */
public class SearchDynamicAdapter extends RecyclerView.Adapter<SearchDynamicAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<SingleShopActionBean> list;
    private Context context;
    /**
     * Shared by every ImageLoader call in this adapter: images are cached in memory and on disk,
     * and EXIF orientation is applied.
     */
    private DisplayImageOptions options;
    /**
     * Reassigned on every bind, so it only holds the grid adapter of the row bound most recently.
     * Its click listener is attached later in that same bind.
     */
    private DetailActionAdapter imageAdapter;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Starts empty so the no-pictures branch has a non-null list to hand to DetailActionAdapter on
     * the first bind.
     */
    private List<String> listPic = new ArrayList<>();
    private String[] contextPics;

    public SearchDynamicAdapter(List<SingleShopActionBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the caller's list itself, so later addData, freshList and removeItem change that same
     * list.
     */
    public void setData(List<SingleShopActionBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the held list must be growable; a fixed-size list or a null argument
     * throws here.
     */
    public void addData(List<SingleShopActionBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The tag is the position stored at the end of onBindViewHolder, and the cast unboxes that
        // Integer.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_shop_action_item, parent, false);
        // Passing true makes the holder look up its child views and size the image slots.
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        // Positions supplied by RecyclerView are below getItemCount, so getItem returns a bean
        // here rather than null.
        final SingleShopActionBean bean = getItem(position);
        // Shop id "0" hides the shop sections tv_hide, rl_online and rl_comment; ll_bottom stays
        // hidden in both branches. Every view's visibility is set in both branches because holders
        // are recycled and would otherwise keep the previous row's state.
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
        // Null or empty content hides the collapsible text; otherwise it is shown and reset with
        // the new description.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(),
                    TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        holder.tv_delete.setVisibility(View.VISIBLE);
        holder.tv_day.setText(bean.getDay());
        holder.tv_month.setText(bean.getMonth());
        holder.tv_time.setText(bean.getShopName());
        holder.tv_see_num.setText("浏览量 " + bean.getSeeNum());
        // The prefix comes from the global Constants.CITY and COUNTY, so it is the same for every
        // row; only the distance varies.
        holder.tv_distance.setText(Constants.CITY + Constants.COUNTY + "      距离" + bean.getDistance());
        // Splitting "a.jpg,b.jpg" on "," gives two entries. Arrays.asList returns a fixed-size
        // list backed by contextPics.
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
            // Type "1" is a video. index 0 is what the iv_img click sends as "url", and index 1 is
            // the cover image shown here; without it the default image is shown.
            if ("1".equals(bean.getType())) {
                imageAdapter = new DetailActionAdapter(listPic, context);
                holder.rl_video.setVisibility(View.VISIBLE);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                // With fewer than two entries there is no cover, so any pending load is cancelled.
                // This stops a load started for a previous row on this recycled view from
                // overwriting the default image. A path not starting with "http" gets
                // NetworkConstants.IMG_SERVE prefixed; otherwise it is used as-is.
                if (listPic.size() < 2) {
                    ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
                    holder.iv_img.setImageResource(R.drawable.default_img);
                } else if (!listPic.get(1).startsWith("http"))
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);
                else
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
            } else {
                holder.rl_video.setVisibility(View.GONE);
                // Layout is chosen by picture count. One picture uses the large iv_img_two.
                // Exactly four use a 2-column grid plus iv_img_station. Any other count uses 3
                // columns, so five pictures fill rows of 3 and 2.
                if (listPic != null && listPic.size() > 0) {
                    if (listPic.size() == 1) {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        holder.iv_img_two.setVisibility(View.VISIBLE);
                        // Same path rule as the cover: relative paths get IMG_SERVE prefixed.
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img_two, options);
                        }
                    } else if (listPic.size() == 4) {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        // The layout manager and adapter are replaced on every bind, so a recycled
                        // grid never keeps another row's pictures.
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        // iv_img_station appears only with the 2x2 grid. The holder sizes it to a
                        // third of the display width minus 110dp.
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
                    // Reached when the pic string holds only delimiters: "," splits to an empty
                    // array, so every image view is hidden.
                    imageAdapter = new DetailActionAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            }
        } else {
            // No pic string at all, so every media container is hidden.
            imageAdapter = new DetailActionAdapter(listPic, context);
            holder.rl_video.setVisibility(View.GONE);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }

        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Re-splits the bean's pics at click time instead of reading listPic, which holds
               // whichever row was bound last. "image" gets the cover entry, or "" when there is
               // only one entry.
               List<String> list = Arrays.asList(convertStrToArray(bean.getPics(), ","));
                Intent intent = new Intent(SearchDynamicAdapter.this.context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", list.get(0));
                intent.putExtra("type", 2);
                intent.putExtra("image", list.size() > 1 ? list.get(1) : "");
                SearchDynamicAdapter.this.context.startActivity(intent);
            }
        });
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the whole bean, which must be Serializable, with position 1. Grid taps
                // send index + 1, so these positions count from 1.
                Intent intent = new Intent(SearchDynamicAdapter.this.context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 5);
                SearchDynamicAdapter.this.context.startActivity(intent);
            }
        });

        if (imageAdapter != null) {
            // Converts the 0-based grid index to the 1-based position that the single-image tap
            // uses as 1.
            imageAdapter.setOnItemClickListener((new DetailActionAdapter.OnItemClickListener() {
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(SearchDynamicAdapter.this.context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("position", position + 1);
                    intent.putExtra("type", 5);
                    SearchDynamicAdapter.this.context.startActivity(intent);
                }
            }));
        }
        // freshTwoList updates this count and rebinds.
        holder.tv_comment.setText(bean.getEvaNum());
        // DelListener captures the position at bind time. Removals call notifyDataSetChanged,
        // which rebinds rows with their new positions.
        holder.tv_delete.setOnClickListener(new DelListener(bean, position));
        // onClick reads this tag to report the row.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; a null from the constructor or setData throws here.
        return list.size();
    }

    /**
     * Positions at or past the end return null instead of throwing; a negative position still
     * throws from list.get.
     */
    public SingleShopActionBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Removes by index and refreshes all rows; an out-of-range index throws, unlike removeItem.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Each of these listeners forwards its ThirdBean and position to a handler on
     * FragmentStroll.instance, which must be non-null when the click happens.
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
            FragmentStroll.instance.cart(bean, delposition);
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
            FragmentStroll.instance.online(bean, delposition);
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
            FragmentStroll.instance.phone(bean, delposition);
        }
    }

    private class PicClickListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PicClickListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.picClick(bean, delposition);
        }
    }

    private class GoodListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public GoodListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.good(bean, delposition);
        }
    }

    private class DelListener implements View.OnClickListener {
        private SingleShopActionBean bean;
        private int delposition;

        public DelListener(SingleShopActionBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // SearchDynamic.instance must be non-null at click time; it receives the bean and its
            // position at bind time.
            SearchDynamic.instance.delete(bean, delposition);
        }
    }

    public static String[] convertStrToArray(String str, String delimiter) {
        // String.split treats the delimiter as a regex and drops trailing empty strings, so "a,b,"
        // gives ["a", "b"] and "," gives an empty array.
        return str.split(delimiter);
    }

    public void freshTwoList(int position, int evaNum) {
        // The count is stored as a string so onBindViewHolder can set it directly on tv_comment; 7
        // becomes "7".
        list.get(position).setEvaNum(String.valueOf(evaNum));
        notifyDataSetChanged();
    }


    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img;
        public ImageView iv_img_two;
        public TextView tv_time, tv_price, tv_see_num, tv_distance, tv_delete, tv_comment, tv_hide, tv_ok;
        public ImageView iv_img_station;
        public CollapsibleTextView tv;
        private RelativeLayout rl_online, rl_phone, rl_video, rl_comment, rl_good;
        RecyclerView rv_grid;
        private LinearLayout ll_bottom;
        private AutoFitTextView tv_month, tv_day;

        public SimpleAdapterViewHolder(View view, boolean init) {
            super(view);
            // With init false every view field stays null.
            if (init) {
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
                ViewGroup.LayoutParams layoutParams = iv_img_station.getLayoutParams();
                // The station cell is square: at 1080px and density 3, (1080 - 330) / 3 gives 250
                // by 250. context is the outer adapter's field, available because this holder is
                // an inner class.
                layoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 110.0f)) / 3;
                layoutParams.height = layoutParams.width;
                iv_img_station.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams pp = iv_img.getLayoutParams();
                pp.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 90.0f);
                // Multiplying first keeps the 4:3 ratio; only the final division truncates. With
                // 1080px at density 3: width 1080 - 270 = 810, height 810 * 3 / 4 = 607.
                pp.height = pp.width * 3 / 4;
                iv_img.setLayoutParams(pp);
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


    public void removeItem(int position) {
        // Failures such as an out-of-range index are printed and leave the list unchanged, with no
        // refresh.
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
