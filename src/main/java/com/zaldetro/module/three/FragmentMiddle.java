/*
 * Shows a three-column grid of top-level service categories fetched from ThreeModule and routes
 * taps to other screens. initView binds the views and click listeners, and initData requests the
 * categories under the FIRST_PAGE tag. successHandle receives that response and builds a fresh
 * grid layout manager, adapter and item listener each time it runs. A category whose type is "0"
 * opens SelectService, and any other type opens SendUserActive; both pass the parent type id. A
 * static instance field points at the live fragment from getLayoutId until onDestroy.
 */
package com.zaldetro.module.three;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.activity.DemandList;
import com.zaldetro.module.user.miaomiao.redBagPay.Facilitator;
import com.zaldetro.module.user.stroll.activity.SelectService;
import com.zaldetro.module.user.stroll.activity.SendUserActive;
import com.zaldetro.module.user.stroll.adapter.MiddleAdapter;
import com.zaldetro.module.user.stroll.bean.ServerOneTypeBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentMiddle extends BaseFragment implements
        View.OnClickListener{


    /**
     * Set when the layout id is requested and cleared in onDestroy only if it still points at this
     * fragment, so a newer fragment's reference is not wiped by an older one being destroyed.
     */
    public static FragmentMiddle instance;

    /**
     * Request tag handed to ResultHandler and matched again in successHandle and failedHandle to
     * tell which call answered.
     */
    private static final int FIRST_PAGE = 0;

    private RecyclerViewFinal rv_list_two;
    private MiddleAdapter mCommonTwoAdapter;
    private GridLayoutManager mgrTwo;
    private List<ServerOneTypeBean> oneTypeBeanList = new ArrayList<>();
    private TextView tv_business_num;
    private TextView tv_click_see;
    private TextView tv_my_order;
    private TextView iv_my_order;
    private String demandList;

    @Override
    public int getLayoutId() {
        // The static reference is assigned here, when the base class asks for the layout, rather
        // than in a creation callback.
        instance = this;
        return R.layout.middle;
    }
    @Override
    protected void initView(View rootView) {
        rv_list_two = (RecyclerViewFinal) rootView.findViewById(R.id.rv_list_two);
        tv_business_num = (TextView) rootView.findViewById(R.id.tv_business_num);
        tv_click_see = (TextView) rootView.findViewById(R.id.tv_click_see);
        tv_click_see.setOnClickListener(this);
        tv_my_order = (TextView) rootView.findViewById(R.id.tv_my_order);
        iv_my_order = (TextView) rootView.findViewById(R.id.iv_my_order);
        tv_my_order.setOnClickListener(this);
        iv_my_order.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ThreeModule.getInstance().getServerOneType(new ResultHandler(FIRST_PAGE));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj,netNum);
        switch (netNum) {
            // 首页分类数据
            case FIRST_PAGE:
                // demandList is reset and the list is replaced by the response object through an
                // unchecked cast, so the adapter and click listener below see the new data.
                demandList = "";
                oneTypeBeanList.clear();
                oneTypeBeanList = (List<ServerOneTypeBean>) obj;
                rv_list_two.setVisibility(View.VISIBLE);
                // Three items per row, so for example seven categories fill three rows, with one
                // item in the last.
                mgrTwo = new GridLayoutManager(getActivity(),3);
                rv_list_two.setLayoutManager(mgrTwo);
                mCommonTwoAdapter = new MiddleAdapter(oneTypeBeanList,getActivity());
                rv_list_two.setAdapter(mCommonTwoAdapter);
                mCommonTwoAdapter.setOnItemClickListener(new MiddleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // 分类列表的item点击事件
                        if(oneTypeBeanList.get(position).getType().equals("0")){
                            // Type "0" categories go to SelectService, which uses the parent type
                            // id to load their subcategories.
                            Intent intent = new Intent(getActivity() ,SelectService.class);
                            intent.putExtra("typeId",oneTypeBeanList.get(position).getParentTypeId());
                            startActivity(intent);
                        }else {

                            // Any other type goes to SendUserActive and also carries the category
                            // name under "name".
                            Intent intent = new Intent(getActivity() ,SendUserActive.class);
                            intent.putExtra("typeId",oneTypeBeanList.get(position).getParentTypeId());
                            intent.putExtra("name",oneTypeBeanList.get(position).getTypeName());
                            startActivity(intent);

                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Only FIRST_PAGE failures reach the base failedHandle; failures under any other tag are
        // ignored here.
        switch (netNum) {
            case FIRST_PAGE:
                super.failedHandle(obj,netNum);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * dot is a regular expression, so "a,b" with "," gives {"a","b"}, while "." would match every
     * character; trailing empty strings are dropped.
     */
    public static String[] convertStrToArray(String str,String dot){
        return str.split(dot);
    }
    /**
     * The flag is stored in the fragment arguments under "comeFromAccoutActivity" so it survives
     * the fragment being recreated.
     */
    public static FragmentMiddle newInstance(boolean comeFromAccoutActivity) {
        FragmentMiddle homeFragment = new FragmentMiddle();
        Bundle args = new Bundle();
        args.putBoolean("comeFromAccoutActivity", comeFromAccoutActivity);
        homeFragment.setArguments(args);
        return homeFragment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_my_order:
            case R.id.iv_my_order:
                // Both order views lead to the same DemandList screen.
                startActivity(new Intent(getActivity() ,DemandList.class));
                break;

            case R.id.tv_click_see:
                // A null or empty token means no session, so the user is sent to Login; otherwise
                // Facilitator opens.
                if(! (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0)){
                    startActivity(new Intent(getActivity(),Login.class));
                }else {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Facilitator.class);
                    startActivity(intent);
                }
                break;
        }
    }

}
