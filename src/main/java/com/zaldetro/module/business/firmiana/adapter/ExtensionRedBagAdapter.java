/*
 * Binds red-packet entries (ExtensionRedBadBean) into a RecyclerView, one row per bean, formatting
 * the fee, the minimum-spend condition, the count, the expiry and the remark, and laying out the
 * bean's comma-separated pictures as one image or a 2- or 3-column grid. Row clicks reach the
 * registered listener through the position stored as each row's tag. Image taps open VideoPlay or
 * EvaluateListPicView, and the delete button calls ExtensionRedBag.instance.delete, after which
 * freshList drops the row. The fields imageAdapter, contextPics and listPic are scratch state that
 * every bind overwrites.
 */
package com.zaldetro.module.business.firmiana.adapter;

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
import com.zaldetro.module.business.firmiana.bean.ExtensionRedBadBean;
import com.zaldetro.module.business.firmiana.send.ExtensionRedBag;
import com.zaldetro.module.business.second.list.SecondAdvertisementAdapter;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExtensionRedBagAdapter extends RecyclerView.Adapter<ExtensionRedBagAdapter.SimpleAdapterViewHolder> implements
        View.OnClickListener {
    /**
     * Backing list; addData appends into it, so it must be a mutable list, while setData just
     * swaps in the new reference.
     */
    private List<ExtensionRedBadBean> list;
    private Context context;
    /**
     * Receives row clicks from onClick; while it is null, row clicks are ignored.
     */
    private SecondAdvertisementAdapter.OnItemClickListener mOnItemClickListener = null;
    /*九宫格*/
    private DisplayImageOptions options;
    private BusinessPicsAdapter imageAdapter;
    /**
     * Scratch values for the row currently being bound. The image click listener re-splits
     * bean.getPics() instead of reading these, because a later bind will have overwritten them.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<String>();
    /**
     * Fixed at construction: 1 shows tv_history and hides tv_activity, and any other value does
     * the reverse.
     */
    private int type = -1;

    public ExtensionRedBagAdapter(List<ExtensionRedBadBean> list, Context context, int type) {
        this.list = list;
        this.context = context;
        this.type = type;
        // One options instance, with memory and disk caching, is shared by every ImageLoader call
        // in this adapter.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转)
                .displayer(new SimpleBitmapDisplayer()) //设置图片显示方式(圆角，旋转)  RoundedBitmapDisplayer
                .build();
    }

    public void setData(List<ExtensionRedBadBean> list) {
        this.list = list;
        // Full refresh, so every row is rebound and any DeleteListener gets the new position for
        // its row.
        notifyDataSetChanged();
    }

    public void addData(List<ExtensionRedBadBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag is the position written at the end of onBindViewHolder, so the cast holds
            // for any bound row.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.six_extension_red_bag_item, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(view, true);
        // The adapter itself listens on every row root, which is why onClick must recover the
        // position from the view tag.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, int position) {
        final ExtensionRedBadBean bean = getItem(position);
        // setFlag(false) is applied on every bind before setDesc, so a recycled holder does not
        // keep the previous row's flag.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }

        // redFee must be a numeric string; it is shown with two decimals, e.g. "5" becomes 5.00元.
        holder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getRedFee())) + "元");
        if (bean.getRemark()!=null&&bean.getRemark().length()>0){
            holder.tv_note.setText(bean.getRemark());
        }else {
            holder.tv_note.setText("无");
        }

        // minFee is parsed only for the comparison and shown as the raw string, so "10.0" displays
        // as 满10.0元使用; zero or a negative value shows 无.
        if (Double.parseDouble(bean.getMinFee())>0) {
            holder.tv_condition.setText("满" + bean.getMinFee() + "元使用");
        } else {
            holder.tv_condition.setText("无");
        }

        // Totals of 1000000 and above show 无限制 instead of the number; e.g. redAllNum "50" with
        // redoutNum "3" gives 50个(已领3个).
        if (Integer.parseInt(bean.getRedAllNum())<1000000){
            holder.tv_num.setText(bean.getRedAllNum()+"个(已领"+bean.getRedoutNum()+"个)");
        }else {
            holder.tv_num.setText("无限制(已领"+bean.getRedoutNum()+"个)");
        }

        if (bean.getRedEndTime()!=null&&bean.getRedEndTime().length()>0){
            holder.tv_time.setText(bean.getRedEndTime() + "到期");
        }else {
            holder.tv_time.setText("永久有效");
        }

        if (type==1){
          holder.tv_activity.setVisibility(View.GONE);
          holder.tv_history.setVisibility(View.VISIBLE);
        }else {
            holder.tv_activity.setVisibility(View.VISIBLE);
            holder.tv_history.setVisibility(View.GONE);
        }

        // 设置图片
        imageAdapter = null;
        // imageAdapter was set to null just above, so the item listener further down is attached
        // only to an adapter created during this bind.
        if(bean.getPics()!=null&&bean.getPics().length()>0){
            contextPics = ExtensionRedBagAdapter.convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
            // For type "1" the pics string is read as a pair. Index 1 is shown as the thumbnail
            // here, and a tap sends index 0 as url and index 1 as image. The BusinessPicsAdapter
            // built here is never set on rv_grid.
            if ("1".equals(bean.getType())){
                imageAdapter = new BusinessPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                // Relative paths get NetworkConstants.IMG_SERVE prepended, and values starting
                // with http are used unchanged.
                if (!listPic.get(1).startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
                }
            }else {
                // String.split drops trailing empty pieces, so a pics value made only of commas
                // yields an empty list and all three image views are hidden.
                if (listPic != null && listPic.size() > 0) {
                    // Layout by count: 1 picture uses the single iv_img, and 4 use a 2-column grid
                    // with iv_img_station shown (e.g. "a,b,c,d" becomes 2x2). Any other count uses
                    // a 3-column grid.
                    if (listPic.size() == 1) { //设置布局方式
                        imageAdapter = new BusinessPicsAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img.setVisibility(View.VISIBLE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                        }
                    } else if (listPic.size() == 4) { //设置布局方式
                        imageAdapter = new BusinessPicsAdapter(listPic, context);
                        // A fresh GridLayoutManager is set on each bind because a recycled holder
                        // may carry a different column count.
                        holder.rv_grid
                                .setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    } else {
                        imageAdapter = new BusinessPicsAdapter(listPic, context);
                        holder.rv_grid
                                .setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }
                } else {
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.GONE);
                }
            }
        }else {
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
        }

        // The listener is reassigned on every bind and captures this row's bean, so a recycled
        // iv_img opens the current row's data.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            if ("1".equals(bean.getType())){
                // Re-splits the bean's pics, because by click time listPic holds whichever row was
                // bound last.
                List<String> strings = Arrays.asList(ExtensionRedBagAdapter.convertStrToArray(bean.getPics(), ","));
                Intent intent = new Intent(context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", strings.get(0));
                intent.putExtra("type", 2);
                intent.putExtra("image", strings.get(1));
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // Position 1 equals what the grid listener sends for its first picture (p + 1), so
                // the index passed on is one-based.
                intent.putExtra("position", 1);
                intent.putExtra("type", 11);
                context.startActivity(intent);
            }
            }
        });

        // Grid taps open the same screen as a single-image tap, converting the zero-based p to a
        // one-based index.
        if (imageAdapter!=null){
            imageAdapter.setOnItemClickListener(new BusinessPicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int p) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("position", p + 1);
                    intent.putExtra("type", 11);
                    context.startActivity(intent);
                }
            });
        }

        // The bind-time position is captured. Because freshList and setData rebind every row
        // through notifyDataSetChanged, it matches the list again after each deletion.
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));

        holder.itemView.setTag(position);
    }

    /**
     * Keeps the bean and position from the bind that created it. A tap needs
     * ExtensionRedBag.instance to be set and passes the bean id both as the first and third
     * argument.
     */
    private class DeleteListener implements View.OnClickListener {
        private ExtensionRedBadBean bean;
        private int delposition;

        public DeleteListener(ExtensionRedBadBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            ExtensionRedBag.instance.delete(bean.getId(), delposition, bean.getId());
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for positions at or past the end; negative positions go straight to list.get.
     */
    public ExtensionRedBadBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(SecondAdvertisementAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // get a view and return the item Index
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Inner, non-static class so that it can read the adapter's context for dip2px.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_grid;
        public CollapsibleTextView tv;
        public TextView tv_money, tv_condition, tv_time, tv_note, tv_activity, tv_delete,tv_history,tv_num;
        public ImageView iv_img,iv_img_station;

        /**
         * With initUi false no views are looked up and every field stays null; onCreateViewHolder
         * always passes true.
         */
        public SimpleAdapterViewHolder(View view, boolean initUi) {
            super(view);
            if (initUi) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                android.view.ViewGroup.LayoutParams linearParams = iv_img_station.getLayoutParams();
                // iv_img_station becomes a square one third of the display width less
                // dip2px(context, 40); e.g. a 1080-pixel display where that call returns 120 gives
                // 320 by 320.
                linearParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 40)) / 3;
                linearParams.height = linearParams.width;
                iv_img_station.setLayoutParams(linearParams);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_condition = (TextView) view.findViewById(R.id.tv_condition);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_note = (TextView) view.findViewById(R.id.tv_note);
                tv_activity = (TextView) view.findViewById(R.id.tv_activity);
                tv_history = (TextView) view.findViewById(R.id.tv_history);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
            }
        }
    }

    /**
     * Removes by index and refreshes every row, so an index outside the list throws from
     * List.remove.
     */
    public void freshList(int position){
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Delegates to String.split, so the delimiter is a regular expression and trailing empty
     * pieces are dropped, e.g. "a,b," gives two entries.
     */
    public static String[] convertStrToArray(String str, String delimiter) {
        return str.split(delimiter);
    }
}
