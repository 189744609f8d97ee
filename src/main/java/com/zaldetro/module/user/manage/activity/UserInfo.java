/*
 * Shows and edits the signed-in user's profile (avatar, nickname, sex, account, location) and
 * handles logout. initData fills the views once from UserPrivacyModule. A tap on the title's right
 * button asks for an upload token. Its GETTOKEN success calls submitUpdate, which either uploads
 * the chosen photo on a background executor, with listener then signalling handler, or signals
 * handler directly. handler sends nickname, headPic and a sex code to updateUserInformation, and
 * the UPDATE success closes the screen. Avatar choice runs through the permission check,
 * SelectPhotoDialog and onActivityResult.
 */
package com.zaldetro.module.user.manage.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.common.widgets.view.AvatarView;
import com.zaldetro.module.user.login.Login;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UserInfo extends BaseActivity implements View.OnClickListener {
    /**
     * UPDATE, LOGOUT and GETTOKEN are flags given to ResultHandler and matched in successHandle;
     * SEXCHECK is the request code for the SexCheck screen and is matched in onActivityResult.
     */
    public static final int UPDATE = 1;
    /**
     * Folder passed to the photo dialog on devices below API 24; newer devices get a folder under
     * FileUtils.getFileDir() instead.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Portrait/";
    private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir() + File.separator + "hongbao" + "/Portrait/";//7.0以上
    public static final int LOGOUT = 0;
    public static final int SEXCHECK = 4;
    public static final int GETTOKEN = 5;
    /**
     * Request code for the joint camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    private AvatarView avatar;
    private View avatarRoot;
    private EditText nickName;
    private TextView account, place, userSex;
    /**
     * nickNameText is set by submitUpdate and read later by handler, so it always holds the
     * trimmed nickname of the latest submit; sexTo holds the stored sex code and is handed to
     * SexCheck.
     */
    private String nickNameText, imgPic, sexTo;
    private RelativeLayout sexRoot;
    private Button logout;
    private UserPrivacyModule module;
    private Bitmap protraitBitmap;
    /**
     * Becomes true only when a new cropped bitmap has been put on the avatar.
     */
    private boolean isUpdateAvatar = false;
    /**
     * Stays empty until an upload completes, so an update without a new photo sends an empty
     * picture value.
     */
    private String headPic = "";
    /**
     * Upload callbacks: a completed upload stores the result URL and triggers the profile update
     * only when that URL is non-empty. A failure posts its toast through handler so it runs on the
     * handler's thread.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            headPic = uploadTask.getResult().url;
            if (!TextUtils.isEmpty(headPic)) {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    T.showLong(UserInfo.this, "图片上传失败");
                }
            });
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages run there;
     * every message, whatever its what value, sends the update. Displayed "男" becomes "1" and "女"
     * becomes "0"; any other text is sent unchanged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String sex = userSex.getText().toString();
            if ("男".equals(sex)) sex = "1";
            if ("女".equals(sex)) sex = "0";
            UserModule.getInstance().updateUserInformation(new ResultHandler(UPDATE), nickNameText, headPic, sex);
        }
    };

    private UserPrivacy userPrivacy;
    private SelectPhotoDialog dialog;

    /**
     * Binds the views and makes this activity their click listener. The photo dialog is created
     * here because showSelectPhotoDialog, submitUpdate and onActivityResult all share this one
     * instance.
     */
    private void initView() {
        avatarRoot = findViewById(R.id.rl_avatar);
        avatar = (AvatarView) findViewById(R.id.iv_avatar);
        avatar.setIsCircle(false);
        avatar.setRoundRect(5.0f);
        nickName = (EditText) findViewById(R.id.et_nickname);
        account = (TextView) findViewById(R.id.tv_account);
        sexRoot = (RelativeLayout) findViewById(R.id.iv_check_sex);
        userSex = (TextView) findViewById(R.id.iv_user_sex);

        logout = (Button) findViewById(R.id.btn_logout);
        place = (TextView) findViewById(R.id.tv_place);
        sexRoot.setOnClickListener(this);
        logout.setOnClickListener(this);
        avatarRoot.setOnClickListener(this);
        avatar.setOnClickListener(this);
        dialog = new SelectPhotoDialog(this);
    }

    /**
     * A stored portrait starting with "http" is loaded as is, any other non-empty value gets
     * NetworkConstants.IMG_SERVE in front, and null or empty shows the default image.
     */
    private void initData() {
        place.setText(App.getInstance().getLocationCity() + App.getInstance().getLocationCounty());
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        imgPic = userPrivacy.getPortrait();
        if (imgPic != null && imgPic.length() > 0) {
            if (imgPic.startsWith("http")) {
                ImageLoader.getInstance().displayImage(imgPic, avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
            } else {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + imgPic, avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
            }
        } else {
            avatar.setImageResource(R.drawable.default_img);
        }

        nickName.setText(userPrivacy.getNickName());
        // Puts the cursor after the last character of the loaded nickname.
        nickName.setSelection(nickName.getText().length());
        account.setText(userPrivacy.getAccountId());
        logout.setOnClickListener(this);
        // A stored "1" shows "男" and every other value shows "女", while sexTo keeps the raw stored
        // value.
        if (userPrivacy.getIsBroadcast().equals("1")) {
            userSex.setText("男");
        } else {
            userSex.setText("女");
        }
        sexTo = userPrivacy.getIsBroadcast();
    }

    @Override
    protected void rightClick() {
        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
    }

    @Override
    protected void leftClick() {
        super.leftClick();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        setContentView(R.layout.five_user_info_setting);
        setTitleNames("", "设置", "完成");
        setTitleImg(0, "信息设置", 0);
        initView();
        initData();
    }

    /**
     * requestPermissions on Activity needs API 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M) @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                UserModule.getInstance().logout(new ResultHandler(LOGOUT));
                break;
            case R.id.iv_check_sex:
                Intent checkSexintent = new Intent(this, SexCheck.class);
                startActivityForResult(checkSexintent.putExtra("sex", sexTo), SEXCHECK);
                break;
            case R.id.rl_avatar:
            case R.id.iv_avatar:
                // Both camera and storage must already be granted to open the dialog; otherwise
                // both are requested and onRequestPermissionsResult decides.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            default:
                break;
        }
    }

    /**
     * API 24 and above gets a folder under the app's file directory (FileUtils is initialised
     * first), older versions the external storage path.
     */
    private void showSelectPhotoDialog() {
        dialog.setActivity(this);
        if (Build.VERSION.SDK_INT >= 24) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir() + File.separator + "hongbao" + "/Portrait/");
        } else {
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }

    private void showNewPhoto() {
        // Reads the cropped photo at 200x200; a null result leaves the current avatar and flag
        // untouched.
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            avatar.setImageBitmap(protraitBitmap);
        }
    }


    private void showNewPhotoTwo() {//7.0以上获取文件的方法
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            avatar.setImageBitmap(protraitBitmap);
        }
    }

    private void submitUpdate(final String token) {
        // A blank trimmed nickname stops the submit with a toast before any upload.
        nickNameText = nickName.getText().toString().trim();
        if (StringUtils.isEmpty(nickNameText)) {
            T.showLong(UserInfo.this, "昵称不能为空");
            return;
        }
        // With a photo path, the part after the last "/" becomes the upload name, for example
        // ".../Portrait/a.jpg" gives "a.jpg". The file is shrunk to 200x200 at quality 80 on
        // WantuPic.SERVICE, and when that yields null, neither upload nor update starts.
        final String val = dialog.getPhotoPath();
        if (!TextUtils.isEmpty(val)) {
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    byte[] data = BitmapUtils.getSmallBitmapBytes(
                            val, 200, 200, 80);
                    if (data != null) {
                        App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener, token);
                    }
                }
            });
        } else {
            // No photo was picked, so the update is sent at once with the current headPic.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void successHandle(Object result, final int flag) {
        switch (flag) {
            case LOGOUT:
                // Local sign-out runs only in onSuccess of the messaging logout; onError and
                // onProgress do nothing, so the screen stays open on failure.
                IWxCallback mWxCallback = new IWxCallback() {

                    @Override
                    public void onSuccess(Object... objects) { //退出成功,并更新缓存
                        // Overwrites all thirteen stored login fields with empty strings, reloads
                        // them, clears the app token, then opens Login and closes this screen.
                        module.saveLoginInformation("", "", "", "", "", "", "", "", "", "", "", "", "");
                        module.Load();
                        App.getInstance().setToken("");
                        module.execute(258);
                        startActivity(new Intent(UserInfo.this, Login.class));
                        finish();
                    }

                    @Override
                    public void onProgress(int i) {
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                };
                App.getInstance().mIMKit.getLoginService().logout(mWxCallback);
                break;
            case UPDATE:
                finish();
                break;
            case GETTOKEN:
                // The token request's result is the token string passed to submitUpdate.
                final String token = (String) result;
                submitUpdate(token);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int requestFlag) {
        // The base class handles the failure first, then any progress dialog is closed.
        super.failedHandle(result, requestFlag);
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so data is non-null in the branches below only
        // when the started activity supplied it.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SEXCHECK:
                // SexCheck returns the sex as display text; it is stored as code "1" or "0" and
                // shown as text.
                if ("男".equals(data.getStringExtra("sex"))) sexTo = "1";
                if ("女".equals(data.getStringExtra("sex"))) sexTo = "0";
                userSex.setText(data.getStringExtra("sex"));
                break;
            // Code 0 shows the cropped photo; code 1 reads the photo directly on API 24 and above,
            // otherwise crops the original URI; code 2 crops the URI returned in data.
            case 0:
                showNewPhoto();
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= 24) {
                    showNewPhotoTwo();
                } else {
                    dialog.startActionCrop(dialog.getOrigUri());
                }
                break;
            case 2:
                dialog.startActionCrop(data.getData());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // grantResults follows the request order: index 0 is CAMERA, index 1 is storage.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    T.showLong(UserInfo.this, "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
        }
    }


}
