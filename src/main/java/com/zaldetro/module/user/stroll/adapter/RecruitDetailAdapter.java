/*
 * Shows post rows with a shop name, view count, city and distance, collapsible content, comment
 * count and a picture area. The picture area's layout depends on the post type and on how many
 * comma-separated pictures the post has. Tapping pictures opens either a web detail page or the
 * picture viewer activity, with the post passed as a Serializable extra. The fields contextPics,
 * listPic and imageAdapter are overwritten on every bind, so they only ever reflect the most
 * recently bound row. freshList and freshTwoList let outside code remove a row or change a comment
 * count and then redraw the whole list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecruitDetailAdapter extends RecyclerView.Adapter<RecruitDetailAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * The backing list is changed in place by addData, freshList and freshTwoList, so it must be a
     * modifiable list.
     */
    private List<ThirdBean> list;
    private Context context;
    /**
     * contextPics, listPic and imageAdapter are scratch values for the row being bound. Each row's
     * listeners capture their own bean, not these fields.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    private DisplayImageOptions options;
    private RecruitDetailImageAdapter imageAdapter;
    private OnItemClickListener mOnItemClickListener = null;

    public RecruitDetailAdapter(List<ThirdBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(List<ThirdBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ThirdBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer position written at the end of onBindViewHolder.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recruit_detail_adapter, parent, false);
        SimpleAdapterViewHolder svh = new SimpleAdapterViewHolder(v,true);
        // One adapter-level listener covers every row's root view, while the picture views get
        // their own listeners on each bind.
        v.setOnClickListener(this);
        return svh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // bean is final so the anonymous click listeners created further down can capture this
        // row's post.
        final ThirdBean bean = getItem(position);

        // A shopId of "0" hides tv_hide, rl_online and rl_comment, and any other shop shows them.
        // ll_bottom is hidden in both branches. equals is called on shopId, so a null shopId
        // throws.
        if(bean.getShopId().equals("0")){
            holder.tv_hide.setVisibility(View.GONE);
            holder.rl_online.setVisibility(View.GONE);
            holder.rl_comment.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.GONE);
        }else{
            holder.tv_hide.setVisibility(View.VISIBLE);
            holder.rl_online.setVisibility(View.VISIBLE);
            holder.rl_comment.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.GONE);
        }

        holder.tv.setFlag(false);
        holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);

        holder.tv_time.setText(bean.getShopName());
        holder.tv_see_num.setText("浏览量 "+bean.getSeeNum());
        // City and county are read from the static Constants fields, so every row shows the same
        // place and only the distance differs.
        holder.tv_distance.setText(Constants.CITY+Constants.COUNTY+"      距离"+bean.getDistance());

        // Pictures come as one comma-separated string, so "a.jpg,b.jpg" gives two entries. An
        // empty or null string gives an empty list.
        if(bean.getPics() != null && bean.getPics().length() > 0){
            contextPics = convertStrToArray(bean.getPics(), ",");
            // Arrays.asList returns a fixed-size list backed by contextPics, so the image adapter
            // receives a list that cannot grow or shrink.
            listPic = Arrays.asList(contextPics);
        }else{
            listPic = new ArrayList<>();
        }

        // Clearing the field first means a row with no pictures never gets a listener attached to
        // an adapter left over from the previous row.
        imageAdapter = null;
        // Type "1" hides every picture view whatever the picture count. An image adapter is still
        // built for it and gets the click listener below, but it is not attached to the grid.
        if("1".equals(bean.getType())) {
            imageAdapter = new RecruitDetailImageAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
        }else if(listPic != null && listPic.size() > 0){
            // With one picture, the large iv_img is shown for shopId "0" and iv_img_two for other
            // shops. Both are loaded with the same URL, so whichever is visible is ready.
            if(listPic.size() == 1){
                imageAdapter = new RecruitDetailImageAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                if(bean.getShopId().equals("0")){
                    holder.iv_img.setVisibility(View.VISIBLE);
                    holder.iv_img_two.setVisibility(View.GONE);
                }else{
                    holder.iv_img.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.VISIBLE);
                }

                // Relative paths get NetworkConstants.IMG_SERVE prepended, while values starting
                // with "http" are loaded unchanged.
                if(!listPic.get(0).startsWith("http")){
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(0),holder.iv_img, options);
                }else{
                    ImageLoader.getInstance().displayImage(listPic.get(0),holder.iv_img, options);
                }

                if(!listPic.get(0).startsWith("http")){
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(0),holder.iv_img_two, options);
                }else{
                    ImageLoader.getInstance().displayImage(listPic.get(0),holder.iv_img_two, options);
                }
            }else if(listPic.size() == 4){
                imageAdapter = new RecruitDetailImageAdapter(listPic, context);
                GridLayoutManager layoutManager = new GridLayoutManager(context,2);
                holder.rv_grid.setLayoutManager(layoutManager);
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.VISIBLE);
            }else{
                imageAdapter = new RecruitDetailImageAdapter(listPic, context);
                GridLayoutManager layoutManager = new GridLayoutManager(context,3);
                holder.rv_grid.setLayoutManager(layoutManager);
                holder.rv_grid.setAdapter(imageAdapter);
                holder.rv_grid.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        }else{
            // With no pictures and a type other than "1", the whole picture area is hidden.
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so a recycled view always opens the post it
        // currently shows. This one opens the web detail page at Constants.DETAIL followed by the
        // post id.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ins1 = new Intent(context, WebView.class);
                ins1.putExtra("title", "详情");
                ins1.putExtra("webUrl", 2);
                ins1.putExtra("url", Constants.DETAIL+bean.getId());
                ins1.putExtra("type", 2);
                context.startActivity(ins1);
            }

        });

        // The single picture for a shop opens the picture viewer at position 1, the same 1-based
        // numbering the grid uses.
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecruitDetailAdapter.this.context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                // putSerializable stores the post in the bundle under "bean"; it is declared as
                // taking a Serializable, which is how the viewer gets the whole post.
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position",1);
                intent.putExtra("type",5);
                context.startActivity(intent);
            }


        });

        // imageAdapter is only non-null when it was created earlier in this bind, so the listener
        // always belongs to this row's pictures.
        if(imageAdapter != null){
            imageAdapter.setOnItemClickListener(new RecruitDetailImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean",bean);
                    intent.putExtras(bundle);
                    // Grid positions start at 0 but the viewer gets them 1-based, so tapping the
                    // third picture sends 3.
                    intent.putExtra("position",position+1);
                    intent.putExtra("type",5);
                    context.startActivity(intent);
                }
            });
        }

        // evaNum is passed as a String, so the CharSequence overload of setText is used and the
        // number is shown as text rather than looked up as a resource id.
        holder.tv_comment.setText(bean.getEvaNum());
        // The Integer tag is what onClick casts back to a position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ThirdBean getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public CollapsibleTextView tv;
        public TextView tv_ok;
        public TextView tv_distance;
        public TextView tv_comment;
        public ImageView iv_img;
        public ImageView iv_img_two;
        public ImageView iv_img_station;
        public TextView tv_price;
        public TextView tv_time;
        public TextView tv_see_num;
        public TextView tv_delete;
        public TextView tv_hide;
        RecyclerView rv_grid;
        private RelativeLayout rl_good;
        private RelativeLayout rl_comment;
        private RelativeLayout rl_phone;
        private RelativeLayout rl_online;
        private AutoFitTextView tv_day;
        private AutoFitTextView tv_month;
        private LinearLayout ll_bottom;

        /**
         * This is a non-static inner class, so it can use the adapter's context field to convert
         * dp to pixels while sizing the pictures.
         */
        public SimpleAdapterViewHolder(View view,boolean isItem) {
            super(view);
            if(isItem) {
                iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_price = (TextView) view.findViewById(R.id.tv_price);

                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_see_num = (TextView) view.findViewById(R.id.tv_see_num);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_hide = (TextView) view.findViewById(R.id.tv_hide);

                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams layoutParams = iv_img_station.getLayoutParams();
                // Each station placeholder gets a third of the display width minus 110dp. For
                // example, if DipToPx returns 330 on a 1080-pixel display, the width is (1080 -
                // 330) / 3 = 250, and the height below makes it square.
                layoutParams.width = (App.getInstance().getDisplayWidth()- DipToPx.dip2px(context,110))/3;
                layoutParams.height = layoutParams.width;
                iv_img_station.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParams2 = iv_img.getLayoutParams();
                // The single large picture spans the display width minus 90dp, and its height is
                // set from that width below.
                layoutParams2.width = App.getInstance().getDisplayWidth()- DipToPx.dip2px(context,90);
                // The height is 3/4 of the width, multiplied first so only the final division
                // truncates. A width of 810 gives 810 * 3 / 4 = 607.
                layoutParams2.height = layoutParams2.width*3/4;
                iv_img.setLayoutParams(layoutParams2);

                rl_online = (RelativeLayout) view.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout) view.findViewById(R.id.rl_good);

                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);

                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                tv_month = (AutoFitTextView) view.findViewById(R.id.tv_month);
                tv_day = (AutoFitTextView) view.findViewById(R.id.tv_day);
            }
        }
    }


    /**
     * String.split treats the separator as a regular expression and drops trailing empty strings,
     * so "a,b," gives two entries while ",a" gives an empty first entry.
     */
    public static String[] convertStrToArray(String str,String s){
        String[] strArray = null;
        strArray = str.split(s); //按分隔符s拆分字符串
        return strArray;
    }



    /**
     * Removing the item shifts every later index down by one. A full refresh rebinds each row so
     * its tag matches its new position. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void freshList(int delposition) {
        list.remove(delposition);
        notifyDataSetChanged();
    }

    private class DelListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;
        public DelListener(ThirdBean bean,int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }
        @Override
        public void onClick(View v) {
            FragmentStroll.instance.del(bean,delposition);
        }
    }

    private class PhoneListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;
        public PhoneListener(ThirdBean bean,int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }
        @Override
        public void onClick(View v) {
            FragmentStroll.instance.phone(bean,delposition);
        }
    }

    private class GoodListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;
        public GoodListener(ThirdBean bean,int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }
        @Override
        public void onClick(View v) {
            FragmentStroll.instance.good(bean,delposition);
        }
    }

    private class OnlineListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;
        public OnlineListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }
        @Override
        public void onClick(View v) {
            FragmentStroll.instance.online(bean,delposition);
        }
    }

    private class CartListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;
        public CartListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }
        @Override
        public void onClick(View v) {
            FragmentStroll.instance.cart(bean,delposition);
        }
    }

    private class PicClickListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;
        public PicClickListener(ThirdBean bean,int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }
        @Override
        public void onClick(View v) {
            FragmentStroll.instance.picClick(bean,delposition);
        }
    }

    /**
     * The new count is stored as text, so 7 becomes "7", and the full refresh shows it through
     * tv_comment on the next bind.
     */
    public void freshTwoList(int position,int evaNum) {
        list.get(position).setEvaNum(String.valueOf(evaNum));
        notifyDataSetChanged();
    }
}
