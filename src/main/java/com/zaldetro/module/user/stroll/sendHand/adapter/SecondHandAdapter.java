/*
 * Renders a RecyclerView feed of ThirdBean posts, each row showing an avatar, nickname, address,
 * distance, collapsible text and either a picture layout chosen by picture count or a video cover
 * when the type is "1". Items enter through the constructor, setData or addData, and
 * onBindViewHolder splits each bean's comma-separated picture string into the list that drives the
 * layout. Row clicks travel through the position stored as the item view's tag to an optional
 * OnItemClickListener. Picture taps start EvaluateListPicView or VideoPlay, while the online,
 * phone, avatar and delete taps forward the bean to the static SecondHand.instance. The picture
 * fields and imageAdapter are shared by every bind and are overwritten on each call.
 */
package com.zaldetro.module.user.stroll.sendHand.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.adapter.GoodsStreetPicsAdapter;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.zaldetro.module.user.stroll.sendHand.SecondHand;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondHandAdapter extends RecyclerView.Adapter<SecondHandAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Holds the caller's list itself rather than a copy, so addData, freshList and removeItem
     * change that same list.
     */
    private List<ThirdBean> list;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called, and onClick checks for null before using
     * it.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private String[] contextPics;
    /**
     * Overwritten by every onBindViewHolder call, so after binding it holds the pictures of
     * whichever row was bound last, not of any fixed row.
     */
    private List<String> listPic = new ArrayList<>();
    private DisplayImageOptions options;
    /**
     * Replaced on every bind; the click listener attached near the end of onBindViewHolder goes to
     * the instance created in that same bind.
     */
    private GoodsStreetPicsAdapter imageAdapter;
    private String mid = "";

    public SecondHandAdapter(List<ThirdBean> list, Context context, String mid) {
        this.list = list;
        this.context = context;
        this.mid = mid;
        // An empty URI or a failed load both show onloading_img, and loaded bitmaps are cached in
        // memory and on disk so recycled rows can redisplay them without refetching.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void setData(List<ThirdBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws every row, which fails if the list was never set.
     */
    public void addData(List<ThirdBean> listAdd) {
        list.addAll(listAdd);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Reads the adapter position that onBindViewHolder stored as the item view's tag.
        if (mOnItemClickListener != null) {
            // 注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_second_hand_item, parent, false);
        // 将创建的View注册点击事件
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter itself is the row's click listener, so a row tap reaches onClick and then
        // mOnItemClickListener.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        final ThirdBean bean = getItem(position);
        // Empty or null content hides the collapsible text entirely; otherwise setFlag(false) is
        // set before the text is applied on every bind.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        // The delete label is shown only when mid equals Constants.PROJECT_CITY_CODE, and it is
        // hidden again on recycled rows otherwise.
        if (mid.equals(Constants.PROJECT_CITY_CODE)) {
            holder.tv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.tv_delete.setVisibility(View.GONE);
        }
        // The view named tv_time receives the nickname.
        holder.tv_time.setText(bean.getNickname());
        holder.tv_address.setText(bean.getAddress());
        holder.tv_distance.setText("距离" + bean.getDistance());
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            // A value that does not begin with "http" (which also covers "https") is treated as a
            // relative path and prefixed with NetworkConstants.IMG_SERVE; a value that does begin
            // with it is loaded as is.
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.civ_pic, options);
            }
        } else {
            // Cancelling the pending load keeps a recycled row from later receiving the avatar of
            // the item it showed before.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // For example, pics "p1,p2,p3" gives a three-entry list, which the non-video branch
            // shows as a three-column grid.
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
        } else {
            listPic = new ArrayList<String>();
        }
        // In the video branch the entries are used by index: entry 0 is the playback address sent
        // by the iv_img_two click, and entry 1 is the cover image.
        if ("1".equals(bean.getType())) {
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.VISIBLE);
            // With zero or one entry there is no cover, so the default image is shown and any load
            // still pending on this recycled view is cancelled.
            if (listPic.size() < 2) {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_img_two);
                holder.iv_img_two.setImageResource(R.drawable.default_img);
            } else if (!listPic.get(1).startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img_two, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img_two, options);
            }
        } else {
            holder.rl_video.setVisibility(View.GONE);
            // Layout by count: one entry uses the single large iv_img, four use a two-column grid
            // plus the iv_img_station view, and any other count of two or more uses a three-column
            // grid.
            if (listPic != null && listPic.size() > 0) {
                if (listPic.size() == 1) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.VISIBLE);
                    // A blank single entry hides the image; for example, pics " " splits to one
                    // entry that trims to empty.
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                        }
                    } else {
                        holder.iv_img.setVisibility(View.GONE);
                    }
                } else {
                    // With four pictures, two columns give a 2x2 block; with five, three columns
                    // give rows of three and two.
                    if (listPic.size() == 4) {
                        imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    } else {
                        imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }
                }
            } else {
                // 没有图片时不沿用上一项的图片适配器
                imageAdapter = null;
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        }
                // Opens the picture viewer on the first picture: position is 1 here, and grid taps
                // send position + 1, so the viewer always receives a 1-based index.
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
                        // Splits the bean's pictures again at click time because the shared
                        // listPic field by then holds whichever row was bound last.
                        String[] contextPics = convertStrToArray(bean.getPics(), ",");
                        List<String> list = Arrays.asList(contextPics);
                        Intent intent = new Intent(context, VideoPlay.class);
                        intent.putExtra("title", "详情");
                        intent.putExtra("webUrl", 2);
                        intent.putExtra("url", list.get(0));
                        intent.putExtra("type", 2);
                        // When only one entry exists, the image extra is an empty string.
                        intent.putExtra("image", list.size() > 1 ? list.get(1) : "");
                        context.startActivity(intent);
                    }
                });
                // This check skips the case with no pictures, where imageAdapter was set to null.
                if (imageAdapter != null) {
                    imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(context, EvaluateListPicView.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            intent.putExtras(bundle);
                            intent.putExtra("position", position + 1);
                            intent.putExtra("type", 2);
                            context.startActivity(intent);
                        }
                    });
                }
            // Each listener captures the bean and position from this bind; because every list
            // change calls notifyDataSetChanged, visible rows are bound again and receive fresh
            // positions.
            holder.rl_online.setOnClickListener(new OnlineListener(bean, position));
            holder.rl_phone.setOnClickListener(new PhoneListener(bean, position));
            holder.civ_pic.setOnClickListener(new PicClickListener(bean, position));
            holder.tv_delete.setOnClickListener(new DelListener(bean, position));

            // Read back by onClick as the row position.
            holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for an index at or past the end instead of throwing.
     */
    public ThirdBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    // 创建ViewHolder
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_pic;
        public TextView tv_time;
        public TextView tv_delete;
        public TextView tv_address;
        public ImageView iv_img_two;
        public TextView tv_distance;
        public CollapsibleTextView tv;
        public ImageView iv_img_station;
        public ImageView iv_img;
        private RelativeLayout rl_video;
        private RelativeLayout rl_online;
        private RelativeLayout rl_phone;
        RecyclerView rv_grid;

        /**
         * Only the isItem path finds the views and sizes them; onCreateViewHolder always passes
         * true.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                civ_pic = (CircleImageView) itemView.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
                tv_address = (TextView) itemView.findViewById(R.id.tv_address);
                tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
                tv = (CollapsibleTextView) itemView.findViewById(R.id.desc_collapse_tv);
                iv_img_two = (ImageView) itemView.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) itemView.findViewById(R.id.rv_grid);
                iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
                iv_img_station = (ImageView) itemView.findViewById(R.id.iv_img_station);
                rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);
                rl_online = (RelativeLayout) itemView.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) itemView.findViewById(R.id.rl_phone);
                ViewGroup.LayoutParams params_one = iv_img_station.getLayoutParams();
                // Square tile one third of the display width minus 95dp; for example, if the
                // display is 1080px and 95dp converts to 285px, the side is (1080 - 285) / 3 =
                // 265.
                params_one.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                params_one.height = params_one.width;
                iv_img_station.setLayoutParams(params_one);
                ViewGroup.LayoutParams params_two = iv_img.getLayoutParams();
                // The single picture takes the display width minus 85dp and a 4:3 width-to-height
                // ratio.
                params_two.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 85);
                // The multiply runs before the integer division. A width of 825 gives 825 * 3 / 4
                // = 618.
                params_two.height = params_two.width * 3 / 4;
                iv_img.setLayoutParams(params_two);
            }
        }
    }

    /**
     * 实现OnItemClickListener接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Passing null turns off row click callbacks, since onClick checks for null.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Removes the row and redraws everything; unlike removeItem, an index out of range propagates
     * as an exception.
     */
    public void freshList(int positon) {
        list.remove(positon);
        this.notifyDataSetChanged();
    }

    /**
     * String.split treats dot as a regular expression and drops trailing empty strings. For
     * example, "a,,b," split on "," gives ["a", "", "b"]. A null str throws.
     */
    public static String[] convertStrToArray(String str, String dot) {
        String[] strArray = str.split(dot); //按dot拆分字符串,然后把结果交给数组strArray
        return strArray;
    }

    /**
     * Stores the count as a string on the item at that index, then redraws every row.
     */
    public void freshTwoList(int positon, int evaNum) {
        list.get(positon).setEvaNum(String.valueOf(evaNum));
        this.notifyDataSetChanged();
    }

    /**
     * Any exception from the removal is printed and swallowed, leaving the list and display
     * unchanged.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the bound bean to SecondHand.instance.online when the online area is tapped.
     */
    private class OnlineListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public OnlineListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        public void onClick(View v) {
            SecondHand.instance.online(bean);
        }
    }

    /**
     * Forwards the bound bean to SecondHand.instance.phone when the phone area is tapped.
     */
    private class PhoneListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PhoneListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        public void onClick(View v) {
            SecondHand.instance.phone(bean);
        }
    }

    /**
     * Forwards the bound bean to SecondHand.instance.picClick when the avatar is tapped.
     */
    private class PicClickListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PicClickListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        public void onClick(View v) {
            SecondHand.instance.picClick(bean);
        }
    }


    /**
     * Among the four listeners, this is the one that passes its stored position on, handing both
     * bean and position to SecondHand.instance.del.
     */
    private class DelListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public DelListener(ThirdBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        public void onClick(View v) {
            SecondHand.instance.del(bean, delposition);
        }
    }
}
