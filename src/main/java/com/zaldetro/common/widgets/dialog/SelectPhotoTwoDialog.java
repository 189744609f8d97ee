/*
 * A dialog offers camera, album and cancel buttons and launches the same camera, album and crop
 * requests, but it sets up the crop differently and adds one more loader. CROP is the display
 * width read when the instance is built, so a sized crop matches the screen width. startActionCrop
 * sets all extras first, then calls getUploadTempFile to set photoPath, photoFile and cropUri, and
 * only then adds the output URI and launches with request code 0. getPhotoBitmapStart decodes any
 * given path and leaves the stored paths unchanged.
 */
package com.zaldetro.common.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.FileUtil;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.album.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectPhotoTwoDialog extends Dialog implements View.OnClickListener {


    private TextView takePhoto;//拍照
    private TextView photoAlbum;//相册
    private TextView cancel;//取消
    private Activity activity;

    private Uri origUri;//原始大图uri
    private File photoFile;//裁剪图片File
    private String photoPath = "";//当前图片path
    private Uri cropUri;//截取小图uri
    private Bitmap photoBitmap;//小图bitmap
    /**
     * Field initializers run before the constructor body, so App.getInstance() must be ready when
     * the dialog is created. On a 1080-px-wide display, a sized crop asks for 1080 by 1080.
     */
    private int CROP = App.getInstance().getDisplayWidth();//默认大小为屏幕宽度
    private Boolean setSize = true;//是否设置填充格式,默认为填充格式,如果对图片大小无需求设置为false
    private String file_savepath = "";//设置存放图片路径
    private String theLarge;//原始大图存放路径
    private String mFileName;

    public SelectPhotoTwoDialog(Context context) {
        super(context, R.style.Dialog);

        FileUtils.init();
        setContentView(R.layout.dialog_select_photo);
        WindowManager.LayoutParams params
                = getWindow().getAttributes();
        // The dialog is the display width less 60 dp converted by dip2px; for example, 1080 px
        // less 180 px gives 900.
        params.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(getContext(), 60);
        getWindow().setAttributes(params);

        takePhoto = (TextView) findViewById(R.id.tv_takePhoto);
        photoAlbum = (TextView) findViewById(R.id.tv_photoAlbum);
        cancel = (TextView) findViewById(R.id.tv_cancel);

        takePhoto.setOnClickListener(this);
        photoAlbum.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_takePhoto:
                startTakePhoto();
                break;
            case R.id.tv_photoAlbum:
                startPhotoAlbum();
                break;
            default:
                break;
        }
        // Dismisses after every button; cancel reaches only this line through the default case.
        dismiss();
    }

    /**
     * Must be set before any click or crop, because each launch and the content lookup in
     * getUploadTempFile use this Activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 拍照
     */
    public void startTakePhoto() {
        if (Build.VERSION.SDK_INT >= 24) {

            FileUtils.init();

            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                String cachefileDir = FileUtils.getFileDir() + File.separator
                        + "hongbao/Camera/";//图片缓存目录
                File folder = new File(cachefileDir);
                // mkdirs creates any missing parents of the camera directory as well.
                if (!folder.exists())
                    // 是否存在该目录
                    folder.mkdirs();// 建立目录
                SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                // Names have one-second resolution, so two captures in the same second share one
                // file.
                String filename = timeStampFormat.format(new Date());
                String fileDir = "hongbao" + "_" + filename + ".jpg";
                File tempFile = new File(cachefileDir, fileDir);
                origUri = FileUtils.getUriForFile(activity, tempFile);
                // theLarge keeps the plain path that getPhotoBitmapTwo decodes; origUri is what
                // the camera writes to.
                theLarge = cachefileDir + fileDir;

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
                activity.startActivityForResult(intent, 1);
            }
        } else {

            String savePath = "";
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Camera/";
                File folder = new File(savePath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }

            // savePath stays empty only when storage is not mounted, so the user gets a toast and
            // no camera starts.
            if (StringUtils.isEmpty(savePath)) {
                T.showLong(getContext(), "无法保存照片，请检查SD卡是否挂载");
                return;
            }
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            String strTime = timeStampFormat.format(new Date());
            String fileName = "hongbao" + "_" + strTime + ".jpg";
            origUri = Uri.fromFile(new File(savePath, fileName));
            theLarge = savePath + fileName;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * 相册获取
     */
    public void startPhotoAlbum() {
        // Below API 19 a GET_CONTENT chooser is used, and from API 19 a PICK on external images;
        // both report with request code 2.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        }
    }

    /**
     * Unboxed in startActionCrop, so null must not be passed; false omits the aspect and size
     * extras.
     */
    public void setSetSize(Boolean setSize) {
        this.setSize = setSize;
    }

    /**
     * 裁剪
     */
    public void startActionCrop(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        // Devices whose Build.DEVICE contains "HW" get their own aspect values, while others get
        // 1:1. Either set is added only when setSize is true.
        if (Build.DEVICE.contains("HW")) {
            if (setSize) {
                intent.putExtra("aspectX", 9998);
                intent.putExtra("aspectY", 9999);
                intent.putExtra("outputX", CROP);
                intent.putExtra("outputY", CROP);
            }
        } else {
            if (setSize) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", CROP);
                intent.putExtra("outputY", CROP);
            }

        }
        intent.putExtra("scale", true);// 黑边
        intent.putExtra("scaleUpIfNeeded", true);// 黑边
        // Asks the crop activity not to put a bitmap in its result, so the image has to be read
        // from the output file.
        intent.putExtra("return-data", false);
        // MediaStore.EXTRA_OUTPUT is the key "output", so the putExtra after getUploadTempFile
        // replaces this source URI with the crop file's URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, data);
        // Sends "JPEG", the name of the CompressFormat constant, as a string extra.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Also sets photoPath and photoFile for getPhotoBitmap. Returns null when storage is not
        // mounted; then no crop is started.
        Uri output = getUploadTempFile(data);
        if (output == null) {
            return;
        }
        intent.putExtra("output", output);
        // After request code 0 returns, getPhotoBitmap reads the cropped file from photoPath.
        activity.startActivityForResult(intent, 0);
    }

    public void setFile_savepath(String file_savepath) {
        this.file_savepath = file_savepath;
    }

    public String getFile_savepath() {
        return file_savepath;
    }

    public Uri getOrigUri() {
        return origUri;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getTheLarge() {
        return theLarge;
    }

    //创建Uri
    public Uri getUploadTempFile(Uri uri) {
        // Both SDK branches run identical steps: check storage, create file_savepath, resolve the
        // source path, then build the crop file name.
        if (Build.VERSION.SDK_INT >= 24) {

            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                T.showLong(getContext(), "无法保存上传的头像，请检查SD卡是否挂载");
                return null;
            }

            File savedir = new File(file_savepath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());

            // The content lookup runs only when this returns an empty path. If it throws, the
            // exception is printed and thePath keeps its earlier value.
            String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

            // 如果是标准Uri
            if (StringUtils.isEmpty(thePath)) {
                try {
                    thePath = ImageUtils.getAbsoluteImagePath(activity, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String ext = FileUtil.getFileFormat(thePath);
            // A source reported as png yields "osc_crop_<time>.png"; an empty format falls back to
            // jpg.
            ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
            // 照片命名
            String cropFileName = "osc_crop_" + timeStamp + "." + ext;
            // 裁剪头像的绝对路径
            photoPath = file_savepath + cropFileName;
            photoFile = new File(photoPath);
            cropUri = Uri.fromFile(photoFile);

        } else {

            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                T.showLong(getContext(), "无法保存上传的头像，请检查SD卡是否挂载");
                return null;
            }
            File savedir = new File(file_savepath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());

            String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

            // 如果是标准Uri
            if (StringUtils.isEmpty(thePath)) {
                try {
                    thePath = ImageUtils.getAbsoluteImagePath(activity, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String ext = FileUtil.getFileFormat(thePath);
            ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
            // 照片命名
            String cropFileName = "osc_crop_" + timeStamp + "." + ext;
            // 裁剪头像的绝对路径
            photoPath = file_savepath + cropFileName;
            photoFile = new File(photoPath);
            cropUri = Uri.fromFile(photoFile);
        }
        return cropUri;
    }

    public Bitmap getPhotoBitmap(int w, int h) {
        // photoPath starts empty, so before any path is set this branch shows the toast without
        // reading photoFile.
        if (!StringUtils.isEmpty(photoPath) && photoFile.exists()) {
            photoBitmap = ImageUtils.loadImgThumbnail(photoPath, w, h);
        } else {
            photoBitmap = null;
            T.showLong(getContext(), "图像不存在");
        }
        // photoBitmap is a field, cleared when the file is missing so no earlier bitmap is returned.
        if (photoBitmap != null)
            return photoBitmap;
        return null;
    }

    /**
     * Decodes the path it is given at w by h. It leaves photoPath and theLarge unchanged but
     * writes the photoBitmap field.
     */
    public Bitmap getPhotoBitmapStart(String photo, int w, int h) {
        if (!StringUtils.isEmpty(photo)) {
            photoBitmap = ImageUtils.loadImgThumbnail(photo, w, h);
        } else {
            T.showLong(getContext(), "图像不存在");
        }
        if (photoBitmap != null)
            return photoBitmap;
        return null;
    }

    public Bitmap getPhotoBitmapTwo(int w, int h) {

        // Points photoPath at the camera original, so getPhotoPath returns theLarge after this
        // call.
        photoPath = theLarge;
        if (!StringUtils.isEmpty(theLarge)) {
            photoBitmap = ImageUtils.loadImgThumbnail(theLarge, w, h);
        } else {
            T.showLong(getContext(), "图像不存在");
        }
        if (photoBitmap != null)
            return photoBitmap;
        return null;
    }
}
