/*
 * Binds a list of ThirdBean records to RecyclerView rows. Each row shows a shop name, address,
 * distance, optional collapsible text, a shop image, and its pictures as either one large image or
 * a 2- or 3-column grid. Picture paths that lack an "http" prefix are joined to
 * NetworkConstants.IMG_SERVE and loaded through Universal Image Loader with one shared set of
 * display options. Row taps go to a caller-set OnItemClickListener, using the position stored as
 * the row view's tag. Phone, online, shop-image and delete taps go to Recruit.instance, and
 * picture taps open EvaluateListPicView.
 */
package com.zaldetro.module.user.stroll.work.adapter;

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
import com.zaldetro.module.user.stroll.work.Recruit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter is itself the click listener set on every inflated row view, so all row-level taps
 * arrive in its onClick.
 */
public class RecruitAdapter extends RecyclerView.Adapter<RecruitAdapter.SimpleAdapterViewHolder> implements OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    private List<ThirdBean> list;
    private DisplayImageOptions options;
    /**
     * Overwritten on every bind with the pictures of the row being bound, so it describes only the
     * current row while onBindViewHolder runs.
     */
    private List<String> listPic = new ArrayList<>();
    /**
     * Reset to null on each bind and set only when the row shows pictures; whether it ends up
     * non-null decides if a picture-tap handler is attached.
     */
    private GoodsStreetPicsAdapter imageAdapter;
    private String[] contextPics;
    /**
     * Compared with Constants.PROJECT_CITY_CODE on each bind to decide whether rows show the
     * delete control.
     */
    private String mid = "";

    /**
     * The list reference is stored as given, so addData, freshList and removeItem change the
     * caller's list object. Images with an empty URI or a failed load fall back to onloading_img,
     * are cached in memory and on disk, and honour EXIF orientation.
     */
    public RecruitAdapter(List<ThirdBean> list, Context context, String mid) {
        this.list = list;
        this.context = context;
        this.mid = mid;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * Replaces the reference rather than copying, so later addData calls append to the items list
     * passed here.
     */
    public void setData(List<ThirdBean> items) {
        this.list = items;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the current list must be modifiable; every row is then rebound, not
     * just the new ones.
     */
    public void addData(List<ThirdBean> items) {
        this.list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A fresh listener is created on each bind, so a recycled row view always forwards the bean it
     * currently shows.
     */
    private class PhoneListener implements OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PhoneListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.phone(bean);
        }
    }

    /**
     * Built per bind, like PhoneListener, and hands the bound bean to Recruit.instance.online.
     */
    private class OnlineListener implements OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public OnlineListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.online(bean);
        }
    }

    /**
     * Attached to the shop image and hands the bound bean to Recruit.instance.picClick.
     */
    private class PicClickListener implements OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PicClickListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.picClick(bean);
        }
    }

    /**
     * Passes the position captured at bind time. Because every data change here calls
     * notifyDataSetChanged, all rows rebind and their listeners receive current positions.
     */
    private class DelListener implements OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public DelListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            Recruit.instance.del(bean, delposition);
        }
    }

    /**
     * The cast relies on onBindViewHolder having set an Integer tag on the row view, which happens
     * at the end of every bind.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView civ_pic;
        public TextView tv_time;

        public TextView tv_address;
        public TextView tv_delete;
        public TextView tv_distance;
        public ImageView iv_img;
        public ImageView iv_img_two;
        public ImageView iv_img_station;
        public CollapsibleTextView tv;
        RecyclerView rv_grid;
        private RelativeLayout rl_online;
        private RelativeLayout rl_phone;

        /**
         * When initViews is false, every view field stays null; onCreateViewHolder always passes
         * true.
         */
        public SimpleAdapterViewHolder(View view, boolean initViews) {
            super(view);
            if (initViews) {
                civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);

                tv_time = (TextView) view.findViewById(R.id.tv_time);

                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);

                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                rl_online = (RelativeLayout) view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
                ViewGroup.LayoutParams layoutParams = iv_img_station.getLayoutParams();
                // Three equal squares share the screen width left after 95 dp of margins. With a
                // 1080 px screen where dip2px gives 285 px, (1080 - 285) / 3 = 265 px per side.
                layoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 50 + 45)) / 3;
                layoutParams.height = layoutParams.width;
                iv_img_station.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParamss = iv_img.getLayoutParams();
                // iv_img spans the screen width minus 85 dp, wider than the station square.
                layoutParamss.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 50 + 35);
                // The multiply runs before the integer division, so the height is a 4:3 ratio of
                // the width, rounded down once. For a width of 795 px, 795 * 3 / 4 = 596.
                layoutParamss.height = layoutParamss.width * 3 / 4;
                iv_img.setLayoutParams(layoutParamss);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for its layout params; attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_recruit_item, parent, false);
        final SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);

        // One listener instance serves every row and tells rows apart by the view's tag.
        view.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {

        final ThirdBean bean = getItem(position);
        // Null or empty content hides the text view, so a recycled row never keeps an earlier
        // row's text.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);//第一个参数为要显示的文字内容
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        // Both branches set visibility, which clears state left by the row this view last showed.
        if (mid.equals(Constants.PROJECT_CITY_CODE)) {
            holder.tv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.tv_delete.setVisibility(View.GONE);
        }
        // tv_time receives the shop name.
        holder.tv_time.setText(bean.getShopName());
        holder.tv_address.setText(bean.getShopAddress());
        holder.tv_distance.setText("距离" + bean.getDistance());
        if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.civ_pic, options);
            }
        } else {
            // Cancelling first stops a load started for the view's previous row from replacing the
            // default image when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }

        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // String.split keeps leading empty entries but drops trailing ones. "a.jpg,b.jpg"
            // gives two pictures, "a.jpg," gives one, and ",a.jpg" gives two, the first empty.
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
        } else {
            listPic = new ArrayList<>();
        }
        imageAdapter = null;
        // Type "1" hides every picture view whatever the pics field holds.
        if ("1".equals(bean.getType())) {
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
        } else {
            // Picture count picks the layout: one picture goes to a single image view, exactly
            // four go to a 2-column grid plus iv_img_station, and any other count of two or more
            // goes to a 3-column grid.
            if (listPic != null && listPic.size() > 0) {
                if (listPic.size() == 1) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                    // shopId "0" shows the picture in the 4:3 iv_img, and any other shopId uses
                    // iv_img_two. A blank path hides whichever view was chosen.
                    if (bean.getShopId().equals("0")) {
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
                        holder.iv_img_two.setVisibility(View.GONE);
                    } else {
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_two.setVisibility(View.VISIBLE);
                        if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                            if (!listPic.get(0).startsWith("http")) {
                                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img_two, options);
                            } else {
                                ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img_two, options);
                            }
                        } else {
                            holder.iv_img_two.setVisibility(View.GONE);
                        }
                    }
                } else if (listPic.size() == 4) {
                    // A new adapter and GridLayoutManager are set on each bind, so the grid never
                    // keeps a previous row's pictures.
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    // iv_img_station is made visible only in the four-picture layout.
                    holder.iv_img_station.setVisibility(View.VISIBLE);
                } else {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            } else {
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        }
        // Opens the picture viewer at position 1, matching the one-based numbering the grid
        // handler uses. The bean goes in a Bundle as a Serializable.
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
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

        // Grid positions start at 0 and are sent as position + 1, so the first picture is 1 in
        // both the grid and the single-image path.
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
        // All four handlers are replaced on each bind, so each one carries the bean and position
        // of the row now shown.
        holder.rl_online.setOnClickListener(new OnlineListener(bean, position));
        holder.rl_phone.setOnClickListener(new PhoneListener(bean, position));
        holder.civ_pic.setOnClickListener(new PicClickListener(bean, position));
        holder.tv_delete.setOnClickListener(new DelListener(bean, position));

        // This tag is what the adapter's own onClick reads to report the tapped row.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Positions at or beyond the list size return null instead of throwing.
     */
    public ThirdBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        return null;
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Removes the row, then rebinds all rows rather than only the removed one, so the tags and
     * captured positions in later rows shift down by one.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The separator is treated as a regular expression; a plain "," matches literally.
     */
    public static String[] convertStrToArray(String str, String split) {
        return str.split(split);
    }

    /**
     * Stores the count as text, for example 12 becomes "12", then rebinds every row.
     */
    public void freshTwoList(int position, int evaNum) {
        list.get(position).setEvaNum(String.valueOf(evaNum));
        notifyDataSetChanged();
    }

    /**
     * Like freshList, but an exception such as an out-of-range index is printed and the list is
     * left as it was.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
