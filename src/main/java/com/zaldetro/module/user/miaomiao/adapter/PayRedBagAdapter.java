/*
 * Shows a selectable list of RedBagBean entries in a RecyclerView, one pay_red_bag_item row per
 * entry. Each row shows a scope text, the amount formatted to two decimals, an end date and a
 * checkbox image. A row appears checked when its id equals the ids string given to the
 * constructor, or when its ifSelect flag is 1, and unchecked otherwise. The adapter never changes
 * selection itself: row clicks only report their tagged position to the OnItemClickListener, so
 * the caller has to update the beans and call setData to redraw.
 */
package com.zaldetro.module.user.miaomiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.manage.activity.MyRedBag;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class PayRedBagAdapter extends
        RecyclerView.Adapter<PayRedBagAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private Context context;

    private List<RedBagBean> list;

    private DisplayImageOptions options;
    /**
     * This id is fixed for the adapter's lifetime and is compared with each bean's id during
     * binding. It must not be null.
     */
    private String ids;

    public PayRedBagAdapter(List<RedBagBean> dataset, Context context,String ids) {

        list = dataset;
        this.context = context;
        this.ids=ids;
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();


    }

    public void setData(List<RedBagBean> mList) {

        list = mList;
        // Only the reference is replaced, and every row is redrawn.
        notifyDataSetChanged();

    }
    public void addData(List<RedBagBean> mList) {

        // Appends to the held list, which must be mutable.
        list.addAll(mList);
        notifyDataSetChanged();

    }
    /*--------------------------------------监听部分 ----------------------------------*/



    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // Takes the position from the tag set in onBindViewHolder.
        if (mOnItemClickListener != null) {
            //使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /*--------------------------------------监听部分 ----------------------------------*/
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.pay_red_bag_item, parent, false);

        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        v.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {

        RedBagBean bean = getItem(position);

        holder.tv_explain.setText("限" +bean.getName()+ "范围使用");
        // getMoney must be a numeric string, or parseDouble throws. For example, "3.5" is shown as
        // "3.50" and "10" as "10.00".
        holder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        holder.tv_time.setText("有效期止" + bean.getEndDate());

        holder.itemView.setTag(position);

        // The constructor's id is checked first, so that row appears checked even when its
        // ifSelect flag is not 1.
        if(ids.equals(bean.getId())){

            holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);
        }else{

            if(bean.getIfSelect()==1){
                holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);

            }else{

                // Every branch sets an image so a recycled holder never keeps the previous row's
                // checkbox state.
                holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);

            }
        }



    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    public RedBagBean getItem(int position) {

        // Returns null for positions at or past the end of the list.
        return position < list.size() ? list.get(position) : null;

    }

    public class SimpleAdapterViewHolder extends
            RecyclerView.ViewHolder {
        private LinearLayout ll_red_bag_top;
        private ImageView iv_select;
        public TextView tv_money, tv_explain, tv_time;

        public SimpleAdapterViewHolder(View view, boolean isItem) {
            super(view);

            if (isItem) {

                tv_money = (TextView) view.findViewById(R.id.tv_money);
                tv_explain = (TextView) view.findViewById(R.id.tv_explain);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                iv_select = (ImageView) view.findViewById(R.id.iv_select);
                ll_red_bag_top=(LinearLayout)view.findViewById(R.id.ll_red_bag_top);

            }

        }
    }


    private class ChargeListener implements View.OnClickListener {

        public ChargeListener() {
            super();
        }

        @Override
        public void onClick(View v) {

            // Calls the static MyRedBag.instance, which must exist when this listener fires.
            MyRedBag.instance.recharge();
        }

    }
}
