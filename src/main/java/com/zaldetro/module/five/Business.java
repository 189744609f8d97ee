/*
 * Activity that offers two entries whose behaviour depends on the ifShop extra it was started
 * with, such as the value FragmentManage passes. When ifShop is "1", the second entry shows the
 * service street icon and label and opens MerchantNew. Any other value shows the goods street and
 * opens GoodsStreetsManage. The web entry opens MerchantNewActive, and each of the three launches
 * forwards the same ifShop value. The extra is read again from getIntent on each use instead of
 * being stored.
 */
package com.zaldetro.module.five;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.module.business.second.GoodsStreetsManage;
import com.zaldetro.module.business.mall.MerchantNew;
import com.zaldetro.module.business.leaflet.MerchantNewActive;
import com.zaldetro.module.business.common.bean.ShopIfShopBean;

public class Business extends BaseActivity implements View.OnClickListener {

	private ImageView civ_left;
	private Handler mHandler = new Handler();
	private LinearLayout ll_web;
	private TextView tv_goods_or_service;
	private LinearLayout ll_goods_or_service;
	private ImageView iv_goods_or_service;
	private ShopIfShopBean shopIfShopBean;
	
	private int oneOrTwo = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business);

		initView();
		initData();

	}

	private void initView() {
		civ_left = (ImageView) findViewById(R.id.civ_left);
		iv_goods_or_service = (ImageView) findViewById(R.id.iv_goods_or_service);
		tv_goods_or_service = (TextView) findViewById(R.id.tv_goods_or_service);
		ll_web = (LinearLayout) findViewById(R.id.ll_web);
		ll_goods_or_service = (LinearLayout) findViewById(R.id.ll_goods_or_service);
		// All three views share this activity as their listener, and onClick tells them apart by
		// view id.
		ll_web.setOnClickListener(this);
		ll_goods_or_service.setOnClickListener(this);
		civ_left.setOnClickListener(this);
		// The icon and label chosen here must agree with the target that onClick picks, which
		// repeats the same "1" test.
		if(getIntent().getStringExtra("ifShop").equals("1")){
			iv_goods_or_service.setImageResource(R.drawable.business_service_street);
			tv_goods_or_service.setText("服务街");
		}
		else{
			iv_goods_or_service.setImageResource(R.drawable.business_sgoods_street);
			tv_goods_or_service.setText("商品街");
		}
		
	}

	private void initData() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.civ_left:
			// The left image acts as a back button and closes this screen.
			finish();
			break;
		case R.id.ll_goods_or_service:
			if(getIntent().getStringExtra("ifShop").equals("1")){
				Intent intent1 = new Intent();
				intent1.setClass(Business.this, MerchantNew.class);
				intent1.putExtra("ifShop", getIntent().getStringExtra("ifShop"));
				startActivity(intent1);
			}
			else{
				Intent intent2 = new Intent();
				intent2.setClass(Business.this, GoodsStreetsManage.class);
				intent2.putExtra("ifShop", getIntent().getStringExtra("ifShop"));
				startActivity(intent2);
			}
			break;
		case R.id.ll_web:
			Intent intent = new Intent();
			intent.setClass(Business.this, MerchantNewActive.class);
			intent.putExtra("ifShop", getIntent().getStringExtra("ifShop"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	

}
