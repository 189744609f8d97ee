/*
 * Lets the user pick or take a shop photo and upload it. A tap on the avatar first makes sure the
 * camera and storage permissions are granted, then opens SelectPhotoDialog. onActivityResult sends
 * picked or captured images through the dialog's crop step and reads the final bitmap back from
 * the dialog. When a token result tagged GETTOKEN reaches successHandle, submitUpdate compresses
 * the file on a background executor and uploads it. A completed upload, or a missing photo path,
 * posts UPDATE to handler, and a network result tagged UPDATE closes the screen.
 */
package com.zaldetro.module.six.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;

import java.io.File;

public class ShopPicSetting extends BaseActivity implements View.OnClickListener {
    /**
     * UPDATE serves two purposes: it is the message sent to handler, and it is the netNum on which
     * successHandle calls finish.
     */
    public final static int UPDATE = 0;
    /**
     * Save directory for photos below API 24: a hongbao/Portrait folder under the external storage
     * root. From API 24 on, showSelectPhotoDialog builds the same folder under
     * FileUtils.getFileDir() instead.
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/hongbao/Portrait/";
    private static final String FILE_SAVEPATH_TWO = FileUtils
            .getFileDir()
            + File.separator
            + "hongbao/Portrait/";
    private SelectPhotoDialog dialog;
    private RelativeLayout rl_back;
    /**
     * GETTOKEN (1) must stay different from UPDATE (0), because successHandle tells results apart
     * by these numbers alone.
     */
    public final static int GETTOKEN = 1;
    private final int NEED_CAMERA = 200;
    private Bitmap protraitBitmap;
    private boolean isUpdateAvatar = false;
    private String headPic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        setContentView(R.layout.shop_pic_setting);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog is built once and reused. onActivityResult and submitUpdate both read the
        // chosen photo's URI, bitmap and path from this same instance.
        dialog = new SelectPhotoDialog(ShopPicSetting.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
    }

    @Override
    protected void leftClick() {
        super.leftClick();
    }

    @TargetApi(23)
    @Override
    public void onClick(View v) {
        // Both the avatar row and the avatar image lead to the photo dialog, but only once the
        // camera and external-storage permissions are both granted.
        switch (v.getId()) {
            case R.id.rl_avatar:
            case R.id.iv_avatar:
                if (ContextCompat.checkSelfPermission(ShopPicSetting.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ShopPicSetting.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    // The reply arrives in onRequestPermissionsResult under NEED_CAMERA.
                    // requestPermissions exists on Activity only from API 23, which is why
                    // @TargetApi(23) is needed.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            default:
                break;
        }
    }

    private void showSelectPhotoDialog() {
        dialog.setActivity(ShopPicSetting.this);
        // API 24 and later save under FileUtils.getFileDir(), calling FileUtils.init() again just
        // before reading it. Older systems use FILE_SAVEPATH.
        if (Build.VERSION.SDK_INT >= 24) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils
                    .getFileDir()
                    + File.separator
                    + "hongbao/Portrait/");
        } else {
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }

    private void showNewPhoto() {
        // Asks the dialog for the photo with the arguments 200 and 200. A null bitmap leaves
        // isUpdateAvatar unchanged.
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
        }
    }

    private void showNewPhotoTwo() {
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
        }
    }


    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            // Keeps the URL the upload service returns. An empty URL sends nothing to handler, so
            // the flow stops there.
            headPic = uploadTask.getResult().url;
            if (!TextUtils.isEmpty(headPic)) {
                handler.sendEmptyMessage(UPDATE);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
        }
    };


    private void submitUpdate(final String token) {
        // The path comes from the dialog that handled the last pick. With no path there is nothing
        // to upload, and UPDATE goes to handler at once.
        final String val = dialog.getPhotoPath();
        if (!TextUtils.isEmpty(val)) {
            // Keeps the text after the last slash as the upload name, so
            // "/sdcard/hongbao/Portrait/a.jpg" gives "a.jpg". A path without a slash gives
            // lastIndexOf -1, plus 1 is 0, so the whole string is used.
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on the WantuPic.SERVICE executor, off the UI thread. A null byte array
                    // means no upload is started, so the listener gets no callback.
                    byte[] data = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);
                    if (data != null) {
                        App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener, token);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(UPDATE);
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity. handleMessage does nothing, so
     * UPDATE messages sent here have no visible effect.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case GETTOKEN:
                // For GETTOKEN the result object is cast directly to String and used as the upload
                // token.
                String token = (String) obj;
                submitUpdate(token);
                break;
            case UPDATE:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        //关闭圈圈
        ProgressDialogUtil.dismiss(ShopPicSetting.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnIntent) {
        // Cancelled or failed results are ignored. Code 0 reads the final bitmap, while codes 1
        // and 2 first pass their image to the dialog's crop step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    showNewPhoto();
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= 24) {
                        showNewPhotoTwo();
                    } else {
                        dialog.startActionCrop(dialog.getOrigUri());// 拍照后裁剪
                    }
                    break;
                case 2:
                    // The picked image's URI comes from the returned intent's data.
                    dialog.startActionCrop(imageReturnIntent.getData());// 选图后裁剪
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both the CAMERA and the storage entries must be granted. An empty array counts
                // as denied.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions were granted, so the dialog opens at once without a second
                    // tap.
                    showSelectPhotoDialog();
                } else {
                    T.showLong(ShopPicSetting.this, "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
        }
    }
}
