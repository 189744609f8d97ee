/*
 * Shows a shop's invite card and can save it as a picture. On create it finds the views and lays
 * out the card container at screen width. The QR code comes from the "codeUrl" extra when that
 * extra is non-empty; otherwise it is generated from an invite prefix plus the locally stored
 * privacy id. It then requests user info asynchronously, and the USER_INFO result fills in the
 * shop name, id and avatar and stores the bean. Saving needs that bean, so it does nothing until
 * the result has arrived. Saving renders the card container onto a white bitmap, writes it as a
 * JPEG named by the user id and asks the media scanner to index it.
 */
package com.zaldetro.module.business.upper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.injection.EncodingHandler;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.common.activity.Activation;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IntegralCodeShop extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the closing activity,
	 * so an older instance being destroyed cannot clear a newer one.
	 */
	public static IntegralCodeShop instance;
	private String folder;
	private TextView tv_to_high,tv_store_name, tv_store_name_two, tv_invite_number, tv_save;
	private ImageView iv_code, civ_pic_two, iv_code_two;
	private CircleImageView civ_pic;
	private ImageView tv_delete;
	private View view_line;
	private TextView tv_text;
	private LinearLayout ll_view;

	private UserPrivacy userPrivacy;
	/**
	 * Holds the locally generated code; stays null when a codeUrl extra is used or when generation
	 * throws.
	 */
	Bitmap qrCode = null;
	/**
	 * Request code handed to ResultHandler and matched in successHandle to recognise the user-info
	 * result.
	 */
	private static final int USER_INFO = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.six_integral_code_shop);
		instance = this;
		initContext();
		// Runs after initContext because the user-info result writes into views that initContext
		// looks up.
		updateView();

	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void updateView() {
		UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
	}

	/**
	 * Null until the USER_INFO result arrives; saveQrCodePicture returns early while it is null.
	 */
	private UserInfoBean userInforBeanList;

	private void initContext() {
		view_line = findViewById(R.id.view_line);
		tv_to_high = (TextView) findViewById(R.id.tv_to_high);
		// Loaded before the QR branch below, which needs its id when no codeUrl is passed.
		userPrivacy = new UserPrivacyModule(new Handler()).Load();
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		iv_code_two = (ImageView) findViewById(R.id.iv_code_two);
		civ_pic_two = (ImageView) findViewById(R.id.civ_pic_two);
		tv_store_name_two = (TextView) findViewById(R.id.tv_store_name_two);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_invite_number = (TextView) findViewById(R.id.tv_invite_number);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		//得到CircleImageView控件
		civ_pic = (CircleImageView) findViewById(R.id.civ_pic);
		//设置显示为圆形
		civ_pic.setIsCircle(true);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		tv_delete = (ImageView) findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveQrCodePicture();
			}
		});
		// Screen width is used as the exact measure width for the card, so the saved image matches
		// the display width.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		layoutView(ll_view, width, height);
		// A non-empty codeUrl is treated as a relative image path under IMG_SERVE and shown in
		// both code views; the link to the upgrade page and its divider are hidden in that case.
		if (getIntent().getStringExtra("codeUrl") != null && getIntent().getStringExtra("codeUrl").length() > 0) {
			ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + getIntent().getStringExtra("codeUrl"), iv_code,
					ImageLoaderUtils.createOptions(R.drawable.default_img));
			ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + getIntent().getStringExtra("codeUrl"), iv_code_two,
					ImageLoaderUtils.createOptions(R.drawable.default_img));
			tv_to_high.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		} else {
			//没有传入二维码地址时自行生成邀请二维码
			create2Code(Constants.INVITE_FRIEND + userPrivacy.getId());
			tv_to_high.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
		}
		tv_to_high.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(IntegralCodeShop.this, Activation.class).putExtra("type",4));
			}
		});
	}

	/**
	 * Encodes the url with a size argument of 500 and puts the same bitmap into both code views;
	 * any exception is only printed, leaving the views unchanged and returning whatever qrCode
	 * held before.
	 */
	private Bitmap create2Code(String url) {
		try {
			qrCode = EncodingHandler.create2Code(url, 500);
			iv_code.setImageBitmap(qrCode);
			iv_code_two.setImageBitmap(qrCode);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return qrCode;
	}

	/**
	 * Blocking HTTP download decoded straight into a Bitmap; the nested finally blocks close the
	 * stream first and then disconnect. Network errors propagate to the caller, and an undecodable
	 * body yields null from BitmapFactory. It must run off the main thread.
	 */
	public static Bitmap getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			InputStream inStream = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(inStream);
			} finally {
				inStream.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 保存二维码图片（将布局截图后保存成图片保存带本地）
	 */
	private void saveQrCodePicture() {
		if (userInforBeanList == null) {
			return;
		}
		if (isMountedSDCard()) {
			// Example: user id 123 gives <external storage>/MiaoGuang/QRImage/123.jpg; a second
			// save for the same id overwrites that file.
			String sdCardDir = Environment.getExternalStorageDirectory() + "/MiaoGuang/QRImage/";
			String filePath = sdCardDir + userInforBeanList.getId() + ".jpg";
			try {
				// An IOException is only printed; the success toast sits inside saveAsJPEG after
				// the write, so a failed save shows no message.
				saveAsJPEG(loadBitmapFromView(ll_view), filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "没有安装SD卡", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 将图片以JPEG格式保存到指定路径
	 */
	public void saveAsJPEG(Bitmap bitmap, String filePath) throws IOException {
		FileOutputStream fileOutputStream = null;
		// Declared outside the try so the media-scan broadcast after it can still use the file.
		File file = null;
		try {
			file = new File(filePath);
			// Creates missing parent folders; if that fails, the FileOutputStream constructor
			// throws an IOException to the caller.
			if (!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			fileOutputStream = new FileOutputStream(file);
			// Quality 100 is the maximum JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
		//保存完成后刷新相册
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Reached only when writing succeeded, because any exception above leaves the method
		// before this point.
		intent.setData(Uri.fromFile(file));
		sendBroadcast(intent);
		Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
	}

	/**
	 * 判断SD卡是否被挂载
	 */
	public static boolean isMountedSDCard() {
		// A read-only mount reports a different state, so it counts as not mounted here.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 测量整个View的尺寸
	 */
	private void layoutView(View v, int width, int height) {
		//整个View的大小 参数是左上角 和右下角的坐标
		v.layout(0, 0, width, height);
		// EXACTLY fixes the width to the screen width, while AT_MOST 10000 lets the height grow to
		// fit the content even beyond the screen. The height parameter only affects the first
		// layout call.
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
		/** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。
		 按示例调用layout函数后，View的大小将会变成你想要设置成的大小。
		 **/
		v.measure(measuredWidth, measuredHeight);
		// Applies the measured size, so getWidth and getHeight in loadBitmapFromView return the
		// full content size.
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	private Bitmap loadBitmapFromView(View view) {
		// Relies on the size set by layoutView; a zero width or height would make createBitmap
		// throw.
		int w = view.getWidth();
		int h = view. getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// Fills the background because JPEG has no alpha channel, so transparent areas would
		// otherwise come out black.
		c.drawColor(Color.WHITE); //白色背景
		//按整个View的大小布局，才能把超出屏幕的部分也截取到
		view.layout(0, 0, w, h);
		view.draw(c);
		return bmp;
	}

	@Override
	protected void successHandle(Object result, int requestCode) throws Exception {
		// The base class handles the result first, then the USER_INFO branch fills the card.
		super.successHandle(result, requestCode);
		switch (requestCode) {
			case USER_INFO:
				userInforBeanList = (UserInfoBean) result;
				// Enables saving only now, when userInforBeanList is set.
				tv_save.setClickable(true);
				tv_save.setFocusable(true);
				tv_store_name.setText(userInforBeanList.getShopName());
				tv_store_name_two.setText(userInforBeanList.getShopName());
				tv_invite_number.setText(userInforBeanList.getId());
				if (userInforBeanList.getShopPic() != null && userInforBeanList.getShopPic().length() > 0) {
					// Absolute http(s) URLs are used as-is; anything else is treated as a path
					// under IMG_SERVE. Example: "/shop/a.png" becomes IMG_SERVE + "/shop/a.png".
					if (userInforBeanList.getShopPic().startsWith("http")) {
						ImageLoader.getInstance().displayImage(userInforBeanList.getShopPic(), civ_pic,
								ImageLoaderUtils.createOptions(R.drawable.default_img));
						ImageLoader.getInstance().displayImage(userInforBeanList.getShopPic(), civ_pic_two,
								ImageLoaderUtils.createOptions(R.drawable.default_img));
					} else {
						ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userInforBeanList.getShopPic(), civ_pic,
								ImageLoaderUtils.createOptions(R.drawable.default_img));
						ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userInforBeanList.getShopPic(), civ_pic_two,
								ImageLoaderUtils.createOptions(R.drawable.default_img));
					}
				} else {
					// A null or empty picture value falls back to the default image in both
					// avatars.
					civ_pic.setImageResource(R.drawable.default_img);
					civ_pic_two.setImageResource(R.drawable.default_img);
				}
				break;
		}
	}

}
