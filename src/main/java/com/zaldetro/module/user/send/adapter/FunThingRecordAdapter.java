/*
 * Binds a feed of UserListBean posts, each row showing collapsible text, date parts, distance,
 * comment and like counts, and either a video cover, one large picture or a grid of pictures. In
 * onBindViewHolder the bean's comma-separated pics string picks the media layout: type "1" shows
 * the cover at index 1, one picture fills iv_img_two, exactly four use a two-column grid, and
 * other counts use a three-column grid. Taps on media open VideoPlay or EvaluateListPicView with
 * the bean. Delete and comment taps go to PublicNo.instance when it is not null. The fields
 * contextPics, listPic and imageAdapter are shared by all rows and overwritten on every bind.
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
import com.zaldetro.module.business.publicNo.PublicNo;
import com.zaldetro.module.user.common.EvaluateListPicView;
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
 * 爱好记录
 */
public class FunThingRecordAdapter extends RecyclerView.Adapter<FunThingRecordAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called, and row-body taps are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Holds the split picture paths of whichever row was bound last, not those of any fixed row.
     */
    private List<String> listPic = new ArrayList<>();//主图
    private List<UserListBean> list = new ArrayList<>();//文本列表
    private Context context;
    /**
     * Overwritten on each bind, so the cover click listener splits the pics string again instead
     * of reading this.
     */
    private String[] contextPics;
    private DisplayImageOptions options;
    /*多图*/
    private DetailActionAdapter imageAdapter;

    public FunThingRecordAdapter(List<UserListBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Built once and shared by every image load: memory and disk caching, EXIF orientation
        // applied, and a plain bitmap displayer.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }


    /**
     * 设置数据
     */
    public void setData(List<UserListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * 添加条目
     *
     * @param lst
     */
    public void addData(List<UserListBean> lst) {
        // Adds to the list held now, which is the caller's object since none is copied; freshList
        // and freshTwoList index into this same list.
        list.addAll(lst);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the Integer position written at the end of onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_fun_thing_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter itself is the click listener for every row body.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        final UserListBean bean = getItem(position);
        //只给本条目创建的多图适配器设置点击监听
        imageAdapter = null;

        // A shopId of "0" hides tv_hide and the comment area, and any other value shows them, so
        // only those rows can open the detail through CartListener. rl_online is hidden and
        // ll_bottom shown in both cases, and each branch sets all four because holders are reused.
        if (bean.getShopId().equals("0")) {//线上投稿
            holder.tv_hide.setVisibility(View.GONE);
            holder.rl_online.setVisibility(View.GONE);//店铺
            holder.rl_comment.setVisibility(View.GONE);//点赞  评论
            holder.ll_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.tv_hide.setVisibility(View.VISIBLE);
            holder.rl_online.setVisibility(View.GONE);
            holder.rl_comment.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.VISIBLE);
        }

        holder.tv.setFlag(false);
        holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        holder.tv_day.setText(bean.getDay());
        holder.tv_month.setText(bean.getMonth());
        holder.tv_time.setText(bean.getTime());
        // Joins Constants.CITY and Constants.COUNTY with the bean's distance after a fixed gap and
        // label; both constants are read at bind time.
        holder.tv_distance.setText(Constants.CITY + Constants.COUNTY + "      距离" + bean.getDistance());

        // A null or empty pics string takes the last else branch and hides every media view. A
        // string of only commas, such as ",,", splits to no entries, so a picture post reaches the
        // empty-list branch, and a type "1" post shows the default image.
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            contextPics = convertStrToArray(bean.getPics(), ",");//图片路径
            // Arrays.asList wraps contextPics in a fixed-size list backed by that array.
            listPic = Arrays.asList(contextPics);
            // For type "1", index 0 is the video and index 1 its cover; with fewer than two
            // entries the default picture is shown. Only the cover is drawn here.
            if ("1".equals(bean.getType())) {//视频
                imageAdapter = new DetailActionAdapter(listPic, context);//多图
                holder.rl_video.setVisibility(View.VISIBLE);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                if (listPic.size() < 2) {
                    holder.iv_img.setImageResource(R.drawable.default_img);
                } else if (!listPic.get(1).startsWith("http")) {
                    // A path not starting with "http" gets NetworkConstants.IMG_SERVE put in front
                    // of it; full URLs are loaded as they are.
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
                }
            } else {//图片
                // For pictures the video area is hidden and the count picks the layout: 1 path
                // shows iv_img_two, 4 paths give a 2 by 2 grid, and 2, 3, or 5 and more give three
                // columns.
                holder.rl_video.setVisibility(View.GONE);

                // listPic cannot be null here because Arrays.asList never returns null; size 0
                // comes from a pics string made only of commas.
                if (listPic != null && listPic.size() > 0) {
                    if (listPic.size() == 1) {//一张图片时
                        imageAdapter = new DetailActionAdapter(listPic, context);//多图
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        holder.iv_img_two.setVisibility(View.VISIBLE);
                        // The single picture follows the same prefix rule as the video cover.
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img_two, options);
                        }
                    } else if (listPic.size() == 4) {
                        imageAdapter = new DetailActionAdapter(listPic, context);//多图
                        // A new GridLayoutManager and adapter are set on every bind, replacing
                        // whatever a recycled holder kept from an earlier row.
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        // iv_img_station is shown only alongside the four-picture grid; its square
                        // size is fixed in the holder constructor.
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    } else {
                        imageAdapter = new DetailActionAdapter(listPic, context);//多图
                        // Two, three, or five and more paths all use three columns.
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }
                } else {
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            }
        } else {
            // With no pics at all, every media view, including the video area, is hidden.
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.GONE);
        }

        // The listener splits bean.getPics() again at tap time, since contextPics and listPic hold
        // whatever row was bound last. Index 0 goes out as the url, and index 1 as the image when
        // present, otherwise an empty string.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击视频封面图
                String[] contextPics = convertStrToArray(bean.getPics(), ",");//图片路径
                List<String> listpic = Arrays.asList(contextPics);

                Intent intent = new Intent(context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);//播放
                intent.putExtra("url", listpic.get(0));
                intent.putExtra("type", 2);
                intent.putExtra("image", listpic.size() > 1 ? listpic.get(1) : "");
                context.startActivity(intent);
            }
        });
        // Sends position 1, which matches the pos + 1 the grid sends for its first item.
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//大图
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundles = new Bundle();
                bundles.putSerializable("bean", bean);
                intent.putExtras(bundles);
                intent.putExtra("position", 1);
                intent.putExtra("type", 8);
                context.startActivity(intent);
            }
        });

        // Only the adapter created in this bind gets the listener because imageAdapter is set to
        // null at the top; rows without pictures skip this.
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new DetailActionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {//大图
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("bean", bean);
                    intent.putExtras(bundles);
                    // pos is the grid's zero-based index, so the first picture sends 1, as the
                    // single-picture tap does.
                    intent.putExtra("position", pos + 1);
                    intent.putExtra("type", 8);
                    context.startActivity(intent);
                }
            });
        }

        // The listener captures bean and position now; the full refresh in freshList rebinds rows
        // so later rows get their new positions.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));

        holder.tv_comment.setText(bean.getEvaNum());
        // String.valueOf keeps the count as text; an int passed straight to setText would be read
        // as a resource id.
        holder.tv_ok.setText(String.valueOf(bean.getSeeNum()));//点赞
        /**
         *点击评论进入详情
         * */
        holder.rl_comment.setOnClickListener(new CartListener(bean, position));
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public UserListBean getItem(int pos) {
        // Returns null for pos at or past the end rather than throwing.
        if (pos < list.size()) {
            return list.get(pos);
        }
        return null;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CollapsibleTextView tv;//内容
        public TextView tv_time;//时间
        public TextView tv_distance;//距离
        public TextView tv_delete;//删除
        public TextView tv_hide;//隐藏显示

        public ImageView iv_img;//图片
        public ImageView iv_img_station;//站位
        public ImageView iv_img_two;//单张图片
        public TextView tv_price;//价格
        public TextView tv_see_num;//分享

        private RelativeLayout rl_online;//进入到店铺
        private RelativeLayout rl_phone;//进入到电话簿
        private RelativeLayout rl_comment;
        private RelativeLayout rl_good;

        public TextView tv_comment;//评论总数
        public TextView tv_ok;

        private LinearLayout ll_bottom;//评论

        private RelativeLayout rl_video;

        private AutoFitTextView tv_month;//每月
        private AutoFitTextView tv_day;//每天
        RecyclerView rv_grid;//多图

        /**
         * onCreateViewHolder always passes true, so every field read in onBindViewHolder has been
         * looked up.
         */
        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if (bindViews) {
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);//多图

                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_see_num = (TextView) view.findViewById(R.id.tv_see_num);

                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_hide = (TextView) view.findViewById(R.id.tv_hide);

                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);

                // iv_img_station is made square with width (display width − 110 dp) / 3. On a
                // 1080-pixel display where 110 dp is 330 pixels, that gives 750 / 3 = 250 by 250.
                // It uses the outer adapter's context, which the constructor has already set.
                ViewGroup.LayoutParams lp = iv_img_station.getLayoutParams();

                lp.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 110)) / 3;
                lp.height = lp.width;

                iv_img_station.setLayoutParams(lp);

                ViewGroup.LayoutParams lp2 = iv_img.getLayoutParams();

                // The video cover keeps a 4:3 shape. The width is multiplied before dividing, so
                // 810 pixels wide gives 810 * 3 = 2430, divided by 4 = 607 high.
                lp2.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 90);
                lp2.height = lp2.width * 3 / 4;

                iv_img.setLayoutParams(lp2);

                rl_online = (RelativeLayout) view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout) view.findViewById(R.id.rl_good);
                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);

                tv_month = (AutoFitTextView) view.findViewById(R.id.tv_month);
                tv_day = (AutoFitTextView) view.findViewById(R.id.tv_day);
            }
        }
    }

    /**
     * dot is a regular expression, and trailing empty entries are dropped, so "a,b," gives two
     * entries.
     */
    public static String[] convertStrToArray(String str, String dot) {
        // Leading empty entries are kept, so ",a" gives an empty string followed by "a".
        return str.split(dot);
    }


    /**
     * 更新评论数
     */
    public void freshTwoList(int delposition, int num) {
        // delposition must be a current index or list.get throws IndexOutOfBoundsException; num is
        // stored as text through setEvaNum and shows in tv_comment on the next bind.
        list.get(delposition).setEvaNum(String.valueOf(num));
        notifyDataSetChanged();
    }


    /**
     * 投稿记录
     * 删除
     */
    private class DeleteListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public DeleteListener(UserListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Passes the id and the position captured at bind to PublicNo.instance.deleteTwo, when
            // that screen is open.
            if (PublicNo.instance != null) {
                PublicNo.instance.deleteTwo(bean.getId(), delposition);
            }
        }
    }

    /**
     * 投稿记录
     * 删除数据
     */
    public void freshList(int delposition) {
        // Removes by index and then refreshes fully, so DeleteListener and CartListener rebind
        // with the shifted positions. An out-of-range index throws IndexOutOfBoundsException to
        // the caller.
        list.remove(delposition);
        notifyDataSetChanged();
    }


    /**
     * 投稿记录
     * 点击评论进入详情
     */
    private class CartListener implements View.OnClickListener {
        private UserListBean bean;
        private int delposition;

        public CartListener(UserListBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Passes the bean and its bound position to PublicNo.instance.cartTwo, when that screen
            // is open.
            if (PublicNo.instance != null) {
                PublicNo.instance.cartTwo(bean, delposition);
            }
        }
    }
}
