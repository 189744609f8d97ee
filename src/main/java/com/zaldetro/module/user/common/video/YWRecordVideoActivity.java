/*
 * Records a clip with the system camera app and hands it on for editing. onCreate picks a new .mp4
 * path under FileUtils.getFileDir() and asks the camera to write there, for at most 15 seconds.
 * onActivityResult checks the file, reads its duration, and saves the first frame as a JPEG beside
 * it. It then starts EditVideoActivity with those values plus every extra this activity was
 * started with. videoPath is kept in the saved state, so a recreated activity checks the same file
 * instead of opening the camera again.
 */
package com.zaldetro.module.user.common.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 录制视频（代替短视频录制SDK的录制页）：交给系统相机录一段视频，录好后取第一帧作封面，
 * 带上视频路径、封面路径、时长、大小和调用方传入的各项，进入EditVideoActivity编辑发布
 */
public class YWRecordVideoActivity extends Activity {
    private static final int RECORD_VIDEO = 1;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        // After recreation the camera has already been launched; only the path is restored, and
        // the result is awaited.
        if (savedInstanceState != null && savedInstanceState.getString("videoPath") != null) {
            videoPath = savedInstanceState.getString("videoPath");
            return;
        }
        videoPath = FileUtils.getFileDir() + File.separator + "video-" + System.currentTimeMillis() + ".mp4";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The file reaches the camera as a content URI. FLAG_GRANT_WRITE_URI_PERMISSION lets the
        // camera app write to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(this, new File(videoPath)));
        // EXTRA_DURATION_LIMIT is given in seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, RECORD_VIDEO);
        } catch (Exception e) {
            T.showShort(this, "无法打开相机");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoPath", videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File video = new File(videoPath);
        // A different request, a cancel, or a missing or empty file deletes whatever was written
        // and closes without going on.
        if (requestCode != RECORD_VIDEO || resultCode != RESULT_OK || !video.exists() || video.length() == 0) {
            video.delete();
            finish();
            return;
        }
        long duration = 0;
        String framePicPath = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds; a missing value leaves 0.
            duration = d == null ? 0 : Long.parseLong(d);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                // For example, .../video-123.mp4 gives .../video-123-frame.jpg.
                String path = videoPath.replace(".mp4", "-frame.jpg");
                FileOutputStream out = new FileOutputStream(path);
                boolean ok = frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                // framePicPath is set only when compress reports success. A failed or missing
                // frame leaves it as initialized.
                if (ok) {
                    framePicPath = path;
                }
            }
        } catch (Exception e) {
            // A failure while reading metadata or writing the frame is only logged. The clip is
            // still passed on with whatever was found.
            e.printStackTrace();
        } finally {
            try {
                // Released in finally, so the retriever is freed even after an exception.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // GMT keeps the device's time zone from shifting the formatted duration. With mm:ss, 75000
        // ms becomes 01:15, and hours are not shown.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Intent intent = new Intent(this, EditVideoActivity.class);
        // The caller's extras are copied first, so the extras put next override any with the same
        // name.
        intent.putExtras(getIntent());
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("framePicPath", framePicPath);
        intent.putExtra("videoDuration", format.format(new Date(duration)));
        // File size in bytes, narrowed to int.
        intent.putExtra("videoSize", (int) video.length());
        startActivity(intent);
        finish();
    }
}
