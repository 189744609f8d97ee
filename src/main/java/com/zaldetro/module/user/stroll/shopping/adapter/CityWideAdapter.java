/*
 * A RecyclerView adapter for shop listing rows (HideTreasureListBean) shown by CityWide. Each bind
 * fills in the shop name, address, distance, an optional collapsible message, the delivery type,
 * the shop picture, a sold-out marker, the price and the sold count. It also lays out the pictures
 * by count: one large image for a single picture, a two-column grid for four, and a three-column
 * grid of CityWidePicsAdapter cells otherwise. Row buttons pass their bean to methods on the
 * static CityWide.instance, so that screen must exist while rows can be tapped. Picture taps open
 * EvaluateListPicView with the bean, a 1-based position and type 9, and whole-row taps reach
 * OnItemClickListener through the position tag.
 */
package com.zaldetro.module.user.stroll.shopping.adapter;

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
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.shopping.CityWide;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class CityWideAdapter extends RecyclerView.Adapter<CityWideAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * When null, whole-row taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Held by reference, not copied: addData, freshList and removeItem change the caller's list as
     * well.
     */
    private List<HideTreasureListBean> list;
    private Context context;

    private DisplayImageOptions options;
    /**
     * Reassigned on every bind, so it only refers to the adapter of the row most recently bound.
     */
    private CityWidePicsAdapter imageAdapter;

    public CityWideAdapter(List<HideTreasureListBean> ctList, Context context) {
        this.list = ctList;
        this.context = context;

        // An empty URI or a failed load shows the onloading_img placeholder, and images are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.onloading_img).showImageOnFail(R.drawable.onloading_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<HideTreasureListBean> ctList) {
        list = ctList;
        this.notifyDataSetChanged();
    }

    public void addData(List<HideTreasureListBean> ctList) {
        // Appends to the same list object, so the list the caller passed in grows too.
        list.addAll(ctList);
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        if (mOnItemClickListener != null) {
            // The tag is the bind position set at the end of onBindViewHolder; the cast unboxes it
            // to int.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_city_wide_item, parent, false);
        SimpleAdapterViewHolder sav = new SimpleAdapterViewHolder(view, true);
        // The adapter itself handles the whole-row click, so all rows share one listener and are
        // told apart by their tags.
        view.setOnClickListener(this);
        return sav;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // getItem returns null only past the end, and RecyclerView binds positions below
        // getItemCount, which is list.size().
        final HideTreasureListBean bean = getItem(position);

        holder.tv_address.setText(bean.getShopAddress());
        holder.tv_distance.setText("距离" + bean.getDistance());
        // The message view is shown only when the text is non-null and non-empty; its flag is
        // reset before the text is set.
        if (bean.getMessage() != null && bean.getMessage().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getMessage(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        holder.tv_time.setText(bean.getShopName());
        // A sendType of 1 shows home delivery; any other value shows in-store purchase.
        if (bean.getSendType() == 1)
            holder.tv_delete.setText("送货上门");
        else
            holder.tv_delete.setText("到店消费");

        if (bean.getShopPic() != null && bean.getShopPic().trim().length() > 0) {
            holder.civ_pic.setVisibility(View.VISIBLE);
            // A path that does not start with "http" gets the IMG_SERVE prefix, e.g. "a/b.jpg"
            // becomes IMG_SERVE + "a/b.jpg"; a full URL is used as is.
            if (!bean.getShopPic().startsWith("http"))
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.civ_pic, options);
            else
                ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.civ_pic, options);
        } else
            holder.civ_pic.setVisibility(View.GONE);

        // Stock left is num minus saleNum, both parsed from strings: "10" and "7" give 3, which
        // hides the sold-out marker, while "10" and "10" give 0, which shows it.
        if (Double.parseDouble(bean.getNum()) - Double.parseDouble(bean.getSaleNum()) > 0) {
            holder.iv_finish.setVisibility(View.GONE);
        } else {
            holder.iv_finish.setVisibility(View.VISIBLE);
        }

        // One picture gets the single large image, exactly four get a 2-column grid, and any other
        // count gets a 3-column grid that CityWidePicsAdapter caps at nine cells.
        if (bean.getPicList() != null && bean.getPicList().size() > 0) {
            if (bean.getPicList().size() == 1) {
                imageAdapter = new CityWidePicsAdapter(bean.getPicList(), context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                if (bean.getPicList().get(0).getPic() != null && bean.getPicList().get(0).getPic().trim().length() > 0) {
                    holder.iv_img.setVisibility(View.VISIBLE);
                    if (!bean.getPicList().get(0).getPic().startsWith("http"))
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPicList().get(0).getPic(), holder.iv_img, options);
                    else
                        ImageLoader.getInstance().displayImage(bean.getPicList().get(0).getPic(), holder.iv_img, options);
                } else {
                    holder.iv_img.setVisibility(View.GONE);
                }
                holder.rl_video.setVisibility(View.GONE);
            } else if (bean.getPicList().size() == 4) {
                imageAdapter = new CityWidePicsAdapter(bean.getPicList(), context);
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.GONE);
                // iv_img_station, sized in the holder to one grid cell, is made visible only in
                // the four-picture case.
                holder.iv_img_station.setVisibility(View.VISIBLE);
            } else {
                imageAdapter = new CityWidePicsAdapter(bean.getPicList(), context);
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        } else {
            // With no pictures, the grid, the single image, iv_img_two and the station view are
            // hidden.
            imageAdapter = new CityWidePicsAdapter(bean.getPicList(), context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }
        // Tapping the single image opens the viewer at position 1, the same 1-based numbering the
        // grid uses below.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 9);
                context.startActivity(intent);
            }
        });
        if (imageAdapter != null)
            imageAdapter.setOnItemClickListener(new CityWidePicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    //图片全屏预览，pos为点击图片在RecyclerView中的position
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("position", pos + 1);
                    intent.putExtra("type", 9);
                    context.startActivity(intent);
                }
            });


        // The price string is parsed and shown with two decimals, e.g. "12.5" becomes "¥12.50".
        holder.tv_price.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));

        holder.tv_ok.setText("已售 " + bean.getSaleNum() + "件");

        // Each listener captures the bean and the bind position, then forwards to the static
        // CityWide.instance when tapped.
        holder.rl_online.setOnClickListener(new OnlineListener(bean, position));
        holder.rl_phone.setOnClickListener(new PhoneListener(bean, position));
        holder.civ_pic.setOnClickListener(new PicClickListener(bean, position));
        holder.tv_purchase.setOnClickListener(new DelListener(bean, position));
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));

        // onClick reads this tag back to report which row was tapped.
        holder.itemView.setTag(position);
    }

    private class PicClickListener implements View.OnClickListener {
        private HideTreasureListBean bean;
        private int delposition;

        public PicClickListener(HideTreasureListBean bean, int i) {
            this.bean = bean;
            this.delposition = i;
        }

        @Override
        public void onClick(View view) {
            CityWide.instance.picClick(bean);
        }
    }

    private class PhoneListener implements View.OnClickListener {
        private HideTreasureListBean bean;
        private int delposition;

        public PhoneListener(HideTreasureListBean bean, int i) {
            this.bean = bean;
            this.delposition = i;
        }

        @Override
        public void onClick(View view) {
            CityWide.instance.phone(bean);
        }
    }

    private class OnlineListener implements View.OnClickListener {
        private HideTreasureListBean bean;
        private int delposition;

        public OnlineListener(HideTreasureListBean bean, int i) {
            this.bean = bean;
            this.delposition = i;
        }

        @Override
        public void onClick(View view) {
            CityWide.instance.online(bean);
        }
    }

    private class DelListener implements View.OnClickListener {
        private HideTreasureListBean bean;
        private int delposition;

        public DelListener(HideTreasureListBean bean, int i) {
            this.bean = bean;
            this.delposition = i;
        }

        @Override
        public void onClick(View view) {
            CityWide.instance.del(bean);
        }
    }

    private class DeleteListener implements View.OnClickListener {
        private HideTreasureListBean bean;
        private int delposition;

        public DeleteListener(HideTreasureListBean bean, int i) {
            this.bean = bean;
            this.delposition = i;
        }

        @Override
        public void onClick(View view) {
            // This is the one action that also passes the bind position; freshList and removeItem
            // call notifyDataSetChanged, which rebinds visible rows and refreshes the positions
            // they store.
            CityWide.instance.cancelOrder(bean.getId(), delposition);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public HideTreasureListBean getItem(int position) {
        // Returns null for positions at or past the end; a negative position is passed to
        // list.get.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Removes without a range check, so an out-of-range position throws, unlike removeItem, which
     * catches the exception.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public static String[] convertStrToArray(String str, String s) {
        // String.split treats s as a regular expression: "1,2,3" with "," gives three parts, but
        // "." matches any character.
        return str.split(s);
    }

    /**
     * Both indexes are ignored, and every row is redrawn.
     */
    public void freshTwoList(int Index, int OtherIndex) {
        this.notifyDataSetChanged();
    }

    /**
     * 删除某个item项
     */
    public void removeItem(int position) {
        // An out-of-range position only prints a stack trace and leaves the list unchanged.
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter creates each holder with initViews true, so all views are looked up once per
     * holder.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_time, tv_address, tv_distance, tv_price, tv_purchase, tv_delete, tv_ok;
        public CollapsibleTextView tv;
        public ImageView iv_img, iv_finish, iv_img_station, iv_img_two;
        RecyclerView rv_grid;
        public CircleImageView civ_pic;
        private RelativeLayout rl_video;
        private RelativeLayout rl_online;
        private RelativeLayout rl_phone;

        public SimpleAdapterViewHolder(View view, boolean initViews) {
            super(view);
            if (initViews) {
                civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
                // The shop picture is drawn as a rectangle with corner radius 5 instead of a
                // circle.
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_station = ((ImageView) view.findViewById(R.id.iv_img_station));
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_purchase = (TextView) view.findViewById(R.id.tv_purchase);
                rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
                rl_online = (RelativeLayout) view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                iv_finish = (ImageView) view.findViewById(R.id.iv_finish);

                ViewGroup.LayoutParams lp2 = iv_img_station.getLayoutParams();
                // The cell width is (screen width minus 95dp in pixels) / 3, e.g. (1080 − 285) / 3
                // = 265 px at density 3, and the cell is square; context is the enclosing
                // adapter's field.
                lp2.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                lp2.height = lp2.width;
                iv_img_station.setLayoutParams(lp2);
            }
        }
    }
}
