/*
 * Builds the screen for posting a second-hand listing: a description capped at 300 characters, a
 * phone number, and up to nine pictures. The pictures sit in a three-column grid and can be opened
 * in a full-screen pager. Send checks the fields and posts at once when there are no pictures.
 * Otherwise it requests an upload token, uploads every not-yet-uploaded picture in parallel,
 * gathers the returned URLs by slot, and lets the handler post the comma-joined list. The lists
 * pictures, picturesLocal, upPic_list, aArray and the adapter's photoList are shared by these
 * steps and must stay aligned by index.
 */
package com.zaldetro.module.user.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumViewPager;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.album.LocalImageHelper.LocalFile;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.manage.activity.SelectPhoto;
import com.zaldetro.module.user.send.SendHalfSize;
import com.zaldetro.module.user.stroll.activity.MySecondHand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendSecondHand extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_title;
	private TextView tv_title,tv_title_right;
	private EditText et_evaluate;
	private TextView tv_send;
	private TextView tv_count;
	private static final int SET_CLASSIFICATION = 11;
	private static final int SELECT_ONE_PHOTO = 4;
	private LinearLayout root_layout;
	private ABaseGridLayoutManager layoutManager;
	private MessagePicAdapter adapter;
	private RecyclerView recycler_view_grid;
	/**
	 * Maximum description length, used both by the counter text and by the cap in the text
	 * watcher.
	 */
	int num = 300;
	/**
	 * Upload namespace passed to every upload; the same text is also searched for in each returned
	 * URL to find that picture's slot.
	 */
	public static final String IMG_API = "sdhimg";
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer instance is never nulled by an older one.
	 */
	public static SendSecondHand instance = null;// 单利对象
	/**
	 * REPORTATTENTION and GETTOKEN are result codes for the post and token requests, read in
	 * successHandle and failedHandle; PUBLISH and DELECT_PIC are handler message codes.
	 */
	public static final int REPORTATTENTION = 0;
	public static final int PUBLISH = 3;
	public static final int DELECT_PIC = 5;
	private ImageResizer mImageResizer;
	View mHeaderBar, pagerContainer,editContainer;
	TextView mCountView;
	// 照片浏览
	AlbumViewPager viewpager;
	ImageView delete;
	ImageView mBackView;
	private LinearLayout ll_mobile;
	private EditText et_text;
	public static final int GETTOKEN = 7;
	/**
	 * Slot parsed from a returned URL in onUploadComplete; it selects which aArray entry receives
	 * that URL.
	 */
	private int arrayNum;
	private String options = "";
	private String nos = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.user_send_message);
		initview();
		initData();
	}

	private void initData() {

	}

	/**
	 * Binds every view, installs the listeners, and seeds the grid with its first tile; onCreate
	 * calls it before anything else can touch the views.
	 */
	private void initview() {
		ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
		et_text = (EditText) findViewById(R.id.et_text);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		root_layout = (LinearLayout) findViewById(R.id.root_layout);
		try {
			// Returns true only when a keyboard was actually hidden, so the touch is consumed just
			// in that case.
			root_layout.setOnTouchListener(new View.OnTouchListener() {
				// 点击空白处，键盘隐藏
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 点击EditText以外的区域
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm != null && getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {
						return imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								0);
					}
					return false;
				}
			});

		} catch (Exception e) {

		}
		// The right-hand title text opens the user's own listings through rightClick.
		setTitleContent(R.drawable.aliwx_common_back_btn_white_pressed, "\u53d1\u5e03","\u6211\u7684\u4e8c\u624b");
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundResource(R.color.project_main_color);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title.setTextColor(getResources().getColor(R.color.white));
		tv_title_right.setTextColor(getResources().getColor(R.color.white));
		et_evaluate = (EditText) findViewById(R.id.et_evaluate);
		tv_count = (TextView) findViewById(R.id.tv_count);
		// Starts the counter at "0/300"; afterTextChanged rewrites it on every edit.
		tv_count.setText("0/" + num);
		et_evaluate.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 变化后的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				temp = charSequence;
			}

			@Override
			public void afterTextChanged(Editable editable) {
				tv_count.setText(editable.length() + "/" + num);
				selectionStart = et_evaluate.getSelectionStart();
				selectionEnd = et_evaluate.getSelectionEnd();
				// Caps the text at num (300) characters. When a keystroke makes it 301, the
				// character before the cursor is deleted, the text is set back, and the cursor stays
				// where that character was (300 when typing at the end): the delete runs this
				// watcher again, which stores that cursor in selectionEnd.
				if (temp.length() > num) {
					editable.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_evaluate.setText(editable);
					et_evaluate.setSelection(tempSelection);
				}
			}
		});
		// 图片预览
		viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
		pagerContainer = findViewById(R.id.pagerview);
		mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
		mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
		mHeaderBar = findViewById(R.id.album_item_header_bar);
		delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
		editContainer=findViewById(R.id.post_edit_container);
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mCountView.setOnClickListener(this);

		recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
		recycler_view_grid.setNestedScrollingEnabled(false);
		recycler_view_grid.setHasFixedSize(true);
		// Three tiles per row, so each row holds three grid entries.
		layoutManager = new ABaseGridLayoutManager(this, 3);
		mImageResizer = new ImageResizer(this,
				getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
		mImageResizer.setLoadingImage(R.drawable.onloading_img);
		recycler_view_grid.setLayoutManager(layoutManager);
		// The adapter's photoList holds the chosen photos, plus a last tile whose empty path marks
		// it as the add button.
		adapter = new MessagePicAdapter(this);
		recycler_view_grid.setAdapter(adapter);
		adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
			@Override
			@TargetApi(23)
			public void onItemClick(int position) {
				// A click on the last tile opens the picker only when its path is empty and the
				// list has fewer than 10 entries. Example: 3 photos plus the add tile give size 4,
				// so position 3 opens the picker and positions 0 to 2 open the preview.
				if (position == adapter.photoList.size() - 1) {
					if (adapter.photoList.size() >= 10
							|| !TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
						showViewPager(position);

					} else {
						if (ContextCompat.checkSelfPermission(
								SendSecondHand.this, Manifest.permission.CAMERA)
								== PackageManager.PERMISSION_GRANTED
								&& ContextCompat.checkSelfPermission(
										SendSecondHand.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)
										== PackageManager.PERMISSION_GRANTED) {
							Intent intent = new Intent(SendSecondHand.this,
									SelectPhoto.class);
							// Sends the picker a limit of 9 and the current type, and carries the
							// typed description and phone number along.
							intent.putExtra("num", 9);
							intent.putExtra("type", type);
							intent.putExtra("ifVideo", 4);
							intent.putExtra("text", et_evaluate
									.getText().toString().trim());
							intent.putExtra("mobile", et_text
									.getText().toString().trim());
							startActivityForResult(intent, SELECT_ONE_PHOTO);
						} else {
							// Without both permissions it asks for them;
							// onRequestPermissionsResult with NEED_CAMERA finishes opening the
							// picker.
							requestPermissions(
									new String[] {
											Manifest.permission.CAMERA,
											Manifest.permission.WRITE_EXTERNAL_STORAGE }, NEED_CAMERA);
						}
					}
				} else {
					showViewPager(position);
				}

			}

			@Override
			public boolean onItemLongClick(final int position) {
				return false;
			}
		});
		// With no argument, this gives the grid its first tile before any picture is chosen.
		adapter.addPhoto();
		updatePhotoLayout();
		viewpager.setOnPageChangeListener(pageChangeListener);

	}

	@Override
	protected void rightClick() {
		super.rightClick();
		// A stored non-empty token means the user is signed in and goes to the listings screen;
		// otherwise the login screen opens.
		if (App.getInstance().getToken() != null
				&& App.getInstance().getToken().length() > 0) {
			startActivity(new Intent(SendSecondHand.this,
					MySecondHand.class));

		} else {
			startActivity(new Intent(SendSecondHand.this,
					Login.class));

		}
	}

	// List转String
	public String listToString(List list, char separator) {
		// Puts the separator after every element, the last one included, and returns "" for an
		// empty list. Example: ["a","b"] with ',' gives "a,b,", so callers drop the final
		// character.
		String allpic = "";
		if (list.size() > 0) {
			StringBuilder sb = new StringBuilder();
			// 标签之间以“逗号”分割，最后一个标签后也要有"逗号"
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i)).append(separator);
			}
			allpic = sb.toString();
		}
		return allpic;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case NEED_CAMERA: {
				// Both results, CAMERA and storage, must be granted before the picker opens.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(SendSecondHand.this,
							SelectPhoto.class);
					// Same extras as the direct launch in onItemClick, so the picker behaves the
					// same either way.
					intent.putExtra("num", 9);
					intent.putExtra("type", type);
					intent.putExtra("ifVideo", 4);
					intent.putExtra("text", et_evaluate
							.getText().toString().trim());
					intent.putExtra("mobile", et_text
							.getText().toString().trim());
					startActivityForResult(intent, SELECT_ONE_PHOTO);
				} else {
					T.showLong(SendSecondHand.this,"\u8be5\u529f\u80fd\u9700\u8981\u76f8\u673a\u548c\u8bfb\u5199\u6587\u4ef6\u6743\u9650");
				}
			}
		}
	}

	/**
	 * Notifies the adapter and sets it again, which forces the grid to rebind after photoList
	 * changes.
	 */
	private void updatePhotoLayout() {
		adapter.notifyDataSetChanged();
		recycler_view_grid.setAdapter(adapter);
		int nu = (adapter.photoList.size() - 1) / 3 + 1;
	}

	/**
	 * Position is used both as the grid index and as the index into pictures, so photos must come
	 * before the add tile in photoList.
	 */
	private void showViewPager(int position) {
		pagerContainer.setVisibility(View.VISIBLE);
		editContainer.setVisibility(View.GONE);
		viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
		viewpager.setCurrentItem(position);
		mCountView.setText((position + 1) + "/" + pictures.size());
		// Scales from 90% to full size around the container's centre and fades in, both over 200
		// ms.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f,
				0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(200);
		animationSet.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(animationSet);
	}

	/**
	 * Reverse of showViewPager: hides the pager, restores the editor, and runs a 200 ms shrink and
	 * fade-out.
	 */
	private void hideViewPager() {
		pagerContainer.setVisibility(View.GONE);
		editContainer.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f,
				1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(200);
		animationSet.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(animationSet);
	}
	

	@Override
	protected void successHandle(Object msg, int type) {
		switch (type) {
		case REPORTATTENTION:
			ProgressDialogUtil.dismiss(SendSecondHand.this);
			T.showLong(SendSecondHand.this, "\u53d1\u9001\u6210\u529f");
			finish();
			// A successful post also closes SendHalfSize when an instance of it is open.
			if (SendHalfSize.instance != null) {
				SendHalfSize.instance.finish();
			}
			break;
		case GETTOKEN:
			// 上传token获取成功
			String token = (String) msg;
			// A token starts the upload stage; the post request is sent later, from the PUBLISH
			// message.
			upLoadPic(token);
			break;
		}
	}

	@Override
	protected void failedHandle(Object msg, int type) {
		super.failedHandle(msg, type);
		// Every failed request closes the loading dialog, so the user can press send again.
		ProgressDialogUtil.dismiss(this);
		switch (type) {
		case REPORTATTENTION:
			VolleyError error = (VolleyError) msg;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With nine pictures, the "add" tile at index 9, while still there, is taken out, so the
		// grid shows only photos.
		if (pictures.size() == 9 && adapter.photoList.size() > 9) {
			adapter.removePhoto(9);
			updatePhotoLayout();
		}
		
	}

	/**
	 * Built with the no-argument Handler, so it runs on the thread that creates the activity, the
	 * main thread. Upload threads reach the views only by posting here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case PUBLISH:
					// Clears the picker's shared selection so the next visit starts empty.
					LocalImageHelper.getInstance().getCheckedItems().clear();
					LocalImageHelper.getInstance().setCurrentSize(0);
					if (upPic_list.size() > 1) {
						try {
							// Orders the URLs with Utils.sort(); a failed sort is only logged, and
							// the unsorted order is posted.
							Collections.sort(upPic_list, Utils.sort());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Joins the URLs and cuts the trailing comma. Example: ["u1","u2"] gives
					// "u1,u2," and then "u1,u2". The fixed "0" goes in the same position as in the
					// no-picture post.
					CommonModule.getInstance().addUserSecondHand(
							new ResultHandler(REPORTATTENTION),
							et_evaluate
							.getText().toString().trim(),
							listToString(upPic_list,
									',').substring(0, listToString(upPic_list, ',').length() - 1),"0",et_text.getText().toString().trim());
					break;
				case DELECT_PIC:
					try {
						// The pager's current page is the picture being deleted; the same index is
						// removed from upPic_list (when in range), pictures and photoList.
						int index = viewpager.getCurrentItem();
						if (index < upPic_list.size()) {
							upPic_list.remove(index);
						}

						if (picturesLocal.size() > 0) {
							// Removes from picturesLocal any entry equal to the deleted picture,
							// so it will not be uploaded.
							for (int i = 0; i < picturesLocal.size(); i++) {
								if (picturesLocal.get(i).equals(pictures.get(index))) {
									picturesLocal.remove(i);
								}
							}
						}

						// With nine pictures the add tile was removed in onResume, so it is added
						// back first. Example: 9 photos become 8 photos plus the add tile.
						if (pictures.size() == 9) {
							adapter.photoList.add(new LocalFile());
						}
						pictures.remove(index);
						adapter.photoList.remove(index);

						updatePhotoLayout();
						// Shows "0/0" once the last picture is gone; otherwise the current page
						// counted from 1.
						mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1)
								+ "/" + pictures.size());
						viewpager.getAdapter().notifyDataSetChanged();
						// Keeps the picker's count in step, so it allows selection up to the limit
						// again.
						LocalImageHelper.getInstance().setCurrentSize(pictures.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			// Shows "page/total", counted from 1, e.g. the third of five gives "3/5".
			if (viewpager.getAdapter() != null) {
				String string = new StringBuilder().append(arg0 + 1).append("/")
						.append(viewpager.getAdapter().getCount()).toString();
				mCountView.setText(string);
			} else {
				mCountView.setText("0/0");
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_bar_photo_back:// 图片预览返回
		case R.id.header_bar_photo_count:// 图片预览返回
			hideViewPager();
			break;
		case R.id.header_bar_photo_delete:// 删除照片
			handler.sendEmptyMessage(DELECT_PIC);
			break;
		case R.id.tv_title_left:
			LocalImageHelper.getInstance().getCheckedItems().clear();
			LocalImageHelper.getInstance().setCurrentSize(0);
			finish();
			break;
		case R.id.tv_send:
			// Requires a description or at least one picture, and always requires a phone number.
			if (StringUtils.isEmpty(et_evaluate.getText().toString().trim())
					&& pictures.size()==0) {
				T.showLong(this, "\u5167\u5bb9\u548c\u56fe\u7247\u81f3\u5c11\u9009\u62e9\u4e00\u4e2a");
				return;
			}
			
			if(StringUtils.isEmpty(et_text.getText().toString().trim())){
				T.showLong(this, "\u8bf7\u8f93\u5165\u8054\u7cfb\u7535\u8bdd");
				return;
			}
			// With no pictures the post goes out at once, with an empty picture list and no token
			// request.
			if (pictures.size() == 0) {
				ProgressDialogUtil.showLoading(SendSecondHand.this);
				CommonModule.getInstance().addUserSecondHand(
						new ResultHandler(REPORTATTENTION),
						et_evaluate
						.getText().toString().trim(),"","0",et_text.getText().toString().trim());
				
				return;
			}
			ProgressDialogUtil.showLoading(SendSecondHand.this);
			// Pictures need an upload token first; its result reaches successHandle as GETTOKEN.
			UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
			break;
		default:
			break;
		}
	}
	/**
	 * Runs through the handler because uploads finish on worker threads, and the dialog and toast
	 * need the main thread.
	 */
	private void uploadFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.dismiss(SendSecondHand.this);
				T.showLong(SendSecondHand.this, "图片上传失败");
			}
		});
	}

	/**
	 * picturesLocal holds only pictures not yet uploaded; it is cleared once every upload
	 * finishes, so a later call skips straight to PUBLISH with the URLs already in upPic_list.
	 */
	private void upLoadPic(final String token) {		
		if(picturesLocal.size()==0){
			handler.sendEmptyMessage(PUBLISH);
			return;
		}
		// One slot per pending picture; onUploadComplete fills them in any order and checks when
		// all are filled.
		aArray=new String[picturesLocal.size()];
		for (int i = 0; i < picturesLocal.size(); i++) {
			final String val = picturesLocal.get(i).getPath();
			// The name ends with the picture's index i before ".jpg".
			final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
			// Each picture runs as its own task on the shared executor, so uploads run at the same
			// time and finish in any order.
			WantuPic.SERVICE.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// Each picture is passed through BitmapUtil.getSmallBitmapBytes with 800,
						// 800, 80 before upload. When it returns null, that picture is not
						// uploaded and the send ends as failed.
						byte[] pictureData = BitmapUtil.getSmallBitmapBytes(val,800, 800, 80);
						if (pictureData != null) {
							App.wantuService.upload(pictureData, IMG_API, WantuPic.option(picname), listener,
									token);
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
	 * One listener serves every upload task started by upLoadPic.
	 */
	UploadListener listener = new UploadListener() {
		@Override
		public void onUploading(UploadTask task) {

		}
		@Override
		public void onUploadFailed(UploadTask task, FailReason failReason) {
			UploadTask.Result result = task.getResult();
			if (result != null) {
				String str = result.requestId;
			}
			uploadFailed();
		}

		@Override
		public synchronized void onUploadComplete(UploadTask task) {
			String getUrl = task.getResult().url;
			// Keeps the URL from "resource" onward; that shortened form is what gets posted.
			getUrl = getUrl.substring(getUrl.indexOf("resource"));
			if (getUrl.length() > 0 && getUrl != null) {
				// 文件名中"/sdhimg"前一位是图片序号
				int a = getUrl.indexOf("/" + IMG_API);
				try {
					// The single character before "/sdhimg" is read as the slot. Example:
					// "...3/sdhimg..." fills aArray[3]; a non-digit reports the upload as failed.
					arrayNum = Integer.parseInt((getUrl.substring(a - 1, a)));
					aArray[arrayNum] = getUrl;

				} catch (Exception e) {
					e.printStackTrace();
					uploadFailed();
				}
			}
			// Counts filled slots; equality with picturesLocal's size means this was the last
			// upload to finish.
			int k = 0;
			for (int i = 0; i < aArray.length; i++) {
				if (aArray[i] != null) {
					k++;
				}
			}
			if (k == picturesLocal.size()) {
				// Appends the URLs in slot order, then posts PUBLISH and empties picturesLocal so
				// these pictures are not uploaded again.
				Collections.addAll(upPic_list, aArray);
				handler.sendEmptyMessage(PUBLISH);
				picturesLocal.clear();
			}
		}

		@Override
		public void onUploadCancelled(UploadTask task) {

		}
	};
	@Override
	protected void leftClick() {
		super.leftClick();
		LocalImageHelper.getInstance().getCheckedItems().clear();
		LocalImageHelper.getInstance().setCurrentSize(0);
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					0);
		}
	}
	private int ifOpen = 0;
	/**
	 * Request code for the camera and storage request; onRequestPermissionsResult matches on it.
	 */
	private final int NEED_CAMERA = 200;
	/**
	 * Every chosen picture, uploaded or not, in grid order; it also backs the preview pager.
	 */
	public List<LocalFile> pictures = new ArrayList<>();
	/**
	 * The subset still waiting for upload; DELECT_PIC and upLoadPic edit it.
	 */
	public List<LocalFile> picturesLocal = new ArrayList<LocalFile>();
	/**
	 * URLs of finished uploads, in slot order; PUBLISH sorts and joins them.
	 */
	List<String> upPic_list = new ArrayList<>();
	/**
	 * Sent to the picker and replaced by the "type" extra it returns.
	 */
	private String type = "1";
	/**
	 * Per-picture upload results, sized by upLoadPic and read by onUploadComplete.
	 */
	String[] aArray;

	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SELECT_ONE_PHOTO:
				if (imageReturnIntent != null) {
					// The picker's returned type is kept and sent on the next launch.
					type = imageReturnIntent.getExtras().getString("type");
					// The picker's result flag is cleared first, so the same selection is never
					// added twice.
					if (LocalImageHelper.getInstance().isResultOk()) {
						LocalImageHelper.getInstance().setResultOk(false);
						List<LocalFile> files = LocalImageHelper.getInstance()
								.getCheckedItems();
						// Each checked file goes into pictures, picturesLocal and the grid, so all
						// three stay in the same order.
						for (int i = 0; i < files.size(); i++) {
							String path = files.get(i).getPath();
							String thumbnailUri = files.get(i)
									.getThumbnailUri();
							pictures.add(files.get(i));
							picturesLocal.add(files.get(i));
							adapter.addPhoto(files.get(i));
							LocalImageHelper.getInstance().setCurrentSize(
									pictures.size());
						}
						// Empties the shared selection list after copying it, so the next picker
						// visit starts with nothing checked.
						files.clear();
						LocalImageHelper.getInstance().setCurrentSize(
								pictures.size());
						updatePhotoLayout();
						LocalImageHelper.getInstance().getCheckedItems()
								.clear();
					}
				}
				break;
			case SET_CLASSIFICATION:
				if (imageReturnIntent.getExtras().getString("class") != null) {
				}
				break;
			default:
				break;
			}
		default:
			break;
		}
	}
}
