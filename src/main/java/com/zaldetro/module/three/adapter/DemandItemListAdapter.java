/*
 * Binds a list of demand orders into RecyclerView rows. Each row shows the flagged shop's name and
 * avatar, the order's dates, number and content, and a nested five-column grid of every shop on
 * the order, which is driven by its own DemandItemPicAdapter. The status string picks which
 * sections are visible and what the delete button says. The delete and resend buttons forward to
 * the static DemandList.instance. A row click goes through this adapter's onClick, which reads the
 * position stored as the row's view tag during binding and hands it to the registered
 * OnItemClickListener.
 */
package com.zaldetro.module.three.adapter;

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
import com.zaldetro.module.three.activity.DemandList;
import com.zaldetro.module.three.activity.FacilitatorDetail;
import com.zaldetro.module.three.bean.DemandListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DemandItemListAdapter extends RecyclerView.Adapter<DemandItemListAdapter.SimpleAdapterViewHolder> implements View.OnClickListener {


    /**
     * Stays null until setOnItemClickListener is called, and onClick checks for null, so row taps
     * before that call do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * The constructor and setData replace this with the caller's list object rather than copying
     * it, so addData and removeItem change that same list.
     */
    public List<DemandListBean> list = new ArrayList<>();

    /**
     * Builds one DisplayImageOptions here that every row's avatar load shares: memory and disk
     * caching, EXIF orientation applied, and the bitmap shown without animation.
     */
    public DemandItemListAdapter(List<DemandListBean> list, Context context,String pic) {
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
     * Swaps the reference and redraws every row; rows are not diffed against the old list.
     */
    public void setData(List<DemandListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
    /**
     * Appends into whatever list is currently held, then rebinds all rows rather than signalling
     * only the inserted range.
     */
    public void addData(List<DemandListBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * The position comes from the Integer tag that onBindViewHolder puts on each item view, so it
     * matches the row's current binding even after the view is recycled.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public DemandItemListAdapter.SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves adding the view to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_item, parent, false);
        DemandItemListAdapter.SimpleAdapterViewHolder vh = new DemandItemListAdapter.SimpleAdapterViewHolder(v, true);
        // This adapter is the one click listener for every row; the position is not captured here
        // because the holder is reused for many positions.
        v.setOnClickListener(this);
        return vh;
    }

    private Context context;

    /**
     * Reassigned on every bind. Each row's grid keeps its own instance through setAdapter, so this
     * field only points at the adapter made most recently.
     */
    private DemandItemPicAdapter imageAdapter;
    private String textString = "";
    private final DisplayImageOptions options;

    @Override
    public void onBindViewHolder(final DemandItemListAdapter.SimpleAdapterViewHolder holder, final int position) {
        // The position is below getItemCount, so getItem returns an element here, not null.
        final DemandListBean bean = getItem(position);
        //默认商家
        ImageLoader.getInstance().cancelDisplayTask(holder.civ_shop_pic);
        // The name, image and click handler are reset so that a row with no flagged shop does not
        // keep values from the row this holder showed before.
        holder.tv_shop_name.setText("");
        holder.civ_shop_pic.setImageResource(R.drawable.default_img);
        holder.civ_shop_pic.setOnClickListener(null);
        if(bean.getShopList().size()>0){
            // Every shop entry is checked. If more than one is flagged, each later match
            // overwrites the name, the image and the click listener, so the last flagged shop
            // wins.
            for (int i = 0; i <bean.getShopList().size() ; i++) {
                    if(bean.getShopList().get(i).isIfShopBoolean()){
                        holder.tv_shop_name.setText(bean.getShopList().get(i).getShopName());
                        if(bean.getShopList().get(i).getShopPic()!=null){
                            // A relative path gets NetworkConstants.IMG_SERVE prepended, so
                            // "a/b.jpg" becomes IMG_SERVE + "a/b.jpg". Anything starting with
                            // "http", https included, is loaded unchanged.
                            if(!bean.getShopList().get(i).getShopPic().startsWith("http")){
                                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopList().get(i).getShopPic(), holder.civ_shop_pic, options);
                            }else{
                                ImageLoader.getInstance().displayImage(bean.getShopList().get(i).getShopPic(), holder.civ_shop_pic,options);
                            }
                        }else{
                            holder.civ_shop_pic.setImageResource(R.drawable.default_img);
                        }
                        // The anonymous listener needs an effectively final copy of the loop index
                        // to find the same shop entry when it is clicked.
                        final int finalI = i;
                        holder.civ_shop_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the avatar opens FacilitatorDetail. The shopId comes
                                // from the order bean, while the accountId comes from the flagged
                                // shop entry.
                                Intent intent = new Intent(context,
                                        FacilitatorDetail.class);
                                intent.putExtra("type", 0);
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
        }
        holder.tv_end_time.setText("有效期至  "+bean.getServerOverDate());
        holder.tv_order_number.setText("订单编号  "+bean.getOrderId());
        holder.tv_content.setText(bean.getContent());
        // The grid gets the whole shop list, flagged or not, together with this row's position.
        imageAdapter = new DemandItemPicAdapter(bean.getShopList(),context,position);
        // A new five-column manager is set on each bind. Five columns match the item width that
        // DemandItemPicAdapter's holder computes.
        holder.rv_grid.setLayoutManager(new GridLayoutManager(context,5));
        holder.rv_grid.setAdapter(imageAdapter);
        // Status "0": the grid and divider are shown, the no-shop placeholder appears only when
        // the shop list is empty, and no status badge is shown.
        if("0".equals(bean.getStatus())){
            holder.ll_again_send.setVisibility(View.GONE);
            holder.rv_grid.setVisibility(View.VISIBLE);
            holder.ll_finish.setVisibility(View.GONE);
            holder.tv_tip.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.VISIBLE);
            holder.tv_shop.setText("抢单商家");
            if(bean.getShopList().size()>0){
                holder.tv_no_shop.setVisibility(View.GONE);
            }else{
                holder.tv_no_shop.setVisibility(View.VISIBLE);
            }
            holder.tv_delete.setText("撤销");
            textString = "撤销";
            holder.iv_back_delete.setImageResource(R.drawable.demand_list_back);
            holder.iv_status.setVisibility(View.GONE);
        }else if("4".equals(bean.getStatus())){
            // Status "4" shows the resend row only when getIfRepeat() is nonzero.
            if(bean.getIfRepeat()==0){
                holder.ll_again_send.setVisibility(View.GONE);
            }else{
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
            holder.iv_status.setImageResource(R.drawable.gift_if_yx);
        }else if("5".equals(bean.getStatus())){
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
            holder.iv_status.setImageResource(R.drawable.order_uder_null);
        }else if("1".equals(bean.getStatus())){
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
            holder.iv_status.setImageResource(R.drawable.order_status_on_one_four);
        }else{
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
        // A new listener is made per bind and captures the bean, position and label as they are
        // now. removeItem and setData rebind every row, which refreshes these captured positions.
        holder.tv_delete.setOnClickListener(new DeleteOrderListener(bean,position,textString));
        if (imageAdapter != null) {
            // A grid tap opens FacilitatorDetail for the tapped shop, taking shopId and accountId
            // from that shop entry rather than from the order.
            imageAdapter.setOnItemClickListener(new DemandItemPicAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int itemPosition) {
                    Intent intent = new Intent(context,
                            FacilitatorDetail.class);
                    intent.putExtra("type", 0);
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

        holder.ll_again_send.setOnClickListener(new AgainSendListener(bean,position));
        // Set on every bind so the shared onClick reads the current position from a recycled view.
        holder.itemView.setTag(position);
    }

    /**
     * Sends the order id, the row position and the label chosen at bind time to
     * DemandList.instance.cancelOrder. That static instance has to be set when the click happens.
     */
    private class DeleteOrderListener implements View.OnClickListener {

        private DemandListBean bean;
        private int position;
        private String textString;
        public DeleteOrderListener(DemandListBean bean,int position,String textString){
            this.bean = bean;
            this.position = position;
            this.textString = textString;
        }

        @Override
        public void onClick(View v) {
            DemandList.instance.cancelOrder(bean.getOrderId(),position,textString);
        }

    }

    /**
     * Forwards the whole order bean to DemandList.instance.sendOrder.
     */
    private class AgainSendListener implements  View.OnClickListener{

        private int position;
        private DemandListBean bean;
        public AgainSendListener(DemandListBean bean,int position){
            this.bean = bean;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            DemandList.instance.sendOrder(bean);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null when position is at or past the end. A negative position still reaches list.get
     * and throws.
     */
    public DemandListBean getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    /**
     * Holds the row's views. With isItem false every field stays null; onCreateViewHolder always
     * passes true.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_grid;
        public TextView tv_end_time;
        public TextView tv_delete;
        public TextView tv_content;
        public TextView tv_order_number;
        LinearLayout tv_no_shop;
        LinearLayout ll_finish;
        CircleImageView civ_shop_pic;
        public TextView tv_shop_name;
        public TextView tv_service_eva;
        public TextView tv_tip;
        public TextView tv_shop;
        View view_line;
        ImageView iv_status;
        ImageView iv_back_delete;
        LinearLayout ll_again_send;
        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
                tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
                tv_no_shop = (LinearLayout) view.findViewById(R.id.tv_no_shop);
                ll_finish = (LinearLayout) view.findViewById(R.id.ll_finish);
                civ_shop_pic = (CircleImageView) view.findViewById(R.id.civ_shop_pic);
                tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
                tv_service_eva = (TextView) view.findViewById(R.id.tv_service_eva);
                tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                tv_shop = (TextView) view.findViewById(R.id.tv_shop);
                view_line = view.findViewById(R.id.view_line);
                iv_status = (ImageView) view.findViewById(R.id.iv_status);
                iv_back_delete = (ImageView) view.findViewById(R.id.iv_back_delete);
                ll_again_send = (LinearLayout) view.findViewById(R.id.ll_again_send);
            }
        }

    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    /**
     * An out-of-range index throws inside the try, the stack trace is printed and the list is left
     * unchanged. On success every row is rebound, so later positions shift down by one.
     */
    public void removeItem(int position) {
        try {
            list.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
