/*
 * Lists regions in a RecyclerView, one text row per RegionBean showing its province followed by
 * its name. Each bound row carries its position as a tag, and one shared click handler passes that
 * position to the registered OnItemClickListener.
 */
package com.zaldetro.module.user.manage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.bean.RegionBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class AddressSelectAdapter extends RecyclerView.Adapter<AddressSelectAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private DisplayImageOptions options;
    private List<RegionBean> list;
    private Context context;

    public AddressSelectAdapter(List<RegionBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * setData swaps the list reference, while addData appends in place, so the caller's list
     * passed earlier is changed too and must be non-null.
     */
    public void setData(List<RegionBean> date) {
        list = date;
        notifyDataSetChanged();
    }

    public void addData(List<RegionBean> date) {
        list.addAll(date);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleAdapterViewHolder holder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_select_item, parent, false);
        holder = new SimpleAdapterViewHolder(view, true);
        // Every row view uses this adapter as its click listener, so the row is told apart only by
        // its tag.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        RegionBean data = getItem(position);
        // Province and name are joined with no separator, for example "A" and "B" show "AB".
        holder.select_regional_text.setText(data.getProvince() + data.getName());
        holder.itemView.setTag(position);


    }


    @Override
    public int getItemCount() {
        // The list must be non-null here, or counting throws.
        return list.size();
    }

    /**
     * Positions at or past the end give null; negative positions are not checked.
     */
    public RegionBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView select_regional_text;

        public SimpleAdapterViewHolder(View view, boolean findViews) {
            super(view);
            // With findViews false the text view stays null.
            if (findViews) {
                select_regional_text = (TextView) view.findViewById(R.id.select_regional_text);
            }
        }
    }
}
