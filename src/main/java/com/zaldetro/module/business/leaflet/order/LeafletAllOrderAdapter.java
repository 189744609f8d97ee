/*
 * Binds order beans to RecyclerView rows, showing an image, the content, the formatted fee, the
 * creation time and a status label. With type 1, the first row also draws a header with the
 * balance from money and buttons whose listeners call back into FragmentLeafletOrder.instance;
 * other types hide that header. Whole-row taps go to an optional OnItemClickListener, with the row
 * position read back from the tag set during binding. The adapter keeps the list it is given and
 * appends later pages to that same list.
 */
package com.zaldetro.module.business.leaflet.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class LeafletAllOrderAdapter extends
		RecyclerView.Adapter<LeafletAllOrderAdapter.SimpleAdapterViewHolder>
		implements View.OnClickListener {
	/**
	 * Holds the caller's list object, so addData appends into that same list.
	 */
	private List<LeafletOrderBean> list;
	private Context context;
	/**
	 * Type 1 turns on the header in row 0; money is the balance text and is parsed only when type
	 * is 1.
	 */
	private int type=-1;
	private String money="";

	public LeafletAllOrderAdapter(List<LeafletOrderBean> list, Context context,int type,String money) {
		this.list = list;
		this.context = context;
		this.type=type;
		this.money=money;
		// df is final and declared further down, so it must be assigned here.
		df=new DecimalFormat("0.00");
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setData(List<LeafletOrderBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	public void addData(List<LeafletOrderBean> list){
		// Adds to the existing list in place, then redraws the whole data set.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	// слушатель, позволяющий нажимать в любом месте ViewHolder'a
	// Назначаем его корневому контейнеру ViewHolder'a
	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// The tag is the position that onBindViewHolder stored on the row.
			mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		// Создаем view элемента списка
		// и передаем его в конструктор нашего класса ViewHolder, который
		// инициализирует все виджеты
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.leaflet_all_order_item, parent, false);
		// Every row is created as an item, so the holder looks up all of its views.
		SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);

		// One adapter-level listener serves every row, and each row is told apart by its tag.
		v.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(final SimpleAdapterViewHolder holder,
								 final int position) {
		// теперь заполним данными, на которые указывает текущая позиция (int
		// position)
		final LeafletOrderBean bean = getItem(position);

		// Only type 1 shows the header, and only on position 0, e.g. row 0 shows it and row 1
		// hides it; both states are set because holders are reused.
		if(type==1) {
			if (position == 0) {
				holder.ll_top.setVisibility(View.VISIBLE);
			} else {
				holder.ll_top.setVisibility(View.GONE);
			}
			// money is formatted with two decimals, e.g. "8" shows "8.00".
			holder.tv_integral.setText(new DecimalFormat("0.00").format(Double.parseDouble(money)));
		}else{
			holder.ll_top.setVisibility(View.GONE);
		}

		// The image URL is the server prefix plus the bean's pic path, with a placeholder shown
		// while loading.
		ImageLoader.getInstance().displayImage(
				NetworkConstants.IMG_SERVE + bean.getPic(), holder.imageView,
				ImageLoaderUtils.createOptions(R.drawable.onloading_img));
		holder.tv_title.setText(bean.getContent());
		// The fee is shown with two decimals after the yuan sign, e.g. 9.5 becomes ¥9.50.
		holder.tv_price.setText("¥"+df.format(bean.getOrderFee()));
		holder.tv_create_time.setText("下单时间:"+bean.getCreateTime());

		// Only statuses 3, 5 and 6 set a label here.
		if(bean.getStatus()==3) {
			holder.tv_status.setText("待使用");
		}else if(bean.getStatus()==5) {
			holder.tv_status.setText("已完成");
		}else if(bean.getStatus()==6) {
			holder.tv_status.setText("过期退款");
		}
		// New listeners are attached on each bind so that they carry this row's bean and position.
		holder.tv_time.setOnClickListener(new OnlineListener(bean, position));
		holder.tv_code.setOnClickListener(new ScanListener());
		holder.tv_recharge.setOnClickListener(new RechargeListener());
		holder.ll_order.setOnClickListener(new OrderListener());


		// Запоминаем номер позиции, чтобы получать ее в onClick через getTag()
		holder.itemView.setTag(position);
	}
	/**
	 * Carries the row's bean and position to the fragment's online method.
	 */
	private class OnlineListener implements View.OnClickListener{

		private LeafletOrderBean bean;
		private int delposition;

		public OnlineListener(LeafletOrderBean bean,int delposition) {
			this.bean = bean;
			this.delposition = delposition;
		}

		public void onClick(View v)
		{
			// Goes through the static fragment reference set in getLayoutId, so it acts on
			// whichever fragment set it last.
			FragmentLeafletOrder.instance.online(bean,delposition);
		}
	}
	/**
	 * Header scan button that forwards to the fragment's scan method.
	 */
	private class ScanListener implements View.OnClickListener{
		public ScanListener() { }
		public void onClick(View v)
		{
			FragmentLeafletOrder.instance.scan();
		}
	}
	/**
	 * Header withdraw button that forwards to the fragment's recharge method.
	 */
	private class RechargeListener implements View.OnClickListener{
		public RechargeListener() { }
		public void onClick(View v)
		{
			FragmentLeafletOrder.instance.recharge();
		}
	}
	/**
	 * Header order area that forwards to the fragment's order method.
	 */
	private class OrderListener implements View.OnClickListener{
		public OrderListener() { }
		public void onClick(View v)
		{
			FragmentLeafletOrder.instance.order();
		}
	}
	@Override
	public int getItemCount() {
		return list.size();
	}

	public LeafletOrderBean getItem(int position) {
		// A position past the end gives null rather than throwing.
		return position < list.size() ? list.get(position)
				: null;
	}

	/**
	 * Optional; without it, row taps do nothing.
	 */
	public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.mOnItemClickListener = mItemClickListener;

	}

	// А также объект слушателя нажатий
	private OnItemClickListener mOnItemClickListener = null;
	private final DecimalFormat df;

	/**
	 * View references for one row. Header views are present in every row and are hidden as needed.
	 */
	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
		TextView tv_create_time;
		TextView tv_status;
		CircleImageView imageView;
		TextView tv_title;
		TextView tv_price;
		TextView tv_time;
		LinearLayout ll_top;
		TextView tv_recharge;
		TextView tv_integral;
		TextView tv_code;
		LinearLayout ll_order;
		public SimpleAdapterViewHolder(View view, boolean isItem) {
			super(view);

			if (isItem) {
				tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
				tv_status = (TextView) view.findViewById(R.id.tv_status);
				imageView = (CircleImageView) view.findViewById(R.id.img_icon);
				// Shows the image as a square with rounded corners of 5 rather than a circle.
				imageView.setIsCircle(false);
				imageView.setRoundRect(5f);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_price = (TextView) view.findViewById(R.id.tv_price);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
				tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
				tv_integral = (TextView) view.findViewById(R.id.tv_integral);
				tv_code = (TextView) view.findViewById(R.id.tv_code);
				ll_order = (LinearLayout) view.findViewById(R.id.ll_order);

			}
		}
	}
}
