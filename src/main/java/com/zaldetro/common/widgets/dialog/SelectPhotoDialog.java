/*
 * A dialog offers camera, album and cancel buttons, starts the matching system activity through
 * the host Activity, and later starts a crop and loads the result as a scaled Bitmap.
 * startTakePhoto records the full-size target in origUri and theLarge, then launches the camera
 * with request code 1. startPhotoAlbum uses request code 2. startActionCrop uses request code 0
 * and, through getUploadTempFile, sets photoPath, photoFile and cropUri under file_savepath. The
 * getters, getPhotoBitmap and getPhotoBitmapTwo read that shared state back after the host
 * activity has handled the result.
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

/**
 * Results never arrive here: every launch goes through activity.startActivityForResult, so the
 * host Activity receives request codes 0, 1 and 2.
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    private TextView takePhoto;//拍照
    private TextView photoAlbum;//相册
    private TextView cancel;//取消
    private Activity activity;

    private Uri origUri;// 原始大图uri
    private File photoFile;//裁剪图片File
    /**
     * Starts empty, so until a path is set getPhotoBitmap shows its toast without reading
     * photoFile.
     */
    private String photoPath = "";//当前图片path
    private Uri cropUri; //截取小图uri
    private Bitmap photoBitmap;//小图bitmap
    /**
     * Unboxed in startActionCrop, so it must not be set to null; false leaves out the aspect and
     * output-size extras.
     */
    private Boolean setSize = true;//是否设置填充格式,默认为填充格式,如果对图片大小无需求设置为false
    /**
     * Joined to the file name as a plain string, so it needs a trailing separator: "/x/crops/"
     * plus "osc_crop_<time>.jpg" puts the file inside crops, while "/x/crops" gives a sibling
     * named "cropsosc_crop_<time>.jpg".
     */
    private String file_savepath = "";//设置存放图片路径
    private String theLarge;//原始大图存放路径
    private String mFileName;
    /**
     * Side length in pixels sent as outputX and outputY, so a sized crop comes back 200 by 200.
     */
    private static final int CROP = 200;

    public SelectPhotoDialog(Context context) {
        super(context, R.style.Dialog);

        FileUtils.init();
        setContentView(R.layout.dialog_select_photo);
        WindowManager.LayoutParams params
                = getWindow().getAttributes();
        // The dialog is the display width less 60 dp; if dip2px turns 60 dp into 180 px on a
        // 1080-px display, the dialog is 900 px wide.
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
        // Runs after every button, so cancel, which falls to default, only closes the dialog, and
        // the other two close it after their launch.
        dismiss();
    }

    /**
     * Must be called before any click or crop, since every launch and the content lookup in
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

            // When storage is not mounted this branch returns without any message, unlike the
            // older branch below.
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                String cachefileDir = FileUtils.getFileDir() + File.separator
                        + "hongbao/Camera/";//图片缓存目录
                File folder = new File(cachefileDir);
                if (!folder.exists())
                    // 是否存在该目录
                    folder.mkdirs();// 建立目录
                SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                // Names have one-second resolution, so two captures in the same second target the
                // same file.
                String filename = timeStampFormat.format(new Date());
                String fileDir = "hongbao" + "_" + filename + ".jpg";
                File tempFile = new File(cachefileDir, fileDir);
                origUri = FileUtils.getUriForFile(activity, tempFile);
                // The plain filesystem path of the same file, which getPhotoBitmapTwo decodes
                // later.
                theLarge = cachefileDir + fileDir;

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
                // With EXTRA_OUTPUT set, the camera writes the full image to origUri rather than
                // into the result.
                activity.startActivityForResult(intent, 1);
            }
        } else {

            // Stays empty when storage is not mounted; the check below turns that into a toast and
            // an early return.
            String savePath = "";
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Camera/";
                File folder = new File(savePath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }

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

    public void setSetSize(Boolean setSize) {
        this.setSize = setSize;
    }

    /**
     * 裁剪
     */
    public void startActionCrop(Uri data) {
        // The output file is fixed before the intent is built. A null result means storage is not
        // mounted, and then no crop starts.
        Uri output = getUploadTempFile(data);
        if (output == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // "output" is the key that MediaStore.EXTRA_OUTPUT names, so the crop activity writes into
        // the file that photoFile holds.
        intent.putExtra("output", output);
        intent.putExtra("crop", "true");
        // Devices whose Build.DEVICE contains "HW" get their own aspect values, while other
        // devices get 1:1. Either set is added only when setSize is true.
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
        // After request code 0 returns, getPhotoBitmap reads the cropped file at photoPath.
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
        // Both SDK branches run the same steps: check storage, create file_savepath, resolve the
        // source path, then name the crop file with the source's extension.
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
            // If getFileFormat returns png for the source, the name ends in .png; if it returns
            // nothing, the name ends in .jpg.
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

    /**
     * Decodes photoPath with ImageUtils.loadImgThumbnail at the given w and h. This works only
     * after getUploadTempFile has named a file and the crop has written it.
     */
    public Bitmap getPhotoBitmap(int w, int h) {

        if (!StringUtils.isEmpty(photoPath) && photoFile.exists()) {
            photoBitmap = ImageUtils.loadImgThumbnail(photoPath, w, h);
        } else {
            photoBitmap = null;
            T.showLong(getContext(), "图像不存在");
        }
        // photoBitmap is a field; it is cleared when the file is missing, so the bitmap from an
        // earlier call is not returned.
        if (photoBitmap != null)
            return photoBitmap;
        return null;
    }

    public Bitmap getPhotoBitmapTwo(int w, int h) {

        // Points photoPath at the camera original, so getPhotoPath also returns theLarge after
        // this call.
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
