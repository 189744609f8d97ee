/*
 * Shows a list of order records as rows, one per DemandListBean. Each row has a header shop, the
 * order number, the expiry date and the content, plus a five-column grid of the order's shops. The
 * order's status string decides which sections are visible and whether the action button reads 撤销
 * or 删除; that label goes with the order to SendRecord.instance.cancelOrder when the button is
 * tapped. Tapping the header picture or a grid cell opens FacilitatorDetail with order and shop
 * extras, and the resend button hands the bean to SendRecord.instance.sendOrder. Each row's
 * position is stored as its itemView tag so the adapter's onClick can report it.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.miaomiao.activity.SendRecord;
import com.zaldetro.module.user.stroll.activity.FacilitatorDetail;
import com.zaldetro.module.user.stroll.adapter.DemandItemPicAdapter;
import com.zaldetro.module.user.stroll.bean.DemandListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SendRecordServiceAdapter extends RecyclerView.Adapter<SendRecordServiceAdapter.SimpleAdapterViewHolder> implements OnClickListener {
    private Context context;
    private DemandItemPicAdapter imageAdapter;
    /**
     * Assigned straight from the constructor or setData, so the adapter reads the caller's list
     * object itself, and addData appends into that same object.
     */
    public List<DemandListBean> list = new ArrayList<DemandListBean>();
    /**
     * One set of load options shared by every header picture: memory and disk caching, with EXIF
     * orientation applied.
     */
    private final DisplayImageOptions options;
    /**
     * Scratch value written by the status branch in onBindViewHolder and read straight after it
     * into DeleteOrderListener; each row keeps its own copy there, so later binds overwriting this
     * field do not change earlier rows.
     */
    private String textString = "";
    public SendRecordServiceAdapter(List<DemandListBean> list, Context context, String pic) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Replaces the list reference and redraws every row; the old list is no longer read.
     */
    public void setData(List<DemandListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list and refreshes all rows rather than notifying just the inserted
     * range.
     */
    public void addData(List<DemandListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    //define interface
    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Reads the Integer tag set at the end of onBindViewHolder and unboxes it to the row position;
     * does nothing while no listener is registered.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int)v.getTag());
        }
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_item_two, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        // The adapter is the click listener for every row, so onClick tells rows apart only by the
        // position tag.
        v.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position) {
        // getItem returns null for a position at or past the list size.
        final DemandListBean bean = getItem(position);
        // The holder may be recycled, so any pending picture load is cancelled and the name,
        // picture and click target are reset; otherwise a late load or an old listener from a
        // previous order could show on this row.
        ImageLoader.getInstance().cancelDisplayTask(holder.civ_shop_pic);
        holder.tv_shop_name.setText("");
        holder.civ_shop_pic.setImageResource(R.drawable.default_img);
        holder.civ_shop_pic.setOnClickListener(null);
        if(bean.getShopList().size()>0){

            // Every shop flagged by isIfShopBoolean writes to the same header views, so when
            // several are flagged the last one sets the name, picture and click target. If none
            // is flagged, the header stays cleared.
            for (int i=0;i<bean.getShopList().size();i++){
                if(bean.getShopList().get(i).isIfShopBoolean()){
                    holder.tv_shop_name.setText(bean.getShopList().get(i).getShopName());
                    if(bean.getShopList().get(i).getShopPic()!=null){
                        // A path without an "http" prefix is treated as relative and put after
                        // NetworkConstants.IMG_SERVE; for example "a/b.jpg" loads from IMG_SERVE +
                        // "a/b.jpg".
                        if(!bean.getShopList().get(i).getShopPic().startsWith("http"))
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + bean.getShopList().get(i).getShopPic(), holder.civ_shop_pic, options);
                        else
                            ImageLoader.getInstance().displayImage(bean.getShopList().get(i).getShopPic(), holder.civ_shop_pic, options);
                    }else{
                        holder.civ_shop_pic.setImageResource(R.drawable.default_img);
                    }
                    // The anonymous listener needs a final copy of the loop index to look the shop
                    // up again when tapped.
                    final int finalI = i;
                    holder.civ_shop_pic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FacilitatorDetail.class);
                            intent.putExtra("type", 0);
                            intent.putExtra("id", "");
                            // shopId comes from the order bean, while accountId comes from the
                            // flagged shop entry at finalI.
                            intent.putExtra("shopId", bean.getShopId());
                            intent.putExtra("hzStatus", bean.getStatus());
                            intent.putExtra("orderId", bean.getOrderId());
                            intent.putExtra("ifEva", bean.getIfEva());
                            intent.putExtra("accountId", bean.getShopList().get(finalI).getAccountId());
                            context.startActivity(intent);
                        }
                    });

                }
            }

        }
        // If building the expiry text throws, the stack trace is logged and the view keeps
        // whatever text it already had.
        try {
            holder.tv_end_time.setText("有效期至  " + bean.getServerOverDate());
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.tv_order_number.setText("订单编号  "+bean.getOrderId());
        holder.tv_content.setText(bean.getContent());
        // A new grid adapter is built on every bind from this order's shop list and row position;
        // the imageAdapter field only ever holds the most recent one.
        imageAdapter = new DemandItemPicAdapter(bean.getShopList(), context,position);
        // Five columns, so, for example, seven shops fill one full row and two cells of a second.
        holder.rv_grid.setLayoutManager(new GridLayoutManager(context,5));
        holder.rv_grid.setAdapter(imageAdapter);
        // Each branch sets every view it toggles because the holder is recycled. "0" shows the
        // grid, shows the no-shop hint only when the shop list is empty, uses the label 撤销 and
        // hides the status icon. "4", "5" and "1" show the status icon and use 删除, and "1" swaps
        // the grid for the finished section. Any other status, null included since the constant is
        // on the left of equals, shows the grid with 删除 and no status icon.
        if ("0".equals(bean.getStatus())){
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
            holder.iv_status.setVisibility(View.GONE);
        }else if ("4".equals(bean.getStatus())){
            holder.tv_no_shop.setVisibility(View.GONE);
            // The resend section is shown only when ifRepeat is nonzero.
            if(bean.getIfRepeat() == 0){
                holder.ll_again_send.setVisibility(View.GONE);
            }else{
                holder.ll_again_send.setVisibility(View.VISIBLE);

            }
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
        }else if ("1".equals(bean.getStatus())) {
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
        }else {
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
        // The listener carries the label chosen above, so cancelOrder receives 撤销 or 删除 along with
        // the order id and row position.
        holder.tv_delete.setOnClickListener(new DeleteOrderListener(bean, position,textString));

        // imageAdapter was assigned a few lines above, so this check always passes here.
        if(imageAdapter!=null){
            imageAdapter.setOnItemClickListener(new DemandItemPicAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, FacilitatorDetail.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("id", "");
                    intent.putExtra("shopId", bean.getShopList().get(position).getShopId());
                    intent.putExtra("hzStatus", bean.getStatus());
                    intent.putExtra("orderId", bean.getOrderId());
                    intent.putExtra("ifEva", bean.getIfEva());
                    intent.putExtra("accountId", bean.getShopList().get(position).getAccountId());
                    context.startActivity(intent);
                }
            });
        }

        // Attached whatever the status; it can only be tapped in rows where the status branch made
        // ll_again_send visible.
        holder.ll_again_send.setOnClickListener(new AgainSendListener(bean, position));
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An index at or past the end gives null instead of an exception; a negative index still
     * reaches list.get.
     */
    public DemandListBean getItem(int position) {
        return (position<list.size())?(list.get(position)):null;
    }

    /**
     * Holds the row's views; when isItem is false every field stays null, and onCreateViewHolder
     * always passes true.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_end_time; //有效期
        public TextView tv_delete; //删除
        public TextView tv_content; //内容
        public TextView tv_order_number; //订单编号
        CircleImageView civ_shop_pic;
        public TextView tv_shop_name,tv_service_eva, tv_tip, tv_shop;
        RecyclerView rv_grid;
        LinearLayout tv_no_shop, ll_finish;
        View view_line;
        ImageView iv_status, iv_back_delete;
        LinearLayout ll_again_send;


        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                rv_grid = (RecyclerView)view.findViewById(R.id.rv_grid);
                tv_end_time = (TextView)view.findViewById(R.id.tv_end_time);
                tv_delete = (TextView)view.findViewById(R.id.tv_delete);
                tv_content = (TextView)view.findViewById(R.id.tv_content);
                tv_order_number = (TextView)view.findViewById(R.id.tv_order_number);
                tv_no_shop = (LinearLayout)view.findViewById(R.id.tv_no_shop);
                ll_finish = (LinearLayout)view.findViewById(R.id.ll_finish);
                civ_shop_pic = (CircleImageView)view.findViewById(R.id.civ_shop_pic);
                tv_shop_name = (TextView)view.findViewById(R.id.tv_shop_name);
                tv_service_eva = (TextView)view.findViewById(R.id.tv_service_eva);
                tv_tip = (TextView)view.findViewById(R.id.tv_tip);
                tv_shop = (TextView)view.findViewById(R.id.tv_shop);
                view_line = view.findViewById(R.id.view_line);
                iv_status = (ImageView)view.findViewById(R.id.iv_status);
                iv_back_delete = (ImageView)view.findViewById(R.id.iv_back_delete);
                ll_again_send = (LinearLayout) view.findViewById(R.id.ll_again_send);
            }
        }
    }

    //移除列表中的item
    public void removeItem(int position) {
        // An out-of-range position is caught and logged, leaving the list as it was. A full
        // refresh rebinds visible rows, so their position tags and listeners pick up the shifted
        // indexes.
        try{
            list.remove(position);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 删除订单
     */
    private class DeleteOrderListener implements OnClickListener{
        /**
         * Bean, position and label are fixed when the row is bound, not read again when tapped.
         */
        private DemandListBean bean;
        private int position;
        private String textString;

        public DeleteOrderListener(DemandListBean bean, int position,String textString) {
            this.bean = bean;
            this.position = position;
            this.textString = textString;
        }

        @Override
        public void onClick(View v) {
            // Goes through the static SendRecord.instance, which must be non-null when the button
            // is tapped.
            SendRecord.instance.cancelOrder(bean.getOrderId(), position,textString);
        }
    }

    /**
     * 再发一单
     */
    private class AgainSendListener implements OnClickListener{
        private DemandListBean bean;
        private int position;

        public AgainSendListener(DemandListBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the bean is passed; SendRecord.instance must be set when this runs.
            SendRecord.instance.sendOrder(bean);
        }
    }

}
