/*
 * Lets the user pick a service subcategory from a paged grid and publish a demand text with it.
 * The category list and the demand being edited arrive as intent extras. initData preselects the
 * category whose type id matches the demand's son type id and fills the description without its
 * category-name prefix. selectI, demandString and demandStringId track the chosen category, and
 * the confirm handler prepends that name to the description before sending. If a contact number is
 * stored the order goes straight to StrollModule, otherwise the user is sent to MobileVerification
 * or Login, and network results come back through successHandle and failedHandle keyed by request
 * code.
 */
package com.zaldetro.module.user.stroll.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.adapter.CateAdapter;
import com.zaldetro.module.user.stroll.adapter.CateDotAdapter;
import com.zaldetro.module.user.stroll.bean.DemandListBean;
import com.zaldetro.module.user.stroll.bean.ServerTwoTypeBean;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.view.HorizontalPageLayoutManager;
import com.zaldetro.module.user.stroll.view.PagingItemDecoration;
import com.zaldetro.module.user.stroll.view.PagingScrollHelper;
import com.zaldetro.module.user.send.activity.SendDemandVoice;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表
 */

public class SelectServiceIng extends BaseActivity implements View.OnClickListener, PagingScrollHelper.onPageChangeListener {

    private TextView tv_business_num; // 业务信息
    private TextView tv_click_see;
    private ImageView iv_back; // 返回
    private TextView tv_my_order;

    private RecyclerView recyclerView;
    private RecyclerView rv_grid_two;

    private Button button_confirm;

    private TextView tv_send_voice;
    private EditText et_demand_content;
    private RelativeLayout rl_dialog;
    private TextView message, tv_phone;
    private TextView negativeButton, positiveButton, tv_modify_phone;


    private LinearLayout ll_bottom_phone;

    private EditText et_phone;

    /**
     * Replaced by the provider list delivered with a SHOP_LIST result and handed to Facilitator
     * when tv_click_see is tapped; it stays empty until such a result arrives.
     */
    private ArrayList<ShopListBean> shopListBeanList = new ArrayList<>();

    private DemandListBean bean;

    /**
     * Selected category name plus one trailing space, or empty when nothing is selected; empty
     * blocks both submit paths, and otherwise it is prepended to the trimmed description to form
     * the order text.
     */
    private String demandString = "";
    private String demandStringOne = "";

    /**
     * Type id of the selected category, sent as the last argument of loveAddOrder and as the
     * "typeId" extra to MobileVerification.
     */
    private String demandStringId;

    /**
     * Replaced in initData by the "list" intent extra, so the initial empty list is only a
     * placeholder.
     */
    private List<ServerTwoTypeBean> beanList = new ArrayList<>();

    /**
     * Assigned in onCreate, so this holds the most recently created instance until another one
     * replaces it; onDestroy clears it.
     */
    public static SelectServiceIng instance = null;

    private CateAdapter adapter;

    private CateDotAdapter dotAdapter;

    private HorizontalPageLayoutManager horizontalPageLayoutManager = null;
    private PagingItemDecoration pagingItemDecoration = null;
    private RecyclerView.ItemDecoration lastItemDecoration = null;
    /**
     * Gives recyclerView page-by-page scrolling and reports each page change to onPageChange,
     * which keeps the dot row in step.
     */
    PagingScrollHelper scrollHelper = new PagingScrollHelper();


    /**
     * Request codes: SHOP_LIST and ADD_ORDER identify network results in successHandle and
     * failedHandle, while TO_GET is the request code for the voice-input screen.
     */
    public final static int SHOP_LIST = 1;
    public final static int TO_GET = 2;
    private final static int ADD_ORDER = 3;

    private UserPrivacyModule module;
    /**
     * Reloaded on every onResume; its email value is shown as the contact phone and passed as the
     * phone argument when publishing, and whether it is empty decides which submit path runs.
     */
    private UserPrivacy userPrivacy;

    /**
     * Index in beanList of the selected category, -1 until a match is found in initData or an item
     * is tapped; onPageChange applies it again after each page turn.
     */
    private int selectI = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.select_service);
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

        // The page shape 2 by 3 holds six items, the same per-page count initData uses to work out
        // the number of indicator dots.
        horizontalPageLayoutManager = new HorizontalPageLayoutManager(2, 3);
        pagingItemDecoration = new PagingItemDecoration(this, horizontalPageLayoutManager);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        rv_grid_two = (RecyclerView) findViewById(R.id.rv_grid_two);
        rv_grid_two.setHasFixedSize(true);


        tv_business_num = (TextView) findViewById(R.id.tv_business_num);

        tv_click_see = (TextView) findViewById(R.id.tv_click_see);
        tv_click_see.setOnClickListener(this);


        et_demand_content = (EditText) findViewById(R.id.et_demand_content);

        tv_send_voice = (TextView) findViewById(R.id.tv_send_voice);
        tv_send_voice.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setFocusable(true);

        button_confirm = (Button) findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_my_order = (TextView) findViewById(R.id.tv_my_order);
        tv_my_order.setOnClickListener(this);


        rl_dialog = (RelativeLayout) findViewById(R.id.rl_dialog);

        message = (TextView) findViewById(R.id.message);
        negativeButton = (TextView) findViewById(R.id.negative_cancle);
        positiveButton = (TextView) findViewById(R.id.positive_ok);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);


        ll_bottom_phone = (LinearLayout) findViewById(R.id.ll_bottom_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_modify_phone = (TextView) findViewById(R.id.tv_modify_phone);
        tv_modify_phone.setOnClickListener(this);
    }


    private void initData() {

        // Both "list" and "bean" extras are required, since beanList.size() and
        // bean.getSonTypeId() are called on them right away.
        beanList = (List<ServerTwoTypeBean>) this.getIntent().getSerializableExtra("list");
        bean = (DemandListBean) getIntent().getSerializableExtra("bean");

        // The category adapter and paging are set up only for a non-empty list, so adapter stays
        // null otherwise; this is why the click-listener setup below checks it.
        if (beanList.size() != 0) {
            adapter = new CateAdapter(beanList, this, 0);
            recyclerView.setAdapter(adapter);
            scrollHelper.setUpRecycleView(recyclerView);
            scrollHelper.setOnPageChangeListener(this);
            refreshViewSetting();
        }
        // Every match overwrites the selection fields, so if several items share the demand's son
        // type id the last one wins.
        for (int i = 0; i < beanList.size(); i++) {
            if (bean.getSonTypeId().equals(beanList.get(i).getTypeId())) {
                selectI = i;
                demandStringOne = beanList.get(i).getName() + " ";
                demandString = demandStringOne;
                demandStringId = beanList.get(i).getTypeId();
                adapter.changeState(i);
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Rounds up to whole pages of six: 13 categories give 13 % 6 = 1, so 13 / 6 + 1 = 3 dots,
        // while 12 give exactly 2.
        int dotCount = beanList.size() % 6 == 0 ? beanList.size() / 6 : beanList.size() / 6 + 1;
        dotAdapter = new CateDotAdapter(dotCount, this);
        rv_grid_two.setLayoutManager(linearLayoutManager);
        rv_grid_two.setAdapter(dotAdapter);

        // Skips the demandString prefix of the stored content when present. With name "AB",
        // demandString is "AB " (3 chars), so the text is taken from index 3. Without that prefix
        // the whole content is shown.
        et_demand_content.setText(bean.getContent().startsWith(demandString) ? bean.getContent().substring(demandString.length()).trim() : bean.getContent().trim());
        //条目点击
        if (adapter != null) adapter.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                demandStringOne = "";
                demandString = "";
                demandStringId = "";
                selectI = position;
                adapter.changeState(position);
                demandStringOne = beanList.get(position).getName() + " ";
                demandStringId = beanList.get(position).getTypeId();
                demandString = demandStringOne;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        if (userPrivacy.getEmail() != null && userPrivacy.getEmail().length() > 0) {
            ll_bottom_phone.setVisibility(View.VISIBLE);
            tv_phone.setText("联系电话  " + userPrivacy.getEmail());
            button_confirm.setText("立即发布");
        } else {
            ll_bottom_phone.setVisibility(View.GONE);
            button_confirm.setText("确定");
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            // Publishing succeeded: the confirm button, disabled since the tap, is enabled again
            // before the screen closes.
            case ADD_ORDER:
                ProgressDialogUtil.dismiss(this);
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);
                T.showLong(this, "发布成功");
                finish();
                break;
            case SHOP_LIST:
                ProgressDialogUtil.dismiss(this);
                shopListBeanList.clear();
                shopListBeanList = (ArrayList<ShopListBean>) obj;
                SpannableString msp = new SpannableString("您的周边共有 " + shopListBeanList.size() + "家服务商");
                // The prefix "您的周边共有 " is 7 characters, so index 6 is its trailing space, and the
                // last 4 characters are "家服务商". With 3 providers the text is 12 characters long
                // and the span covers indexes 6 to 8, the space and "3".
                msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.project_vice_color)), 6, msp.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_business_num.setText(msp);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        button_confirm.setClickable(true);
        button_confirm.setFocusable(true);
        ProgressDialogUtil.dismiss(this);
        switch (netNum) {
            case SHOP_LIST:
                break;
            case ADD_ORDER:
                super.failedHandle(obj, netNum);
                break;
        }
    }

    /**
     * split treats dot as a regular expression, so characters like "." or "|" need escaping.
     */
    public static String[] convertStrToArray(String str, String dot) {
        return str.split(dot);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_GET && resultCode == Activity.RESULT_OK) {
            String s = data.getStringExtra("text");
            et_demand_content.setText(s);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.negative_cancle:
                finish();
                break;
            case R.id.positive_ok:
                startActivity(new Intent(this, DemandList.class));
                finish();
                break;

            case R.id.button_confirm:
                // The button is disabled while a tap is processed. Each early exit and each
                // hand-off to another screen re-enables it, but the direct publish path leaves it
                // disabled until successHandle or failedHandle runs.
                button_confirm.setClickable(false);
                button_confirm.setFocusable(false);
                if (demandString.length() <= 0) {
                    T.showLong(this, "请选择服务类别");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    break;
                }
                if (et_demand_content.getText().toString().trim().length() <= 0) {
                    T.showLong(this, "请填写详细服务内容");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    break;
                }
                // After trimming, a description of 1 to 9 characters is rejected as unclear; 10 or
                // more pass, so "1234567890" is accepted and "123456789" is not.
                if (et_demand_content.getText().toString().trim().length() > 0
                        && et_demand_content.getText().toString().trim().length() < 10) {
                    T.showLong(this, "服务内容描述不清楚");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    break;
                }
                if (userPrivacy.getEmail() != null && userPrivacy.getEmail().length() > 0) {
                    // The order text is the category prefix followed by the trimmed description.
                    // The phone argument is the stored number, without the label shown in
                    // tv_phone.
                    StrollModule.getInstance().loveAddOrder(new ResultHandler(ADD_ORDER), demandString + et_demand_content.getText().toString().trim(), userPrivacy.getEmail().trim(), App.getInstance().getLocationAddress(),
                            "", "", "1", "", bean.getTypeId(), "",demandStringId);
                } else {
                    // With no stored number, a non-empty token sends the same order data to
                    // MobileVerification; without a token the user goes to Login first.
                    if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(this, MobileVerification.class);
                        intent.putExtra("id", bean.getTypeId());
                        intent.putExtra("typeId", demandStringId);
                        intent.putExtra("context", demandString + et_demand_content.getText().toString().trim());
                        startActivity(intent);
                        button_confirm.setClickable(true);
                        button_confirm.setFocusable(true);
                    } else {
                        startActivity(new Intent(this, Login.class));
                        button_confirm.setClickable(true);
                        button_confirm.setFocusable(true);
                    }
                }

                break;

            case R.id.tv_my_order:
                startActivity(new Intent(this, DemandList.class));
                break;
            case R.id.tv_click_see:
                Intent intent = new Intent();
                intent.setClass(this, Facilitator.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", shopListBeanList);
                intent.putExtras(bundle);
                intent.putExtra("type", "0");
                intent.putExtra("id", "0");
                startActivity(intent);
                break;

            case R.id.tv_send_voice:
                startActivityForResult(new Intent(this, SendDemandVoice.class).putExtra("text", et_demand_content.getText().toString().trim()), TO_GET);
                break;

            case R.id.tv_modify_phone:
                // Runs the same three checks as the confirm button, then always opens
                // MobileVerification with the order data, even when a number is already stored.
                button_confirm.setClickable(false);
                button_confirm.setFocusable(false);
                if (demandString.length() <= 0) {
                    T.showLong(this, "请选择服务类别");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    break;
                }
                if (et_demand_content.getText().toString().trim().length() <= 0) {
                    T.showLong(this, "请填写详细服务内容");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    break;
                }
                if (et_demand_content.getText().toString().trim().length() > 0
                        && et_demand_content.getText().toString().trim().length() < 10) {
                    T.showLong(this, "服务内容描述不清楚");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    break;
                }
                Intent intentToModifyNumber = new Intent();
                intentToModifyNumber.setClass(this, MobileVerification.class);
                intentToModifyNumber.putExtra("id", bean.getTypeId());
                intentToModifyNumber.putExtra("typeId", demandStringId);
                intentToModifyNumber.putExtra("context", demandString + et_demand_content.getText().toString().trim());
                startActivity(intentToModifyNumber);
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);
                break;
        }
    }


    /**
     * Installs the paging layout manager and its decoration. Any earlier decoration is removed
     * first so repeated calls do not stack, and the scroll helper is refreshed after the new
     * manager is set.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager lm = horizontalPageLayoutManager;
        RecyclerView.ItemDecoration id = pagingItemDecoration;
        if (lm != null) {
            recyclerView.setLayoutManager(lm);
            recyclerView.removeItemDecoration(lastItemDecoration);
            recyclerView.addItemDecoration(id);
            scrollHelper.updateLayoutManger();
            lastItemDecoration = id;
        }
    }

    @Override
    public void onPageChange(int index) {
        dotAdapter.changeState(index);
        adapter.changeState(selectI);
    }
}
