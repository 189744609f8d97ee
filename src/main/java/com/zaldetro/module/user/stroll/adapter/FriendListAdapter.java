/*
 * Shows a list of MsgListBean messages as friend_list_item rows. Each row has a title, an optional
 * collapsible message, a nickname, an address, a distance and a rounded-corner picture. The delete
 * button is shown only when the mid given to the constructor equals Constants.PROJECT_CITY_CODE.
 * Taps on the online panel, the picture and delete are forwarded by small listener objects to the
 * static FriendList.instance, together with the bean and its bind position. Whole-row taps reach
 * the registered OnItemClickListener through the position tag. removeItem and freshList drop a row
 * by index and then redraw every row.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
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
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.stroll.friends.FriendList;
import com.zaldetro.module.user.stroll.friends.bean.MsgListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Held by reference. addData, freshList and removeItem change the caller's list object.
     */
    private List<MsgListBean> list;
    /**
     * Fixed at construction. It must be non-null, because every bind calls equals on it.
     */
    private String mid;
    private Context context;
    /**
     * Shows the onloading_img placeholder both when a load is given an empty URI and when a load
     * fails.
     */
    private DisplayImageOptions options;
    private OnItemClickListener mOnItemClickListener = null;
    private String[] contextPics;
    private GoodsStreetPicsAdapter imageAdapter;
    private List<String> listPic = new ArrayList<>();

    /**
     * The options are built once here and shared by every row.
     */
    public FriendListAdapter(List<MsgListBean> list, Context context, String mid){
        this.list = list;
        this.context = context;
        this.mid = mid;
        this.options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<MsgListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Appends to the held list and redraws every row.
     */
    public void addData(List<MsgListBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public void onClick(View view) {
        // The tag read here is the Integer written at the end of onBindViewHolder.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view,(int) view.getTag());
        }
    }
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, which is why attachToRoot is false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_list_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
        // getItem returns null past the end, so this bind relies on the position being in range.
        final MsgListBean bean = getItem(position);
        holder.tv_type.setText(bean.getTitle());
        // A null or empty message hides the text block completely, instead of showing an empty
        // one.
        if(bean.getMessage()!= null && bean.getMessage().length()>0){
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getMessage(), TextView.BufferType.NORMAL);
        }else{
            holder.tv.setVisibility(View.GONE);
        }
        // Evaluated on every bind, so a recycled row always gets the delete visibility that fits
        // the current mid.
        if(mid.equals(Constants.PROJECT_CITY_CODE)){
            holder.tv_delete.setVisibility(View.VISIBLE);
        }else{
            holder.tv_delete.setVisibility(View.GONE);
        }
        holder.tv_time.setText(bean.getNickname());
        holder.tv_address.setText(bean.getAddress());
        holder.tv_distance.setText("距离" + bean.getDistance());
        // When the path has no "http" prefix it is treated as relative and gets
        // NetworkConstants.IMG_SERVE put in front.
        if(bean.getPic() != null && bean.getPic().length()>0){
            if (!bean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE +
                        bean.getPic(), holder.civ_pic, options);
            }else{
                ImageLoader.getInstance().displayImage(bean.getPic(), holder.civ_pic, options);
            }
        }else{
            // An empty picture never reaches the loader. Cancelling stops an earlier load for this
            // recycled view from covering the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.civ_pic);
            holder.civ_pic.setImageResource(R.drawable.default_img);
        }
        // New listener objects are created on every bind. They replace the previous row's
        // listeners and capture this row's bean and position.
        holder.rl_online.setOnClickListener(new OnlineListener(bean,position));
        holder.civ_pic.setOnClickListener(new PicClickListener(bean,position));
        holder.tv_delete.setOnClickListener(new DelListener(bean,position));
        // Stores the position that onClick reads back.
        holder.itemView.setTag(position);

    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for any position at or past the end of the list.
     */
    public MsgListBean getItem(int position) {
        if(position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Looks up the row's views once and sizes the two image views from the screen width.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CollapsibleTextView tv;
        public ImageView iv_img;
        public TextView tv_time;
        public TextView tv_address;
        public TextView tv_distance;
        public TextView tv_see_num;
        public TextView tv_delete;
        public TextView tv_type;
        public TextView tv_hide;
        public CircleImageView civ_pic;
        private RelativeLayout rl_online;
        private RelativeLayout rl_phone;
        private RelativeLayout rl_comment;
        private RelativeLayout rl_good;
        public TextView tv_comment;
        public TextView tv_ok;
        public TextView tv_price;
        private LinearLayout ll_top_title;
        private LinearLayout ll_bottom;
        public ImageView iv_img_two;
        RecyclerView rv_grid;
        public ImageView iv_img_station;

        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if(bindViews){
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView)view.findViewById(R.id.iv_img);
                tv_time = (TextView)view.findViewById(R.id.tv_time);
                tv_price = (TextView)view.findViewById(R.id.tv_price);
                tv_distance = (TextView)view.findViewById(R.id.tv_distance);
                tv_see_num = (TextView)view.findViewById(R.id.tv_see_num);
                tv_delete = (TextView)view.findViewById(R.id.tv_delete);
                tv_hide = (TextView)view.findViewById(R.id.tv_hide);
                civ_pic = (CircleImageView)view.findViewById(R.id.civ_pic);
                // Turns off circle mode and uses a rounded rectangle with radius 5.
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams params = iv_img_station.getLayoutParams();
                //设置图片的相对于屏幕的宽高比
                params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context,95))/3;
                params.height = params.width ;
                iv_img_station.setLayoutParams(params);
                ViewGroup.LayoutParams params1 = iv_img.getLayoutParams();
                //设置图片的相对于屏幕的宽高比
                params1.width = App.getInstance().getDisplayWidth()-DipToPx.dip2px(context,85);
                // The multiply is done before the division. For example, a width of 1080-255 = 825
                // gives 825*3/4 = 618.
                params1.height= params1.width*3/4;
                iv_img.setLayoutParams(params1);
                rl_online = (RelativeLayout)view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout)view.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout)view.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout)view.findViewById(R.id.rl_good);
                tv_comment = (TextView)view.findViewById(R.id.tv_comment);
                tv_ok = (TextView)view.findViewById(R.id.tv_ok);
                ll_bottom = (LinearLayout)view.findViewById(R.id.ll_bottom);
                ll_top_title = (LinearLayout)view.findViewById(R.id.ll_top_title);
                tv_type = (TextView)view.findViewById(R.id.tv_type);
            }
        }
    }
    /**
     * Throws if the index is out of range. Redrawing every row renumbers the position tags.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }
    public static String[] convertStrToArray(String str, String split) {
        // A comma separator matches literally, because split reads its argument as a regular
        // expression.
        return str.split(split);
    }

    /**
     * 其他控件监听事件
     */
    private class DelListener implements View.OnClickListener {

        private int delposition ;
        private MsgListBean bean;

        public DelListener(MsgListBean bean, int delposition){
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Relies on the static FriendList.instance being set, and passes the position fixed at
            // bind time.
            FriendList.instance.del(bean,delposition);
        }
    }
    /**
     * 其他控件监听事件
     */
    private class PicClickListener implements View.OnClickListener {

        private int delposition ;
        private MsgListBean bean;

        public PicClickListener(MsgListBean bean, int delposition){
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Forwards the picture tap with the bean captured when the row was bound.
            FriendList.instance.picClick(bean,delposition);
        }
    }
    /**
     * 其他控件监听事件
     */
    private class OnlineListener implements View.OnClickListener {

        private int delposition ;
        private MsgListBean bean;

        public OnlineListener(MsgListBean bean, int delposition){
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // The position is the one from the row's last bind.
            FriendList.instance.online(bean,delposition);
        }
    }

    public void freshTwoList(int position,int otherPosition) {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Unlike freshList, any failure here is printed and swallowed. An invalid index therefore
     * leaves the list and the screen unchanged.
     */
    public void removeItem(int position){
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
