/*
 * Entry screen that checks connectivity and then asks SecondModule for the located area code,
 * passing its own handler so the result comes back as a message. On SUCCESS the handler stores the
 * code in App and Constants, and when the open flag is "0" it also saves the location and fills
 * the city, county, type and coordinates. It then opens MainNewNoLeft with all transition
 * animation suppressed. Without a network, a panel with a settings button and a retry button
 * replaces the content. The retry button repeats the check, and onResume repeats the whole flow
 * each time the screen returns.
 */
package com.zaldetro.module.user.splash.splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.NetworkUtil;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.splash.WelcomeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Transfer extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this activity, so an
     * older instance being destroyed never clears a newer one.
     */
    public static Transfer instance;

    /**
     * 定位失败
     */
    public static final int FAILED = 0;

    /**
     * 定位完成
     */
    public static final int SUCCESS = 2;
    private LinearLayout ll_transfer;
    private ImageView iv_img;
    private LinearLayout ll_set_network;
    private ImageView iv_null;
    private Button open_network;
    private Button again_refresh;
    private TextView tv_message;
    /**
     * Starts at 0, the value of FAILED, so the button handlers treat the initial state the same as
     * a failed lookup.
     */
    private int locationFailed = 0;
    private WelcomeBean welcomeBean;


    /**
     * Bound to the thread that creates the activity, so its cases run on the UI thread. Only
     * SUCCESS and 5 are handled, and any other code, including 4, falls through the switch with no
     * effect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                //定位成功
                case SUCCESS:
                    // The cast assumes msg.obj is a WelcomeBean. The city code is stored before
                    // the ifOpen check, so every success updates it.
                    welcomeBean = (WelcomeBean) msg.obj;
                    //定位到得城市code
                    App.getInstance().setLocationCityCode(welcomeBean.getAdCode());
                    Constants.PROJECT_CITY_CODE = welcomeBean.getAdCode();
                    if (welcomeBean.getIfOpen().equals("0")) {
                        // The save uses a fresh Handler. Every argument is empty or 0.0 except the
                        // city and county already held by App.
                        new UserPrivacyModule(new Handler())
                                .save("", "", "", "", "", "", "",
                                        "", "", "", 0.0, "", "", "",
                                        App.getInstance().getLocationCity(), App.getInstance().getLocationCounty(), "", "", "");
                        // A null or empty name leaves the earlier Constants value in place instead
                        // of blanking it.
                        if (welcomeBean.getAdName() != null && welcomeBean.getAdName().length() > 0) {
                            Constants.CITY = welcomeBean.getAdName();
                        }
                        if (welcomeBean.getName() != null && welcomeBean.getName().length() > 0) {
                            Constants.COUNTY = welcomeBean.getName();
                        }
                        Constants.PROJECT_TYPE = welcomeBean.getrCode();
                        // For example, with "116.40,39.90" indexOf returns 6, so LNG is "116.40"
                        // and LAT is "39.90". With no comma, indexOf returns -1 and substring(0,
                        // -1) throws StringIndexOutOfBoundsException.
                        Constants.LNG = welcomeBean.getCenter().substring(0, welcomeBean.getCenter().indexOf(","));
                        Constants.LAT = welcomeBean.getCenter().substring(welcomeBean.getCenter().indexOf(",") + 1, welcomeBean.getCenter().length());
                    }
                    // The no-animation flag together with overridePendingTransition(0, 0) removes
                    // both sides of the transition. This activity is not finished here.
                    Intent intent1 = new Intent();
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent1.setClass(Transfer.this, MainNewNoLeft.class);
                    startActivity(intent1);
                    overridePendingTransition(0, 0);
                    break;
                // Posted by startAnimal 1650 ms after start when tag is non-zero. It navigates
                // like SUCCESS but changes no location data.
                case 5:
                    Intent intent2 = new Intent();
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent2.setClass(Transfer.this, MainNewNoLeft.class);
                    startActivity(intent2);
                    overridePendingTransition(0, 0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.splash_transfer);
        ll_transfer = (LinearLayout) findViewById(R.id.ll_transfer);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        ll_set_network = (LinearLayout) findViewById(R.id.ll_set_network);
        iv_null = (ImageView) findViewById(R.id.iv_null);
        open_network = (Button) findViewById(R.id.open_network);
        again_refresh = (Button) findViewById(R.id.again_refresh);
        tv_message = (TextView) findViewById(R.id.tv_message);
        // While locationFailed equals FAILED, the button opens network settings through
        // NetworkUtil. Otherwise it reruns the lookup.
        open_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationFailed == FAILED) {
                    NetworkUtil.setNetworkMethod(Transfer.this);
                } else {
                    initData();
                }
            }
        });
        // Checks connectivity again. If online, it hides the panel and reruns the lookup. If
        // offline, it redraws the same no-network panel that onResume shows.
        again_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationFailed == FAILED) {
                    if (NetworkUtil.isNetworkAvailable(Transfer.this)) {
                        ll_set_network.setVisibility(View.GONE);
                        initData();
                    } else {
                        ll_set_network.setVisibility(View.VISIBLE);
                        tv_message.setText("网络未连接~请联网使用~");
                        open_network.setText("去  设  置");
                        open_network.setVisibility(View.VISIBLE);
                        iv_null.setImageResource(R.drawable.project_no_network);
                        again_refresh.setVisibility(View.VISIBLE);
                        again_refresh.setText("重新加载");
                        locationFailed = FAILED;
                    }
                } else {
                    initData();
                }
            }
        });

        // The image URL comes from the "img" intent extra, with a transparent placeholder while it
        // loads.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img"), iv_img, ImageLoaderUtils.createOptions(R.color.transparent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from the settings screen.
        // Each pass starts a new lookup, so repeated resumes can each trigger a navigation.
        if (NetworkUtil.isNetworkAvailable(this)) {
            ll_set_network.setVisibility(View.GONE);
            ll_transfer.setVisibility(View.VISIBLE);
            initData();
        } else {
            ll_transfer.setVisibility(View.GONE);
            ll_set_network.setVisibility(View.VISIBLE);
            tv_message.setText("网络未连接~请联网使用~");
            open_network.setText("去  设  置");
            open_network.setVisibility(View.VISIBLE);
            iv_null.setImageResource(R.drawable.project_no_network);
            again_refresh.setVisibility(View.VISIBLE);
            again_refresh.setText("重新加载");
            locationFailed = FAILED;
        }
    }

    //启动定位
    private void initData() {
        // The handler receives the result, and it alone decides what happens next.
        SecondModule.getInstance().getAdCode(handler);
    }

    @Override
    protected void onStop() {
        // Called before super.onStop so the leaving transition also has no animation.
        overridePendingTransition(0, 0);
        super.onStop();
    }

    /**
     * The hide animator keeps alpha at 0 for 500 ms. Then show fades from 0 to 1 over 500 ms while
     * the view scales from 0.5 to 1 over delay ms. The follow-up message is timed from this call,
     * not from the animation's end: message 4 after 1000 ms when tag is 0, otherwise message 5
     * after 1650 ms.
     */
    private void startAnimal(View view, long delay, int tag) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f);
        animatorX.setDuration(delay);
        animatorX.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f);
        animatorY.setDuration(delay);
        animatorY.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator hide = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.0f);
        hide.setDuration(500);
        ObjectAnimator show = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        show.setDuration(500);
        show.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(show).with(animatorX);
        animSet.play(show).with(animatorY);
        animSet.play(hide).before(show);
        animSet.start();
        if (tag == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }, 1000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                }
            }, 1650);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
    }

    private int into_data = 11;

}
