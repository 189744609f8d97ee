/*
 * Shows a chooser for taking a photo, picking images from the album or recording a video, and
 * passes the chosen paths back to the caller through setResult. onCreate reads the launch extras.
 * A "single" value of "pick" opens the album at once and hides the chooser, and the "ifVideo"
 * value decides whether the video option is shown. Each click stores get_type and type, then
 * starts the camera or the album. Both routes end in onActivityResult, which checks the request
 * code against get_type before returning a "list" of paths and a "type". The camera route also
 * adds the shot to the shared LocalImageHelper checked items.
 */
package com.zaldetro.module.user.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.module.user.common.video.YWRecordVideoActivity;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhoto extends Activity implements View.OnClickListener {
    private TextView select_video, select_from_take, select_from_pick, select_cancel;
    private LinearLayout select_photo_layout;
    private String mFileName;
    /**
     * Set in onCreate to the FileUtils directory plus a trailing separator, after FileUtils.init
     * has run.
     */
    private String mFilePath;
    /**
     * Records the last choice made, either the pick value or the take value. onActivityResult acts
     * on a result only when its request code equals this field. It starts at 0, the pick value, so
     * an album opened straight from onCreate still matches.
     */
    private int get_type;
    /**
     * Upper limit on how many images the album allows. It starts at 1, but onCreate overwrites it
     * from the "num" extra.
     */
    private int num = 1;

    private String single;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 0; // 从相册中选取
    private static final int SELECT_PIC_BY_TACK_PHOTO = 1; // 拍照
    /**
     * Returned to the caller as the "type" extra. It is first read from the launch intent, then
     * replaced with "1" whenever the camera or album is chosen from the chooser.
     */
    private String type;

    /**
     * 从录像页面选取视频
     */
    public static final int REQUEST_CODE_SELECT_VIDEO = 6;
    /**
     * Key under which the "entity" extra of a video result is passed back to the caller.
     */
    public static final String KEY_VIDEO_ENTITY = "key_photo_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        mFilePath = FileUtils.getFileDir() + File.separator;

        setContentView(R.layout.update_delect_photo);
        this.getWindow().setBackgroundDrawableResource(R.color.progress);
        select_video = (TextView) this.findViewById(R.id.select_video);
        select_from_take = (TextView) this.findViewById(R.id.select_from_take);
        select_from_pick = (TextView) this.findViewById(R.id.select_from_pick);
        select_cancel = (TextView) this.findViewById(R.id.select_cancel);
        select_photo_layout = (LinearLayout) this.findViewById(R.id.select_photo_layout);

        select_video.setOnClickListener(this);
        select_from_take.setOnClickListener(this);
        select_cancel.setOnClickListener(this);
        select_from_pick.setOnClickListener(this);

        single = getIntent().getStringExtra("single");
        num = getIntent().getIntExtra("num", num);
        // With "single" equal to "pick", the album opens immediately using the "num" extra, or 1
        // if it is absent. The chooser layout is hidden so only the album is seen.
        if (single != null && "pick".equals(single)) {
            openPhotos(this, SELECT_PIC_BY_PICK_PHOTO);
            select_photo_layout.setVisibility(View.GONE);
        }

        // "num" is read again, this time with default 0. From here on the album limit is the "num"
        // extra, or 0 when the caller sent none. The immediate album open above has already used
        // the value read with default 1.
        num = getIntent().getIntExtra("num", 0);
        type = getIntent().getStringExtra("type");

        // The record-video option is shown only for ifVideo values 2, 3, 4, 5, 10, 11 and 12. A
        // missing extra reads as -1, which hides it.
        if (getIntent().getIntExtra("ifVideo", -1) == 2 || getIntent().getIntExtra("ifVideo", -1) == 3
                || getIntent().getIntExtra("ifVideo", -1) == 4 || getIntent().getIntExtra("ifVideo", -1) == 5 || getIntent().getIntExtra("ifVideo", -1) == 10 || getIntent().getIntExtra("ifVideo", -1) == 11
                || getIntent().getIntExtra("ifVideo", -1) == 12 ) {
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
    protected void onResume() {
        super.onResume();
        // Undoes the disabling that happens when the video option is tapped.
        select_video.setFocusable(true);
        select_video.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_video:// 录制视频
                // The option stays disabled until onResume, so repeated taps cannot start the
                // recorder more than once.
                select_video.setFocusable(false);
                select_video.setClickable(false);
                // Copies the caller's extras to the recorder, with "ifVideo" sent as "type". It is
                // started with startActivity rather than for a result, and this screen finishes
                // right after.
                Intent intent = new Intent(SelectPhoto.this, YWRecordVideoActivity.class);
                intent.putExtra("text", getIntent().getStringExtra("text"));
                intent.putExtra("mobile", getIntent().getStringExtra("mobile"));
                intent.putExtra("type", getIntent().getIntExtra("ifVideo", -1));
                intent.putExtra("answerNo", getIntent().getStringExtra("answerNo"));
                intent.putExtra("question", getIntent().getStringExtra("question"));
                intent.putExtra("options", getIntent().getStringExtra("options"));
                intent.putExtra("nos", getIntent().getStringExtra("nos"));
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("price", getIntent().getStringExtra("price"));
                intent.putExtra("day", getIntent().getStringExtra("day"));
                intent.putExtra("money", getIntent().getStringExtra("money"));

                intent.putExtra("time",getIntent().getStringExtra("time"));

                intent.putExtra("minFee", getIntent().getStringExtra("minFee"));
                intent.putExtra("note", getIntent().getStringExtra("note"));
                intent.putExtra("redNum", getIntent().getStringExtra("redNum"));
                startActivity(intent);
                finish();
                break;
            case R.id.select_from_take:// 拍照
                // A choice made from the chooser always reports type "1", whatever type the caller
                // passed in.
                type = "1";
                get_type = SELECT_PIC_BY_TACK_PHOTO;
                takePhoto();
                break;
            case R.id.select_from_pick:// 相册
                type = "1";
                get_type = SELECT_PIC_BY_PICK_PHOTO;
                openPhotos(this, SELECT_PIC_BY_PICK_PHOTO);
                break;
            case R.id.select_cancel:// 取消
                finish();
                break;
        }
    }

    /**
     * 打开相册选择照片
     */
    public void openPhotos(Activity context, int resultCode) {
        // num caps how many images the album allows; the picked paths come back through
        // onActivityResult as if the album had answered the request.
        Album.image(SelectPhoto.this).multipleChoice().selectCount(num).onResult(new Action<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(ArrayList<AlbumFile> result) {
                ArrayList<String> paths = new ArrayList<>();
                for (AlbumFile file : result) {
                    paths.add(file.getPath());
                }
                // Using resultCode as the request code lets the pick branch match get_type. For
                // example, with "single" set to "pick", 0 is passed here and get_type still holds
                // its default 0.
                onActivityResult(resultCode, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list", paths));
            }
        }).onCancel(new Action<String>() {
            @Override
            public void onAction(String result) {
                // A cancel reaches the non-OK branch of onActivityResult, which finishes this
                // screen.
                onActivityResult(resultCode, Activity.RESULT_CANCELED, null);
            }
        }).start();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 首先判断是否有SD卡
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                // The limit adds LocalImageHelper's current size to its checked items. For
                // example, 7 plus 2 makes 9, which blocks the camera and shows the message. On
                // this branch a missing card returns without any message.
                if (LocalImageHelper.getInstance().getCurrentSize() + LocalImageHelper.getInstance().getCheckedItems().size() >= 9) {
                    T.showLong(this, "最多选择9张图片");
                    return;
                }
                // 设置保存路径
                String jpgFileName = LocalImageHelper.getInstance().setCameraImgPath();
                File jpgFile = new File(jpgFileName);
                if (this == null) {
                    return;
                }
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(this, jpgFile));
                startActivityForResult(intent1, SELECT_PIC_BY_TACK_PHOTO);
            }
        } else {
            // 首先判断是否有SD卡
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                String model = Build.MODEL;
                // Same limit of 9 as on the Android N branch. Here, though, a missing card does
                // show a message.
                int count = LocalImageHelper.getInstance().getCurrentSize() + LocalImageHelper.getInstance().getCheckedItems().size();
                if (count >= 9) {
                    T.showLong(this, "最多选择9张图片");
                } else {
                    startTakePhoto();
                }
            } else {
                T.showLong(this, "没有SD卡");
            }
        }
    }

    private void startTakePhoto() {
        String jpgFileName = LocalImageHelper.getInstance().setCameraImgPath();
        File jpgFile = new File(jpgFileName);
        if (StringUtils.isEmpty(jpgFileName)) {
            T.showLong(this, "无法保存照片，请检查SD卡是否挂载");
            return;
        }
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(jpgFile));
        startActivityForResult(intent1, SELECT_PIC_BY_TACK_PHOTO);
    }

    /**
     * Any result other than RESULT_OK finishes the screen without setting a result. An OK result
     * is handled only when its request code matches get_type. Otherwise nothing is returned and
     * the screen stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO && get_type == SELECT_PIC_BY_PICK_PHOTO) {//相册选择
                // These are the album paths built in openPhotos, passed back unchanged under the
                // same "list" key.
                List<String> strings = data.getStringArrayListExtra("list");
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putStringArrayListExtra("list", (ArrayList<String>) strings);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultCode != Activity.RESULT_CANCELED) {
                if (requestCode == SELECT_PIC_BY_TACK_PHOTO && get_type == SELECT_PIC_BY_TACK_PHOTO) {//拍照
                    String path = LocalImageHelper.getInstance().getCameraImgPath();
                    // The returned list holds exactly this one camera path.
                    List<String> strings = new ArrayList<>();
                    strings.add(path);
                    if (StringUtils.isEmpty(path)) {
                        T.showLong(this, "图片未获取");
                        return;
                    }
                    File file = new File(path);
                    // The shot is added to LocalImageHelper's checked items as a LocalFile, with
                    // its orientation read by BitmapUtil, and the helper's result-ok flag is set.
                    // This keeps the shared helper in step with what the caller receives.
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        LocalImageHelper.LocalFile photo = new LocalImageHelper.LocalFile();
                        photo.setThumbnailUri(uri.toString());
                        photo.setOriginalUri(uri.toString());
                        photo.setPath(uri.getPath());
                        photo.setOrientation(BitmapUtil.getBitmapDegree(photo));
                        LocalImageHelper.getInstance().getCheckedItems().add(photo);
                        LocalImageHelper.getInstance().setResultOk(true);
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("list", (ArrayList<String>) strings);
                        intent.putExtra("type", type);
                        setResult(Activity.RESULT_OK, intent);
                        // setResult has already been called, so that result is delivered when
                        // finish runs 1000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        T.showLong(this, "图片未获取");
                    }
                } else if (requestCode == REQUEST_CODE_SELECT_VIDEO && get_type == REQUEST_CODE_SELECT_VIDEO) {
                    if (data != null) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_VIDEO_ENTITY, data.getSerializableExtra("entity"));
                        intent.putExtra("type", type);
                        setResult(200, intent);
                        finish();
                    }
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
