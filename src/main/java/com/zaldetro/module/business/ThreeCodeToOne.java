/*
 * Activity screen that collects a mailbox, mailbox password, bank card number, opening bank and
 * contact phone, prefilled from the launching Intent, plus up to 20 photos, and submits them
 * through BusinessModule.addPayApply. Photos are tracked in three lists: pictures holds every
 * chosen local path in display order, picturesLocal holds the ones not yet uploaded, and
 * upPic_list collects the server paths returned by finished uploads. On save the fields are
 * checked and a token is fetched. Each pending photo is then compressed and uploaded on
 * WantuPic.SERVICE. Once upPic_list matches pictures in size, the handler's PUBLISH message joins
 * the paths with historPic and submits them. Results arrive through successHandle and failedHandle
 * keyed by the request constants, and a full-screen AlbumViewPager previews and deletes photos.
 */
package com.zaldetro.module.business;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumViewPager;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.business.common.adapter.ThreeCodeToOneAdapter;
import com.zaldetro.module.business.common.bean.ShopIfShopBean;
import com.zaldetro.module.user.common.SelectPhoto;
import com.zaldetro.module.user.common.address.bean.PassAddressBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreeCodeToOne extends BaseBusinessActivity implements
        View.OnClickListener {
	/**
	 * UPDATE, GETTOKEN and IF_SHOP are passed to ResultHandler and come back as requestType in
	 * successHandle; DELECT_PIC and PUBLISH are the what values handled by the handler field.
	 */
	public static final int UPDATE = 0;
	public static final int GETTOKEN = 1;
	public static final int DELECT_PIC = 2;
	public static final int PUBLISH = 3;
	public static final int IF_SHOP = 4;
	
	
	private RelativeLayout rl_back;
    private TextView tv_tip;
    private TextView button_keep;
    
    
    /**
     * Request code for the combined camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA_TWO = 102;
    private ABaseGridLayoutManager layoutManager;
    private RecyclerView recycler_view_grid;
    private ThreeCodeToOneAdapter adapter;
    /**
     * Matched in onActivityResult to take the paths returned by SelectPhoto.
     */
    private static final int SELECT_ONE_PHOTO = 103;// 选择照片
    private ImageResizer mImageResizer;
	/**
	 * DELECT_PIC removes the same index from this list and from adapter.photoList, and the preview
	 * pages are built from it, so all three must stay in the same order.
	 */
	public List<String> pictures = new ArrayList<String>();
	/**
	 * Subset of pictures still waiting for upload; cleared once every upload of a round completes,
	 * and refilled from pictures when a delete drops the uploaded paths.
	 */
	public List<String> picturesLocal = new ArrayList<String>();

	private EditText et_open_bank;//开户行	
	private EditText et_mailbox;//邮箱
	private EditText et_mailbox_password;//邮箱密码
	private EditText et_bank_card_number;//银行卡卡号	
	private EditText et_phone_number;//联系电话
	
	
    private PassAddressBean nation;
    
    /**
     * Server paths cut to start at "resource", appended by onUploadComplete; its size compared
     * with pictures decides when to publish.
     */
    List<String> upPic_list = new ArrayList<String>();
    private String token;
	/**
	 * Passed as the second argument of every upload call.
	 */
	public static final String IMG_API = "sdhimg";
	/**
	 * Sent to SelectPhoto with each launch and replaced by the value it returns.
	 */
	private String type = "1";
	
	/**
	 * The "pics" extra; it may be null when absent, which PUBLISH checks before prefixing it with
	 * a comma to the new paths.
	 */
	private String historPic = "";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileUtils.init();
		setContentView(R.layout.six_three_code_to_one);		
		initView();
		initData();
	}
    
    private void initView() {
    	tv_tip = (TextView) findViewById(R.id.tv_tip);
    	// Passed through Html.fromHtml so the font tags render the required counts in red.
    	String  str_tip= "店铺信息需包括："
    			+"法人身份证正反面照片，营业执照，完整的门头招牌照片"
    			+"(<font color='#ff0000'>1张</font>)"
    			+"体现真实经营内容的店铺内景照片"
    			+"(<font color='#ff0000'>3张</font>)，其他相关补充资料(特殊行业经营资质、许可证等)";
    	tv_tip.setText(Html.fromHtml(str_tip));
    	rl_back = (RelativeLayout) findViewById(R.id.rl_back);
    	rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreeCodeToOne.this.finish();				
			}
		});
    	
    	
    	et_open_bank = (EditText) findViewById(R.id.et_open_bank);
    	et_mailbox =(EditText) findViewById(R.id.et_mailbox);//邮箱
    	et_mailbox_password = (EditText) findViewById(R.id.et_mailbox_password);//邮箱密码
    	et_bank_card_number=(EditText) findViewById(R.id.et_bank_card_number);
    	et_phone_number=(EditText) findViewById(R.id.et_phone_number);    	
    	et_mailbox.setText(getIntent().getStringExtra("email"));
    	et_mailbox_password.setText(getIntent().getStringExtra("emailPassword"));
    	et_bank_card_number.setText(getIntent().getStringExtra("backNo"));
    	et_open_bank.setText(getIntent().getStringExtra("bankName"));
    	et_phone_number.setText(getIntent().getStringExtra("phone"));
    	// The save path with no new uploads sends this value unchanged as the picture string.
    	historPic = getIntent().getStringExtra("pics");
    	button_keep = (TextView) findViewById(R.id.button_keep);
    	button_keep.setOnClickListener(this);
    	
    	
  		//操作固定样式的布局
    	 viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
    	 pagerContainer = findViewById(R.id.pagerview);
    	 mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
    	 mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
         mHeaderBar = findViewById(R.id.album_item_header_bar);
         delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
         editContainer = findViewById(R.id.post_edit_container);
	        
         // The delete icon goes through onClick, which posts DELECT_PIC.
         delete.setVisibility(View.VISIBLE);
         delete.setOnClickListener(this);
         mBackView.setOnClickListener(this);
         mCountView.setOnClickListener(this);
         
    	
    	recycler_view_grid=(RecyclerView) findViewById(R.id.recycler_view_grid);
    	recycler_view_grid.setNestedScrollingEnabled(false);//关掉滑动
		recycler_view_grid.setHasFixedSize(true);
		// Three columns per row.
		layoutManager = new ABaseGridLayoutManager(this, 3);
		mImageResizer =  new ImageResizer(ThreeCodeToOne.this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
		mImageResizer.setLoadingImage(R.drawable.onloading_img);
		recycler_view_grid.setLayoutManager(layoutManager);
		adapter = new ThreeCodeToOneAdapter(this);
		recycler_view_grid.setAdapter(adapter);
		   adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

			@Override
			@TargetApi(Build.VERSION_CODES.M)
			public void onItemClick(int position) {
				// Example: with 3 photos the list holds 4 entries, and tapping index 3 (an empty
				// string) opens SelectPhoto with num 17; any other index opens the preview at that
				// position.
				if(position == adapter. photoList.size()-1){//点击最后一个列表
					if(adapter. photoList.size()<21&&TextUtils.isEmpty(adapter. photoList.get(position))){//最多只能上传20张
						// Both permissions must be granted; if either is missing, both are
						// requested and onRequestPermissionsResult starts the same picker on
						// success.
						if ( (ContextCompat.checkSelfPermission(ThreeCodeToOne.this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED ) 
								&& (ContextCompat.checkSelfPermission(ThreeCodeToOne.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)) {
								Intent intent = new Intent(ThreeCodeToOne.this, SelectPhoto.class);
								// Remaining room under the 20-photo cap.
								intent.putExtra("num", 20-pictures.size());
								intent.putExtra("type", type);
								startActivityForResult(intent,SELECT_ONE_PHOTO);
								
							} else {
								requestPermissions(new String[] { Manifest.permission.CAMERA , Manifest.permission.WRITE_EXTERNAL_STORAGE },NEED_CAMERA_TWO);
							}
						
					}else{
						showViewPager(position);						
					}
				}else{//真正的显示图片
					showViewPager(position);				
				}
			}
			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}
		});

		   // Runs before any photo exists; onItemClick treats an empty string at the last index as
		   // the cell that opens the picker.
		   adapter.addPhoto();
		   updatePhotoLayout();
		  
		   // Keeps the "n/total" counter in step while swiping.
		   viewpager.setOnPageChangeListener(pageChangeListener);   
    }
    private void initData() {
    	
    }
    
    /**
	 * 左边按钮
	 */
	@Override
	protected void leftClick() {
		super.leftClick();
	}
    
    
    
    @TargetApi(Build.VERSION_CODES.M)
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.button_keep://保存
			// Disabled to block repeat saves; each validation failure, uploadFailed and
			// failedHandle make it clickable again.
			button_keep.setClickable(false);
			button_keep.setClickable(false);
			// Checks run in order mailbox, card number, phone, bank, and the first empty one stops
			// the save; the mailbox password is not checked.
			if (TextUtils.isEmpty(et_mailbox.getText().toString().trim())) {
				T.showLong(ThreeCodeToOne.this, "请输入邮箱");
				button_keep.setClickable(true);
				button_keep.setClickable(true);
				return;
			}
			if (TextUtils.isEmpty(et_bank_card_number.getText().toString().trim())) {
				T.showLong(ThreeCodeToOne.this, "请输入银行卡卡号");
				button_keep.setClickable(true);
				button_keep.setClickable(true);
				return;
			}
			if (TextUtils.isEmpty(et_phone_number.getText().toString().trim())) {
				T.showLong(ThreeCodeToOne.this, "请输入联系电话");
				button_keep.setClickable(true);
				button_keep.setClickable(true);
				return;
			}
			if (TextUtils.isEmpty(et_open_bank.getText().toString().trim())) {
				T.showLong(ThreeCodeToOne.this, "请输入开户行");
				button_keep.setClickable(true);
				button_keep.setClickable(true);
				return;
			} 
			// At least one newly chosen photo is required even when historPic already holds paths.
			if(pictures.size()<=0 ){
				T.showLong(ThreeCodeToOne.this, "请至少上传一张图片");
				button_keep.setClickable(true);
				button_keep.setClickable(true);
				return ;
			}
			
			// Dismissed by successHandle for UPDATE or IF_SHOP, by failedHandle, or by
			// uploadFailed.
			ProgressDialogUtil.showLoading(this);
			// A token is fetched only when there are chosen photos not yet uploaded. Otherwise
			// the paths already uploaded are sent again with historPic, or only historPic if none.
			if(picturesLocal.size()>0){
			// The token comes back through successHandle as GETTOKEN, which starts upLoadPic.
			UserModule.getInstance().getToken(new BaseBusinessActivity.ResultHandler(GETTOKEN));
			}else if(upPic_list.size()>0){
				handler.sendEmptyMessage(PUBLISH);
			}else{
				BusinessModule.getInstance().addPayApply(new ResultHandler(UPDATE), et_mailbox.getText().toString().trim(),
						et_mailbox_password.getText().toString().trim(), et_bank_card_number.getText().toString().trim(),
						et_phone_number.getText().toString().trim(), et_open_bank.getText().toString().trim(), historPic);
			}

			break;
			
        // Both the back arrow and the counter close the preview.
        case R.id.header_bar_photo_back:
    	case R.id.header_bar_photo_count:
    		hideViewPager();
    		break;
    	case R.id.header_bar_photo_delete:
    		// The removal logic lives in the handler's DELECT_PIC case.
    		handler.sendEmptyMessage(DELECT_PIC);
    	break;
        default:
    		break;
    	}
    }

    @Override
	protected void successHandle(Object resultObj, int requestType) {
		
    	switch (requestType) {
		// A successful submit ends the screen.
		case UPDATE:
			
			ProgressDialogUtil.dismiss(this);
			T.showLong(ThreeCodeToOne.this, "上传成功");
			finish();
			
			break;
			
		case GETTOKEN:
			// The token is needed by every upload task of this round.
			token = (String) resultObj;
			upLoadPic(token);
			break;
		case IF_SHOP:
			ProgressDialogUtil.dismiss(this);
			// Opens Business with the returned ifShop value, then closes this screen.
			ShopIfShopBean shopIfShopBean = (ShopIfShopBean) resultObj;
			startActivity(new Intent(ThreeCodeToOne.this, Business.class).putExtra("ifShop", shopIfShopBean.getIfShop()));
			finish();
			break;
		default:
			break;
		}
    	
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled picker leaves all lists unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_ONE_PHOTO:
				if(data != null){
				Bundle bundle = data.getExtras(); 
				// Kept so the next picker launch receives the same value back.
				type = bundle.getString("type");
                stringList = data.getStringArrayListExtra("list");
                // Each returned path goes into pictures, picturesLocal and the adapter; for
                // example, 2 paths returned with 3 photos present give pictures 5 entries and
                // picturesLocal 2 more.
                for (int i = 0; i < stringList.size(); i++) {
                	pictures.add(stringList.get(i));
                	picturesLocal.add(stringList.get(i));
                	adapter.addPhoto(stringList.get(i));
				}
                updatePhotoLayout();
				}
				break;
			default:
				break;
			}
		}
	}
    /**
     * Holds the last list returned by the picker and is read only in that loop.
     */
    private List<String> stringList = new ArrayList<String>();

   

	@Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case NEED_CAMERA_TWO:
			//如果request_code等于需要调用照相机的返回值
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(ThreeCodeToOne.this, SelectPhoto.class);
				intent.putExtra("num", 20-pictures.size());
				intent.putExtra("type", type);
				startActivityForResult(intent,SELECT_ONE_PHOTO);
			} else {
				T.showLong(ThreeCodeToOne.this, "该功能需要相机和读写文件权限");
			}
			break;
		}
    }
    @Override
   	protected void failedHandle(Object resultObj, int requestType) {
   		// Re-enables saving after a failed network request so the user can retry.
   		super.failedHandle(resultObj, requestType);
   		ProgressDialogUtil.dismiss(this);
   		button_keep.setClickable(true);
		button_keep.setFocusable(true);
   	}
    /**
     * The adapter is set again after notifying, which makes the grid rebuild its rows.
     */
    private void updatePhotoLayout() {
    	adapter.notifyDataSetChanged();
		recycler_view_grid.setAdapter(adapter);
	}
    
    
    
    
    AlbumViewPager viewpager;
    View pagerContainer;
    ImageView mBackView,delete;
    TextView mCountView;
    View mHeaderBar;
    View editContainer;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			if (viewpager.getAdapter() != null) {
				// Example: selecting page index 2 of 5 shows "3/5".
				String page = (arg0+1) + "/" + viewpager.getAdapter().getCount();
				mCountView.setText(page);
			} else {
				mCountView.setText("0/0");
			}
		}
    };
    private void showViewPager(int position) {
		pagerContainer.setVisibility(View.VISIBLE);
		editContainer.setVisibility(View.GONE);
		// A new adapter over pictures is built on each open, so pages reflect earlier deletions.
		viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
		viewpager.setCurrentItem(position);
		mCountView.setText(position + 1 + "/" + pictures.size());
		Animation animationdrawble = null;
		AnimationSet animationSet;
		if (pagerContainer != null) {
			animationSet = new AnimationSet(true);
			// Grows from 90% to full size about the centre while fading from 0.1 to full opacity,
			// both over 200 ms.
			animationdrawble = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
			animationdrawble.setDuration(200);
			animationSet.addAnimation(animationdrawble);
			AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
			alpha.setDuration(200);
			animationSet.addAnimation(alpha);
			pagerContainer.startAnimation(animationSet);
		}
	}
    private void hideViewPager() {
		pagerContainer.setVisibility(View.GONE);
		editContainer.setVisibility(View.VISIBLE);
		Animation animationdrawble = null;
		AnimationSet animationSet;
		if (pagerContainer != null) {
			animationSet = new AnimationSet(true);
			// The reverse of the opening animation: shrinks to 90% and fades out over 200 ms.
			animationdrawble = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
			animationdrawble.setDuration(200);
			animationSet.addAnimation(animationdrawble);
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setDuration(200);
			animationSet.addAnimation(alpha);
			pagerContainer.startAnimation(animationSet);
		}
	}
    @Override
	protected void onResume() {
    	super.onResume();
    	// At 20 photos the trailing add cell, at index 20, while still there, is removed so no
    	// more can be picked.
    	if (pictures.size() == 20 && adapter.photoList.size() > 20) {
			adapter.removePhoto(20);
			updatePhotoLayout();
		}
	
    }
    
    /**
	 * 上传本地图片
	 */
	private void upLoadPic(final String token) {
		// Paths from an earlier round that failed part-way are dropped, since all of picturesLocal
		// is uploaded again; the paths of a round that completed stay.
		while (upPic_list.size() > pictures.size() - picturesLocal.size()) {
			upPic_list.remove(upPic_list.size() - 1);
		}
		if(picturesLocal.size()!=0){
			for (int k = 0; k < picturesLocal.size(); k++) {
	            final String localPath = picturesLocal.get(k);
	            // The index k keeps names distinct within one round.
	            String picName = "android-" + WantuPic.getRandomString() + "-" + k + ".jpg";
	            final String picname = picName;
	            // Each photo is uploaded as its own task. Each is shrunk to 500x500 at quality 80
	            // first, and a photo that yields no bytes ends the save as failed.
	            WantuPic.SERVICE.submit(new Runnable() {
	                @Override
	                public void run() {
	                    byte[] data = null;
	                    try {
	                        data = BitmapUtil.getSmallBitmapBytes(localPath, 500, 500, 80);
	                        if (data != null) {
	                        	// Each result arrives on listenerTwo; nothing here orders the
	                        	// completions, so PUBLISH sorts upPic_list before joining it.
	                        	App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listenerTwo, token);
	                        } else {
	                        	uploadFailed();
	                        }
	                    } catch (Exception ex) {
	                        ex.printStackTrace();
	                        uploadFailed();
	                    }
	                }
	            });
	            
	        }
		}
	}
	
	/**
	 * Posts to the handler, which was created on the main thread with the activity, so the dialog
	 * and button are touched there; it can run once for each failed photo.
	 */
	private void uploadFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ProgressDialogUtil.dismiss(ThreeCodeToOne.this);
				button_keep.setClickable(true);
				T.showLong(ThreeCodeToOne.this, "图片上传失败，请重试");
			}
		});
	}

	/**
	 * One listener shared by every upload task.
	 */
	UploadListener listenerTwo = new UploadListener() {
		
		@Override
		public void onUploading(UploadTask task) {
		}
		@Override
		public void onUploadFailed(UploadTask task, FailReason reason) {
			// picturesLocal is not cleared here, so the next save uploads the pending photos
			// again.
			uploadFailed();
			UploadTask.Result mResult = task.getResult();
			if (mResult != null) {
				String requestId = mResult.requestId;
				
			}
		}
		@Override
		public synchronized void onUploadComplete(UploadTask task) {
			UploadTask.Result mResult = task.getResult();
			String  url = mResult.url;
			// Keeps the URL from its first "resource" onward; for example "a/b/resource/c.jpg"
			// becomes "resource/c.jpg".
			url = url.substring(url.indexOf("resource"),url.length());
			upPic_list.add(url);
			// Example: with 5 pictures and 2 paths kept from an earlier round, the third
			// completion brings the size to 5 and publishes; clearing picturesLocal stops the next
			// save from uploading them again.
			if(upPic_list.size() == pictures.size()){
				handler.sendEmptyMessage(PUBLISH);
				picturesLocal.clear();
			}
			
        }
		
		@Override
		public void onUploadCancelled(UploadTask task) {
			
		}	
	};
	
	 private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				case PUBLISH://上传完所有图片
					// Sorting is skipped for a single path; a sort failure is only printed and the
					// unsorted list is sent.
					if(upPic_list.size()>1){
		 				 try {
		 					Collections.sort(upPic_list, Utils.sort());
							} catch (Exception e) {
								e.printStackTrace();
							}
		 			 }
					if(historPic!=null&&historPic.length()>0){
						 // listToString ends with a separator, which the substring drops:
						 // ["a","b"] gives "a,b," and then "a,b", sent after historPic and a
						 // comma.
						 String  result = listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length()-1);
						 BusinessModule.getInstance().addPayApply(new ResultHandler(UPDATE), et_mailbox.getText().toString().trim(),
								 et_mailbox_password.getText().toString().trim(), et_bank_card_number.getText().toString().trim(),
									et_phone_number.getText().toString().trim(), et_open_bank.getText().toString().trim(),
									 historPic+","+ result);
						 
					}else{
						// With no historPic, only the new paths are sent.
						String  result = listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length()-1);
						BusinessModule.getInstance().addPayApply(new ResultHandler(UPDATE), et_mailbox.getText().toString().trim(),
								et_mailbox_password.getText().toString().trim(), et_bank_card_number.getText().toString().trim(),
									et_phone_number.getText().toString().trim(), et_open_bank.getText().toString().trim(), result);
					}
					break;
				case DELECT_PIC:
					try {
						// The current preview page is also the index into pictures and
						// adapter.photoList.
						int index = 	viewpager.getCurrentItem();
						// Uploaded paths cannot be matched to photos, so they are dropped and all
						// photos are uploaded again on the next save.
						if(upPic_list.size()>0){//删除已成功的
							upPic_list.clear();
							picturesLocal.clear();
							picturesLocal.addAll(pictures);
						}
						// Drops the pending copy of the deleted path so it is not uploaded.
						if(picturesLocal.size()>0){//删除未成功上传的
								for (int i = 0; i < picturesLocal.size(); i++) {
									if(picturesLocal.get(i).equals(pictures.get(index))){
										picturesLocal.remove(i);
									}
								}
						}
						
						// At 20 photos onResume removed the add cell, so an empty string is
						// appended first; after the removal below, the last cell opens the picker
						// again.
						if(pictures.size()==20){
							adapter.photoList.add(new String());
						}
						pictures.remove(index);
						adapter.photoList.remove(index);
						updatePhotoLayout();					
						// Shows "0/0" once the last photo is gone.
						mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
						viewpager.getAdapter().notifyDataSetChanged();					
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				
			};
	 };
		
	 /**
	  * Every element, including the last, is followed by the separator; an empty list returns an
	  * empty string.
	  */
	 public String listToString(List list, char separator) {
			if(list.size()>0){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i)).append(separator);
			}
			return sb.toString();
			}
			return "";
	}
	 
	 @Override
		protected void onPause() {
	     super.onPause();
	 }
	 
}
