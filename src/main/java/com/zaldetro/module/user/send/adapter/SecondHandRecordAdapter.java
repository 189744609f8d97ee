/*
 * Shows UserListBean records as RecyclerView rows inflated from three_fun_thing_item. Each row
 * gets its text fields and either a video cover or a picture layout, chosen by the type and by how
 * many comma-separated paths are in the pics string. Data arrives through the constructor,
 * setData, addData or freshList, and each of these is followed by a full notifyDataSetChanged.
 * Each row stores its position as the item view's tag, so the one adapter-level onClick can report
 * that position to the registered OnItemClickListener. Tapping the cover opens VideoPlay, tapping
 * a picture opens EvaluateListPicView, and the delete text calls the static
 * SecondHandRecord.instance, which must be set while rows can be tapped.
 */
package com.zaldetro.module.user.send.adapter;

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
import com.zaldetro.module.user.send.activity.SecondHandRecord;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.stroll.adapter.DetailActionAdapter;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One adapter instance is the click listener for every row view, so the row is identified only by
 * the view's tag, never by the listener object.
 */
public class SecondHandRecordAdapter extends RecyclerView.Adapter<SecondHandRecordAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<UserListBean> list;
    private Context context;

    /**
     * Stays null until setOnItemClickListener is called, and onClick does nothing while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Built once in the constructor and shared by every ImageLoader call: bitmaps are cached in
     * memory and on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions options;
    /**
     * contextPics, imageAdapter and listPic are overwritten on every bind, so after binding they
     * hold only the last bound row's values; click handlers must not read them later.
     */
    private String[] contextPics;
    private DetailActionAdapter imageAdapter;
    private List<String> listPic = new ArrayList<String>();

    public SecondHandRecordAdapter(List<UserListBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Keeps the caller's list object itself, so addData and freshList later change that same list.
     */
    public void setData(List<UserListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must accept addAll; a fixed-size list such as one from
     * Arrays.asList throws UnsupportedOperationException.
     */
    public void addData(List<UserListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position written at the end of onBindViewHolder; the cast unboxes
        // it.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_fun_thing_item, parent, false);
        // Passing true makes the holder look up all of its child views and size the images.
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }


    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // getItem returns null for an out-of-range position, and any later bean call would then
        // throw.
        final UserListBean bean = getItem(position);
        imageAdapter = null;
        // A shopId of "0" hides tv_hide, rl_online and rl_comment, and any other value shows them;
        // ll_bottom stays hidden in both branches. getShopId must not be null here.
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
        // The city and county constants are joined directly, followed by a spaced distance label.
        holder.tv_distance.setText(Constants.CITY + Constants.COUNTY + "      距离" + bean.getDistance());
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // String.split drops trailing empty strings: "a.jpg,b.jpg," gives two entries, and ","
            // gives zero. Arrays.asList wraps the array as a fixed-size list.
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
            // Type "1" is a video. Entry 0 is the play URL, as the click handler below shows, and
            // entry 1 is the cover image; with fewer than two entries the default picture is shown.
            if ("1".equals(bean.getType())) {
                // This adapter is never attached to rv_grid in the video branch, but it still
                // receives the picture click listener below.
                imageAdapter = new DetailActionAdapter(listPic, context);
                holder.rl_video.setVisibility(View.VISIBLE);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                if (listPic.size() < 2)
                    holder.iv_img.setImageResource(R.drawable.default_img);
                else if (!listPic.get(1).startsWith("http"))
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);
                else
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
            } else {
                holder.rl_video.setVisibility(View.GONE);
                // The list cannot be null here. It can be empty, though: pics of "," split to zero
                // entries and reach the final else.
                if (listPic != null && listPic.size() > 0) {
                    // A single picture is shown large in iv_img_two instead of in the grid.
                    if (listPic.size() == 1) {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        holder.iv_img_two.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http"))
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img_two, options);
                        else
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img_two, options);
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
                    // Reached only when the split produced no entries; nothing is shown, but
                    // imageAdapter is non-null, so the listener is still set.
                    imageAdapter = new DetailActionAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            }
        } else {
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.GONE);
        }
        // This is set on every bind, whatever the type. The pics string is split again at click
        // time because the listPic field may by then hold another row's list.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> listPic = Arrays.asList(convertStrToArray(bean.getPics(), ","));
                Intent start = new Intent(context, VideoPlay.class);
                start.putExtra("title", "详情");
                start.putExtra("webUrl", 2);
                start.putExtra("url", listPic.get(0));
                start.putExtra("type", 2);
                // Entry 1 is sent as the cover image, or an empty string when the record has only
                // a play URL.
                start.putExtra("image", listPic.size() > 1 ? listPic.get(1) : "");
                context.startActivity(start);
            }
        });
        // The single large picture opens the viewer at position 1, matching the first grid cell
        // below.
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("bean", bean);
                intent.putExtras(mBundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 8);
                context.startActivity(intent);
            }
        });
        // imageAdapter is null only when the row has no pics string, since the field is cleared at
        // the top of each bind.
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new DetailActionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("bean", bean);
                    intent.putExtras(mBundle);
                    // Grid positions are zero-based and the viewer's are one-based, so the first
                    // cell sends 1.
                    intent.putExtra("position", position + 1);
                    intent.putExtra("type", 8);
                    context.startActivity(intent);
                }
            });
        }
        // The position is captured at bind time. freshList's full refresh rebinds the rows, so the
        // listeners get updated positions after a removal.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        holder.tv_comment.setText(bean.getEvaNum());
        // onClick reads this tag, so it must be set on every bind, including when the view is
        // recycled.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Positions at or past the end return null; a negative position still throws from list.get.
     */
    public UserListBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Removes one entry and refreshes the whole list, which renews every tag and every captured
     * delete position. pos must be within range.
     */
    public void freshList(int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }


    /**
     * spit is a regular expression, so separators such as "." or "|" need escaping. Trailing empty
     * strings are dropped: "a,b," gives ["a","b"]. A null str throws.
     */
    public static String[] convertStrToArray(String str, String spit) {
        String[] strArray = null;
        strArray = str.split(spit); //按spit拆分字符串,然后把结果交给数组strArray
        return strArray;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the row's views, looked up once per inflated view; when flag is false no fields are
     * set and binding would fail.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CollapsibleTextView tv;
        public ImageView iv_img, iv_img_station, iv_img_two;
        public TextView tv_time, tv_price, tv_distance, tv_see_num, tv_delete, tv_hide;
        private RelativeLayout rl_phone, rl_comment, rl_good, rl_online, rl_video;
        RecyclerView rv_grid;
        public TextView tv_comment, tv_ok;
        private LinearLayout ll_bottom;
        private AutoFitTextView tv_month, tv_day;

        public SimpleAdapterViewHolder(View v, boolean flag) {
            super(v);
            if (flag) {
                iv_img_two = (ImageView) v.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) v.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) v.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) v.findViewById(R.id.iv_img);
                tv_time = (TextView) v.findViewById(R.id.tv_time);
                tv_price = (TextView) v.findViewById(R.id.tv_price);
                tv_distance = (TextView) v.findViewById(R.id.tv_distance);
                tv_see_num = (TextView) v.findViewById(R.id.tv_see_num);
                tv_delete = (TextView) v.findViewById(R.id.tv_delete);
                tv_hide = (TextView) v.findViewById(R.id.tv_hide);
                iv_img_station = (ImageView) v.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams layoutParams = iv_img_station.getLayoutParams();
                // Makes a square thumbnail one third of the screen width minus 110 dp. On a
                // 1080-pixel screen where dip2px returns 330, the side is (1080 - 330) / 3 = 250.
                layoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 110)) / 3;
                layoutParams.height = layoutParams.width;
                iv_img_station.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams imgLayoutParams = iv_img.getLayoutParams();
                // The cover spans the screen width minus 90 dp; its height is then derived as 3:4
                // of that width.
                imgLayoutParams.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 90);
                // The multiply happens before the division, so only the final division truncates. A
                // width of 810 gives 2430 / 4 = 607.
                imgLayoutParams.height = imgLayoutParams.width * 3 / 4;
                iv_img.setLayoutParams(imgLayoutParams);
                rl_online = (RelativeLayout) v.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) v.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout) v.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout) v.findViewById(R.id.rl_good);
                tv_comment = (TextView) v.findViewById(R.id.tv_comment);
                tv_ok = (TextView) v.findViewById(R.id.tv_ok);
                ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
                rl_video = (RelativeLayout) v.findViewById(R.id.rl_video);
                tv_month = (AutoFitTextView) v.findViewById(R.id.tv_month);
                tv_day = (AutoFitTextView) v.findViewById(R.id.tv_day);
            }
        }
    }

    /**
     * Each listener class below keeps the bean and its bind-time position and forwards them to the
     * matching method on SecondHandRecord.instance; DeleteListener sends only the bean's id.
     */
    private class DelListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public DelListener(UserListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            SecondHandRecord.instance.del(bean, delposition);
        }
    }

    private class DeleteListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public DeleteListener(UserListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            SecondHandRecord.instance.delete(bean.getId(), delposition);
        }
    }

    private class OnlineListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public OnlineListener(UserListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            SecondHandRecord.instance.online(bean, delposition);
        }
    }

    private class PhoneListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public PhoneListener(UserListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            SecondHandRecord.instance.phone(bean, delposition);
        }
    }

    private class PicClickListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public PicClickListener(UserListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            SecondHandRecord.instance.picClick(bean, delposition);
        }
    }

    private class GoodListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public GoodListener(UserListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            SecondHandRecord.instance.good(bean, delposition);
        }
    }

    private class CartListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public CartListener(UserListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            SecondHandRecord.instance.cart(bean, delposition);
        }
    }
}
