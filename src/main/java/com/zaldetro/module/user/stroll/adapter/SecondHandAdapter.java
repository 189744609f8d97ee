/*
 * Binds a list of ThirdBean posts into RecyclerView rows. Each row shows a shop avatar and name,
 * collapsible text, counts, and one picture area: a video thumbnail, one large picture, or a two-
 * or three-column grid, picked by how many entries the comma-separated pics string splits into.
 * setData swaps the held list, addData and freshList change it in place, and freshTwoList edits
 * one bean; each then calls notifyDataSetChanged, so every visible row is bound again. Row taps
 * reach an OnItemClickListener through the position in each row's tag, picture taps start
 * EvaluateListPicView or VideoPlay, and the action areas call SecondHand.instance with the bound
 * bean and position.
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
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.zaldetro.module.user.stroll.activity.SecondHand;
import com.zaldetro.module.user.stroll.activity.VideoPlay;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondHandAdapter extends
        RecyclerView.Adapter<SecondHandAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    /**
     * Receives the tapped row view and the position read from that view's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Shared by every bind: the loading drawable stands in for empty or failed URIs, and loaded
     * images are cached in memory and on disk.
     */
    private DisplayImageOptions options;
    private List<ThirdBean> list;

    /**
     * Stays null until setOnItemClickListener is called, and row taps are ignored while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    private GoodsStreetPicsAdapter imageAdapter;
    private Context context;

    /**
     * Scratch state rewritten on every bind, so by the time any click runs these fields describe
     * whichever row was bound last.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<String>();

    public SecondHandAdapter(List<ThirdBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the caller's list object itself, so later addData, freshList and freshTwoList calls
     * act on that same list.
     */
    public void setData(List<ThirdBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list currently held, which is the object passed to the constructor or to
     * setData.
     */
    public void addData(List<ThirdBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener
                    .onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_hand_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter is the click listener for every row root, so onClick tells rows apart only
        // by their Integer tags.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        final ThirdBean bean = getItem(position);
        // Null or empty content hides the collapsible text view instead of leaving an empty block.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);

        } else {
            holder.tv.setVisibility(View.GONE);
        }
        holder.tv_time.setText(bean.getShopName());
        holder.tv_see_num.setText("浏览量 " + bean.getSeeNum());
        if (bean.getShopId().equals("0")) {
            holder.tv_distance.setText(App.getInstance().getLocationCity() + App.getInstance().getLocationCounty() + "      " + "距离" + bean.getDistance());
        } else {
            holder.tv_distance.setText(App.getInstance().getLocationCity() + App.getInstance().getLocationCounty() + "      " + "距离" + bean.getDistance());
        }

        if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
            // Values not starting with "http" are taken as relative paths and prefixed with
            // NetworkConstants.IMG_SERVE; the same rule is used for every picture in this adapter.
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE
                        + bean.getShopPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(),
                        holder.civ_pic, options);
            }
        } else {
            // Cancelling the pending load stops a request started for an earlier bind of this
            // recycled holder from replacing the default picture.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }

        // Example: "a.jpg,b.jpg" gives two entries and takes the three-column grid branch, while
        // "" gives one empty entry and takes the single-picture branch, where the blank check
        // hides iv_img.
        contextPics = convertStrToArray(bean.getPics(), ",");
        listPic = Arrays.asList(contextPics);
        // In type "1" posts entry 1 of pics is shown as the thumbnail (the default picture when
        // there are fewer than two entries) and entry 0 is passed as the video url when tapped.
        if ("1".equals(bean.getType())) {
            // Every branch creates a new GoodsStreetPicsAdapter, so the item listener set below
            // always goes to the adapter made for this bean.
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.VISIBLE);
            if (listPic.size() < 2) {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_img_two);
                holder.iv_img_two.setImageResource(R.drawable.default_img);
            } else if (!listPic.get(1).startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE
                        + listPic.get(1), holder.iv_img_two, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img_two, options);
            }
        } else {
            holder.rl_video.setVisibility(View.GONE);
            if (listPic != null && listPic.size() > 0) {
                if (listPic.size() == 1) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.VISIBLE);
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE
                                    + listPic.get(0), holder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                        }

                    } else {
                        holder.iv_img.setVisibility(View.GONE);
                    }
                } else if (listPic.size() == 4) {
                    // Exactly four pictures use a two-column grid and also show iv_img_station,
                    // which the holder sizes as a square one third of the usable width.
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.VISIBLE);
                } else {
                    // Two, three, or five or more entries use a three-column grid.
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            } else {
                // A pics string made only of separators, such as ",,", splits into no entries, so
                // every picture view is hidden.
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        }

        // The single picture opens the viewer at position 1, the same 1-based numbering the grid
        // listener uses.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 2);
                context.startActivity(
                        intent);
            }
        });

        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits again instead of reading listPic, because that field holds whichever row
                // was bound last when the tap happens.
                String[] contextPicsChange = convertStrToArray(bean.getPics(), ",");
                List<String> listPicTwo = Arrays.asList(contextPicsChange);
                Intent intent = new Intent(context,
                        VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", listPicTwo.get(0));
                intent.putExtra("type", 2);
                context.startActivity(
                        intent);

            }
        });

        imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(context,
                        EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // Grid positions start at 0 and the viewer's start at 1: tapping the third cell,
                // index 2, sends 3.
                intent.putExtra("position", itemPosition + 1);
                intent.putExtra("type", 2);
                context.startActivity(
                        intent);
            }
        });

        // Even an empty listener makes the view clickable, so taps on the title area and the text
        // are consumed there and do not reach the row's own click listener.
        holder.ll_top_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.tv_comment.setText(bean.getEvaNum());
        holder.tv_ok.setText(String.valueOf(bean.getSeeNum()));
        // Each listener captures this bind's bean and position; the next rebind replaces them, so
        // they keep up with removals.
        holder.rl_online.setOnClickListener(new OnlineListener(bean, position));
        holder.rl_phone.setOnClickListener(new PhoneListener(bean, position));
        holder.civ_pic.setOnClickListener(new PicClickListener(bean, position));
        holder.rl_comment.setOnClickListener(new CartListener(bean, position));
        holder.tv_hide.setOnClickListener(new DelListener(bean, position));

        // Must run on every bind because holders are reused; onClick reads this tag to report the
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner class: its constructor reads the adapter's context field, so it needs an enclosing
     * adapter instance.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_pic;
        public CollapsibleTextView tv;
        public ImageView iv_img, iv_img_station, iv_img_two;
        public TextView tv_time, tv_distance, tv_price, tv_comment, tv_delete, tv_hide,
                tv_ok, tv_see_num;
        private RelativeLayout rl_online, rl_good, rl_comment, rl_phone, rl_video;
        private LinearLayout ll_bottom, ll_top_title;
        RecyclerView rv_grid;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img_two = (ImageView) view
                        .findViewById(R.id.iv_img_two);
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

                // Example: with a display width of 1080 and an interval of 285 px, each side is
                // (1080 - 285) / 3 = 265 px; the height copies the width, so the view is square.
                int intervalValue = DipToPx.dip2px(context, 40 * 2 + 15);
                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                para.width = (App.getInstance().getDisplayWidth() - intervalValue) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);

                int intervalValue9 = DipToPx.dip2px(context, 40 * 2 + 5);
                ViewGroup.LayoutParams margin9 = iv_img
                        .getLayoutParams();
                margin9.width = App.getInstance().getDisplayWidth()
                        - intervalValue9;
                // Height is width * 3 / 4, multiplied first so only the final division truncates.
                // For example, 825 * 3 / 4 = 618.
                margin9.height = margin9.width * 3 / 4;
                iv_img
                        .setLayoutParams(margin9);

                rl_online = (RelativeLayout) view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout) view.findViewById(R.id.rl_good);
                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                ll_top_title = (LinearLayout) view.findViewById(R.id.ll_top_title);
                rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
            }
        }
    }

    public ThirdBean getItem(int position) {
        // Positions at or past the end give null instead of throwing; RecyclerView binds only
        // positions below getItemCount, so onBindViewHolder does not check for null.
        return position < list.size() ? list.get(position)
                : null;
    }

    /**
     * item 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Removes by index and rebinds all rows, which refreshes the positions stored in tags and held
     * by the action listeners.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    // 转换指定格式的字符串成数组
    public static String[] convertStrToArray(String str, String seplater) {
        // The separator is a regular expression for String.split, and trailing empty entries are
        // dropped: "a,b," gives two entries.
        return str.split(seplater);
    }

    /**
     * Sends a tap to SecondHand.instance with the bean and position captured at bind time; the
     * listeners below differ only in which method they call.
     */
    private class PhoneListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PhoneListener(ThirdBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            // SecondHand.instance is a static field read at tap time, so it must be non-null then.
            SecondHand.instance.phone(bean, delposition);
        }
    }

    private class OnlineListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public OnlineListener(ThirdBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            SecondHand.instance.online(bean, delposition);
        }
    }

    private class PicClickListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PicClickListener(ThirdBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            SecondHand.instance.picClick(bean, delposition);
        }
    }

    private class DelListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public DelListener(ThirdBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            SecondHand.instance.del(bean, delposition);
        }
    }

    private class GoodListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public GoodListener(ThirdBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            SecondHand.instance.good(bean, delposition);
        }
    }

    private class CartListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public CartListener(ThirdBean bean, int position) {
            this.bean = bean;
            delposition = position;
        }

        @Override
        public void onClick(View v) {
            SecondHand.instance.cart(bean, delposition);
        }
    }

    public void freshTwoList(int position, int num) {
        // Stores the count as a string in the bean, then rebinds so tv_comment shows it; position
        // must lie inside the list.
        list.get(position).setEvaNum(String.valueOf(num));
        notifyDataSetChanged();
    }
}
