/*
 * Lets the user pick one second-level product category from a three-column grid and hands the
 * choice back to the caller. On start it requests the category list; the reply builds the adapter,
 * and each tap marks the tapped cell through the adapter and records its id and name. Confirm
 * returns these as the "id" and "name" extras with RESULT_OK, or asks the user to pick when
 * nothing has been chosen. The ADD_ORDER branch re-enables the confirm button and shows a notice
 * dialog.
 */
package com.zaldetro.module.six.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.six.adapter.CategoryAdapter;
import com.zaldetro.module.three.adapter.ProductTypeBean;

import java.util.ArrayList;
import java.util.List;

public class SelectCategory extends BaseActivity implements View.OnClickListener {

	private static final int FIRST_PAGE = 0;
	private static final int ADD_ORDER = 3;

	public static SelectCategory instance;
	private RecyclerViewFinal rv_list_two;
	private Button button_confirm;
	private ImageView iv_back;
	private GridLayoutManager mgrTwo;

	private CategoryAdapter mCommonTwoAdapter;

	private List<ProductTypeBean> typeBeanList = new ArrayList<>();
	/**
	 * Starts empty so confirm before any tap is refused; set together with name by the grid click
	 * listener.
	 */
	private String id ="";
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_category);
		initView();
		initData();
	}

	private void initView() {
		rv_list_two = (RecyclerViewFinal) findViewById(R.id.rv_list_two);
		button_confirm = (Button) findViewById(R.id.button_confirm);
		button_confirm.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	private void initData(){
		ThreeModule.getInstance().getProductTypeSecond(new ResultHandler(FIRST_PAGE));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void successHandle(Object obj, int netNum) throws Exception {
		super.successHandle(obj, netNum);
		switch (netNum) {
			case FIRST_PAGE:
				typeBeanList.clear();
				// The reply list replaces the field, and the adapter and click listener both read
				// this same list, so a tapped position indexes the right bean.
				typeBeanList = (List<ProductTypeBean>) obj;
				mgrTwo = new GridLayoutManager(this, 3);
				rv_list_two.setLayoutManager(mgrTwo);
				mCommonTwoAdapter = new CategoryAdapter(typeBeanList, this);
				rv_list_two.setAdapter(mCommonTwoAdapter);
				mCommonTwoAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// changeState lets the adapter redraw the selection; id and name are
						// overwritten on every tap, so the last tapped cell is what confirm
						// returns.
						mCommonTwoAdapter.changeState(position);
						id = typeBeanList.get(position).getId();
						name = typeBeanList.get(position).getName();
					}
				});
				break;
			case ADD_ORDER:
				ProgressDialogUtil.dismiss(this);
				// Restores the confirm button and closes the progress dialog before showing the
				// notice, whose two buttons both just dismiss it.
				button_confirm.setClickable(true);
				button_confirm.setFocusable(true);
				new DialogCommon(this).setMessageTwo("您的交友邀请已发布成功").
						setDialogClick("我知道了", "我知道了", new DialogCommon.DialogClick() {
					@Override
					public void okClick(DialogCommon dialogCommon) {
						dialogCommon.dismiss();
					}
					@Override
					public void cancelClick(DialogCommon dialogCommon) {
						dialogCommon.dismiss();
					}
				}).show();
				break;
		}
	}

	@Override
	protected void failedHandle(Object obj, int netNum) {
		// The button and dialog are reset for every failure; FIRST_PAGE and ADD_ORDER go through
		// the base handler.
		button_confirm.setClickable(true);
		button_confirm.setFocusable(true);
		ProgressDialogUtil.dismiss(this);
		switch (netNum) {
			case FIRST_PAGE:
			case ADD_ORDER:
				super.failedHandle(obj, netNum);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.button_confirm:
				// Guards both null, for a bean without an id, and the initial empty string.
				if(id == null || id.length()<=0){
					T.showLong(this,"请选择商品分类");
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				// The caller gets the choice only through this result; iv_back finishes with no
				// result set.
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}
}
