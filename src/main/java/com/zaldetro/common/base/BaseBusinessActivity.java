/*
 * Base activity that the app's screens extend, supplying shared setup, title-bar wiring,
 * network-error handling and image caches. onCreate registers the activity with AppManager, tints
 * the status bar through the overridable setSystemBarColor hook and loads the user privacy record.
 * Network results arrive as Messages on a ResultHandler, which routes them to successHandle or
 * failedHandle; the default failedHandle passes them to checkError, which turns each VolleyError
 * into a toast, a login screen or a re-login dialog. The setTitle* helpers need the content view
 * to contain rl_title, so they must run after setContentView.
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
import android.os.Build;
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
import com.zaldetro.common.widgets.SystemBarTintManager;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.user.login.Login;

import java.io.File;

public class BaseBusinessActivity extends Activity {
	public static final int ROB_ORDER = 3;
	/**
	 * Set false in onCreate and true in onDestroy, so late callbacks can test it before touching
	 * the UI.
	 */
	protected boolean isDestroy;
	public static final int FAILED = 2;
	public static final int SUCCESS = 1;
	protected NotificationManager notificationManager;
	/**
	 * Time in milliseconds of the last "press again" prompt in exit(); 0 means no prompt yet.
	 */
	private long time = 0;
	public static final int ROB_ORDER_FAILED = 4;
	private UserPrivacy userPrivacy;
	/**
	 * Window in milliseconds within which a second exit() call ends the process.
	 */
	private final static int EXIT_TIME=2000;
	private int statusBarColor=R.color.white;

	/**
	 * Listens for the broadcast sent when system dialogs close and reads its "reason" extra to
	 * tell a home press from a recent-apps press.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// Home and recent-apps presses are currently not acted upon
				if (!TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity with AppManager before any other setup.
		AppManager.getAppManager().addActivity(this);
		isDestroy=false;
		// The translucent-status window flag exists only from API 19, so older devices keep an
		// opaque bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		statusBarColor=getStatusBarColor();
		// Tinting must be enabled before setSystemBarColor applies a colour; subclasses pick the
		// colour by overriding that hook.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		setSystemBarColor(tintManager);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		userPrivacy = new UserPrivacyModule(new Handler()).Load();

	}

	protected int getStatusBarColor() {
		return R.color.black;
	}


	protected void setSystemBarColor(SystemBarTintManager tintManager){
		tintManager.setStatusBarTintResource(R.color.project_title_vice_bg);
	}
	
	public UserPrivacy getUserPrivacy() {
		return userPrivacy;
	}

	/**
	 * Maps a failed request to user feedback. The first matching instanceof branch wins, so a type
	 * listed earlier takes precedence over any supertype below it. Plain VolleyErrors are then
	 * told apart by getCode(), and a null error or any other code does nothing.
	 */
	public void checkError(VolleyError error) {
		if (error != null) {
			if (error instanceof TimeoutError) {
				T.showLong(this, getString(R.string.net_error_timeoutmsg));
			} else if (error instanceof ServerError) {
				T.showLong(this, getString(R.string.net_error_servic));
			} else if (error instanceof NetworkError) {
				T.showLong(this, getString(R.string.net_error_msg));
			} else if (error instanceof ParseError) {
				T.showLong(this, getString(R.string.net_getdata_format_msg));
			} else {
				// Only this code shows the server-supplied message; the others open the login
				// screen or ask the user before doing so.
				if (error.getCode() == 60000) {
					T.showLong(this, error.getMessage());
				} else if (error.getCode() == 70000) {
					Intent intent = new Intent(getApplicationContext(), Login.class);
					startActivity(intent);
				} else if (error.getCode() == 80000 && !isFinishing()) {
					ReLoginDialogCommon dialog = new ReLoginDialogCommon(this);
					dialog.setMessage("\u60a8\u7684\u8d26\u53f7\u5df2\u6389\u7ebf\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002").setDialogClick("\u786e\u5b9a", "\u53d6\u6d88", new ReLoginDialogCommon.DialogClick() {
						@Override
						public void okClick(final ReLoginDialogCommon common) {
							// On confirm, a UserPrivacyModule task is run with 258, the login
							// screen is started, and this activity is finished so the user cannot
							// come back to it.
							new UserPrivacyModule(new Handler()).execute(Integer.valueOf(258));
							Intent intent = new Intent(getApplicationContext(), Login.class);
							startActivity(intent);
							common.dismiss();
							BaseBusinessActivity.this.finish();
						}

						@Override
						public void cancelClick(ReLoginDialogCommon common) {
							common.dismiss();
						}
					}).show();
				}
			}
		}
	}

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

	/**
	 * Fills the three title-bar slots with text; a null or empty string hides its slot. The left
	 * slot calls leftClick and the right slot calls rightClick, so subclasses change the behaviour
	 * by overriding those methods.
	 */
	protected void setTitleNames(String leftTitle, String midTitle, String rightTitle) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			this.setTitles(leftTitle, left);
			setTitles(midTitle, (TextView) titleParent.findViewById(R.id.tv_title));
			TextView right = (TextView) titleParent.findViewById(R.id.tv_title_right);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setTitles(rightTitle, right);
		}
	}
	protected void setTitleLeftGoneNames(String leftTitle, String midTitle, String rightTitle) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
			// setTitles below makes the view visible again whenever leftTitle is non-empty, so the
			// left slot stays hidden only when leftTitle is null or empty.
			left.setVisibility(View.GONE);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			this.setTitles(leftTitle, left);
			setTitles(midTitle, (TextView) titleParent.findViewById(R.id.tv_title));
			TextView right = (TextView) titleParent.findViewById(R.id.tv_title_right);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setTitles(rightTitle, right);
		}
	}

	/**
	 * Default left action closes the screen.
	 */
	protected void leftClick() {
		finish();
	}

	protected void rightClick() {
	}

	@Override
	protected void onDestroy() {
		isDestroy=true;
		super.onDestroy();
	}

	/**
	 * The right slot starts hidden, and setRightImg shows it only when resRight is non-zero, so
	 * passing 0 leaves no right button.
	 */
	protected void setTitleRightImg(String leftTitle, String midTitle, int resRight) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			this.setTitles(leftTitle, left);
			this.setTitles(midTitle, (TextView) titleParent.findViewById(R.id.tv_title));
			TextView right = (TextView) titleParent.findViewById(R.id.tv_title_right);
			right.setVisibility(View.GONE);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setRightImg(resRight, right);
		}
	}

	protected void setTitleImg(int resLeft, String midTitle, int resRight) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
			// Asks for no enter animation and the slide-left-out animation as the exit animation.
			overridePendingTransition(0, R.anim.aliwx_slide_left_out);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			this.setLeftImg(resLeft, left);
			this.setTitles(midTitle, (TextView) titleParent.findViewById(R.id.tv_title));
			TextView right = (TextView) titleParent.findViewById(R.id.tv_title_right);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
			setRightImg(resRight, right);
		}
	}
	/**
	 * Left slot shows an icon, or the default back icon when resL is 0; the right slot always
	 * shows, even when the text is empty.
	 */
	protected void setTitleContent(int resL,String midTitle,String right) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView left = (TextView) titleParent.findViewById(R.id.tv_title_left);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
			this.setLeftImg(resL,left);
			this.setTitles(midTitle, (TextView) titleParent.findViewById(R.id.tv_title));
			TextView rightv = (TextView) titleParent.findViewById(R.id.tv_title_right);
			rightv.setText(right);
			rightv.setVisibility(View.VISIBLE);
			rightv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
		}
	}

	public void setLeftImg(int res_left, TextView left) {
		// A zero resource id falls back to the default back-arrow drawable, so the left slot
		// always ends up with an icon.
		if (res_left == 0)
			res_left = R.drawable.aliwx_common_back_btn_pressed;
		if (left != null) {
			Drawable dw = getResources().getDrawable(res_left);
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// intrinsic minimum size.
			dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
			left.setCompoundDrawables(dw, null, null, null);
			left.setVisibility(View.VISIBLE);
		}
	}

	public void setRightImg(int res_right, TextView right) {
		// Unlike setLeftImg there is no default: a zero id leaves the view unchanged.
		if (right != null && res_right != 0) {
			Drawable dw = getResources().getDrawable(res_right);
			dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
			right.setCompoundDrawables(null, null, dw, null);
			right.setVisibility(View.VISIBLE);
		}
	}

	public void setTitles(String sequence, TextView text) {
		if (sequence != null && !sequence.isEmpty()) {
			text.setText(sequence);
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}
	}

	public void setMidTitle(String title) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			setTitles(title, (TextView) titleParent.findViewById(R.id.tv_title));
		}
	}

	/**
	 * Title container looked up again by each setTitle* call; stays null when the layout has no
	 * rl_title.
	 */
	protected View titleParent;

	/**
	 * Takes over the back key: only the first ACTION_DOWN calls back(), while key repeats and
	 * ACTION_UP are still consumed, so the base Activity never gets the key.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				back();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	protected void back() {
		finish();
	}

	/**
	 * Needs two calls within EXIT_TIME to end the process. For example, a call at 10000 ms with
	 * time 0 differs by more than 2000, so it shows the prompt and stores 10000; a call at 11500
	 * differs by 1500 and calls System.exit(0).
	 */
	protected void exit() {
		if (System.currentTimeMillis() - time > EXIT_TIME) {
			T.showLong(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
			time = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

	/**
	 * Hook for successful results; netNum is the id given to the ResultHandler, so one activity
	 * can tell several requests apart.
	 */
	protected void successHandle(Object result, int netNum) throws Exception {
	}

	protected void failedHandle(Object errorDesc, int netNum) {
		// Assumes the failure payload is a VolleyError; any other object makes this cast throw
		// ClassCastException.
		checkError((VolleyError) errorDesc);
	}

	/**
	 * Inner, non-static Handler bound to the Looper of the thread that creates it. It keeps its
	 * activity alive while messages are queued.
	 */
	public class ResultHandler extends Handler {
		private int netNum = -1;

		public ResultHandler(int netNum) {
			this.netNum = netNum;
		}

		@Override
		public void handleMessage(Message msg) {
			// SUCCESS and ROB_ORDER share the success path. Exceptions from successHandle are
			// printed rather than rethrown, and any other what value, including ROB_ORDER_FAILED,
			// is ignored.
			switch (msg.what) {
			case SUCCESS:
			case ROB_ORDER:
				try {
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

	protected void onResume() {
		super.onResume();

		// Warns on every resume while NetState reports 0.
		if (NetState.getNetState(this) == 0) {
			T.showLong(this, getString(R.string.net_error_msg));
		}
	}

	public DisplayMetrics getDisplayMetrics() {
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	protected void setTitleBackgroundColor(String color) {
		// Looks the title bar up only if no setTitle* call has stored it yet. Color.parseColor
		// throws IllegalArgumentException for an unrecognised string such as "red1".
		if (titleParent == null) {
			titleParent = findViewById(R.id.rl_title);
		}
		titleParent.setBackgroundColor(Color.parseColor(color));
	}

	protected void setTitleContentColor(String color) {
		((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(color));
	}

	/*
	 * The back key only dismisses the progress dialog and is not consumed here.
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Dismisses any progress dialog shown by ProgressDialogUtil and returns false, leaving the
		// key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ProgressDialogUtil.dismiss(this);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	@TargetApi(12)
	public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		public BitmapCache(int maxSize) {
			super(maxSize);
		}

		@Override
		public Bitmap getBitmap(String key) {
			return get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			put(key, bitmap);
		}
	}

	/**
	 * Image cache that stores bitmaps in the disk-based cache.
	 */
	public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {
		public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
			super(rootDirectory, maxCacheSizeInBytes);
		}

		public DiskBitmapCache(File rootDirectory) {
			super(rootDirectory);
		}

		@Override
		public Bitmap getBitmap(String cacheKey) {
			Cache.Entry entry = get(cacheKey);
			if (entry == null) {
				return null;
			}
			return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
		}

		@Override
		public void putBitmap(String cacheKey, Bitmap bitmap) {
			// A new entry holds only the encoded bytes; its other fields stay at their defaults.
			Cache.Entry entry = new Cache.Entry();
			entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
			put(cacheKey, entry);
		}
	}
}
