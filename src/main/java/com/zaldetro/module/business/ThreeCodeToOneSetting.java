/*
 * Shows a merchant's submitted payment-application details with a review-status tip, and links to
 * editing or viewing that application. The tip and the visibility of the add-info link come from
 * the int "type" extra, read in initView. Each onResume calls initData, which requests the
 * application through BusinessModule under action SHOP_TO_UPDATE. successHandle stores the
 * returned ToUpdateShopBean, fills the text fields and builds a three-column picture grid. onClick
 * forwards that stored bean's fields as extras, so it does nothing until the first response has
 * arrived.
 */
package com.zaldetro.module.business;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.module.business.common.bean.ToUpdateShopBean;
import com.zaldetro.module.business.common.setUp.ToOneImageShow;
import com.zaldetro.module.user.common.ListPicView;
import com.zaldetro.module.user.common.address.bean.PassAddressBean;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.ShopPicAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThreeCodeToOneSetting extends BaseBusinessActivity implements View.OnClickListener {

    private PassAddressBean nation;

    private RelativeLayout rl_back;
    /**
     * Action code given to ResultHandler in initData and matched in successHandle to recognise the
     * application response.
     */
    public final static int SHOP_TO_UPDATE = 8;
    private TextView tv_tip;

    /**
     * Null until the first successful response; onClick and the picture click handler read their
     * extras from it, and each new response replaces it.
     */
    private ToUpdateShopBean toUpdateShopBean;

    private TextView tv_mailbox, tv_mailbox_password, tv_bank_card_number, tv_phone_number, tv_open_bank;      //账户名右边内容

    private RelativeLayout rl_show;
    private LinearLayout ll_show;

    private TextView tv_to_add_info;
    private LinearLayout ll_tip;

    private RecyclerView recycler_view_grid;
    /**
     * Pictures split from the bean's comma-separated pics string; listPic is then a fixed-size
     * list view over this array.
     */
    private String[] contextPics;
    private ShopPicAdapter imageAdapter;
    private List<String> listPic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.init();
        setContentView(R.layout.six_three_code_to_one_setting);
        initView();
    }

    private void initView() {
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);

        tv_to_add_info = (TextView) findViewById(R.id.tv_to_add_info);
        tv_to_add_info.setOnClickListener(this);

        tv_tip = (TextView) findViewById(R.id.tv_tip);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreeCodeToOneSetting.this.finish();
            }
        });
        tv_mailbox = (TextView) findViewById(R.id.tv_mailbox);
        tv_mailbox_password = (TextView) findViewById(R.id.tv_mailbox_password);
        tv_bank_card_number = (TextView) findViewById(R.id.tv_bank_card_number);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_open_bank = (TextView) findViewById(R.id.tv_open_bank);

        rl_show = (RelativeLayout) findViewById(R.id.rl_show);
        rl_show.setOnClickListener(this);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);

        // Types 1, 2 and 3 show the add-info link with a matching status tip, and 4 hides the link
        // with an approved tip. Any other value, including -1 when the extra is missing, leaves
        // the layout's own tip text and link visibility.
        if (getIntent().getIntExtra("type", -1) == 1) {
            tv_to_add_info.setVisibility(View.VISIBLE);
            tv_tip.setText("审核中...");
        } else if (getIntent().getIntExtra("type", -1) == 2) {
            tv_to_add_info.setVisibility(View.VISIBLE);
            tv_tip.setText("微信已通过，支付宝审核中...");
        } else if (getIntent().getIntExtra("type", -1) == 3) {
            tv_to_add_info.setVisibility(View.VISIBLE);
            tv_tip.setText("支付宝已通过，微信申请中...");
        } else if (getIntent().getIntExtra("type", -1) == 4) {
            tv_tip.setText("审核通过");
            tv_to_add_info.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate reloads the details each time the screen returns
        // to the front, for example after the edit screen closes.
        initData();
    }

    private void initData() {
        BusinessModule.getInstance().getApplyPay(new ResultHandler(SHOP_TO_UPDATE));
    }

    @Override
    protected void leftClick() {
        super.leftClick();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        // Taps before the application has loaded are dropped, since every branch below reads its
        // extras from the bean.
        if (toUpdateShopBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_to_add_info:
                // Passes the loaded fields under these keys, with the bank number under "backNo".
                startActivity(new Intent(this, ThreeCodeToOne.class)
                        .putExtra("pics", toUpdateShopBean.getPics())
                        .putExtra("email", toUpdateShopBean.getEmail())
                        .putExtra("emailPassword", toUpdateShopBean.getEmailPassword())
                        .putExtra("backNo", toUpdateShopBean.getBankNo())
                        .putExtra("bankName", toUpdateShopBean.getBankName())
                        .putExtra("phone", toUpdateShopBean.getMobile()));
                break;
            case R.id.rl_show:
                // Only types 1 to 3 open the image screen, each with the same extras; for type 4
                // or any other value a tap on this row does nothing.
                if (getIntent().getIntExtra("type", -1) == 1) {
                    startActivity(new Intent(this, ToOneImageShow.class)
                            .putExtra("pics", toUpdateShopBean.getPics())
                            .putExtra("email", toUpdateShopBean.getEmail())
                            .putExtra("emailPassword", toUpdateShopBean.getEmailPassword())
                            .putExtra("backNo", toUpdateShopBean.getBankNo())
                            .putExtra("bankName", toUpdateShopBean.getBankName())
                            .putExtra("phone", toUpdateShopBean.getMobile()));
                } else if (getIntent().getIntExtra("type", -1) == 2) {
                    startActivity(new Intent(this, ToOneImageShow.class)
                            .putExtra("pics", toUpdateShopBean.getPics())
                            .putExtra("email", toUpdateShopBean.getEmail())
                            .putExtra("emailPassword", toUpdateShopBean.getEmailPassword())
                            .putExtra("backNo", toUpdateShopBean.getBankNo())
                            .putExtra("bankName", toUpdateShopBean.getBankName())
                            .putExtra("phone", toUpdateShopBean.getMobile()));
                } else if (getIntent().getIntExtra("type", -1) == 3) {
                    startActivity(new Intent(this, ToOneImageShow.class)
                            .putExtra("pics", toUpdateShopBean.getPics())
                            .putExtra("email", toUpdateShopBean.getEmail())
                            .putExtra("emailPassword", toUpdateShopBean.getEmailPassword())
                            .putExtra("backNo", toUpdateShopBean.getBankNo())
                            .putExtra("bankName", toUpdateShopBean.getBankName())
                            .putExtra("phone", toUpdateShopBean.getMobile()));
                }
                break;
        }

    }


    @Override
    protected void successHandle(Object obj, int action) {
        switch (action) {
            case SHOP_TO_UPDATE:
                // Kept so that later taps forward exactly the data shown on screen.
                toUpdateShopBean = (ToUpdateShopBean) obj;
                tv_mailbox.setText(toUpdateShopBean.getEmail());

                tv_bank_card_number.setText(toUpdateShopBean.getBankNo());
                tv_phone_number.setText(toUpdateShopBean.getMobile());
                tv_open_bank.setText(toUpdateShopBean.getBankName());


                // The pics string is split on commas, so "a.jpg,b.jpg" gives two tiles. A string
                // made only of commas gives an empty array and hides the grid, while an empty
                // string gives one empty entry.
                contextPics = convertStrToArray(toUpdateShopBean.getPics());
                listPic = Arrays.asList(contextPics);
                if (listPic.size() > 0) {
                    imageAdapter = new ShopPicAdapter(listPic, ThreeCodeToOneSetting.this);

                    // Lays the tiles out three per row.
                    recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
                    recycler_view_grid.setAdapter(imageAdapter);

                    imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The whole pics string goes to the viewer with the tapped index plus
                            // one, so the first tile sends position 1.
                            startActivity(new Intent(ThreeCodeToOneSetting.this, ListPicView.class)
                                    .putExtra("pics", toUpdateShopBean.getPics())
                                    .putExtra("position", position + 1)
                                    .putExtra("type", 1));
                        }
                    });
                } else {
                    // Hides the grid when there are no pictures to show.
                    recycler_view_grid.setVisibility(View.GONE);
                }
                break;

        }
    }


    /**
     * Splits on commas with String.split, which drops trailing empty entries, so "a,,b," gives
     * "a", "" and "b"; a null input throws NullPointerException.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    @Override
    protected void failedHandle(Object obj, int action) {
        super.failedHandle(obj, action);
        // Dismisses any progress dialog after the base class has handled the failure.
        ProgressDialogUtil.dismiss(this);

    }
}
