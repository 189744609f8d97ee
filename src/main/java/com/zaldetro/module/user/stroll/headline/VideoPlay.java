/*
 * Plays a video from the "url" intent extra on a full page. The "image" extra is shown as a cover
 * while a loading dialog runs. When the player is prepared, the cover and the dialog are removed.
 * When playback first completes, it restarts with looping on. The back button pauses the video and
 * closes the page.
 */
package com.zaldetro.module.user.stroll.headline;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 视频播放页面
 */
public class VideoPlay extends BaseActivity {
    /**
     * 返回
     */
    private LinearLayout ll_back;
    /**
     * 视图
     */
    private VideoView videoView;

    private RelativeLayout rl_back;
    private ImageView iv_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);

        // Shows a placeholder when the image address is empty or fails to load, and caches loaded
        // images in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.onloading_img)//当照片路径为空或全为空字符时显示图片
                .showImageOnFail(R.drawable.onloading_img)     //加载图片失败时显示图片
                .cacheInMemory(true)//是否将图片缓存到内存中
                .cacheOnDisk(true)//是否将图片缓存到SD卡中
                .considerExifParams(true)//是否启用EXIF
                .displayer(new SimpleBitmapDisplayer())
                .build();

        iv_image = (ImageView) findViewById(R.id.iv_image);

        iv_image.setVisibility(View.VISIBLE);
        // Addresses that don't start with "http" are treated as server-relative and prefixed with
        // NetworkConstants.IMG_SERVE; for example, "a/b.jpg" becomes IMG_SERVE + "a/b.jpg". Full
        // addresses are used as given.
        if (!getIntent().getStringExtra("image").startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + getIntent().getStringExtra("image"), iv_image, options);
        } else {
            ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"), iv_image, options);
        }
        // Stays up until onPrepared below dismisses it.
        ProgressDialogUtil.showLoading(this, true);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before finishing so playback stops at once when the user leaves.
                videoView.pause();
                finish();
            }
        });

        // 获取Uri
        String SD_path = Environment.getExternalStorageDirectory().getPath() + "/fl1234.mp4";

        Uri uri = Uri.parse(getIntent().getStringExtra("url"));

        // 创建VideoView
        videoView = (VideoView) findViewById(R.id.videoView);
        // 创建MediaController
        MediaController controller = new MediaController(this);
        // 设置videoView与mediaController建立关联
        controller.setMediaPlayer(videoView);
        // The controller is attached but hidden, so the player shows no playback controls.
        controller.setVisibility(View.INVISIBLE);
        // 设置mediaController与videoView建立关联
        videoView.setMediaController(controller);
        // 设置播放完成监听
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());

        // The start call below comes before preparation finishes. VideoView remembers the request
        // and begins playback once prepared, at which point this listener hides the cover and the
        // loading dialog.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                iv_image.setVisibility(View.GONE);
                ProgressDialogUtil.dismiss(VideoPlay.this);
            }
        });

        // 设置视频路径
        videoView.setVideoURI(uri);
        // 开始播放视频
        videoView.start();
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restarts playback after the first completion. With looping then on, later plays
            // repeat on their own.
            mp.start();
            mp.setLooping(true);
        }

    }
}
