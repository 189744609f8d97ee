/*
 * Binds a list of AgoListBean entries into a RecyclerView, one ago_period_item row per entry, each
 * showing the entry's period number inside a fixed text label. The adapter keeps a reference to
 * the caller's list: setData swaps that reference and addData appends to the current list, and
 * both redraw every row. The adapter is the click listener for every row. onBindViewHolder stores
 * the bound position in the row's tag, and onClick reads the tag back and passes the position to
 * the registered OnItemClickListener.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.miaomiao.activity.RichMan;
import com.zaldetro.module.user.miaomiao.bean.AgoListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class AgoPeriodAdapter extends
        RecyclerView.Adapter<AgoPeriodAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private Context context;

    private List<AgoListBean> list;

    private DisplayImageOptions options;

    public AgoPeriodAdapter(List<AgoListBean> mList, Context mContext) {

        list = mList;
        context = mContext;

        // Display options that cache in memory and on disk and honour EXIF orientation.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    public void setData(List<AgoListBean> mList) {

        // Only the reference is replaced, so later changes the caller makes to mList appear on the
        // next redraw.
        list = mList;
       notifyDataSetChanged();

    }
    public void addData(List<AgoListBean> mList) {

        // Appends to whichever list is currently held, which may be the caller's own list, so that
        // list must be mutable or addAll throws UnsupportedOperationException.
        list.addAll(mList);
        notifyDataSetChanged();

    }
    /*--------------------------------------监听部分 ----------------------------------*/



    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // The position comes from the tag written in onBindViewHolder, so it is the position at
        // the row's last bind.
        if (mOnItemClickListener != null) {
            //使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /*--------------------------------------监听部分 ----------------------------------*/
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.ago_period_item, parent, false);

        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // A single adapter instance listens for every row and tells rows apart only by their tags.
        v.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        AgoListBean bean = getItem(position);

        // For example, a period of 12 is shown as 第12期.
        holder.tv_text.setText("第"+bean.getPeriod()+"期");



        // Read back in onClick to report which row was tapped.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public AgoListBean getItem(int position) {

        // Returns null for any position at or past the end. A negative position still reaches
        // list.get and throws.
        return position < list.size() ? list.get(position) : null;

    }

    public class SimpleAdapterViewHolder extends
            RecyclerView.ViewHolder {

        public TextView tv_text;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            // onCreateViewHolder always passes true, so tv_text is always looked up.
            if (isItem) {

                tv_text = (TextView) view.findViewById(R.id.tv_text);


            }

        }
    }


    private class HowPlayListener implements android.view.View.OnClickListener {

        public HowPlayListener() {
            super();
        }

        @Override
        public void onClick(View v) {

            // Sends the click to the static RichMan.instanse, which must already be set when the
            // click happens.
            RichMan.instanse.howPay();
        }

    }
    private class HistoryListener implements android.view.View.OnClickListener {

        public HistoryListener() {
            super();
        }

        @Override
        public void onClick(View v) {

            RichMan.instanse.history();
        }

    }
    private class StoreListener implements android.view.View.OnClickListener {

        public StoreListener() {
            super();
        }

        @Override
        public void onClick(View v) {

            RichMan.instanse.store();
        }

    }
}
