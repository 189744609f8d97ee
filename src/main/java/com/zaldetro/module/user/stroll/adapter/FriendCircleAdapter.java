/*
 * Turns a list of ThirdBean posts into feed rows, each showing the shop name and avatar, text,
 * address and distance, view and comment counts, and one of several media layouts chosen from the
 * comma-separated pics string. onBindViewHolder sets the visibility of every conditional view on
 * each bind because holders are recycled and would otherwise keep a previous row's state. It then
 * wires click listeners that capture the bean and its position and forward to the static
 * FriendCircle.instance, or start EvaluateListPicView or VideoPlay. The listPic, contextPics and
 * imageAdapter fields are scratch state overwritten by every bind. setData, addData, freshList,
 * freshTwoList and removeItem change the backing list and call notifyDataSetChanged, so visible
 * rows and the positions captured in their listeners are rebound.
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
import com.zaldetro.module.user.stroll.friendCircle.FriendCircle;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter itself is the single View.OnClickListener on every row's root view; the row is
 * identified by the Integer tag written at the end of onBindViewHolder.
 */
public class FriendCircleAdapter extends RecyclerView.Adapter<FriendCircleAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Held by reference, not copied. addData, freshList and removeItem change it in place, so it
     * must be a mutable list.
     */
    private List<ThirdBean> list;
    private FriendCircleAdapter.OnItemClickListener mOnItemClickListener = null;
    /**
     * Reassigned on every bind, so at any moment it holds the pictures of whichever row was bound
     * last, not of a particular row.
     */
    private List<String> listPic = new ArrayList<String>();
    private String[] contextPics;
    private Context context;
    /**
     * Reset to null at the start of each bind and rebuilt for the row being bound.
     */
    private GoodsStreetPicsAdapter imageAdapter;
    private DisplayImageOptions options;

    public FriendCircleAdapter(List<ThirdBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Empty URIs and failed loads both fall back to onloading_img, and loaded bitmaps are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 设置数据
     */
    public void setData(List<ThirdBean> list) {
        // Replaces the reference, so later addData, freshList and removeItem calls change the
        // caller's list object.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ThirdBean> list) {
        // Appends to the current list in place. A list from Arrays.asList, or any other fixed-size
        // list, throws UnsupportedOperationException here.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position from the row's last bind. With no listener set, a row click does
        // nothing.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_goods_street_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One listener serves every row; onClick tells rows apart by the position tag rather than
        // by per-holder state.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder h, final int position) {
        final ThirdBean bean = getItem(position);
        // ll_top is hidden on every bind and never shown again by this adapter.
        h.ll_top.setVisibility(View.GONE);
        //  新消息提示只在第一项显示
        if (position == 0) {
            // The count string must be a decimal integer for parseInt. For example, "3" shows the
            // banner with "3条新消息", while "0" hides it.
            int listNum = Integer.parseInt(App.getInstance().getMesNumFriend());
            if (listNum > 0) {
                h.ll_message.setVisibility(View.VISIBLE);
                h.tv_message.setText(App.getInstance().getMesNumFriend() + "条新消息");
            } else {
                h.ll_message.setVisibility(View.GONE);
            }
        } else {
            h.ll_message.setVisibility(View.GONE);
        }
        // isMy must parse as an integer. Only the value 1 shows the delete button and always hides
        // iv_hide; any other value hides delete and shows iv_hide only when typeId is not "1".
        if (Integer.parseInt(bean.getIsMy()) == 1) {
            h.tv_delete.setVisibility(View.VISIBLE);
            h.iv_hide.setVisibility(View.GONE);
            // typeId "1" hides the distance and otherwise shows "距离" plus the distance. equals is
            // called on typeId, so it must be non-null.
            if (bean.getTypeId().equals("1")) {
                h.tv_address.setText(bean.getAddress());
                h.tv_distance.setVisibility(View.GONE);
            } else {
                h.tv_distance.setVisibility(View.VISIBLE);
                h.tv_address.setText(bean.getAddress());
                h.tv_distance.setText("距离" + bean.getDistance());
            }
        } else {
            h.tv_delete.setVisibility(View.GONE);
            if (bean.getTypeId().equals("1")) {
                h.iv_hide.setVisibility(View.GONE);
                h.tv_address.setText(bean.getAddress());
                h.tv_distance.setVisibility(View.GONE);
            } else {
                h.iv_hide.setVisibility(View.VISIBLE);
                h.tv_distance.setVisibility(View.VISIBLE);
                h.tv_address.setText(bean.getAddress());
                h.tv_distance.setText("距离" + bean.getDistance());
            }
        }

        //  内容
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            // Only non-empty content is shown; null or "" hides the text view.
            h.tv.setVisibility(View.VISIBLE);
            h.tv.setFlag(false);
            h.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            h.tv.setVisibility(View.GONE);
        }

        //  店名
        h.tv_time.setText(bean.getShopName());
        //  浏览量
        h.tv_see_num.setText("浏览量 " + bean.getSeeNum());

        // Trimming means a whitespace-only avatar path hides the avatar instead of loading an
        // empty URL.
        if (bean.getShopPic() != null && bean.getShopPic().trim().length() > 0) {
            h.civ_pic.setVisibility(View.VISIBLE);
            // Paths not starting with "http" are treated as relative and prefixed with
            // NetworkConstants.IMG_SERVE; for example "a.jpg" loads IMG_SERVE + "a.jpg". "https"
            // URLs also match and are used as given.
            if (!bean.getShopPic().startsWith("http")) {   //头像
                ImageLoader.getInstance()
                        .displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), h.civ_pic, options);
            } else {
                ImageLoader.getInstance()
                        .displayImage(bean.getShopPic(), h.civ_pic, options);
            }
        } else {
            h.civ_pic.setVisibility(View.GONE);
        }

        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // "a.jpg,b.jpg,c.jpg" becomes a three-element fixed-size list, which picks the
            // three-column grid below.
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
        } else {
            listPic = new ArrayList<String>();
        }

        // Cleared so the click hookup further down never reuses an adapter built for a previously
        // bound row.
        imageAdapter = null;
        // "1".equals(...) tolerates a null type, which then takes the picture branch.
        if ("1".equals(bean.getType())) {  //视频
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            h.rv_grid.setVisibility(View.GONE);
            h.iv_img_station.setVisibility(View.GONE);
            h.iv_img.setVisibility(View.GONE);
            h.rl_video.setVisibility(View.VISIBLE);
            // For type "1" index 1 of the pics string is the cover shown here and index 0 is the
            // video URL passed to VideoPlay below; with fewer than two entries the default picture
            // is shown.
            if (listPic.size() < 2) {
                // Cancelling the pending load stops an image requested for an earlier row in this
                // recycled view from later replacing the default picture.
                ImageLoader.getInstance().cancelDisplayTask(h.iv_img_two);
                h.iv_img_two.setImageResource(R.drawable.default_img);
            } else if (!listPic.get(1).startsWith("http")) {   //封面
                ImageLoader.getInstance()
                        .displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), h.iv_img_two, options);
            } else {
                ImageLoader.getInstance()
                        .displayImage(listPic.get(1), h.iv_img_two, options);
            }
        } else {
            // The layout depends on the picture count: 1 uses the single ImageView, 4 uses a
            // 2-column grid, and any other count uses a 3-column grid.
            if (listPic != null && listPic.size() > 0) {
                if (listPic.size() == 1) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    h.rv_grid.setVisibility(View.GONE);
                    h.iv_img_station.setVisibility(View.GONE);
                    // A blank single entry, for example from pics " ", hides the image instead of
                    // requesting an empty path.
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        h.iv_img.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance()
                                    .displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), h.iv_img, options);
                        } else {
                            ImageLoader.getInstance()
                                    .displayImage(listPic.get(0), h.iv_img, options);
                        }
                    } else {
                        h.iv_img.setVisibility(View.GONE);
                    }
                    h.rl_video.setVisibility(View.GONE);
                } else if (listPic.size() == 4) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    // Only the four-picture layout also shows iv_img_station, the square view
                    // sized in the holder constructor.
                    h.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                    h.rv_grid.setAdapter(imageAdapter);
                    h.rv_grid.setVisibility(View.VISIBLE);
                    h.iv_img.setVisibility(View.GONE);
                    h.rl_video.setVisibility(View.GONE);
                    h.iv_img_station.setVisibility(View.VISIBLE);
                } else {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    // Covers counts such as 2, 3, 5 and more; for example, 5 pictures lay out as a
                    // row of 3 and a row of 2.
                    h.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                    h.rv_grid.setAdapter(imageAdapter);
                    h.rv_grid.setVisibility(View.VISIBLE);
                    h.iv_img.setVisibility(View.GONE);
                    h.rl_video.setVisibility(View.GONE);
                    h.iv_img_station.setVisibility(View.GONE);
                }
            } else {
                // Reached when the pics string is null or empty, so no media view is left visible
                // from an earlier row.
                h.rv_grid.setVisibility(View.GONE);
                h.iv_img.setVisibility(View.GONE);
                h.rl_video.setVisibility(View.GONE);
                h.iv_img_station.setVisibility(View.GONE);
            }
        }

        //  查看大图
        h.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single picture opens the viewer at position 1, matching the 1-based position
                // that the grid click passes.
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });
        h.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-splits the captured bean's pics instead of reading listPic, because that
                // field holds whichever row was bound last by the time of the click.
                List<String> mPicList = Arrays.asList(convertStrToArray(bean.getPics(), ","));
                Intent intent = new Intent(context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", mPicList.get(0));
                intent.putExtra("type", 2);
                // With only one entry the cover extra is an empty string, and index 0 is still
                // sent as the video URL.
                intent.putExtra("image", mPicList.size() > 1 ? mPicList.get(1) : "");
                context.startActivity(intent);
            }
        });
        // imageAdapter stays null only for a non-video row with no pictures; every other path
        // built one above.
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int p) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    // Grid indexes start at 0, so adding 1 gives the viewer a 1-based position;
                    // the first picture opens as 1.
                    intent.putExtra("position", p + 1);
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            });
        }
        //  评论数量
        h.tv_comment.setText(bean.getEvaNum());
        //  浏览量
        h.tv_ok.setText(bean.getSeeNum());
        //  点击查看
        h.rl_online.setOnClickListener(new OnlineListener(bean, position));
        //  点击头像
        h.civ_pic.setOnClickListener(new PicClickListener(bean, position));
        //  点击评论
        h.rl_comment.setOnClickListener(new CartListener(bean, position));
        //  点击不感兴趣
        h.iv_hide.setOnClickListener(new DelListener(bean, position));
        // The tap is forwarded to FriendCircle.instance.message with this row's bean and position.
        h.tv_message.setOnClickListener(new NewMessageListener(bean, position));
        h.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        //  分享
        h.rl_phone.setOnClickListener(new ShareListener(bean.getContent(), bean));
        // Written last. The tag is the position read by onClick when the row's root view is
        // tapped.
        h.itemView.setTag(position);
    }

    /**
     * Captures the content text and the bean at bind time and hands both to
     * FriendCircle.instance.shareCircle when tapped.
     */
    private class ShareListener implements View.OnClickListener {
        private String ms = "";
        private ThirdBean productsBean;

        public ShareListener(String s, ThirdBean bean) {
            ms = s;
            productsBean = bean;
        }
        @Override
        public void onClick(View v) {
            FriendCircle.instance.shareCircle(ms, productsBean);
        }
    }

    private class PhoneListener implements View.OnClickListener {
        private int delposition;
        private ThirdBean bean;

        public PhoneListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            FriendCircle.instance.phone(bean, delposition);
        }
    }

    private class GoodListener implements View.OnClickListener {
        private int delposition;
        private ThirdBean bean;

        public GoodListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            FriendCircle.instance.good(bean, delposition);
        }
    }

    /**
     * Like the listeners below, it stores the bean and the position from bind time. The
     * notifyDataSetChanged calls in the list-changing methods rebind visible rows so these
     * positions match list indices again.
     */
    private class CartListener implements View.OnClickListener {
        private int delposition;
        private ThirdBean bean;

        public CartListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            FriendCircle.instance.cart(bean, delposition);
        }
    }

    /**
     * Bound to iv_hide (不感兴趣) and forwards to FriendCircle.instance.del.
     */
    private class DelListener implements View.OnClickListener {
        private int delposition;
        private ThirdBean bean;

        public DelListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            FriendCircle.instance.del(bean, delposition);
        }
    }

    private class PicClickListener implements View.OnClickListener {
        private int delposition;
        private ThirdBean bean;

        public PicClickListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            FriendCircle.instance.picClick(bean, delposition);
        }
    }

    /**
     * Bound to rl_online and forwards to FriendCircle.instance.online with the bound position.
     */
    private class OnlineListener implements View.OnClickListener {
        private int delposition;
        private ThirdBean bean;

        public OnlineListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            FriendCircle.instance.online(bean, delposition);
        }
    }

    private class DeleteListener implements View.OnClickListener {
        private int delposition;
        private ThirdBean bean;

        public DeleteListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            // Only the post id is passed on, together with the row position.
            FriendCircle.instance.cancelOrder(bean.getId(), delposition);
        }
    }

    private class NewMessageListener implements View.OnClickListener {
        private int delposition;
        private ThirdBean bean;

        public NewMessageListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View view) {
            FriendCircle.instance.message(bean, delposition);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the backing list directly, so the list must be non-null before the RecyclerView
        // asks for a count.
        return list.size();
    }

    public ThirdBean getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    //配置回调接口
    public void setOnItemClickListener(FriendCircleAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void freshList(int delposition) {
        // Removes by index. An out-of-range index throws IndexOutOfBoundsException to the caller,
        // unlike removeItem.
        list.remove(delposition);
        notifyDataSetChanged();
    }

    //  字符串转数组
    public static String[] convertStrToArray(String str, String dot) {
        // split treats dot as a regex. Trailing empty entries are dropped, so "a.jpg," yields one
        // element, while "a,,b" keeps an empty middle entry. That is why the single-image branch
        // checks for blank text.
        return str.split(dot);
    }

    /**
     * Stores the new comment count as text; for example, 5 becomes "5" and appears in tv_comment
     * after the rebind.
     */
    public void freshTwoList(int delposition, int evaNum) {
        list.get(delposition).setEvaNum(String.valueOf(evaNum));
        notifyDataSetChanged();
    }

    public void removeItem(int delposition) {
        // Any exception, such as an out-of-range index, is printed and swallowed, and
        // notifyDataSetChanged is then skipped.
        try {
            list.remove(delposition);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the tapped row view and its position as read from the view's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int p);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img_two;
        public ImageView iv_img_station;
        public TextView tv_price;
        public TextView tv_see_num;
        public ImageView iv_img;                   // 图片
        public TextView tv_time;
        public TextView tv_distance;                       // 距离
        public CollapsibleTextView tv;            // 内容
        public CircleImageView civ_pic;                 // 头像
        public ImageView iv_hide;                       // 不感兴趣
        public TextView tv_delete;                       // 删除
        RecyclerView rv_grid;
        private RelativeLayout rl_video;
        private TextView tv_message;
        private LinearLayout ll_top;
        private LinearLayout ll_message;

        private RelativeLayout rl_online;
        private RelativeLayout rl_phone;
        private RelativeLayout rl_comment;        // 评论
        private RelativeLayout rl_good;          // 点赞
        public TextView tv_comment;
        public TextView tv_address;                    // 地址
        public TextView tv_ok;

        /**
         * With ifGrid false no views are looked up and every field stays null; the only
         * construction shown, in onCreateViewHolder, passes true.
         */
        public SimpleAdapterViewHolder(View itemView, boolean ifGrid) {
            super(itemView);
            if (ifGrid) {
                ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
                iv_img_two = itemView.findViewById(R.id.iv_img_two);
                rv_grid = itemView.findViewById(R.id.rv_grid);
                tv = itemView.findViewById(R.id.desc_collapse_tv);           // 内容
                iv_img = itemView.findViewById(R.id.iv_img);                   // 图片
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_price = itemView.findViewById(R.id.tv_price);
                tv_distance = itemView.findViewById(R.id.tv_distance);                       // 距离
                tv_see_num = itemView.findViewById(R.id.tv_see_num);
                tv_delete = itemView.findViewById(R.id.tv_delete);                       // 删除
                iv_hide = itemView.findViewById(R.id.iv_hide);                       // 不感兴趣
                civ_pic = itemView.findViewById(R.id.civ_pic);                   // 头像
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                iv_img_station = itemView.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
                // The view is square, with a side of one third of the display width minus 95dp.
                // For example, a 1080px-wide display with dip2px returning 285 gives (1080 - 285)
                // / 3 = 265px.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                para.height = para.width;
                iv_img_station.setLayoutParams(para);
                rl_video = itemView.findViewById(R.id.rl_video);
                rl_online = itemView.findViewById(R.id.rl_online);
                rl_phone = itemView.findViewById(R.id.rl_phone);
                rl_comment = itemView.findViewById(R.id.rl_comment);        // 评论
                rl_good = itemView.findViewById(R.id.rl_good);          // 点赞
                tv_comment = itemView.findViewById(R.id.tv_comment);
                tv_ok = itemView.findViewById(R.id.tv_ok);
                tv_message = itemView.findViewById(R.id.tv_message);
                ll_message = itemView.findViewById(R.id.ll_message);
                tv_address = itemView.findViewById(R.id.tv_address);                       // 地址
            }
        }
    }
}
