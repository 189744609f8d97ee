/*
 * Shows GoodsStreetBean posts in a RecyclerView, each with collapsible text, a time, two counts, a
 * marker when the status is "1", and pictures taken from a comma-separated pics string.
 * onBindViewHolder chooses the picture layout from the count: one ImageView for a single picture,
 * a two-column grid for four, and a three-column grid for other counts. It shows no pictures when
 * the bean's type is "1" or the string is empty. The single image and the grid cells open
 * EvaluateListPicView with the bean and a 1-based picture index. Delete and rl_write clicks go
 * through private listeners to the static FragmentCityRecruitment.instance, and freshList and
 * freshTwoList let callers remove a post or update its evaluation count by position.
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
import com.zaldetro.module.business.recruit.list.FragmentCityRecruitment;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityRecruitmentAdapter extends RecyclerView.Adapter<CityRecruitmentAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    private List<GoodsStreetBean> list;
    private Context context;
    private DisplayImageOptions options;

    public CityRecruitmentAdapter(List<GoodsStreetBean> list, Context context) {
        // new Handler() binds to the calling thread's Looper, so the adapter must be constructed
        // on a thread that has one, such as the main thread.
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
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void addData(List<GoodsStreetBean> list) {
        // Appends in place, so the current list must be mutable.
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }
    private UserPrivacy userPrivacy;
    /**
     * Reads the Integer position tag set at the end of onBindViewHolder and forwards it only when
     * a listener is registered.
     */
    @Override
    public void onClick(View view) {
        //注意这里使用getTag方法获取position
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.city_recruitment_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        // The adapter itself handles whole-row clicks for every row.
        view.setOnClickListener(this);
        return viewHolder;
    }
    /**
     * These three fields are overwritten on every bind and hold only the row currently being
     * bound; the click listeners made during a bind capture the bean and the adapter created in
     * that same bind.
     */
    private String[] contextPics;
    private ShopGoodsPicsAdapter imageAdapter;
    private List<String> listPic = new ArrayList<>();
    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder viewHolder, int position) {
        final GoodsStreetBean bean = this.getItem(position);

        if (bean.getContent()!=null&&bean.getContent().length()>0) {
            viewHolder.tv.setVisibility(View.VISIBLE);
            // The flag is reset on each bind so a recycled CollapsibleTextView does not carry over
            // the state of the previous post.
            viewHolder.tv.setFlag(false);
            viewHolder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            viewHolder.tv.setVisibility(View.GONE);
        }
        viewHolder.tv_time.setText(bean.getTime());
        viewHolder.tv_white.setText(bean.getEvaNum());
        viewHolder.tv_ok.setText(String.valueOf(bean.getSeeNum()));

        //图片
        contextPics = bean.getPics() != null ? convertStrToArray(bean.getPics(), ",") : new String[0];
        // A null pics string gives an empty array, and "a.jpg,b.jpg" gives two entries.
        // Arrays.asList wraps the array as a fixed-size list.
        listPic = Arrays.asList(contextPics);
        // The length check matters because "".split(",") yields one empty entry, which would
        // otherwise count as one picture.
        if (bean.getPics() != null    && bean.getPics().length() > 0) {
            // Type "1" hides all three picture views but still creates an adapter, because the
            // click wiring below calls setOnItemClickListener on imageAdapter.
            if ("1".equals(bean.getType())) {//代表有网页
                imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
                viewHolder.rv_grid.setVisibility(View.GONE);
                viewHolder.iv_img_station.setVisibility(View.GONE);
                viewHolder.iv_img.setVisibility(View.GONE);
            } else {//代表无网页  需要取出list  进行判断 方式
                if (listPic != null && listPic.size() > 0) {//判断是否有图片
                    // A single picture goes straight into iv_img. Relative paths get IMG_SERVE
                    // prefixed and "http" values are used as they are.
                    if (listPic.size() == 1) {//有一张图
                        imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
                        viewHolder.rv_grid.setVisibility(View.GONE);
                        viewHolder.iv_img.setVisibility(View.VISIBLE);
                        viewHolder.iv_img_station.setVisibility(View.GONE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), viewHolder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), viewHolder.iv_img, options);
                        }
                    } else {
                        // Four pictures form a 2×2 grid, and iv_img_station is also shown, at the
                        // square size set in the holder.
                        if (listPic.size() == 4) {//有4张图
                            imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
                            // A new layout manager is set on each bind, because a recycled grid
                            // may have been laid out with a different column count.
                            viewHolder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                            viewHolder.rv_grid.setAdapter(imageAdapter);
                            viewHolder.rv_grid.setVisibility(View.VISIBLE);
                            viewHolder.iv_img.setVisibility(View.GONE);
                            viewHolder.iv_img_station.setVisibility(View.VISIBLE);
                        } else {//不是一张  也不是4张展示方式
                            imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
                            viewHolder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                            viewHolder.rv_grid.setAdapter(imageAdapter);
                            viewHolder.rv_grid.setVisibility(View.VISIBLE);
                            viewHolder.iv_img.setVisibility(View.GONE);
                            viewHolder.iv_img_station.setVisibility(View.GONE);
                        }
                    }

                } else {//无图  不展开
                    // Reached when the pics string holds only separators, for example ",", which
                    // splits into an empty array; only the grid is hidden in that case.
                    viewHolder.rv_grid.setVisibility(View.GONE);
                }

            }
        } else {//无图  不展开
            viewHolder.rv_grid.setVisibility(View.GONE);
            viewHolder.iv_img_station.setVisibility(View.GONE);
            viewHolder.iv_img.setVisibility(View.GONE);
            // Even with no pictures an adapter is created over the empty list, so the listener
            // setup below has an object to work on.
            imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
        }
        // The single image opens the viewer at index 1; the index is 1-based, to match the grid
        // cells below.
        viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 6);
                context.startActivity(intent);
            }
        });
        imageAdapter.setOnItemClickListener(new ShopGoodsPicsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // Grid cell 0 maps to index 1, so the grid and the single image share the same
                // numbering.
                intent.putExtra("position", itemPosition + 1);
                intent.putExtra("type", 6);
                context.startActivity(intent);
            }
        });
        // Captures the bind-time position that FragmentCityRecruitment.delete receives.
        viewHolder.tv_delete.setOnClickListener(new DeleteListener(bean,position));
        // Status "1" shows the iv_yx marker; any other value, including null, hides it.
        if("1".equals(list.get(position).getStatus())){
            viewHolder.iv_yx.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_yx.setVisibility(View.GONE);
        }

        // rl_write clicks reach FragmentCityRecruitment.cart with the bean and its bind-time
        // position.
        viewHolder.rl_write.setOnClickListener(new CartListener(bean,position));
        viewHolder.itemView.setTag(position);
    }

    /**
     * 获取数据数量
     */
    @Override
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * 根据位置获取数据
     *
     * @param position 数据位置
     * @return 数据列表
     */
    public GoodsStreetBean getItem(int position) {
        // Positions at or past the end return null.
        return position < this.list.size() ? this.list.get(position) : null;
    }

    /**
     * 设置监听方法
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * An out-of-range position throws. The full redraw rebinds all rows, so the positions captured
     * in their listeners shift along with the removal.
     */
    public void freshList(int position) {
        list.remove(position);
        CityRecruitmentAdapter.this.notifyDataSetChanged();
    }

    /**
     * 将逗号隔开的字符串转换为数组
     * */
    public static String[] convertStrToArray(String str,String dot) {
        // The separator is a regular expression: "," works as is, but "." would match every
        // character and return an empty array.
        return str.split(dot);
    }
    public void freshTwoList(int position,int num) {
        // For example, num 5 stores "5", which the next bind shows in tv_white; the position must
        // exist or get throws.
        list.get(position).setEvaNum(String.valueOf(num));
        CityRecruitmentAdapter.this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_grid;
        public CollapsibleTextView tv;
        public ImageView iv_img;

        public TextView tv_time;
        public TextView tv_delete;
        public ImageView iv_img_station;

        public TextView tv_white;
        public TextView tv_ok;
        private RelativeLayout rl_click_ok;

        public ImageView iv_yx;

        private RelativeLayout rl_write;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {
                this.rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                this.tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                this.iv_img = (ImageView) view.findViewById(R.id.iv_img);

                this.tv_time = (TextView) view.findViewById(R.id.tv_time);
                this.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                this.iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                // iv_img_station is made square with side (display width − DipToPx.dip2px(context,
                // 40)) / 3; a width of 1080 with 120 subtracted gives 320. Here context is the
                // enclosing adapter's field, which was set in the constructor before any holder is
                // created.
                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 40)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);
                this.tv_white = (TextView) view.findViewById(R.id.tv_white);
                this.tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                rl_click_ok = (RelativeLayout) view.findViewById(R.id.rl_click_ok);

                this.iv_yx = (ImageView) view.findViewById(R.id.iv_yx);

                rl_write=(RelativeLayout)view.findViewById(R.id.rl_write);
            }
        }
    }


    /**
     * 删除
     */
    private class DeleteListener implements View.OnClickListener {

        /**
         * Bean and position are fixed when the row is bound; a click passes the bean's id and that
         * position to delete.
         */
        private GoodsStreetBean bean;
        private int delposition;
        public DeleteListener(GoodsStreetBean bean,int position) {
            this.bean = bean;
            this.delposition=position;
        }

        @Override
        public void onClick(View v) {
            FragmentCityRecruitment.instance.delete(bean.getId(),delposition);
        }
    }

    /**
     * 点赞
     */
    private class GoodListener implements View.OnClickListener {

        /**
         * Passes the whole bean and its bind-time position to FragmentCityRecruitment.good.
         */
        private GoodsStreetBean bean;
        private int delposition;
        public GoodListener(GoodsStreetBean bean,int position) {
            this.bean = bean;
            this.delposition=position;
        }

        @Override
        public void onClick(View v) {
            FragmentCityRecruitment.instance.good(bean,delposition);
        }
    }
    /**
     * 加入购物车
     */
    private class CartListener implements View.OnClickListener {

        /**
         * Passes the whole bean and its bind-time position to FragmentCityRecruitment.cart.
         */
        private GoodsStreetBean bean;
        private int delposition;
        public CartListener(GoodsStreetBean bean,int position) {
            this.bean = bean;
            this.delposition=position;
        }

        @Override
        public void onClick(View v) {
            FragmentCityRecruitment.instance.cart(bean,delposition);
        }
    }


}
