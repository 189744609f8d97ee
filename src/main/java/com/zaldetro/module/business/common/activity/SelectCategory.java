/*
 * A category picker: it fetches the second-level product types, shows them in a three-column grid
 * and returns the chosen one to the caller. initData sends the request tagged FIRST_PAGE. Its
 * reply builds the grid and an item listener that tells the adapter which cell was tapped and
 * stores that item's id and name. Confirm will not finish until an id is chosen; then it returns
 * "id" and "name" with RESULT_OK, so the caller has to start this screen for a result.
 */
package com.zaldetro.module.business.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.common.adapter.CategoryAdapter;
import com.zaldetro.module.user.stroll.adapter.ProductTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类
 */
public class SelectCategory extends BaseActivity implements View.OnClickListener {


    /**
     * Request codes: FIRST_PAGE loads the category list, and ADD_ORDER has branches in both
     * successHandle and failedHandle.
     */
    private static final int FIRST_PAGE = 0;
    private static final int ADD_ORDER = 3;

    public static SelectCategory instance;
    private ImageView iv_back;
    private RecyclerViewFinal rv_list_two;
    private GridLayoutManager mgrTwo;

    private List<ProductTypeBean> typeBeanList = new ArrayList<ProductTypeBean>();
    private CategoryAdapter mCommonTwoAdapter;
    private Button button_confirm;
    /**
     * Starts empty, so confirm is refused until an item is tapped; name stays null until then.
     */
    private String id = "";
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

    private void initData() {

        StrollModule.getInstance().getProductTypeSecond(new ResultHandler(FIRST_PAGE));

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
                // The field is pointed at the reply list, and the click listener reads from it by
                // position, so it must stay the same list the adapter holds.
                typeBeanList = (List<ProductTypeBean>) obj;
                // A span count of 3 puts three types in each row.
                mgrTwo = new GridLayoutManager(this, 3);
                rv_list_two.setLayoutManager(mgrTwo);
                mCommonTwoAdapter = new CategoryAdapter(typeBeanList, this);
                rv_list_two.setAdapter(mCommonTwoAdapter);
                mCommonTwoAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {

                        // The tapped position is passed to the adapter through changeState, and
                        // that item's id and name are stored for confirm; a later tap overwrites
                        // both.
                        mCommonTwoAdapter.changeState(position);
                        id = typeBeanList.get(position).getId();
                        name = typeBeanList.get(position).getName();
                    }
                });
                break;
            case ADD_ORDER:
                // An ADD_ORDER reply dismisses the progress dialog, re-enables confirm and shows a
                // notice dialog whose two buttons only close it.
                ProgressDialogUtil.dismiss(SelectCategory.this);
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);
                new DialogCommon(this).setMessageTwo("您的交友邀请已发布成功").setDialogClick("我知道了", "我知道了", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                }).show();

                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Every failure re-enables the confirm button and dismisses the progress dialog.
        // FIRST_PAGE and ADD_ORDER also get the base failure handling.
        button_confirm.setClickable(true);
        button_confirm.setFocusable(true);
        ProgressDialogUtil.dismiss(SelectCategory.this);
        switch (netNum) {
            case FIRST_PAGE:
            case ADD_ORDER:
                super.failedHandle(obj, netNum);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.button_confirm:
                // A null id from an item's getId and an empty id both count as no selection; with
                // no tap yet, id is still empty and the toast is shown.
                if (id == null || id.length() <= 0) {
                    T.showLong(this, "请选择商品分类");
                    break;
                }
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("name",name);
                    // The result reaches the caller through setResult before finish, and the
                    // caller reads the "id" and "name" extras.
                    setResult(RESULT_OK, intent);
                    finish();


                break;


        }
    }
}
