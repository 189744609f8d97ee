/*
 * Shows a list of picture URL strings as square thumbnails in a RecyclerView, loading each one
 * with Glide. Rows whose string is null or empty are hidden. Each thumbnail is a third of the
 * screen width after a 40 dp allowance, with a matching height. Every row view uses this adapter
 * as its click listener, and bind stores the position in the row's tag. onClick passes that
 * position to the listener set with setOnItemClickListener.
 */
package com.zaldetro.module.business.second.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.module.business.common.adapter.BusinessPicsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class QAConformOrderAdapter extends RecyclerView.Adapter<QAConformOrderAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    private List<String> list;

    private Context context;
    private DisplayImageOptions options;

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * constructor
     *
     * @param context
     */
    public QAConformOrderAdapter(List<String> list, Context context) {
        super();
        this.list = list;
        this.context = context;

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * @Description view
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img, iv_img_one;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img_one = (ImageView) view.findViewById(R.id.iv_img_one);
                ViewGroup.LayoutParams lp = iv_img.getLayoutParams();
                // Three thumbnails fit across the screen width minus 40 dp. For example, on a 1080
                // px wide display where 40 dp comes to 120 px, each thumbnail is (1080 - 120) / 3
                // = 320 px square. The outer adapter's context is used here, so the adapter must
                // be built with a non-null context.
                lp.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 40)) / 3;
                lp.height = lp.width;
                iv_img.setLayoutParams(lp);


            }

        }
    }

    /**
     * item onclick listener
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * Create ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_small_pic_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return vh;
    }

    /**
     * Data Load
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // Null or empty entries collapse the image with GONE instead of leaving an empty square.
        // The other branch sets VISIBLE again because a recycled holder may have been hidden by an
        // earlier bind.
        if (list.get(position) !=null && list.get(position).length()>0){
            holder.iv_img.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.ALL keeps both the source image and the resized result in Glide's
            // disk cache.
            Glide.with(context).load(list.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_img);
        }else{
            holder.iv_img.setVisibility(View.GONE);
        }



        // Position read back by onClick.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public String getItem(int position) {
        // Returns null instead of throwing for positions past the end of the list.
        return position < list.size() ? list.get(position) : null;
    }


    /**
     * The stored listener is typed as BusinessPicsAdapter's OnItemClickListener, so callers
     * register that interface, not the one declared at the bottom of this class.
     */
    private BusinessPicsAdapter.OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(BusinessPicsAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * @Description ItemClickListener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

}
