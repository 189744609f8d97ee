/*
 * Bridges the welcome screen and MainNewNoLeft. On creation it finishes the live Welcome, binds
 * its views and reads a stored int, and on every resume it checks connectivity. When connected it
 * shows the GIF and, through initData, has the handler launch MainNewNoLeft 1650 ms later with no
 * animation. When offline it shows a panel whose buttons open network settings or retry. onPause
 * clears every pending handler message, so the launch only fires while this screen is in the
 * foreground, and the next onResume schedules it again.
 */
package com.zaldetro.module.splash.splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zaldetro.common.utils.NetworkUtil;
import com.zaldetro.module.main.MainNewNoLeft;

import pl.droidsonroids.gif.GifImageView;

public class Transfer extends Activity {
    /**
     * Set in onCreate to the newest Transfer, and cleared in onDestroy only while it still points
     * at this object, so a newer instance's reference survives an older one's teardown.
     */
    public static Transfer instance =null;
    //无网络
    private LinearLayout ll_set_network;
    private Button open_network;
    private Button again_refresh;
    private GifImageView gv_error;
    private TextView tv_message;
    private ImageView iv_null;
    /**
     * Only 0 is ever assigned here; at 0 the open button goes to network settings and the retry
     * button re-tests connectivity before scheduling navigation.
     */
    private int locationFailed = 0;
    /**
     * What 5 launches MainNewNoLeft with FLAG_ACTIVITY_NO_ANIMATION, and the
     * overridePendingTransition(0,0) call right after startActivity also drops the window
     * transition; other what values match no case and do nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(Transfer.this, MainNewNoLeft.class);
                    startActivity(intent);
                    overridePendingTransition(0,0);//无动画
                    break;
            }
        }
    };
    /**
     * Read in onCreate from the private "into" preferences under key "into_data"; 11 is both the
     * field default and the fallback when that key is absent.
     */
    private int into_data = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Finishing the welcome screen here keeps Back from returning to it; any exception is only
        // printed, so layout setup still goes ahead.
        try {
            if (Welcome.instance != null)
                Welcome.instance.finish();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.splash_transfer);
        SharedPreferences sharedPreferences = getSharedPreferences("into", Context.MODE_PRIVATE);
        into_data = sharedPreferences.getInt("into_data", 11);
        gv_error = (GifImageView) findViewById(R.id.gv_error);
        ll_set_network = (LinearLayout) findViewById(R.id.ll_set_network);
        iv_null = (ImageView)findViewById(R.id.iv_null);
        open_network = (Button)findViewById(R.id.open_network);
        again_refresh = (Button)findViewById(R.id.again_refresh);
        tv_message = (TextView)findViewById(R.id.tv_message);
        open_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationFailed == 0) {
                    NetworkUtil.setNetworkMethod(Transfer.this);//设置网络
                }else {
                    initData();
                }

            }
        });

        // 重新刷新
        again_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(locationFailed == 0) {
                    // With the network back, the panel is hidden and navigation is scheduled;
                    // still offline, it rebuilds the same panel state that If_Network shows,
                    // including locationFailed 0.
                    if (NetworkUtil.isNetworkAvailable(Transfer.this)) {
                        ll_set_network.setVisibility(View.GONE);
                        initData();
                    }else{
                        ll_set_network.setVisibility(View.VISIBLE);
                        tv_message.setText("网络未连接~请联网使用~");
                        open_network.setText("去  设  置");
                        open_network.setVisibility(View.VISIBLE);
                        iv_null.setImageResource(R.drawable.project_no_network);
                        again_refresh.setVisibility(View.VISIBLE);
                        again_refresh.setText("重新加载");
                        locationFailed = 0;
                    }
                }else {
                    initData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume, not only at creation, means that returning from the system
        // network settings opened by open_network re-evaluates and can proceed straight to the
        // main screen.
        If_Network();
    }

    private void If_Network(){
        if (NetworkUtil.isNetworkAvailable(this)) {//网络
            ll_set_network.setVisibility(View.GONE);
            gv_error.setVisibility(View.VISIBLE);
            initData();
        }else{//无网络
            gv_error.setVisibility(View.GONE);
            ll_set_network.setVisibility(View.VISIBLE);
            tv_message.setText("网络未连接~请联网使用~");
            open_network.setText("去  设  置");
            open_network.setVisibility(View.VISIBLE);
            iv_null.setImageResource(R.drawable.project_no_network);
            again_refresh.setVisibility(View.VISIBLE);
            again_refresh.setText("重新加载");
            locationFailed = 0;
        }

    }

    /**
     * After 1650 ms the posted runnable sends what 5, which the handler turns into the launch of
     * the main screen; onPause discards it if the screen leaves first.
     */
    private void initData(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 5;

                handler.sendMessage(msg);
            }
        }, 1650);
    }

    @Override
    protected void onStop() {
        // Zero enter and exit animations keep the hand-off without a visible transition, matching
        // the flag on the launch intent.
        overridePendingTransition(0,0);//无动画
        super.onStop();
    }

    /**
     * After a 500 ms step that holds alpha at 0, scales the view from half to full size over
     * duriation ms while fading it in over 500 ms, both decelerating; for duriation 800 the scale
     * runs from 500 to 1300 ms. It posts at call time, not at animation end: what 4 after 1000 ms
     * when pageNumber is 0, otherwise what 5 after 1650 ms.
     */
    private void startAnimal(View v, long duriation, final int pageNumber) {
        ObjectAnimator ScaleAnim1 = ObjectAnimator.ofFloat(v, "scaleX", 0.5f,
                1.0f);
        ScaleAnim1.setDuration(duriation);
        ScaleAnim1.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator ScaleAnim2 = ObjectAnimator.ofFloat(v, "scaleY", 0.5f,
                1.0f);
        ScaleAnim2.setDuration(duriation);
        ScaleAnim2.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(v, "alpha", 0f, 0f);
        fadeAnim.setDuration(500);
        ObjectAnimator appearAnim = ObjectAnimator
                .ofFloat(v, "alpha", 0f, 1f);
        appearAnim.setDuration(500);
        appearAnim.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(appearAnim).with(ScaleAnim1);
        animationSet.play(appearAnim).with(ScaleAnim2);
        animationSet.play(fadeAnim).before(appearAnim);
        animationSet.start();

        if (pageNumber == 0){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 4;

                    handler.sendMessage(msg);
                }
            }, 1000);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 5;

                    handler.sendMessage(msg);
                }
            },1650);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every queued runnable and message on this handler, so a delayed
        // launch from initData cannot open the main screen after the user has left.
        handler.removeCallbacksAndMessages(null);
        gv_error.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
        gv_error.clearAnimation();
    }
}
