/*
 * Runs the shop-opening form. The user enters an opening code, picks a category, sets a logo,
 * enters a brand name, adds up to six pictures, a service note, a customer phone and an SMS code.
 * Saving validates the fields, then fetches an upload token and uploads the logo. When the logo
 * finishes, every picture uploads in parallel, and once all have completed the handler's PUBLISH
 * step sends the shop update. Success then queries ifShop and opens Business. The SMS code has its
 * own chain: a sign request, then an AES-encrypted code request, then a 60-second countdown. The
 * number given to each ResultHandler is the one successHandle and failedHandle switch on.
 */
package com.zaldetro.module.six.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.google.gson.Gson;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.AES;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumViewPager;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.common.widgets.view.AvatarView;
import com.zaldetro.module.five.Business;
import com.zaldetro.module.five.activity.SelectPhoto;
import com.zaldetro.module.five.adapter.PicAdapter;
import com.zaldetro.module.six.bean.ShopIfShopBean;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Enter extends BaseActivity implements View.OnClickListener {
    /**
     * The same small numbers are used on separate channels. 0 and 1 are activity request codes in
     * onActivityResult and also network result codes in successHandle, and 0 is the CALL_PHONE
     * permission code. Each switch only sees its own channel, so equal values do not clash.
     */
    public static final int REQUEST_CODE = 0;
    public static final int CHECK_CODE = 1;
    /**
     * Permission request code for the logo dialog; NEED_CAMERA_TWO is the one for the gallery
     * picker.
     */
    private final int NEED_CAMERA = 200;
    private final int NEED_CAMERA_TWO = 100;
    public static final int GET_KEY = 0;
    public static final int UPDATE = 2;
    public static final int PUBLISH = 3;
    /**
     * Message code for the handler, which deletes the picture shown in the viewer.
     */
    public static final int DELECT_PIC = 5;
    private static final int SELECT_ONE_PHOTO = 4;
    public static final int GETTOKEN = 7;
    public static final int IF_SHOP = 8;

    private TextView tv_get_check, tv_send_code, tv_shop_street, tv_service_street;
    private EditText et_get_code, et_code, et_nickname, et_explain, et_custom_phone;
    private LinearLayout ll_shop_cate, ll_cate_detail, ll_name_setting, ll_custom_phone;
    private String token;
    private ImageResizer mImageResizer;
    private RecyclerView recycler_view_grid;
    private PicAdapter adapter;
    private ABaseGridLayoutManager layoutManager;
    /**
     * Gallery files chosen for upload, in grid order. The picker is opened with num 6, and
     * onResume and DELECT_PIC treat six as the limit.
     */
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    private RelativeLayout rl_back;
    private Button button_keep;
    /**
     * Passed as the second argument to every wantuService.upload call, for both the logo and the
     * pictures.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * Sent to SelectPhoto with each launch and replaced by the "type" extra that the picker
     * returns.
     */
    private String type = "1";
    /**
     * "-1" means no category is chosen yet, and the save is then blocked. The two category buttons
     * set it to "3" or "1", and it goes to updateShop as the last argument.
     */
    private String typeString = "-1";
    /**
     * Logo save directory used below API 24. From API 24 on, showSelectPhotoDialog builds a path
     * under FileUtils.getFileDir() instead.
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/hongbao/Portrait/";
    private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir()
            + File.separator
            + "hongbao/Portrait/";
    private RelativeLayout avatarRoot;
    private AvatarView avatar;
    private Bitmap protraitBitmap;
    private SelectPhotoDialog dialog;
    private boolean isUpdateAvatar = false;
    /**
     * URL of the uploaded logo. It is set by listener and reused as is when ifShow is 2.
     */
    private String headPic = "";

    AlbumViewPager viewpager;
    ImageView mBackView, delete;
    TextView mCountView;
    View mHeaderBar, pagerContainer, editContainer;
    private TimeHandler timeHandler;
    /**
     * True from a successful code request until the countdown reaches zero.
     */
    public boolean timeEnd = false;
    /**
     * 0 means the next save uploads everything again. Only failedHandle for UPDATE sets it to 2,
     * and any new logo, added picture or deleted picture puts it back to 0.
     */
    private int ifShow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FileUtils is initialised before the layout is built, since the logo dialog later reads
        // FileUtils.getFileDir().
        FileUtils.init();
        setContentView(R.layout.enter);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks, so TimeHandler does not update tv_send_code after the
        // activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        timeHandler=new TimeHandler();
        // 验证码
        et_get_code = (EditText) findViewById(R.id.et_get_code);
        tv_get_check = (TextView) findViewById(R.id.tv_get_check);
        tv_get_check.setOnClickListener(this);
        // 商户类别
        ll_shop_cate = (LinearLayout) findViewById(R.id.ll_shop_cate);
        ll_shop_cate.setOnClickListener(this);
        ll_cate_detail = (LinearLayout) findViewById(R.id.ll_cate_detail);
        tv_shop_street = (TextView) findViewById(R.id.tv_shop_street);
        tv_service_street = (TextView) findViewById(R.id.tv_service_street);
        tv_shop_street.setOnClickListener(this);
        tv_service_street.setOnClickListener(this);
        // 手机验证
        et_code = (EditText) findViewById(R.id.et_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);
        // 返回
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // LocalImageHelper is reached through getInstance, so its checked items and count
                // are reset on leaving; otherwise the next picker would start with this screen's
                // selection.
                finish();
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
            }
        });
        // 设置头像
        avatarRoot = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatar = (AvatarView) findViewById(R.id.iv_avatar);
        avatar.setIsCircle(false);
        avatar.setRoundRect(5);
        avatarRoot.setOnClickListener(this);
        avatar.setOnClickListener(this);
        // 品牌名称
        ll_name_setting = (LinearLayout) findViewById(R.id.ll_name_setting);
        ll_name_setting.setOnClickListener(this);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_explain = (EditText) findViewById(R.id.et_explain);
        // 客服电话
        ll_custom_phone = (LinearLayout) findViewById(R.id.ll_custom_phone);
        ll_custom_phone.setOnClickListener(this);
        et_custom_phone = (EditText) findViewById(R.id.et_custom_phone);
        // 提交
        button_keep = (Button) findViewById(R.id.button_keep);
        button_keep.setOnClickListener(this);
        dialog = new SelectPhotoDialog(this);
        // 相册图片
        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerContainer = findViewById(R.id.pagerview);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer = findViewById(R.id.post_edit_container);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three-column grid of picture thumbnails plus the add slot.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources()
                .getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new PicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // Only the last grid entry can be the add slot, and only when its path is empty
                // and photoList has fewer than 7 entries. For example, with three pictures
                // photoList holds 4 entries, and tapping position 3 opens the picker. Every other
                // tap opens the viewer at that position.
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() < 7
                            && TextUtils.isEmpty(adapter.photoList.get(position).getPath()))
                    {
                        // The picker needs both camera and storage access; without them it asks,
                        // and onRequestPermissionsResult opens the picker once both are granted.
                        if (ContextCompat.checkSelfPermission(Enter.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(Enter.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                                                .PERMISSION_GRANTED)
                        {
                            Intent intent = new Intent(Enter.this, SelectPhoto.class);
                            intent.putExtra("num", 6);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            requestPermissions(new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, NEED_CAMERA_TWO);
                        }
                    }else{
                        showViewPager(position);
                    }
                } else {
                    showViewPager(position);
                }
            }
        });
        // Adds the first grid entry, which onItemClick treats as the add slot while its path is
        // empty.
        adapter.addPhoto();
        updatePhotoLayout();
        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    private void initData() {

    }

    @Override
    protected void leftClick() {
        super.leftClick();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                // Deletion runs through the handler's DELECT_PIC case, which keeps pictures,
                // photoList and the viewer label in step.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_get_check:
                // Offers to dial the number passed in the "mobile" extra, after a confirm dialog.
                callPhone(getIntent().getStringExtra("mobile"));
                break;
            case R.id.ll_shop_cate:
                // Shows the two category choices; picking one sets typeString and highlights that
                // button.
                ll_cate_detail.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_shop_street:
                tv_shop_street
                        .setBackgroundResource(R.drawable.frame_divider_solid_vice);
                tv_shop_street.setTextColor(getResources().getColor(R.color.white));
                tv_service_street
                        .setBackgroundResource(R.drawable.frame_divider_solid_white);
                tv_service_street.setTextColor(getResources()
                        .getColor(R.color.black));
                // Shop category: this button gets the solid style and white text, and the other
                // gets the white style and black text.
                typeString = "3";
                break;
            case R.id.tv_service_street:
                tv_service_street
                        .setBackgroundResource(R.drawable.frame_divider_solid_vice);
                tv_service_street.setTextColor(getResources().getColor(R.color.white));
                tv_shop_street
                        .setBackgroundResource(R.drawable.frame_divider_solid_white);
                tv_shop_street.setTextColor(getResources()
                        .getColor(R.color.black));
                // Service category, the mirror image of the case above.
                typeString = "1";
                break;
            case R.id.rl_avatar:
            case R.id.iv_avatar:
                // The logo dialog needs camera and storage access; without it the request goes out
                // with NEED_CAMERA.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                                        .PERMISSION_GRANTED)
                {
                    showSelectPhotoDialog();
                } else {
                    requestPermissions(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, NEED_CAMERA);
                }
                break;
            case R.id.tv_send_code:
                if (TextUtils.isEmpty(et_custom_phone.getText().toString().trim())) {
                    T.showLong(this, "请输入手机号");

                } else {
                    // First step of the SMS chain. The sign comes back in successHandle under
                    // GET_KEY.
                    UserModule.getInstance().getSignCode(new ResultHandler(GET_KEY),
                            et_custom_phone.getText().toString().trim());
                }
                break;
            case R.id.button_keep:
                // The button is disabled for the whole save, so a second tap cannot start a
                // parallel upload chain. Every failed check below turns it back on, and so do
                // failedHandle and uploadFailed.
                button_keep.setClickable(false);
                button_keep.setClickable(false);
                // Checks run top to bottom and stop at the first empty or wrong field. Only the
                // first problem is shown.
                if (TextUtils.isEmpty(et_get_code.getText().toString().trim())) {
                    T.showLong(this, "请输入开店验证码");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                } else if (typeString.equals("-1")) {
                    T.showLong(this, "请选择店铺类别");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                } else if (TextUtils.isEmpty(dialog.getPhotoPath())) {
                    T.showLong(this, "请设置品牌LOGO");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                } else if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
                    T.showLong(this, "请输入品牌名称");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                } else if (pictures.size() <= 0) {
                    T.showLong(this, "请至少上传一张形象图片");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                } else if (TextUtils.isEmpty((et_explain.getText().toString()
                        .trim()))) {
                    T.showLong(this, "请输入服务说明");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                } else if (TextUtils.isEmpty(et_custom_phone.getText().toString().trim())) {
                    T.showLong(this, "请输入客服电话");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                } else if (et_custom_phone.getText().toString().trim().length() > 0
                        && et_custom_phone.getText().toString().trim().length() < 11) {
                    T.showLong(this, "客服电话格式不正确");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    T.showLong(this, "请输入手机验证码");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                } else {
                    // The loading dialog stays up until IF_SHOP succeeds or a failure path
                    // dismisses it.
                    ProgressDialogUtil.showLoading(this);
                    // ifShow is 2 only after a failed UPDATE, when the logo and pictures have
                    // already uploaded and neither has changed since. The retry reuses headPic and
                    // upPic_list and skips the upload steps.
                    if (ifShow == 2) {
                        LocalImageHelper.getInstance().getCheckedItems().clear();
                        LocalImageHelper.getInstance().setCurrentSize(0);
                        // Upload completion order can differ from picture order, so the paths are
                        // sorted with Utils.sort before sending.
                        if (upPic_list.size() > 1) {
                            try {
                                Collections.sort(upPic_list, Utils.sort());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Sends the same fields as the PUBLISH case: name, logo URL, phone,
                        // comma-joined picture paths without the trailing comma, service note,
                        // "1", SMS code, opening code and category.
                        SixModule.getInstance().updateShop(new ResultHandler(UPDATE),
                                et_nickname.getText().toString().trim(),
                                headPic,
                                et_custom_phone.getText().toString().trim(),
                                listToString(upPic_list, ',').substring(0, listToString(
                                        upPic_list, ',').length() - 1),
                                et_explain.getText().toString().trim(), "1",
                                et_code.getText().toString().trim(), et_get_code.getText().toString()
                                        .trim(), typeString);

                    } else {
                        // 获取上传token
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    }
                }
                break;
        }
    }

    private void showNewPhoto() {
        // Decodes the cropped logo at 200x200. A new logo means the old upload is stale, so ifShow
        // goes back to 0.
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            ifShow = 0;
            avatar.setImageBitmap(protraitBitmap);
        }
    }

    private void showNewPhotoTwo() {
        // Same as showNewPhoto but through getPhotoBitmapTwo, used from API 24 on, where the
        // camera result is shown without the crop step.
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            ifShow = 0;
            avatar.setImageBitmap(protraitBitmap);
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case GET_KEY:
                // obj is the sign from getSignCode. It is packed with the phone, type "2" and
                // source "android", turned into JSON by Gson, AES-encrypted, URL-encoded and sent
                // to getCheckCode. Its result comes back as CHECK_CODE. An exception here is only
                // printed, so no countdown starts.
                String sign = (String) obj;
                try {
                    JsonRequestParams jsonRequestParams = new JsonRequestParams();
                    jsonRequestParams.mobile = et_custom_phone.getText().toString().trim();
                    jsonRequestParams.codeSign = sign;
                    jsonRequestParams.type = "2";
                    jsonRequestParams.source = "android";
                    Gson gson = new Gson();
                    String inputData = AES.encrypt(gson.toJson(jsonRequestParams),
                            "YOUR_AES_KEY");
                    UserModule.getInstance().getCheckCode(new ResultHandler(1),
                            URLEncoder.encode(inputData.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHECK_CODE://发送验证码
                timeEnd = true;
                // The countdown starts only after the server accepts the code request;
                // tv_send_code stays disabled until it ends.
                timeHandler.start(60);
                break;
            case UPDATE:
                // After the update succeeds, the shop state is queried. The loading dialog stays
                // up until IF_SHOP.
                SixModule.getInstance().ifShop(new ResultHandler(IF_SHOP));
                break;
            case GETTOKEN:
                // Kept in the field as well, because the logo listener later passes it on to
                // upLoadPic.
                token = (String) obj;
                submitUpdate(token);
                break;
            case IF_SHOP:
                ProgressDialogUtil.dismiss(this);
                ShopIfShopBean shopIfShopBean = (ShopIfShopBean) obj;
                // Opens Business with the returned ifShop value and closes this form.
                startActivity(new Intent(this, Business.class).putExtra("ifShop",
                        shopIfShopBean.getIfShop()));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出选择图片对话框
     */
    private void showSelectPhotoDialog() {
        // The dialog needs the activity to start its camera, gallery and crop steps, and a save
        // directory that depends on the API level.
        dialog.setActivity(this);
        if (Build.VERSION.SDK_INT >= 24) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir()
                    + File.separator
                    + "hongbao/Portrait/");
        } else {
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }

    /**
     * 上传品牌LOGO，未选择图片时弹出选图
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void submitUpdate(final String token) {
        // The upload name is the text after the last '/', so /a/b/logo.jpg is uploaded as
        // logo.jpg.
        final String val = dialog.getPhotoPath();
        if (!TextUtils.isEmpty(val)) {
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    // The logo is shrunk to 200x200 at quality 80 on the WantuPic executor. If no
                    // bytes come back, nothing is uploaded and the save ends as failed.
                    byte[] data = BitmapUtils.getSmallBitmapBytes(val, 200, 200,
                            80);
                    if (null != data) {
                        App.wantuService.upload(data, IMG_API,
                                WantuPic.option(picname), listener, token);
                    } else {
                        uploadFailed();
                    }
                }
            });
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                                .PERMISSION_GRANTED)
        {
            showSelectPhotoDialog();
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, NEED_CAMERA);
        }
    }

    /**
     * Logo upload callbacks. Only a completed upload with a non-empty URL goes on to the picture
     * uploads.
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason error) {
            uploadFailed();
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            headPic = task.getResult().url;
            if (!TextUtils.isEmpty(headPic)) {
                upLoadPic(token);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent imageReturnIntent) {
        // Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 0, 1 and 2 are the logo steps and 4 is the gallery picker.
                case REQUEST_CODE:
                    showNewPhoto();
                    break;
                case CHECK_CODE:
                    // Below API 24 the camera photo at the dialog's original Uri is cropped first;
                    // its result arrives later as REQUEST_CODE.
                    if (Build.VERSION.SDK_INT >= 24) {
                        showNewPhotoTwo();
                    } else {
                        dialog.startActionCrop(dialog.getOrigUri());
                    }
                    break;
                case 2:
                    // A picked gallery image is cropped from the returned Uri, and the crop also
                    // ends in REQUEST_CODE.
                    dialog.startActionCrop(imageReturnIntent.getData());
                    break;
                case SELECT_ONE_PHOTO:
                    if (imageReturnIntent != null) {
                        Bundle bundle = imageReturnIntent.getExtras();
                        type = bundle.getString("type");
                        // The picker's result flag is read and cleared here, so the same selection
                        // is not added twice.
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            ifShow = 0;
                            //get selected images
                            List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                            for (int i = 0; i < files.size(); i++) {
                                files.get(i).getPath();
                                files.get(i).getThumbnailUri();
                                // Each checked file is added to both pictures and the grid
                                // adapter, keeping the two lists in the same order.
                                pictures.add(files.get(i));
                                adapter.addPhoto(files.get(i));
                                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            }
                            files.clear();
                            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            updatePhotoLayout();
                            // The shared selection is emptied so the next picker starts clean;
                            // pictures already holds the chosen files.
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 0 is the CALL_PHONE request made in callPhone. Once it is granted, the confirm
            // dialog opens again for the same number.
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(getIntent().getStringExtra("mobile"));
                }
                break;
            case NEED_CAMERA_TWO:
                // Both the CAMERA and the storage entries must be granted.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 6);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                break;
            case NEED_CAMERA:
                // Same two-permission rule as NEED_CAMERA_TWO, but it opens the logo dialog.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;

            default:
                break;
        }
    }

    private void callPhone(final String tel) {
        // A null or empty number shows nothing.
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(this).setMessage("拨打电话 " + tel)
                    .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

                        @Override
                        public void okClick(DialogCommon dialogCommen) {
                            if (null != tel) {
                                // ACTION_CALL dials at once, so CALL_PHONE must be granted before
                                // startActivity.
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + tel));
                                /** 权限管理运行时 */
                                if (ActivityCompat.checkSelfPermission(Enter.this,
                                        Manifest.permission.CALL_PHONE) != PackageManager
                                                .PERMISSION_GRANTED) {
                                    // In both branches the dialog is closed and the permission is
                                    // requested. Once it is granted, a new confirm dialog opens.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale
                                            (Enter.this,
                                                    Manifest.permission.CALL_PHONE)) {
                                        // 提示用户权限
                                        ActivityCompat.requestPermissions(Enter.this, new
                                                        String[]{Manifest.permission.CALL_PHONE},
                                                0);
                                        dialogCommen.dismiss();
                                        return;
                                    }
                                    // 申请权限
                                    ActivityCompat.requestPermissions(
                                            Enter.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            0);
                                    dialogCommen.dismiss();
                                    return;
                                }
                                startActivity(intent);
                            }
                            dialogCommen.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommen) {
                            dialogCommen.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Every failed request dismisses the loading dialog and turns the save button back on.
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        button_keep.setClickable(true);
        button_keep.setFocusable(true);
        switch (netNum) {
            case UPDATE:
                // Marks the uploads as done, so the next press of the save button calls updateShop
                // directly instead of uploading again, unless the logo or a picture changes first.
                ifShow = 2;
                break;
        }
    }

    /**
     * Server paths of uploaded pictures, cut to start at "resource". They are added in completion
     * order and sorted before sending.
     */
    List<String> upPic_list = new ArrayList<>();

    /**
     * It can be called from a WantuPic.SERVICE thread, so the UI work is posted to the main
     * handler.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(Enter.this);
                button_keep.setClickable(true);
                T.showLong(Enter.this, "图片上传失败");
            }
        });
    }

    UploadListener listenerTwo = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        // A failed picture upload ends the save; the other uploads may still finish but cannot
        // reach PUBLISH.
        @Override
        public void onUploadFailed(UploadTask task, FailReason error) {
            uploadFailed();
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            String getUrl = task.getResult().url;
            // Keeps the URL from "resource" onward; for a path ending in .../resource/abc.jpg the
            // stored value is resource/abc.jpg.
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            upPic_list.add(getUrl);
            // PUBLISH goes out once, when the completed count equals the number of pictures. A
            // failed or cancelled upload never adds to upPic_list, so the count stays short and
            // the shop update is not sent; a failed one ends the save.
            if (upPic_list.size() == pictures.size()) {
                handler.sendEmptyMessage(PUBLISH);
            }

        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };

    /**
     * Created while the activity is built, so its messages run on the main thread; upload
     * callbacks use it to get back to the UI.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH:
                    // Shared picker state is reset before publishing, since the chosen files are
                    // now uploaded.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    if (upPic_list.size() > 1) {
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // listToString leaves a trailing comma that substring removes, so
                    // ["resource/a.jpg", "resource/b.jpg"] is sent as
                    // "resource/a.jpg,resource/b.jpg". The result arrives as UPDATE.
                    SixModule.getInstance().updateShop(new ResultHandler(UPDATE),
                            et_nickname.getText().toString().trim(),
                            headPic,
                            et_custom_phone.getText().toString().trim(),
                            listToString(upPic_list, ',').substring(
                                    0, listToString(upPic_list, ',').length() - 1),
                            et_explain.getText().toString().trim(), "1",
                            et_code.getText().toString().trim(), et_get_code.getText().toString()
                                    .trim(), typeString);
                    break;
                case DELECT_PIC:// 删除图片
                    try {
                        // The viewer's current page is the index into both pictures and photoList,
                        // which line up because new files are appended to both together.
                        int index = viewpager.getCurrentItem();
                        pictures.remove(index);
                        ifShow = 0;
                        // Going from six pictures to five brings back the add slot that onResume
                        // removed. It is appended before the indexed entry is removed.
                        if (pictures.size() == 5) {
                            adapter.photoList.add(new LocalImageHelper.LocalFile());
                        }
                        adapter.photoList.remove(index);
                        updatePhotoLayout();
                        // With no pictures left the label reads 0/0; otherwise it shows the page
                        // number after deletion over the new total.
                        mCountView.setText((pictures.size() == 0 ? 0
                                : viewpager.getCurrentItem() + 1)
                                + "/"
                                + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        LocalImageHelper.getInstance().setCurrentSize(
                                pictures.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

    };

    /**
     * 数组转字符，每项后接分隔符
     */
    public String listToString(List<?> list, char split) {
        // Each item is followed by the separator, so ["a", "b"] with ',' gives "a,b,", and an
        // empty list gives "".
        String s = "";
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(split);
            }
            s = sb.toString();
        }
        return s;
    }

    private void updatePhotoLayout() {
        // Setting the adapter again after notifying forces the grid to rebind every entry.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
    }

    private void showViewPager(int position) {
        // The viewer covers the form; it gets a new adapter over pictures on each open, so
        // deletions and additions show up.
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);

        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        // The label counts from 1: position 0 of three pictures reads 1/3.
        mCountView.setText(position + 1 + "/" + pictures.size());

        // Zooms from 90% and fades from 10% opacity to full over 200 ms, centred on the viewer.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    private void hideViewPager() {
        // The reverse of showViewPager: the form comes back and the viewer shrinks to 90% and
        // fades out over 200 ms.
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The total comes from the viewer's adapter rather than pictures; with no adapter set
            // the label reads 0/0.
            if (viewpager.getAdapter() != null) {
                String count = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(count);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // At the six-picture limit, the grid entry at position 6, after the last picture, while
        // still there, is removed.
        if (pictures.size() == 6 && adapter.photoList.size() > 6) {
            adapter.removePhoto(6);
            updatePhotoLayout();
        }
    }


    /**
     * Each picture goes to the executor as its own task, so uploads run side by side and finish in
     * any order. Each completion is reported to listenerTwo.
     */
    private void upLoadPic(final String token) {
        // Every picture is uploaded again on each try, so paths from an earlier try are dropped.
        upPic_list.clear();
        if (pictures.size() == 0) {
            return;
        }
        for (int i = 0; i < pictures.size(); i++) {
            final String val = pictures.get(i).getPath();
            // The name holds the picture's index, e.g. index 2 gives android-<random
            // string>-2.jpg.
            final String picname = "android-" + WantuPic.getRandomString() + "-" + i + ".jpg";
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Gallery pictures are shrunk to 800x800 at quality 80 before upload. An
                        // exception or null data ends the save as failed.
                        byte[] data = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                        if (null != data) {
                            App.wantuService.upload(data, IMG_API,
                                    WantuPic.option(picname), listenerTwo, token);
                        } else {
                            uploadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadFailed();
                    }
                }
            });
        }
    }


    /**
     * Ticks once a second through delayed messages of type 0 and drives the label and enabled
     * state of tv_send_code. Tracing start(60): the label shows 60s, the first tick one second
     * later shows 59s, the sixtieth tick shows 0s, and the tick after that turns the button back
     * on.
     */
    public class TimeHandler extends Handler {

        /**
         * Seconds left. The tick that finds it at 0 ends the countdown instead of counting down.
         */
        public int al_time = 0;
        /**
         * Cleared by end(), which lets the current tick run but stops any further ones from being
         * scheduled.
         */
        private boolean timeFlag = true;

        @Override
        public void handleMessage(Message msg) {
            // Zero ends the countdown: timeEnd is cleared and the button can request a new code.
            if (al_time == 0) {
                timeEnd = false;
                tv_send_code.setText("重新获取");
                tv_send_code.setEnabled(true);
            } else {
                al_time--;
                tv_send_code.setText("重新获取" + "(" + al_time + "s)");

                // 延迟指定时间（1000毫秒），执行指定方法
                if (timeFlag) {
                    sleep(1000);
                }
            }

        }

        /**
         * The first tick is scheduled before the button is disabled. Calling it during a countdown
         * restarts from t, because sleep drops the pending tick.
         */
        public void start(int t) {
            timeFlag = true;
            al_time = t;
            sleep(1000);
            tv_send_code.setEnabled(false);
            tv_send_code.setText("重新获取" + "(" + al_time + "s)");

        }

        public void sleep(long delayMillis) {
            // Only one tick is ever pending, so repeated start or sleep calls cannot speed up the
            // countdown.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            timeFlag = false;
        }
    }


    /**
     * Request body for getCheckCode, turned into JSON by Gson using these field names. Only
     * mobile, codeSign, type and source are set here, and Gson leaves null fields out by default.
     */
    static class JsonRequestParams {
        String mobile;
        String pushToken;
        String password;
        String nonce;
        String source;
        String type;
        String codeSign;
    }

}
