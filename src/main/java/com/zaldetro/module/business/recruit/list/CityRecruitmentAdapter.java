/*
 * Binds a list of GoodsStreetBean posts to recycled rows, each showing collapsible text, a time, a
 * delete action, a status marker and pictures parsed from a comma-separated string. The pictures
 * are laid out as one large image for one entry, a two-column grid for four entries, or a
 * three-column grid for any other count. A row click reaches the adapter's own onClick, which
 * reads the position stored as the row's tag during binding and forwards it to the registered
 * OnItemClickListener. Picture taps open EvaluateListPicView with the bean, a 1-based picture
 * position and type 6. Delete taps hand the bean id and row index to CityRecruitment.instance, and
 * freshList removes that index.
 */
package com.zaldetro.module.business.recruit.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.business.common.adapter.BusinessPicsAdapter;
import com.zaldetro.module.business.recruit.CityRecruitment;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One adapter instance is the click listener for every row view created in onCreateViewHolder, so
 * clicks are told apart only by the view's tag.
 */
public class CityRecruitmentAdapter extends RecyclerView.Adapter<CityRecruitmentAdapter.SimpleAdapterViewHolder>
                                implements View.OnClickListener {
    /**
     * setData stores the caller's list reference without copying it, so addData, freshList and
     * freshTwoList change that same list.
     */
    private List<GoodsStreetBean> list;
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    /**
     * contextPics and listPic are overwritten on every bind, so between binds they hold only the
     * most recently bound row's pictures.
     */
    private String[] contextPics;
    private BusinessPicsAdapter imageAdapter;
    private List<String> listPic = new ArrayList<String>();
    /**
     * Built once in the constructor: images are cached in memory and on disk and rotated by their
     * EXIF data.
     */
    private DisplayImageOptions options;

    public void setData(final List<GoodsStreetBean> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so setData or the constructor must have supplied a non-null
     * list first.
     */
    public void addData(final List<GoodsStreetBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public CityRecruitmentAdapter(List<GoodsStreetBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onClick(final View v) {
        // The int cast unboxes the Integer tag set in onBindViewHolder, so it relies on the row
        // having been bound before it is clicked.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.six_city_recruitment_item, parent, false);
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view,true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        final GoodsStreetBean bean = getItem(position);
        imageAdapter = null;

        // Visibility is set in both branches because a recycled holder may still carry the state
        // left by an earlier row.
        if(bean.getContent()!=null&&bean.getContent().length()>0){
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        }else{
            holder.tv.setVisibility(View.GONE);
        }

        holder.tv_time.setText(bean.getTime());

        // For example "a.jpg,b.jpg,c.jpg" gives three entries and a three-column grid, while
        // "a.jpg," gives one entry because String.split drops trailing empty strings.
        if(bean.getPics()!=null && bean.getPics().length() > 0){
            contextPics=convertStrToArray(bean.getPics(),",");
            listPic= Arrays.asList(contextPics);
            // For type "1" an adapter is still created, so a tap listener is attached below, but
            // all three picture views are hidden.
            if("1".equals(bean.getType())){
                imageAdapter = new BusinessPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.GONE);
            }else{
                if(listPic != null && listPic.size() > 0){
                    if(listPic.size() == 1){
                        imageAdapter = new BusinessPicsAdapter(listPic,context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img.setVisibility(View.VISIBLE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        // Relative paths get the NetworkConstants.IMG_SERVE prefix, and the "http"
                        // check also matches "https" URLs.
                        if(!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                        }else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                        }
                    }else if(listPic.size() == 4){
                        imageAdapter = new BusinessPicsAdapter(listPic,context);
                        // Four pictures form a 2×2 grid, and only in this case is iv_img_station
                        // shown next to it.
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    }else{
                        imageAdapter = new BusinessPicsAdapter(listPic,context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }
                }else{
                    holder.rv_grid.setVisibility(View.GONE);
                }
            }
        }else{
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
        }

        // Attached on every bind, whatever iv_img's visibility; it sends position 1, the same
        // value a tap on the first grid picture sends.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPics = new Intent(context,EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intentPics.putExtras(bundle);
                intentPics.putExtra("position",1);
                intentPics.putExtra("type",6);
                context.startActivity(intentPics);
            }
        });

        // imageAdapter is a field, not a local. It is cleared at the start of each bind, so a row
        // without pictures sets no listener here.
        if(imageAdapter != null){
            imageAdapter.setOnItemClickListener(new BusinessPicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final View view, int itemPosition) {
                    Intent intentPics = new Intent(context,EvaluateListPicView.class);
                    Bundle b=new Bundle();
                    b.putSerializable("bean", bean);
                    intentPics.putExtras(b);
                    // Adding 1 turns the grid's 0-based index into the 1-based position the
                    // picture viewer receives.
                    intentPics.putExtra("position",itemPosition + 1);
                    intentPics.putExtra("type",6);
                    context.startActivity(intentPics);
                }
            });
        }

        // The bean and position are captured at bind time, and every list change calls
        // notifyDataSetChanged so rows rebind with current indices.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean,position));

        // onClick reads this tag to report which row was clicked.
        holder.itemView.setTag(position);

        // Status "1" shows iv_yx, and any other value, null included, hides it.
        if("1".equals(list.get(position).getStatus())){
            holder.iv_yx.setVisibility(View.VISIBLE);
        }else{
            holder.iv_yx.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null when position is at or past the end, but a negative position still reaches
     * list.get.
     */
    public GoodsStreetBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);
    }

    /**
     * Holds the bean and row index it was built with so a delete tap reports the row as it was
     * last bound.
     */
    private class DeleteListener implements View.OnClickListener {
        private GoodsStreetBean bean;
        private int delposition;

        public DeleteListener(GoodsStreetBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Only the id and the index are passed on, and the adapter's list is not changed here.
            CityRecruitment.instance.delete(bean.getId(),delposition);
        }
    }

    /**
     * Removing the item shifts later items down by one, and the full refresh rebinds them so their
     * tags and delete positions follow.
     */
    public void freshList(int posision){
        list.remove(posision);
        this.notifyDataSetChanged();
    }

    /**
     * split treats dot as a regular expression; a comma has no special meaning, so it splits
     * literally.
     */
    public static String[] convertStrToArray(String str,String dot) {
        String[] strArray = str.split(dot); //按分隔符拆分字符串,然后把结果交给数组strArray
        return strArray;
    }

    public void freshTwoList(int position, int evaNum) {
        // The count is stored on the item as a string, for example 5 becomes "5", before every row
        // is rebound.
        list.get(position).setEvaNum(String.valueOf(evaNum));
        this.notifyDataSetChanged();
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_grid;
        public CollapsibleTextView tv;
        public ImageView iv_img;
        public TextView tv_time;
        public TextView tv_delete;
        public ImageView iv_img_station;
        public ImageView iv_yx;


        /**
         * When isItem is false no views are looked up, so every field stays null.
         */
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams params1 = iv_img_station.getLayoutParams();
                // The placeholder is square, at a third of the screen width less 40dp. For
                // example, a 1080px screen at density 3 gives (1080 − 120) / 3 = 320px per side.
                params1.width =(App.getInstance().getDisplayWidth() - DipToPx.dip2px(context,40))/3;
                params1.height = params1.width;
                iv_img_station.setLayoutParams(params1);
                iv_yx = (ImageView) view.findViewById(R.id.iv_yx);
            }
        }
    }
}
