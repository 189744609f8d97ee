/*
 * Shows red bags in a RecyclerView, one row per bean, with the amount at two decimals and a
 * checkbox image. The checkbox state comes from three things: the bean's select flag, the
 * comma-separated `ids` string given at construction, and the shared `ifClick` flag on
 * `GoodsEffectiveRedBag.instance`. The adapter itself is the click listener for every row. It
 * reads the row position from the view tag set during binding and forwards it to the registered
 * `OnItemClickListener`. `setData` replaces the backing list, and `addData` appends to whichever
 * list is current.
 */
package com.zaldetro.module.user.stroll.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.module.user.stroll.shopping.GoodsEffectiveRedBag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayRedBagAdapter extends RecyclerView.Adapter<PayRedBagAdapter.SimpleAdapterViewHolder> implements View.OnClickListener{

    private List<RedBagBean> list;//资源
    private OnItemClickListener mOnItemClickListener=null;
    private Context context;
    private DisplayImageOptions options;
    private List<String> listPic=new ArrayList<String>();
    private String[] contextPics;
    /**
     * Comma-separated bean ids that `onBindViewHolder` treats as already selected until `ifClick`
     * becomes 1.
     */
    private String ids;

    //传入数据源
    public PayRedBagAdapter(List<RedBagBean> list, Context context,String ids) {
        this.list = list;
        this.context=context;
        this.ids=ids;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }
    public void setData(List<RedBagBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    /**
     * Appends into the list object last passed to the constructor or `setData`, so the caller's
     * list grows too.
     */
    public void addData(List<RedBagBean>list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener!=null){
            // The tag is the Integer position stored by `onBindViewHolder`, so it reflects the
            // position at the row's last bind.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    //创建ViewHolder返回每一项的布局
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View sampleView = inflater.inflate(R.layout.pay_red_bag_item, parent, false);
        SimpleAdapterViewHolder myViewHolder = new SimpleAdapterViewHolder(sampleView, true);
        // One listener instance serves all rows, and the row is told apart only by its tag.
        sampleView.setOnClickListener(this);//提供点击事件

        return myViewHolder;
    }

    //绑定数据
    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {

        RedBagBean bean=getItem(position);
        // The money string is parsed as a double and printed with two decimals, e.g. "5" gives
        // "5.00" and "3.456" gives "3.46". Text that is not a number throws
        // `NumberFormatException`.
        holder.tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getMoney())));
        holder.itemView.setTag(position);//将position保存在itemView的Tag中，以便点击时进行获取
        //未点击过时，已传入的红包id也显示为选中
        if (GoodsEffectiveRedBag.instance.ifClick != 1) {
            // Wrapping both sides in commas matches whole ids only. With `ids` "3,12" and id "2",
            // ",3,12," does not contain ",2,", but a plain "3,12".contains("2") would be true.
            if (("," + ids + ",").contains("," + bean.getId() + ",")) {
                holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);
            } else if (bean.getIfSelect() == 1) {
                holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);
            } else {
                holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
            }
        } else if (bean.getIfSelect() == 1) {
            holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);
        } else {
            holder.iv_select.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
        }

    }
    //返回数据数量
    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Returns null for positions at or past the end. A negative position still reaches `list.get`
     * and throws.
     */
    public RedBagBean getItem(int position) {
        if (position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    //获得Item的控件
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_money;
        public TextView tv_explain;
        public TextView tv_time;
        public TextView tv_two;
        private ImageView iv_select;
        private LinearLayout ll_red_bag_top;

        /**
         * With `b` false, every view field stays null. `onCreateViewHolder` always passes true.
         */
        public SimpleAdapterViewHolder(View view,boolean b) {
            super(view);
            if (b){
                tv_money=(TextView) view.findViewById(R.id.tv_money);
                tv_explain=(TextView) view.findViewById(R.id.tv_explain);
                tv_time=(TextView) view.findViewById(R.id.tv_time);
                iv_select=(ImageView) view.findViewById(R.id.iv_select);
                ll_red_bag_top=(LinearLayout) view.findViewById(R.id.ll_red_bag_top);
                tv_two=(TextView) view.findViewById(R.id.tv_two);
            }
        }
    }
    //点击事件接口
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    /**
     * split takes dot as a regular expression and drops trailing empty strings, e.g. "a,b," with ","
     * gives [a, b].
     */
    public static  String[] convertStrToArray(String str,String dot){
        String[] strArray = str.split(dot); //按dot拆分字符串
        return strArray;
    }

}
