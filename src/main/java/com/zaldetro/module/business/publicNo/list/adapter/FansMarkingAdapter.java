/*
 * Binds a list of GoodsStreetBean posts into six_public_no_item rows, each with text, time,
 * comment count, view count, an off-shelf marker and a media area picked from the bean's type and
 * its comma-separated pics string. A row click reaches the registered OnItemClickListener with the
 * position kept in the row's tag. Clicking the large image opens either VideoPlay or
 * EvaluateListPicView, and clicking a grid picture opens EvaluateListPicView at that picture. The
 * delete and write-comment buttons hand the bean and its bound position to FansMarketing.instance,
 * while freshList and freshTwoList change the held list and rebind every row.
 */
package com.zaldetro.module.business.publicNo.list.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.business.common.adapter.BusinessPicsAdapter;
import com.zaldetro.module.business.publicNo.FansMarketing;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 粉丝营销适配器
 */
public class FansMarkingAdapter extends RecyclerView.Adapter<FansMarkingAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, so addData, freshList and freshTwoList change the caller's list in place,
     * while setData swaps in a new one.
     */
    private List<GoodsStreetBean> list;
    private Context context;
    /**
     * Built once and shared by every image load: cached in memory and on disk, EXIF orientation
     * applied, plain bitmap display.
     */
    private DisplayImageOptions options;
    /**
     * Rebuilt on each bind and used only within that bind, to attach the picture click listener to
     * the grid made for the current row.
     */
    private BusinessPicsAdapter imageAdapter;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * contextPics and listPic are scratch values rewritten on every bind from the current bean's
     * pics, so they hold nothing about other rows.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    private UserPrivacy userPrivacy;

    public FansMarkingAdapter(List<GoodsStreetBean> list, Context context) {
        this.userPrivacy = new UserPrivacyModule(new Handler()).Load();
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
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so the held list must support addAll.
     */
    public void addData(List<GoodsStreetBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the position written at the end of onBindViewHolder, so the position is
            // the one from the row's latest bind.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.six_public_no_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // The adapter itself is the single click listener for every row, so a row is told apart
        // only by its tag.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final GoodsStreetBean bean = getItem(position);
        // Cleared first so that, when this bean has no pictures, the adapter left over from the
        // previous bind does not get this row's click listener.
        imageAdapter = null;
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        holder.tv_time.setText(bean.getTime());
        holder.tv_white.setText(bean.getEvaNum());
        holder.tv_ok.setText(String.valueOf(bean.getSeeNum()));
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // String.split drops trailing empty strings, so "a.mp4,c.jpg" gives ["a.mp4",
            // "c.jpg"], "a.jpg" gives one entry, and "," gives an empty array.
            contextPics = convertStrToArray(bean.getPics(), ",");
            // Arrays.asList gives a fixed-size list backed by contextPics, and BusinessPicsAdapter
            // receives that list.
            listPic = Arrays.asList(contextPics);
            // Video items expect "videoUrl,coverUrl". Index 1 is the cover; a value with no
            // comma shows the default image.
            if ("1".equals(bean.getType())) {//type==1视频
                // For video the adapter is built but never set on rv_grid, which stays hidden;
                // only iv_img shows the cover and iv_pause_or_open marks it as playable.
                imageAdapter = new BusinessPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.iv_pause_or_open.setVisibility(View.VISIBLE);
                if (listPic.size() < 2) {
                    // The pending load for this recycled ImageView is cancelled so an image still
                    // loading from an earlier row cannot replace the default picture.
                    ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
                    holder.iv_img.setImageResource(R.drawable.default_img);
                } else if (!listPic.get(1).startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
                }
            } else {
                holder.iv_pause_or_open.setVisibility(View.GONE);
                // A pics value made only of commas splits to an empty list, which lands in the
                // else branch and hides the grid.
                if (listPic != null && listPic.size() > 0) {
                    // A single picture goes into iv_img at full size, with no grid.
                    if (listPic.size() == 1) {
                        imageAdapter = new BusinessPicsAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img.setVisibility(View.VISIBLE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                        }
                    } else if (listPic.size() == 4) {
                        imageAdapter = new BusinessPicsAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    } else {
                        imageAdapter = new BusinessPicsAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }
                } else {
                    holder.rv_grid.setVisibility(View.GONE);
                }
            }
        } else {
            // Without pics every media view is hidden, so a recycled holder keeps none of the
            // previous row's media.
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_pause_or_open.setVisibility(View.GONE);
        }
        // Set on every bind whatever branch ran. The click splits bean.getPics() again instead of
        // reading listPic, because listPic is overwritten by later binds.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(bean.getType())) {
                    List<String> arrayList = Arrays.asList(convertStrToArray(bean.getPics(), ","));
                    Intent intent = new Intent(context, VideoPlay.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("webUrl", 2);
                    // The video URL is the first entry. The cover passed as "image" is the second,
                    // or "" when there is none, so "a.mp4" gives url "a.mp4" and image "".
                    intent.putExtra("url", arrayList.get(0));
                    intent.putExtra("type", 2);
                    intent.putExtra("image", arrayList.size() > 1 ? arrayList.get(1) : "");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    // The single picture opens the viewer at position 1. Grid clicks below pass
                    // index + 1, so the viewer's positions start at 1.
                    intent.putExtra("position", 1);
                    intent.putExtra("type", 6);
                    context.startActivity(intent);
                }
            }
        });
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new BusinessPicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("position", position + 1);
                    intent.putExtra("type", 6);
                    context.startActivity(intent);
                }
            });
        }
        // A new listener on each bind captures the bean and the position of that bind.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        // Reads the same item as bean; a status of "1" shows the off-shelf marker, and any other
        // value hides it again on a recycled holder.
        if ("1".equals(list.get(position).getStatus())) {
            holder.iv_yx.setVisibility(View.VISIBLE);
        } else {
            holder.iv_yx.setVisibility(View.GONE);
        }
        holder.rl_write.setOnClickListener(new CartListener(bean, position));
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for a position at or past the end; negative positions are not checked here and
     * reach list.get.
     */
    public GoodsStreetBean getItem(int itemPosition) {
        if (itemPosition < list.size()) {
            return list.get(itemPosition);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CollapsibleTextView tv;//内容
        RecyclerView rv_grid;
        public ImageView iv_img_station;//如果为四张图片，显示的大图片
        public ImageView iv_img;//单张图片或视频封面
        public TextView tv_delete;//删除
        public TextView tv_time;//时间
        public TextView tv_white;//评论数
        public TextView tv_ok;//浏览数
        public TextView tv_ask;
        public ImageView iv_yx;//已下架
        public TextView tv_a_text;
        public TextView tv_b_text;
        public TextView tv_c_text;
        public TextView tv_d_text;
        public ImageView iv_jian_a, iv_jian_b, iv_jian_c, iv_jian_d;
        private RelativeLayout rl_write;//写评论
        private RelativeLayout rl_click_ok;
        private RelativeLayout rl_video;//视频
        public ImageView iv_pause_or_open;//视频播放标识

        /**
         * With isItem false every view field stays null; onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams layoutParams1 = iv_img_station.getLayoutParams();
                // Square side = (display width − dip2px(context, 40)) / 3, so a 1080 width with
                // dip2px returning 120 gives (1080 − 120) / 3 = 320. This inner class reaches the
                // adapter's context field.
                layoutParams1.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 40)) / 3;
                layoutParams1.height = layoutParams1.width;
                iv_img_station.setLayoutParams(layoutParams1);
                tv_white = (TextView) view.findViewById(R.id.tv_white);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                rl_click_ok = (RelativeLayout) view.findViewById(R.id.rl_click_ok);
                iv_yx = (ImageView) view.findViewById(R.id.iv_yx);
                rl_write = (RelativeLayout) view.findViewById(R.id.rl_write);
                rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
                iv_pause_or_open = (ImageView) view.findViewById(R.id.iv_pause_or_open);
            }

        }
    }

    /**
     * cut string by the given separator regex
     */
    public static String[] convertStrToArray(String str, String sign) {
        // The separator is a regular expression, so characters such as "." or "|" must be escaped.
        // Trailing empty pieces are dropped, and a null str throws NullPointerException.
        return str.split(sign);
    }

    /**
     * 删除
     */
    private class DeleteListener implements View.OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public DeleteListener(GoodsStreetBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            // Passes the bean id together with the position captured when the row was last bound.
            FansMarketing.instance.delete(bean.getId(), delposition);
        }
    }

    /**
     * Removes by index and rebinds all rows, so every row's tag and captured listener positions
     * are written again for the shifted list.
     */
    public void freshList(int postion) {
        list.remove(postion);
        notifyDataSetChanged();
    }


    /**
     * Stores num as text in evaNum, so the rebind shows it in tv_white; the index must be inside
     * the list, or list.get throws.
     */
    public void freshTwoList(int postion, int num) {
        list.get(postion).setEvaNum(String.valueOf(num));
        notifyDataSetChanged();
    }

    /**
     * 写评论
     */
    private class CartListener implements View.OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public CartListener(GoodsStreetBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            // Unlike delete, this passes the whole bean along with the bound position.
            FansMarketing.instance.cart(bean, delposition);
        }
    }
}
