/*
 * Shows RegionBean names in rows inflated from three_select_regional_item. The code passed to the
 * constructor decides whether each row's right-hand section is shown: 3 hides it, and any other
 * value shows it. A tap on the whole row goes through the adapter's onClick, which reads the
 * position from the row's tag. A tap on the name text or on iv_jia calls
 * SelectRegional.instance.clickAdd with the bean and its position, so that static instance must be
 * set while rows can be tapped.
 */
package com.zaldetro.module.user.send.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.bean.RegionBean;
import com.zaldetro.module.user.send.activity.SelectRegional;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class SelectRegionAdapter extends RecyclerView.Adapter<SelectRegionAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private List<RegionBean> list;
    private Context context;
    /**
     * The -1 default is always replaced by the constructor argument; only 3 changes the layout.
     */
    private int code = -1;

    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;

    public SelectRegionAdapter(List<RegionBean> list, Context context, int code) {
        this.list = list;
        this.context = context;
        this.code = code;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<RegionBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held since the constructor or setData, which must accept addAll.
     */
    public void addData(List<RegionBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer position set in onBindViewHolder.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_select_regional_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final RegionBean bean = getItem(position);
        holder.select_regional_text.setText(bean.getName());
        // Both views get the same kind of listener, so tapping the text or the icon has the same
        // effect; list.get throws for a position past the end.
        holder.iv_jia.setOnClickListener(new DeleteListener(list.get(position), position));
        holder.select_regional_text.setOnClickListener(new DeleteListener(list.get(position), position));
        // Only code 3 hides rl_right; every other value, including -1, shows it.
        if (code == 3) {
            holder.rl_right.setVisibility(View.GONE);
        } else {
            holder.rl_right.setVisibility(View.VISIBLE);
        }
        // Written on every bind so that recycled views report their current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null past the end; a negative position throws from list.get.
     */
    public RegionBean getItem(int position) {
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    /**
     * The comma is a fixed separator. Trailing empty strings are dropped, so "a,b," gives two
     * entries; a null str throws.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView select_regional_text;
        ImageView iv_jia;
        RelativeLayout rl_right;

        public SimpleAdapterViewHolder(View v, boolean flag) {
            super(v);
            if (flag) {
                select_regional_text = (TextView) v.findViewById(R.id.select_regional_text);
                iv_jia = (ImageView) v.findViewById(R.id.iv_jia);
                rl_right = (RelativeLayout) v.findViewById(R.id.rl_right);
            }
        }
    }

    /**
     * Keeps the bean and its bind-time position and passes both to
     * SelectRegional.instance.clickAdd when clicked.
     */
    private class DeleteListener implements View.OnClickListener {
        private RegionBean bean;
        private int position;

        public DeleteListener(RegionBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            SelectRegional.instance.clickAdd(bean, position);
        }
    }
}
