/*
 * Serves as a common base activity that hands itself to AppManager when created and again when
 * destroyed, loads user privacy data once and keeps the notification service. It builds a shared
 * title bar from the rl_title layout, wiring its left and right views to the overridable leftClick
 * and rightClick, and routes the back key to back. Network results arrive through ResultHandler,
 * which splits messages into successHandle and failedHandle; the latter feeds checkError, which
 * turns Volley errors into toasts, a login screen or a re-login dialog. Two nested ImageLoader
 * caches keep bitmaps either in memory or on disk.
 */
package com.zaldetro.common.base;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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
import com.zaldetro.common.utils.NetworkUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.SystemBarTintManager;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.user.login.Login;

import java.io.File;

public class BaseAppCompatActivity extends AppCompatActivity {


	/**
	 * 退出时间
	 */
	private long time = 0;
	/**
	 * Window in milliseconds within which a second exit() call ends the process.
	 */
	private static final int EXIT_TIME = 2000;

	public static final int LOGOFOR = 3;

	/**
	 * handler request success
	 */
	public static final int SUCCESS = 1;

	/**
	 * handler request faield
	 */
	public static final int FAIELD = 2;

	protected NotificationManager notificationManager;
	private static final int notifiId = 11;

	private UserPrivacy userPrivacy;

	protected Context mContext;

	protected boolean isDestroy;
	/**
	 * Static, so it is shared by every subclass and holds at most one activity at a time.
	 */
	public static BaseAppCompatActivity instance;

	private int statusBarColor = R.color.white;

	// 监听系统对话框关闭广播（Home 键 / 最近任务键）
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (!TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG);
				}
			}
		}
	};


	/**
	 * Registers this activity before the privacy data is loaded, and resets isDestroy so
	 * subclasses can test it in async callbacks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Always points at the most recently created activity; onDestroy clears it if it is still this one.
		instance = this;
		mContext = this;

		AppManager.getAppManager().addActivity(this);
		isDestroy = false;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// The loaded privacy object is kept for the activity's lifetime and returned unchanged by
		// getUserPrivacy.
		userPrivacy = new UserPrivacyModule(new Handler()).Load();

		if (NetworkUtil.isNetworkAvailable(this) && nullParent != null) {
			nullParent.setVisibility(View.GONE);
		}

	}

	/**
	 * Default tint is the project main color; subclasses override this to pick another color for
	 * the tint manager they pass in.
	 */
	protected void setSystemBarColor(SystemBarTintManager tintManager) {
		tintManager.setStatusBarTintResource(R.color.project_main_color);
	}

	private View nullParent, loadingParent;

	/**
	 * 获取用户隐私
	 * @return
	 */
	public UserPrivacy getUserPrivacy() {
		return userPrivacy;
	}

	/**
	 * 错误处理
	 * 
	 * @param error
	 */
	public void checkError(VolleyError error) {
		// A null error is ignored. The instanceof checks run in order and the first match wins, so
		// an error matching more than one type gets the earliest branch's message. Errors of none
		// of these types only act on codes 70000 and 80000; any other code shows nothing.
		if (error != null) {
			if (error instanceof TimeoutError) {
				T.showLong(this,getString(R.string.net_error_timeoutmsg));
			} else if (error instanceof ServerError) {
				T.showLong(this,getString(R.string.net_error_servic));
			} else if (error instanceof NetworkError) {
				T.showLong(this,getString(R.string.net_error_msg));
			} else if (error instanceof ParseError) {
				T.showLong(this,getString(R.string.net_getdata_format_msg));
			} else {
				if(error.getCode()== 70000) { //跳转到登录页面

					startActivity(new Intent(getApplicationContext(), Login.class));

				} else if (error.getCode() == 80000) { //账号掉线，提示重新登录
					// Checked so the dialog is not shown on an activity that is already finishing.
					if(!isFinishing()) {
						new ReLoginDialogCommon(this).setMessage("您的账号已掉线，请重新登录。")
								.setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
									@Override
									public void okClick(ReLoginDialogCommon dialog) {

										new UserPrivacyModule(handler)
												.execute(Integer.valueOf(258));

										// 转到登录页面
										Intent intent = new Intent(getApplicationContext(), Login.class);
										startActivity(intent);
										dialog.dismiss();
									}

									@Override
									public void cancelClick(ReLoginDialogCommon dialog) {
										dialog.dismiss();
									}
								}).show();
					}
				}
			}
		}
	}

	/**
	 * Sets or clears only the translucent status bit and keeps every other window flag; for
	 * example, with flags 0x10, turning it on ORs the bit in and turning it off ANDs with its
	 * complement, leaving 0x10 either way.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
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

	/**
	 * isDestroy is set before super.onDestroy so code running during teardown already sees it as
	 * true.
	 */
	@Override
	protected void onDestroy() {
		isDestroy = true;
		AppManager.getAppManager().finishActivity(this);
		if (instance == this) {
			instance = null;
		}

		super.onDestroy();
	}

	protected View titleParent;

	/**
	 * 带左标题和右标题，内容是字符串
	 * @param title_left 左标题
	 * @param title
	 * @param title_right
	 */
	protected void setTitleNames(String title_left, String title,
			String title_right) {
		// Each title setter looks up rl_title again and caches it in titleParent. If the layout
		// has no rl_title, the call does nothing; if it has one, the tv_title_left, tv_title and
		// tv_title_right children must exist, since they are used without null checks.
		titleParent = findViewById(R.id.rl_title);

		if (titleParent != null) {
			TextView tv_title_left = (TextView) titleParent.findViewById(R.id.tv_title_left);
			tv_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			setTitles(title_left, tv_title_left);
			TextView tv_title = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(title, tv_title);

			TextView tv_title_right = (TextView) titleParent.findViewById(R.id.tv_title_right);
			tv_title_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setTitles(title_right, tv_title_right);
		}
	}

	/**
	 * 标题右边是图片带left，右边是图片
	 * @param title_left 左标题
	 * @param title 中标题
	 * @param rightimgid 右图片id
	 */
	protected void setTitleRightImg(String title_left, String title, int rightimgid) {
		titleParent = findViewById(R.id.rl_title);

		if (titleParent != null) {
			TextView tv_title_left = (TextView) titleParent.findViewById(R.id.tv_title_left);
			tv_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			setTitles(title_left, tv_title_left);
			TextView tv_title = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(title, tv_title);

			TextView tv_title_right = (TextView) titleParent.findViewById(R.id.tv_title_right);
			tv_title_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setRightImg(rightimgid, tv_title_right);
		}
	}

	//左键点击
	protected void leftClick() {
		// Every title setter wires the left view here, so overriding this changes the left button
		// on all of them.
		finish();
	}

	/**
	 * 标题两边都是图片
	 *
	 * @param resid_left left图片
	 * @param title 中间标题
	 * @param resid_right right图片
	 */
	protected void setTitleImg(int resid_left, String title, int resid_right) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tv_title_left = (TextView) titleParent.findViewById(R.id.tv_title_left);
			this.overridePendingTransition(0,R.anim.aliwx_slide_left_out);
			tv_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			setLeftImg(resid_left, tv_title_left);
			TextView tv_title = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(title, tv_title);

			TextView tv_title_right = (TextView) titleParent.findViewById(R.id.tv_title_right);
			tv_title_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setRightImg(resid_right, tv_title_right);
		}
	}

	/**
	 * @param resid
	 *            左边图片id
	 * @param title
	 *            中间
	 * @param title_right
	 *            说明右边是内容
	 */
	protected void setTitleContent(int resid, String title, String title_right) {
		// Unlike setTitles, the right text is shown even when title_right is null or empty.
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tv_title_left = (TextView) titleParent.findViewById(R.id.tv_title_left);
			tv_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			setLeftImg(resid, tv_title_left);
			TextView tv_title = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(title, tv_title);

			TextView tv_title_right = (TextView) titleParent.findViewById(R.id.tv_title_right);
			tv_title_right.setText(title_right);
			tv_title_right.setVisibility(View.VISIBLE);
			tv_title_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
		}
	}

	/**
	 * 右键点击title事件
	 */
	protected void rightClick() {

	}

	/**
	 * A resource id of 0 falls back to the default back drawable. Bounds are set by hand because
	 * setCompoundDrawables draws only within the drawable's own bounds, which would otherwise be
	 * empty.
	 */
	public void setLeftImg(int resid_left, TextView tv_title_left) {
		if (resid_left == 0) {
			resid_left = R.drawable.aliwx_common_back_btn_pressed;
		}
		if (tv_title_left != null) {
			Drawable image1 = getResources().getDrawable(resid_left);
			image1.setBounds(0, 0, image1.getMinimumWidth(),
					image1.getMinimumHeight());
			tv_title_left.setCompoundDrawables(image1, null, null, null);
			tv_title_left.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 空点击
	 */
	protected void nullClick() {
		if (nullParent != null) {
			nullParent.setVisibility(View.GONE);
		}
	}

	/**
	 * A null view or an id of 0 returns early and leaves the right view's text and visibility as
	 * they were.
	 */
	public void setRightImg(int resid_right, TextView tv_title_right) {
		if (tv_title_right == null || resid_right == 0) {
			return;
		}
		Drawable drawable = getResources().getDrawable(resid_right);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_title_right.setCompoundDrawables(null, null, drawable, null);
		tv_title_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Null or empty text hides the view rather than showing a blank label; view must not be null.
	 */
	public void setTitles(String name, TextView view) {
		if (name == null || name.isEmpty()) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(name);
			view.setVisibility(View.VISIBLE);
		}
	}

	public void setMidTitle(String title) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tv_title = (TextView) titleParent.findViewById(R.id.tv_title);
			setTitles(title, tv_title);
		}
	}

	/**
	 * 拦截返回键: 按下时调用 back()，并消费该事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both down and up. back() runs only on the first down event,
		// because a held key sends repeats with a count above 0, so it is called once per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				back();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 返回事件
	 */
	protected void back() {
		this.finish();
	}

	/**
	 * 再按一次退出程序
	 */
	protected void exit() {
		// time starts at 0, so the first call always shows the toast. Example: a call at 10000 ms
		// stores 10000; a call at 11500 ms gives 1500, which is not above 2000, and ends the
		// process; a call at 12500 ms would instead show the toast again and store the new time.
		if ((System.currentTimeMillis() - time) > EXIT_TIME) {
			T.showLong(this,"再按一次退出程序");
			time = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

	/**
	 * handler处理成功
	 */
	protected void successHandle(Object result, int netNum) throws Exception {

	}

	/**
	 * handler处理失败
	 * 
	 * @param result
	 */
	protected void failedHandle(Object result, int netNum) {

		// Assumes msg.obj is a VolleyError; any other non-null type fails the cast.
		checkError((VolleyError) result);
	}

	// 处理信息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			int what = msg.what;

		}
	};

	/**
	 * netNum is fixed per handler so successHandle and failedHandle can tell which request a
	 * result belongs to. Messages whose what is neither SUCCESS nor FAIELD are ignored.
	 */
	public class ResultHandler extends Handler {
		private int netNum = -1; // 请求网络号

		public ResultHandler(int netNum) {
			this.netNum = netNum;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SUCCESS:
					// Exceptions from successHandle are printed and dropped, so the handler keeps
					// running.
					try {
						successHandle(msg.obj, netNum);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case FAIELD:
					failedHandle(msg.obj, netNum);
					break;
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// A state of 0 shows the same toast that checkError uses for a NetworkError, on every
		// resume.
		int type = NetState.getNetState(this);
		if (type == 0) {
			T.showLong(this,getString(R.string.net_error_msg));
		}
	}

	/**
	 * 获得屏幕显示的数据
	 */
	public DisplayMetrics getDisplayMetrics() {
		// Fills a new DisplayMetrics from the default display on each call, so the result reflects
		// the current orientation.
		WindowManager windowManager = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Uses the cached title view if a setter already found it, else looks it up. Color.parseColor
	 * accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
	 * anything it cannot parse.
	 */
	protected void setTitleBackgroundColor(String color) {
		if (titleParent == null) {
			titleParent = findViewById(R.id.rl_title);
		}
		titleParent.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * Searches the whole content view for tv_title rather than only titleParent.
	 */
	protected void setTitleContentColor(String color) {
		((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(color));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Any progress dialog is dismissed and false is returned for the back key, reporting
			// it as unhandled.
			ProgressDialogUtil.dismiss(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores bitmaps on disk as byte arrays keyed by URL, so each hit decodes the bytes again.
	 */
	public class DiskBitmapCache extends DiskBasedCache implements
			ImageLoader.ImageCache {

		public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
			super(rootDirectory, maxCacheSizeInBytes);

		}

		public DiskBitmapCache(File rootDirectory) {
			super(rootDirectory);
		}

		@Override
		public Bitmap getBitmap(String url) {
			Cache.Entry entry = get(url);
			// A cache miss returns null so ImageLoader knows to fetch the image.
			if (entry == null) {
				return null;
			}

			return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			// Only the data field of the new entry is set; other entry fields keep their defaults.
			Cache.Entry entry = new Cache.Entry();
			entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
			put(url, entry);
		}

	}

	/**
	 * ImageCache接口 处理了图片的缓存操作
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public class BitmapCache extends LruCache<String, Bitmap> implements
			ImageLoader.ImageCache {

		/**
		 * sizeOf is not overridden, so LruCache counts each bitmap as 1 and maxSize limits the
		 * number of entries, not bytes.
		 */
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
}
