/*
 * Plays one video in a titled screen: the title and the video path come from the launching
 * intent's "title" and "path" extras, and Glide loads the same path as the player's thumbnail.
 * Playback starts at once. The accelerometer listener that drives the player's auto full screen is
 * registered in onResume and unregistered in onPause and on the back paths, so it only works while
 * the screen is in front. onCreate must create mSensorManager and sensorListener before onResume
 * uses them.
 */
package com.zaldetro.module.user.main;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseAppCompatActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class HowPlayVideo extends BaseAppCompatActivity {
    private TextView tv_title;
    private RelativeLayout rl_back;
    JCVideoPlayerStandard mPLayer;
    SensorManager mSensorManager;
    JCVideoPlayer.JCAutoFullscreenListener sensorListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_play_viceo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // When backPress returns true, the player has handled the back action itself, and
                // the release and unregister steps are skipped.
                if(JCVideoPlayer.backPress()){
                    return;
                }
                JCVideoPlayer.releaseAllVideos();
                mSensorManager.unregisterListener(sensorListener);
            }
        });
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new JCVideoPlayer.JCAutoFullscreenListener();
        mPLayer= (JCVideoPlayerStandard) findViewById(R.id.jc_player);

        // The thumbnail is loaded only when setUp returns true for the given path.
        if (mPLayer.setUp(getIntent().getStringExtra("path"),
                2, "")){
            Glide.with(this)
                    .load(getIntent().getStringExtra("path"))
                    .into(mPLayer.thumbImageView);
        }
        // A simulated click on the start button begins playback without user input. The player's
        // own back button is hidden because rl_back handles leaving the screen.
        mPLayer.startButton.performClick();
        mPLayer.backButton.setVisibility(View.GONE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //重力感应开启
        Sensor mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //注册监听
        mSensorManager.registerListener(sensorListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to handle back. The activity's normal back, which
        // finishes it, runs only when the player declines.
        if(JCVideoPlayer.backPress()){
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
        //取消注册
        mSensorManager.unregisterListener(sensorListener);
    }
    @Override
    protected void back() {
        super.back();
        // This follows the same order as onBackPressed: the player may handle back first, and only
        // otherwise is every video released and the sensor listener removed.
        if(JCVideoPlayer.backPress()){
            return;
        }
        JCVideoPlayer.releaseAllVideos();
        //取消注册
        mSensorManager.unregisterListener(sensorListener);
    }
}
