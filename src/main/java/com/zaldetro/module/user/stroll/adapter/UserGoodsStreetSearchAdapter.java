/*
 * Binds a list of ThirdBean search results into RecyclerView rows showing the shop name and
 * picture, address, collapsible content, view and comment counts, and the item's media. Each bind
 * splits the bean's comma-separated pics string and picks one of five media layouts: a video
 * cover, one large image, a two-column grid for exactly four images, a three-column grid for other
 * counts, or nothing. A tap on the row goes to the adapter's own listener, using the position
 * stored as the row's tag. Button taps go to the static ShopStreetSearch.instance with the bean
 * and bound position, and image taps start VideoPlay or EvaluateListPicView. listPic, contextPics
 * and imageAdapter are overwritten on every bind, so they hold only the last bound row's values.
 */
package com.zaldetro.module.user.stroll.adapter;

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
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.zaldetro.module.user.stroll.search.ShopStreetSearch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserGoodsStreetSearchAdapter extends RecyclerView.Adapter<UserGoodsStreetSearchAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private List<ThirdBean> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Reassigned on each bind, either to a fixed-size view over the split pics array or to a new
     * empty list.
     */
    private List<String> listPic = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Holds the grid adapter made by the most recent bind, or null when that row had no pictures.
     * Only the four-image branch and the branch for other counts of two or more attach it to the
     * row's grid.
     */
    private GoodsStreetPicsAdapter imageAdapter;
    private String[] contextPics;

    public UserGoodsStreetSearchAdapter(List<ThirdBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Empty URIs and failed loads both fall back to the loading placeholder drawable.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<ThirdBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Appends to the list last given to the constructor or setData, so that list must support
     * addAll. All rows are then rebound.
     */
    public void addData(List<ThirdBean> listItems) {
        this.list.addAll(listItems);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The view's tag holds the position set at the end of onBindViewHolder. If no listener is
        // registered, the tap does nothing.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.user_goods_street_list_serach_item, parent, false);
        SimpleAdapterViewHolder simpleAdapterViewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return simpleAdapterViewHolder;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        // getItem returns null only past the end of the list, and RecyclerView asks only for
        // positions below getItemCount.
        final ThirdBean bean = getItem(position);
        // equals is called on getTypeId()'s result, so it must not be null. Type "1" hides the
        // hide button and the cart area and shows the address alone. Any other type shows both and
        // adds a label and the distance after the address.
        if(bean.getTypeId().equals("1")){
            holder.tv_hide.setVisibility(View.GONE);
            holder.rl_comment.setVisibility(View.GONE);
            holder.tv_distance.setText(bean.getAddress());
        }else {
            holder.tv_hide.setVisibility(View.VISIBLE);
            holder.rl_comment.setVisibility(View.VISIBLE);
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(bean.getAddress()+"      距离"+bean.getDistance());
        }

        holder.tv.setFlag(false);
        holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        holder.tv_time.setText(bean.getShopName());
        holder.tv_see_num.setText("浏览量 " + bean.getSeeNum());
        // A relative shop picture path gets NetworkConstants.IMG_SERVE in front, and a full http
        // URL loads as is. A null or empty value cancels any load still pending on the recycled
        // view, then shows the default image.
        if (bean.getShopPic() != null && bean.getShopPic().length() > 0) {
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(),  holder.civ_pic, options);
            }
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }
        // A value such as "a.jpg,b.jpg" becomes a two-entry list, and null or empty gives an empty
        // list, so listPic is never null after this step.
        if(bean.getPics()!=null&&bean.getPics().length()>0){
            contextPics=convertStrToArray(bean.getPics(),",");
            listPic= Arrays.asList(contextPics);
        }else{
            listPic=new ArrayList<>();
        }

        // Type "1" is the video layout. Entry 0 is the video url and entry 1 the cover image; with
        // fewer than two entries the cover is hidden. The cover goes into iv_img and the grid stays
        // hidden.
        if("1".equals(bean.getType())){
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rl_video.setVisibility(View.VISIBLE);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_img_two.setVisibility(View.GONE);
            if (listPic.size() > 1 && listPic.get(1) != null && listPic.get(1).trim().length() > 0) {
                if (!listPic.get(1).startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
                }
            } else {
                holder.iv_img.setVisibility(View.GONE);
            }
        }else{
            // Outside the video layout, the number of pictures chooses the layout.
            holder.rl_video.setVisibility(View.GONE);
            if (listPic!=null&&listPic.size() > 0) {
                // A single picture goes into the large view iv_img_two, and a blank entry hides
                // that view instead.
                if (listPic.size() == 1) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.VISIBLE);
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0),  holder.iv_img_two, options);
                        }
                    } else {
                        holder.iv_img_two.setVisibility(View.GONE);
                    }
                } else if (listPic.size() == 4) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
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
                // With the adapter null, the grid click wiring below is skipped for this row.
                imageAdapter = null;
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        }

        // 视频
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits pics again at tap time and reads entries 0 and 1 as the video URL and the
                // cover. The pics string must therefore hold at least two entries whenever this
                // view is tapped.
                List<String> list= Arrays.asList(UserGoodsStreetSearchAdapter.convertStrToArray(bean.getPics(),","));
                Intent intend = new Intent(context, VideoPlay.class);
                intend.putExtra("title", "详情");
                intend.putExtra("webUrl", 2);
                intend.putExtra("url", list.get(0));
                intend.putExtra("type", 2);
                intend.putExtra("image", list.get(1));
                context.startActivity(intend);
            }
        });

        // 单图点击
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picture viewer with the whole bean and position 1, the same value the
                // grid sends for its first cell.
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });

        //图标点击
         if(imageAdapter!=null){
          // Grid positions start at zero but the viewer gets position + 1, so tapping the third
          // cell (position 2) sends 3.
          imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", position+1);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });
         }


        // Empty handlers still make these views clickable. Taps on the title area and on the
        // content text stop here and do not reach the row's own click listener.
        holder.ll_top_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // evaNum is held as a string, and freshTwoList updates it and rebinds, so this line shows
        // the new count.
        holder.tv_comment.setText(bean.getEvaNum());
        holder.tv_ok.setText(String.valueOf(bean.getSeeNum()));
        //在线购买监听
        holder.rl_online.setOnClickListener(new OnlineListener(bean, position));
        //拔打店铺电话
        holder.rl_phone.setOnClickListener(new PhoneListener(bean, position));
        //进入店铺
        holder.civ_pic.setOnClickListener(new PicClickListener(bean, position));
        //添加购物车
        holder.rl_comment.setOnClickListener(new CartListener(bean, position));
        //隐藏
        holder.tv_hide.setOnClickListener(new DelListener(bean, position));
        // Set on every bind, because the adapter's onClick reads it back as the position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ThirdBean getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_img,iv_img_two;
        public TextView tv_price, tv_time, tv_distance, tv_see_num, tv_delete,tv_hide;
        public CircleImageView civ_pic;
        public CollapsibleTextView tv;
        public ImageView iv_img_station;
        RecyclerView rv_grid;
        private RelativeLayout rl_online, rl_phone, rl_comment, rl_good,rl_video;
        private LinearLayout ll_bottom,ll_top_title;
        public TextView tv_comment, tv_ok;

        /**
         * Views are looked up only when isViewBind is true, which onCreateViewHolder always
         * passes.
         */
        public SimpleAdapterViewHolder(View view, boolean isViewBind) {
            super(view);
            if (isViewBind) {
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                rv_grid=(RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_see_num = (TextView) view.findViewById(R.id.tv_see_num);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_hide=(TextView) view.findViewById(R.id.tv_hide);
                civ_pic = (CircleImageView) view.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams params = iv_img_station.getLayoutParams();
                // iv_img_station is a square a third of the display width after subtracting
                // DipToPx.dip2px(context, 95). With a 1080-pixel display and 285 for that value,
                // each side is (1080 - 285) / 3 = 265 pixels.
                params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                params.height = params.width;
                iv_img_station.setLayoutParams(params);
                rl_online=(RelativeLayout)view.findViewById(R.id.rl_online);
                rl_phone=(RelativeLayout)view.findViewById(R.id.rl_phone);
                rl_comment=(RelativeLayout)view.findViewById(R.id.rl_comment);
                rl_good=(RelativeLayout)view.findViewById(R.id.rl_good);
                tv_comment=(TextView)view.findViewById(R.id.tv_comment);
                tv_ok=(TextView)view.findViewById(R.id.tv_ok);
                ll_bottom=(LinearLayout)view.findViewById(R.id.ll_bottom);
                rl_video=(RelativeLayout)view.findViewById(R.id.rl_video);
                ll_top_title=(LinearLayout)view.findViewById(R.id.ll_top_title);
            }
        }
    }

    // 在线购买
    private class OnlineListener implements View.OnClickListener {

        /**
         * Each listener keeps the bean and the position from the bind that made it. Every bind
         * makes new listeners, so a recycled row gets its current bean.
         */
        private ThirdBean bean;
        private int delposition;

        public OnlineListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;

        }

        @Override
        public void onClick(View v) {
            // ShopStreetSearch.instance is read at tap time, and the tap is ignored while it is
            // null.
            if (ShopStreetSearch.instance != null) {
                ShopStreetSearch.instance.online(bean, delposition);
            }
        }
    }

    // 拨打电话
    private class PhoneListener implements View.OnClickListener {

        private ThirdBean bean;
        private int delposition;

        public PhoneListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;

        }

        @Override
        public void onClick(View v) {
            // Same rule as the other listeners: the call happens only if a ShopStreetSearch
            // instance exists when the button is tapped.
            if (ShopStreetSearch.instance != null) {
                ShopStreetSearch.instance.phone(bean, delposition);
            }
        }
    }


    // 进入店铺
    private class PicClickListener implements View.OnClickListener {

        private ThirdBean bean;
        private int delposition;

        public PicClickListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;

        }

        @Override
        public void onClick(View v) {
            if (ShopStreetSearch.instance != null) {
                // Passes the position captured at bind time, which matches the row only until the
                // list changes without a rebind.
                ShopStreetSearch.instance.picClick(bean, delposition);
            }
        }
    }

    // 添加购物车
    private class CartListener implements View.OnClickListener {

        private ThirdBean bean;
        private int delposition;

        public CartListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;

        }

        @Override
        public void onClick(View v) {
            if (ShopStreetSearch.instance != null) {
                ShopStreetSearch.instance.cart(bean, delposition);
            }
        }
    }


    // 删除
    private class DelListener implements View.OnClickListener {

        private ThirdBean bean;
        private int delposition;

        public DelListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;

        }

        @Override
        public void onClick(View v) {
            if (ShopStreetSearch.instance != null) {
                // The position sent here is the one freshList needs to remove the same row from
                // this adapter's list.
                ShopStreetSearch.instance.del(bean, delposition);
            }
        }
    }


    // 好评
    private class GoodListener implements View.OnClickListener {

        private ThirdBean bean;
        private int delposition;

        public GoodListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;

        }

        @Override
        public void onClick(View v) {
            if (ShopStreetSearch.instance != null) {
                ShopStreetSearch.instance.good(bean, delposition);
            }
        }
    }

    // 移除指定位置的条目并刷新
    public void freshList(final int position) {
        // position must be within the list, or remove throws. The full notifyDataSetChanged
        // rebinds every row, so the tags and captured positions move to match the shorter list.
        list.remove(position);
        notifyDataSetChanged();
    }


    public static String[] convertStrToArray(String str,String dot) {
        // String.split treats dot as a regular expression and drops trailing empty strings. So
        // "a.jpg,b.jpg," gives two entries, a leading comma gives an empty first entry, and a null
        // str throws.
        return str.split(dot);
    }

    public void freshTwoList(final int position, int evaNum) {
        // Stores the new count as a string, which tv_comment shows after the rebind this triggers.
        // position must be in range.
        list.get(position).setEvaNum(String.valueOf(evaNum));
        notifyDataSetChanged();
    }


}
