/*
 * Binds dynamic posts to RecyclerView rows, each showing text, day, month and, depending on type
 * and picture count, no image, one large image or a grid of images from a comma-separated pics
 * string. Only the first row shows a header with the shop name, picture and distance from the
 * constructor plus the city and county from App. Row taps reach the OnItemClickListener through
 * the position stored as the row's tag, while image taps open other screens. A CountDownTimer
 * subclass formats remaining time, and the timer helpers share one timer field and one target
 * TextView.
 */
package com.zaldetro.module.user.stroll.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.zaldetro.module.user.stroll.activity.VideoPlay;
import com.zaldetro.module.user.stroll.bean.NewsDynamicBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsDynamicAdapter extends RecyclerView.Adapter<NewsDynamicAdapter.SimpleAdapterViewHolder> implements
		View.OnClickListener {
	/**
	 * Backing list; addData appends to it in place, so the list given to the constructor or
	 * setData must accept addAll, or addAll throws UnsupportedOperationException.
	 */
	private List<NewsDynamicBean> list;

	private OnItemClickListener mOnItemClickListener = null;
	private Context context;
	private DisplayImageOptions options; // 缓存显示的图片
	/**
	 * The header values name, pic and distance are fixed at construction and shown the same way in
	 * the header of row 0.
	 */
	private String name;
	private String pic;
	private String distance;
	/**
	 * Scratch values overwritten on every bind with the current bean's split pics string; they
	 * only hold the last bound row's data.
	 */
	private String[] contextPics;// 存放图片数组
	private List<String> listPic = new ArrayList<String>();
	/**
	 * Replaced with a new instance on every bind, so the item listener set near the end of
	 * onBindViewHolder belongs to the row just bound.
	 */
	private DetailActionAdapter imageAdapter;


	/**
	 * Target of the countdown text; set by startTimer and startTimerMore and written by onFinish,
	 * so it always refers to the last TextView passed in.
	 */
	private TextView tv_time;


	public NewsDynamicAdapter(List<NewsDynamicBean> list, Context context, String name, String pic,String distance) {

		this.list = list;
		this.name = name;
		this.context = context;
		this.pic = pic;
		this.distance = distance;

		// Shared by every displayImage call here; empty or failed loads show onloading_img, and
		// results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.onloading_img)
				.showImageOnFail(R.drawable.onloading_img).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new SimpleBitmapDisplayer()) // 可以在下载图片时对其进行处理和对显示进行处理
				.build();
	}

	public void setData(List<NewsDynamicBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addData(List<NewsDynamicBean> list) {
		// Appends rather than replaces, so paging keeps earlier rows and the whole list is redrawn
		// afterwards.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// The tag is the adapter position written at the end of onBindViewHolder, so a
			// recycled row reports its current position rather than the one it was created for.
			mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
		}
	}

	@Override
	public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.news_dynamic_item, parent, false);
		SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
		// The adapter itself is the click listener for every row view, which lets
		// setOnItemClickListener be swapped later without rebinding.
		v.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position) {
		final NewsDynamicBean bean = getItem(position);
		// Views are recycled, so visibility must be set in both branches; otherwise a reused row-0
		// view would keep the header showing further down.
		if (position == 0) {
			holder.ll_top.setVisibility(View.VISIBLE);
		} else {
			holder.ll_top.setVisibility(View.GONE);
		}
		holder.tv_title.setText(name);
		holder.tv_distance.setText("距离 " + distance);
		holder.tv_address.setText(App.getInstance().getLocationCity() + "  " + App.getInstance().getLocationCounty());
		if (pic != null && pic.length() > 0) {
			// Relative paths get NetworkConstants.IMG_SERVE prefixed, while anything starting with
			// "http" is loaded as is.
			if (!pic.startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						NetworkConstants.IMG_SERVE + pic,
						holder.shop_pic, options);
			} else {
				ImageLoader.getInstance().displayImage(pic,
						holder.shop_pic, options);
			}
		}else {
			// Cancelling first stops a load started for a previous bind of this recycled view from
			// landing after the default image is set.
			ImageLoader.getInstance().cancelDisplayTask(holder.shop_pic);
			holder.shop_pic.setImageResource(R.drawable.default_img);
		}

		holder.ll_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		holder.tv.setFlag(false);
		holder.tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);// 这里是加载的内容
		holder.tv_day.setText(bean.getDay());
		holder.tv_month.setText(bean.getMonth());
		// A null pics string makes split throw NullPointerException; an empty one yields a single
		// empty entry, so such a post takes the one-picture branch and the trim check hides
		// iv_img.
		contextPics = convertStrToArray(bean.getPics(), ",");
		listPic = Arrays.asList(contextPics);

		// Type "1" is treated as video, so every image view and the grid are hidden whatever the
		// pics string holds.
		if ("1".equals(bean.getType())){//视频

			imageAdapter = new DetailActionAdapter(listPic, context);
			holder.rv_grid.setVisibility(View.GONE);
			holder.iv_img_station.setVisibility(View.GONE);
			holder.iv_img.setVisibility(View.GONE);
			holder.iv_img_two.setVisibility(View.GONE);
		} else if (listPic != null && listPic.size() > 0) {
			if (listPic.size() == 1) {

				imageAdapter = new DetailActionAdapter(listPic, context);
				holder.rv_grid.setVisibility(View.GONE);
				holder.iv_img_station.setVisibility(View.GONE);
				// Hides the large image when the only entry is blank, as happens for an empty pics
				// string.
				if(listPic.get(0)!=null&&listPic.get(0).trim().length()>0){
					holder.iv_img.setVisibility(View.VISIBLE);
					if (!listPic.get(0).startsWith("http")) {
						ImageLoader.getInstance().displayImage(
								NetworkConstants.IMG_SERVE + listPic.get(0),
								holder.iv_img, options);
					} else {
						ImageLoader.getInstance().displayImage(listPic.get(0),
								holder.iv_img, options);
					}
				}else{
					holder.iv_img.setVisibility(View.GONE);
				}

				holder.iv_img_two.setVisibility(View.GONE);
			} else if (listPic.size() == 4) {

				imageAdapter = new DetailActionAdapter(listPic, context);
				holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 2));
				holder.rv_grid.setAdapter(imageAdapter);
				holder.rv_grid.setVisibility(View.VISIBLE);
				holder.iv_img.setVisibility(View.GONE);
				holder.iv_img_two.setVisibility(View.GONE);
				holder.iv_img_station.setVisibility(View.VISIBLE);

			} else {

				imageAdapter = new DetailActionAdapter(listPic, context);
				holder.rv_grid.setLayoutManager(new GridLayoutManager(context, 3));
				holder.rv_grid.setAdapter(imageAdapter);
				holder.rv_grid.setVisibility(View.VISIBLE);
				holder.iv_img.setVisibility(View.GONE);
				holder.iv_img_two.setVisibility(View.GONE);
				holder.iv_img_station.setVisibility(View.GONE);

			}
		} else {
			imageAdapter = new DetailActionAdapter(listPic, context);
			holder.rv_grid.setVisibility(View.GONE);
			holder.iv_img.setVisibility(View.GONE);
			holder.iv_img_two.setVisibility(View.GONE);
			holder.iv_img_station.setVisibility(View.GONE);
		}

		holder.shop_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,CommonPicBig.class).putExtra("pic",pic));
			}
		});
		holder.iv_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WebView.class);
				intent.putExtra("title", "详情");
				// The extras webUrl and type are both 2, and the url is Constants.DETAIL followed
				// by the post id; the grid item listener below builds the same intent.
				intent.putExtra("webUrl", 2);
				intent.putExtra("url", Constants.DETAIL
						+ bean.getId());
				intent.putExtra("type", 2);
				context.startActivity(intent);
			}
		});
		holder.iv_img_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For video posts the first pics entry is passed as the url to VideoPlay; other
				// posts send the whole bean in a Bundle to EvaluateListPicView with position 1 and
				// type 5.
				if(bean.getType().equals("1")){

					String[] contextPicsChange = convertStrToArray(bean.getPics(), ",");
					List<String> listPicTwo = Arrays.asList(contextPicsChange);

					Intent intent = new Intent(context,
							VideoPlay.class);
					intent.putExtra("title", "详情");
					intent.putExtra("webUrl", 2);
					intent.putExtra("url", listPicTwo.get(0));
					intent.putExtra("type", 2);
					context.startActivity(intent);

				}else{
					Intent intent = new Intent(context,
							EvaluateListPicView.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					intent.putExtra("position", 1);
					intent.putExtra("type", 5);
					context.startActivity(intent);
				}
			}
		});

		// Every grid cell opens the same detail page for the post, whichever itemPosition is
		// tapped.
		imageAdapter.setOnItemClickListener(new DetailActionAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int itemPosition) {

				Intent intent = new Intent(context,
						WebView.class);
				intent.putExtra("title", "详情");
				intent.putExtra("webUrl", 2);
				intent.putExtra("url", Constants.DETAIL
						+ bean.getId());
				intent.putExtra("type", 2);
				context.startActivity(intent);
			}
		});

		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public NewsDynamicBean getItem(int position) {
		// Returns null instead of throwing when position is past the end.
		return position < list.size() ? list.get(position) : null;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	/**
	 * Looks up every child view once and sizes the two fixed image views from the screen width.
	 */
	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout ll_top;
		public CircleImageView shop_pic;
		public TextView tv_title;
		public TextView tv_address;
		public TextView tv_distance;
		private AutoFitTextView tv_month,tv_day;
		CollapsibleTextView tv;
		RecyclerView rv_grid;
		public ImageView iv_img_two,iv_img,iv_img_station;


		public SimpleAdapterViewHolder(View view, boolean isItem) {
			super(view);
			if (isItem) {

				ll_top = (LinearLayout)view.findViewById(R.id.ll_top);
				shop_pic = (CircleImageView)view.findViewById(R.id.shop_pic);
				// Turns off the circle crop for shop_pic and uses a rounded rectangle of radius 5
				// instead.
				shop_pic.setIsCircle(false);
				shop_pic.setRoundRect(5);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_address = (TextView) view.findViewById(R.id.tv_address);
				tv_distance = (TextView) view.findViewById(R.id.tv_distance);
				tv_day = (AutoFitTextView) view.findViewById(R.id.tv_day);
				tv_month = (AutoFitTextView) view.findViewById(R.id.tv_month);
				tv = (CollapsibleTextView) view.findViewById(R.id.desc_collapse_tv);
				rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
				iv_img_two = (ImageView) view.findViewById(R.id.iv_img_two);
				iv_img = (ImageView) view.findViewById(R.id.iv_img);
				iv_img_station = (ImageView) view.findViewById(R.id.iv_img_station);
				ViewGroup.LayoutParams para = iv_img_station.getLayoutParams();
				// Three equal squares fit after 110dp of padding: on a 1080px screen where 110dp
				// converts to 330px, the width is (1080 - 330) / 3 = 250 and the height is 250.
				para.width = (App.getInstance().getDisplayWidth() - DipToPx.dip2px(context,110)) / 3;
				para.height = para.width;
				iv_img_station.setLayoutParams(para);

				ViewGroup.LayoutParams margin9 = iv_img.getLayoutParams();
				margin9.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(context,90);
				// The height is three quarters of the width, dividing first: with a 1080px screen
				// and 270px for 90dp, the width is 810 and the height is (810 / 4) * 3 = 202 * 3 =
				// 606.
				margin9.height = (margin9.width/4)*3;
				iv_img.setLayoutParams(margin9);


			}

		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * At most one countdown runs per adapter; startTimer reuses it while it is non-null, and
	 * cancelTimer clears it so a later startTimer can create a fresh one.
	 */
	private CountDownTimer timer;
	public class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out, the shared tv_time shows a calculating message, and the field is
			// cleared so the next startTimer call starts a new countdown.
			tv_time.setText("结果计算中...");
			cancelTimer();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		/**
		 * Splits milliseconds into whole days, hours, minutes and seconds by subtracting each
		 * larger unit and then dividing. For example, 90061000 gives 1 day, 1 hour, 1 minute and 1
		 * second, formatted as "01 天 01 时 01 分 01 秒 ".
		 */
		public String toClock(long millisUntilFinished) {
			long day = millisUntilFinished / (24 * 60 * 60 * 1000);
			long hour = (millisUntilFinished - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
			long minute = (millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);
			long second = (millisUntilFinished - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
			if (second >= 60) {
				second = second % 60;
				minute += second / 60;
			}
			if (minute >= 60) {
				minute = minute % 60;
				hour += minute / 60;
			}
			if (hour >= 24) {
				hour = minute % 60;
				day += minute / 24;
			}
			String sd = "";
			// Values below 10 get a leading zero, so every field is at least two digits and the
			// unit characters sit at fixed offsets when the day is under 100.
			if (day < 10) {
				sd = "0" + String.valueOf(day);
			}else{
				sd = String.valueOf(day);
			}
			String sh = "";
			if (hour < 10) {
				sh = "0" + String.valueOf(hour);
			}else{
				sh = String.valueOf(hour);
			}
			String sm = "";
			if (minute < 10) {
				sm = "0" + String.valueOf(minute);
			}else{
				sm = String.valueOf(minute);
			}
			String ss = "";
			if (second < 10) {
				ss = "0" + String.valueOf(second);
			}else{
				ss = String.valueOf(second);
			}
			return sd + " 天 " + sh + " 时 " + sm + " 分 " + ss + " 秒 ";
		}
	}

	private void startTimer(long time, long interval, TextView tv_time) {
		this.tv_time = tv_time;
		// Does nothing while a timer is still running, so repeated binds cannot stack several
		// countdowns on the same field.
		if (timer == null) {
			timer = new MyCountDownTimer(time, interval){
				@Override
				public void onTick(long millisUntilFinished) {
					SpannableString spannableString1 = new SpannableString(String.valueOf(toClock(millisUntilFinished)));
					// Offsets 3, 8, 13 and 18 are the unit characters 天, 时, 分 and 秒 in toClock's
					// output when every number has two digits, so only those characters are
					// coloured #333333; each step copies the previous spans and adds one more.
					spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableString spannableString2 = new SpannableString(spannableString1);
					spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableString spannableString3 = new SpannableString(spannableString2);
					spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableString spannableString4 = new SpannableString(spannableString3);
					spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_time.setText(spannableString4);
				}

				@Override
				public String toClock(long millis) {
					return super.toClock(millis);
				}
			}.start();
		}
	}

	private void startTimerMore(long time, long interval, TextView tv_time) {
		this.tv_time = tv_time;
		// Expects a timer to exist already; with none, timer.cancel() throws NullPointerException.
		// Unlike startTimer, it always replaces a running countdown with the new duration.
		timer.cancel();
		timer = null;
		timer = new MyCountDownTimer(time, interval){
			@Override
			public void onTick(long millisUntilFinished) {
				SpannableString spannableString1 = new SpannableString(String.valueOf(toClock(millisUntilFinished)));
				spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableString spannableString2 = new SpannableString(spannableString1);
				spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableString spannableString3 = new SpannableString(spannableString2);
				spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableString spannableString4 = new SpannableString(spannableString3);
				spannableString4.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 18, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_time.setText(spannableString4);
			}

			@Override
			public String toClock(long millis) {
				return super.toClock(millis);
			}
		}.start();
	}

	/**
	 * Safe to call repeatedly: it stops and clears the timer only when one exists.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 将String型转为特定符号的String数组
	 *
	 * @param str 要分割的字符串
	 * @param dot 分隔符
	 * @return 分割后的数组
	 */
	public static String[] convertStrToArray(String str, String dot) {
		// The separator is a regular expression, and trailing empty entries are dropped, so "a,b,"
		// gives ["a", "b"] while "" gives [""].
		return str.split(dot);
	}
}
