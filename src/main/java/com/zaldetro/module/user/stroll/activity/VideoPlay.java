/*
 * Plays the video at the URL from the "url" intent extra in a VideoView. A loading dialog stays up
 * from onCreate until the player reports it is prepared. The screen finishes when playback
 * completes, or when ll_back is tapped, which pauses playback first. A MediaController is linked
 * to the view but kept invisible.
 */
package com.zaldetro.module.user.stroll.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.utils.ProgressDialogUtil;

/**
 * 视屏播放界面
 */
public class VideoPlay extends BaseActivity {
    private VideoView videoView;
    private LinearLayout ll_back;
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        // Shown before playback is set up. onPrepared dismisses it once the media can play.
        ProgressDialogUtil.showLoading(this, true);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before finishing, so the player is no longer running while
                // the screen closes.
                videoView.pause();
                finish();
            }
        });
        String path = Environment.getExternalStorageDirectory().getPath();
        path += "/fl1234.mp4";
        String videoUrl2 = getIntent().getStringExtra("url");
        // The extra is parsed as-is into the Uri given to setVideoURI.
        Uri uri = Uri.parse(videoUrl2);

        videoView = (VideoView) this.findViewById(R.id.videoView);
        //使用MediaController控制视频的播放
        MediaController mediaCtlr = new MediaController(VideoPlay.this);
        mediaCtlr.setMediaPlayer(videoView);
        // The controller stays linked to the VideoView but its controls are not shown.
        mediaCtlr.setVisibility(View.INVISIBLE);
        //设置videoView的控制器
        videoView.setMediaController(mediaCtlr);
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ProgressDialogUtil.dismiss(VideoPlay.this);
            }
        });

        //加载指定的视频文件
        videoView.setVideoURI(uri);
        //开始播放视频
        videoView.start();


    }

    /**
     * When the video reaches its end, the screen closes.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            VideoPlay.this.finish();
        }
    }
}
