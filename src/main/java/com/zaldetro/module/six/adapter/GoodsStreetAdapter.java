/*
 * Fills the rows of a list of goods-street beans. Each row shows a collapsible description, the
 * shop name, a view count, a price with two decimals and a shop picture. It also shows a picture
 * area laid out by how many pictures there are, and a five-column grid of users backed by
 * GoodsStreetItemPicAdapter. setData, addData and freshList change the held list and then call
 * notifyDataSetChanged, so every row is bound again and the positions stored in tags and listeners
 * are refreshed. Row taps reach the registered OnItemClickListener through the position tag.
 * Picture taps open EvaluateListPicView, user and "more" taps open GetUserShopStreet, and delete
 * taps go to FragmentGoodsSteet.instance.delete.
 */
package com.zaldetro.module.six.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.six.FragmentGoodsSteet;
import com.zaldetro.module.six.activity.GetUserShopStreet;
import com.zaldetro.module.six.bean.GoodsStreetBean;
import com.zaldetro.module.three.activity.EvaluateListPicView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：商品门户的切片
 */
public class GoodsStreetAdapter extends RecyclerView.Adapter<GoodsStreetAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * The constructor keeps the caller's list by reference, and addData and freshList change that
     * same list in place.
     */
    private List<GoodsStreetBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Built again on each bind, so this field only holds the adapter made for the row bound last.
     */
    private GoodsStreetPicsAdapter imageAdapter;
    private GoodsStreetItemPicAdapter itemPicAdapter;
    /**
     * Shared load options: cache in memory and on disk, apply EXIF orientation, and show the
     * bitmap with SimpleBitmapDisplayer.
     */
    private DisplayImageOptions options;
    private String[] contextPics;
    /**
     * Scratch values that each bind overwrites, so they describe only the row bound last.
     */
    private List<String> listPic = new ArrayList<>();
    private UserPrivacy userPrivacy;

    public GoodsStreetAdapter(List<GoodsStreetBean> list, Context context) {
        // A Handler made with no Looper argument uses the calling thread's looper, so the adapter
        // must be built on a thread that has one, such as the main thread.
        UserPrivacyModule loginModul = new UserPrivacyModule(new Handler());
        userPrivacy = loginModul.Load();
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
     * This replaces the held reference, and a later addData appends to the new list, so that list
     * must support addAll.
     */
    public void setData(List<GoodsStreetBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<GoodsStreetBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Reads the position that onBindViewHolder stored as the row's tag; the cast unboxes it, so a
     * row must be bound before it can be tapped.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching applies the parent's layout params and
        // leaves attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_street_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One listener, this adapter, serves every row; the tag tells the rows apart.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final GoodsStreetBean bean = getItem(position);
        // Reset on every bind before the new text is set, so a recycled holder does not keep this
        // flag from the row it showed before.
        holder.tv.setFlag(false);
        holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        holder.tv_time.setText(bean.getShopName());
        holder.tv_distance.setText("浏览量 " + bean.getSeeNum());
        // The price is a string parsed as a double, so "12.5" shows as "12.50元"; a non-numeric
        // price makes parseDouble throw NumberFormatException.
        holder.tv_price.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())) + "元");
        // Paths that do not start with "http" count as relative and get NetworkConstants.IMG_SERVE
        // in front; "https" links also start with "http" and are used as they are.
        if (!bean.getShopPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.civ_pic, options);
        } else {
            ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.civ_pic, options);
        }
        //添加 商品图片
        contextPics = convertStrToArray(bean.getPics(), ",");
        listPic = Arrays.asList(contextPics);
        // Arrays.asList never returns null, so in practice the test comes down to "at least one
        // non-empty entry, or more than one entry".
        if (listPic != null && listPic.size() > 0 && !(listPic.size() == 1 && listPic.get(0).isEmpty())) {
            //只有1张图片时
            if (listPic.size() == 1) {
                // A single picture goes in the large iv_img and the grid stays hidden. An adapter
                // is still made so the listener registration below always has a target.
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.iv_img_station.setVisibility(View.GONE);
                if (!listPic.get(0).startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                }
            } else if (listPic.size() == 4) {
                // Four pictures use a 2-column grid, which gives a 2×2 block. iv_img_station is
                // shown too, with its square size set in the holder.
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.VISIBLE);
            } else {
                // Any other count, such as 2, 3 or 5 or more, uses a 3-column grid.
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        } else {
            // With no pictures, all three picture views are hidden. The adapter is still made over
            // the empty-looking list so the listener call below does not meet null.
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }

        //单独对一个图片的点击
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看大图
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // The single picture is sent as position 1. The grid sends itemPosition + 1, so
                // the viewer always gets a 1-based index, and type 2 is sent in both cases.
                intent.putExtra("position", 1);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });

        //点击多图模式的图片事件
        imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                //查看大图
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // Tapping the third grid picture (index 2) sends position 3.
                intent.putExtra("position", itemPosition + 1);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });

        //对删除按钮点击事件
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));

        //用户列表超过10个时显示“更多”
        if (bean.getUserList() != null && bean.getUserList().size() > 0) {
            holder.tv_no_shop.setVisibility(View.GONE);
            if (bean.getUserList().size() > 10) {
                holder.tv_more.setVisibility(View.VISIBLE);
            } else {
                holder.tv_more.setVisibility(View.GONE);
            }
        } else {
            holder.tv_no_shop.setVisibility(View.VISIBLE);
            holder.tv_more.setVisibility(View.GONE);
        }
        // A new user-grid adapter is made for each bind over this bean's user list, laid out in 5
        // columns.
        itemPicAdapter = new GoodsStreetItemPicAdapter(bean.getUserList(), context, position);
        holder.rv_grid_two.setLayoutManager(new GridLayoutManager(context, 5));
        holder.rv_grid_two.setAdapter(itemPicAdapter);
        //更多图片的显示部分
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, GetUserShopStreet.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("id", bean.getId());
                context.startActivity(intent);
            }
        });
        if (itemPicAdapter != null) {
            // Every user tap opens the same screen with the whole bean and its id; the index of
            // the tapped user is not passed on.
            itemPicAdapter.setOnItemClickListener(new GoodsStreetItemPicAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int itemPosition) {
                    //点击图标进入
                    Intent intent = new Intent();
                    intent.setClass(context, GetUserShopStreet.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("id", bean.getId());
                    context.startActivity(intent);
                }
            });
        }
        //显示异行商的标记
        if ("1".equals(list.get(position).getStatus())) {
            holder.iv_yx.setVisibility(View.VISIBLE);
        } else {
            holder.iv_yx.setVisibility(View.GONE);
        }

        // onClick reads this tag to report the row position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end, but onBindViewHolder reads fields from the
     * result without checking.
     */
    public GoodsStreetBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CollapsibleTextView tv;
        public ImageView iv_img,iv_yx;
        public TextView tv_price, tv_distance, tv_time, tv_delete,tv_more;
        public CircleImageView civ_pic;
        RecyclerView rv_grid, rv_grid_two;
        public ImageView iv_img_station;
        private LinearLayout tv_no_shop;

        /**
         * onCreateViewHolder always passes true, so the views are always looked up.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view
                        .findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
                // Draws the shop picture as a rectangle with rounded corners of radius 5 instead
                // of a circle.
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);//圆角模式
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                // Square side is (display width − 95dp in px) / 3, and integer division drops the
                // remainder. If 95dp comes to 285px on a 1080px display, the side is 265px.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);
                tv_more = (TextView) view.findViewById(R.id.tv_more);
                tv_no_shop = (LinearLayout) view.findViewById(R.id.tv_no_shop);
                rv_grid_two = (RecyclerView) view.findViewById(R.id.rv_grid_two);
                iv_yx = (ImageView) view.findViewById(R.id.iv_yx);
            }
        }
    }

    /**
     * Removes the bean at pos, which must be in range, then rebinds every row so the tags and the
     * DeleteListener positions move down past the gap.
     */
    public void freshList(int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }

    //对删除按钮点击事件
    private class DeleteListener implements View.OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public DeleteListener(GoodsStreetBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Goes through the static FragmentGoodsSteet.instance, so that fragment must have been
            // created. The position sent is the one from the last bind of this row.
            FragmentGoodsSteet.instance.delete(bean.getId(), delposition);
        }

    }

    //单个参数分割字符串成数组
    public static String[] convertStrToArray(String str, String dot) {
        String[] strArray = null;
        strArray = str.split(dot); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

}
