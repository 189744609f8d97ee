/*
 * Base activity that the app's screens extend. On creation it registers itself with AppManager,
 * gets the notification service and loads the user privacy record; it sets isDestroy when it is
 * torn down. Request results come in through ResultHandler, which sends SUCCESS and ROB_ORDER
 * messages to successHandle and FAILED messages to failedHandle. failedHandle then maps
 * VolleyError subtypes and codes to toasts, the Login screen or a re-login dialog. The setTitle
 * helpers look up the rl_title bar and its three text views, fill or hide them, and wire the side
 * views to leftClick and rightClick; the class also handles the back key, a double-press exit and
 * bitmap caches for ImageLoader.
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
import com.zaldetro.common.widgets.SystemBarTintManager;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.user.login.Login;

import java.io.File;

public class BaseActivity extends Activity {
	/**
	 * Message.what codes read by ResultHandler: SUCCESS and ROB_ORDER both go to successHandle,
	 * and FAILED goes to failedHandle. ROB_ORDER_FAILED has no case there, so such a message is
	 * ignored.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	// 抢单
	public static final int ROB_ORDER = 3;
	// 抢单失败
	public static final int ROB_ORDER_FAILED = 4;
	/**
	 * Root of the title bar, stored by each setTitle call; setTitleBackgroundColor looks it up
	 * only while it is still null.
	 */
	protected View titleParent;
	/**
	 * Time in ms of the last back press counted by exit(); starting at 0 makes the first press
	 * always show the prompt.
	 */
	private long time = 0;
	private static final int EXIT_TIME = 2000;
	/**
	 * Set to false in onCreate and to true in onDestroy, before super runs, so subclasses can
	 * check whether the screen is gone.
	 */
	protected boolean isDestroy;
	protected NotificationManager notificationManager;
	private int statusBarColor = R.color.white;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
        isDestroy = false;
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Load runs with a new Handler on the thread that calls onCreate; its result is what
        // getUserPrivacy returns.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();
	}

    /**
     * Hook for subclasses that own a SystemBarTintManager; by default it tints the status bar with
     * project_main_color.
     */
    protected void setSystemBarColor(SystemBarTintManager tintManager){
        tintManager.setStatusBarTintResource(R.color.project_main_color);
    }

    private UserPrivacy userPrivacy;

    public UserPrivacy getUserPrivacy() {
        return userPrivacy;
    }

	protected int getStatusBarColor(){
		return R.color.black;
	}

    /**
     * Handler tied to one request: netNum is passed back to successHandle and failedHandle so that
     * one screen can tell its requests apart. As an inner class, it calls the methods of its
     * enclosing activity.
     */
    public class ResultHandler extends Handler {
        private int netNum = -1;

        public ResultHandler(int netNum) {
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ROB_ORDER:
                case SUCCESS:
                    // Any exception thrown by a subclass's successHandle is caught and printed
                    // here, so it does not reach the handler's looper.
                    try {
                        successHandle(msg.obj, netNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // msg.obj must be a VolleyError or null, because failedHandle casts it.
                case FAILED:
                    failedHandle(msg.obj, netNum);

                default:
                    break;
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to read msgObj, which is whatever the sender
     * put in msg.obj.
     */
    protected void successHandle(Object msgObj, int netNum) throws Exception {

    }

    /**
     * The typed subclasses are checked first, so their codes are never looked at. For other
     * errors, 60000 shows the error's own message, 70000 opens Login and leaves this screen open,
     * and 80000 shows a re-login dialog. Any other code, or a null error, shows nothing.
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
                if (error.getCode() == 60000) {
                    T.showLong(this, error.getMessage());
                } else if (error.getCode() == 70000) {
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    startActivity(intent);
                } else if (error.getCode() == 80000 && !this.isFinishing()) {
                    new ReLoginDialogCommon(this).setMessage("您的账号已掉线，请重新登录。").setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
                        @Override
                        public void okClick(ReLoginDialogCommon d) {
                            // On OK, the code runs UserPrivacyModule with 258 before it opens
                            // Login and then finishes this screen, unlike the 70000 path.
                            new UserPrivacyModule(new Handler()).execute(258);
                            Intent intent = new Intent(getApplicationContext(), Login.class);
                            startActivity(intent);
                            d.dismiss();
                            finish();
                        }

                        @Override
                        public void cancelClick(ReLoginDialogCommon d) {
                            d.dismiss();
                        }
                    }).show();
                }
            }
        }
    }

	/**
	 * 使状态栏透明
	 * 
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// With on=true the bit is ORed in and other flags stay as they are; with on=false only
			// that bit is cleared.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The flag change takes effect only when the params are applied to the window here.
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	/**
	 * 设置标题
	 */
	protected void setTitleNames(String leftTitle, String midTitle,
			String rightTitle) {
		// If the layout has no rl_title, the call does nothing. A null or empty title hides its
		// view through setTitles.
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeftTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_left));
			tvLeftTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leftClick();
				}
			});
			setTitles(leftTitle, tvLeftTitle);
			setTitles(midTitle, ((TextView) titleParent
					.findViewById(R.id.tv_title)));
			TextView tvRightTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_right));
			tvRightTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rightClick();
				}
			});
			setTitles(rightTitle, tvRightTitle);
		}
	}

	/**
	 * 设置标题(无左边按钮)
	 */
	protected void setTitleLeftGoneNames(String leftTitle, String midTitle,
			String rightTitle) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeftTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_left));
			// setTitles runs after this, so a non-empty leftTitle makes the view visible again.
			// The view stays gone only when leftTitle is null or empty.
			tvLeftTitle.setVisibility(View.GONE);
			tvLeftTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leftClick();
				}
			});
			setTitles(leftTitle, tvLeftTitle);
			setTitles(midTitle, ((TextView) titleParent
					.findViewById(R.id.tv_title)));
			TextView tvRightTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_right));

			tvRightTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rightClick();
				}
			});

			setTitles(rightTitle, tvRightTitle);
		}
	}

	protected void setTitleRightImg(String leftTitle, String midTitle,
			int rightImgRrs) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeftTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_left));
			tvLeftTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leftClick();
				}
			});
			setTitles(leftTitle, tvLeftTitle);
			setTitles(midTitle, ((TextView) titleParent
					.findViewById(R.id.tv_title)));
			TextView tvRightTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_right));
			// setRightImg shows the view again only when rightImgRrs is non-zero; with 0 the right
			// view stays gone.
			tvRightTitle.setVisibility(View.GONE);
			tvRightTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rightClick();
				}
			});
			setRightImg(rightImgRrs, tvRightTitle);
		}
	}

	/**
	 * By default the left view closes the screen; subclasses override this to change that.
	 */
	protected void leftClick() {
		finish();
	}

	/**
	 * By default the right view does nothing; subclasses override this.
	 */
	protected void rightClick() {

	}

	/**
	 * @param leftImgRes
	 *            返回按钮没有文字，左上角显示返回的图标
	 */
	protected void setTitleImg(int leftImgRes, String midTitle, int rightImgRes) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeftTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_left));
            // Sets the pending transition while the title is being built: no enter animation and
            // aliwx_slide_left_out as the exit animation.
            this.overridePendingTransition(0, R.anim.aliwx_slide_left_out);
			tvLeftTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leftClick();
				}
			});
			// A leftImgRes of 0 falls back to the default back icon in setLeftImg. A rightImgRes
			// of 0 leaves the right view unchanged.
			setLeftImg(leftImgRes, tvLeftTitle);
			setTitles(midTitle, ((TextView) titleParent
					.findViewById(R.id.tv_title)));
			TextView tvRightTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_right));
			tvRightTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rightClick();
				}
			});
			setRightImg(rightImgRes, tvRightTitle);
		}
	}

	protected void setTitleContent(int leftImgRes, String midTitle,
			String rightTitle) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			TextView tvLeftTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_left));
			tvLeftTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leftClick();
				}
			});
			setLeftImg(leftImgRes, tvLeftTitle);
			setTitles(midTitle, ((TextView) titleParent
					.findViewById(R.id.tv_title)));
			TextView tvRightTitle = ((TextView) titleParent
					.findViewById(R.id.tv_title_right));
			// Unlike setTitles, the right text is set and made visible even when it is null or
			// empty.
			tvRightTitle.setText(rightTitle);
			tvRightTitle.setVisibility(View.VISIBLE);
			tvRightTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rightClick();
				}
			});
		}
	}

	public void setLeftImg(int resId, TextView tv) {
        // 0 selects the default back-arrow drawable, so the left view always gets an icon.
        if (resId == 0) {
            resId = R.drawable.aliwx_common_back_btn_normal;
        }
        if (tv != null) {
            Drawable drawable = getResources().getDrawable(resId);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setVisibility(View.VISIBLE);
        }
    }

	public void setRightImg(int resId, TextView tv) {
		// A resId of 0 skips the work and leaves the view's visibility as it was.
		if (tv != null && resId != 0) {
			Drawable drawable = getResources().getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv.setCompoundDrawables(null, null, drawable, null);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置相应的标题栏内容
	 */
	public void setTitles(String title, TextView tv) {
		// tv must not be null. A null or empty title uses GONE, so the view also takes no space.
		if (title != null && !title.isEmpty()) {
			tv.setText(title);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题标题名称
	 * 
	 * @param title
	 */
	public void setMidTitle(String title) {
		titleParent = findViewById(R.id.rl_title);
		if (titleParent != null) {
			setTitles(title, ((TextView) titleParent.findViewById(R.id.tv_title)));
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN, with repeat count 0, calls back(); holding the key or
		// releasing it does not call it again. Returning true takes every back event, so super
		// never dispatches it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				back();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Closes the screen by default; subclasses can override this to call exit() instead.
	 */
	protected void back() {
		finish();
	}

	protected void exit() {
		// Example: if time is 0 and the user presses at 10000 ms, the gap is over 2000, so the
		// prompt shows and time becomes 10000. A press at 11500 has a gap of 1500 and ends the
		// process; a press at 12500 has a gap of 2500 and shows the prompt again.
		if ((System.currentTimeMillis() - time) > EXIT_TIME) {
			T.showLong(this, "再按一次退出程序");
			time = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

	protected void failedHandle(Object msgObj, int netNum) {
		// A msgObj that is not a VolleyError throws ClassCastException here. A null msgObj reaches
		// checkError, which ignores it.
		VolleyError error = (VolleyError) msgObj;
		checkError(error);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, the screen shows the network-error toast when NetState returns 0.
		if (NetState.getNetState(BaseActivity.this) == 0) {
			T.showLong(BaseActivity.this, getString(R.string.net_error_msg));
		}
	}

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fills a new DisplayMetrics from the default display on each call.
     */
    public DisplayMetrics getDisplayMetrics() {
        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     *
     * 设置标题栏颜色
     * @param titleColor
     */
    protected void setTitleBackgroundColor(String titleColor) {
        // The bar is looked up lazily. parseColor accepts "#RRGGBB" or "#AARRGGBB" strings and
        // throws IllegalArgumentException for anything else.
        if (titleParent == null) {
            titleParent = findViewById(R.id.rl_title);
        }
        titleParent.setBackgroundColor(Color.parseColor(titleColor));
    }

    /**
     * 设置标题文字颜色
     * @param titleColor
     */
    protected void setTitleContentColor(String titleColor) {
        ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(titleColor));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On back, the code dismisses this activity's ProgressDialogUtil dialog and returns
            // false.
            ProgressDialogUtil.dismiss(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // 表示按了home键，程序到了后台
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // 表示长按home键，显示最近使用的程序列表
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Memory cache for ImageLoader. With LruCache's default sizeOf, each entry counts as 1, so
     * maxSize is a number of bitmaps, not bytes.
     */
    @TargetApi(12)
    public class BitmapCache extends LruCache<String, Bitmap> implements
            ImageLoader.ImageCache {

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
     * Disk cache for ImageLoader that stores each bitmap as bytes from BitmapUtil. Every hit in
     * getBitmap decodes those bytes again, and a miss returns null.
     */
    public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {
        public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
            super(rootDirectory, maxCacheSizeInBytes);
        }

        public DiskBitmapCache(File rootDirectory) {
            super(rootDirectory);
        }

        @Override
        public Bitmap getBitmap(String key) {
            Cache.Entry entry = get(key);
            if (entry == null) {
                return null;
            }
            // decodeByteArray returns null when the stored bytes cannot be decoded.
            return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            // Only data is set on the new entry before it is written under the key.
            Cache.Entry entry = new Cache.Entry();
            entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
            put(key, entry);
        }
    }
}
