/*
 * Lets the user pick a subcategory of the service type passed in the launching intent, describe a
 * demand, and then either submit it as an order or be routed to phone verification or login.
 * initData requests subcategories under FIRST_PAGE, and successHandle shows them in a horizontally
 * paged grid with a row of page dots that onPageChange keeps in step. onResume reloads stored user
 * data each time the screen returns, and the presence of its email value decides whether the
 * confirm button posts the order directly. The selected category's name and id are kept in
 * demandString and demandStringId and prefixed to the typed text when sending. The confirm button
 * is made unclickable while a submission is checked, and it is made clickable again on each early
 * return, on ADD_ORDER success and on any failure.
 */
package com.zaldetro.module.three;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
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
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.module.login.Login;
import com.zaldetro.module.three.activity.DemandList;
import com.zaldetro.module.three.activity.Facilitator;
import com.zaldetro.module.three.activity.MobileVerification;
import com.zaldetro.module.three.activity.SendDemandVoice;
import com.zaldetro.module.three.adapter.CateAdapter;
import com.zaldetro.module.three.adapter.CateDotAdapter;
import com.zaldetro.module.three.bean.ServerTwoTypeBean;
import com.zaldetro.module.three.bean.ShopListBean;
import com.zaldetro.module.three.view.HorizontalPageLayoutManager;
import com.zaldetro.module.three.view.PagingItemDecoration;
import com.zaldetro.module.three.view.PagingScrollHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectService extends BaseActivity implements View.OnClickListener, PagingScrollHelper.onPageChangeListener {
    /**
     * Points at the live activity between onCreate and onDestroy; onDestroy clears it only if no
     * newer instance has replaced it.
     */
    public static SelectService instance;
    /**
     * Network result tags: FIRST_PAGE and ADD_ORDER here and SHOP_LIST below select branches in
     * successHandle and failedHandle, and TO_GET is the request code for the voice input screen.
     */
    private static final int FIRST_PAGE = 4;
    private static final int ADD_ORDER = 3;
    private Button button_confirm;
    private CateAdapter adapter;
    private GridLayoutManager mgr;

    private RecyclerView rv_grid_two;

    private TextView tv_business_num;
    private TextView tv_click_see;
    private ImageView iv_back;

    public static final int SHOP_LIST = 1;
    public static final int TO_GET = 2;

    private EditText et_phone;
    private TextView tv_my_order;
    private RelativeLayout rl_dialog;

    private TextView message;
    private TextView negativeButton;
    private TextView positiveButton;
    private EditText et_demand_content;
    private TextView tv_send_voice;
    private UserPrivacy userPrivacy;
    private UserPrivacyModule module;
    private LinearLayout ll_bottom_phone;
    private TextView tv_phone;
    private TextView tv_modify_phone;

    /**
     * Replaced wholesale by a SHOP_LIST response and passed to Facilitator as a serializable
     * extra; until then it is the empty initial list.
     */
    private ArrayList<ShopListBean> shopListBeanList = new ArrayList<>(); // 数据集

    /**
     * Holds the tapped category name plus a trailing space. An empty value is how both submit
     * paths detect that no category was chosen.
     */
    private String demandString = "";
    private String demandStringOne = "";
    /**
     * Id of the tapped subcategory; it stays null until the user taps an item.
     */
    private String demandStringId;
    private RecyclerView recyclerView;
    private List<ServerTwoTypeBean> beanList = new ArrayList<>();
    private CateDotAdapter dotAdapter;
    private HorizontalPageLayoutManager horizontalPageLayoutManager = null;
    private PagingItemDecoration pagingItemDecoration = null;
    /**
     * Remembers the decoration added last time, so refreshViewSetting can remove it before adding
     * the current one and repeated calls do not stack spacing.
     */
    private RecyclerView.ItemDecoration lastItemDecoration = null;
    PagingScrollHelper scrollHelper = new PagingScrollHelper();
    /**
     * Position of the selected category, or -1 for none; each page change passes it back to the
     * adapter to reapply the highlight.
     */
    private int itemPosition = -1;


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

    /**
     * Installs the paging layout manager and decoration on the category list, then tells the
     * scroll helper to re-read the layout manager. successHandle calls it after setUpRecycleView
     * has attached the helper.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = horizontalPageLayoutManager;
        RecyclerView.ItemDecoration itemDecoration = pagingItemDecoration;

        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.removeItemDecoration(lastItemDecoration);

            recyclerView.addItemDecoration(itemDecoration);

            scrollHelper.updateLayoutManger();
            lastItemDecoration = itemDecoration;
        }
    }

    private void initView() {
       /*layoutManager
        横向布局
        */
        horizontalPageLayoutManager = new HorizontalPageLayoutManager(2, 3);

        /*
        decoration
         */
        pagingItemDecoration = new PagingItemDecoration(this, horizontalPageLayoutManager);

        // The layout manager built just above is a two-row by three-column pager, six items per
        // page, matching the dot arithmetic in successHandle; it is attached only when data
        // arrives.
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);

        // Horizontal row of page indicator dots.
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
        // The parent type id from the launching intent selects which subcategories come back under
        // FIRST_PAGE.
        ThreeModule.getInstance().getServerTwoType(new ResultHandler(FIRST_PAGE), getIntent().getStringExtra("typeId"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //先获取存储在本地的数据
        module = new UserPrivacyModule(new Handler());
        // Reloaded on every resume, so data saved on another screen is picked up when the user
        // comes back here.
        userPrivacy = module.Load();
        // A non-empty stored email shows the contact row with that value and relabels the button;
        // otherwise the row is hidden and the button uses its plain label.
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
            case SHOP_LIST:
                ProgressDialogUtil.dismiss(this);
                shopListBeanList.clear();
                shopListBeanList = (ArrayList<ShopListBean>) obj;
                // The span runs from index 6 to length minus 4, covering the count and the spaces
                // around it. For example, with 12 shops the text is 14 characters and indices 6 to
                // 9 are coloured.
                SpannableString msp = new SpannableString("您的周边共有 " + shopListBeanList.size() + " 家服务商");
                msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.project_vice_color)), 6, msp.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_business_num.setText(msp);
                break;
            case FIRST_PAGE:
                //首页分类数据
                beanList.clear();
                // The response replaces the list. When it is empty no adapter is created, so the
                // list shows nothing and the dot count below comes out 0.
                beanList = (List<ServerTwoTypeBean>) obj;
                if (beanList.size() != 0) {
                    adapter = new CateAdapter(beanList, this, 0);
                    recyclerView.setAdapter(adapter);
                    scrollHelper.setUpRecycleView(recyclerView);
                    scrollHelper.setOnPageChangeListener(this);

                    refreshViewSetting();
                }


                // The listener reads beanList when an item is tapped, so it always indexes the
                // latest response.
                if (adapter != null) {
                    adapter.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            System.out.println("0321------->>>>>>positionpositionposition>>>>>>>>" + position);
                            // The position is saved for onPageChange, and the name plus a space
                            // becomes the prefix of the submitted content.
                            itemPosition = position;
                            adapter.changeState(position);
                            demandStringOne = beanList.get(position).getName() + " ";
                            demandStringId = beanList.get(position).getTypeId();
                            demandString = demandStringOne;
                        }
                    });
                }
                LinearLayoutManager mgr = new LinearLayoutManager(this);
                mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
                // 每页6项，计算分页指示点数量
                int listSize;
                // Ceiling division by six items per page: 12 items give 2 dots, 13 give 2 + 1 = 3,
                // and 0 give 0.
                if(beanList.size() % 6 == 0){
                    listSize = beanList.size() / 6;
                }else {
                    listSize = (beanList.size() / 6)+1;
                }
                dotAdapter = new CateDotAdapter(listSize, this);
                rv_grid_two.setLayoutManager(mgr);
                rv_grid_two.setAdapter(dotAdapter);
                break;
            case ADD_ORDER:
                ProgressDialogUtil.dismiss(this);
                // Re-enables the button that was disabled before the order was sent, then closes
                // the screen after the success message.
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);
                T.showLong(this, "发布成功");
                finish();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Every failure re-enables the button and dismisses the progress dialog; only ADD_ORDER
        // failures are passed on to the base handler.
        button_confirm.setClickable(true);
        button_confirm.setFocusable(true);
        ProgressDialogUtil.dismiss(this);
        switch (netNum) {
            case ADD_ORDER:
                super.failedHandle(obj, netNum);
                break;
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_click_see:
                if (!(App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0)) {
                    startActivity(new Intent(this, Login.class));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, Facilitator.class);
                    Bundle mBundle = new Bundle();
                    // If no SHOP_LIST response has arrived yet, this sends the empty initial list.
                    mBundle.putSerializable("list", shopListBeanList);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_send_voice:
                // Passes the current trimmed text to the voice screen, and onActivityResult takes
                // the returned text under TO_GET.
                startActivityForResult(new Intent(this,SendDemandVoice.class).putExtra("text",et_demand_content.getText().toString().trim()),TO_GET);
                break;
            case R.id.tv_my_order:
                startActivity(new Intent(this, DemandList.class));
                break;
            case R.id.negative_cancle:
                finish();
                break;
            case R.id.positive_ok:
                // Goes to the order list and closes this screen so that back does not return here.
                startActivity(new Intent(this, DemandList.class));
                finish();
                break;
            // Runs the same three checks as the confirm button: a category must be chosen, the
            // content must not be empty, and the trimmed content must be at least 10 characters (9
            // is rejected). It then always opens MobileVerification, whatever the stored email.
            case R.id.tv_modify_phone:
                button_confirm.setClickable(false);
                button_confirm.setFocusable(false);

                if (demandString.length() <= 0) {
                    T.showLong(this, "请选择服务类别");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    return;
                }
                if (et_demand_content.getText().toString().trim().length() <= 0) {
                    T.showLong(this, "请填写详细服务内容");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    return;
                }
                if (et_demand_content.getText().toString().trim().length() > 0 && et_demand_content.getText().toString().trim().length() < 10) {
                    T.showLong(this, "服务内容描述不清楚");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, MobileVerification.class);
                // Extras: "id" is the parent type id, "typeId" is the chosen subcategory id, and
                // "context" is the category name, a space and the content.
                intent.putExtra("id", getIntent().getStringExtra("typeId"));
                intent.putExtra("typeId", demandStringId);
                intent.putExtra("context", demandString + et_demand_content.getText().toString().trim());
                startActivity(intent);
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);

                break;
            case R.id.button_confirm:
                button_confirm.setClickable(false);
                button_confirm.setFocusable(false);

                if (demandString.length() <= 0) {

                    T.showLong(this, "请选择服务类别");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    return;
                }
                if (et_demand_content.getText().toString().trim().length() <= 0) {
                    T.showLong(this, "请填写详细服务内容");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    return;
                }
                if (et_demand_content.getText().toString().trim().length() > 0 && et_demand_content.getText().toString().trim().length() < 10) {
                    T.showLong(this, "服务内容描述不清楚");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    return;
                }
                // With a stored email the order is sent at once and the button stays disabled
                // until successHandle or failedHandle answers under ADD_ORDER.
                if (userPrivacy.getEmail() != null && userPrivacy.getEmail().length() > 0) {

                    // 添加订单
                    ThreeModule.getInstance().loveAddOrder(new ResultHandler(ADD_ORDER),demandString + et_demand_content.getText().toString().trim(),userPrivacy.getEmail().trim(),App.getInstance().getLocationAddress(),"","","1","",getIntent().getStringExtra("typeId"),"",demandStringId);
                } else {
                    // With no stored email, a logged-in user goes to phone verification with the
                    // same extras and anyone else goes to Login; the button is re-enabled in both
                    // cases.
                    if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                        Intent intents = new Intent();
                        intents.setClass(this, MobileVerification.class);
                        intents.putExtra("id", getIntent().getStringExtra("typeId"));
                        intents.putExtra("typeId", demandStringId);
                        intents.putExtra("context", demandString + et_demand_content.getText().toString().trim());
                        startActivity(intents);
                        button_confirm.setClickable(true);
                        button_confirm.setFocusable(true);
                    } else {
                        startActivity(new Intent(this, Login.class));
                        button_confirm.setClickable(true);
                        button_confirm.setFocusable(true);
                    }
                }


                break;

        }
    }

    /**
     * dot is a regular expression, as in String.split, so special characters such as "." or "|"
     * must be escaped to split on them literally.
     */
    public static String[] convertStrToArray(String str, String dot) {
        return str.split(dot);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the voice screen replaces the typed content.
        if(requestCode == TO_GET){
            if(resultCode == RESULT_OK){
                et_demand_content.setText(data.getStringExtra("text"));
            }
        }
    }

    @Override
    public void onPageChange(int index) {
        // Moves the dot highlight to the new page and reapplies the saved category selection,
        // which is -1 if nothing has been tapped.
        dotAdapter.changeState(index);
        adapter.changeState(itemPosition);
    }
}
