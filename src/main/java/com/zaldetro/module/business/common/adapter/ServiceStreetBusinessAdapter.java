/*
 * Binds a shop's GoodsStreetBean posts: shop name, creation date, view count, avatar, collapsible
 * text, pictures and a status badge. Each bind splits the bean's comma-separated pics and picks a
 * layout by count, one image view for one, a two-column grid for four, a three-column grid
 * otherwise, with picture clicks opening EvaluateListPicView for the bean. Row clicks reach an
 * OnItemClickListener through the position in each row's tag, and delete clicks go to
 * FragmentServiceStreetBusiness.instance, after which freshList drops the row. contextPics,
 * listPic and imageAdapter are rewritten on every bind and only describe the last bound row.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.business.mall.FragmentServiceStreetBusiness;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.zaldetro.module.user.stroll.adapter.GoodsStreetPicsAdapter;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceStreetBusinessAdapter extends RecyclerView.Adapter<ServiceStreetBusinessAdapter.SimpleAdapterViewHolder> implements OnClickListener {

    private List<GoodsStreetBean> list;
    private DisplayImageOptions options;
    private UserPrivacy userPrivacy;
    private Context context;
    private String[] contextPics;
    /**
     * Replaced on every bind; each row's grid keeps the adapter set on it, not whatever this field
     * holds later.
     */
    private GoodsStreetPicsAdapter imageAdapter;
    private OnItemClickListener mOnItemClickListener = null;
    private List<String> listPic = new ArrayList<String>();

    public ServiceStreetBusinessAdapter(List<GoodsStreetBean> list, Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so the adapter must be
        // built on a thread that has one, such as the main thread.
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<GoodsStreetBean> list) {
        // Stores the caller's list itself, so addData and freshList later change that same list.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<GoodsStreetBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // v is a row root given this listener in onCreateViewHolder; its tag is the position
            // stored at the end of onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }

    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CollapsibleTextView tv;
        public TextView tv_time, tv_time_time, tv_distance, tv_delete;
        RecyclerView rv_grid;
        public ImageView iv_img, iv_yx;
        public CircleImageView civ_pic;
        public ImageView iv_img_station;

        /**
         * onCreateViewHolder passes true; with false every view field stays null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_time_time = (TextView) view.findViewById(R.id.tv_time_time);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams para;
                para = iv_img_station.getLayoutParams();
                // Square, a third of the screen width less 95dp: at 1080px and density 3, (1080 -
                // 285) / 3 = 265px. Only the four-picture branch shows it.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);

                iv_yx = (ImageView) view.findViewById(R.id.iv_yx);
            }
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the row takes the RecyclerView's layout params
        // without being added twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_street_business_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final GoodsStreetBean bean = getItem(position);
        holder.tv.setFlag(false);
        holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        holder.tv_time.setText(bean.getShopName());
        holder.tv_time_time.setText(bean.getCreateDate());
        holder.tv_distance.setText("浏览量 " + bean.getSeeNum());
        // A null or empty shop picture hides the avatar; a path without "http" is prefixed with
        // IMG_SERVE.
        if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
            holder.civ_pic.setVisibility(View.VISIBLE);
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.civ_pic, options);
            }
        } else {
            holder.civ_pic.setVisibility(View.GONE);
        }

        // split takes a regex, and a null pics string throws NullPointerException. "" yields one
        // empty entry and "," an empty array; both take the else branch below.
        contextPics = convertStrToArray(bean.getPics(), ",");
        listPic = Arrays.asList(contextPics);
        // Excludes the single empty entry. Example: "a.jpg,b.jpg,c.jpg,d.jpg" splits into four and
        // takes the two-column branch; two, three or five entries take the three-column grid.
        if (listPic != null && listPic.size() > 0 && !(listPic.size() == 1 && listPic.get(0).isEmpty())) {
            if (listPic.size() == 1) {
                // The adapter is built here and in the empty branch even though the grid stays
                // hidden, because the listener below is set on it for every row.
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
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                // Each bind sets a new GridLayoutManager and adapter on the row's grid, so a
                // recycled row does not keep the previous post's pictures.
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
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }

        holder.iv_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // The single image opens the viewer at position 1, matching the grid's
                // itemPosition + 1 below, so the viewer gets 1-based indexes.
                intent.putExtra("position", 1);
                intent.putExtra("type", 6);
                context.startActivity(intent);
            }
        });

        // Uses the imageAdapter assigned in the branches above.
        imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", itemPosition + 1);
                intent.putExtra("type", 6);
                context.startActivity(intent);
            }
        });

        // Captures the bind position; freshList's full refresh rebinds every row, so each gets a
        // new listener with its current position.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        // Status "1" shows the iv_yx badge; any other value, null included, hides it.
        if ("1".equals(list.get(position).getStatus())) {
            holder.iv_yx.setVisibility(View.VISIBLE);
        } else {
            holder.iv_yx.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);

    }

    private class DeleteListener implements OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public DeleteListener(GoodsStreetBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            // Relies on FragmentServiceStreetBusiness.instance being set when the click happens.
            FragmentServiceStreetBusiness.instance.delete(bean.getId(), delposition);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public GoodsStreetBean getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void freshList(int position) {
        list.remove(position);
        // A full refresh, not notifyItemRemoved, so rows after the removed one rebind and their
        // tags and delete listeners get the shifted positions.
        notifyDataSetChanged();
    }

    /**
     * 按指定字符分割字符串得到字符串数组
     */
    public static String[] convertStrToArray(String str, String dot) {
        // Trailing empty strings are dropped: "a,b," gives two entries, so a trailing comma does
        // not change the picture count.
        return str.split(dot);
    }
}
