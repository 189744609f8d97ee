/*
 * Plays the file named by the "videoPath" extra in a VideoView, with a MediaController for pause
 * and seek. Playback starts at once, and the activity closes when it reaches the end.
 */
package com.zaldetro.module.user.common.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zaldetro.R;

/**
 * 全屏宽播放录好的视频（extra "videoPath"），播完关闭
 */
public class WidthMatchVideo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.width_match_video);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // start may come before the file is prepared; VideoView holds the request and begins
        // playing once preparation is done.
        videoView.start();
    }
}
