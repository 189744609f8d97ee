/*
 * An Android screen where the user picks a service category from a paged grid, describes the need
 * in text or through a voice screen, and submits it as a demand order. initData asks StrollModule
 * for the categories of the incoming "typeId" extra. Responses come back through ResultHandler
 * into successHandle or failedHandle, keyed by the tag constants. The FIRST_PAGE response builds
 * the grid adapter, the paging helper and the page-indicator dots, and a grid tap records the
 * chosen category in shared fields that onClick later checks. onResume reloads the stored
 * UserPrivacy, and the confirm button uses it to choose between submitting directly, going to
 * MobileVerification, or going to Login.
 */
package com.zaldetro.module.user.stroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.zaldetro.module.user.stroll.bean.ServerTwoTypeBean;
import com.zaldetro.module.user.stroll.bean.ShopListBean;
import com.zaldetro.module.user.stroll.view.HorizontalPageLayoutManager;
import com.zaldetro.module.user.stroll.view.PagingItemDecoration;
import com.zaldetro.module.user.stroll.view.PagingScrollHelper;
import com.zaldetro.module.user.send.activity.SendDemandVoice;

import java.util.ArrayList;
import java.util.List;

public class SelectService extends BaseActivity implements View.OnClickListener, PagingScrollHelper.onPageChangeListener {

    public static SelectService instance;
    private ImageView iv_back;
    private TextView tv_click_see, tv_my_order, message, negativeButton, positiveButton, tv_phone, tv_modify_phone ;
    private TextView tv_business_num;
    private EditText et_demand_content;
    private EditText et_phone;
    private GridLayoutManager mgr;
    private Button button_confirm;
    private ArrayList<ShopListBean> shopListBeanList = new ArrayList<>();
    private RelativeLayout rl_dialog;
    /**
     * Request tags handed to ResultHandler, which returns each one to successHandle or
     * failedHandle as the tag argument; TO_GET is instead the request code for the voice screen's
     * result.
     */
    public static final int SHOP_LIST = 1;
    public static final int TO_GET = 2;
    private static final int ADD_ORDER = 3;
    private static final int FIRST_PAGE = 4;
    private CateAdapter mAdapter;
    private TextView tv_send_voice;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private LinearLayout ll_bottom_phone;
    private CateDotAdapter dotAdapter;
    /**
     * Type id of the tapped category; sent as the last argument of loveAddOrder and as the
     * "typeId" extra to MobileVerification, while this screen's own incoming "typeId" goes out as
     * "id".
     */
    private String demandStringId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This holds the most recently created instance so other screens can reach it. onDestroy
        // clears it.
        instance = this;
        setContentView(R.layout.select_service);
        initView();
        initData();
    }

    //翻页时同步指示点，并保持选中的条目状态
    @Override
    public void onPageChange(int view) {

        // The page-change listener is registered only in the FIRST_PAGE branch, after mAdapter is
        // assigned, and dotAdapter is assigned later in that same branch; itemPosition re-applies
        // the current selection, or -1 when nothing is chosen.
        dotAdapter.changeState(view);

        mAdapter.changeState(itemPosition);

    }
    //分页布局
    private HorizontalPageLayoutManager horizontalPageLayoutManager = null;
    private PagingItemDecoration pagingItemDecoration = null;
    /**
     * Remembers the decoration currently attached, so each refresh removes it before adding the
     * new one instead of stacking decorations.
     */
    private RecyclerView.ItemDecoration lastItemDecoration = null;
    private RecyclerView recyclerView;
    /**
     * Bound to recyclerView in the FIRST_PAGE branch via setUpRecycleView, and told about
     * layout-manager swaps by refreshViewSetting.
     */
    PagingScrollHelper scrollHelper = new PagingScrollHelper();
    private RecyclerView rv_grid_two;

    /**
     * Runs after scrollHelper is attached, so updateLayoutManger sees the paging manager just set;
     * it does nothing while horizontalPageLayoutManager is null.
     */
    private void refreshViewSetting() {

        RecyclerView.LayoutManager tempLayoutManager = this.horizontalPageLayoutManager;

        RecyclerView.ItemDecoration tempPagingItemDecoration = this.pagingItemDecoration;

        if (tempLayoutManager != null) {
            this.recyclerView.setLayoutManager(tempLayoutManager);
            this.recyclerView.removeItemDecoration(this.lastItemDecoration);
            this.recyclerView.addItemDecoration(tempPagingItemDecoration);
            scrollHelper.updateLayoutManger();
            this.lastItemDecoration = tempPagingItemDecoration;
        }
    }

    private void initView() {
        this.horizontalPageLayoutManager = new HorizontalPageLayoutManager(2, 3);
        // The decoration takes the layout manager, so the manager has to be created first.
        this.pagingItemDecoration = new PagingItemDecoration(this, this.horizontalPageLayoutManager);
        this.recyclerView = ((RecyclerView) this.findViewById(R.id.swipe_target));
        this.recyclerView.setHasFixedSize(true);
        rv_grid_two = (RecyclerView) this.findViewById(R.id.rv_grid_two);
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

        // The reply arrives in successHandle with tag FIRST_PAGE; a missing "typeId" extra is
        // passed on as null.
        StrollModule.getInstance().getServerTwoType(new ResultHandler(FIRST_PAGE),getIntent().getStringExtra("typeId"));



    }

    /*
       * 将字符串按分隔符拆分成数组
       * 参数 str 要拆分的字符串
       * 参数 regex 分隔符，在正则中属于通用元字符时需要转义
      */
    public static String[] convertStrToArray(String str, String regex) {
        String[] strArray = null;
        strArray = str.split(regex); //按"regex"拆分字符串，然后把结果交给数组strArray
        // String.split drops trailing empty strings, so "a,b,," with "," yields {"a","b"}, while a
        // leading separator keeps an empty first element: ",a" yields {"", "a"}. A null str throws
        // NullPointerException.
        return strArray;
    }

    @Override
    protected void onDestroy() {
        // Clearing only when the field still points here keeps a newer instance's reference intact
        // when an older one is destroyed after it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume, so coming back from MobileVerification or Login picks up a
        // newly stored value before the next confirm tap reads userPrivacy.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();

        // The stored email value is shown under the contact-phone label; the same non-empty test
        // in onClick decides whether confirm submits directly.
        if (userPrivacy.getEmail() != null && userPrivacy.getEmail().length() > 0) {
            ll_bottom_phone.setVisibility(View.VISIBLE);
            tv_phone.setText("联系电话  " + userPrivacy.getEmail());
            button_confirm.setText("立即发布");
        }else {
            ll_bottom_phone.setVisibility(View.GONE);
            button_confirm.setText("确定");
        }
    }

    @Override
    protected void successHandle(Object data, int tag) throws Exception {
        // The base class runs first, then the tag picks the branch.
        super.successHandle(data, tag);
        switch (tag) {
            case SHOP_LIST:
                //隐藏等待对话框
                ProgressDialogUtil.dismiss(this);
                shopListBeanList.clear();
                // The cast assumes the response is an ArrayList of ShopListBean; clear() empties
                // the old list before the field is pointed at the new one.
                shopListBeanList = (ArrayList<ShopListBean>) data;
                SpannableString spannableString = new SpannableString("您的周边共有 " + shopListBeanList.size()+" 家服务商");
                // The span runs from index 6 to length minus 4; with 12 shops the text has 14
                // characters and [6,10) covers the space, "12" and the following space, so only
                // the count is visibly coloured.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.project_vice_color)), 6, spannableString.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_business_num.setText(spannableString);

                break;
            case ADD_ORDER:
                //隐藏等待对话框
                ProgressDialogUtil.dismiss(this);
                // Re-enables the button that the confirm click disabled before sending the order.
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);

                T.showLong(this, "发布成功");
                finish();

                break;
            case FIRST_PAGE:
                beanList.clear();
                beanList = (List<ServerTwoTypeBean>) data;

                // With an empty list no adapter, paging or page listener is set up, and the dot
                // count below comes out 0.
                if (beanList.size() != 0){
                    mAdapter = new CateAdapter(beanList, this, 0);
                    recyclerView.setAdapter(mAdapter);
                    scrollHelper.setUpRecycleView(recyclerView);
                    scrollHelper.setOnPageChangeListener(this);
                    refreshViewSetting();
                }

                if (mAdapter != null) {
                    mAdapter.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {

                            // Kept so onPageChange can re-apply the highlight after a page turn.
                            itemPosition = pos;

                            mAdapter.changeState(pos);

                            // The trailing space separates the category name from the description
                            // when they are joined at submit; it also makes demandString non-empty
                            // even for an empty name, which is what the confirm check relies on.
                            demandStringOne = beanList.get(pos).getName() + " ";

                            demandStringId = beanList.get(pos).getTypeId();


                            demandString = demandStringOne;

                        }
                    });
                }

                //设置为横向滑动

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                //每页6个条目，计算指示点数量
                int dotSize;

                // Ceiling of size / 6: 13 items give 13/6 = 2 with remainder 1, so 3 dots; 12
                // items give exactly 2.
                if (beanList.size() % 6 == 0) {
                    dotSize = beanList.size()/6;
                } else {
                    dotSize = beanList.size()/6 + 1;
                }

                dotAdapter = new CateDotAdapter(dotSize, this);


                rv_grid_two.setLayoutManager(linearLayoutManager);

                rv_grid_two.setAdapter(dotAdapter);






                break;

        }
    }

    /**
     * -1 means no category has been tapped yet.
     */
    private int itemPosition = -1;

    @Override
    protected void failedHandle(Object data, int tag) {
        // Any failure re-enables the button and hides the progress dialog; only ADD_ORDER failures
        // also reach the base class handler, so other failures stay silent.
        button_confirm.setClickable(true);
        button_confirm.setFocusable(true);
        ProgressDialogUtil.dismiss(this);

        switch (tag) {

            case ADD_ORDER:
                super.failedHandle(data, tag);
                break;
            default:
                break;
        }

    }

    /**
     * Stays empty until a grid tap, which is what the "请选择服务类别" check detects.
     */
    private String demandString = "";
    private String demandStringOne = "";
    private List<ServerTwoTypeBean> beanList = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.negative_cancle:
                finish();

                break;

            case R.id.positive_ok:
                //跳转到我的需求列表
                startActivity(new Intent(this, DemandList.class));
                finish();
                break;

            case R.id.button_confirm:

                // Disabled to block repeat taps; every early return re-enables it, and in the
                // direct-submit path it stays disabled until successHandle or failedHandle runs
                // for ADD_ORDER.
                button_confirm.setClickable(false);
                button_confirm.setFocusable(false);

                if (demandString.length() <= 0) {
                    T.showLong(this, "请选择服务类别");
                    button_confirm.setClickable(true);
                    button_confirm.setFocusable(true);
                    return;
                }

                // Trimmed length decides: 0 characters asks for content, 1 to 9 is rejected as
                // unclear (for example "修水管" is 3), and 10 or more passes.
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


                if (userPrivacy.getEmail() != null && userPrivacy.getEmail().length() > 0) {

                    // Content is the category name, a space and the trimmed description; the
                    // contact is the trimmed stored email value, followed by the app's current
                    // location address, the incoming "typeId" and the selected type id.
                    StrollModule.getInstance().loveAddOrder(new ResultHandler(ADD_ORDER), demandString + et_demand_content.getText().toString().trim(), userPrivacy.getEmail().trim(), App.getInstance().getLocationAddress(), "", "", "1","", getIntent().getStringExtra("typeId"), "", demandStringId);
                } else {

                    // Without a stored contact, a non-empty token sends the composed request to
                    // MobileVerification, otherwise to Login; no request is pending on either
                    // path, so the button is re-enabled at once.
                    if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0){

                        Intent intent = new Intent();
                        intent.setClass(this, MobileVerification.class);
                        intent.putExtra("id", getIntent().getStringExtra("typeId"));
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

                // Requires a non-empty token; the shop list from the SHOP_LIST response travels as
                // the serializable "list" extra.
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, Facilitator.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", shopListBeanList);
                    intent.putExtra("type", "0");
                    intent.putExtra("id", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, Login.class));
                }
                break;

            case R.id.tv_send_voice:

                // The current trimmed text is passed in, and the result comes back in
                // onActivityResult under TO_GET.
                startActivityForResult(new Intent(this, SendDemandVoice.class).putExtra("type", 0).putExtra("text", et_demand_content.getText().toString().trim()), TO_GET);

                break;

            case R.id.tv_modify_phone:

                // Runs the same checks as confirm, but always goes to MobileVerification whatever
                // the stored contact or token; it toggles button_confirm, not the tapped view.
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
                intent.putExtra("id", getIntent().getStringExtra("typeId"));
                intent.putExtra("typeId", demandStringId);
                intent.putExtra("context", demandString + et_demand_content.getText().toString().trim());
                startActivity(intent);
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);

                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The description is replaced wholesale, and only when the voice screen returns RESULT_OK
        // for TO_GET.
        if (requestCode == TO_GET && resultCode == RESULT_OK) {

            et_demand_content.setText(data.getStringExtra("text"));

        }
    }


}
