/*
 * Shows a list of shop activity posts in a RecyclerView, one row per SingleShopActionBean, with
 * the date, shop name, view count, distance, collapsible text and a media area. The data list
 * changes only through setData, addData, freshList and freshTwoList, and each of these redraws
 * every row. onCreateViewHolder inflates a row and sizes its images. onBindViewHolder splits the
 * bean's comma-separated picture string and picks a video cover, a single picture or a 2- or
 * 3-column grid. Clicks either open VideoPlay or EvaluateListPicView, or pass the row position to
 * the registered OnItemClickListener. The nested listener classes pass a ThirdBean and a position
 * to FragmentStroll's static instance.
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
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter is also the click listener for every row's root view. It reads the position from the
 * view tag that onBindViewHolder stores there.
 */
public class SingleShopActionAdapter extends RecyclerView.Adapter<SingleShopActionAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * setData keeps this reference without copying it, and addData and freshList change it in
     * place.
     */
    private List<SingleShopActionBean> list;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called, and row clicks are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener = null;
    private DisplayImageOptions options;
    /**
     * Every bind overwrites this field, so it only holds the pictures of the row bound most
     * recently.
     */
    private List<String> listPic = new ArrayList<String>();
    private String[] contextPics;
    private DetailActionAdapter imageAdapter;

    /**
     * One set of image display options serves every load in this adapter: images are cached in
     * memory and on disk, EXIF orientation is applied, and a plain bitmap displayer is used.
     */
    public SingleShopActionAdapter(List<SingleShopActionBean> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the backing list with the caller's list and rebinds all rows.
     */
    public void setData(List<SingleShopActionBean> data) {
        list = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so that list must support addAll. For example, a
     * fixed-size list passed to setData would make this throw.
     */
    public void addData(List<SingleShopActionBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The Integer cast relies on the tag set at the end of onBindViewHolder. Every row root gets
     * both the tag and this listener.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Being an inner class, the holder can read the adapter's context when it converts dp values
     * for image sizing.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img_two;
        RecyclerView rv_grid;
        public CollapsibleTextView tv;
        public ImageView iv_img;
        public TextView tv_time;
        public TextView tv_price;
        public TextView tv_distance;
        public TextView tv_see_num;
        public TextView tv_delete;
        public TextView tv_hide;
        public ImageView iv_img_station;
        private RelativeLayout rl_online, rl_phone, rl_comment, rl_good,rl_video;
        private LinearLayout ll_bottom;
        public TextView tv_comment;
        private AutoFitTextView tv_month;
        private AutoFitTextView tv_day;
        public TextView tv_ok;

        /**
         * When itemClick is false, every view field stays null. onCreateViewHolder always passes
         * true.
         */
        public SimpleAdapterViewHolder(View itemView, boolean itemClick) {
            super(itemView);
            if (itemClick) {
                iv_img_two = (ImageView) itemView.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) itemView.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) itemView.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
                tv_see_num = (TextView) itemView.findViewById(R.id.tv_see_num);
                tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
                tv_hide = (TextView) itemView.findViewById(R.id.tv_hide);
                iv_img_station = (ImageView) itemView.findViewById(R.id.iv_img_station);
                // Three station images fit across the screen after 110 dp of margins and are kept
                // square. For example, with a 1080 px display where 110 dp converts to 330 px,
                // each image is (1080 - 330) / 3 = 250 px on each side.
                ViewGroup.LayoutParams para3 = iv_img_station.getLayoutParams();
                para3.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 110))/3;
                para3.height = para3.width;
                iv_img_station.setLayoutParams(para3);

                // The main image fills the width minus 90 dp, at a 4:3 ratio. The division by 4
                // runs before the multiply, so a width of 810 px gives 202 * 3 = 606 px, not
                // 607.5.
                ViewGroup.LayoutParams para = iv_img.getLayoutParams();
                para.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 90);
                para.height = (para.width / 4) * 3;
                iv_img.setLayoutParams(para);

                rl_online = (RelativeLayout) itemView.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) itemView.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout) itemView.findViewById(R.id.rl_comment);
                rl_good = (RelativeLayout) itemView.findViewById(R.id.rl_good);
                tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
                tv_ok = (TextView) itemView.findViewById(R.id.tv_ok);
                ll_bottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
                rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);
                tv_month = (AutoFitTextView) itemView.findViewById(R.id.tv_month);
                tv_day = (AutoFitTextView) itemView.findViewById(R.id.tv_day);
            }
        }

    }

    /**
     * Every row uses the same layout and gets a fully populated holder.
     */
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_shop_action_item, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view, true);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {
        final SingleShopActionBean bean = getItem(position);
      // Each visibility is set in both branches because holders are recycled. A shop id of "0"
      // hides the hide label, online and comment areas. The bottom bar is hidden in both cases.
      if (bean.getShopId().equals("0")) {
          holder.tv_hide.setVisibility(View.GONE);
          holder.rl_online.setVisibility(View.GONE);
          holder.rl_comment.setVisibility(View.GONE);
          holder.ll_bottom.setVisibility(View.GONE);
      } else  {
          holder.tv_hide.setVisibility(View.VISIBLE);
          holder.rl_online.setVisibility(View.VISIBLE);
          holder.rl_comment.setVisibility(View.VISIBLE);
          holder.ll_bottom.setVisibility(View.GONE);
      }

        // The description is shown only when it is non-null and non-empty. Otherwise the view is
        // hidden so a recycled row does not keep the previous row's text.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        holder.tv_day.setText(bean.getDay());
        holder.tv_month.setText(bean.getMonth());
        holder.tv_time.setText(bean.getShopName());
        holder.tv_see_num.setText("浏览量 " + bean.getSeeNum());
        // The location prefix comes from the static Constants.CITY and Constants.COUNTY values,
        // not from the bean.
        holder.tv_distance.setText(Constants.CITY+Constants.COUNTY + "      距离" + bean.getDistance());

        imageAdapter = null;
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            // The split drops trailing empty strings, so "a.jpg,b.jpg," gives two entries and ","
            // gives none. Arrays.asList returns a fixed-size view of the array.
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
            // Video rows read index 1 here and again in the iv_img click handler; with fewer than
            // two entries the default picture is shown and an empty cover is sent.
            if ("1".equals(bean.getType())) {
                // video item: first entry is the video url, second its cover image
                imageAdapter = new DetailActionAdapter(listPic, context);
                // Video rows hide every picture-layout view and show only the video area.
                holder.rl_video.setVisibility(View.VISIBLE);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
                holder.iv_img_two.setVisibility(View.GONE);
                if (listPic.size() < 2) {
                    // Cancelling the pending load first stops a request started for a recycled row
                    // from replacing the default picture later.
                    ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
                    holder.iv_img.setImageResource(R.drawable.default_img);
                } else if (!listPic.get(1).startsWith("http")) {
                    // Paths that do not start with "http" are treated as relative and prefixed
                    // with NetworkConstants.IMG_SERVE.
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(1), holder.iv_img, options);
                } else {
                    ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img, options);
                }
            } else {
                holder.rl_video.setVisibility(View.GONE);
                // This check can fail even with a non-empty picture string. For example, ","
                // splits to an empty array, and the branch at the end then hides every media view.
                if (listPic != null && listPic.size() > 0) {
                    // A single picture is shown in iv_img_two instead of in the grid.
                    if (listPic.size() == 1) {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                        holder.iv_img_two.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+listPic.get(0), holder.iv_img_two, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img_two, options);
                        }
                    } else if (listPic.size() == 4) {
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);
                    } else {
                        // Two, three, or five or more pictures use a 3-column grid. A new layout
                        // manager and adapter are attached on every bind.
                        imageAdapter = new DetailActionAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);
                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img_two.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }
                } else {
                    imageAdapter = new DetailActionAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_two.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                }
            }
        } else {
            holder.rl_video.setVisibility(View.GONE);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_two.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
        }

        // The click re-splits bean.getPics() at click time instead of reading listPic, because
        // that field may by then belong to another row. The first entry is sent as the video url,
        // and the second as the cover image or "" when there is none.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> listVideo = new ArrayList<String>();
                String[] contextVideos = convertStrToArray(bean.getPics(), ",");
                listVideo = Arrays.asList(contextVideos);
                Intent intent = new Intent(context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", listVideo.get(0));
                intent.putExtra("type", 2);
                intent.putExtra("image", listVideo.size() > 1 ? listVideo.get(1) : "");
                context.startActivity(intent);

            }
        });

        // Tapping the single picture opens the picture viewer with the whole bean and position 1.
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 5);
                context.startActivity(intent);
            }
        });
        // imageAdapter is a field shared by all rows. It is cleared at the start of each bind, so
        // it holds only the adapter made for this row, or null when this row made none.
        if (imageAdapter != null) {
            // Grid positions start at 0 but are sent as position + 1. Tapping the first grid cell
            // therefore sends 1, the same value the single-picture click sends.
            imageAdapter.setOnItemClickListener(new DetailActionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("position", position + 1);
                    intent.putExtra("type", 5);
                    context.startActivity(intent);
                }
            });
        }
        holder.tv_comment.setText(bean.getEvaNum());
        // Stores the bind-time position that onClick reads. Because every data change calls
        // notifyDataSetChanged, each tag is refreshed after a removal.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // Counts the current backing list, so it follows any setData, addData or freshList change.
        return list.size();
    }

    /**
     * Returns null for a position at or beyond the list size. Negative positions are passed
     * straight to List.get.
     */
    public SingleShopActionBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Removes the entry at the given position and redraws all rows. A position outside the list
     * makes List.remove throw IndexOutOfBoundsException.
     */
    public void freshList(int position) {
        list.remove(position);
        this.notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The separator is a regular expression for String.split. "," matches literally, but
     * characters such as "." or "|" would need escaping.
     */
    public static String[] convertStrToArray(String str, String dot) {
        return str.split(dot);
    }

    /**
     * Stores the new comment count as text, so 5 becomes "5", which onBindViewHolder writes into
     * tv_comment.
     */
    public void freshTwoList(int position, int evaNum) {
        list.get(position).setEvaNum(String.valueOf(evaNum));
        this.notifyDataSetChanged();
    }

    /**
     * Each listener class below keeps a ThirdBean and a position from its construction. On click
     * it passes both to the FragmentStroll method of the same name, and FragmentStroll.instance
     * must be non-null at that moment.
     */
    private class OnlineListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public OnlineListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // The bean and position captured at construction are passed as they were, even if the
            // list has changed since then.
            FragmentStroll.instance.online(bean, delposition);
        }
    }

    private class PhoneListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PhoneListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Passes the captured bean and position to FragmentStroll's phone handler.
            FragmentStroll.instance.phone(bean, delposition);
        }
    }

    private class PicClickListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PicClickListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Passes the captured bean and position to FragmentStroll's picClick handler.
            FragmentStroll.instance.picClick(bean, delposition);
        }
    }

    private class DelListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public DelListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Passes the captured bean and position to FragmentStroll's del handler.
            FragmentStroll.instance.del(bean, delposition);
        }
    }

    private class GoodListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public GoodListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            // Passes the captured bean and position to FragmentStroll's good handler.
            FragmentStroll.instance.good(bean, delposition);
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
            // Passes the captured bean and position to FragmentStroll's cart handler.
            FragmentStroll.instance.cart(bean, delposition);
        }
    }

}
