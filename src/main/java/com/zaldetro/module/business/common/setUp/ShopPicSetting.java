/*
 * Lets the user pick or take a photo after the camera and storage permissions are granted, and
 * uploads it with a token string. A tap on the avatar views checks both permissions, then opens
 * the shared SelectPhotoDialog; otherwise it asks for both under NEED_CAMERA and opens the dialog
 * from onRequestPermissionsResult. onActivityResult turns the dialog's request codes into either a
 * crop step or a decoded bitmap. A GETTOKEN success hands the token to submitUpdate, which
 * compresses and uploads the file at the dialog's photo path on a background executor; upload
 * completion stores the URL in headPic and signals the handler.
 */
package com.zaldetro.module.business.common.setUp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;

import java.io.File;

/**
 * 商店设置
 */
public class ShopPicSetting extends BaseBusinessActivity implements View.OnClickListener {


    private RelativeLayout rl_back;

    /**
     * Created once in initView and only reconfigured later, so the same instance carries the photo
     * path, captured URI and bitmap into onActivityResult and submitUpdate.
     */
    private SelectPhotoDialog dialog;
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/hongbao/Portrait/";
    private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir()
            + File.separator + "hongbao/Portrait/";
    private Bitmap protraitBitmap;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera and storage
     * request.
     */
    private final int  NEED_CAMERA = 200;
    /**
     * Set to true only when showNewPhoto or showNewPhotoTwo gets a non-null bitmap from the
     * dialog.
     */
    private boolean isUpdateAvatar = false;// 标记是否已更换头像

    /**
     * Starts empty and holds the URL returned by a completed upload.
     */
    private String headPic= "";

    //获取Token
    public final static int GETTOKEN = 1;
    //修改
    public final static int UPDATE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        setContentView(R.layout.six_shop_pic_setting);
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
        dialog = new SelectPhotoDialog(this);
    }

    //修改返回
    @Override
    protected void successHandle(Object data, int handleType) {
        // The handleType values decide the route: UPDATE (0) closes the screen, and GETTOKEN (1)
        // expects data to be the token String.
        switch (handleType) {

            case UPDATE:
                finish();
                break;

            case GETTOKEN:
                submitUpdate((String)data);
                break;

            default:
                break;
        }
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

    @Override
    @TargetApi(23)
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_avatar://条到修改头像
            case R.id.rl_avatar://条到修改头像
                // Both permissions must already be granted. If either is missing, both are
                // requested together, and the dialog opens only from the permission callback.
                if (ContextCompat.checkSelfPermission(ShopPicSetting.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(ShopPicSetting.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                }else {
                    requestPermissions(new String[] { Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE }, NEED_CAMERA);
                }

                break;
            default:
                break;
        }
    }
    private void showSelectPhotoDialog() {
        dialog.setActivity(ShopPicSetting.this);
        // On API 24 and above the photo folder is built under FileUtils.getFileDir(); below that
        // it is FILE_SAVEPATH on external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir() + File.separator + "hongbao/Portrait/");
        }else{
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }

    private void showNewPhoto() {
        // Decodes the dialog's photo at 200 by 200. A null result leaves isUpdateAvatar unchanged.
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
        }
    }
    private void showNewPhotoTwo() {
        // Used instead of showNewPhoto on API 24 and above, where request code 1 skips the crop
        // step.
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
        }
    }

    /**
     * Only onUploadComplete acts: it records the result URL and sends message 0 when that URL is
     * non-empty.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadComplete(final UploadTask task) {
            headPic = task.getResult().url;
            if(!TextUtils.isEmpty(headPic)){
                handler.sendEmptyMessage(0);
            }
        }
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
        }
        @Override
        public void onUploading(UploadTask task) {
        }
        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
        }
    };

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void submitUpdate(final String token) {
        // When the dialog has no photo path, no upload is attempted and message 0 is sent at once.
        final String val = dialog.getPhotoPath();
        if(!TextUtils.isEmpty(val)){
            // Keeps the text after the last slash, so "/x/hongbao/Portrait/a.jpg" gives "a.jpg". A
            // path with no slash gives index -1 + 1 = 0, which keeps the whole path.
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run(){
                    // Runs on the WantuPic.SERVICE executor, off the UI thread. A null byte array
                    // means nothing is uploaded and no listener callback follows.
                    byte[] b = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);
                    if(b != null){
                        App.wantuService.upload(b, "sdhimg", WantuPic.option(picname), listener, token);
                    }
                }
            });
        }else{
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void failedHandle(Object obj, int handleType) {
        super.failedHandle(obj, handleType);
        // Closes any progress dialog once the base class has handled the failure.
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnIntent) {
        // Cancelled or failed picker and crop results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:// 拍照修改头像
                showNewPhoto();
                break;
            case 1:
                // On API 24 and above the captured photo is decoded directly. Older versions first
                // crop the dialog's original URI and come back with request code 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showNewPhotoTwo();
                }else {
                    dialog.startActionCrop(dialog.getOrigUri());// 拍照后裁剪
                }
                break;
            case 2:
                dialog.startActionCrop(imageReturnIntent.getData());// 选图后裁剪
                break;

            default:
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == NEED_CAMERA){
            // An empty grantResults array counts as denied. Both the camera and the storage
            // entries must be granted.
            if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                showSelectPhotoDialog();
            }else{
                // On denial the dialog is not opened; the user is only shown a message.
                T.showLong(this,"该功能需要相机和读写文件权限，请到设置中心设置");
            }
        }
    }

}
