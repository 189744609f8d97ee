/*
 * Binds a detail screen for one post: each row shows one evaluation from the list, and the first
 * row also reveals a header built from the single MesListBean passed in, with its address,
 * collapsible text, avatar and pictures or video cover. onCreateViewHolder inflates the row and
 * sends row taps to onClick, which reads the position stored as the view tag at the end of
 * onBindViewHolder. The picture fields contextPics, listPic and imageAdapter are shared by all
 * rows and rewritten on every bind from the same header pics string. Deleting an evaluation is
 * handed to the hosting NewMessageDetail activity, so the adapter's context must be that activity.
 */
package com.zaldetro.module.user.stroll.friendCircle;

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
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.zaldetro.module.user.stroll.bean.LoveProductEvaListBean;
import com.zaldetro.module.user.stroll.activity.VideoPlay;
import com.zaldetro.module.user.stroll.adapter.GoodsStreetPicsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewMessageDetailAdapter extends RecyclerView.Adapter<NewMessageDetailAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    /**
     * Backing rows; setData swaps the reference while addData and removeItem change it in place,
     * so the list must be mutable for those two.
     */
    private List<LoveProductEvaListBean> list;
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    /**
     * Built once in the constructor to cache in memory and on disk and honour EXIF orientation,
     * then reused by every displayImage call.
     */
    private DisplayImageOptions options;
    /**
     * Rebuilt on each bind and must be non-null at the end of onBindViewHolder, where its item
     * listener is set.
     */
    private GoodsStreetPicsAdapter imageAdapter;

    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    /**
     * Header post shown at the top of the first row; every bind reads it, and the picture-grid
     * click passes it on whole.
     */
    MesListBean bean;

    public NewMessageDetailAdapter(List<LoveProductEvaListBean> list, Context context,MesListBean bean) {
        this.list = list;
        this.context = context;
        this.bean = bean;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<LoveProductEvaListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends rows and also replaces the context and header bean, so after the refresh every row,
     * header included, reads the new bean.
     */
    public void addData(List<LoveProductEvaListBean> list,Context context,MesListBean bean) {
        this.list.addAll(list);
        this.context = context;
        this.bean = bean;
        notifyDataSetChanged();
    }

    /**
     * Row tap: the tag is the Integer position set in onBindViewHolder, unboxed by the cast; with
     * no listener registered the tap is ignored.
     */
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_message_detail_item, parent, false);
        // The true flag makes the holder look up all its views; the holder reads the outer context
        // field, so context must be set before rows are created.
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);//为ItemView设置监听器
        return vh;
    }

    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        LoveProductEvaListBean item = getItem(position);
        // Header sections are filled on every row but shown only on the first, so they must be
        // hidden again when a recycled first-row view is reused lower down.
        if(position ==0){
            holder.ll_top.setVisibility(View.VISIBLE);
            holder.rl_triangle.setVisibility(View.VISIBLE);
        }else{
            holder.ll_top.setVisibility(View.GONE);
            holder.rl_triangle.setVisibility(View.GONE);
        }
        holder.tv_distance.setText(bean.getAddress());
        // A null or empty header text hides the collapsible view instead of showing it blank.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        holder.tv_time.setText(item.getCreateDate());
        if (bean.getPic() != null && bean.getPic().trim().length() > 0) {
            // Relative paths get the image server prefix: "u/a.jpg" becomes
            // NetworkConstants.IMG_SERVE + "u/a.jpg", while a value starting with http is used as
            // is.
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.civ_pic, options);
            }
        } else {
            holder.civ_pic.setVisibility(View.GONE);
        }
//        异步图片加载
        contextPics = convertStrToArray(bean.getPics(), ",");
        listPic = Arrays.asList(contextPics);
        //图片
        if("1".equals(bean.getType())){
            imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.VISIBLE);
            if (listPic.size() < 2) {
                holder.iv_img_two.setImageResource(R.drawable.default_img);
            } else if (!listPic.get(1).startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img_two, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img_two, options);
            }
        } else if (listPic != null && listPic.size() > 0) {
            // One picture goes to the large single-image view, and a blank entry hides it; the
            // adapter is still created so its listener can be set below.
            if (listPic.size() == 1) {
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                    holder.iv_img.setVisibility(View.VISIBLE);
                    if (!listPic.get(0).startsWith("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                    } else {
                        ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                    }
                } else {
                    holder.iv_img.setVisibility(View.GONE);
                }
                holder.rl_video.setVisibility(View.GONE);
            } else if (listPic.size() == 4) {
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.VISIBLE);
            } else {
                imageAdapter = new GoodsStreetPicsAdapter(listPic, context);
                holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        } else {
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }
        // listPic is read at tap time, not bind time; because every row splits the same header
        // string, the first entry is the same whichever row was bound last.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        CommonPicBig.class).putExtra("pic", listPic.get(0)));
            }
        });
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-splits the header pics locally instead of reading the shared field; the first
                // entry is sent as the url, while the second served only as the cover.
                String[] contextPicsChange;
                List<String> listPicTwo;
                contextPicsChange = convertStrToArray(bean.getPics(), ",");
                listPicTwo = Arrays.asList(contextPicsChange);
                Intent intent = new Intent(context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", listPicTwo.get(0));
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });
        // Grid taps open EvaluateListPicView with the whole header bean and a one-based position:
        // tapping the third cell, index 2, sends 3.
        imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", itemPosition+1);
                intent.putExtra("type",2);
                context.startActivity(intent);
            }
        });

        //evaluation
        holder.tv_nickname.setText(item.getNickname());
        holder.tv_content.setText(item.getContent());
        holder.tv_eva_time.setText(item.getCreateDate());
        // A null evaluator picture skips the prefix branch and is passed to displayImage
        // unchanged.
        if (item.getPic() != null && !item.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + item.getPic(), holder.image, options);
        } else {
            ImageLoader.getInstance().displayImage(item.getPic(), holder.image, options);
        }
        // Delete is shown only when isMy equals 1; the listener below is attached whether or not
        // the icon is visible.
        if(item.getIsMy()==1){
            holder.iv_delete.setVisibility(View.VISIBLE);
        }else{
            holder.iv_delete.setVisibility(View.GONE);
        }
        // The listener captures this row's item and position at bind time; rebinding after a
        // removal replaces it with fresh values.
        holder.iv_delete.setOnClickListener(new DeleteListener(item,position));
        // Set last so onClick finds the current position of a recycled row view.
        holder.itemView.setTag(position);//为ItemView设置Tag，在点击回调时获取数据
    }

    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for a position at or past the end instead of throwing.
     */
    public LoveProductEvaListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The separator is a regular expression for String.split; a comma has no special meaning
     * there, so it splits literally.
     */
    public static String[] convertStrToArray(String str, String dot) {
        return str.split(dot);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the evaluation views and the header views of one row; fields stay null when isItem is
     * false, and onCreateViewHolder always passes true.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        //item
        public CircleImageView image;
        public TextView tv_nickname;
        public TextView tv_content;
        public TextView tv_eva_time;
        //title
        private LinearLayout ll_top;
        public TextView tv_distance;
        public CollapsibleTextView tv;
        public TextView tv_time;
        public CircleImageView civ_pic;
        public ImageView iv_img;
        public ImageView iv_img_station;
        RecyclerView rv_grid;
        private RelativeLayout rl_video;
        private LinearLayout ll_top_title;
        public ImageView iv_delete;
        public ImageView iv_img_two;
        private RelativeLayout rl_triangle;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                image = view.findViewById(R.id.iv_pic);
                // Avatars are drawn as rounded rectangles with radius 5 instead of circles.
                image.setIsCircle(false);
                image.setRoundRect(5);
                tv_nickname = view.findViewById(R.id.tv_nickname);
                tv_content = view.findViewById(R.id.tv_content);
                tv_eva_time = view.findViewById(R.id.tv_eva_time);

                //title
                ll_top = view.findViewById(R.id.ll_top);
                iv_img_two = view.findViewById(R.id.iv_img_two);
                rv_grid = view.findViewById(R.id.rv_grid);
                tv = view.findViewById(R.id.desc_collapse_tv);
                iv_img = view.findViewById(R.id.iv_img);
                tv_time = view.findViewById(R.id.tv_time);
                tv_distance = view.findViewById(R.id.tv_distance);
                civ_pic = view.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                iv_img_station = view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams para;
                para = iv_img_station.getLayoutParams();
                // Square side is a third of the display width minus 95dp: on a 1080-pixel screen
                // where 95dp is 285 pixels, (1080-285)/3 = 265 pixels. It reads the adapter's
                // context, set in the constructor.
                para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                para.height = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 95)) / 3;
                iv_img_station.setLayoutParams(para);
                rl_video = view.findViewById(R.id.rl_video);
                ll_top_title = view.findViewById(R.id.ll_top_title);
                iv_delete = view.findViewById(R.id.iv_delete);
                rl_triangle = view.findViewById(R.id.rl_triangle);
            }
        }
    }

    /**
     * Any failure, such as an index outside the list, is printed and leaves the list unchanged.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the evaluation and position when bound; a tap casts the adapter context to
     * NewMessageDetail and passes the evaluation id and position to its cancelOrder, so any other
     * host throws ClassCastException.
     */
    private class DeleteListener implements View.OnClickListener {
        private LoveProductEvaListBean bean;
        private int position;

        public DeleteListener(LoveProductEvaListBean bean,int position) {
            this.bean = bean;
            this.position =position;
        }

        @Override
        public void onClick(View v) {
            ((NewMessageDetail) context).cancelOrder(bean.getId(),position);
        }
    }

}
