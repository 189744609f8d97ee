/*
 * Shows EvalistBean reviews in the same evaluate_item row layout, each with a Glide-loaded avatar,
 * a nickname, a creation date, the review text or a fallback label, and a four-column grid of
 * attached pictures. For a row with pictures, each bind splits the comma-separated pics string,
 * builds a fresh EvaluatePicsAdapter for the nested grid, and adds a tap handler. That handler
 * opens EvaluateListPicView with the row's bean, a one-based picture index and a type of 1.
 * imageAdapter, listPic and contextPics are shared fields that each bind rewrites. imageAdapter is
 * cleared for rows without pictures, so the tap-handler step runs only for a grid built in the
 * current bind.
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
import com.zaldetro.module.user.stroll.bean.EvalistBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Arrays;
import java.util.List;

public class EvaluateItemAdapter extends RecyclerView.Adapter<EvaluateItemAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<EvalistBean> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Per-bind scratch values shared by all rows. Only the most recently bound row's data is held
     * here.
     */
    private String[] contextPics;
    private EvaluatePicsAdapter imageAdapter;
    private List<String> listPic;

    public EvaluateItemAdapter(List<EvalistBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Replaces the list reference. Picture taps look up beans in whichever list is current at tap
     * time.
     */
    public void setData(List<EvalistBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the current list must allow addAll.
     */
    public void addData(List<EvalistBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Passes a row tap on with the position tag that onBindViewHolder wrote.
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
        EvalistBean bean = getItem(position);
        // A relative avatar path gets the NetworkConstants.IMG_SERVE prefix, and an http URL is
        // loaded as is. The SOURCE disk cache keeps the original image data.
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            if (!bean.getPic().startsWith("http")) {
                Glide.with(context).load(NetworkConstants.IMG_SERVE + bean.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.imageView);
            } else {
                Glide.with(context).load(bean.getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.imageView);
            }
        } else {
            // A null or empty avatar path shows default_img.
            holder.imageView.setImageResource(R.drawable.default_img);
        }
        holder.tv_nickname.setText(bean.getNickName());
        holder.tv_ime.setText(bean.getCreateDate());
        // getContent must be non-null here. Empty text shows the fixed label "好评" (positive
        // review), and other text is trimmed before display.
        if (bean.getContent().length() > 0) {
            holder.desc.setText(bean.getContent().toString().trim());
        } else {
            holder.desc.setText("好评");
        }
        // "x.jpg,y.jpg,z.jpg" becomes three grid cells across four columns. The nested grid gets a
        // new layout manager and adapter on every bind of this row.
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            holder.rv_grid.setVisibility(View.VISIBLE);
            contextPics = convertStrToArray(bean.getPics());
            listPic = Arrays.asList(contextPics);
            imageAdapter = new EvaluatePicsAdapter(listPic, context);
            holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 4));
            holder.rv_grid.setAdapter(imageAdapter);
        } else {
            // don't rebind the adapter of a previously bound row
            imageAdapter = null;
            holder.rv_grid.setVisibility(View.GONE);
        }
        // True only when the branch above built a grid adapter during this bind.
        if (imageAdapter != null) {
            // The handler captures the final position argument, so it names this row even after
            // the view is recycled and this field is overwritten.
            imageAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle b = new Bundle();
                    // The bean is looked up when the tap happens and passed as a Serializable
                    // extra under "bean".
                    b.putSerializable("bean", list.get(position));
                    intent.putExtras(b);
                    // Converts the zero-based picture index to one-based, so the third picture
                    // sends 3.
                    intent.putExtra("position", (position1 + 1));
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });
        }

        // Rewritten on every bind so that recycled views report the right row to onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Child views are looked up once per created view, and the avatar is drawn as a circle.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView desc, tv_ime, tv_nickname;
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
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
            }
        }
    }

    /**
     * Returns null past the end, and a negative index still throws from list.get.
     */
    public EvalistBean getItem(int position) {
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
     * Uses String.split with ",", so trailing empty pieces are dropped: "a,b," gives [a, b].
     */
    public static String[] convertStrToArray(String str) {
        return str.split(",");
    }
}
