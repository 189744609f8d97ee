/*
 * Lists MemberLineShopBean records, showing the creation time, the price with a ¥ sign and two
 * decimals, the nickname, and a rounded picture. onBindViewHolder stores each row's position as
 * the item view's tag. The adapter is the shared click listener for every row view, reads that tag
 * back in onClick, and passes it to the registered OnItemClickListener. setData swaps in a new
 * list reference, while addData appends into whatever list is held, which can be the caller's own
 * list from the constructor.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.common.bean.MemberLineShopBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.SimpleAdapterViewHolder> implements View.OnClickListener{

    private OnItemClickListener mOnItemClickListener = null;
    public List<MemberLineShopBean> list = new ArrayList<>();
    private Context context;
    private final DisplayImageOptions options;

    /**
     * Keeps the caller's list by reference, so later addData calls also modify that list.
     */
    public RecordAdapter(List<MemberLineShopBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<MemberLineShopBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<MemberLineShopBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setOnItemClickListener has been called.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item, parent, false);
        //将创建的View注册点击事件
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One adapter instance handles every row's click, and it tells rows apart only by the tag
        // set in onBindViewHolder.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        MemberLineShopBean bean = getItem(position);
        holder.tv_end_time.setText(bean.getCreateTime());
        // DecimalFormat "0.00" pads and rounds, e.g. "3" gives "¥ 3.00" and "12.5" gives "¥
        // 12.50". A non-numeric price throws NumberFormatException and a null price throws
        // NullPointerException.
        holder.tv_content.setText("¥ "+new DecimalFormat("0.00").format(Double.parseDouble(bean.getPrice())));
        holder.tv_user_nickname.setText(bean.getNickname());
        if( bean.getPic()!=null && bean.getPic().length()>0){
            // Relative paths are joined to IMG_SERVE, while values starting with "http", which
            // also covers "https", are loaded as given.
            if(!bean.getPic().startsWith("http")){
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(), holder.image, options);
            }else{
                ImageLoader.getInstance().displayImage(bean.getPic(),holder.image,options);
            }
        }else{
            // Cancelling first stops an earlier request on this recycled view from replacing the
            // default image when it completes.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.default_img);
        }
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public MemberLineShopBean getItem(int position) {
        // Returns null at or past the end. A negative position still throws from list.get.
        return position < list.size() ? list.get(position) : null;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView image;
        public TextView tv_end_time;
        public TextView tv_content;
        public TextView tv_user_nickname;

        /**
         * The only caller passes true. With false, every view field would stay null and binding
         * would fail.
         */
        public SimpleAdapterViewHolder(View view,boolean isItem) {
            super(view);
            if(isItem) {
                image = (CircleImageView) view.findViewById(R.id.civ_pic);
                tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_user_nickname = (TextView) view.findViewById(R.id.tv_user_nickname);
                image.setIsCircle(false);
                image.setRoundRect(5f);//图片圆角
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int data);
    }
}
