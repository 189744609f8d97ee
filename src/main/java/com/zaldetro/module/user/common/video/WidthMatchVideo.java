package com.zaldetro.module.user.common.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;

/**
 * 视频预览：把"videoPath"的本地视频按屏幕宽度播放，循环
 */
public class WidthMatchVideo extends BaseActivity {
    private LinearLayout ll_back;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.width_match_video);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                finish();
            }
        });
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
        videoView.start();
    }
}
