/*
 * Shows and edits the current shop's settings. On every resume it asks SixModule for the shop
 * data, and the result tagged SHOP_TO_UPDATE fills in the name, phone, description, avatar and a
 * three-column grid of shop pictures. The name, phone and description rows each open an editor
 * with the current value. The avatar follows a chain: permissions, SelectPhotoDialog, crop,
 * bitmap, then a token request to UserModule. The GETTOKEN result starts a background upload. The
 * upload listener hands the new URL to handler, which calls updateShop, and the UPDATE_PIC result
 * reports success and reloads.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.common.widgets.view.AvatarView;
import com.zaldetro.module.one.activity.ListPicView;
import com.zaldetro.module.one.adapter.ShopPicAdapter;
import com.zaldetro.module.six.bean.ToUpdateShopBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 店内设置
 */
public class StoreSetting extends BaseActivity implements View.OnClickListener {
    /**
     * UPDATE_PIC (0) is both the message handler receives after an upload and the netNum of the
     * updateShop result. handleMessage does not check the message's what.
     */
    public final static int UPDATE_PIC = 0;
    /**
     * The result code for the shop data loaded in initData. successHandle also turns the result
     * with this code into toUpdateShopBean.
     */
    public final static int SHOP_TO_UPDATE = 8;
    public final static int UPDATE = 2;
    /**
     * Save directory for photos below API 24, a hongbao/Portrait folder under the external storage
     * root. From API 24 on, the same folder is built under FileUtils.getFileDir().
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/hongbao/Portrait/";
    private static final String FILE_SAVEPATH_TWO = FileUtils
            .getFileDir()
            + File.separator
            + "hongbao/Portrait/";
    private SelectPhotoDialog dialog;
    /**
     * GETTOKEN, UPDATE_PIC, SHOP_TO_UPDATE and UPDATE are the codes successHandle switches on, so
     * they must stay unique.
     */
    public final static int GETTOKEN = 7;
    public final static int SEXCHECK = 3;
    private final int NEED_CAMERA = 200;
    private RelativeLayout rl_back;
    private RelativeLayout avatarRoot;
    private AvatarView avatar;
    private LinearLayout ll_name_setting;
    private TextView tv_nickname;//商家名称
    private LinearLayout ll_custom_phone;
    private TextView tv_custom_phone;//自定义电话
    private LinearLayout ll_circle;
    private TextView tv_circle;//简介
    private RelativeLayout rl_show;//店铺展示
    private RecyclerView recycler_view_grid;
    private ShopPicAdapter imageAdapter;
    /**
     * Null until the first SHOP_TO_UPDATE result arrives. onClick depends on it for every row
     * except the avatar.
     */
    private ToUpdateShopBean toUpdateShopBean;
    private String[] contextPics;
    /**
     * Replaced on each data load by a fixed-size list backed by contextPics, so it cannot grow or
     * shrink.
     */
    private List<String> listPic = new ArrayList<>();
    private Bitmap protraitBitmap;
    private boolean isUpdateAvatar = false;
    private String headPic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        setContentView(R.layout.store_setting);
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

        avatarRoot = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatar = (AvatarView) findViewById(R.id.iv_avatar);
        // Turns off the circular crop for the shop avatar and draws it as a rectangle with corner
        // radius 5.
        avatar.setIsCircle(false);
        avatar.setRoundRect(5);
        avatarRoot.setOnClickListener(this);
        avatar.setOnClickListener(this);

        ll_name_setting = (LinearLayout) findViewById(R.id.ll_name_setting);
        ll_name_setting.setOnClickListener(this);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);

        ll_custom_phone = (LinearLayout) findViewById(R.id.ll_custom_phone);
        ll_custom_phone.setOnClickListener(this);
        tv_custom_phone = (TextView) findViewById(R.id.tv_custom_phone);

        ll_circle = (LinearLayout) findViewById(R.id.ll_circle);
        ll_circle.setOnClickListener(this);
        tv_circle = (TextView) findViewById(R.id.tv_circle);

        rl_show = (RelativeLayout) findViewById(R.id.rl_show);
        rl_show.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // Runs on every onResume, so returning from NameSetting, CircleSetting or
        // CustomPhoneSetting reloads the values those screens may have changed.
        SixModule.getInstance().shopToUpdate(new ResultHandler(SHOP_TO_UPDATE));
    }

    @Override
    protected void leftClick() {
        super.leftClick();
    }

    @TargetApi(23)
    @Override
    public void onClick(View v) {
        // Until the shop data arrives, only avatar taps get through. The other branches read
        // toUpdateShopBean and would throw on null.
        if (toUpdateShopBean == null && v.getId() != R.id.rl_avatar && v.getId() != R.id.iv_avatar) return;
        switch (v.getId()) {
            case R.id.rl_avatar:
            case R.id.iv_avatar:
                if (ContextCompat.checkSelfPermission(StoreSetting.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(StoreSetting.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    // The reply goes to onRequestPermissionsResult under NEED_CAMERA.
                    // @TargetApi(23) is needed because Activity.requestPermissions exists only
                    // from API 23.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.ll_name_setting:
                // Each editor screen receives the current value under the "text" extra.
                startActivity(new Intent(this, NameSetting.class).putExtra("text", toUpdateShopBean.getShopName()));
                break;
            case R.id.ll_circle:
                startActivity(new Intent(this, CircleSetting.class).putExtra("text", toUpdateShopBean.getShopDescribe()));
                break;
            case R.id.ll_custom_phone:
                startActivity(new Intent(this, CustomPhoneSetting.class).putExtra("text", toUpdateShopBean.getShopPhone()));
                break;
            case R.id.rl_show:
                // ImageShow receives the raw comma-separated picture string under "pics", not the
                // split list.
                startActivity(new Intent(this, ImageShow.class).putExtra("pics",toUpdateShopBean.getShopRzMobile()));
                break;
            default:
                break;
        }
    }

    private void showSelectPhotoDialog() {
        // A fresh dialog is built on each open. onActivityResult and submitUpdate then work with
        // this latest instance, so it must not be replaced before the upload has read its path.
        dialog = new SelectPhotoDialog(StoreSetting.this);
        dialog.setActivity(StoreSetting.this);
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
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            // A bitmap was obtained, so a loading indicator is shown and a token is requested. The
            // token result comes back to successHandle under GETTOKEN, which starts submitUpdate.
            ProgressDialogUtil.showLoading(StoreSetting.this);
            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
        }
    }

    private void showNewPhotoTwo() {
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            ProgressDialogUtil.showLoading(StoreSetting.this);
            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
        }
    }

    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            // Posting to handler runs the dismissal and the toast on the thread that built the
            // activity, whatever thread reports the failure.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.dismiss(StoreSetting.this);
                    T.showLong(StoreSetting.this, "图片上传失败");
                }
            });
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            // An empty URL from the upload result sends nothing, and the chain stops here.
            headPic = uploadTask.getResult().url;
            if (!TextUtils.isEmpty(headPic)) {
                handler.sendEmptyMessage(UPDATE_PIC);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
        }
    };

    /*更新头像*/
    Handler handler = new Handler() {
        // Reloads the shop data and sends the uploaded URL to updateShop as its second argument,
        // with "0" as the sixth. The UPDATE_PIC result of that call then reloads once more.
        public void handleMessage(Message msg) {
            initData();
            SixModule.getInstance().updateShop(new ResultHandler(UPDATE_PIC), "", headPic, "", "", "", "0", "", "", "");
        }
    };

    private void submitUpdate(final String token) {
        final String val = dialog.getPhotoPath();
        if (!TextUtils.isEmpty(val)) {
            // Uses the text after the last slash as the upload name, so
            // "/sdcard/hongbao/Portrait/a.jpg" gives "a.jpg". With no slash, -1 plus 1 is 0 and
            // the whole path is used.
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on the WantuPic.SERVICE executor. When no bytes come back, no upload is
                    // started and the listener is never called.
                    byte[] data = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);
                    if (data != null) {
                        App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener, token);
                    }
                }
            });
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case GETTOKEN:
                String token = (String) obj;
                submitUpdate(token);
                break;
            case UPDATE_PIC:
                // The updateShop result has arrived: the loading indicator started in showNewPhoto
                // is closed and the data reloaded to show the new avatar.
                ProgressDialogUtil.dismiss(StoreSetting.this);
                T.showLong(this, "图片修改成功");
                initData();
                break;
            case SHOP_TO_UPDATE://页面数据
                toUpdateShopBean = (ToUpdateShopBean) obj;
                // A picture value that already starts with "http" is used as it is. Otherwise it
                // is treated as relative and prefixed, so "shop/a.jpg" becomes
                // NetworkConstants.IMG_SERVE + "shop/a.jpg".
                if (toUpdateShopBean.getShopPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(toUpdateShopBean.getShopPic(), avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
                } else {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + toUpdateShopBean.getShopPic(), avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
                }
                tv_nickname.setText(toUpdateShopBean.getShopName());
                tv_custom_phone.setText(toUpdateShopBean.getShopPhone());
                tv_circle.setText(toUpdateShopBean.getShopDescribe());
                // Splits the shop picture string into the URLs shown in the grid. The adapter and
                // the three-column layout manager are rebuilt on every load.
                contextPics = convertStrToArray(toUpdateShopBean.getShopRzMobile());
                listPic = Arrays.asList(contextPics);
                imageAdapter = new ShopPicAdapter(listPic, this);
                recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
                recycler_view_grid.setAdapter(imageAdapter);
                imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(StoreSetting.this, ListPicView.class);
                        intent.putExtra("pics", toUpdateShopBean.getShopRzMobile());
                        // The tapped index is passed one-based, so the first picture in the grid
                        // is sent as 1, together with the full comma string and type 1.
                        intent.putExtra("position", position + 1);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
                break;
            case UPDATE:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Splits on commas: "a,b,c" gives three entries. Trailing empty pieces are dropped, so "a,b,"
     * gives two. An empty string gives one empty entry, and a null str throws
     * NullPointerException.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(",");   //拆分字符为","
        return strArray;
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        //关闭圈圈
        ProgressDialogUtil.dismiss(StoreSetting.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnIntent) {
        // Only RESULT_OK is handled. Code 0 reads the final bitmap, and codes 1 and 2 first send
        // their image to the dialog's crop step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    showNewPhoto();
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= 24) {
                        // From API 24 the captured photo is read straight through
                        // getPhotoBitmapTwo, which starts the token request without cropping.
                        showNewPhotoTwo();
                    } else {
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both the CAMERA and the storage entries must be granted. An empty array counts
                // as denied.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // With both permissions granted, the dialog opens right away.
                    showSelectPhotoDialog();
                } else {
                    T.showLong(StoreSetting.this, "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
        }
    }
}
