/*
 * Binds a list of ThirdBean posts into feed rows inflated from one layout that holds both the post
 * body and header blocks: a new-message banner, a two-tab switcher, a top block, shortcut links
 * and a red-packet strip. onBindViewHolder shows or hides each block from the row position, the
 * constructor arguments and the bean's string fields. Most taps are forwarded with the bean and
 * bound position to the static FragmentStroll.instance, which does the real work; picture and
 * video taps start activities directly. The tab views, the picture list and the picture adapter
 * live in adapter fields and are overwritten on each bind or tab tap. The list-changing methods
 * call notifyDataSetChanged, so rows rebind and their listeners capture current positions.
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
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.bean.ThirdBean;
import com.zaldetro.module.user.stroll.headline.VideoPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapter is also the whole-row click listener; onClick reads the row index from the tag that
 * onBindViewHolder sets on itemView.
 */
public class StrollAdapter extends RecyclerView.Adapter<StrollAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, not copied: setData swaps the reference, while addData and the remove
     * methods change the list the caller passed in.
     */
    private List<ThirdBean> list;
    private OnItemClickListener mOnItemClickListener = null;
    private Context context;
    private StrollPicsAdapter imageAdapter;
    private String[] contextPics;
    /**
     * Reassigned on every bind, so between binds it holds the pictures of whichever row was bound
     * last; after a split it is a fixed-size Arrays.asList view.
     */
    private List<String> listPic = new ArrayList<>();
    private DisplayImageOptions options;
    /**
     * Tab views of the row whose tab was last tapped; selectTabs fills them and OneListener and
     * TwoListener recolor them, so they stay null until the first tab tap.
     */
    private TextView tv_one;
    private TextView tv_two;
    private View view_one;
    private View view_two;
    /**
     * Must not be null; "0" highlights the first tab in every row and any other value highlights
     * the second.
     */
    private String px;
    /**
     * Only the value 1 lets the top block appear, and only under FragmentStroll.instance.ifHide;
     * any other value keeps it hidden.
     */
    private int type = -1;
    /**
     * When equal to Constants.PROJECT_CITY_CODE, the delete label is shown on every row regardless
     * of the bean's isMy flag.
     */
    private String mid = "";

    public StrollAdapter(List<ThirdBean> list, Context context, int type, String mid, String px) {
        this.list = list;
        this.context = context;
        this.type = type;
        this.mid = mid;
        this.px = px;
        // Shared by every image load here: empty or failed URIs show the loading placeholder,
        // results are cached in memory and on disk, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)
                .showImageOnFail(R.drawable.onloading_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Replaces the whole list and rebinds every visible row.
     */
    public void setData(List<ThirdBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list, so that list must accept additions; a fixed-size list would throw
     * UnsupportedOperationException here.
     */
    public void addData(List<ThirdBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // 注意这里使用getTag方法获取数据
        if (mOnItemClickListener != null) {
            // The tag must be an Integer; a row tapped before its tag is set would fail when
            // unboxing null.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public StrollAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false applies the parent's layout params without
        // attaching; the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_goods_street_list_item, parent, false);
        // Passing true makes the holder look up every child view; with false all its view fields
        // would stay null and binding would fail.
        StrollAdapter.SimpleAdapterViewHolder holder = new StrollAdapter.SimpleAdapterViewHolder(view, true);

        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StrollAdapter.SimpleAdapterViewHolder holder, int position) {

        // getItem returns null only for an out-of-range position; the RecyclerView binds positions
        // below getItemCount, so bean is non-null if the list holds no null entries.
        final ThirdBean bean = getItem(position);

        if (position == 0) {
            // getMesNum must hold an integer string or parseInt throws; for "3" the banner shows
            // "3" followed by the new-message label, and for "0" it is hidden.
            if (Integer.parseInt(App.getInstance().getMesNum()) > 0) {
                holder.ll_message.setVisibility(View.VISIBLE);
                holder.tv_message.setText(App.getInstance().getMesNum() + "条新消息");
            } else {
                holder.ll_message.setVisibility(View.GONE);
            }
        } else {
            holder.ll_message.setVisibility(View.GONE);
        }

        // The same colors are set by OneListener and TwoListener, so a rebind after a tab tap
        // still shows the tab chosen by px.
        if (px.equals("0")) {
            holder.tv_one.setTextColor(context.getResources().getColor(R.color.project_main_color));
            holder.view_one.setBackgroundColor(context.getResources().getColor(R.color.project_main_color));
            holder.tv_two.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            holder.view_two.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tv_two.setTextColor(context.getResources().getColor(R.color.project_main_color));
            holder.view_two.setBackgroundColor(context.getResources().getColor(R.color.project_main_color));
            holder.tv_one.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            holder.view_one.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // typeId must parse as an integer; only type 3 rows show the red-packet strip, and all
        // others hide it.
        if (Integer.parseInt(bean.getTypeId()) == 3) {
            // ifGet 1 means already claimed, shown as a grey "received" label; any other integer
            // shows the red claim button.
            if (Integer.parseInt(bean.getIfGet()) == 1) {
                holder.tv_get.setBackgroundResource(R.drawable.solid_gray_background);
                holder.tv_get.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_get.setText("已领取");
            } else {
                holder.tv_get.setBackgroundResource(R.drawable.solid_red_button);
                holder.tv_get.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_get.setText("领取");
            }

                holder.ll_red.setVisibility(View.VISIBLE);
                // Always two decimals: a redFee of "5" shows "5.00" and "2.5" shows "2.50".
                DecimalFormat df = new DecimalFormat("0.00");
                holder.tv_red_fee.setText(df.format(Double.parseDouble(bean.getRedFee())));
                // The threshold text reuses minFee unformatted, so "10" shows 10 while "0" or a
                // negative value shows only the in-store note.
                if (Double.parseDouble(bean.getMinFee()) > 0) {
                    holder.tv_min_fee.setText("满" + bean.getMinFee() + "元使用，到店使用");
                } else {
                    holder.tv_min_fee.setText("到店使用");
                }

        } else {
            holder.ll_red.setVisibility(View.GONE);
        }

        // ifHide acts as a three-state switch: 1 hides the block for this one bind and then resets
        // to 0, -1 shows it only on the first row, and 0 or other values hide it.
        if (type == 1) {
            if (FragmentStroll.instance.ifHide == 1) {
                holder.ll_top.setVisibility(View.GONE);
                // Once reset to 0, later binds take the final else branch and keep the block
                // hidden until ifHide is set back to -1.
                FragmentStroll.instance.ifHide = 0;
            } else {
                if (FragmentStroll.instance.ifHide == -1) {
                    if (position == 0) {
                        holder.ll_top.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_top.setVisibility(View.GONE);
                    }
                } else {
                    holder.ll_top.setVisibility(View.GONE);
                }
            }

        } else {
            holder.ll_top.setVisibility(View.GONE);
            if (position == 0) {
                if (Integer.parseInt(App.getInstance().getMesNum()) > 0) {
                    holder.ll_message.setVisibility(View.VISIBLE);
                    holder.tv_message.setText(App.getInstance().getMesNum() + "条新消息");
                } else {
                    holder.ll_message.setVisibility(View.GONE);
                }
            } else {
                holder.ll_message.setVisibility(View.GONE);
            }
        }

        holder.tv_address.setText(bean.getShopAddress());

        holder.tv_distance.setText("距离" + bean.getDistance());

        // On the city-code feed, the hide icon depends only on typeId being "1"; otherwise the
        // row's own posts get delete and never the hide icon.
        if (mid.equals(Constants.PROJECT_CITY_CODE)) {
            holder.tv_delete.setVisibility(View.VISIBLE);
            if (bean.getTypeId().equals("1")) {
                holder.iv_hide.setVisibility(View.VISIBLE);
            } else {
                holder.iv_hide.setVisibility(View.GONE);
            }

        } else {
            if (Integer.parseInt(bean.getIsMy()) == 1) {
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.iv_hide.setVisibility(View.GONE);
            } else {
                holder.tv_delete.setVisibility(View.GONE);
                if (bean.getTypeId().equals("1")) {
                    holder.iv_hide.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_hide.setVisibility(View.GONE);
                }
            }
        }
        // Null or empty content hides the collapsible text entirely instead of showing an empty
        // block.
        if (bean.getContent() != null && bean.getContent().length() > 0) {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setFlag(false);
            holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        } else {
            holder.tv.setVisibility(View.GONE);
        }
        holder.tv_time.setText(bean.getShopName());
        holder.tv_see_num.setText("浏览量 " + bean.getSeeNum());


        // A picture path not starting with "http" is treated as relative and prefixed with
        // NetworkConstants.IMG_SERVE; a blank path hides the avatar.
        if (bean.getShopPic() != null && bean.getShopPic().trim().length() > 0) {
            holder.civ_pic.setVisibility(View.VISIBLE);
            if (!bean.getShopPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopPic(), holder.civ_pic, options);
            } else {
                ImageLoader.getInstance().displayImage(bean.getShopPic(), holder.civ_pic, options);
            }
        } else {

            holder.civ_pic.setVisibility(View.GONE);
        }
        // Pictures come as one comma-joined string, e.g. "a.jpg,b.jpg,c.jpg,d.jpg" gives four
        // entries and selects the 2x2 grid below.
        if (bean.getPics() != null && bean.getPics().length() > 0) {
            contextPics = convertStrToArray(bean.getPics(), ",");
            listPic = Arrays.asList(contextPics);
        } else {
            listPic = new ArrayList<>();
        }


        // Type "1" rows show the video block. Entry 1 of pics is the cover shown here (the default
        // picture when there are fewer than two entries) and entry 0 is the video url.
        if ("1".equals(bean.getType())) {
            // The adapter created here is never attached to rv_grid, which is hidden, but the
            // listener set further down is still attached to it.
            imageAdapter = new StrollPicsAdapter(listPic, context);
            holder.rv_grid.setVisibility(View.GONE);
            holder.iv_img_station.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
            holder.rl_video.setVisibility(View.VISIBLE);
            // A recycled holder may still have a load pending from its previous row; cancelling it
            // stops that load from replacing the default picture.
            if (listPic.size() < 2) {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_img_two);
                holder.iv_img_two.setImageResource(R.drawable.default_img);
            } else if (!listPic.get(1).startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(1), holder.iv_img_two, options);
            } else {
                ImageLoader.getInstance().displayImage(listPic.get(1), holder.iv_img_two, options);
            }
        } else {
            // Non-video rows pick a layout by picture count: one uses the single large image,
            // exactly four use a two-column grid, and any other count of two or more uses three
            // columns.
            if (listPic != null && listPic.size() > 0) {

                if (listPic.size() == 1) {

                    imageAdapter = new StrollPicsAdapter(listPic, context);
                    holder.rv_grid.setVisibility(View.GONE);
                    holder.iv_img_station.setVisibility(View.GONE);
                    // A blank single entry, such as pics of " ", leaves one whitespace entry after
                    // splitting and hides the image instead of loading an empty URL.
                    if (listPic.get(0) != null && listPic.get(0).trim().length() > 0) {
                        holder.iv_img.setVisibility(View.VISIBLE);
                        if (!listPic.get(0).startsWith("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + listPic.get(0), holder.iv_img, options);
                        } else {
                            ImageLoader.getInstance().displayImage(listPic.get(0), holder.iv_img, options);
                        }
                    } else {

                        holder.iv_img.setVisibility(View.GONE);
                    }
                    holder.rl_video.setVisibility(View.GONE);

                } else {
                    // Four pictures are laid out 2x2, with iv_img_station shown as well; the
                    // holder sizes it to one third of the usable width.
                    if (listPic.size() == 4) {

                        imageAdapter = new StrollPicsAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
                        holder.rv_grid.setAdapter(imageAdapter);

                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.rl_video.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.VISIBLE);

                    } else {
                        // Covers two, three and five or more pictures, e.g. five pictures fill one
                        // row of three and a second row of two.
                        imageAdapter = new StrollPicsAdapter(listPic, context);
                        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
                        holder.rv_grid.setAdapter(imageAdapter);

                        holder.rv_grid.setVisibility(View.VISIBLE);
                        holder.iv_img.setVisibility(View.GONE);
                        holder.rl_video.setVisibility(View.GONE);
                        holder.iv_img_station.setVisibility(View.GONE);
                    }

                }


            } else {
                // Reached when pics is null or empty, or when splitting leaves no entries, as for
                // ",", so every picture view is hidden.
                imageAdapter = new StrollPicsAdapter(listPic, context);
                holder.rv_grid.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_video.setVisibility(View.GONE);
                holder.iv_img_station.setVisibility(View.GONE);
            }
        }


        // The viewer takes a 1-based picture position, so the single image opens as position 1
        // together with the whole bean.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, EvaluateListPicView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("position", 1);
                intent.putExtra("type", 2);
                context.startActivity(intent);
            }
        });

        // Re-splits from the captured bean instead of reading the listPic field, because by tap
        // time that field may hold another row's pictures.
        holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String re = bean.getPics();
                String contextPics[] = convertStrToArray(re, ",");
                List<String> listPic = Arrays.asList(contextPics);
                Intent intent = new Intent(context, VideoPlay.class);
                intent.putExtra("title", "详情");
                intent.putExtra("webUrl", 2);
                intent.putExtra("url", listPic.get(0));
                intent.putExtra("type", 2);
                // Entry 0 is sent as the video url and entry 1 as the cover; a pics string with
                // one entry sends an empty cover.
                intent.putExtra("image", listPic.size() > 1 ? listPic.get(1) : "");
                context.startActivity(intent);
            }
        });

        // Grid positions start at 0 while the viewer expects 1-based positions, hence picPosition
        // + 1; e.g. the third thumbnail opens position 3.
        if (imageAdapter != null) {
            imageAdapter.setOnItemClickListener(new GoodsStreetPicsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int picPosition) {
                    Intent intent = new Intent(context, EvaluateListPicView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("position", picPosition + 1);
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            });
        }

        // Both counters are shown as the raw strings from the bean.
        holder.tv_comment.setText(bean.getEvaNum());
        holder.tv_ok.setText(bean.getSeeNum());
        // Each listener captures the bean and the position at bind time; because list changes
        // rebind all rows, these positions stay current.
        holder.rl_online.setOnClickListener(new OnlineListener(bean, position));
        holder.civ_pic.setOnClickListener(new PicClickListener(bean, position));

        holder.rl_comment.setOnClickListener(new CartListener(bean, position));
        holder.iv_hide.setOnClickListener(new DelListener(bean, position));
        holder.tv_message.setOnClickListener(new NewMessageListener(bean, position));
        holder.tv_delete.setOnClickListener(new DeleteListener(bean, position));
        // The content string is captured now, so later changes to the bean's content are not seen
        // by the share call.
        holder.rl_phone.setOnClickListener(new ShareListener(bean.getContent(), bean));

        holder.ll_second_hand.setOnClickListener(new FourListener());
        holder.ll_find_work.setOnClickListener(new FiveListener());
        holder.ll_make_friend.setOnClickListener(new SixListener());
        holder.tv_get.setOnClickListener(new GetListener(bean, position));
        // selectTabs must run before super.onClick, because the parent listener recolors the
        // adapter's tab fields, which would otherwise be null or belong to another row.
        holder.ll_one.setOnClickListener(new OneListener() {
            @Override
            public void onClick(View v) {
                selectTabs(holder);
                super.onClick(v);
            }
        });
        holder.ll_two.setOnClickListener(new TwoListener() {
            @Override
            public void onClick(View v) {
                selectTabs(holder);
                super.onClick(v);
            }
        });

        // Read back in onClick to report which row was tapped.
        holder.itemView.setTag(position);
    }

    /**
     * Points the shared tab fields at this holder's views so the next tab listener recolors the
     * tapped row.
     */
    private void selectTabs(SimpleAdapterViewHolder holder) {
        tv_one = holder.tv_one;
        tv_two = holder.tv_two;
        view_one = holder.view_one;
        view_two = holder.view_two;
    }

    /**
     * This highlights the first tab on the views held in the tab fields, then calls the fragment.
     */
    private class OneListener implements View.OnClickListener {

        public OneListener() {
        }

        @Override
        public void onClick(View v) {
            // These fields are filled only by selectTabs, so this listener works only through the
            // subclasses in onBindViewHolder that call selectTabs first.
            tv_one.setTextColor(context.getResources().getColor(R.color.project_main_color));
            view_one.setBackgroundColor(context.getResources().getColor(R.color.project_main_color));
            tv_two.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            view_two.setBackgroundColor(context.getResources().getColor(R.color.white));
            FragmentStroll.instance.one();
        }
    }

    /**
     * Mirror of OneListener: highlights the second tab on the views in the tab fields, dims the
     * first, then calls the fragment's two().
     */
    private class TwoListener implements View.OnClickListener {

        public TwoListener() {
        }

        @Override
        public void onClick(View v) {
            tv_two.setTextColor(context.getResources().getColor(R.color.project_main_color));
            view_two.setBackgroundColor(context.getResources().getColor(R.color.project_main_color));
            tv_one.setTextColor(context.getResources().getColor(R.color.text_color_deep_gray));
            view_one.setBackgroundColor(context.getResources().getColor(R.color.white));

            FragmentStroll.instance.two();
        }
    }

    /**
     * Forwards a red-packet claim tap with its bean and bound position; the fragment decides how a
     * claimed packet is handled.
     */
    private class GetListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public GetListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.getClick(bean, delposition);
        }
    }

    /**
     * The shortcut listeners carry no row data and call fragment methods with no arguments, so
     * they behave the same on any row.
     */
    private class FourListener implements View.OnClickListener {

        public FourListener() {
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.four();
        }
    }

    private class FiveListener implements View.OnClickListener {

        public FiveListener() {
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.five();
        }
    }

    private class SixListener implements View.OnClickListener {

        public SixListener() {
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.six();
        }
    }

    /**
     * Forwards the bean and position to redDetailClick on the fragment.
     */
    private class RedDetialListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public RedDetialListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.redDetailClick(bean, delposition);
        }
    }


    /**
     * The list must be non-null, or this throws before any row is drawn.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner, non-static class so the constructor can use the adapter's context to convert dp to
     * pixels.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public CollapsibleTextView tv;
        public ImageView iv_img, iv_img_two, iv_hide, iv_img_station;
        private RelativeLayout rl_online, rl_video;
        private RelativeLayout rl_phone;
        private TextView tv_message;
        private LinearLayout ll_second_hand, ll_find_work;
        private LinearLayout ll_make_friend;

        public TextView tv_time, tv_price, tv_distance, tv_see_num, tv_delete;

        public CircleImageView civ_pic;

        private RelativeLayout rl_comment;

        public TextView tv_comment;
        public TextView tv_ok;

        private LinearLayout ll_message;
        public TextView tv_address;
        private LinearLayout ll_top, ll_red;
        public TextView tv_red_fee, tv_min_fee, tv_get;
        private View view_one, view_two;
        public TextView tv_one, tv_two;
        public LinearLayout ll_one, ll_two;
        RecyclerView rv_grid;

        public SimpleAdapterViewHolder(View itemView, boolean bindViews) {
            super(itemView);

            // With bindViews false every view field stays null and onBindViewHolder would fail on
            // first use.
            if (bindViews) {
                ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
                iv_img_two =(ImageView) itemView.findViewById(R.id.iv_img_two);
                rv_grid = (RecyclerView) itemView.findViewById(R.id.rv_grid);
                tv = (CollapsibleTextView) itemView.findViewById(R.id.desc_collapse_tv);
                iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
                tv_see_num = (TextView) itemView.findViewById(R.id.tv_see_num);
                tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
                iv_hide = (ImageView) itemView.findViewById(R.id.iv_hide);
                civ_pic = (CircleImageView) itemView.findViewById(R.id.civ_pic);
                civ_pic.setIsCircle(false);
                civ_pic.setRoundRect(5);

                iv_img_station = (ImageView) itemView.findViewById(R.id.iv_img_station);
                ViewGroup.LayoutParams params = iv_img_station.getLayoutParams();
                // Three squares plus 40dp of spacing fill the screen width; if dip2px returns 120
                // for 40, a 1080-pixel display gives (1080 - 120) / 3 = 320 pixels per side.
                params.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context, 40)) / 3;
                params.height = params.width;
                iv_img_station.setLayoutParams(params);

                rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);

                rl_online = (RelativeLayout) itemView.findViewById(R.id.rl_online);
                rl_phone = (RelativeLayout) itemView.findViewById(R.id.rl_phone);
                rl_comment = (RelativeLayout) itemView.findViewById(R.id.rl_comment);
                tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
                tv_ok = (TextView) itemView.findViewById(R.id.tv_ok);
                tv_message = (TextView) itemView.findViewById(R.id.tv_message);
                ll_message = (LinearLayout) itemView.findViewById(R.id.ll_message);
                tv_address = (TextView) itemView.findViewById(R.id.tv_address);

                ll_second_hand = (LinearLayout) itemView.findViewById(R.id.ll_second_hand);
                ll_find_work = (LinearLayout) itemView.findViewById(R.id.ll_find_work);
                ll_make_friend = (LinearLayout) itemView.findViewById(R.id.ll_make_friend);

                ll_red = (LinearLayout) itemView.findViewById(R.id.ll_red);
                tv_red_fee = (TextView) itemView.findViewById(R.id.tv_red_fee);
                tv_min_fee = (TextView) itemView.findViewById(R.id.tv_min_fee);
                tv_get = (TextView) itemView.findViewById(R.id.tv_get);
                view_one = itemView.findViewById(R.id.view_one);
                view_two = itemView.findViewById(R.id.view_two);
                tv_one = (TextView) itemView.findViewById(R.id.tv_one);
                tv_two = (TextView) itemView.findViewById(R.id.tv_two);
                ll_one = (LinearLayout) itemView.findViewById(R.id.ll_one);
                ll_two = (LinearLayout) itemView.findViewById(R.id.ll_two);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns null instead of throwing when position is at or past the end; a negative position
     * still throws from list.get.
     */
    public ThirdBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Unlike removeItem, an out-of-range position throws here, and the list must be modifiable.
     */
    public void freshList(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The dot argument is a regular expression, so characters such as "." or "|" must be escaped.
     * An empty str yields one empty entry, not an empty array.
     */
    public static String[] convertStrToArray(String str, String dot) {
        // String.split drops trailing empty entries, so "a,b," gives two entries and "," gives
        // none.
        return str.split(dot);
    }

    /**
     * Stores the new comment count as a string, e.g. 7 becomes "7"; position must be a valid index
     * or list.get throws.
     */
    public void freshTwoList(int position, int evaluateNum) {
        list.get(position).setEvaNum(String.valueOf(evaluateNum));
        notifyDataSetChanged();
    }

    /**
     * Any failure, such as an out-of-range index or a fixed-size list, is printed and leaves the
     * list and display unchanged.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the content captured at bind time and the bean to the fragment's shareCircle.
     */
    private class ShareListener implements View.OnClickListener {
        private ThirdBean productsBean;
        private String ms = "";

        public ShareListener(String ms, ThirdBean productsBean) {
            this.ms = ms;
            this.productsBean = productsBean;
        }

        @Override
        public void onClick(View v) {

            FragmentStroll.instance.shareCircle(ms, productsBean);
        }
    }

    /**
     * Forwards taps on the comment area with the bean and position to the fragment's cart method.
     */
    private class CartListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public CartListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.cart(bean, delposition);
        }
    }

    /**
     * Passes only the bean's id and the position, so the fragment receives no other fields of the
     * post to delete.
     */
    private class DeleteListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public DeleteListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.cancelOrder(bean.getId(), delposition);
        }
    }

    /**
     * Fired from the new-message banner, which onBindViewHolder shows only on the first row, so
     * the position passed is normally 0.
     */
    private class NewMessageListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public NewMessageListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.message(bean, delposition);
        }
    }

    /**
     * Attached to the hide icon, which is visible only for typeId "1" rows that delete does not
     * apply to.
     */
    private class DelListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public DelListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.del(bean, delposition);
        }
    }

    /**
     * Forwards taps on the shop picture with the row's bean and position.
     */
    private class PicClickListener implements View.OnClickListener {
        private ThirdBean bean;
        private int delposition;

        public PicClickListener(ThirdBean bean, int delposition) {
            this.bean = bean;
            this.delposition = delposition;
        }

        @Override
        public void onClick(View v) {
            FragmentStroll.instance.picClick(bean, delposition);
        }
    }

    /**
     * Forwards taps on the online area with the row's bean and position.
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
            FragmentStroll.instance.online(bean, delposition);
        }
    }
}
