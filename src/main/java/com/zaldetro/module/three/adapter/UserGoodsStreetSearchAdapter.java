/*
 * Binds a list of GoodsStreetBean entries into RecyclerView rows showing shop name, shop picture,
 * formatted price, collapsible content text and any number of pictures. onBindViewHolder splits
 * the bean's comma-separated picture string and picks one of three layouts: a single full image, a
 * two-column grid for exactly four pictures, or a three-column grid for any other count. Each grid
 * is backed by a fresh GoodsStreetPicsAdapter. Taps on pictures open EvaluateListPicView with the
 * bean and a one-based picture index. The online, phone and order buttons forward the bean and its
 * bound position to the static ShopStreetSearch.instance. Whole-row taps reach an optional
 * OnItemClickListener through the position stored in the row view's tag, and freshList removes a
 * row by that position.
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
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.stroll.adapter.GoodsStreetPicsAdapter;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.three.activity.ShopStreetSearch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserGoodsStreetSearchAdapter extends RecyclerView.Adapter<UserGoodsStreetSearchAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    private List<GoodsStreetBean> list;
    /**
     * Holds the picture list of the most recently bound row; it is replaced on every bind, so it
     * never reflects one fixed row.
     */
    private List<String> listPic =  new ArrayList<>();
    private Context context;
    private DisplayImageOptions options;
    private GoodsStreetPicsAdapter imageAdapter;
    public UserGoodsStreetSearchAdapter(List<GoodsStreetBean> list, Context context) {
        this.list = list;
        this.context = context;
        // One options object is shared by every image load in this adapter: results are cached in
        // memory and on disk, and EXIF orientation is applied before display.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the backing list reference rather than copying into it, so later addData and
     * freshList calls modify whatever list the caller passed here.
     */
    public void setData(List<GoodsStreetBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current backing list in place, so that list must support addAll.
     */
    public void addData(List<GoodsStreetBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the adapter position written at the end of onBindViewHolder, so this cast
            // relies on that tag being an Integer.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.user_goods_street_list_serach_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter itself handles whole-row clicks; the tapped position is read from the view
        // tag rather than captured here, because this holder is reused for different positions.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder,
                                 final int position) {
        final GoodsStreetBean bean = getItem(position);
        holder.tv.setFlag(false);
        holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        holder.tv_time.setText(bean.getShopName());
        // Price must be a decimal string; for example "12.5" is parsed and formatted as "¥ 12.50".
        holder.tv_price.setText("¥ "+new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        // Relative picture paths get NetworkConstants.IMG_SERVE prepended, so "a.jpg" loads from
        // IMG_SERVE + "a.jpg"; values starting with "http" are loaded as given.
        if(!bean.getShopPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.civ_pic,options);
        }else{
            ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.civ_pic,options);
        }

        // Pics is a comma-separated list; split drops trailing empty entries, so "a.jpg,b.jpg,"
        // gives two pictures and the three-column branch. An empty string means no pictures.
        contextPics = convertStrToArray((bean.getPics()), ",");
        listPic = bean.getPics().isEmpty() ? new ArrayList<String>() : Arrays.asList(contextPics);
        // Layout choice by picture count: 1 shows iv_img only; 4 shows a 2-column grid plus
        // iv_img_station; 2, 3, 5 or more show a 3-column grid; 0 hides all three views.
        if (listPic != null && listPic.size() > 0) {
            if (listPic.size() == 1) {
                // An adapter is built even though the grid stays hidden, because
                // imageAdapter.setOnItemClickListener below is called on every bind and needs a
                // non-null adapter.
                imageAdapter = new GoodsStreetPicsAdapter(listPic,context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.iv_img_station.setVisibility(View.GONE);
                if(!listPic.get(0).startsWith("http")){
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img,options);
                }else{
                    ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img,options);
                }

            } else if (listPic.size() == 4) {
                imageAdapter = new GoodsStreetPicsAdapter(listPic,context);
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.VISIBLE);
            } else {
                imageAdapter = new GoodsStreetPicsAdapter(listPic,context);
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        }else{
            imageAdapter = new GoodsStreetPicsAdapter(listPic,context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }
        // A single picture always opens the viewer at position 1, matching the one-based index
        // used by grid taps.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                intent.putExtras(bundle);
                intent.putExtra("position",1);
                intent.putExtra("type",6);
                context.startActivity(intent);
            }
        });

        imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(context,EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                intent.putExtras(bundle);
                // Grid positions are zero-based, so adding 1 makes the first picture index 1, the
                // same as the single-image case.
                intent.putExtra("position",itemPosition+1);
                intent.putExtra("type",6);
                context.startActivity(intent);
            }
        });
        // These listeners capture the position at bind time; freshList calls notifyDataSetChanged,
        // which rebinds rows and refreshes these captured positions after a removal.
        holder.tv_online.setOnClickListener(new OnlineListener(bean,position));
        holder.tv_phone.setOnClickListener(new PhoneListener(bean,position));
        holder.tv_order.setOnClickListener(new DeleteListener(bean,position));
        holder.itemView.setTag(position);
    }

    /**
     * String.split treats dot as a regular expression, so a separator such as "," matches
     * literally, while "." would match any character.
     */
    public static String[] convertStrToArray(String str, String dot) {
        return str.split(dot);

    }

    /**
     * Stores the split result of the most recently bound row; it is overwritten on each bind.
     */
    private String[] contextPics;
    @Override
    public int getItemCount() {
        return list.size();
    }

    public GoodsStreetBean getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_phone,tv_delete,tv_online,tv_order;;
        public CollapsibleTextView tv;
        public CircleImageView civ_pic;
        public ImageView iv_img_station;
        public TextView tv_time,tv_price;
        public ImageView iv_img;
        RecyclerView rv_grid;
        /**
         * Views are looked up only when isItem is true; otherwise every field stays null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view
                        .findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view
                        .findViewById(R.id.iv_img);
                tv_time = (TextView) view
                        .findViewById(R.id.tv_time);
                tv_price = (TextView) view
                        .findViewById(R.id.tv_price);
                tv_phone = (TextView) view
                        .findViewById(R.id.tv_phone);
                tv_online = (TextView) view
                        .findViewById(R.id.tv_online);
                tv_delete = (TextView) view
                        .findViewById(R.id.tv_delete);
                civ_pic = (CircleImageView) view
                        .findViewById(R.id.civ_pic);
                // Draws the shop picture as a rectangle with corner radius 5 instead of a circle.
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                iv_img_station = (ImageView) view
                        .findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                // The side is a third of the display width minus 95dp; for example, with a display
                // width of 1080 and dip2px returning 285, each side is (1080 - 285) / 3 = 265
                // pixels. Height equals width, so the view is square.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);
                tv_order = (TextView) view
                        .findViewById(R.id.tv_order);
            }
        }
    }

    /**
     * 删除
     */
    private class DeleteListener implements View.OnClickListener   {

        private int delposition;
        private GoodsStreetBean bean;

        public DeleteListener(GoodsStreetBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Relies on ShopStreetSearch.instance being set when the tap happens; the screen
            // receives the bean and its bind-time position.
            ShopStreetSearch.instance.delete(bean,delposition);
        }
    }
    /**
     * 在线
     */
    private class OnlineListener implements View.OnClickListener   {

        private int delposition;
        private GoodsStreetBean bean;

        public OnlineListener(GoodsStreetBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            ShopStreetSearch.instance.online(bean,delposition);
        }
    }
    /**
     * 电话
     */
    private class PhoneListener implements View.OnClickListener   {

        private int delposition;
        private GoodsStreetBean bean;

        public PhoneListener(GoodsStreetBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            ShopStreetSearch.instance.phone(bean,delposition);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * delposition is an index into the current backing list; removing it shifts later rows down by
     * one, and the full refresh rebinds them with new positions and tags.
     */
    public void freshList(int delposition) {
        list.remove(delposition);
        notifyDataSetChanged();
    }
}
