/*
 * Full-screen pager over a set of image paths that come in one bean chosen by the intent's "type"
 * extra, with a 1-based start "position". onCreate reads the bean, initView turns it into listPic,
 * and initData builds the pager, sets the start page and runs an entry animation. Header taps
 * close the screen. Save downloads the current image on a worker thread and reports the outcome on
 * the UI thread. A single tap on an image hides the pager.
 */
package com.zaldetro.module.user.stroll.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.utils.FileUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.album.ImageUtils;
import com.zaldetro.common.widgets.album.MatrixImageView;
import com.zaldetro.common.widgets.album.TheSunAlbumViewPager;
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;
import com.zaldetro.module.user.send.bean.UserListBean;
import com.zaldetro.module.user.upper.bean.ShoeShapedBean;
import com.zaldetro.module.user.miaomiao.bean.SurprisedBean;
import com.zaldetro.module.user.stroll.bean.EvaBean;
import com.zaldetro.module.user.stroll.bean.GoodsStreetBean;
import com.zaldetro.module.user.stroll.bean.SingleShopActionBean;
import com.zaldetro.module.user.stroll.bean.ThirdBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvaluateListPicView extends BaseActivity implements View.OnClickListener, MatrixImageView.OnSingleTapListener {
	TheSunAlbumViewPager viewpager;
	ImageView mBackView;
	TextView mCountView;
	View mHeaderBar;
	TextView save;
	ImageView delete;
	View pagerContainer;

	/**
	 * Only the field that matches the intent's type is filled. The rest stay null.
	 */
	private EvaBean lstBean;
	private ThirdBean listBean;
	private SurprisedBean treasureListBean;
	private LoveGoodsBean loveGoodsBean;
	private SingleShopActionBean singleShopActionBean;
	private GoodsStreetBean goodsStreetBean;
	private ShoeShapedBean shoeShapedBean;
	public static EvaluateListPicView instance;
	private String[] contextPics;
	/**
	 * The path list the pager shows. Each entry is relative, and saving prefixes it with
	 * NetworkConstants.IMG_SERVE.
	 */
	private List<String> listPic = new ArrayList<>();
	private UserListBean userListBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_detail);
		App.getInstance().pushOneActivity(this);
		// Types 2 to 8 each pick a bean class. Any other value, including a missing extra (-1), is
		// read as EvaBean.
		if(getIntent().getIntExtra("type",-1) ==2){
			listBean = (ThirdBean) getIntent().getSerializableExtra("bean");
		}else if(getIntent().getIntExtra("type",-1) ==3){
			treasureListBean = (SurprisedBean) getIntent().getSerializableExtra("bean");
		}else if(getIntent().getIntExtra("type",-1) ==4){
			loveGoodsBean =(LoveGoodsBean) getIntent().getSerializableExtra("bean");
		}else if(getIntent().getIntExtra("type",-1) ==5){
			singleShopActionBean = (SingleShopActionBean)getIntent().getSerializableExtra("bean");
		}else if(getIntent().getIntExtra("type",-1) ==6){
			goodsStreetBean = (GoodsStreetBean)getIntent().getSerializableExtra("bean");
		}else if(getIntent().getIntExtra("type",-1) ==7){
			shoeShapedBean = (ShoeShapedBean)getIntent().getSerializableExtra("bean");
		}else if(getIntent().getIntExtra("type",-1) ==8){
			userListBean = (UserListBean)getIntent().getSerializableExtra("bean");
		}else{
			lstBean = (EvaBean) getIntent().getSerializableExtra("bean");
		}
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		instance = this;
		try {
			if(getIntent().getIntExtra("type",-1) ==2){
				contextPics = convertStrToArray(listBean.getPics());
			}else if(getIntent().getIntExtra("type",-1) ==3){
				// Type 3 collects its paths from the bean's picture list instead of splitting a
				// string.
				for(int i =0; i<treasureListBean.getPicList().size(); i++){
					listPic.add(treasureListBean.getPicList().get(i).getPic());
				}
			}else if(getIntent().getIntExtra("type",-1) ==4){
				contextPics = convertStrToArray(loveGoodsBean.getPics());
			}else if(getIntent().getIntExtra("type",-1) ==5){
				contextPics = convertStrToArray(singleShopActionBean.getPics());
			}else if(getIntent().getIntExtra("type",-1) ==6){
				contextPics = convertStrToArray(goodsStreetBean.getPics());
			}else if(getIntent().getIntExtra("type",-1) ==7){
				contextPics = convertStrToArray(shoeShapedBean.getPics());
			}else if(getIntent().getIntExtra("type",-1) ==8){
				contextPics = convertStrToArray(userListBean.getPics());
			}else{
				contextPics = convertStrToArray(lstBean.getPics());
			}
			// For type 3 contextPics is still null, so this throws inside the try and listPic
			// keeps the paths collected above. Other types replace listPic with a fixed-size view
			// of the split array.
			listPic = Arrays.asList(contextPics);
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewpager = (TheSunAlbumViewPager) findViewById(R.id.albumviewpager);
		mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
		mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
		mHeaderBar = findViewById(R.id.album_item_header_bar);
		delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
		save = (TextView) findViewById(R.id.header_save);
		pagerContainer = findViewById(R.id.pagerview);

		// hide delete, show save
		delete.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		mHeaderBar.setBackgroundResource(R.color.white);

		// add listener
		save.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mCountView.setOnClickListener(this);
		viewpager.setOnPageChangeListener(pageChangeListener);

	}
	/** 字符串分割成数组 **/
	public static String[] convertStrToArray(String str) {
		String[] strArray;
		strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
		return strArray;
	}
	private void initData() {
		pagerContainer.setVisibility(View.VISIBLE);
		viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(listPic));
		// "position" is 1-based. Position 3 of 5 opens index 2 and shows "3/5". A missing extra
		// asks for -1, which ViewPager treats as the first page.
		viewpager.setCurrentItem(getIntent().getIntExtra("position",0)-1);
		mCountView.setText(getIntent().getIntExtra("position",0)+"/"+listPic.size());
		// Entry animation: over 200 ms it scales from 90% to full size about the view's centre
		// while fading in from 10% opacity.
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation sca = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sca.setDuration(200);
		set.addAnimation(sca);
		AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
		alpha.setDuration(200);
		set.addAnimation(alpha);
		pagerContainer.startAnimation(set);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_bar_photo_back:
			case R.id.header_bar_photo_count:
				finish();
				break;
			case R.id.header_save:
				// The picture shown in the pager is saved. The file name is the last path segment,
				// e.g. ".../img/abc.jpg" gives "abc.jpg". An existing file of that name in the folder
				// is not written again.
				folder = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/hongbao/Community/save/";
				final String path = NetworkConstants.IMG_SERVE + listPic.get(viewpager.getCurrentItem());
				imageName = path.substring(path.lastIndexOf(File.separator) + 1);
				if (FileUtil.checkFileExist(folder + imageName)) {
					T.showLong(this, "该图片已保存");
				} else {
					// The download and write run off the main thread. Once they have ended, the
					// toast says whether they succeeded.
					new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								// Only an IOException is reported as a failure. Any other
								// exception ends the thread without a toast.
								ImageUtils.saveImageToSD(EvaluateListPicView.this,
										folder + imageName, path, imageName);
								// Toasts must be shown from the main thread, so both outcomes go
								// back through runOnUiThread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										T.showLong(EvaluateListPicView.this, "保存成功！");
									}
								});
							} catch (IOException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										T.showLong(EvaluateListPicView.this, "保存失败");
									}
								});
							}
						}

					}.start();
				}
				break;
			default:
				break;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			if (viewpager.getAdapter() != null) {
				// pos is 0-based, so the text adds one. For example, page 0 of 4 shows "1/4".
				String count = (pos + 1) + "/" + viewpager.getAdapter().getCount();
				mCountView.setText(count);
			} else
				mCountView.setText("0/0");
		}

	};

	@Override
	public void onSingleTap() {
		pagerContainer.setVisibility(View.GONE);
		AnimationSet set = new AnimationSet(true);
		// The pivot is given in pixels from the container's current size. A 1080×1920 container
		// scales about 540,960, the same centre that initData sets with relative values.
		ScaleAnimation sca = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2,
				pagerContainer.getHeight() / 2);
		sca.setDuration(200);
		set.addAnimation(sca);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(200);
		set.addAnimation(alpha);
		pagerContainer.startAnimation(set);

	}

	/**
	 * Set by the save click and read later by the worker thread when it builds the target file.
	 */
	String folder = "";
	String imageName = "";
}
