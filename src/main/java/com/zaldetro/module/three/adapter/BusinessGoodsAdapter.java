/*
 * Shows a list of GoodsStreetBean posts in a RecyclerView, each row with text, day and month, view
 * count, price and zero or more pictures. onCreateViewHolder inflates a row and makes the adapter
 * itself the row click listener. onBindViewHolder fills the row and stores its position as the row
 * tag. It also picks a single image, a two-column grid or a three-column grid from the picture
 * count. Picture taps open EvaluateListPicView with the bean and a 1-based picture index, while
 * row taps reach the OnItemClickListener set through setOnItemClickListener. The listPic,
 * contextPics and imageAdapter fields are overwritten on every bind, so they hold only the last
 * bound row's values.
 */
package com.zaldetro.module.three.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.stroll.adapter.GoodsStreetPicsAdapter;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.three.ShopStreetGoodsFragment;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessGoodsAdapter extends RecyclerView.Adapter<BusinessGoodsAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private Context context;
    private List<GoodsStreetBean> list;
    private String[] contextPics;
    private GoodsStreetPicsAdapter imageAdapter;
    private DisplayImageOptions options;

    public BusinessGoodsAdapter(List<GoodsStreetBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Shared image options for every row: bitmaps are cached in memory and on disk, and EXIF
        // orientation is applied.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Replaces the list reference outright, so later addData calls append into this new object.
     */
    public void setData(List<GoodsStreetBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object currently held, which is the same object the caller passed in,
     * so that caller's list grows too; notifyDataSetChanged then rebinds every row.
     */
    public void addData(List<GoodsStreetBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 事件回调
     */
    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        // The tag read here is the position stored by onBindViewHolder; clicks are dropped while
        // no listener is set.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.business_goods_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One listener instance serves every row and tells rows apart only through the position
        // tag set at bind time.
        v.setOnClickListener(this);
        return vh;
    }

    private List<String> listPic = new ArrayList<String>();

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final GoodsStreetBean bean = getItem(position);
        holder.tv.setFlag(false);
        holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        holder.day.setText(bean.getDay());
        holder.tv_see_num.setText("浏览量 " + bean.getSeeNum());
        holder.month.setText(bean.getMonth());
        // The price string must parse as a double and is shown with exactly two decimals, e.g.
        // "12.5" becomes "¥ 12.50".
        holder.tv_price.setText("¥ " + new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        contextPics = convertStrToArray(bean.getPics(), ",");
        // An empty pics string maps to an empty list because "".split(",") yields one empty
        // element, which would otherwise count as one picture; for "a.jpg,b.jpg" the list holds
        // two names.
        listPic = bean.getPics().isEmpty() ? new ArrayList<String>() : Arrays.asList(contextPics);
        if (listPic != null && listPic.size() > 0) {
            // Exactly one picture: the grid is hidden and the picture goes into the single
            // ImageView.
            if (listPic.size() == 1) {
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.iv_img_station.setVisibility(View.GONE);
                // Names without an http prefix are treated as server-relative and prefixed with
                // NetworkConstants.IMG_SERVE; full URLs load as given.
                if (!listPic.get(0).startsWith("http")) {//判断是否绝对路径
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                }
            } else if (listPic.size() == 4) {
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
        } else {
            // No pictures: all three picture views are hidden, but an adapter is still created
            // because the listener setup below runs unconditionally.
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }
        // Tapping the single image opens the viewer at picture 1, passing the bean and type 6
        // along.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle(); // 创建Bundle对象
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 6);
                context.startActivity(intent);
            }
        });
        // Grid taps open the same viewer, converting the grid's 0-based index to the 1-based
        // position the single-image path also uses.
        imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle(); // 创建Bundle对象
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", itemPosition + 1);
                intent.putExtra("type", 6);
                context.startActivity(intent);
            }
        });
        // Refreshed on every bind so a recycled row reports its current position to onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public GoodsStreetBean getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    //put interface into useing class
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Looks up the row's child views once per inflated row; isItem is true for every holder built
     * by onCreateViewHolder.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_grid;
        public CollapsibleTextView tv;
        public ImageView iv_img;
        public TextView day;
        public TextView month;
        public ImageView iv_img_station;
        public TextView tv_see_num;
        public TextView tv_price;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                day = (TextView) view.findViewById(R.id.tv_day);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                month = (TextView) view.findViewById(R.id.tv_month);
                tv_see_num = (TextView) view.findViewById(R.id.tv_see_num);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                //设置动态的宽高
                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                // The square side is a third of the display width left after 95 dp; if dip2px
                // gives 285 on a 1080 px wide display, each side is (1080 - 285) / 3 = 265 px.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95.0F)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);
            }
        }
    }

    /**
     * Removes by index and rebinds every row, so position tags line up with the shortened list
     * again.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Holds a bean and its position and forwards a tap to the static
     * ShopStreetGoodsFragment.instance, which must be non-null when the tap arrives.
     */
    private class PicClickListener implements View.OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public PicClickListener(GoodsStreetBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View view) {
            ShopStreetGoodsFragment.instance.picClick(bean, delposition);
        }
    }

    /**
     * Same pattern as PicClickListener, forwarding to the fragment's phone method.
     */
    private class PhoneListener implements View.OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public PhoneListener(GoodsStreetBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View view) {
            ShopStreetGoodsFragment.instance.phone(bean, delposition);
        }
    }

    /**
     * Same pattern again, forwarding to the fragment's online method.
     */
    private class OnlineListener implements View.OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public OnlineListener(GoodsStreetBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View view) {
            ShopStreetGoodsFragment.instance.online(bean, delposition);
        }
    }

    /**
     * 以特定的字符拆分字符串
     *
     * @param line 字符串
     * @param dot  特定字符
     * @return 字符数组
     */
    public static String[] convertStrToArray(String line, String dot) {
        // The separator is treated as a regular expression and trailing empty pieces are dropped:
        // "a,b,," gives two elements, while "" gives one empty element.
        return line.split(dot);
    }
}
