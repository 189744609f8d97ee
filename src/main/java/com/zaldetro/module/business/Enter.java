/*
 * Runs the open-a-shop form, which collects a shop validation code, a head picture, a name, up to
 * six gallery pictures, an introduction, a contact phone and a map address. When the open button
 * is tapped, onClick checks the fields in order and fetches an upload token. The head picture is
 * then uploaded, after that every gallery picture not yet uploaded, and once all of them have
 * server paths the PUBLISH message sends updateShop. A successful update triggers ifShop, which
 * opens Business and finishes. The pictures, picturesLocal, upPic_list, headPic, token and ifFirst
 * fields carry this state across the threads and callbacks. Until the update succeeds, onPause
 * stores the introduction text as a draft, and initView restores it.
 */
package com.zaldetro.module.business;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumViewPager;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.common.widgets.view.AvatarView;
import com.zaldetro.module.business.common.bean.ShopIfShopBean;
import com.zaldetro.module.user.common.SelectPhoto;
import com.zaldetro.module.user.common.address.MapSelectAddress;
import com.zaldetro.module.user.common.address.bean.PassAddressBean;
import com.zaldetro.module.user.manage.adapter.PicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：开通商铺
 */
public class Enter extends BaseBusinessActivity implements View.OnClickListener {

    private RelativeLayout rl_back;

    /**
     * Passed as the second argument of every upload call here, for the head picture and the
     * gallery pictures alike.
     */
    public static final String IMG_API = "sdhimg";
    private LinearLayout ll_name_setting, ll_address_setting, ll_custom_phone;
    private EditText et_nickname, et_explain, et_custom_phone, et_get_code;
    private RelativeLayout avatarRoot;
    private AvatarView avatar;
    /**
     * Address returned by MapSelectAddress under SELECTCITY; it stays null until the first result.
     * The open button refuses to submit while it is null, and its title plus name, longitude and
     * latitude go into updateShop.
     */
    private PassAddressBean nation;
    private Button button_keep;
    private static final int SELECTCITY = 100;
    private TextView tv_address;
    /**
     * These tags go into ResultHandler and come back to successHandle as requestTag. DELECT_PIC
     * and PUBLISH are also the message codes that handler switches on.
     */
    public static final int UPDATE = 0;
    public static final int PUBLISH = 3;
    public static final int GETTOKEN = 1;
    public static final int DELECT_PIC = 2;
    public static final int IF_SHOP = 4;
    private static final int SHOP_CHECK_KEY = 5;
    /**
     * Cropped 200 by 200 bitmap shown in the avatar view. The upload itself reads the dialog's
     * photo path, not this bitmap.
     */
    private Bitmap protraitBitmap;
    private SelectPhotoDialog dialog;
    /**
     * Permission request codes: NEED_CAMERA leads to the head picture dialog and NEED_CAMERA_TWO
     * to the gallery picker, as dispatched in onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 101;
    private final int NEED_CAMERA_TWO = 102;

    //以下为选择图片
    private PicAdapter mAdapter;
    private ImageResizer mImageResizer;
    private ABaseGridLayoutManager mLayoutManager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private static final int SELECT_ONE_PHOTO = 103;
    /**
     * Every chosen gallery path in display order, at most six. Its indexes match the photo entries
     * of mAdapter.photoList and the pages of the viewer built on it.
     */
    public List<String> pictures = new ArrayList<>();
    /**
     * The entries of pictures that still have to be uploaded. listenerTwo clears it once a full
     * round has finished, and the delete handler drops matching paths from it.
     */
    public List<String> picturesLocal = new ArrayList<>();
    private RecyclerView recycler_view_grid;//图片墙-网格布局
    AlbumViewPager viewpager;
    View pagerContainer;
    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;
    View editContainer;
    ImageView delete;
    /**
     * Server paths of uploaded gallery pictures, each cut to start at "resource". They are joined
     * with commas for updateShop.
     */
    List<String> upPic_list = new ArrayList<>();
    /**
     * Sent to SelectPhoto with each pick and replaced by the "type" value that the picker returns.
     */
    private String type = "1";
    private UserPrivacyModule module;
    /**
     * Maximum length of the introduction; the counter and the TextWatcher both use it.
     */
    int num = 300;
    private TextView tv_count;
    private UserPrivacy userPrivacy;
    /**
     * ifFirst is set to 1 once all gallery pictures are uploaded, and back to 0 when a new head
     * picture is set. ifSuccess is set to 1 after updateShop succeeds.
     */
    private int ifFirst = 0;
    private int ifSuccess = 0;
    private List<String> stringList = new ArrayList<>();
    /**
     * URL of the uploaded head picture. It stays empty until the head upload completes and is
     * reused by the direct updateShop path in onClick.
     */
    private String headPic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is built. showSelectPhotoDialog calls it again on Android N and
        // later before reading FileUtils.getFileDir().
        FileUtils.init();
        setContentView(R.layout.six_enter);
        initView();
        initData();
    }

    /**
     * Head photo directory on external storage, used by the dialog only below Android N.
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Portrait/";

    /**
     * 初始化控件
     */
    private void initView() {
        // The module reads back the saved draft, and userPrivacy.getEnter() supplies the
        // introduction restored below.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        et_get_code = (EditText) findViewById(R.id.et_get_code);
        // successHandle has no branch for SHOP_CHECK_KEY, so only failedHandle reacts to this
        // check. The check is sent only when the field loses focus and is not blank.
        et_get_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //失去焦点时校验开店验证码
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(et_get_code.getText().toString().trim())) {
                        BusinessModule.getInstance().shopCheckKey(new ResultHandler(SHOP_CHECK_KEY), et_get_code.getText().toString().trim());
                    }
                }
            }
        });
        // A non-empty "checkCode" extra fills the field and locks it. A locked field cannot take
        // focus, so the focus check above never fires for it.
        if (getIntent().getStringExtra("checkCode") != null && getIntent().getStringExtra("checkCode").length() > 0) {
            et_get_code.setText(getIntent().getStringExtra("checkCode"));
            et_get_code.setFocusable(false);
            et_get_code.setClickable(false);
            et_get_code.setEnabled(false);
        } else {
            et_get_code.setFocusable(true);
            et_get_code.setClickable(true);
            et_get_code.setEnabled(true);
        }
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatarRoot = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatar = (AvatarView) findViewById(R.id.iv_avatar);
        // Drawn as a rounded rectangle with corner value 5 instead of a circle.
        avatar.setIsCircle(false);
        avatar.setRoundRect(5);
        avatarRoot.setOnClickListener(this);
        avatar.setOnClickListener(this);


        ll_name_setting = (LinearLayout) findViewById(R.id.ll_name_setting);
        ll_name_setting.setOnClickListener(this);

        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_explain = (EditText) findViewById(R.id.et_explain);
        et_explain.setText(userPrivacy.getEnter());//上一次输入的文字
        // Places the caret after the restored draft so typing continues at the end.
        et_explain.setSelection(et_explain.getText().toString().length());
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText("0/" + num);//默认0字
        et_explain.addTextChangedListener(new TextWatcher() {
            // Holds the text passed to onTextChanged, which afterTextChanged measures against num.
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = num - s.length();
                tv_count.setText(s.length() + "/" + num);
                selectionStart = et_explain.getSelectionStart();
                selectionEnd = et_explain.getSelectionEnd();
                // Past the limit, the character just before the caret is deleted. Example: 301
                // characters with the caret at 301 deletes the range 300 to 301, leaving 300.
                // setText then runs this watcher again with the shortened text.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_explain.setText(s);
                    et_explain.setSelection(tempSelection);
                }

            }
        });


        ll_custom_phone = (LinearLayout) findViewById(R.id.ll_custom_phone);
        ll_custom_phone.setOnClickListener(this);
        et_custom_phone = (EditText) findViewById(R.id.et_custom_phone);

        button_keep = (Button) findViewById(R.id.button_keep);
        button_keep.setOnClickListener(this);

        // Shared head picture dialog. It owns the camera, gallery and crop steps and keeps the
        // photo path that submitUpdate uploads; its results arrive in onActivityResult under codes
        // 0, 1 and 2.
        dialog = new SelectPhotoDialog(this);

        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerContainer = findViewById(R.id.pagerview);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer = findViewById(R.id.post_edit_container);
        // The delete icon in the picture viewer sends DELECT_PIC to handler.
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        //初始化recyclerview
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);//图片墙
        recycler_view_grid.setNestedScrollingEnabled(false);//禁用嵌套滑动
        recycler_view_grid.setHasFixedSize(true);//设置固定大小
        //设置布局管理器
        mLayoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(mLayoutManager);

        //设置配置器
        mAdapter = new PicAdapter(this);
        recycler_view_grid.setAdapter(mAdapter);

        mAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // The last entry is the add slot only when its string is empty. Example: with two
                // photos the list is p1, p2 and an empty string, so tapping position 2 opens the
                // picker with num 6 - 2 = 4. With six photos, onResume removes the slot, so the
                // last entry is a photo and opens the viewer.
                if (position == mAdapter.photoList.size() - 1) {//最后一项为添加项
                    if (mAdapter.photoList.size() < 7) {//满6张后删除了最后一项 不能再进入选择图片
                        if (TextUtils.isEmpty(mAdapter.photoList.get(position))) {
                            // The picker opens only when both the camera and the storage
                            // permission are granted; otherwise the request comes back under
                            // NEED_CAMERA_TWO.
                            if (ContextCompat.checkSelfPermission(Enter.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Enter.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Enter.this, SelectPhoto.class);
                                intent.putExtra("num", 6 - pictures.size());
                                intent.putExtra("type", type);
                                startActivityForResult(intent, SELECT_ONE_PHOTO);
                            } else {
                                requestPermissions(new String[]{
                                        Manifest.permission.CAMERA, Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE}, NEED_CAMERA_TWO);
                            }
                        } else {
                            showViewPager(position);
                        }
                    } else {
                        showViewPager(position);
                    }
                } else {
                    showViewPager(position);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });

        // The grid starts with a single entry, which onItemClick treats as the add slot because
        // its string is empty.
        mAdapter.addPhoto();
        updatePhotoLayout();

        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (viewpager.getAdapter() != null) {
                    String title = (position + 1) + "/" + viewpager.getAdapter().getCount();
                    mCountView.setText(title);
                } else {
                    mCountView.setText("0/0");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewpager.setOnPageChangeListener(pageChangeListener);
        ll_address_setting = (LinearLayout) findViewById(R.id.ll_address_setting);
        ll_address_setting.setOnClickListener(this);

        tv_address = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    protected void leftClick() {
        super.leftClick();

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_avatar:
            case R.id.iv_avatar:
                // The head picture dialog needs both the camera and the storage permission;
                // without them the request goes out and onRequestPermissionsResult reopens the
                // dialog under NEED_CAMERA.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    requestPermissions(new String[]{
                            Manifest.permission.CAMERA, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.ll_address_setting:
                // The picked address comes back in onActivityResult under SELECTCITY.
                startActivityForResult(new Intent(this, MapSelectAddress.class).putExtra("type", 3), SELECTCITY);

                break;

            case R.id.button_keep://点击开通
                // The button stays unclickable while a submit is in progress. Each failed check
                // below shows its message, makes the button clickable again and returns, so only
                // the first failing field is reported.
                button_keep.setClickable(false);
                button_keep.setClickable(false);
                if (TextUtils.isEmpty(et_get_code.getText().toString().trim())) {
                    T.showLong(this, "请输入开店验证码");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                    return;
                }
                if (TextUtils.isEmpty(dialog.getPhotoPath())) {
                    T.showLong(this, "请设置头像");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                    return;
                }
                if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
                    T.showLong(this, "请输入名称");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                    return;
                }
                if (pictures.size() <= 0) {
                    T.showLong(this, "请至少上传一张形象图片");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                    return;
                }
                if (TextUtils.isEmpty(et_explain.getText().toString().trim())) {
                    T.showLong(this, "请输入相关介绍");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                    return;
                }
                if (TextUtils.isEmpty(et_custom_phone.getText().toString().trim())) {
                    T.showLong(this, "请输入联系电话");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                    return;
                }
                // Any phone shorter than 11 characters is rejected; 11 or more pass. For example,
                // 10 digits fails and 12 digits is accepted.
                if (et_custom_phone.getText().toString().trim().length() > 0 && et_custom_phone.getText().toString().trim().length() < 11) {
                    T.showLong(this, "联系电话格式不正确");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                    return;
                }
                if (nation == null) {
                    T.showLong(this, "请选择店铺地址");
                    button_keep.setClickable(true);
                    button_keep.setClickable(true);
                    return;
                }
                // The loading dialog is dismissed by the IF_SHOP success, by failedHandle or by
                // uploadFailed.
                ProgressDialogUtil.showLoading(Enter.this);
                if (ifFirst == 1 && picturesLocal.size() == 0) {
                    // When ifFirst is 1 and no picture or head picture was added since, the head
                    // picture and gallery pictures are already uploaded. This call reuses headPic
                    // and upPic_list from that run and skips the token request.
                    BusinessModule.getInstance().updateShop(new ResultHandler(UPDATE), et_nickname.getText().toString().trim(), headPic, et_custom_phone.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), et_explain.getText().toString().trim(), "1", et_get_code.getText().toString().trim(), "1", nation.getTitile() + nation.getName(), String.valueOf(nation.getLng()), String.valueOf(nation.getLat()));
                } else {
                    // successHandle stores the token under GETTOKEN and passes it to submitUpdate,
                    // which starts the upload chain.
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }
                break;
            case R.id.header_bar_photo_delete:
                // Removal goes through handler, so DELECT_PIC is handled in handleMessage.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            default:
                break;
        }
    }

    /**
     * Appends the separator after every element, so a, b gives "a,b,". Callers remove the trailing
     * separator with substring(0, length - 1), giving "a,b".
     */
    public String listToString(List slist, char seperator) {
        if (slist.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < slist.size(); i++) {
                sb.append(slist.get(i));
                sb.append(seperator);
            }
            return sb.toString();
        }
        return "";
    }


    private void initData() {

    }

    /**
     * 显示裁剪后的图片
     */
    private void showNewPhoto() {
        // The dialog decodes the cropped photo at 200 by 200. A non-null result resets ifFirst, so
        // the next submit uploads the head picture and the gallery again.
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap != null) {
            ifFirst = 0;
            avatar.setImageBitmap(protraitBitmap);
        }
    }

    private void showNewPhotoTwo() {
        // Used for the camera result on API 24 and above, where onActivityResult shows the photo
        // without starting a crop.
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if (protraitBitmap != null) {
            ifFirst = 0;
            avatar.setImageBitmap(protraitBitmap);
        }
    }

    @Override
    protected void successHandle(Object data, int requestTag) {
        switch (requestTag) {
            case UPDATE:
                // ifSuccess = 1 stops onPause from saving the draft. The empty introduction passed
                // to saveEditInfo clears the stored one.
                ifSuccess = 1;
                module.saveEditInfo(null, null, null, null, "", null, null, null, null);
                BusinessModule.getInstance().ifShop(new ResultHandler(IF_SHOP));//发布成功以后会调去该接口
                break;
            case PUBLISH:
                break;
            case IF_SHOP:
                ProgressDialogUtil.dismiss(Enter.this);
                ShopIfShopBean ifShopBean = (ShopIfShopBean) data;
                // The ifShop value from the server is passed to Business under "ifShop", and this
                // screen closes.
                startActivity(new Intent(this, Business.class).putExtra("ifShop", ifShopBean.getIfShop()));
                finish();
                break;
            case GETTOKEN:
                // Kept in the field because the upload listeners read it again to upload the
                // gallery pictures.
                token = (String) data;
                submitUpdate(token);
                break;
            case DELECT_PIC:
                break;
        }
    }

    /**
     * 显示选择图片dialog
     */
    private void showSelectPhotoDialog() {
        // On Android N and later the photo directory sits under FileUtils.getFileDir(); below N
        // the external FILE_SAVEPATH is used.
        dialog.setActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir() + File.separator + "hongbao/Portrait/");
        } else {
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }

    /**
     * Upload token shared by submitUpdate, listener and upLoadPic. It is replaced on every submit
     * that goes through GETTOKEN.
     */
    private String token;

    /**
     * 提交更新方法
     *
     * @param token
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void submitUpdate(final String token) {
        final String val = dialog.getPhotoPath();
        if (!TextUtils.isEmpty(val)) {
            // Upload name is the file name after the last slash, for example head.jpg from
            // /a/b/head.jpg.
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            // Shrinking and uploading run on WantuPic.SERVICE, off the UI thread. If no bytes are
            // produced, the upload is skipped and the failure is shown.
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    // Head picture is shrunk to 200 by 200 at quality 80 before upload.
                    byte[] data = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);
                    if (data != null)
                        App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listener, token);
                    else
                        uploadFailed();
                }
            });
        } else {
            // With no head picture path, the dialog is opened again, or the permissions are
            // requested first.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showSelectPhotoDialog();
            } else {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any request are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Codes 0, 1 and 2 come from the head picture dialog. Code 0 is a finished crop, code
            // 1 a camera shot (cropped below API 24) and code 2 a gallery pick that is sent to
            // crop.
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
                Uri uri = data.getData();
                dialog.startActionCrop(uri);// 选图后裁剪
                break;
            case SELECTCITY:
                // A result without a "bean" extra keeps the previously chosen address.
                if (data.getSerializableExtra("bean") != null) {
                    nation = (PassAddressBean) data.getSerializableExtra("bean");
                }
                tv_address.setText(nation.getTitile() + nation.getName());
                break;
            case SELECT_ONE_PHOTO:
                if (data != null) {
                    // Each returned path is added to pictures for display, to picturesLocal for
                    // upload and to the adapter before its add slot.
                    type = data.getExtras().getString("type");
                    stringList = data.getStringArrayListExtra("list");
                    for (int i = 0; i < stringList.size(); i++) {
                        pictures.add(stringList.get(i));
                        picturesLocal.add(stringList.get(i));
                        mAdapter.addPhoto(stringList.get(i));
                    }
                    updatePhotoLayout();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both the camera and the storage results must be granted to open the photo dialog.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限，请到设置中心设置");

                }
                break;
            case NEED_CAMERA_TWO:
                // Both results, the camera and storage, are checked before opening the picker.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 6 - pictures.size());
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the head picture upload. On completion it records the URL and starts the gallery
     * uploads with the same token; on failure uploadFailed restores the button.
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            uploadFailed();
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            headPic = task.getResult().url;
            if (!TextUtils.isEmpty(headPic))
                upLoadPic(token);
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    /**
     * Called from worker threads and upload callbacks. Posting to handler moves the dialog, button
     * and message changes onto the thread that created handler.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(Enter.this);
                button_keep.setClickable(true);
                button_keep.setFocusable(true);
                T.showLong(Enter.this, "图片上传失败");
            }
        });
    }

    /**
     * After the base handling, the loading dialog is closed and the open button can be tapped
     * again.
     */
    @Override
    protected void failedHandle(Object data, int requestTag) {
        super.failedHandle(data, requestTag);
        ProgressDialogUtil.dismiss(this);
        button_keep.setClickable(true);
        button_keep.setFocusable(true);
    }

    /**
     * Created with the no-argument Handler constructor as an instance field, so it is bound to the
     * looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELECT_PIC:
                    try {
                        // The pager index matches pictures and photoList. Example: with six photos
                        // and no add slot, deleting index 2 first appends an empty slot (seven
                        // entries) and then removes index 2, leaving five photos and the slot.
                        int pos = viewpager.getCurrentItem();
                        // An uploaded path is removed only when the index lies within upPic_list.
                        if (pos < upPic_list.size()) {
                            upPic_list.remove(pos);
                        }
                        if (picturesLocal.size() > 0) {
                            for (int i = 0; i < picturesLocal.size(); i++) {
                                if (picturesLocal.get(i).equals(pictures.get(pos))) {
                                    picturesLocal.remove(i);
                                }
                            }
                        }
                        if (pictures.size() == 6) {
                            mAdapter.photoList.add(new String());
                        }
                        pictures.remove(pos);
                        mAdapter.photoList.remove(pos);
                        updatePhotoLayout();
                        // Shows the current page over the new count, or 0/N when no pictures
                        // remain.
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PUBLISH:
                    // Upload callbacks append paths in completion order, so with more than one
                    // path the list is reordered by the Utils.sort comparator before joining. A
                    // sort failure is printed and the unsorted order is sent.
                    if (upPic_list.size() > 1) {
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    BusinessModule.getInstance().updateShop(new ResultHandler(UPDATE), et_nickname.getText().toString().trim(), headPic, et_custom_phone.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), et_explain.getText().toString().trim(), "1", et_get_code.getText().toString().trim(), "1", nation.getTitile() + nation.getName(), String.valueOf(nation.getLng()), String.valueOf(nation.getLat()));
                    break;
                default:
                    break;
            }
        }
    };

    private void updatePhotoLayout() {
        // Setting the adapter again after the notify makes the grid rebuild all its items.
        mAdapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(mAdapter);
    }

    /**
     * 显示ViewPager
     *
     * @param position
     */
    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // A new adapter over pictures is built on every open, so the pages match the current list.
        // The title shows the tapped item as position + 1 over the count.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        String title = (position + 1) + "/" + pictures.size();
        mCountView.setText(title);

        AnimationSet animationSet = new AnimationSet(true);
        // Zooms from 0.9 to full size around the container centre while fading in from 0.1 alpha,
        // both over 200 ms.
        ScaleAnimation animation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        animation.setDuration(200);
        animationSet.addAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * 隐藏ViewPager
     */
    private void hideViewPager() {
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        // Reverse of showViewPager: shrinks to 0.9 and fades to zero over 200 ms.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        animation.setDuration(200);
        animationSet.addAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter holds up to 6 photos plus one trailing empty string as the add slot. Index 6
        // is that slot, so removing it, while still there, once 6 photos are chosen stops further
        // picking. This runs after onActivityResult when returning from the picker.
        if (pictures.size() == 6 && mAdapter.photoList.size() > 6) {
            // removePhoto(6) drops the trailing add slot by index.
            mAdapter.removePhoto(6);
            updatePhotoLayout();
        }
    }

    /**
     * Uploads every path in picturesLocal concurrently. listenerTwo counts the finished uploads,
     * so publishing waits for the last one.
     */
    private void upLoadPic(final String token) {
        // Paths from an earlier round that failed part-way are dropped, since all of picturesLocal
        // is uploaded again; the paths of a round that completed stay.
        while (upPic_list.size() > pictures.size() - picturesLocal.size()) {
            upPic_list.remove(upPic_list.size() - 1);
        }
        if (picturesLocal.size() != 0) {
            for (int i = 0; i < picturesLocal.size(); i++) {
                final String val = picturesLocal.get(i);
                // Each name carries a random part and the loop index, for example android-X-0.jpg,
                // so uploads in one round get distinct names.
                final String picname = "android-" + WantuPic.getRandomString() + "-" + i + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Gallery pictures are shrunk with 500, 500 while the head photo uses
                            // 200. No bytes or an exception show the failure, as the count at
                            // publish time can then not be reached.
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 80);
                            if (data != null)
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listenerTwo, token);
                            else
                                uploadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            }
        } else {
            // With nothing left to upload, the existing paths are published directly.
            handler.sendEmptyMessage(PUBLISH);
        }
    }

    /**
     * Handles each gallery picture upload. Every completion adds one path, and a failure restores
     * the button through uploadFailed.
     */
    UploadListener listenerTwo = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            String picUrl = task.getResult().url;
            // Keeps the URL from the first "resource" onward, so a URL ending in
            // .../resource/a.jpg stores resource/a.jpg.
            picUrl = picUrl.substring(picUrl.indexOf("resource"));
            upPic_list.add(picUrl);
            // Publishing starts only when every chosen gallery picture has an uploaded path, so
            // the upload callbacks can finish in any order. After that, picturesLocal is cleared
            // and ifFirst becomes 1, so a later tap on the open button sends updateShop again
            // without uploading anything, unless a new head picture is set first.
            if (upPic_list.size() == pictures.size()) {
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
                ifFirst = 1;
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };


    public Enter() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        //如果未成功上传则保存信息，下次进入获取
        if (ifSuccess == 0) {
            module.saveEditInfo(null, null, null, null, et_explain.getText().toString().trim(), null, null, null, null);
            module.Load();
        }

    }
}
