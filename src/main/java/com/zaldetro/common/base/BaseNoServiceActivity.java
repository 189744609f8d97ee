/*
 * Base Activity that registers each instance with AppManager in onCreate and removes it in
 * onDestroy, and loads the user privacy record once for getUserPrivacy. Subclasses fill the shared
 * title bar (rl_title with tv_title_left, tv_title and tv_title_right) through the setTitle*
 * helpers, whose side taps go to the overridable leftClick and rightClick. Network results come
 * back as Messages to a ResultHandler, which routes them to successHandle or failedHandle; the
 * default failure path feeds checkError, which turns Volley errors into messages or a login flow.
 * The back key is consumed in dispatchKeyEvent and calls back() once per press.
 */
package com.zaldetro.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.data.volley.Cache;
import com.zaldetro.common.data.volley.NetworkError;
import com.zaldetro.common.data.volley.ParseError;
import com.zaldetro.common.data.volley.ServerError;
import com.zaldetro.common.data.volley.TimeoutError;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.data.volley.toolbox.DiskBasedCache;
import com.zaldetro.common.data.volley.toolbox.ImageLoader;
import com.zaldetro.common.data.volley.volleyUtils.BitmapUtil;
import com.zaldetro.common.utils.NetState;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.user.login.Login;

import java.io.File;

public class BaseNoServiceActivity extends Activity {

	/**
	 * Message codes read by ResultHandler: SUCCESS and ROB_ORDER both go to successHandle, FAILED
	 * goes to failedHandle, and a ROB_ORDER_FAILED message matches no case there and is dropped.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int ROB_ORDER = 3;
	public static final int ROB_ORDER_FAILED = 4;
	/**
	 * False from onCreate until the start of onDestroy, so subclasses can test it before touching
	 * views from late callbacks.
	 */
	protected boolean isDestroy;
	private UserPrivacy userPrivacy;
	/**
	 * Time of the last prompt in exit(); starting at 0 makes the first call always show the
	 * prompt, since the current time minus 0 exceeds EXIT_TIME.
	 */
	private long time = 0;
	/**
	 * Window in milliseconds within which a second exit() call ends the process.
	 */
	private static final int EXIT_TIME = 2000;
	private int statusBarColor = R.color.white;

	/**
	 * 通知控制器
	 */
	protected NotificationManager notificationManager;

	/** title父布局 */
	protected View titleParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with AppManager.finishActivity in onDestroy, so each instance is added once per
		// create and removed once per destroy.
		AppManager.getAppManager().addActivity(this);
		isDestroy = false;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
		// Loaded synchronously here; getUserPrivacy returns this object, or null if called before
		// onCreate.
		userPrivacy = userPrivacyModule.Load();
	}

	protected int getStatusBarColor() {
		return R.color.black;
	}

	/**
	 * 获取本地用户信息对象
	 */
	public UserPrivacy getUserPrivacy() {
		return userPrivacy;
	}

	/**
	 * 异常捕获及登录失效处理
	 * 
	 * @param err
	 */
	public void checkError(VolleyError err) {
		// A null error does nothing. The instanceof checks run first, so the numeric codes are
		// only tested for errors that are none of those four types; any other code shows nothing.
		if (err != null) {
			if (err instanceof TimeoutError) {
				T.showLong(this, this.getString(R.string.net_error_timeoutmsg));
			} else if (err instanceof ServerError) {
				T.showLong(this, this.getString(R.string.net_error_servic));
			} else if (err instanceof NetworkError) {
				T.showLong(this, this.getString(R.string.net_error_msg));
			} else if (err instanceof ParseError) {
				T.showLong(this, this.getString(R.string.net_getdata_format_msg));
			} else if (err.getCode() == 60000) {
				T.showLong(this, err.getMessage());
			} else if (err.getCode() == 70000) {
				// Opens Login while leaving this activity open.
				startActivity(new Intent(getApplicationContext(), Login.class));
			} else if (err.getCode() == 80000) {
				// The dialog is only shown while the activity is not finishing, since showing a
				// dialog on a closing window fails.
				if (!isFinishing()) {
					new ReLoginDialogCommon(BaseNoServiceActivity.this).setMessage("您的账号已掉线，请重新登录。")
							.setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {

								@Override
								public void okClick(ReLoginDialogCommon dialogCommen) {
									// Confirming runs the privacy module with 258, opens Login,
									// dismisses the dialog and finishes this activity; cancelling
									// only dismisses it.
									UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
									userPrivacyModule.execute(Integer.valueOf(258));
									Intent intent = new Intent(getApplicationContext(), Login.class);
									startActivity(intent);
									dialogCommen.dismiss();
									finish();
								}

								@Override
								public void cancelClick(ReLoginDialogCommon dialogCommen) {
									dialogCommen.dismiss();
								}
							}).show();
				}

			}
		}
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on the window attributes; the flag exists from API
	 * 19, hence the annotation, and the attributes must be written back with setAttributes to take
	 * effect.
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so code running during teardown already sees the activity as
		// destroyed.
		isDestroy = true;
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * 设置左 中 右title相关信息
	 * 
	 * 
	 * @param leftName
	 *            左titlteName
	 * @param titleName
	 *            中titlteName
	 * @param rightName
	 *            右titlteName
	 */
	protected void setTitleNames(String leftName, String titleName, String rightName) {
		// Every title helper looks up rl_title again and stores it in titleParent; a layout
		// without rl_title makes the call a no-op, but the three child ids are assumed present.
		// For example, setTitleNames(null, "Orders", "") shows only the middle text, because
		// setTitles hides a view given null or empty text.
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeft = (TextView) titleParent.findViewById(R.id.tv_title_left);
			tvLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			setTitles(leftName, tvLeft);

			TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(titleName, tvTitle);

			TextView tvRight = (TextView) titleParent.findViewById(R.id.tv_title_right);
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setTitles(rightName, tvRight);
		}
	}

	/**
	 * 设置左Gone 中 右title相关信息
	 * 
	 * 
	 * @param leftName
	 *            左titlteName
	 * @param titleName
	 *            中titlteName
	 * @param rightName
	 *            右titlteName
	 */
	protected void setTitleLeftGoneNames(String leftName, String titleName, String rightName) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeft = (TextView) titleParent.findViewById(R.id.tv_title_left);

			// setTitles below sets the view visible again when leftName is non-empty, so the left
			// view ends hidden only when leftName is null or empty.
			tvLeft.setVisibility(View.GONE);

			tvLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			setTitles(leftName, tvLeft);

			TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(titleName, tvTitle);

			TextView tvRight = (TextView) titleParent.findViewById(R.id.tv_title_right);
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setTitles(rightName, tvRight);
		}
	}

	/**
	 * 设置右图片
	 * 
	 * 
	 * @param leftName
	 *            左titlteName
	 * @param titleName
	 *            中titlteName
	 * @param rightImg
	 *            右titlteImg
	 */
	protected void setTitleRightImg(String leftName, String titleName, int rightImg) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeft = (TextView) titleParent.findViewById(R.id.tv_title_left);
			tvLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});

			setTitles(leftName, tvLeft);

			TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(titleName, tvTitle);

			TextView tvRight = (TextView) titleParent.findViewById(R.id.tv_title_right);
			// setRightImg shows the view again only for a non-zero rightImg, so passing 0 leaves
			// the right side hidden.
			tvRight.setVisibility(View.GONE);
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setRightImg(rightImg, tvRight);
		}
	}

	/**
	 * Default left tap closes the activity; rightClick does nothing unless overridden.
	 */
	protected void leftClick() {
		finish();
	}

	protected void rightClick() {

	}

	/**
	 * 设置左 中 右title相关信息
	 * 
	 * @param leftImg
	 *            左titlteImg
	 * @param titleName
	 *            中titlteName
	 * @param rightImg
	 *            右titlteImg
	 */
	protected void setTitleImg(int leftImg, String titleName, int rightImg) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeft = (TextView) titleParent.findViewById(R.id.tv_title_left);

			// Runs when setTitleImg is called, not when the left view is tapped.
			overridePendingTransition(0, R.anim.aliwx_slide_left_out);
			tvLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			setLeftImg(leftImg, tvLeft);
			TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(titleName, tvTitle);
			TextView tvRight = (TextView) titleParent.findViewById(R.id.tv_title_right);
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setRightImg(rightImg, tvRight);

		}
	}

	/**
	 * 设置左 中 右title相关信息
	 * 
	 * @param leftImg
	 *            左titlteImg
	 * @param titleName
	 *            中titlteName
	 * @param rightName
	 *            右titlteName
	 */
	protected void setTitleContent(int leftImg, String titleName, String rightName) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeft = (TextView) titleParent.findViewById(R.id.tv_title_left);
			tvLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});

			setLeftImg(leftImg, tvLeft);

			TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(titleName, tvTitle);

			TextView tvRight = (TextView) titleParent.findViewById(R.id.tv_title_right);
			// Unlike setTitles, the right text is shown even when rightName is null or empty.
			tvRight.setText(rightName);
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
		}
	}

	/**
	 * 设置左边图片
	 *
	 */
	public void setLeftImg(int leftImg, TextView textView) {
		// A 0 icon falls back to the default back drawable, so the left view is always made
		// visible when textView is non-null.
		if (leftImg == 0) {
			leftImg = R.drawable.aliwx_common_back_btn_pressed;
		}
		if (textView != null) {
			Drawable drawableTop;

			drawableTop = getResources().getDrawable(leftImg);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to the drawable's minimum size first.
			drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
			textView.setCompoundDrawables(drawableTop, null, null, null);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右边图片
	 *
	 */
	public void setRightImg(int rightImg, TextView textView) {
		if (textView != null) {
			// With rightImg 0 the view is left untouched, including its visibility.
			if (rightImg != 0) {
				Drawable drawableTop;
				drawableTop = getResources().getDrawable(rightImg);
				drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
				textView.setCompoundDrawables(null, null, drawableTop, null);
				textView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置标题名称
	 * 
	 * @param name
	 * @param textView
	 */
	public void setTitles(String name, TextView textView) {
		// textView is not null-checked, so callers must pass an existing view.
		if (name != null && !name.isEmpty()) {
			textView.setText(name);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	public void setMidTitle(String titleName) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(titleName, tvTitle);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isHandle;
		// Only the first ACTION_DOWN of a press (repeat count 0) calls back(), so holding the key
		// does not trigger it repeatedly; returning true for both down and up keeps back events
		// from reaching super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() == 0) {
					back();
				}
			}
			// 终止事件继续向父类分发
			isHandle = true;
		} else {
			isHandle = super.dispatchKeyEvent(event);
		}
		return isHandle;
	}

	/**
	 * Default back action finishes the activity; subclasses can override it, for example to call
	 * exit().
	 */
	protected void back() {
		finish();
	}

	/*
	 * 双击按BACK退出程序
	 * 
	 */
	protected void exit() {
		// Example: time is 0, a call at 10000 ms gives 10000 > 2000, so the prompt shows and time
		// becomes 10000; a call at 11500 gives 1500 and exits the process; a call at 12500 instead
		// gives 2500 and prompts again.
		if (System.currentTimeMillis() - time > EXIT_TIME) {
			T.showLong(this, "再按一次退出程序");
			time = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

	/**
	 * 请求成功回调
	 * 
	 * @param obj
	 *            参数
	 * @param netNum
	 *            访问网络序号
	 */
	protected void successHandle(Object obj, int netNum) throws Exception {
	}

	/**
	 * 请求失败回调
	 * 
	 * @param obj
	 *            参数
	 * @param netNum
	 *            访问网络序号
	 */
	protected void failedHandle(Object obj, int netNum) {
		// The cast expects a VolleyError or null; any other object type throws ClassCastException
		// here.
		checkError((VolleyError) obj);
	}

	/**
	 * 回调信息
	 * 
	 */
	public class ResultHandler extends Handler {

		/**
		 * Identifies which request a result belongs to, so one activity can tell several requests
		 * apart in successHandle and failedHandle.
		 */
		private int netNum = -1;

		/**
		 * 回调信息
		 * 
		 * @param netNum
		 *            请求网络序列号
		 */
		public ResultHandler(int netNum) {
			this.netNum = netNum;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
			case ROB_ORDER:
				try {
					// Exceptions from a subclass's successHandle are caught and printed so they do
					// not propagate out of handleMessage.
					successHandle(msg.obj, netNum);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FAILED:
				failedHandle(msg.obj, netNum);
				break;
			}
		}
	}

	@TargetApi(12)
	public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		public BitmapCache(int maxSize) {
			super(maxSize);
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}

	public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {

		public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
			super(rootDirectory, maxCacheSizeInBytes);
		}

		public DiskBitmapCache(File cacheDir) {
			super(cacheDir);
		}

		@Override
		public Bitmap getBitmap(String url) {
			// Returns null when the URL is not cached; BitmapFactory.decodeByteArray also returns
			// null if the stored bytes cannot be decoded.
			Cache.Entry requestedItem = get(url);

			if (requestedItem == null) {
				return null;
			} else {
				return BitmapFactory.decodeByteArray(requestedItem.data, 0, requestedItem.data.length);
			}
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			Cache.Entry entry = new Cache.Entry();
			// Only the data bytes from BitmapUtil are stored; the other Entry fields keep their
			// defaults.
			entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
			put(url, entry);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning to the activity without a connection shows the
		// message again.
		int netState = NetState.getNetState(this);
		// 0 表示无网络
		if (netState == 0) {
			T.showLong(this, this.getString(R.string.net_error_msg));
		}
	}

	public DisplayMetrics getDisplayMetrics() {
		// Builds a new DisplayMetrics on each call from the default display.
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	protected void setTitleBackgroundColor(String color) {
		// Falls back to looking up rl_title when no title helper has run yet. Color.parseColor
		// accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
		// an unparseable string.
		if (titleParent == null) {
			titleParent = findViewById(R.id.rl_title);
		}
		titleParent.setBackgroundColor(Color.parseColor(color));
	}

	protected void setTitleContentColor(String color) {
		// Looks tv_title up from the whole activity layout, not through titleParent.
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setTextColor(Color.parseColor(color));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle;
		switch (keyCode) {
		// 点击返回按钮销毁dialog
		case KeyEvent.KEYCODE_BACK:
			ProgressDialogUtil.dismiss(this);
			isHandle = false;
			break;
		default:
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	/**
	 * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS broadcasts by reading the "reason" extra: "homekey"
	 * ends the process, "recentapps" does nothing, and other reasons are ignored.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {// 如果捕捉到的action是关闭系统对话框的，
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {// 判断是否点了Home键
					System.exit(0);// 如果是就结束程序
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {// 判断是否点了最近任务键
				}
			}
		}
	};

}
