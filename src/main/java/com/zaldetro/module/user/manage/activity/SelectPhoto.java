/*
 * Offers three ways to supply media to the calling screen: shooting a photo with the camera,
 * choosing from the album list, or recording a video. onCreate reads the caller's extras to decide
 * whether to open the album at once and whether to show the video option. onClick records the
 * chosen flow in type and get_type before launching it. Picked and shot images are exchanged
 * through the LocalImageHelper singleton, which holds the camera file path, the checked items and
 * a result flag; the result intent itself carries only "type". onActivityResult acts only when
 * both the request code and get_type match the launched flow.
 */
package com.zaldetro.module.user.manage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.album.AlbumListActivity;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.module.user.common.video.YWRecordVideoActivity;

import java.io.File;

/**
 * 拍照选择  打开相册  录制视频
 */

public class SelectPhoto extends Activity implements View.OnClickListener {
    public static final String KEY_PHOTO_PATH_LIST = "key_photo_path_list";
    public static final String KEY_PHOTO_PATH = "key_photo_path";
    public static final String KEY_VIDEO_ENTITY = "key_photo_path";
    /**
     * Request codes for the album and the camera; get_type holds one of them to mark which flow is
     * running.
     */
    private static final int SELECT_PIC_BY_PICK_PHOTO = 0;
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int REQUEST_CODE_SELECT_VIDEO = 6;
    private LinearLayout select_photo_layout;
    private Uri photoUri;
    private TextView select_video, select_from_take, select_from_pick, select_cancel;
    private String mFileName;
    private String mFilePath;
    public static final int takePhoto = 2;
    public static final int pickPhoto = 3;
    public static final int LIST = 4;
    public static final int vedio = 5;
    /**
     * Its default 0 equals SELECT_PIC_BY_PICK_PHOTO, so an album result is accepted even when the
     * album was opened from onCreate without any click.
     */
    private int get_type;
    private int num = 1;
    private String type;
    private String single;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        mFilePath = FileUtils.getFileDir() + File.separator;
        setContentView(R.layout.update_delect_photo);
        getWindow().setBackgroundDrawableResource(R.color.progress);
        select_video = (TextView) findViewById(R.id.select_video);
        select_from_take = (TextView) findViewById(R.id.select_from_take);
        select_from_pick = (TextView) findViewById(R.id.select_from_pick);
        select_cancel = (TextView) findViewById(R.id.select_cancel);
        select_photo_layout = (LinearLayout) findViewById(R.id.select_photo_layout);

        select_video.setOnClickListener(this);
        select_from_take.setOnClickListener(this);
        select_cancel.setOnClickListener(this);
        select_from_pick.setOnClickListener(this);

        single = getIntent().getStringExtra("single");
        // The album opened just below gets num as read here, which falls back to 1 when the extra
        // is absent; the second read further down falls back to 0 and is the value that later taps
        // pass on.
        num = getIntent().getIntExtra("num", num);
        // When the caller passes single="pick", the album opens at once and the chooser layout is
        // hidden; any other value, or none, shows the three options.
        if (single != null) {
            if ("pick".equals(single)) {
                openPhotos(SelectPhoto.this, SELECT_PIC_BY_PICK_PHOTO);
                select_photo_layout.setVisibility(View.GONE);
            }
        }
        num = getIntent().getIntExtra("num", 0);
        type = getIntent().getStringExtra("type");


        // The video option appears only for ifVideo 2, 3 or 4; a missing extra reads as -1 and
        // hides it. The same value is passed to the recorder as "type".
        if ((getIntent().getIntExtra("ifVideo", -1) == 2) || (getIntent().getIntExtra("ifVideo", -1) == 3) || (getIntent().getIntExtra("ifVideo", -1) == 4)) {
            select_video.setVisibility(View.VISIBLE);
        } else {
            select_video.setVisibility(View.GONE);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_video:
                // The recorder gets the caller's text and mobile extras, and this screen finishes
                // at once, so it returns no result of its own for a video.
                Intent intent = new Intent(SelectPhoto.this, YWRecordVideoActivity.class);
                intent.putExtra("text", getIntent().getStringExtra("text"));
                intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
                intent.putExtra("type", getIntent().getIntExtra("ifVideo", -1));
                startActivity(intent);
                finish();
                break;
            case R.id.select_from_take:
                // Both photo flows set type to "1" whatever the caller passed, and that value is
                // echoed back in the result intent.
                type = "1";
                get_type = SELECT_PIC_BY_TACK_PHOTO;
                takePhoto();
                break;
            case R.id.select_from_pick:
                type = "1";
                get_type = SELECT_PIC_BY_PICK_PHOTO;
                openPhotos(SelectPhoto.this, SELECT_PIC_BY_PICK_PHOTO);
                break;
            case R.id.select_cancel:
                finish();
                break;
        }
    }

    /**
     * The type argument is the request code, so onActivityResult sees SELECT_PIC_BY_PICK_PHOTO for
     * album results; act only serves as the intent's context.
     */
    public void openPhotos(Activity act, int type) {
        Intent intent = new Intent(act, AlbumListActivity.class);
        intent.putExtra("num", num);
        startActivityForResult(intent, type);
    }

    private void takePhoto() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // For example, 5 held plus 3 checked gives 8 and the camera opens; one more
                // checked item gives 9 and the user only sees the limit message.
                if (LocalImageHelper.getInstance().getCurrentSize() + LocalImageHelper.getInstance().getCheckedItems().size() >= 9) {
                    T.showLong(SelectPhoto.this, "最多选择9张图片");
                    return;
                }
                // setCameraImgPath stores the target path in the helper; onActivityResult reads it
                // back with getCameraImgPath to find the shot.
                String cameraImgPath = LocalImageHelper.getInstance().setCameraImgPath();
                File file = new File(cameraImgPath);
                if (SelectPhoto.this != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = FileUtils.getUriForFile(SelectPhoto.this, file); // 传入目标文件
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                }
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String model = Build.MODEL;
                // Both branches enforce the cap: already-held images plus checked items must
                // stay below 9, or the camera does not open.
                if (LocalImageHelper.getInstance().getCurrentSize() + LocalImageHelper.getInstance().getCheckedItems().size() >= 9) {
                    T.showLong(SelectPhoto.this, "最多选择9张图片");
                    return;
                }
                startTakePhoto();
            } else {
                T.showLong(SelectPhoto.this, "没有SD卡");
            }
        }
    }

    private void startTakePhoto() {
        String captureImgPath = LocalImageHelper.getInstance().setCameraImgPath();
        File file = new File(captureImgPath);
        // An empty path stops here with a message, so the camera is not started without a file to
        // write to.
        if (StringUtils.isEmpty(captureImgPath)) {
            T.showLong(SelectPhoto.this, "无法保存照片，请检查SD卡是否挂载");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as the user backing out of the camera or album,
        // closes this screen without setting a result.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO && get_type == SELECT_PIC_BY_PICK_PHOTO) {
                // The album flow finishes only when the helper's result flag is set; otherwise
                // this screen stays open with its options.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && get_type == SELECT_PIC_BY_TACK_PHOTO) {
                // The path saved before the camera opened locates the image, since the camera
                // writes to EXTRA_OUTPUT and the returned data is not read here.
                String cameraImgPath = LocalImageHelper.getInstance().getCameraImgPath();

                if (StringUtils.isEmpty(cameraImgPath)) {
                    T.showLong(SelectPhoto.this, "图片未获取");
                    return;
                }
                File file = new File(cameraImgPath);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    // The shot is wrapped as a LocalFile with the same file URI for thumbnail and
                    // original, and its rotation in degrees from BitmapUtil is stored as its
                    // orientation.
                    LocalImageHelper.LocalFile takePhotoFile = new LocalImageHelper.LocalFile();
                    takePhotoFile.setThumbnailUri(uri.toString());
                    takePhotoFile.setOriginalUri(uri.toString());
                    takePhotoFile.setPath(uri.getPath());

                    int degree = BitmapUtil.getBitmapDegree(takePhotoFile);
                    takePhotoFile.setOrientation(degree);
                    // Adding the file to the checked items and setting the result flag is how the
                    // caller receives the photo; the result intent carries only type.
                    LocalImageHelper.getInstance().getCheckedItems().add(takePhotoFile);
                    LocalImageHelper.getInstance().setResultOk(true);

                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    setResult(RESULT_OK, intent);
                    // The result is set immediately, but finish runs one second later through a
                    // Handler on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else {
                    T.showLong(SelectPhoto.this, "图片未获取");
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO && get_type == REQUEST_CODE_SELECT_VIDEO) {
                // A video result is returned with code 200 instead of RESULT_OK, with the
                // serializable "entity" extra put under KEY_PHOTO_PATH.
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_PHOTO_PATH, data.getSerializableExtra("entity"));
                    intent.putExtra("type", type);
                    setResult(200, intent);
                    finish();
                }
            }
        } else {
            finish();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
