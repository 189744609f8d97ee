/*
 * Binds a list of SycamoreDetailBean records to RecyclerView rows, each showing a nickname, a
 * time, an amount with two decimals and a sign, and an image. The adapter keeps one list
 * reference. setData replaces it, addData appends to it and removeItem shrinks it, and each
 * follows with a full notifyDataSetChanged. Clicks go through one shared listener:
 * onBindViewHolder writes the row position into the item view's tag, and onClick reads it back and
 * passes it to the registered OnItemClickListener, if one is set.
 */
package com.zaldetro.module.business.firmiana.first;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class SycamoreListAdapter extends RecyclerView.Adapter<SycamoreListAdapter.SimpleAdapterViewHolder> implements  View.OnClickListener {
    private List<SycamoreDetailBean> list;
    private Context context;
    private DisplayImageOptions options;

    public SycamoreListAdapter(List<SycamoreDetailBean> list, Context context) {
        this.list = list;
        this.context = context;
        // One options object is built here and reused for every row. It lets the image loader keep
        // decoded images in memory and files on disk, and honour EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<SycamoreDetailBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public void addData(List<SycamoreDetailBean> list) {
        // Appends into the list object the adapter already holds, so a list given to the
        // constructor or to setData grows as well.
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(int) (v.getTag()));
        }
    }

    public static interface  OnItemClickListener {
        void onItemClick(View view , int postion);
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.six_sycamore_item, viewGroup, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        // The adapter itself is the click listener for every row, and the position comes from the
        // tag set in onBindViewHolder, not from the holder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder viewholder, int i) {
        SycamoreDetailBean  bean = getItem(i);
        viewholder.tv_symbol.setText(bean.getNickname());
        viewholder.tv_money.setText(bean.getTime());
        // getMoney must hold a numeric string. Positive values get a leading plus sign: "12.5"
        // shows "+12.50", while "-3" shows "-3.00" and "0" shows "0.00" with no sign.
        if(Double.parseDouble(bean.getMoney())>0){
            viewholder.tv_explain.setText("+" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        }
        else {
            viewholder.tv_explain.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        }
        if (bean.getPic() != null && bean.getPic().length() > 0) {
            // Relative paths get the image server base as a prefix, and values that already start
            // with "http" are loaded as they are.
            if (!bean.getPic().startsWith("http"))
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), viewholder.iv_image, options);
            else
                ImageLoader.getInstance().displayImage(bean.getPic(), viewholder.iv_image, options);
        } else {
            // Cancelling first stops a load still pending for this recycled ImageView from
            // replacing the default image later.
            ImageLoader.getInstance().cancelDisplayTask(viewholder.iv_image);
            viewholder.iv_image.setImageResource(R.drawable.default_img);
        }
        //将position保存在itemView的Tag中，以便点击时进行获取
        viewholder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public SycamoreDetailBean getItem(int position) {
        // Positions past the end yield null instead of throwing.
        if (position < list.size())
            return list.get(position);
        else
            return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_explain;
        private ImageView iv_image;
        public TextView  tv_symbol;
        public TextView  tv_money;

        /**
         * The four views are looked up only when the flag is true; otherwise the fields stay null.
         * onCreateViewHolder always passes true.
         */
        public SimpleAdapterViewHolder(View itemView, boolean hasItemsInOneRaw) {
            super(itemView);
            if (hasItemsInOneRaw) {
                tv_explain = (TextView) itemView.findViewById(R.id.tv_explain);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
                tv_symbol  = (TextView) itemView.findViewById(R.id.tv_symbol);
                tv_money= (TextView) itemView.findViewById(R.id.tv_money);
            }
        }
    }
    public void removeItem(int position){
        // An out-of-range position throws inside the try, so the stack trace is printed and the
        // list and the view stay as they were.
        try{
            list.remove(position);
            this.notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
