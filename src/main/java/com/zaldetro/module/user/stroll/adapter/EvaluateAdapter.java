/*
 * Shows EvaBean reviews in rows from evaluate_item, each with an avatar loaded by Glide, a
 * nickname, a time, the review text or a fixed fallback label, and a four-column grid of attached
 * pictures built from a comma-separated string. When a row has pictures, each bind creates a new
 * EvaluatePicsAdapter for that row's nested RecyclerView. It also sets a tap handler that opens
 * EvaluateListPicView with the whole bean, the picture's one-based index and a type of 1. The
 * fields contextPics, imageAdapter and listPic are shared scratch state that every bind
 * overwrites, so between binds they hold data from whichever row was bound last. Row taps
 * themselves go through the shared position-tag listener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.bean.EvaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Arrays;
import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<EvaBean> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Scratch values overwritten in onBindViewHolder. They are not per-row state and hold only the
     * last bound row's pictures.
     */
    private String[] contextPics;
    private EvaluatePicsAdapter imageAdapter;
    private List<String> listPic;

    public EvaluateAdapter(List<EvaBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Swaps the list reference. The picture tap handler reads from whichever list is current when
     * the tap happens.
     */
    public void setData(List<EvaBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the current list must be growable.
     */
    public void addData(List<EvaBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Passes a row tap on with the position stored in the row's tag by onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // the item position is stored as the itemView's tag
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        EvaBean bean = getItem(position);
        // A relative avatar path gets the NetworkConstants.IMG_SERVE prefix. Glide's SOURCE
        // strategy keeps the original downloaded data in its disk cache.
        if (bean.getPic()!=null&&bean.getPic().length()>0) {
            if(!bean.getPic().startsWith("http")){
                Glide.with(context).load(NetworkConstants.IMG_SERVE +bean.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.imageView);
            }else{
                Glide.with(context).load(bean.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.imageView);
            }
        } else {
            holder.imageView.setImageResource(R.drawable.default_img);
        }
        holder.tv_nickname.setText(bean.getNickname());
        holder.tv_ime.setText(bean.getCreateTime());
        // Empty content shows the fixed label "好评" (positive review) instead. getContent must not
        // be null, since length() is called on it directly.
        if (bean.getContent().length()>0) {
            holder.desc.setText(bean.getContent().toString().trim());
        } else {
            holder.desc.setText("好评");
        }
        // A pics string such as "a.jpg,b.jpg" splits into two entries shown in a four-column grid.
        // A new grid adapter and layout manager are set on this row's RecyclerView each time it is
        // bound.
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            holder.rv_grid.setVisibility(View.VISIBLE);
            contextPics = convertStrToArray(bean.getPics());
            // Arrays.asList gives a fixed-size list backed by contextPics.
            listPic = Arrays.asList(contextPics);
            imageAdapter = new EvaluatePicsAdapter(listPic, context);
            holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 4));
            holder.rv_grid.setAdapter(imageAdapter);
        } else {
            imageAdapter=new EvaluatePicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
        }
        if (imageAdapter!=null) {
            // The anonymous listener captures the final position parameter, so a tap opens this
            // row's bean while position1 names the tapped picture.
            imageAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle b = new Bundle();
                    // Reads list.get(position) when the tap happens, not at bind time, and puts
                    // the bean in a Bundle as a Serializable extra under "bean".
                    b.putSerializable("bean",list.get(position));
                    intent.putExtras(b);
                    // Sends a one-based picture index, so tapping the first picture sends 1.
                    intent.putExtra("position", (position1 + 1));
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });
        }
        // Refreshed on each bind so that onClick reports the view's current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static inner class. Its fields have package access and are filled once per created view,
     * with the avatar set to draw as a circle.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView desc,tv_ime,tv_nickname;
        LinearLayout bottom;
        RecyclerView rv_grid;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                desc = (TextView) view.findViewById(R.id.tv_description);
                imageView = (CircleImageView) view.findViewById(R.id.image);
                imageView.setIsCircle(true);
                bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                tv_ime = (TextView) view.findViewById(R.id.tv_time);
                tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
                rv_grid= (RecyclerView) view.findViewById(R.id.rv_grid);
            }
        }
    }

    /**
     * Returns null for a position at or past the end of the list.
     */
    public EvaBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Splits on commas. Trailing empty entries are dropped, so "a,b," gives [a, b], while "a,,b"
     * keeps an empty middle entry.
     */
    public static String[] convertStrToArray(String str) {
        return str.split(",");
    }
}
