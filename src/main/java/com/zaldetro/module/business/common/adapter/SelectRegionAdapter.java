/*
 * Lists RegionBean names and sends taps to two places. Taps on the name text or the iv_jia image
 * go through DeleteListener to SelectRegional.instance.clickAdd with the bean and its bound
 * position. Taps elsewhere on the row go through the item view's position tag to the registered
 * OnItemClickListener. When code is 3 the rl_right area is hidden, and for any other code it is
 * shown. setData replaces the list reference, and addData appends into the current one.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.business.common.activity.SelectRegional;
import com.zaldetro.module.business.common.bean.RegionBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class SelectRegionAdapter extends RecyclerView.Adapter<SelectRegionAdapter.SimpleAdapterViewHolder> implements View.OnClickListener{

    private OnItemClickListener mOnItemClickListener = null;
    private List<RegionBean> list;
    private Context context;
    private DisplayImageOptions options;
    /**
     * The initial -1 is always overwritten by the constructor argument.
     */
    private int code=-1;
    /**
     * The list is kept by reference, so addData changes the caller's list as well.
     */
    public SelectRegionAdapter(List<RegionBean> list, Context context,int code) {
        this.list = list;
        this.context = context;
        this.code=code;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<RegionBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<RegionBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a listener is registered.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_regional_item, parent, false);
        //将创建的View注册点击事件
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // Because the name text has its own click listener, taps on it are consumed there and do
        // not reach this row listener.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        RegionBean bean = getItem(position);
        holder.select_regional_text.setText(bean.getName());
        // Two listener instances are built with the same bean and position on each bind, so a
        // recycled row always forwards its current item.
        holder.iv_jia.setOnClickListener(new DeleteListener(list.get(position),position));
        holder.select_regional_text.setOnClickListener(new DeleteListener(list.get(position),position));
        // Both branches set the visibility, so a recycled row never keeps a previous state.
        if(code==3){
            holder.rl_right.setVisibility(View.GONE);
        }else{
            holder.rl_right.setVisibility(View.VISIBLE);
        }

        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public RegionBean getItem(int position) {
        // Returns null for positions at or beyond the list size.
        return position < list.size() ? list.get(position) : null;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder{
        TextView select_regional_text;
        ImageView iv_jia;
        RelativeLayout rl_right;
        public SimpleAdapterViewHolder(View view,boolean isItem) {
            super(view);
            if(isItem) {
                select_regional_text=(TextView)view.findViewById(R.id.select_regional_text);
                iv_jia=(ImageView)view.findViewById(R.id.iv_jia);
                rl_right=(RelativeLayout)view.findViewById(R.id.rl_right);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int data);
    }

    private class DeleteListener implements View.OnClickListener {
        private RegionBean bean;
        private int position;
        public DeleteListener(RegionBean bean,int position) {
            this.bean = bean;
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            // Relies on SelectRegional.instance being set when the tap happens.
            SelectRegional.instance.clickAdd(bean,position);
        }
    }

    public static String[] convertStrToArray(String str){
        String[] strArray = null;
        // String.split drops trailing empty parts, e.g. "a,b," gives ["a", "b"], and a null
        // argument throws NullPointerException.
        strArray = str.split(",");   //用，分割
        return strArray;
    }
}
