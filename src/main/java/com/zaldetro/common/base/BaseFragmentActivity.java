/*
 * Base activity for the app's screens: on creation it hands itself to the shared AppManager, and
 * it supplies title-bar wiring, network-result routing, error feedback and back-key handling. A
 * network result reaches a subclass through ResultHandler, which sends a SUCCESS message to
 * successHandle and a FAIELD message to failedHandle. The default failedHandle casts the payload
 * to VolleyError and passes it to checkError, which turns it into a toast, the Login screen or a
 * re-login dialog. Every back-key press is routed to back(), and exit() gives a
 * press-twice-to-quit gate.
 */
package com.zaldetro.common.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.volley.Cache;
import com.zaldetro.common.data.volley.NetworkError;
import com.zaldetro.common.data.volley.ParseError;
import com.zaldetro.common.data.volley.ServerError;
import com.zaldetro.common.data.volley.TimeoutError;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.data.volley.toolbox.DiskBasedCache;
import com.zaldetro.common.data.volley.toolbox.ImageLoader;
import com.zaldetro.common.data.volley.volleyUtils.BitmapUtil;
import com.zaldetro.common.utils.NetworkUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.SystemBarTintManager;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.user.login.Login;

import java.io.File;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Values of Message.what that ResultHandler acts on; a message with any other what is ignored.
     */
    public static final int SUCCESS = 1;
    public static final int FAIELD = 2;
    /**
     * Window in milliseconds within which a second exit() call ends the process.
     */
    private static final int EXIT_TIME = 2000;
    /**
     * Set by each setTitle* helper to the rl_title view of the current layout; null until one of
     * them runs, or when the layout has no rl_title.
     */
    protected View titleParent;
    private View nullParent;
    /**
     * Time in milliseconds of the last exit() call that showed the hint; starting at 0 makes the
     * first call show the hint, since the current time is far more than 2000 ms past the epoch.
     */
    private long time = 0;
    protected void setSystemBarColor(SystemBarTintManager tintManager) {
        tintManager.setStatusBarTintResource(R.color.black);
    }
    /**
     * Memory cache for ImageLoader keyed by URL. With LruCache's default sizeOf of 1 per entry,
     * maxSize counts bitmaps, not bytes: new BitmapCache(20) keeps the 20 most recently used
     * images and evicts the oldest on the 21st put.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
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

    /**
     * Disk cache for ImageLoader that stores each bitmap as the byte array from BitmapUtil and
     * decodes it again on every hit; a miss returns null before any decoding.
     */
    public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {
        public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
            super(rootDirectory, maxCacheSizeInBytes);
        }

        public DiskBitmapCache(File rootDirectory) {
            super(rootDirectory);
        }

        @Override
        public Bitmap getBitmap(String url) {
            final Entry requestedItem = get(url);

            if (requestedItem == null) {
                return null;
            }

            return BitmapFactory.decodeByteArray(requestedItem.data, 0, requestedItem.data.length);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            final Entry entry = new Cache.Entry();
            entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
            put(url, entry);
        }
    }

    /**
     * Carries one network call's outcome back to the activity. The no-argument Handler constructor
     * binds it to the Looper of the creating thread, so it must be built on a thread that has one,
     * and the hooks then run there. netNum is passed unchanged to both hooks, so new
     * ResultHandler(2) makes successHandle see netNum 2 and lets a subclass tell several requests
     * apart.
     */
    public class ResultHandler extends Handler {
        private int netNum = -1;

        public ResultHandler(int netNum) {
            super();
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SUCCESS:
                    // An exception thrown by a subclass's successHandle is printed and swallowed
                    // so it does not propagate out of the Looper; failedHandle has no such guard.
                    try {
                        successHandle(message.obj, netNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case FAIELD:
                    failedHandle(message.obj, netNum);

                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (nullParent != null) {
                nullParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by dispatchKeyEvent for each fresh back-key press; the default finishes the activity,
     * and a subclass can override it, for example to call exit().
     */
    protected void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The four typed errors (timeout, server, network, parse) each show a toast from a string
     * resource and return true. Otherwise the code decides: 60000 shows the error's own message,
     * 70000 opens Login, 80000 shows a re-login dialog, and these, like any other code, return
     * false. So a TimeoutError gives true, while code 80000 gives false even though a dialog
     * appears. Null returns false with no feedback.
     */
    public boolean checkError(VolleyError error) {
        if (error == null){
            return false;
        }
        else if (error instanceof TimeoutError) {
            T.showLong(BaseFragmentActivity.this, getString(R.string.net_error_timeoutmsg));
            return true;
        } else if (error instanceof ServerError) {
            T.showLong(BaseFragmentActivity.this, getString(R.string.net_error_servic));
            return true;
        } else if (error instanceof NetworkError) {
            T.showLong(BaseFragmentActivity.this, getString(R.string.net_error_msg));
            return true;
        } else if (error instanceof ParseError) {
            T.showLong(BaseFragmentActivity.this, getString(R.string.net_getdata_format_msg));
            return true;
        } else if (error.getCode() == 60000) {
            T.showLong(BaseFragmentActivity.this, error.getMessage());
        } else if (error.getCode() == 70000) {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
        } else if (error.getCode() == 80000) {
            // Confirming runs UserPrivacyModule with 258 on a fresh Handler, then opens Login and
            // dismisses the dialog; cancelling only dismisses it.
            new ReLoginDialogCommon(BaseFragmentActivity.this).setMessage("您的账号已掉线，请重新登录。")
                    .setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {

                        @Override
                        public void okClick(ReLoginDialogCommon dialog) {
                            UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
                            userPrivacyModule.execute(Integer.valueOf(258));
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
        return false;
    }

    /**
     * The payload must be a VolleyError or null, since any other type makes the cast throw
     * ClassCastException; a subclass that overrides this hook gets the standard feedback only by
     * calling checkError itself.
     */
    protected void failedHandle(Object message, int netNum) {
        VolleyError error = (VolleyError) message;
        checkError(error);
    }

    /**
     * Does nothing by default; an override may throw, because ResultHandler catches and prints the
     * exception.
     */
    protected void successHandle(Object message, int netNum) throws Exception {

    }

    /**
     * Same value as the platform flag WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.
     */
    private static final int FLAG_TRANSLUCENT_STATUS = 0x04000000;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = FLAG_TRANSLUCENT_STATUS;
        // OR sets only this bit and AND with its complement clears only it, so other window flags
        // survive: flags 0x100 with on=true become 0x04000100, and with on=false return to 0x100.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;

        }
        win.setAttributes(winParams);
    }

    /**
     * Icon on the left, text in the centre and on the right. Unlike the other setTitle* helpers,
     * the left view calls the overridable leftClick() rather than finish(), and the right view is
     * made visible even when right is null or empty. Without rl_title nothing happens; an rl_title
     * lacking tv_title_left or tv_title_right makes it throw NullPointerException.
     */
    protected void setTitleContent(int leftImgRes, String title, String right) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView tvTitleLeft = (TextView) titleParent.findViewById(R.id.tv_title_left);
            tvTitleLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    leftClick();
                }
            });
            setLeftImg(leftImgRes, tvTitleLeft);
            TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(title, tvTitle);

            TextView tvTitleRight = (TextView) titleParent.findViewById(R.id.tv_title_right);
            tvTitleRight.setText(right);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
        }
    }

    /**
     * Right-view click hook shared by all setTitle* helpers; empty by default.
     */
    protected void rightClick() {
    }

    /**
     * Left-view click hook used only by setTitleContent; finishes the activity by default.
     */
    protected void leftClick(){
        finish();
    };

    protected void setTitleNames(String leftName, String title, String rightName) {

        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView tvTitleLeft = (TextView) titleParent.findViewById(R.id.tv_title_left);

            tvTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            setTitles(leftName, tvTitleLeft);
            TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(title, tvTitle);
            TextView tvTitleRight = (TextView) titleParent.findViewById(R.id.tv_title_right);

            tvTitleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
            setTitles(rightName, tvTitleRight);
        }
    }

    /**
     * A non-empty string is set and the view shown, while null or "" hides the view with GONE so
     * it takes no space; setTitles("", tv) hides tv.
     */
    private void setTitles(String titles, TextView tvTitle) {
        if (titles != null && !titles.isEmpty()) {
            tvTitle.setText(titles);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Left gets image mLeftView (0 means the default back icon) and finishes the activity on
     * click, the centre gets text, and the right gets image mRightView, where 0 leaves the right
     * view as the layout defined it.
     */
    protected void setTitleImg(int mLeftView, String centerView, int mRightView) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView title_left = (TextView) titleParent.findViewById(R.id.tv_title_left);
            title_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            setLeftImg(mLeftView, title_left);
            TextView title_center = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(centerView, title_center);
            TextView title_right = (TextView) titleParent.findViewById(R.id.tv_title_right);
            title_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
            setRightImg(mRightView, title_right);
        }
    }

    protected void setTitleRightImg(String mleft, String centerView, int mRightView) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView tvTitleLeft = (TextView) titleParent.findViewById(R.id.tv_title_left);
            tvTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            setTitles(mleft, tvTitleLeft);
            TextView tvTitle = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(centerView, tvTitle);
            TextView tvTitleRight = (TextView) titleParent.findViewById(R.id.tv_title_right);
            tvTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rightClick();
                }
            });
            setRightImg(mRightView, tvTitleRight);
        }
    }

    protected void nullClick() {
        if (nullParent != null) {
            nullParent.setVisibility(View.GONE);
        }
    }

    // 设置左图
    public void setLeftImg(int imgId, TextView title) {
        // 0 stands for no image given and is replaced by the default back drawable, so the left
        // view always shows an icon.
        if (imgId == 0) {
            imgId = R.drawable.aliwx_common_back_btn_pressed;
        }
        if (title != null) {
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            Drawable drawable = getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            title.setCompoundDrawables(drawable, null, null, null);
            title.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImg(int imgId, TextView title) {

        // There is no default image here: an imgId of 0 or a null view leaves the view untouched,
        // including its visibility.
        if (title != null && imgId != 0) {
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            Drawable drawable = getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            title.setCompoundDrawables(null, null, drawable, null);
            title.setVisibility(View.VISIBLE);
        }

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
                // TextUtils.equals accepts a null reason, so a broadcast without the extra matches
                // neither branch.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // 表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };

    /**
     * Consumes every back-key event, down and up, so the platform's own back handling never runs;
     * only the first ACTION_DOWN (repeat count 0) calls back(), so holding the key does not repeat
     * it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                back();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A call more than 2000 ms after the last recorded hint shows the hint and records the time; a
     * call within 2000 ms ends the process. Hint at t=10000, next call at 11500: 1500 ≤ 2000, so
     * it exits; at 12500 instead: 2500 > 2000, so the hint shows again and time becomes 12500.
     */
    protected void exit() {
        if ((System.currentTimeMillis() - time) > EXIT_TIME) {
            T.showLong(this, "再按一次退出程序");

            time = System.currentTimeMillis();
        } else {
            // System.exit ends the whole process at once, so the remaining lifecycle callbacks of
            // open activities do not run.
            System.exit(0);
        }
    }



}
