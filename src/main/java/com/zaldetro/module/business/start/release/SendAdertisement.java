/*
 * Publishes a flyer: the user picks a poster image, enters a positive price of up to two decimals,
 * chooses a delivery region, and then sends. Sending first asks for an upload token. The token
 * reaches successHandle, which calls submitUpdate. That method compresses and uploads the poster;
 * on completion the upload listener stores the image URL and posts to the handler, which submits
 * the flyer with the URL, region code and price. Success closes the screen and reloads the startup
 * home page list; failures dismiss the progress dialog, and a low-balance error offers recharging.
 */
package com.zaldetro.module.business.start.release;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.dialog.SelectPhotoTwoDialog;
import com.zaldetro.module.business.common.activity.SelectRegionalTwo;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.start.list.FragmentStartupHomePage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发传单
 */
public class SendAdertisement extends BaseActivity  implements View.OnClickListener{
	private ImageView iv_photo;// 海报
	private LinearLayout root_layout;// 非输入区域
	private EditText  et_price;//价格
	private TextView tv_send;//发送
	/**
	 * Used as the intent extra key when onCreate reads extraType.
	 */
	private String type = "1";

	public static final int REPORTATTENTION = 0;//发送传单
	private static final int GETTOKEN = 1;//获取上传token
	private static final int SELECT_ONE_PHOTO = 4;
	/**
	 * Request code for the camera plus storage permission request, matched in
	 * onRequestPermissionsResult.
	 */
	private final int NEED_CAMERA = 500;
	private Bitmap protraitBitmap;// 海报
	private int extraType;//传单类型
	private RelativeLayout rl_title;//标题栏
	private TextView tv_title;//标题
	private LinearLayout ll_select_area;//选择投放范围
	private TextView tv_area;
	private String area;//地区
	private String adCode;//地区adCode
	String[] aArray;
	private int arrayNum;



	// 上传图片
	public List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
	public List<LocalImageHelper.LocalFile> picturesLocal = new ArrayList<>();
	/**
	 * Save path for captured photos below Android 7.0; showSelectPhotoDialog builds an
	 * app-directory path for newer versions instead.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/hongbao/window/";
	private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir() +
            File.separator + "hongbao/window/";

	/**
	 * Created on each poster tap; tv_send and submitUpdate read the chosen photo path from it, so
	 * a null dialog means no poster has been added.
	 */
	private SelectPhotoTwoDialog dialog;
    List<String> upPic_list = new ArrayList<>();
	private static final int SELECTCITY = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_adertisement);
		// The key is the string held in type, not a constant name.
		extraType = getIntent().getIntExtra(type, -1);
		initview();
	}

	private void initview() {
		tv_send=(TextView)findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);

		// Makes the poster view a square whose side is the display width.
		ViewGroup.LayoutParams para = iv_photo.getLayoutParams();
		para.width = App.getInstance().getDisplayWidth();
		para.height = para.width;
		iv_photo.setLayoutParams(para);

		root_layout = (LinearLayout) findViewById(R.id.root_layout);
		try{
			// Touching the non-input area hides the soft keyboard; the touch is consumed only when
			// the keyboard was actually hidden.
			root_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {
						return imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), 0);
					}
					return false;
				}
			});
		}catch (Exception e){

		}
		et_price=(EditText)findViewById(R.id.et_price);
		et_price.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);//仅数字
		et_price.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String returnString=null;
				// A lone dot typed into an empty field is replaced by "0.", so the value starts
				// with a digit.
				if(source.equals(".")&& dest.toString().length()==0){
					returnString="0.";
					return returnString;
				}
				// The substring starts at the dot and includes it. For "12.34" it is ".34", length
				// 3, meaning two decimals are already present. Returning "" then rejects text
				// inserted after the dot, and returning null keeps it.
				if (dest.toString().contains(".")) {
					int index = dest.toString().indexOf(".");
					String mlength = dest.toString().substring(index);
					if (mlength.length() == 3 && dstart > index) {
						return "";
					}
				}
				return null;
			}
		}
		});

		setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发传单", 0);
		rl_title=(RelativeLayout)findViewById(R.id.rl_title);
		rl_title.setBackgroundResource(R.color.project_title_vice_bg);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setTextColor(getResources().getColor(R.color.project_title_vice_bg));

		ll_select_area=(LinearLayout)findViewById(R.id.ll_select_area);
		ll_select_area.setOnClickListener(this);
		tv_area=(TextView)findViewById(R.id.tv_area);


	}
	
	/**
	 * Appends the separator after every element, including the last: [1,2,3] with ',' gives
	 * "1,2,3,". An empty list gives "".
	 */
	public String listToString(List list, char separator) {  
        String s="";
		if(list.size()>0){
			StringBuilder sb = new StringBuilder();//1,2,3,4,5,   
	        for (int i = 0; i < list.size(); i++) {  
	            sb.append(list.get(i)).append(separator);
	        }  
	        return  s=sb.toString();  
		}
		 return  s;  
    } 

	/**************** 动态加载权限 *************************/
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case NEED_CAMERA:
				// Both camera and storage must be granted before the photo dialog opens; any
				// denial only shows the settings hint.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					showSelectPhotoDialog();
				} else {
					T.showLong(SendAdertisement.this,"该功能需要相机和读写文件权限，请到设置中心设置");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		switch (netNum) {
			// Reached after addStartOrWindow succeeds: the screen closes and the shared home page
			// instance reloads its data.
			case REPORTATTENTION:
				ProgressDialogUtil.dismiss(SendAdertisement.this);
				T.showLong(SendAdertisement.this, "发送成功");
				finish();
				FragmentStartupHomePage.instanse.initData();
				break;
			case GETTOKEN:
				// The token request was made with GETTOKEN, so obj is the upload token string.
				String token=(String) obj;
				submitUpdate(token);
				break;
			default:
				break;
		}
	}


	@Override
	protected void failedHandle(Object obj, int netNum) {
		super.failedHandle(obj, netNum);
		ProgressDialogUtil.dismiss(SendAdertisement.this);

		switch (netNum) {
			case REPORTATTENTION:
				VolleyError volleyError = (VolleyError) obj;
				// Code 90000 means the balance is too low; the error message carries the required
				// amount, shown as "balance below X yuan" with a shortcut to Recharge.
				if (volleyError.getCode() == 90000) {   //余额不足
					new DialogCommon(this).setMessage("账户余额低于" + volleyError.getMessage()  + "元").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
						@Override
						public void okClick(DialogCommon dialog) {
							startActivity(new Intent(SendAdertisement.this, Recharge.class));
							dialog.dismiss();
						}

						@Override
						public void cancelClick(DialogCommon dialog) {
							dialog.dismiss();
						}
					}).show();
				}
				break;
				default:
					break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo:
			// Either permission missing triggers a request, which is only issued on API 23 and up,
			// where runtime permissions exist.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED ) {//判断动态权限
				if(Build.VERSION.SDK_INT>=23) {
					requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
				}
			}else{
				showSelectPhotoDialog();
			}
			break;
		case R.id.tv_title_left:
			// Clears the shared image-picker selection so later screens start empty.
			LocalImageHelper.getInstance().getCheckedItems().clear();
			LocalImageHelper.getInstance().setCurrentSize(0);
			finish();
			break;
			case R.id.ll_select_area://选择投放区域
				startActivityForResult(new Intent(this, SelectRegionalTwo.class),SELECTCITY);
				break;
			case R.id.tv_send://发送
				// Checks run in order: poster path, price present, price above zero, region text.
				// Only when all pass does the loading dialog show and the token request start.
				if(dialog==null||dialog.getPhotoPath()==null|| dialog.getPhotoPath().length() == 0 ){//未添加海报
					T.showLong(SendAdertisement.this, "请添加海报");
				}else{//允许发传单
					if(et_price.getText().toString().trim().length()>0){

						// A price of 0 or 0.00 is rejected here with the "cannot be below 0"
						// message.
						if(Double.parseDouble(et_price.getText().toString().trim())>0){
							if(!StringUtils.isEmpty(tv_area.getText().toString().trim())){
								ProgressDialogUtil.showLoading(SendAdertisement.this);
								UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));

							}else{
								T.showLong(SendAdertisement.this, "投放区域不能为空");
							}
						}else{
							T.showLong(SendAdertisement.this, "价格不能小于0");
						}

					}else{
						T.showLong(SendAdertisement.this, "请输入价格");
					}

				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void leftClick() {
		super.leftClick();
		LocalImageHelper.getInstance().getCheckedItems().clear();
		LocalImageHelper.getInstance().setCurrentSize(0);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		if (resultCode == Activity.RESULT_OK) { // 判断请求成功
			// Codes 0, 1 and 2 come from activities the photo dialog starts for this activity: 0
			// is the crop result, 1 the camera, 2 the gallery.
			switch (requestCode) {
				case 0:
					showNewPhoto();
					break;
				case 1://拍照
					// On Android 7.0 and up the camera photo is shown directly; older versions
					// send it through cropping first and arrive back under code 0.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//系统版本号7.0及以上
						showNewPhotoTwo();
					}else{
						dialog.startActionCrop(dialog.getOrigUri());// 拍照后裁剪
					}
					break;
				case 2://从图库选照片
					Uri uri = imageReturnIntent.getData();
					//开始裁剪
					dialog.startActionCrop(uri);
					break;
				case SELECTCITY:
					// A missing extra keeps the previous value, so an earlier region survives a
					// partial result.
					if (imageReturnIntent.getStringExtra("address") !=null){
						area=imageReturnIntent.getStringExtra("address");
					}
					if (imageReturnIntent.getStringExtra("adCode") !=null){
						adCode=imageReturnIntent.getStringExtra("adCode");
					}
					tv_area.setVisibility(View.VISIBLE);
					tv_area.setText(area);
					break;
				default:
					break;
			}
		}


	}

	/**
	 * A new dialog replaces any earlier one, so the poster path always refers to the latest
	 * choice.
	 */
	private void showSelectPhotoDialog() {
		// 处理拍照
		dialog = new SelectPhotoTwoDialog(SendAdertisement.this);
		dialog.setActivity(SendAdertisement.this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//系统版本号7.0及以上
			// FileUtils is initialised before its directory is read for the save path.
			FileUtils.init();
			dialog.setFile_savepath(FileUtils.getFileDir()+ File.separator + "hongbao/window/");
		}else {
			dialog.setFile_savepath(FILE_SAVEPATH);
		}

		dialog.show();
	}

	private void showNewPhoto() {
		// Both bounds are the display width, matching the square poster view.
		protraitBitmap = dialog.getPhotoBitmap(
                App.getInstance().getDisplayWidth(),
                App.getInstance().getDisplayWidth());

		if (protraitBitmap != null) {
			isUpdateAvatar = true;
			iv_photo.setImageBitmap(protraitBitmap);
		}
	}
	private void showNewPhotoTwo() {
		protraitBitmap = dialog.getPhotoBitmapTwo(
				App.getInstance().getDisplayWidth(),
				App.getInstance().getDisplayWidth());
		if (protraitBitmap != null) {
			isUpdateAvatar = true;
			iv_photo.setImageBitmap(protraitBitmap);
		}
	}

	private int ifShow=0;
	private String headPic = "";
	private boolean isUpdateAvatar = false;


	private void submitUpdate(String token){
		// The photo path selected through the dialog; an empty path skips the upload entirely.
		String val = dialog.getPhotoPath();
		if (!TextUtils.isEmpty(val)) {
			// The upload name is the text after the last slash: "/a/b/p.jpg" gives "p.jpg".
			final String picname = val.substring(val.lastIndexOf("/") + 1);
			final String finalVal = val;
			final String finalToken = token;
			// Compression and the upload call run in work handed to WantuPic.SERVICE, not on the
			// calling thread.
			WantuPic.SERVICE.submit(new Runnable() {
				@Override
				public void run() {
					// The image is shrunk to at most 800x800 at quality 80 before upload. When no
					// bytes come back, nothing is uploaded and the failure is shown.
					byte[] data = BitmapUtils.getSmallBitmapBytes(finalVal, 800, 800, 80);
					if (data != null) {
						App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listener, finalToken);
					} else {
						uploadFailed();
					}

				}
			});

		}

	}
	/**
	 * Image namespace passed to every poster upload.
	 */
	public static final String IMG_API = "sdhimg";
	UploadListener listener = new UploadListener() {
		@Override
		public void onUploading(UploadTask uploadTask) {

		}
		@Override
		public void onUploadComplete(UploadTask uploadTask) {
			// Stores the uploaded URL for the handler; an empty URL sends no message, so no flyer
			// is submitted.
			headPic = uploadTask.getResult().url;
			if(!TextUtils.isEmpty(headPic)){
				handler.sendEmptyMessage(REPORTATTENTION);
			}
		}

		@Override
		public void onUploadCancelled(UploadTask uploadTask) {

		}

		@Override
		public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
			uploadFailed();
		}
	};

	/**
	 * Posts to the UI thread because it is called from the background upload work and from the
	 * upload listener.
	 */
	private void uploadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.dismiss(SendAdertisement.this);
				T.showLong(SendAdertisement.this, "图片上传失败");
			}
		});
	}
	/**
	 * The listener posts here instead of calling the network module directly, so the submission
	 * runs on the thread this handler was created on.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Ignores the message contents and submits the uploaded URL, the region adCode, the
			// trimmed price and a fixed type 1; the result returns to successHandle or
			// failedHandle as REPORTATTENTION.
			BusinessModule.getInstance().addStartOrWindow(new ResultHandler(REPORTATTENTION),headPic,adCode,et_price.getText().toString().trim(),1);
		}
	};


}
