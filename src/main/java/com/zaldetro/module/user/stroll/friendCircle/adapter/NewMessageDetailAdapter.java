/*
 * Builds each row of a post-detail list from two sources: the single post in bean (address, text,
 * author picture, and pictures or a video) and one comment per list entry (nickname, text, time,
 * avatar, delete icon). Every row binds the post fields, but only row 0 shows ll_top and
 * rl_triangle, so the post block is visible once above the comments. A tap on a whole row reaches
 * OnItemClickListener through the position stored in the row's tag. A delete tap goes to the
 * hosting NewMessageDetail, and picture or video taps start viewer activities. The fields listPic,
 * contextPics and imageAdapter are scratch state rewritten on each bind and read later by the
 * click handlers.
 */
package com.zaldetro.module.user.stroll.friendCircle.adapter;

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
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.adapter.GoodsStreetPicsAdapter;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;
import com.zaldetro.module.user.stroll.friendCircle.NewMessageDetail;
import com.zaldetro.module.user.stroll.friendCircle.bean.MesListBean;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 * @describe：好友动态详情
 ***/
public class NewMessageDetailAdapter extends RecyclerView.Adapter<NewMessageDetailAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {

    private List<LoveProductEvaListBean> list;
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    /**
     * The one post shown on every row; addData may replace it, and the grid click passes it whole
     * to the picture viewer.
     */
    MesListBean bean;
    private DisplayImageOptions options;
    private String[] contextPics;
    /**
     * Holds the post's picture entries from the latest bind. Every row binds the same bean, so
     * this ends up the same for all rows, and the single-picture click handler reads it at tap
     * time.
     */
    private List<String> listPic = new ArrayList<>();
    private GoodsStreetPicsAdapter imageAdapter;

    public NewMessageDetailAdapter(List<LoveProductEvaListBean> list, Context context, MesListBean bean) {
        this.list = list;
        this.context = context;
        this.bean = bean;
        // Images are cached in memory and on disk and rotated by their EXIF orientation; these
        // same options serve every image the adapter loads.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Swaps in a new list reference and rebinds all rows; the post bean is kept.
     */
    public void setData(List<LoveProductEvaListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so that list must allow addAll; it also replaces the context
     * and post used by later binds.
     */
    public void addData(List<LoveProductEvaListBean> list, Context context, MesListBean bean) {
        this.list.addAll(list);
        this.context = context;
        this.bean = bean;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position, boxed as an Integer in onBindViewHolder, so the cast
        // unboxes it; with no listener set, a row tap does nothing.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .new_message_detail_item, parent, false);
        // Passing true makes the holder look up all of its child views.
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        LoveProductEvaListBean item = getItem(position);
        // Only the first row reveals the post header and its triangle; later rows hide them, so
        // the post appears once.
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
            holder.rl_triangle.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top.setVisibility(View.GONE);
            holder.rl_triangle.setVisibility(View.GONE);
        }

        //地址
        holder.tv_distance.setText(bean.getAddress());

        //内容
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }

        //时间
        holder.tv_time.setText(item.getCreateDate());

        //头像
        if (bean.getPic() != null && bean.getPic().trim().length() > 0) {
            // Relative paths are joined to NetworkConstants.IMG_SERVE; values starting with "http"
            // are used as given.
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(
                        NetworkConstants.IMG_SERVE +
                                bean.getPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.civ_pic, options);
            }

        } else {
            // An empty or blank author picture hides civ_pic.
            holder.civ_pic.setVisibility(View.GONE);
        }

        // Splits the comma list, e.g. "a.jpg,b.jpg" gives two entries; split drops trailing empty
        // entries, so "a.jpg," gives one. Arrays.asList wraps the array in a fixed-size list.
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
        } else {
            listPic = new ArrayList<>();
        }

        // Type "1" marks a video post; any other type is treated as pictures.
        if ("1".equals(bean.getType())) {//视频
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.VISIBLE);
            holder.iv_img_two.setVisibility(View.GONE);
            // For a video post the first comma-separated entry of pics is the video address and
            // the second its cover image, which is loaded here as the thumbnail; with fewer than
            // two entries the default picture is shown.
            if (listPic.size() < 2) {
                holder.iv_img.setImageResource(R.drawable.default_img);
            } else if (!listPic.get(1).startsWith("http")) {
                ImageLoader.getInstance().displayImage(
                        NetworkConstants.IMG_SERVE +
                                listPic.get(1), holder.iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
            }
        } else {//图片
            holder.rl_video.setVisibility(View.GONE);
            if (listPic != null && listPic.size() > 0) {
                // The layout depends on the count: one picture goes to the large iv_img_two,
                // exactly four go to a two-column grid, and any other count, such as 2, 3 or 9,
                // goes to a three-column grid.
                if (listPic.size() == 1) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        holder.iv_img_two.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(
                                    NetworkConstants.IMG_SERVE +
                                            listPic.get(0), holder.iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img_two, options);
                        }
                    } else {
                        holder.iv_img_two.setVisibility(View.GONE);
                    }
                } else if (listPic.size() == 4) {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                    holder.rv_grid.setLayoutManager(layoutManager);
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.rl_video.setVisibility(View.GONE);
                    // iv_img_station is shown only with the four-picture grid; every other branch
                    // hides it.
                    holder.iv_img_station.setVisibility(View.VISIBLE);
                } else {
                    imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                    holder.rv_grid.setLayoutManager(layoutManager);
                    holder.rv_grid.setAdapter(imageAdapter);
                    holder.rv_grid.setVisibility(View.VISIBLE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.rl_video.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            } else {
                // With no pictures, all picture views are hidden, and imageAdapter keeps whatever
                // instance an earlier bind created.
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }

        }

        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-splits bean.getPics() at tap time rather than reading listPic.
                List<String> lists = Arrays.asList(convertStrToArray(bean.getPics(), ","));
                Intent i = new Intent(context, VideoPlay.class);// url 视频播放地址
                i.putExtra("title", "详情");// 头
                i.putExtra("webUrl", 2);
                // Index 0 goes to the player as the video URL and index 1 (if present) as the
                // cover image, the same order used for the thumbnail.
                i.putExtra("url", lists.get(0));
                i.putExtra("type", 2);
                i.putExtra("image", lists.size() > 1 ? lists.get(1) : "");
                context.startActivity(i);
            }
        });

        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the first picture as stored, without the IMG_SERVE prefix used for
                // display.
                context.startActivity(new Intent(context, CommonPicBig.class).putExtra("pic", listPic.get(0)));
            }
        });

        // imageAdapter is null only until some bind creates one; the listener is attached to the
        // latest instance.
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("bean", bean);
                    intent.putExtras(mbundle);
                    // The tapped grid index is sent 1-based, so the first picture is sent as 1,
                    // together with the whole post.
                    intent.putExtra("position", position + 1);
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            });
        }


        holder.tv_nickname.setText(item.getNickname());//用户昵称
        holder.tv_content.setText(item.getContent());//评论内容
        holder.tv_eva_time.setText(item.getCreateDate());
        // A null comment avatar fails this check and goes unprefixed to the loader.
        if (item.getPic() != null && !item.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(
                    NetworkConstants.IMG_SERVE +
                            item.getPic(), holder.image, options);
        } else {
            ImageLoader.getInstance().displayImage(item.getPic(), holder.image, options);
        }
        // The delete icon shows only when getIsMy() returns 1.
        if (item.getIsMy() == 1) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        // The listener captures this bind's position. Removals call notifyDataSetChanged, so every
        // row is rebound and each listener gets the row's new position.
        holder.iv_delete.setOnClickListener(new DeleteListener(item, position));

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for a position at or past the end; a negative position still throws from
     * List.get.
     */
    public LoveProductEvaListBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * split treats splitPoint as a regular expression, which for "," matches a literal comma; a
     * null str throws NullPointerException.
     */
    public static String[] convertStrToArray(String str, String splitPoint) {
        return str.split(splitPoint);
    }

    /**
     * Sends a comment's id and its bound row position to the hosting screen, so context must be a
     * NewMessageDetail or the cast throws ClassCastException on tap.
     */
    private class DeleteListener implements View.OnClickListener {

        private LoveProductEvaListBean bean;
        private int position;

        public DeleteListener(LoveProductEvaListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ((NewMessageDetail) context).cancelOrder(bean.getId(), position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the child views of new_message_detail_item; they are looked up only when the
     * constructor flag is true.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView image;
        public TextView tv_nickname;
        public TextView tv_content, tv_eva_time;
        public CircleImageView civ_pic;
        public ImageView iv_img_station;
        private LinearLayout ll_top, ll_top_title;
        public ImageView iv_img_two;
        public CollapsibleTextView tv;
        public ImageView iv_img;
        public TextView tv_time;
        private RelativeLayout rl_video, rl_triangle;
        public TextView tv_distance;
        public ImageView iv_delete;
        RecyclerView rv_grid;

        public SimpleAdapterViewHolder(View itemView, boolean b) {
            super(itemView);
            if (b) {
                // Both avatar views are drawn as rounded rectangles with radius 5 instead of
                // circles.
                image = (CircleImageView) itemView.findViewById(R.id.iv_pic);
                image.setIsCircle(false);
                image.setRoundRect(5.0f);
                tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_eva_time = (TextView) itemView.findViewById(R.id.tv_eva_time);
                ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
                iv_img_two = (ImageView) itemView.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) itemView.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) itemView.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
                civ_pic = (CircleImageView) itemView.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5.0f);
                iv_img_station = (ImageView) itemView.findViewById(R.id.iv_img_station);
                // Makes iv_img_station a square one third of the screen width left after
                // subtracting dip2px(context, 95). For example, a 1080 px width and a 285 px
                // result give (1080 - 285) / 3 = 265 px per side. This reads the adapter's context
                // field, so that field must be set before holders are created.
                ViewGroup.LayoutParams params = iv_img_station.getLayoutParams();
                params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context,
                        95)) / 3;
                params.height = params.width;
                iv_img_station.setLayoutParams(params);
                rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);
                ll_top_title = (LinearLayout) itemView.findViewById(R.id.ll_top_title);
                iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
                rl_triangle = (RelativeLayout) itemView.findViewById(R.id.rl_triangle);
            }
        }
    }

    /**
     * Removes a row and rebinds all rows. Any exception from remove, such as an out-of-range index
     * or a fixed-size list, is printed, and the list stays as it was.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
