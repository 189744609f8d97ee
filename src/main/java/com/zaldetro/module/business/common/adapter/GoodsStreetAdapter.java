/*
 * Binds a list of GoodsStreetBean posts into goods_street_list_item rows. Each row shows text,
 * time, counts, a status mark and a picture area whose layout depends on the post type and on how
 * many comma-separated picture paths it has. Picture clicks open VideoPlay or EvaluateListPicView.
 * The delete and cart buttons forward the bean and its bind-time position to
 * FragmentGoodsSteet.instance. The fields contextPics, listPic and imageAdapter are overwritten on
 * each bind, so they describe only the row bound most recently. setData, addData, freshList and
 * freshTwoList change the backing list and then redraw every row with notifyDataSetChanged.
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
import com.zaldetro.module.business.second.list.FragmentGoodsSteet;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.zaldetro.module.user.stroll.activity.VideoPlay;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsStreetAdapter extends RecyclerView.Adapter<GoodsStreetAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Backing rows, held by reference and not copied, so addData and freshList change the caller's
     * list. That list must support addAll and remove; a fixed-size list from Arrays.asList would
     * throw UnsupportedOperationException.
     */
    private List<GoodsStreetBean> list;
    private Context context;
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Picture-grid adapter rebuilt inside onBindViewHolder; the grid click listener set later in
     * that bind is attached to whatever this field holds at that moment.
     */
    private ShopGoodsPicsAdapter imageAdapter;
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    private UserPrivacy userPrivacy;

    public GoodsStreetAdapter(List<GoodsStreetBean> list, Context context) {
        // new Handler() binds to the calling thread's Looper, so the adapter has to be constructed
        // on a thread that has one, such as the main thread.
        UserPrivacyModule privacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = privacyModule.Load();
        this.list = list;
        this.context = context;
        // One shared set of image options for every row: cache in memory and on disk, and apply
        // EXIF rotation when decoding.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<GoodsStreetBean> homeMineItemList) {
        this.list = homeMineItemList;
        notifyDataSetChanged();
    }

    public void addData(List<GoodsStreetBean> homeMineItemList) {
        this.list.addAll(homeMineItemList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_street_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // Whole-row clicks go through this adapter's onClick, so one listener object serves every
        // recycled row view.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        // RecyclerView binds only positions below getItemCount, so getItem returns a bean here
        // rather than its out-of-range null.
        final GoodsStreetBean bean = getItem(position);
        //文字内容加载
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        //时间
        holder.tv_time.setText(bean.getTime());
        //评论
        holder.tv_white.setText(bean.getEvaNum());
        //观看
        holder.tv_ok.setText(String.valueOf(bean.getSeeNum()));
        //图片切换
        contextPics = bean.getPics() != null ? convertStrToArray(bean.getPics(), ",") : new String[0];
        listPic = Arrays.asList(contextPics);
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // For type "1", iv_img shows the second entry with iv_pause_or_open on top. The click
            // handler below sends the first entry as the url to VideoPlay.
            if ("1".equals(bean.getType())) {
                imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.iv_pause_or_open.setVisibility(View.VISIBLE);
                // With fewer than two entries there is no second path, so a null URI is passed and
                // no picture is loaded for this row.
                if (listPic.size() < 2) {
                    ImageLoader.getInstance().displayImage(null, holder.iv_img, options);
                } else if (!listPic.get(1).startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
                }
            } else {
                // Other types pick the layout by count. One entry shows iv_img alone, exactly four
                // use a 2-column grid (2 by 2), and any other count uses 3 columns, so five
                // pictures fill rows of three and two.
                holder.iv_pause_or_open.setVisibility(View.GONE);
                // This can still be empty after the outer check: a pics string of "," splits into
                // zero entries, and then only the grid is hidden.
                if (listPic != null && listPic.size() > 0) {
                    if (listPic.size() == 1) {
                        imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img.setVisibility(View.VISIBLE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                        }
                    } else if (listPic.size() == 4) {
                        imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
                        // A new GridLayoutManager is set on each bind because a recycled holder
                        // may still carry a different column count.
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        // iv_img_station, sized in the holder to a third of the usable width, is
                        // made visible only alongside the four-picture grid.
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    } else {
                        imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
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
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_pause_or_open.setVisibility(View.GONE);
            // An adapter is built even with no pictures, so the listener registration further down
            // has an object to call.
            imageAdapter = new ShopGoodsPicsAdapter(listPic, context);
        }

        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pictures are split again from the bean at click time because by then the
                // listPic field holds whichever row was bound last.
                if ("1".equals(bean.getType())) {
                    String[] contextPicsChange = convertStrToArray(bean.getPics(), ",");
                    List<String> listPicTwo = Arrays.asList(contextPicsChange);
                    Intent intent = new Intent(context, VideoPlay.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("webUrl", 2);
                    intent.putExtra("url", listPicTwo.get(0));
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    // Opening from the single image sends position 1. Grid clicks send
                    // itemPosition + 1, so the viewer gets a 1-based index, e.g. the third cell
                    // (index 2) sends 3.
                    intent.putExtra("position", 1);
                    intent.putExtra("type", 6);
                    context.startActivity(intent);
                }
            }
        });
        // 图片点击事件
        imageAdapter.setOnItemClickListener(new ShopGoodsPicsAdapter.OnItemClickListener() {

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

        //删除
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        // iv_yx appears only when the status equals "1"; any other value, including null, hides
        // it.
        if ("1".equals(list.get(position).getStatus())) {
            holder.iv_yx.setVisibility(View.VISIBLE);
        } else {
            holder.iv_yx.setVisibility(View.GONE);
        }
        //加入购物车
        holder.rl_write.setOnClickListener(new CartListener(bean, position));
        // Stores the position that the adapter's row click handler reads back.
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Positions at or beyond the list size give null; a negative position still reaches List.get
     * and throws.
     */
    public GoodsStreetBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Finds and sizes the row's views once per created holder; isItem is true for every holder
     * built in onCreateViewHolder.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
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
        private RelativeLayout rl_video;
        public ImageView iv_pause_or_open;
        RecyclerView rv_grid;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                // Width is the display width minus 40dp, split in three, with the height set equal
                // to make a square. For example, 1080 px with 40dp at 120 px gives 960 / 3 = 320
                // px. The context is the outer adapter's field, which its constructor sets before
                // any holder exists.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 40)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);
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
     * Forwards the bean and its bind-time position to FragmentGoodsSteet.instance.good.
     */
    private class GoodListener implements View.OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public GoodListener(GoodsStreetBean bean, int position) {
            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            FragmentGoodsSteet.instance.good(bean, delposition);
        }
    }

    /**
     * Forwards the bean and its bind-time position to FragmentGoodsSteet.instance.cart.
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
            FragmentGoodsSteet.instance.cart(bean, delposition);
        }
    }

    private class DeleteListener implements View.OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public DeleteListener(GoodsStreetBean bean, int position) {

            this.bean = bean;
            this.delposition = position;
        }

        @Override
        public void onClick(View v) {
            FragmentGoodsSteet.instance.delete(bean.getId(), delposition);
        }
    }

    public void freshList(int position) {
        // Removes by index and then refreshes every row. This rebinds all positions, so the
        // positions captured by the delete and cart listeners match the shortened list. An index
        // outside the list throws IndexOutOfBoundsException.
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 分割字符串
     */
    public static String[] convertStrToArray(String str, String dot) {
        //按dot拆分字符串
        return str.split(dot); //返回数组
    }

    /**
     * 重新设置页面数据
     */
    public void freshTwoList(int position, int num) {
        // Stores the new comment count as text, e.g. 12 becomes "12". The full refresh then writes
        // it into that row's tv_white.
        list.get(position).setEvaNum(String.valueOf(num));
        notifyDataSetChanged();
    }
}
