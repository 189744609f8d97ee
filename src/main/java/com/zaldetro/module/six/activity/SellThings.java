/*
 * Runs a screen for composing a flyer post made of text, up to nine photos, a flyer count, a price
 * and a cycle value from 1 to 8, and then publishes it. Pressing send checks the fields and asks
 * UserModule for a token. successHandle passes that token to upLoadPic, which compresses and
 * uploads each photo on a background executor. The upload listener stores each returned URL in
 * aArray by index, and once every photo has one it posts PUBLISH to the handler, which calls
 * SixModule.addLetterNew. The photo grid (adapter.photoList) mirrors pictures plus a trailing
 * empty add slot, and LocalImageHelper holds photo-selection state that is reset on exit and on
 * publish.
 */
package com.zaldetro.module.six.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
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

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.SixModule;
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
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.five.activity.SelectPhoto;
import com.zaldetro.module.six.FragmentSellShop;
import com.zaldetro.module.six.adapter.MessagePicAdapter;
import com.zaldetro.module.three.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SellThings extends BaseActivity implements View.OnClickListener {

	ImageView mBackView, delete;
	TextView mCountView;
	AlbumViewPager viewpager;
	View mHeaderBar, pagerContainer, editContainer;
	private EditText et_evaluate, et_num, et_price;
	private LinearLayout root_layout;
	private TextView tv_title, tv_send;
	private RelativeLayout rl_title, rl_cycle, rl_round_cycle;
	private RecyclerView recycler_view_grid;
	private ABaseGridLayoutManager layoutManager;
	private MessagePicAdapter adapter;
	private static final int SELECT_ONE_PHOTO = 4;
	private ImageResizer mImageResizer;
	/**
	 * ifShow toggles between 0 and 1 to track whether the cycle picker is visible; arrayNum holds
	 * the last index parsed from an upload URL.
	 */
	private int arrayNum, ifShow = 0;
	private final int NEED_CAMERA = 200;
	private RecyclerViewFinal mRvList;
	private GridLayoutManager mgr;
	/**
	 * Has one slot per picture for the current upload round; a slot stays null until that photo's
	 * URL arrives.
	 */
	String aArray[];
	private StringAdapter stringAdapter;
	private TextView tv_cycle;
	/**
	 * Passed to SelectPhoto and replaced by the "type" extra that SelectPhoto returns.
	 */
	private String type = "1";
	public static final String IMG_API = "sdhimg";
	/**
	 * Holds only real photos, in the same order as the first entries of adapter.photoList, so a
	 * grid position is also an index here.
	 */
	public List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
	List<String> upPic_list = new ArrayList<>();
	/**
	 * These codes serve both as handler message codes and as netNum request tags for
	 * ResultHandler.
	 */
	public static final int REPORTATTENTION = 0,PUBLISH = 3,DELECT_PIC = 5,GETTOKEN = 7;
	/**
	 * The no-argument Handler binds to the thread that builds the activity, the main thread, so
	 * background upload callbacks post here before touching views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case PUBLISH:
				// Clears the shared selection so the next photo picker opens empty.
				LocalImageHelper.getInstance().getCheckedItems().clear();
				LocalImageHelper.getInstance().setCurrentSize(0);
				// Sorting is only needed when two or more URLs were collected.
				if (upPic_list.size()>1) {
					try {
						Collections.sort(upPic_list,Utils.sort());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// listToString leaves a trailing comma, and substring drops it: ["a","b"] becomes
				// "a,b," and then "a,b". The other arguments are text, count, "3", cycle value and
				// price.
				SixModule.getInstance().addLetterNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), 
						listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length()-1)	, "",
						et_num.getText().toString().trim(), "", "3", tv_cycle.getText().toString().trim(), et_price.getText().toString().trim(),"");
				break;
			case DELECT_PIC:
				try {	
					// Removes the photo shown in the pager from both lists at the same index.
					int i = viewpager.getCurrentItem();
					pictures.remove(i);
					// At nine photos onResume has removed the add slot, so dropping to eight
					// re-adds an empty entry first. With 9 photos, deleting index 3 gives 8
					// pictures, the grid goes 9→10→9: 8 photos plus the slot.
					if(pictures.size()== 8){
						adapter.photoList.add(new LocalImageHelper.LocalFile());
					}
				    adapter.photoList.remove(i);
					updatePhotoLayout();
					// Shows "0/0" once the last photo is gone.
					mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
					viewpager.getAdapter().notifyDataSetChanged();
					// Tells LocalImageHelper how many photos are already chosen.
					LocalImageHelper.getInstance().setCurrentSize(pictures.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		
			}
		}
	};

	private List<String> stringList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_things);
		initview();
		initData();
	}

	private void initData() {


	}

	private void initview() {

		rl_round_cycle = (RelativeLayout) findViewById(R.id.rl_round_cycle);
		rl_round_cycle.setOnClickListener(this);
		tv_cycle = (TextView) findViewById(R.id.tv_cycle);
		rl_cycle = (RelativeLayout) findViewById(R.id.rl_cycle);
		mRvList = (RecyclerViewFinal) findViewById(R.id.rv_list);
		// The cycle picker is a 4-column grid of the strings "1" to "8".
		mgr = new GridLayoutManager(this, 4);
		for (int i = 1; i < 9; i++) {
			stringList.add(String.valueOf(i));
		}
		mRvList.setLayoutManager(mgr);

		stringAdapter = new StringAdapter(stringList, SellThings.this);
		mRvList.setAdapter(stringAdapter);
		stringAdapter.setOnItemClickListener(new StringAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Marks the tapped value and copies it into tv_cycle, which is read as the cycle
				// value on send.
				stringAdapter.changeState(position);
				tv_cycle.setText(stringList.get(position));

			}
		});

		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		root_layout = (LinearLayout) findViewById(R.id.root_layout);
		try {
			// Touching the background hides the soft keyboard; the listener returns whether hiding
			// happened.
			root_layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
						return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}
					return false;
				}
			});

		} catch (Exception e) {
		}
		et_price = (EditText) findViewById(R.id.et_price);
		// Numeric input with a decimal point; the filters below limit its shape.
		et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et_price.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Typing "." into an empty field inserts "0." instead.
				if (source.equals(".") && dest.toString().length() == 0) {
					return "0.";
				}
				// When the text already has two decimals, such as "1.25" (".25" is three
				// characters long), every new character after the dot is rejected.
				if (dest.toString().contains(".")) {
					int index = dest.toString().indexOf(".");
					String str = dest.toString().substring(index);
					if (str.length() == 3 && dstart > index) {
						return "";
					}

				}
				// null accepts the typed text unchanged.
				return null;
			}
		}, new InputFilter.LengthFilter(4)}); //最多输入四个字符，小数点后最多两位
		et_num = (EditText) findViewById(R.id.et_num);
		setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发传单", 0);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundResource(R.color.project_title_vice_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextColor(getResources().getColor(R.color.white));
		et_evaluate = (EditText) findViewById(R.id.et_evaluate);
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
		// The photo grid has three columns.
		layoutManager = new ABaseGridLayoutManager(this, 3);

		// 一个三列的GridLayoutManager
		mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
		mImageResizer.setLoadingImage(R.drawable.onloading_img);
		recycler_view_grid.setLayoutManager(layoutManager);
		adapter = new MessagePicAdapter(this);
		recycler_view_grid.setAdapter(adapter);


		adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onItemClick(int position) {
				// The last entry counts as the add slot only when its path is empty; tapping it
				// opens the picker if camera and storage are granted, otherwise it asks for both.
				// Tapping any other entry opens the preview.
				if (position == adapter.photoList.size() - 1) {// 最后一项
					if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
						if (ContextCompat.checkSelfPermission(SellThings.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
								&& ContextCompat.checkSelfPermission(SellThings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							Intent intent = new Intent(SellThings.this, SelectPhoto.class);
							// The picker is given a limit of 9.
							intent.putExtra("num", 9);
							intent.putExtra("type", type);
							startActivityForResult(intent, SELECT_ONE_PHOTO);
						} else {
							requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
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
		// The no-argument addPhoto() gives the grid its first entry, which the click handler
		// treats as the add slot.
		adapter.addPhoto();
		updatePhotoLayout();
		viewpager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Appends the separator after every item, so ["x","y"] with ',' gives "x,y,"; an empty list
	 * gives "".
	 */
	public String listToString(List list, char separator) {
		String result = "";
		if (list.size() > 0) { // 当数组大于0时
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < list.size(); i++) { // 循环拼接
				sb.append(list.get(i)).append(separator);
			}
			result = sb.toString();
		}
		return result;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case NEED_CAMERA:
				// Both permissions were requested together, so both results must be granted before
				// the picker opens.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(SellThings.this, SelectPhoto.class);
					intent.putExtra("num", 9);
					intent.putExtra("type", type);
					startActivityForResult(intent, SELECT_ONE_PHOTO);
				} else {
					T.showLong(SellThings.this, "该功能需要相机和读写文件权限");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Notifies the adapter and sets it again so the grid lays itself out anew after photos are
	 * added or removed.
	 */
	private void updatePhotoLayout() {
		adapter.notifyDataSetChanged();
		recycler_view_grid.setAdapter(adapter);
		int n = (adapter.photoList.size() - 1) / 3 + 1;
	}

	private void showViewPager(int i) {
		pagerContainer.setVisibility(View.VISIBLE);
		editContainer.setVisibility(View.GONE);
		// A fresh pager adapter is built from pictures each time, so it shows the current list.
		viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
		viewpager.setCurrentItem(i);
		mCountView.setText((i + 1) + "/" + pictures.size());

		AnimationSet animationSet = new AnimationSet(true);
		// Grows from 90% to full size around the container's centre while fading in over 200 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9F, 1.0F,
				0.9F, 1.0F, pagerContainer.getWidth() / 2,
				pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200L);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1F, 1.0F);
		alphaAnimation.setDuration(200L);
		animationSet.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(animationSet);
	}

	private void hideViewPager() {
		// The container is hidden at once, and the shrink-and-fade animation then plays on it.
		pagerContainer.setVisibility(View.GONE);
		editContainer.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.9F,
				1.0F, 0.9F, pagerContainer.getWidth() / 2,
				pagerContainer.getHeight() / 2);
		scaleAnimation.setDuration(200L);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		alphaAnimation.setDuration(200L);
		animationSet.addAnimation(alphaAnimation);
		pagerContainer.startAnimation(animationSet);
	}

	/**
	 * viewpager的监听。
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			if (viewpager.getAdapter() != null) {
				// Shows the page as "position/total", for example page 0 of 3 gives "1/3".
				String text = (arg0 + 1) + "/" + viewpager.getAdapter().getCount();
				mCountView.setText(text);
			} else {
				mCountView.setText("0/0");
			}
		}
	};

	@Override
	protected void successHandle(Object obj, int netNum) {
		// GETTOKEN carries the upload token as a String; REPORTATTENTION means the publish request
		// succeeded.
		switch (netNum) {
			case REPORTATTENTION:
				ProgressDialogUtil.dismiss(SellThings.this);
				T.showLong(SellThings.this, "发送成功");
				// The screen closes before the shop list refreshes. FragmentSellShop.instanse is null
				// once that list is gone, and then nothing is refreshed.
				finish();
				if (FragmentSellShop.instanse != null)
					FragmentSellShop.instanse.onFresh();
				break;
			case GETTOKEN:
				String token = (String) obj;
				upLoadPic(token);
				break;
			default:
				break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		// Every failure dismisses the loading dialog. Only a publish failure with code 90000 opens
		// a low-balance dialog, whose amount comes from the error message and whose confirm button
		// opens Recharge.
		super.failedHandle(obj, netNum);
		ProgressDialogUtil.dismiss(this);
		switch (netNum) {
			case REPORTATTENTION:
				VolleyError volleyError = (VolleyError) obj;
				if (volleyError.getCode() == 90000) {//余额不足，弹框提醒
					new DialogCommon(this).setMessage("账户余额低于" + volleyError.getMessage() + "元").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
						@Override
						public void okClick(DialogCommon mDialogCommon) {
							startActivity(new Intent(SellThings.this, Recharge.class));
							mDialogCommon.dismiss();
						}

						@Override
						public void cancelClick(DialogCommon mDialogCommon) {
							mDialogCommon.dismiss();
						}
					}).show();
				}
				break;
			default:
				break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// With 9 photos, the add slot at index 9, while still there, is removed, so the grid holds
		// exactly 9.
		if (pictures.size() == 9 && adapter.photoList.size() > 9) {
			adapter.removePhoto(9);
			updatePhotoLayout();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_bar_photo_delete:
				// Deletion goes through the handler's DELECT_PIC case.
				handler.sendEmptyMessage(DELECT_PIC);
				break;
			case R.id.tv_send:
				// Checks run in order: text, at least one photo, count present and at least 1,
				// price present and above 0, cycle chosen. The first check that fails shows its
				// toast and stops.
				if(StringUtils.isEmpty(et_evaluate.getText().toString().trim())){
					T.showLong(this, "内容不能为空");
				} else if (pictures.size() == 0) {
					T.showLong(this, "请上传产品图片");
				} else if(StringUtils.isEmpty(et_num.getText().toString().trim())){
					T.showLong(this, "传单数量不能为空");
				} else if(Integer.parseInt(et_num.getText().toString().trim())<1){
					T.showLong(this, "数量不能小于1");
				} else if(et_price.getText().toString().trim()!=null&&et_price.getText().toString().trim().length()<=0){
					T.showLong(this, "请填写价格");
				} else if (Double.parseDouble(et_price.getText().toString().trim())<=0) {
					T.showLong(this, "价格不能小于0");
				} else if(StringUtils.isEmpty(tv_cycle.getText().toString().trim())){
					T.showLong(this, "循环周期不能为空");
				}else{
					// All checks passed: a loading dialog stays up while the token request runs,
					// and the flow continues in successHandle.
					ProgressDialogUtil.showLoading(this);
					UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
				}
				break;
			case R.id.header_bar_photo_back:
			case R.id.header_bar_photo_count:
				hideViewPager();
				break;
			case R.id.tv_title_left:
				// Leaving through the title button also clears the shared photo selection.
				LocalImageHelper.getInstance().getCheckedItems().clear();
				LocalImageHelper.getInstance().setCurrentSize(0);
				finish();
				break;
			case R.id.rl_round_cycle:
				// Each tap flips ifShow and shows or hides the cycle picker to match.
				if (ifShow == 0) {
					ifShow = 1;
					rl_cycle.setVisibility(View.VISIBLE);
				} else {
					ifShow = 0;
					rl_cycle.setVisibility(View.INVISIBLE);
				}
				break;

		}

	}
	/**
	 * Receives results from the upload service for each photo started in upLoadPic.
	 */
	UploadListener listener = new UploadListener() {

		@Override
		public void onUploading(UploadTask task) {
			// 上传中回调
		}

		// 上传失败回调
		@Override
		public void onUploadFailed(UploadTask task, FailReason failReason) {
			UploadTask.Result result = task.getResult();
			if (result != null) {
				String requestId = result.requestId;
			}
			// Each failed photo shows the retry toast on the main thread.
			onPicUploadFailed();
		}

		// 上传成功回调
		@Override
		public synchronized void onUploadComplete(UploadTask task) {

			String getUrl= task.getResult().url;
			// Keeps the URL from "resource" onward, and that part is what gets stored.
			getUrl = getUrl.substring(getUrl.indexOf("resource"));
			if (getUrl.length()>0&&getUrl!=null) {
				// The single character just before "/sdhimg" is parsed as the slot index; for
				// example "…3/sdhimg…" stores the URL in aArray[3].
				int begin = getUrl.indexOf("/sdhimg");
				int start =  begin-1;
				try {
					String indexText = getUrl.substring(start, begin);
					arrayNum = Integer.parseInt(indexText) ;//获取数组下标
					aArray[arrayNum] = getUrl;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Counts filled slots; only when it equals pictures.size() is every photo uploaded.
			int uploadedCount = 0;//已上传完成的数量

			for (int i = 0; i < aArray.length; i++) {
				if(aArray[i]!=null){
					uploadedCount++;
				}
			}
			if(uploadedCount==pictures.size()){

				upPic_list.clear();
				// Copies the URLs in slot order and hands publishing to the main thread.
				Collections.addAll(upPic_list, aArray);
				handler.sendEmptyMessage(PUBLISH);
			}
		}

		@Override
		public void onUploadCancelled(UploadTask task) {
			// 上传被取消
		}
	};

	private void upLoadPic(final String token ) {
		if(pictures.size()!=0){
			// Each call starts a new round with an empty array sized to the current photos.
			aArray = new String[pictures.size()];
			for (int i = 0; i < pictures.size(); i++) {
				final String val= pictures.get(i).getPath();
				final String s = String.valueOf(i);
				// The name holds a random string and the photo's index i, which keeps names
				// distinct within one round.
				final String picname ="android-"+ WantuPic.getRandomString()+"-"+s + ".jpg";
				// Uploads run on WantuPic.SERVICE, off the main thread. If the bitmap bytes come
				// back null, the upload is skipped and reported as failed.
				WantuPic.SERVICE.submit(new Runnable() {
					public void run() {
						try {
							// Each photo is turned into bytes with the arguments 800, 800 and 80
							// before it is uploaded.
							byte[] data = BitmapUtil.getSmallBitmapBytes(val
									, 800,800,80);
							if (data!= null)
							App.wantuService.upload(data, IMG_API,
									WantuPic.option(picname), listener, token);
							else
							onPicUploadFailed();
						} catch (Exception e) {
							e.printStackTrace();
							onPicUploadFailed();
						}
					}
				});
			}

		}

	}

	private void onPicUploadFailed() {
		// Posting to the handler lets callers on background threads show the toast on the main
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.dismiss(SellThings.this);
				T.showLong(SellThings.this, "图片上传失败，请重试");
			}
		});
	}

	@Override
	protected void leftClick() {
		super.leftClick();
		LocalImageHelper.getInstance().getCheckedItems().clear();
		LocalImageHelper.getInstance().setCurrentSize(0);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SELECT_ONE_PHOTO:
					if (null != imageReturnIntent) {
						type = imageReturnIntent.getExtras()
								.getString("type");
						if (LocalImageHelper.getInstance().isResultOk()) {
							LocalImageHelper.getInstance().setResultOk(false);
							List<LocalImageHelper.LocalFile> mCheckedItems = LocalImageHelper.getInstance().getCheckedItems();
							for (int i = 0; i < mCheckedItems.size(); i++) {
								String originalUri = mCheckedItems.get(i).getPath();
								String thumbnailUri = mCheckedItems.get(i).getThumbnailUri();
								// Each chosen item goes into both pictures and the grid, so the
								// two lists stay aligned.
								pictures.add(mCheckedItems.get(i));
								adapter.addPhoto(mCheckedItems.get(i));
								LocalImageHelper.getInstance().setCurrentSize(pictures.size());
							}
							mCheckedItems.clear();
							LocalImageHelper.getInstance().setCurrentSize(pictures.size());
							updatePhotoLayout();

							LocalImageHelper.getInstance().getCheckedItems().clear();
						}
					}
					break;
				default:
					break;
			}
		}
	}

}
