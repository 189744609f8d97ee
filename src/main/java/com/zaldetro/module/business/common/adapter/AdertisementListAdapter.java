/*
 * Binds advertisement rows, each showing a picture, a validity badge, the creation time, the price
 * and a line of area names. In that line, areas with status "1" get a red name and a smaller
 * suffix. Picture taps open CommonPicBig, and both delete controls call
 * FragmentStartupHomePage.instanse.delete with the row's bean id and position. Whole-row taps
 * reach the listener set with setOnItemClickListener, using the position stored in the row's tag.
 * setData replaces the backing list, while addData and removeItem change it in place; each is
 * followed by a full refresh.
 */
package com.zaldetro.module.business.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.module.business.common.bean.AdertisementBean;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.leaflet.list.FragmentLeaflet;
import com.zaldetro.module.business.start.list.FragmentStartupHomePage;
import com.zaldetro.module.user.common.CommonPicBig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AdertisementListAdapter extends RecyclerView.Adapter<AdertisementListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Backing list; the constructor and setData keep the caller's list itself, so addData and
     * removeItem change that same list.
     */
    public List<AdertisementBean> list = new ArrayList<>();
    private Context context;
    private final int width;
    private final DisplayImageOptions options;
    public static final int REQUEST_CODE = 0;
    private AreaListAdapter imageAdapter;
    /**
     * Scratch lists of character offsets, stored as strings, that onBindViewHolder clears and
     * refills for each row; they hold one start and one end entry per shown area, in matching
     * order.
     */
    public List<String> areaTextStartPosition = new ArrayList<>();
    public List<String> areaTextPosition = new ArrayList<>();
    /**
     * The area line being built for the current row; it is reset on every bind.
     */
    private String areaText;
    private UserPrivacy userPrivacy;
    public AdertisementListAdapter(List<AdertisementBean> list, Context context){
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();
        this.list = list;
        this.context=context;
        width = App.getInstance().getDisplayWidth();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }
    public void setData(List<AdertisementBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<AdertisementBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        // The tag holds the adapter position written at the end of onBindViewHolder.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adertisement_list_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // One adapter-wide listener serves every row; the row is identified by its tag rather than
        // by a captured variable.
        v.setOnClickListener(this);
        return vh;
    }
    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder vh, int position) {
        final AdertisementBean bean = getItem(position);
        // A null or empty picture shows the default image; otherwise a path without an http prefix
        // is resolved against IMG_SERVE.
        if(bean.getPic() != null && bean.getPic().length() > 0 ){
            if(!bean.getPic().startsWith("http")){
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getPic(),vh.iv_pic,options);
            }else{
                ImageLoader.getInstance().displayImage(bean.getPic(),vh.iv_pic,options);
            }
        }else{
            // Cancelling first matters for recycled rows: a load still running for the previous
            // item would otherwise replace the default image.
            ImageLoader.getInstance().cancelDisplayTask(vh.iv_pic);
            vh.iv_pic.setImageResource(R.drawable.default_img);
        }
        vh.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommonPicBig.class);
                // The raw picture value is passed, without the IMG_SERVE prefix added above.
                intent.putExtra("pic",bean.getPic());
                context.startActivity(intent);
            }
        });
        // Both branches set visibility because recycled rows keep the previous item's state.
        if("1".equals(list.get(position).getStatus()))
            vh.iv_yx.setVisibility(View.VISIBLE);
        else
            vh.iv_yx.setVisibility(View.GONE);
        // Both delete controls get a listener holding the position from this bind; removeItem
        // refreshes all rows, so those positions are rebuilt.
        vh.tv_delete.setOnClickListener(new DeleteListener(list.get(position),position));
        vh.iv_back_delete.setOnClickListener(new DeleteListener(list.get(position),position));
        vh.tv_time.setText(list.get(position).getCreateTime());
        vh.tv_price.setText("¥ "+list.get(position).getPrice());
        areaTextPosition.clear();
        areaTextStartPosition.clear();
        areaText = "";
        // For each shown area, the start offset is recorded before appending and the end offset
        // after, so the 6-character suffix "(已展示) " lies between end-6 and end. For example, a
        // first area named 北京 gives start 0 and end 8.
        for(int i = 0 ; i < bean.getAreaList().size();i++){
            if("1".equals(bean.getAreaList().get(i).getStatus())){
                areaTextStartPosition.add(areaTextStartPosition.size(),String.valueOf(areaText.length()));
                areaText += bean.getAreaList().get(i).getName()+"(已展示) ";
                areaTextPosition.add(areaTextPosition.size(),String.valueOf(areaText.length()));
            }else{
                areaText += bean.getAreaList().get(i).getName()+" ";
            }
        }
        vh.tv_area.setText(areaText);
        // The spans are applied to the trimmed text; trimming drops the final space, and the last
        // span stops at end-1, so it still fits.
        SpannableString spannableString = new SpannableString(vh.tv_area.getText().toString().trim());
        for(int j = 0; j < areaTextPosition.size() ; j++){
            // The red span runs from start to end-6 and covers only the name; in the example that
            // is 0 to 2.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000"))
                    ,Integer.parseInt(areaTextStartPosition.get(j)),Integer.parseInt(areaTextPosition.get(j)) - 6
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan(30); //30像素
            // The size span runs from end-6 to end-1 and covers the five characters (已展示) but not
            // the trailing space; in the example that is 2 to 7.
            spannableString.setSpan(absoluteSizeSpan,Integer.parseInt(areaTextPosition.get(j)) - 6
                    ,Integer.parseInt(areaTextPosition.get(j)) - 1
                    , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        }
        vh.tv_area.setText(spannableString);
        // Stored last so that onClick can report the row position.
        vh.itemView.setTag(position);
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public AdertisementBean getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;//图片
        public ImageView iv_yx;//是否有效（仅广告）
        public ImageView iv_back_delete;//删除(广告发布)
        public TextView tv_delete;//删除值(广告编辑)
        public TextView tv_price;//价格
        public TextView tv_time;//更新时间
        public TextView tv_area;//地区
        RecyclerView rv_grid;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                iv_yx = (ImageView) view.findViewById(R.id.iv_yx);
                iv_back_delete = (ImageView) view.findViewById(R.id.iv_back_delete);
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_area = (TextView) view.findViewById(R.id.tv_area);
            }
        }
    }
    public void removeItem(int position){
        // An out-of-range position throws; the exception is caught and printed, and the list is
        // left unchanged.
        try{
            list.remove(position);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Captures the bean and position at bind time and forwards the bean's id together with that
     * position.
     */
    private class DeleteListener implements View.OnClickListener {
        private int position;
        private AdertisementBean bean;
        public DeleteListener(AdertisementBean bean,int position) {
            this.bean=bean;
            this.position=position;
        }

        @Override
        public void onClick(View v) {

            FragmentStartupHomePage.instanse.delete(bean.getId(),position);
        }
    }
    /**
     * Forwards its HideGiftListBean and position to FragmentLeaflet.instanse.edit.
     */
    private class EditListener implements View.OnClickListener{
        private int position;
        private HideGiftListBean bean;
        public EditListener(HideGiftListBean bean,int position){
            this.bean=bean;
            this.position=position;
        }
        @Override
        public void onClick(View v) {

            FragmentLeaflet.instanse.edit(bean,position);
        }
    }
}
