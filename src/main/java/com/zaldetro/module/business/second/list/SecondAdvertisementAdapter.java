/*
 * Binds a list of GoodsStreetBean entries into RecyclerView rows, each row showing a collapsible
 * text, counts, a picture area, a question with two to four options and a marked answer.
 * onBindViewHolder picks the picture layout from the bean's type and its comma-separated picture
 * string: a video cover, one large image, a 2-column grid for exactly four pictures, or a 3-column
 * grid otherwise. Taps on pictures start VideoPlay or EvaluateListPicView, and the delete, write
 * and answer-area taps are handed to BusinessQA.instance with the bean and its bind-time position.
 * The whole-row tap reads the position that binding stored in the item view's tag. Callers change
 * the data through setData, addData, freshList and freshTwoList, each of which ends with a full
 * notifyDataSetChanged.
 */
package com.zaldetro.module.business.second.list;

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
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.business.common.adapter.BusinessPicsAdapter;
import com.zaldetro.module.business.second.BusinessQA;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter is its own row click listener, so a single instance serves every row and tells rows
 * apart only by the view tag.
 */
public class SecondAdvertisementAdapter extends RecyclerView.Adapter<SecondAdvertisementAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, not copied; addData and freshList mutate it in place, so the list handed
     * in must support addAll and remove.
     */
    private List<GoodsStreetBean> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;
    /**
     * Scratch state overwritten on every bind that has pictures; it is only meaningful during the
     * current onBindViewHolder call.
     */
    private List<String> listPic = new ArrayList<>();
    /**
     * Set to null at the start of each bind and filled only when the row's picture branch creates
     * a grid adapter.
     */
    private BusinessPicsAdapter imageAdapter;
    private String[] contextPics;

    public SecondAdvertisementAdapter(List<GoodsStreetBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Images are cached in memory and on disk, and EXIF orientation is applied when decoding.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Replaces the backing list outright; later addData and freshList calls then modify the
     * caller's list object.
     */
    public void setData(List<GoodsStreetBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<GoodsStreetBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Row positions come from the tag written at the end of onBindViewHolder, so the value is the
     * position the row had when it was last bound.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.six_second_advertisement_list_item, parent, false);
        // Passing true makes the holder look up all its child views; with false every view field
        // would stay null and binding would fail.
        SimpleAdapterViewHolder holder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        // getItem returns null for a position past the end, and the bean is dereferenced right
        // away, so position must be within the list.
        final GoodsStreetBean bean = getItem(position);
        imageAdapter = null;
        // Empty or missing content hides the text view entirely instead of showing an empty
        // collapsible block.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }


        holder.tv_time.setText(bean.getTime());
        // evaNum is kept as a string; freshTwoList stores it via String.valueOf.
        holder.tv_white.setText(bean.getEvaNum());
        holder.tv_ok.setText(String.valueOf(bean.getSeeNum()));

        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // The pictures field is a comma-separated string; "a.jpg,b.jpg" splits into two
            // entries.
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
            // Type "1" rows treat the pictures as a pair: index 0 is passed as the video url on
            // click and index 1 is shown as the cover, so at least two entries are needed here.
            if ("1".equals(bean.getType())) {
                imageAdapter = new BusinessPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.iv_pause_or_open.setVisibility(View.VISIBLE);
                // Entries not starting with "http" are relative and get NetworkConstants.IMG_SERVE
                // prepended; for example "up/1.jpg" becomes IMG_SERVE + "up/1.jpg", while full
                // URLs are used as they are.
                if (!listPic.get(1).startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
                }
            } else {
                holder.iv_pause_or_open.setVisibility(View.GONE);
                // The size check matters because a pictures string made only of commas, such as
                // ",", splits to an empty array.
                if (listPic != null && listPic.size() > 0) {
                    // A single picture is shown large in iv_img; the grid adapter is still built
                    // so the grid click listener below gets attached, though it is not set on
                    // rv_grid.
                    if (listPic.size() == 1) {
                        imageAdapter = new BusinessPicsAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img.setVisibility(View.VISIBLE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                        }
                    } else if (listPic.size() == 4) {
                        imageAdapter = new BusinessPicsAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    } else {
                        imageAdapter = new BusinessPicsAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }
                } else {
                    holder.rv_grid.setVisibility(View.GONE);
                }
            }
        } else {
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.iv_pause_or_open.setVisibility(View.GONE);
        }

        // Set again on every bind so the click captures this row's bean rather than the one the
        // recycled view last showed.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(bean.getType())) {
                    // The pictures string is split again at click time because listPic is shared
                    // and may belong to another row by then.
                    List<String> list = Arrays.asList(convertStrToArray(bean.getPics(), ","));
                    Intent intent = new Intent(context, VideoPlay.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("webUrl", 2);
                    intent.putExtra("url", list.get(0));
                    intent.putExtra("type", 2);
                    intent.putExtra("image", list.get(1));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    // The single large image opens the viewer at position 1, the same value the
                    // first grid cell sends below.
                    intent.putExtra("position", 1);
                    intent.putExtra("type", 6);
                    context.startActivity(intent);
                }
            }
        });

        // imageAdapter is a field that is cleared at the start of each bind, so it holds only the
        // adapter made for this row, or null when this row made none.
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new BusinessPicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int item_position) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    // Grid cells are numbered from 0 but the viewer is given item_position + 1;
                    // tapping the third cell (index 2) sends 3.
                    intent.putExtra("position", item_position + 1);
                    intent.putExtra("type", 6);
                    context.startActivity(intent);
                }
            });
        }

        // Only an ifOpen value of exactly 1 shows the bottom section; any other value hides it.
        if (bean.getIfOpen() == 1) {
            holder.ll_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.ll_bottom.setVisibility(View.GONE);
        }

        // Reads the same object as bean, found again by position; an iv_yx marker is shown only
        // when the status is "1".
        if ("1".equals(list.get(position).getStatus())) {
            holder.iv_yx.setVisibility(View.VISIBLE);
        } else {
            holder.iv_yx.setVisibility(View.GONE);
        }

        holder.tv_ask.setText(bean.getQuestion());

        // getOptionList must be non-null; option rows C and D, with their views, are shown or
        // hidden to match a count of 2, 3 or 4.
        if (bean.getOptionList().size() == 4) {
            holder.tv_a_text.setText(bean.getOptionList().get(0).getTexts());
            holder.tv_b_text.setText(bean.getOptionList().get(1).getTexts());
            holder.tv_c_text.setText(bean.getOptionList().get(2).getTexts());
            holder.tv_d_text.setText(bean.getOptionList().get(3).getTexts());

            holder.ll_c.setVisibility(View.VISIBLE);
            holder.ll_d.setVisibility(View.VISIBLE);
            holder.view_c.setVisibility(View.VISIBLE);
            holder.view_d.setVisibility(View.VISIBLE);
        } else if (bean.getOptionList().size() == 3) {
            holder.tv_a_text.setText(bean.getOptionList().get(0).getTexts());
            holder.tv_b_text.setText(bean.getOptionList().get(1).getTexts());
            holder.tv_c_text.setText(bean.getOptionList().get(2).getTexts());

            holder.ll_c.setVisibility(View.VISIBLE);
            holder.view_c.setVisibility(View.VISIBLE);
            holder.ll_d.setVisibility(View.GONE);
            holder.view_d.setVisibility(View.GONE);
        } else if (bean.getOptionList().size() == 2) {
            holder.tv_a_text.setText(bean.getOptionList().get(0).getTexts());
            holder.tv_b_text.setText(bean.getOptionList().get(1).getTexts());

            holder.ll_d.setVisibility(View.GONE);
            holder.ll_c.setVisibility(View.GONE);

            holder.view_d.setVisibility(View.GONE);
            holder.view_c.setVisibility(View.GONE);
        }

        // answerNo "1" to "4" marks option A to D with the select drawable; the other three get a
        // transparent color so a recycled row loses its old mark. getAnswerNo must be non-null
        // since equals is called on it.
        if (bean.getAnswerNo().equals("1")) {
            holder.iv_jian_a.setImageResource(R.drawable.select);
            holder.iv_jian_b.setImageResource(R.color.transparent);
            holder.iv_jian_c.setImageResource(R.color.transparent);
            holder.iv_jian_d.setImageResource(R.color.transparent);
        } else if (bean.getAnswerNo().equals("2")) {
            holder.iv_jian_b.setImageResource(R.drawable.select);
            holder.iv_jian_a.setImageResource(R.color.transparent);
            holder.iv_jian_c.setImageResource(R.color.transparent);
            holder.iv_jian_d.setImageResource(R.color.transparent);
        } else if (bean.getAnswerNo().equals("3")) {
            holder.iv_jian_c.setImageResource(R.drawable.select);
            holder.iv_jian_b.setImageResource(R.color.transparent);
            holder.iv_jian_a.setImageResource(R.color.transparent);
            holder.iv_jian_d.setImageResource(R.color.transparent);
        } else if (bean.getAnswerNo().equals("4")) {
            holder.iv_jian_d.setImageResource(R.drawable.select);
            holder.iv_jian_b.setImageResource(R.color.transparent);
            holder.iv_jian_c.setImageResource(R.color.transparent);
            holder.iv_jian_a.setImageResource(R.color.transparent);
        }

        // Each listener captures the bean and this bind's position; both are forwarded to
        // BusinessQA.instance when tapped.
        holder.ll_ask_answer.setOnClickListener(new ShowAndHideListener(bean, position));
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        holder.rl_write.setOnClickListener(new WriteListener(bean, position));

        // 将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Counts the current backing list, so it reflects setData, addData and freshList right
        // after each notifyDataSetChanged.
        return list.size();
    }

    /**
     * Positions at or past the end give null rather than throwing, but a negative position still
     * throws from list.get.
     */
    public GoodsStreetBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {

        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Removes in place and then refreshes every row, so rows are rebound and their listeners and
     * tags get the shifted positions.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * split takes a regular expression; "," has no special meaning, and trailing empty pieces are
     * dropped, so "a,b," gives ["a", "b"].
     */
    public static String[] convertStrToArray(String str, String strSplit) {
        return str.split(strSplit);
    }

    /**
     * An inner, non-static class, so it can use the adapter's context when sizing views.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public CollapsibleTextView tv;
        public TextView tv_white;
        public TextView tv_ok;
        public ImageView iv_img;
        public ImageView iv_img_station;
        public ImageView iv_yx;
        public ImageView iv_pause_or_open;
        public ImageView iv_jian_a;
        public ImageView iv_jian_b;
        public ImageView iv_jian_c;
        public ImageView iv_jian_d;
        public TextView tv_ask;
        public TextView tv_a_text;
        public TextView tv_b_text;
        public TextView tv_c_text;
        public TextView tv_d_text;
        public TextView tv_delete;
        public TextView tv_time;

        private View view_c;
        private View view_d;

        private LinearLayout ll_d;
        private LinearLayout ll_c;
        private LinearLayout ll_ask_answer;
        private LinearLayout ll_bottom;

        /**
         * Package-private rather than private like the other layout fields, but read only by the
         * adapter.
         */
        RecyclerView rv_grid;

        private RelativeLayout rl_write;
        private RelativeLayout rl_video;
        private RelativeLayout rl_click_ok;

        /**
         * With bindViews false no lookups happen and every view field stays null.
         */
        public SimpleAdapterViewHolder(View view, boolean bindViews) {
            super(view);
            if (bindViews) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) view.findViewById(R.id.iv_img);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
                //获取控件的布局信息
                ViewGroup.LayoutParams layoutParams = iv_img_station.getLayoutParams();
                // The square side is a third of the display width after subtracting
                // dip2px(context, 40); if that call yields 120 on a 1080-pixel display, the side
                // is (1080 - 120) / 3 = 320 pixels.
                layoutParams.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 40)) / 3;
                layoutParams.height = layoutParams.width;
                iv_img_station.setLayoutParams(layoutParams);
                tv_white = (TextView) view.findViewById(R.id.tv_white);
                tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                rl_click_ok = (RelativeLayout) view.findViewById(R.id.rl_click_ok);
                iv_yx = (ImageView) view.findViewById(R.id.iv_yx);
                rl_write = (RelativeLayout) view.findViewById(R.id.rl_write);
                rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
                iv_pause_or_open = (ImageView) view.findViewById(R.id.iv_pause_or_open);
                ll_ask_answer = (LinearLayout) view.findViewById(R.id.ll_ask_answer);
                ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
                tv_ask = (TextView) view.findViewById(R.id.tv_ask);
                tv_a_text = (TextView) view.findViewById(R.id.tv_a_text);
                tv_b_text = (TextView) view.findViewById(R.id.tv_b_text);
                tv_c_text = (TextView) view.findViewById(R.id.tv_c_text);
                tv_d_text = (TextView) view.findViewById(R.id.tv_d_text);
                iv_jian_a = (ImageView) view.findViewById(R.id.iv_jian_a);
                iv_jian_b = (ImageView) view.findViewById(R.id.iv_jian_b);
                iv_jian_c = (ImageView) view.findViewById(R.id.iv_jian_c);
                iv_jian_d = (ImageView) view.findViewById(R.id.iv_jian_d);
                ll_c = (LinearLayout) view.findViewById(R.id.ll_c);
                ll_d = (LinearLayout) view.findViewById(R.id.ll_d);
                view_c = view.findViewById(R.id.view_c);
                view_d = view.findViewById(R.id.view_d);
            }
        }
    }

    /**
     * Keeps the bean and bind-time position so the answer-area tap can pass them to
     * BusinessQA.instance.showAndHide.
     */
    private class ShowAndHideListener implements View.OnClickListener {

        private GoodsStreetBean bean;
        private int delposition;

        public ShowAndHideListener(GoodsStreetBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            BusinessQA.instance.showAndHide(bean, delposition);
        }
    }

    /**
     * Forwards the bean's id, status and order id together with the bind-time position to
     * BusinessQA.instance.delete.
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
            BusinessQA.instance.delete(bean.getId(), delposition, bean.getStatus(), bean.getOrderId());
        }
    }

    /**
     * Forwards the whole bean and bind-time position to BusinessQA.instance.write when the write
     * area is tapped.
     */
    private class WriteListener implements View.OnClickListener {

        private GoodsStreetBean bean;
        private int delposition;

        public WriteListener(GoodsStreetBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            BusinessQA.instance.write(bean, delposition);
        }
    }

    /**
     * Stores num as the row's evaNum string, so 7 is shown as "7", then refreshes all rows;
     * position must be a valid index.
     */
    public void freshTwoList(int position, int num) {
        list.get(position).setEvaNum(String.valueOf(num));
        notifyDataSetChanged();
    }
}
