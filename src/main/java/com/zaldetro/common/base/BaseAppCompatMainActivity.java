/*
 * Base screen that other activities extend: on creation it registers with AppManager and loads the
 * user's privacy data, and on destroy it unregisters. It builds the shared title bar found under
 * R.id.rl_title, routing the left and right taps to the overridable leftClick() and rightClick().
 * Network results arrive through a ResultHandler, which calls successHandle() or failedHandle();
 * the default failure path shows a toast for each Volley error type or sends the user to login.
 * The back key is taken over and sent to back(). A private handler uses a Timer and CommonModule
 * to fetch a points value and shows it in a custom toast when it is positive.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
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
import com.zaldetro.module.user.main.bean.TimeBean;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提供了基础的标题栏，可以直接调用
 */
public class BaseAppCompatMainActivity extends AppCompatActivity {
    /**
     * Time in milliseconds of the last back press seen by exit(); it starts at 0, so the first
     * press always counts as outside the window.
     */
    private long time = 0;
    /**
     * Window in milliseconds for the second back press in exit(); 2000 means a second press within
     * two seconds quits.
     */
    private static final int EXIT_TIME = 2000;

    protected Context mContext;
    private UserPrivacy userPrivacy;
    /**
     * Static, so every instance of this class shares one reference; each SUCCESS_TIME message in
     * mHandler replaces it with a new Timer.
     */
    public static Timer timer;
    protected boolean isDestroy;
    private static final int notifiId = 11;
    protected NotificationManager notificationManager;
    /**
     * Message codes for the handlers: SUCCESS=1, FAIELD=2, LOGOFOR=3, SUCCESS_TIME=3,
     * FAILED_TIME=4, SUCCESS_NUM=5, FAILED_NUM=6; LOGOFOR and SUCCESS_TIME share the value 3, so
     * one switch cannot list both as cases.
     */
    public static final int SUCCESS = 1;
    public static final int FAIELD = SUCCESS + 1;
    public static final int LOGOFOR = SUCCESS + 2;
    public static final int SUCCESS_TIME = SUCCESS + 2;
    public static final int FAILED_TIME = SUCCESS_TIME + 1;
    public static final int SUCCESS_NUM = SUCCESS + 4;
    public static final int FAILED_NUM = SUCCESS_NUM + 1;
    /**
     * Value taken from the last TimeBean in mHandler and passed back to CommonModule.getPeachNum
     * on the next timer tick.
     */
    private String nonce;

    protected View titleParent;
    private View nullParent, loadingParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        isDestroy = false;
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The Handler is created here on the UI thread, so it is bound to the main looper; the
        // loaded UserPrivacy is what getUserPrivacy() returns.
        userPrivacy = new UserPrivacyModule(new Handler()).Load();

        if (NetworkUtil.isNetworkAvailable(this)) {
            if (nullParent != null) {
                nullParent.setVisibility(View.GONE);
            }
        }
    }

    protected void setSystemBarColor(SystemBarTintManager tintManager) {
        tintManager.setStatusBarTintResource(R.color.project_main_color_status);
    }

    protected void setSystemBarColorTwo(SystemBarTintManager tintManager) {
        tintManager.setStatusBarTintResource(R.color.project_shop_background);
    }

    protected void setSystemBarColorThree(SystemBarTintManager tintManager) {
        tintManager.setStatusBarTintResource(R.color.transparent);
    }

    public UserPrivacy getUserPrivacy() {
        return userPrivacy;
    }

    /**
     * 检查网络错误
     */
    public void checkError(VolleyError error) {
        // A null error does nothing; the typed errors each map to one long toast, and any other
        // VolleyError falls through to the code checks below.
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

                // Code 60000 is ignored, 70000 opens Login at once, and 80000 asks first through a
                // dialog; any other code does nothing.
                if (error.getCode() == 60000) {
                    // 不做处理
                } else if (error.getCode() == 70000) {
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    startActivity(intent);
                } else if (error.getCode() == 80000) {
                    // Showing a dialog on an activity that is already finishing can throw a
                    // BadTokenException, so the 80000 case stops here.
                    if (isFinishing()) {
                        return;
                    }

                    ReLoginDialogCommon reLoginDialog = new ReLoginDialogCommon(this);
                    reLoginDialog.setMessage("您的账号已掉线，请重新登录。");
                    reLoginDialog.setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
                        @Override
                        public void okClick(ReLoginDialogCommon dialog) {
                            // Before opening Login, "确定" runs a UserPrivacyModule request through
                            // this activity's handler; "取消" only closes the dialog.
                            new UserPrivacyModule(handler).execute(258);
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


    /**
     * 开启或关闭透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_TRANSLUCENT_STATUS is set with OR and cleared with AND-NOT, so the other window
        // flags keep their values.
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
        // isDestroy is set before AppManager.finishActivity, so subclasses can check it while
        // teardown runs.
        isDestroy = true;
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Each title setup below looks up rl_title again, caches it in titleParent, and does nothing
     * if the layout has no title bar.
     */
    protected void setTitleNames(String left, String title, String right) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftView = (TextView) titleParent.findViewById(R.id.tv_title_left);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leftClick();
                }
            });
            // setTitles hides a side whose text is null or empty, yet its click listener stays
            // attached.
            setTitles(left, leftView);
            setTitles(title, (TextView) titleParent.findViewById(R.id.tv_title));
            TextView rightView = (TextView) titleParent.findViewById(R.id.tv_title_right);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
            setTitles(right, rightView);
        }
    }

    /**
     * Same as setTitleNames, except that the right side shows a drawable; a drawable of 0 leaves
     * the right view untouched.
     */
    protected void setTitleRightImg(String left, String title, int drawable) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftView = (TextView) titleParent.findViewById(R.id.tv_title_left);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leftClick();
                }
            });
            setTitles(left, leftView);
            setTitles(title, (TextView) titleParent.findViewById(R.id.tv_title));
            TextView rightView = (TextView) titleParent.findViewById(R.id.tv_title_right);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
            setRightImg(drawable, rightView);
        }
    }

    /**
     * 点击左侧按钮，默认finish()
     */
    protected void leftClick() {
        finish();
    }

    protected void rightClick() {
    }

    /**
     * The left side takes a drawable id, where 0 means the default back arrow in setLeftImg;
     * overridePendingTransition runs here, during title setup, not when leaving.
     */
    protected void setTitleImg(int left, String title, int drawable) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftView = (TextView) titleParent.findViewById(R.id.tv_title_left);
            overridePendingTransition(0,R.anim.aliwx_slide_left_out);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leftClick();
                }
            });
            setLeftImg(left, leftView);
            setTitles(title, (TextView) titleParent.findViewById(R.id.tv_title));
            TextView rightView = (TextView) titleParent.findViewById(R.id.tv_title_right);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
            setRightImg(drawable, rightView);
        }
    }

    /**
     * Unlike setTitles, the right text is set and shown directly, so an empty content string still
     * leaves the right view visible.
     */
    protected void setTitleContent(int left, String title, String content) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftView = (TextView) titleParent.findViewById(R.id.tv_title_left);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leftClick();
                }
            });
            setLeftImg(left, leftView);
            setTitles(title, (TextView) titleParent.findViewById(R.id.tv_title));
            TextView rightView = (TextView) titleParent.findViewById(R.id.tv_title_right);
            rightView.setText(content);
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
        }
    }


    public void setLeftImg(int drawable, TextView tv) {
        // An id of 0 falls back to the default back arrow, so the left view always gets an icon
        // and is made visible.
        if (drawable == 0) {
            drawable = R.drawable.aliwx_common_back_btn_pressed;
        }
        if (tv != null) {
            Drawable d = getResources().getDrawable(drawable);
            // setCompoundDrawables draws only within bounds the caller sets, so the bounds are set
            // to the drawable's minimum size first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv.setCompoundDrawables(d, null, null, null);
            tv.setVisibility(View.VISIBLE);
        }
    }

    protected void nullClick() {
        if (nullParent != null) {
            nullParent.setVisibility(View.GONE);
        }
    }

    /**
     * A drawable of 0 is ignored and leaves the view's icon and visibility as they were.
     */
    public void setRightImg(int drawable, TextView tv) {
        if (tv != null) {
            if (drawable != 0) {
                Drawable d = getResources().getDrawable(drawable);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                tv.setCompoundDrawables(null, null, d, null);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTitles(String content, TextView tv) {
        // Null and "" both hide the view; tv must not be null, because it is dereferenced on both
        // branches.
        if (content == null || content.isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(content);
            tv.setVisibility(View.VISIBLE);
        }
    }

    public void setMidTitle(String name) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            setTitles(name, (TextView) titleParent.findViewById(R.id.tv_title));
        }
    }

    /**
     * 监听返回键，重写back()来实现自己的功能
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of back are consumed by returning true; back() runs only on
        // the first down event (repeat count 0), so holding the key does not repeat it.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (event.getRepeatCount() == 0)) {
                back();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 返回键处理，默认finish()
     */
    protected void back() {
        finish();
    }

    protected void exit() {
        // Example: the first press at t=10000 shows the hint and stores 10000; a press at t=11500
        // gives 1500, which is not over 2000, so System.exit(0) runs.
        if (System.currentTimeMillis() - time > EXIT_TIME) {
            T.showLong(this, "再按一次退出程序");
            time = System.currentTimeMillis();
        } else {
            System.exit(0);
        }

    }

    /**
     * 请求成功or失败的回调，由ResultHandler调用
     */
    protected void successHandle(Object data, int reqCode) throws Exception {

    }

    /**
     * The object is cast to VolleyError, so anything else passed as data throws a
     * ClassCastException here unless a subclass overrides this method.
     */
    protected void failedHandle(Object data, int reqCode) {
        checkError((VolleyError) data);
    }

    @Override
    protected void onResume() {
        // 获取网络状态
        super.onResume();
        // A state of 0 from NetState gives the same no-network toast each time the screen resumes.
        int netState = NetState.getNetState(this);
        if (netState == 0) {
            T.showLong(this, getString(R.string.net_error_msg));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, the progress dialog is dismissed and false is returned, so the event is
        // reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ProgressDialogUtil.dismiss(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    private boolean ifHome = false;
    public boolean ifStop = false;
    /**
     * Passed to UserPrivacyModule in the re-login dialog; its switch has no cases, so messages
     * sent to it are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    /**
     * Delivers a request's result on the handler's thread; netNum is handed to successHandle or
     * failedHandle as reqCode, so one activity can tell several requests apart.
     */
    public class ResultHandler extends Handler {
        private int netNum = -1;

        public ResultHandler(int netNum) {
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // An exception thrown by successHandle is printed and swallowed, so the
                    // handler keeps running.
                    try {
                        successHandle(msg.obj, netNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After failedHandle, FAIELD falls through into the LOGOFOR case, which breaks.
                case FAIELD:
                    failedHandle(msg.obj, netNum);
                case LOGOFOR:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns a new DisplayMetrics filled from the default display on each call.
     */
    public DisplayMetrics getDisplayMetrics() {
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }


    /**
     * 参数类似#FFFFFF
     */
    protected void setTitleBackgroundColor(String hexValue) {
        // The title bar is looked up only if no title setup has cached it yet; Color.parseColor
        // throws IllegalArgumentException for text that is not like "#FFFFFF" or "#AARRGGBB".
        if (titleParent == null)
            titleParent = findViewById(R.id.rl_title);
        titleParent.setBackgroundColor(Color.parseColor(hexValue));
    }

    /**
     * 参数类似#FFFFFF
     */
    protected void setTitleContentColor(String hexValue) {
        // Goes straight to tv_title in the content view, not through titleParent.
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setTextColor(Color.parseColor(hexValue));
    }

    /**
     * Memory cache for ImageLoader; since sizeOf is not overridden, LruCache counts each bitmap as
     * 1, so maxSize is a number of entries, not bytes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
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
     * Disk cache for ImageLoader that stores bitmaps as byte arrays under their URL, with the size
     * limit in bytes.
     */
    public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {

        /**
         * @param rootDirectory   缓存的根目录
         * @param maxCacheSizeInB cache大小  按字节计算
         */
        public DiskBitmapCache(File rootDirectory, int maxCacheSizeInB) {
            super(rootDirectory, maxCacheSizeInB);
        }

        public DiskBitmapCache(File rootDirectory) {
            super(rootDirectory);
        }

        @Override
        public Bitmap getBitmap(String url) {
            // A miss returns null; a hit is decoded from bytes, and decodeByteArray gives null if
            // the stored bytes are not a decodable image.
            Cache.Entry requestedItem = get(url);
            if (requestedItem == null) {
                return null;
            } else {
                return BitmapFactory.decodeByteArray(requestedItem.data, 0,
                        requestedItem.data.length);
            }
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // Only the data field of the entry is filled; the other Cache.Entry fields keep their
            // defaults.
            Cache.Entry entry = new Cache.Entry();
            entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
            put(url, entry);
        }

    }

    private int statusBarColor = R.color.white;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS_TIME:
                    // The TimeBean gives the nonce and the delay in seconds, which is stored in
                    // App; example: a rate of "30" schedules message 0 after 30 * 1000 = 30000 ms.
                    TimeBean timebean = (TimeBean) msg.obj;
                    nonce = timebean.getNonce();
                    App.getInstance().setRate(timebean.getTime());
                    timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so the work is posted back
                            // to mHandler and not done here.
                            Message mes = new Message();
                            mes.what = 0;
                            mHandler.sendMessage(mes);
                        }
                    }, Long.parseLong(App.getInstance().getRate()) * 1000);
                    break;
                case 0:
                    // 请求数据
                    CommonModule.getInstance().getPeachNum(mHandler, nonce);
                    break;
                case SUCCESS_NUM:
                    String peachNum = (String) msg.obj;

                    // getTime is requested before the value is checked, so the request runs
                    // whether or not any points are shown.
                    CommonModule.getInstance().getTime(mHandler);

                    // Double.parseDouble throws NumberFormatException for non-numeric text; only
                    // values above 0 show the toast, for example "2" shows "积分" followed by an
                    // orange, enlarged "+2".
                    if (Double.parseDouble(peachNum) > 0) {

                        String rs = "<font color='#ffffff'>" + "积分</font>"
                                + "<font color='#" + "ff9a00" + "'><big>+"
                                + peachNum + "</big></font>";
                        Toast toast = Toast.makeText(
                                BaseAppCompatMainActivity.this, Html.fromHtml(rs),
                                Toast.LENGTH_SHORT);
                        // Placed at the top centre, 450 pixels down, with the toast's own view
                        // given a blue background resource.
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                                450);

                        View view = toast.getView();
                        view.setBackgroundResource(R.drawable.solid_blue_background);
                        toast.setView(view);
                        toast.show();
                    }
                    break;


                default:
                    break;
            }
        }

    };

    /**
     * Watches ACTION_CLOSE_SYSTEM_DIALOGS and reads its "reason" extra: "homekey" sets ifHome to
     * true, and "recentapps" is recognised but changes nothing.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        final static String SYSTEM_REASON = "reason";
        final static String SYSTEM_HOME_KEY = "homekey";
        final static String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals accepts a null reason and returns false, so a broadcast without
                // the extra changes nothing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // 表示按了home键,程序到了后台
                    if (!ifHome) {
                        ifHome = true;
                    }

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // 表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };
}
