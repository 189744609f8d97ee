/*
 * Feeds a RecyclerView with DemandListBean orders inflated from demand_item_two. Each bind fills a
 * header from the flagged shop in the order's shop list, then the expiry date, order number and
 * content. It then builds a fresh DemandItemPicAdapter over the shop list for a five-column grid;
 * grid taps, like the header picture, open FacilitatorDetail. The order's status string decides
 * which sections show and whether the action reads 撤销 or 删除. That label travels into
 * DemandList.instance.cancelOrder, while the again-send area calls DemandList.instance.sendOrder.
 * Row taps reach the OnItemClickListener through the position tag.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.stroll.activity.DemandList;
import com.zaldetro.module.user.stroll.activity.FacilitatorDetail;
import com.zaldetro.module.user.stroll.bean.DemandListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DemandItemListAdapter extends RecyclerView.Adapter<DemandItemListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called; onClick checks for null, so row taps are
     * ignored until then.
     */
    private DemandItemListAdapter.OnItemClickListener mOnItemClickListener = null;

    /**
     * Public, and starts as an empty list, but the constructor overwrites it with the list passed
     * in. setData replaces it again, while addData and removeItem change whichever list is
     * current.
     */
    public List<DemandListBean> list = new ArrayList<>();
    private Context context;
    /**
     * Built once in the constructor and used for the header shop picture: caching in memory and on
     * disk, EXIF orientation honoured, plain bitmap display.
     */
    private final DisplayImageOptions options;
    /**
     * Holds only the grid adapter from the most recently bound row. Each bind replaces it, so it
     * cannot reach an earlier row's grid.
     */
    private DemandItemPicAdapter imageAdapter;
    /**
     * Scratch value written by whichever status branch runs in onBindViewHolder and read right
     * after into DeleteOrderListener. The listener keeps its own copy, so later binds do not
     * change an earlier row's label.
     */
    private String textString = "";

    public DemandItemListAdapter(List<DemandListBean> list, Context context, String pic) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<DemandListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<DemandListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set at the end of onBindViewHolder on the row view this
        // adapter listens to.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DemandItemListAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_item_two, parent, false);
        DemandItemListAdapter.SimpleAdapterViewHolder vh = new DemandItemListAdapter.SimpleAdapterViewHolder(v, true);
        // A single shared click listener for all rows; per-row controls get their own listeners
        // during binding.
        v.setOnClickListener(this);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DemandItemListAdapter.SimpleAdapterViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final DemandListBean bean = getItem(position);

        // Every shop flagged by isIfShopBoolean overwrites the header name, picture and click, so
        // with several flagged the last one wins. If none is flagged, the header stays cleared.
        ImageLoader.getInstance().cancelDisplayTask(holder.civ_shop_pic);
        // Holders are recycled, so the header is cleared before the loop. Without this, a row with
        // no flagged shop would show the previous row's name, picture and click.
        holder.tv_shop_name.setText("");
        holder.civ_shop_pic.setImageResource(R.drawable.default_img);
        holder.civ_shop_pic.setOnClickListener(null);
        for (int i = 0;i<bean.getShopList().size();i++){
            if (bean.getShopList().get(i).isIfShopBoolean()){
                holder.tv_shop_name.setText(bean.getShopList().get(i).getShopName());

                // Same picture rule as elsewhere: a null or empty value gives the default
                // drawable, a value without an http prefix is joined to
                // NetworkConstants.IMG_SERVE, and a full URL loads as is.
                if (bean.getShopList().get(i).getShopPic() != null && bean.getShopList().get(i).getShopPic().length() > 0){
                    if (!bean.getShopList().get(i).getShopPic().startsWith("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopList().get(i).getShopPic(), holder.civ_shop_pic, options);
                    } else {
                        ImageLoader.getInstance().displayImage(bean.getShopList().get(i).getShopPic(), holder.civ_shop_pic, options);
                    }
                }else {
                    holder.civ_shop_pic.setImageResource(R.drawable.default_img);
                }
                // The loop index is copied into a final local so the anonymous listener can
                // capture this flagged shop's index; the shop list is read again only when the
                // picture is tapped.
                final int finalI = i;
                holder.civ_shop_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here shopId comes from the order bean and accountId from the flagged
                        // shop. The grid listener below takes both from the tapped shop.
                        Intent intent = new Intent(context,FacilitatorDetail.class);
                        intent.putExtra("type",0);
                        intent.putExtra("id","");
                        intent.putExtra("shopId",bean.getShopId());
                        intent.putExtra("hzStatus",bean.getStatus());
                        intent.putExtra("orderId",bean.getOrderId());
                        intent.putExtra("ifEva",bean.getIfEva());
                        intent.putExtra("accountId",bean.getShopList().get(finalI).getAccountId());
                        context.startActivity(intent);
                    }
                });
            }
        }

        // Only the expiry line is guarded. If building it throws, the exception is printed and
        // tv_end_time keeps its earlier text, which on a recycled holder belongs to another row.
        try
        {
            holder.tv_end_time.setText("有效期至  " + bean.getServerOverDate());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        holder.tv_order_number.setText("订单编号  " + bean.getOrderId());
        holder.tv_content.setText(bean.getContent());

        // A new grid adapter, given this row's position, and a new five-column layout manager are
        // created on every bind and replace the grid's previous ones.
        imageAdapter = new DemandItemPicAdapter(bean.getShopList(),context,position);

        holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 5));
        holder.rv_grid.setAdapter(imageAdapter);

        // Status "0" is the only state labelled "撤销". It is also the only one that can show the
        // empty-shop placeholder, shown when the shop list is empty.
        if ("0".equals(bean.getStatus())) {
            // Each status branch sets the visibility of every section it manages, so a recycled
            // holder keeps nothing from its previous status. This branch leaves iv_back_delete as
            // it was.
            holder.ll_again_send.setVisibility(View.GONE);
            holder.rv_grid.setVisibility(View.VISIBLE);
            holder.ll_finish.setVisibility(View.GONE);
            holder.tv_tip.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.VISIBLE);
            holder.tv_shop.setText("抢单商家");
            if (bean.getShopList().size() > 0) {
                holder.tv_no_shop.setVisibility(View.GONE);
            } else {
                holder.tv_no_shop.setVisibility(View.VISIBLE);
            }
            holder.tv_delete.setText("撤销");
            textString = "撤销";
            holder.iv_status.setVisibility(View.GONE);
        } else if ("4".equals(bean.getStatus())) {
            // Only for status "4" does ifRepeat matter: 0 hides the again-send area and any other
            // value shows it. Every other branch hides it.
            if (bean.getIfRepeat() == 0){
                holder.ll_again_send.setVisibility(View.GONE);
            }else {
                holder.ll_again_send.setVisibility(View.VISIBLE);
            }
            holder.tv_no_shop.setVisibility(View.GONE);
            holder.rv_grid.setVisibility(View.VISIBLE);
            holder.ll_finish.setVisibility(View.GONE);
            holder.tv_tip.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
            holder.tv_shop.setText("服务商家");
            holder.tv_delete.setText("删除");
            textString = "删除";
            holder.iv_back_delete.setImageResource(R.drawable.demand_list_delete);
            holder.iv_status.setVisibility(View.VISIBLE);
        }else if ("5".equals(bean.getStatus())){
            holder.tv_no_shop.setVisibility(View.GONE);
            holder.ll_again_send.setVisibility(View.GONE);
            holder.rv_grid.setVisibility(View.VISIBLE);
            holder.ll_finish.setVisibility(View.GONE);
            holder.tv_tip.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
            holder.tv_shop.setText("服务商家");
            holder.tv_delete.setText("删除");
            textString = "删除";
            holder.iv_back_delete.setImageResource(R.drawable.demand_list_delete);
            holder.iv_status.setVisibility(View.VISIBLE);
        } else if ("1".equals(bean.getStatus())) {
            // Status "1" is the only branch that hides the shop grid and shows ll_finish in its
            // place.
            holder.tv_no_shop.setVisibility(View.GONE);
            holder.ll_again_send.setVisibility(View.GONE);
            holder.rv_grid.setVisibility(View.GONE);
            holder.ll_finish.setVisibility(View.VISIBLE);
            holder.tv_tip.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
            holder.tv_shop.setText("服务商家");
            holder.tv_delete.setText("删除");
            textString = "删除";
            holder.iv_back_delete.setImageResource(R.drawable.demand_list_delete);
            holder.iv_status.setVisibility(View.VISIBLE);
        } else {
            // Any status other than "0", "1", "4" or "5", null included, lands here. The layout
            // matches "5" except that iv_status stays hidden.
            holder.tv_no_shop.setVisibility(View.GONE);
            holder.ll_again_send.setVisibility(View.GONE);
            holder.rv_grid.setVisibility(View.VISIBLE);
            holder.ll_finish.setVisibility(View.GONE);
            holder.tv_tip.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
            holder.tv_shop.setText("服务商家");
            holder.tv_delete.setText("删除");
            textString = "删除";
            holder.iv_back_delete.setImageResource(R.drawable.demand_list_delete);
            holder.iv_status.setVisibility(View.GONE);
        }
        // Registered after the branches so textString already holds this row's label, for example
        // 撤销 for status "0" and 删除 for "4". The position stored is the one at bind time.
        holder.tv_delete.setOnClickListener(new DeleteOrderListener(bean, position, textString));

        if (imageAdapter != null) {
            // The grid reports the tapped cell index, which is used to index bean.getShopList(),
            // the same list handed to the grid adapter on this bind.
            imageAdapter.setOnItemClickListener(new DemandItemPicAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int itemPosition) {
                    Intent intent = new Intent(context,FacilitatorDetail.class);
                    intent.putExtra("type",0);
                    intent.putExtra("id","");
                    intent.putExtra("shopId",bean.getShopList().get(itemPosition).getShopId());
                    intent.putExtra("hzStatus",bean.getStatus());
                    intent.putExtra("orderId",bean.getOrderId());
                    intent.putExtra("ifEva",bean.getIfEva());
                    intent.putExtra("accountId",bean.getShopList().get(itemPosition).getAccountId());
                    context.startActivity(intent);
                }
            });

        }

        // A fresh listener per bind binds this row's bean, as for the delete action.
        holder.ll_again_send.setOnClickListener(new AgainSendListener(bean,position));
        // onClick relies on this tag, so it must be set on every bind, including for recycled
        // holders.
        holder.itemView.setTag(position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return list.size();
    }

    public DemandListBean getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return (position < list.size()) ? list.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(DemandItemListAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_grid;
        public TextView tv_end_time;
        public TextView tv_delete;
        public TextView tv_content;
        public TextView tv_order_number;
        LinearLayout tv_no_shop,ll_finish;
        CircleImageView civ_shop_pic;
        public TextView tv_shop_name,tv_service_eva,tv_tip,tv_shop;
        View view_line;
        ImageView iv_status,iv_back_delete;
        LinearLayout ll_again_send;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView)view.findViewById(R.id.rv_grid);
                tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
                tv_no_shop = (LinearLayout) view.findViewById(R.id.tv_no_shop);
                ll_finish = (LinearLayout)view.findViewById(R.id.ll_finish);
                civ_shop_pic = (CircleImageView) view.findViewById(R.id.civ_shop_pic);
                tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
                tv_service_eva = (TextView)view.findViewById(R.id.tv_service_eva);
                tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                tv_shop = (TextView)view.findViewById(R.id.tv_shop);
                view_line = view.findViewById(R.id.view_line);
                iv_status = (ImageView) view.findViewById(R.id.iv_status);
                iv_back_delete = (ImageView) view.findViewById(R.id.iv_back_delete);
                ll_again_send = (LinearLayout)view.findViewById(R.id.ll_again_send);
            }
        }
    }
    /**
     * 移除item 一条
     * @param position
     */

    public void removeItem(int position){
        // Unlike a bare List.remove, a bad index here is caught and printed, leaving the list and
        // the display unchanged.
        try
        {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private class DeleteOrderListener implements View.OnClickListener {
        private DemandListBean bean;
        private int position;
        /**
         * Fixed when the listener is built, so the label matches this row's status at bind time
         * even after the outer textString field moves on.
         */
        private String textString;
        public DeleteOrderListener(DemandListBean bean, int position, String textString ) {
            this.bean = bean;
            this.position = position;
            this.textString = textString;
        }
        @Override
        public void onClick(View v) {
            // Needs DemandList.instance to be non-null when tapped. It receives the order id, the
            // bind-time position and the 撤销 or 删除 label.
            DemandList.instance.cancelOrder(bean.getOrderId(), position, textString);
        }
    }

    private class AgainSendListener implements View.OnClickListener {
        private DemandListBean bean;
        private int position;
        public AgainSendListener(DemandListBean bean, int position ) {
            this.bean = bean;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Hands the whole bean to DemandList.instance.sendOrder, which must be set when the
            // again-send area is tapped.
            DemandList.instance.sendOrder(bean);
        }
    }
}
