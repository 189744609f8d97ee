/*
 * Shows and edits a shop's profile. Each resume requests the shop data, and the SHOP_TO_UPDATE
 * response fills the picture, name, phone, description, address and a picture grid. Taps on the
 * rows open editors, which get the current value from the loaded data. The avatar change is a
 * chain of callbacks. First come the permission check and photo dialog, then the decoded bitmap
 * starts a loading dialog and a token request (GETTOKEN). submitUpdate then compresses and uploads
 * the file, and upload completion sends a handler message. That message reloads the data and
 * submits the new URL with updateShop (UPDATE_PIC). A successful update dismisses the loading
 * dialog and reloads again, while an upload failure only dismisses it and shows a message.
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
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.common.widgets.view.AvatarView;
import com.zaldetro.module.business.common.bean.ToUpdateShopBean;
import com.zaldetro.module.user.common.ListPicView;
import com.zaldetro.module.user.common.address.MapSelectAddress;
import com.zaldetro.module.user.common.address.bean.PassAddressBean;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.ShopPicAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商店设置
 */
public class StoreSetting extends BaseBusinessActivity implements View.OnClickListener {


    private AvatarView avatar;
    private RelativeLayout rl_back;
    private LinearLayout ll_custom_phone,ll_address_setting,ll_name_setting,ll_circle,ll_classification,ll_show;
    private TextView tv_nickname,tv_custom_phone,tv_circle,tv_classification,tv_address;
    private RelativeLayout rl_show;
    /**
     * Stays null until the first SHOP_TO_UPDATE response, and onClick uses that to ignore taps on
     * rows that read it.
     */
    private ToUpdateShopBean toUpdateShopBean;
    /**
     * Address last returned by the map picker. If a later result has no "bean" extra, the previous
     * value is reused.
     */
    private PassAddressBean nation;
    /**
     * Set from the "id" extra of a SET_CLASSIFICATION result.
     */
    private String id;
    private RecyclerView recycler_view_grid;
    /**
     * Replaced by a fixed-size Arrays.asList view of contextPics on each load, so it cannot be
     * added to or removed from.
     */
    private List<String> listPic = new ArrayList<>();
    private String [] contextPics;
    /**
     * Rebuilt with a new list on every SHOP_TO_UPDATE response.
     */
    private ShopPicAdapter imageAdapter;

    public final static int SEXCHECK = 3;
    /**
     * These are handleType codes given to ResultHandler and matched in successHandle. They must
     * not clash: UPDATE_PIC 0, UPDATE 2, GETTOKEN 7 and SHOP_TO_UPDATE 8 each select exactly one
     * case.
     */
    public final static int UPDATE_PIC = 0;
    //修改
    public final static int UPDATE = 2;

    /**
     * Recreated by every showSelectPhotoDialog call and null before the first one.
     * onActivityResult and submitUpdate read the instance from the latest call.
     */
    private SelectPhotoDialog dialog;
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/hongbao/Portrait/";
    private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir()
            + File.separator + "hongbao/Portrait/";
    private Bitmap protraitBitmap;
    /**
     * Request code that onRequestPermissionsResult matches for the camera and storage request.
     */
    private final int  NEED_CAMERA = 200;
    private RelativeLayout avatarRoot;
    private boolean isUpdateAvatar = false;// 标记是否已更换头像

    /**
     * URL from the latest completed upload, passed to updateShop when the handler runs.
     */
    private String headPic= "";

    //获取Token
    public final static int GETTOKEN = 7;

    /**
     * Response code for the shop-data request sent by initData.
     */
    public final static int SHOP_TO_UPDATE = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        setContentView(R.layout.six_store_setting);
        initView();
    }

    private void initView() {
        avatarRoot = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatar = (AvatarView) findViewById(R.id.iv_avatar);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_custom_phone = (LinearLayout) findViewById(R.id.ll_custom_phone);
        ll_circle = (LinearLayout) findViewById(R.id.ll_circle);
        rl_show = (RelativeLayout) findViewById(R.id.rl_show);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        ll_classification = (LinearLayout) findViewById(R.id.ll_classification);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        ll_address_setting = (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_name_setting = (LinearLayout) findViewById(R.id.ll_name_setting);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_custom_phone = (TextView) findViewById(R.id.tv_custom_phone);
        tv_circle = (TextView) findViewById(R.id.tv_circle);
        tv_classification = (TextView) findViewById(R.id.tv_classification);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_custom_phone.setOnClickListener(this);
        ll_circle.setOnClickListener(this);
        avatar.setOnClickListener(this);
        avatarRoot.setOnClickListener(this);
        ll_name_setting.setOnClickListener(this);
        ll_address_setting.setOnClickListener(this);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_show.setOnClickListener(this);
        ll_classification.setOnClickListener(this);
        // Draws the shop picture as a rectangle with 5-unit rounded corners instead of a circle.
        avatar.setIsCircle(false);
        avatar.setRoundRect(5f);
    }

    //修改返回
    @Override
    protected void successHandle(Object data, int handleType) {
        switch (handleType) {

            case UPDATE:
                finish();
                break;

            case UPDATE_PIC:
                // Reached after the new picture URL was saved: closes the loading dialog opened in
                // showNewPhoto and reloads the shop data.
                ProgressDialogUtil.dismiss(this);
                T.showLong(this,"修改成功");
                initData();
                break;

            case SHOP_TO_UPDATE:
                toUpdateShopBean = (ToUpdateShopBean)data;
                // A null or whitespace-only picture hides the avatar view.
                if(toUpdateShopBean.getShopPic()!=null&&toUpdateShopBean.getShopPic().trim().length()>0){
                    avatar.setVisibility(View.VISIBLE);
                    // Absolute URLs are used as they are; anything else is prefixed with the image
                    // server, so "shop/1.jpg" becomes NetworkConstants.IMG_SERVE + "shop/1.jpg".
                    if(toUpdateShopBean.getShopPic().startsWith("http")){
                        ImageLoader.getInstance().displayImage(toUpdateShopBean.getShopPic(),
                                avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
                    }else{
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+toUpdateShopBean.getShopPic(),
                                avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
                    }
                }else{
                    avatar.setVisibility(View.GONE);
                }
                tv_nickname.setText(toUpdateShopBean.getShopName());
                tv_custom_phone.setText(toUpdateShopBean.getShopPhone());
                tv_circle.setText(toUpdateShopBean.getShopDescribe());
                tv_address.setText(toUpdateShopBean.getShopAddress());
                // The pictures come as one comma-separated string. When it is null or empty, the
                // grid keeps whatever it showed before.
                if(toUpdateShopBean.getShopRzMobile()!=null&&toUpdateShopBean.getShopRzMobile().length()>0){
                    contextPics = convertStrToArray(toUpdateShopBean.getShopRzMobile());
                    listPic = Arrays.asList(contextPics);
                    // The check can fail even for a non-empty string: split drops trailing empty
                    // parts, so ",," yields an empty array, while "a.jpg,b.jpg" yields two items.
                    if(listPic.size()>0){
                        imageAdapter = new ShopPicAdapter(listPic, this);
                        // Lays the pictures out in three columns.
                        recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
                        recycler_view_grid.setAdapter(imageAdapter);

                        imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int postion) {
                                Intent intent  = new Intent(StoreSetting.this, ListPicView.class);
                                intent.putExtra("pics", toUpdateShopBean.getShopRzMobile());
                                // The viewer gets the whole comma-separated string and a 1-based
                                // position, so tapping the first picture sends 1.
                                intent.putExtra("position", postion+1);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                        });
                    }else {
                        recycler_view_grid.setVisibility(View.GONE);
                    }
                }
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
        // Called on every resume, after a successful picture update, and from the handler; each
        // call sends a new request that answers with SHOP_TO_UPDATE.
        BusinessModule.getInstance().shopToUpdate(new ResultHandler(SHOP_TO_UPDATE));
    }


    @Override
    protected void leftClick() {
        super.leftClick();
    }

    @Override
    @TargetApi(23)
    public void onClick(View v) {
        // The avatar and address taps are let through before the data loads, because those
        // branches do not read toUpdateShopBean.
        if (toUpdateShopBean == null && v.getId() != R.id.rl_avatar && v.getId() != R.id.iv_avatar && v.getId() != R.id.ll_address_setting) return;
        switch (v.getId()) {

            case R.id.iv_avatar://条到修改头像
            case R.id.rl_avatar://条到修改头像
                // Both permissions must already be granted; otherwise both are requested under
                // NEED_CAMERA and the dialog opens from the permission callback.
                if (ContextCompat.checkSelfPermission(StoreSetting.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(StoreSetting.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                }else {
                    requestPermissions(new String[] { Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE }, NEED_CAMERA);
                }

                break;
            // These cases read toUpdateShopBean, which is only set after the first SHOP_TO_UPDATE
            // response arrives; until then the taps are ignored above.
            case R.id.ll_custom_phone:
                startActivity(new Intent(this, CustomPhoneSetting.class)
                        .putExtra("text", toUpdateShopBean.getShopPhone()));
                break;
            case R.id.ll_circle:
                startActivity(new Intent(this, CircleSetting.class)
                        .putExtra("text",toUpdateShopBean.getShopDescribe()));
                break;
            case R.id.ll_name_setting:
                startActivity(new Intent(this, NameSetting.class)
                        .putExtra("text",toUpdateShopBean.getShopName()));
                break;
            case R.id.ll_address_setting://修改地址
                // The picked address comes back in onActivityResult under SELECTCITY.
                startActivityForResult(new Intent(this, MapSelectAddress.class).putExtra("type", 2),SELECTCITY);
                break;
            case R.id.rl_show:
                startActivity(new Intent(this, ImageShow.class)
                        .putExtra("pics",toUpdateShopBean.getShopRzMobile()));
                break;
            default:
                break;
        }
    }
    private void showSelectPhotoDialog() {
        // A fresh dialog each time drops any photo state from an earlier pick.
        dialog = new SelectPhotoDialog(this);
        dialog.setActivity(StoreSetting.this);
        // On API 24 and above the photo folder is under FileUtils.getFileDir(); below that it is
        // FILE_SAVEPATH on external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir() + File.separator + "hongbao/Portrait/");
        }else{
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }

    private void showNewPhoto() {
        // Decodes the photo at 200 by 200. On success it shows a loading dialog and asks for an
        // upload token, which comes back as GETTOKEN and then reaches submitUpdate. A null bitmap
        // stops the chain with no loading dialog.
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            ProgressDialogUtil.showLoading(this);
            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
        }
    }
    private void showNewPhotoTwo() {
        // Used instead of showNewPhoto on API 24 and above, where request code 1 skips the crop
        // step.
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            ProgressDialogUtil.showLoading(this);
            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
        }
    }

    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadComplete(final UploadTask task) {
            // The handler message, and with it the shop update, is sent only when the returned URL
            // is non-empty.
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
            // Posting through handler runs the dialog and message work on the thread the handler
            // was created on, not on the upload callback's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.dismiss(StoreSetting.this);
                    T.showLong(StoreSetting.this, "图片上传失败");
                }
            });
        }
    };

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Reloads the shop data and sends updateShop with headPic as the second argument and
            // "0" as the sixth. That reply arrives as UPDATE_PIC.
            initData();
            BusinessModule.getInstance().updateShop(new ResultHandler(UPDATE_PIC),"",headPic,"","","","0","","","","","");
        }
    };

    private void submitUpdate(final String token) {
        // Only a non-empty photo path is compressed and uploaded; otherwise the method does
        // nothing.
        final String val = dialog.getPhotoPath();
        if(!TextUtils.isEmpty(val)){
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run(){
                    // Runs on the WantuPic.SERVICE executor. A null byte array means no upload is
                    // made and no listener callback follows.
                    byte[] b = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);
                    if(b != null){
                        App.wantuService.upload(b, "sdhimg", WantuPic.option(picname), listener, token);
                    }
                }
            });
        }
    }

    /**
     * 描述：String字符串转String数组
     *
     */
    public static String[] convertStrToArray(String str){
        // Splits on commas: "a,b,c" gives three items, and trailing empty items are dropped, so
        // "a," gives one.
        return str.split(",");
    }

    @Override
    protected void failedHandle(Object obj, int handleType) {
        super.failedHandle(obj, handleType);
        // Closes the loading dialog opened before the token request once the base class has
        // handled the failure.
        ProgressDialogUtil.dismiss(this);
    }

    /**
     * These are kept apart from the photo request codes 0, 1 and 2 so that onActivityResult can
     * tell the results apart.
     */
    private static final int  SELECTCITY=10;
    private static final int  SET_CLASSIFICATION=11;

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnIntent) {
        // Any result that is not OK is ignored, including cancelled address or classification
        // picks.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:// 拍照修改头像
                showNewPhoto();
                break;
            case 1:
                // On API 24 and above the captured photo is decoded directly. Older versions crop
                // the original URI first and come back with request code 0.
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
                // Codes other than the three photo codes are routed here to the address and
                // classification results.
                switch (requestCode) {
                    case SELECTCITY:
                        if(imageReturnIntent.getSerializableExtra("bean")!=null){
                            nation = (PassAddressBean) imageReturnIntent.getSerializableExtra("bean");
                        }
                        // The address text is the picked title followed by the name, with no
                        // separator between them.
                        tv_address.setText(nation.getTitile()+nation.getName());
                        break;
                    case SET_CLASSIFICATION:
                        // Acts only when a "class" extra is present. It stores the "id" extra,
                        // shows the class name and sends updateShop with UPDATE, and a successful
                        // reply to that closes the screen.
                        if(imageReturnIntent.getExtras().getString("class")!=null){
                            id = imageReturnIntent.getExtras().getString("id");
                            tv_classification.setText(imageReturnIntent.getExtras().getString("class"));
                            BusinessModule.getInstance().updateShop(new ResultHandler(UPDATE), "", "", "", "", "", "0", "", "", "", "", "");
                        }
                        break;
                }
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
                // On denial the dialog stays closed and the user is only shown a message.
                T.showLong(this,"该功能需要相机和读写文件权限，请到设置中心设置");
            }
        }
    }

}
