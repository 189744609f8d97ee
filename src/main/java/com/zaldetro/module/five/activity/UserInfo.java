/*
 * Lets the signed-in user edit their nickname, sex and portrait, and log out. Tapping the title's
 * right button fetches an upload token; if a new photo was picked it is shrunk and uploaded on a
 * background thread, and the upload listener then triggers handler, which sends nickname, portrait
 * URL and sex code to the server and closes the screen on success. submitUpdate stores
 * nickNameText and the upload listener stores headPic, and handler reads both, so they must be set
 * before its message arrives. Logout signs out of the server first, then the IM service, then
 * clears local login data.
 */
package com.zaldetro.module.five.activity;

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

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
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
import com.zaldetro.module.login.Login;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 用户信息设置
 */
public class UserInfo extends BaseActivity implements View.OnClickListener {
	/** 退出登录 */
	public static final int LOGOUT = 1;
	/** 修改用户信息 */
	public static final int UPDATE = 2;
	/** 选择性别 */
	public static final int SEXCHECK = 3;
	/** 获取上传token */
	public static final int GETTOKEN = 7;

	/**
	 * Loads the stored profile in initData and clears it on logout.
	 */
	private UserPrivacyModule module;
	private UserPrivacy userPrivacy;
	private AvatarView avatar;
	private View avatarRoot;
	private EditText nickName;
	private TextView account;
	private TextView place;
	private TextView userSex;
	private Button logout;
	private Bitmap protraitBitmap;
	private SelectPhotoDialog dialog;
	private RelativeLayout sexRoot;

	/**
	 * Request code that links requestPermissions in onClick to the matching case in
	 * onRequestPermissionsResult.
	 */
	private final int NEED_CAMERA = 200;
	/**
	 * Set to true whenever a new picked photo is shown in the avatar view.
	 */
	private boolean isUpdateAvatar = false;
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Portrait/";
	private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir() + File.separator + "hongbao/Portrait/";

	/**
	 * Stays empty when no new photo was chosen, so the update then sends an empty portrait.
	 */
	private String headPic = ""; //上传后返回的图片地址
	private String imgPic;
	private String sexTo;
	/**
	 * Raw sex code from the profile, passed to SexCheck as the current choice.
	 */
	private String uid;
	private String nickNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileUtils.init();
		setContentView(R.layout.user_info_setting);
		setTitleNames("", "设置", "完成");
		setTitleImg(0, "信息设置", 0);
		initView();
		initData();
	}

	@Override
	protected void rightClick() {
		// First step of saving: the GETTOKEN result arrives in successHandle, which calls
		// submitUpdate with the token.
		UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
	}

	private void initView() {
		avatarRoot = findViewById(R.id.rl_avatar);
		avatar = (AvatarView) findViewById(R.id.iv_avatar);
		avatar.setIsCircle(false);
		avatar.setRoundRect(5);
		avatarRoot.setOnClickListener(this);
		avatar.setOnClickListener(this);
		nickName = (EditText) findViewById(R.id.et_nickname);
		account = (TextView) findViewById(R.id.tv_account);
		sexRoot = (RelativeLayout) findViewById(R.id.iv_check_sex);
		sexRoot.setOnClickListener(this);
		userSex = (TextView) findViewById(R.id.iv_user_sex);
		logout = (Button) findViewById(R.id.btn_logout);
		logout.setOnClickListener(this);
		place = (TextView) findViewById(R.id.tv_place);
		dialog = new SelectPhotoDialog(this);
	}

	private void initData() {
		place.setText(Constants.CITY + Constants.COUNTY);
		module = new UserPrivacyModule(new Handler());
		userPrivacy = module.Load();
		imgPic = userPrivacy.getPortrait();
		// A full http address is shown as is; a relative path is prefixed with IMG_SERVE before
		// loading.
		if (imgPic.startsWith("http")) {
			ImageLoader.getInstance().displayImage(imgPic, avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
		} else {
			ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + imgPic, avatar,
					ImageLoaderUtils.createOptions(R.drawable.default_img));
		}
		nickName.setText(userPrivacy.getNickName());
		nickName.setSelection(nickName.getText().length());
		account.setText(userPrivacy.getAccountId());
		logout.setOnClickListener(this);
		// "1" shows the male label; any other value, including "0", shows the female label.
		if(userPrivacy.getIsBroadcast().equals("1")) {
			userSex.setText("男");
		}else {
			userSex.setText("女");
		}
		sexTo = userPrivacy.getIsBroadcast();
		uid = userPrivacy.getId();
	}

	@Override
	protected void leftClick() {
		super.leftClick();
	}

	/**
	 * requestPermissions on Activity needs API 23, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_avatar:
		case R.id.iv_avatar:
			// Both camera and storage must already be granted to open the picker at once;
			// otherwise both are requested together.
			if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
					&& (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
				showSelectPhotoDialog();
			} else {
				requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, NEED_CAMERA);
			}
			break;
		case R.id.iv_check_sex:
			// The chosen label comes back in onActivityResult under SEXCHECK.
			startActivityForResult(new Intent(this, SexCheck.class).putExtra("sex", sexTo), SEXCHECK);
			break;
		case R.id.btn_logout:
			UserModule.getInstance().logout(new ResultHandler(LOGOUT));
			break;
		}
	}

	private void showSelectPhotoDialog() {
		dialog.setActivity(this);
		// From API 24 the picker saves into the app file directory from FileUtils, which init
		// prepares; older versions use the external storage path.
		if (Build.VERSION.SDK_INT >= 24) {
			FileUtils.init();
			dialog.setFile_savepath(FileUtils.getFileDir() + File.separator + "hongbao/Portrait/");
		} else {
			dialog.setFile_savepath(FILE_SAVEPATH);
		}
		dialog.show();
	}

	private void showNewPhoto() {
		// Scales the picked photo to 200 by 200; null means nothing was picked, so the avatar and
		// isUpdateAvatar stay unchanged.
		protraitBitmap = dialog.getPhotoBitmap(200, 200);
		if (protraitBitmap != null) {
			isUpdateAvatar = true;
			avatar.setImageBitmap(protraitBitmap);
		}
	}
	
	private void showNewPhotoTwo() {
		protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
		if (protraitBitmap != null) {
			isUpdateAvatar = true;
			avatar.setImageBitmap(protraitBitmap);
		}
	}

	private void submitUpdate(final String token) {
		// Stored in a field because handler reads it later, after any upload finishes.
		nickNameText = nickName.getText().toString().trim();
		if (StringUtils.isEmpty(nickNameText)) {
			T.showLong(this, "昵称不能为空");
			return;
		}else {


			// An empty path means no new photo was chosen, so the upload is skipped and the update
			// is sent at once.
			final String val = dialog.getPhotoPath();
			if (!TextUtils.isEmpty(val)) {
				// Keeps the text after the last slash, e.g. ".../Portrait/a.jpg" gives "a.jpg",
				// used as the upload name.
				final String picname = val.substring(val.lastIndexOf("/") + 1);

				WantuPic.SERVICE.submit(new Runnable() {
					
					@Override
					public void run() {
						// Decoding and compressing to 200 by 200 at quality 80 runs on the
						// WantuPic executor, off the UI thread.
						final byte[] data = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);
						// When compression returns null nothing is uploaded and no update message
						// is sent.
						if(data!=null){
							App.wantuService.upload(data,  "sdhimg", WantuPic.option(picname),
								listener, token);
						}
					}
				});
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 头像上传完成后提交用户信息
	 */
	UploadListener listener = new UploadListener() {

		@Override
		public void onUploading(UploadTask uploadTask) {

		}

		@Override
		public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
			// The toast is posted through handler so it runs on that handler's looper thread
			// rather than the upload callback's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					T.showLong(UserInfo.this, "图片上传失败");
				}
			});
		}

		@Override
		public void onUploadComplete(UploadTask uploadTask) {
			headPic = uploadTask.getResult().url;
			// The update is sent only when the upload returned a non-empty URL.
			if (!TextUtils.isEmpty(headPic)) {
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onUploadCancelled(UploadTask uploadTask) {

		}
	};

	/**
	 * 提交用户信息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The label shown on screen is converted back to "1" for male or "0" for female; any
			// other text is sent unchanged.
			String sex = userSex.getText().toString();
			if("男".equals(sex)){
				sex = "1";
			}else if("女".equals(sex)){
				sex = "0";
			}
			System.out.println("0321-------->>>sexsexsex>>>>"+sex);
			UserModule.getInstance().updateUserInformation(new ResultHandler(UPDATE), nickNameText, headPic, sex);
		};
	};

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
		case LOGOUT:
			IYWLoginService mLoginService = App.getInstance().mIMKit.getLoginService();
			mLoginService.logout(new IWxCallback() {
				@Override
				public void onSuccess(Object... arg0) {
					// Blanks all eight saved login fields, reloads them and clears the app token
					// before opening Login.
					module.saveLoginInformation("", "", "", "", "", "", "", "");
					module.Load();
					App.getInstance().setToken("");
					module.execute(258);
					UserInfo.this.startActivity(new Intent(UserInfo.this, Login.class));
					finish();
				}

				@Override
				public void onProgress(int arg0) {
				}

				@Override
				public void onError(int errCode, String desc) {

				}
			});
			break;
		case UPDATE:
			// A successful profile update closes the screen.
			finish();
			break;
		case GETTOKEN:
			String token = (String) obj;
			submitUpdate(token);
			break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		super.failedHandle(obj, netNum);
		// The progress dialog is dismissed for every failed request.
		ProgressDialogUtil.dismiss(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request codes 0, 1 and 2 are photo results; 1 reads the photo directly from API 24,
			// otherwise it crops the original URI first, and 2 crops the URI returned in the
			// intent.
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
				dialog.startActionCrop(imageReturnIntent.getData());
				break;
			case SEXCHECK:
				// sexTo is remapped only for the two known labels; the label text is shown in
				// every case.
				if("男".equals(imageReturnIntent.getStringExtra("sex"))) {
					sexTo = "1";
				}else if("女".equals(imageReturnIntent.getStringExtra("sex"))){
					sexTo = "0";
				}
				userSex.setText(imageReturnIntent.getStringExtra("sex"));
				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case NEED_CAMERA:
			// Both grant results, CAMERA and storage, are checked before opening the dialog.
			if ((grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				showSelectPhotoDialog();
			} else {
				T.showLong(this, "该功能需要相机和读写文件权限，请到设置中心设置");
			}
			break;
		}
	};
}
