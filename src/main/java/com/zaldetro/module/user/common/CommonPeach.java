/*
 * Screen that lists the user's red bags and lets one be picked or declined, returning the choice
 * to the caller, or pays with the selected total. onCreate finds the views and then requests the
 * list. Replies are handled in successHandle, switched on the code given to each ResultHandler.
 * Tapping a row or the no-use row ends the screen with money and ids results. The confirm button
 * instead pays through MessageModule with the money and ids that showText last totalled; a
 * successful payment closes the screen and reloads MiaoRedBag when it is alive.
 */
package com.zaldetro.module.user.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.MessageModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.adapter.PayRedBagTwoAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.MiaoRedBag;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CommonPeach extends BaseActivity {
    /**
     * Static handle on the most recently created screen; set in onCreate and cleared in onDestroy
     * only while it still refers to that screen.
     */
    public static CommonPeach instance = null;

    /**
     * Request codes given to ResultHandler and read back as whats in successHandle to tell the
     * replies apart.
     */
    private static final int DETAIL = 0;
    private static final int CONFIRM = 1;
    private static final int GET_MONEY_LIST = 2;

    private LinearLayout ll_no_use;

    private RecyclerView recyclerView;

    /**
     * Red bags from the last GET_MONEY_LIST reply; each bag's ifSelect flag (1 means selected)
     * drives both the single-tap result and the totals in showText.
     */
    private ArrayList<RedBagBean> redBagBeanArrayList = new ArrayList<RedBagBean>();
    private PayRedBagTwoAdapter redBagAdapter;


    private TextView et_price, tv_title, tv_text_two;

    private CircleImageView civ_pic;

    private TextView tv_nickname;

    private ImageView iv_left;
    private TextView tv_confirm;
    /**
     * Comma-terminated id list built by showText, e.g. "3,7,"; the confirm handler strips the last
     * character before sending.
     */
    private String ids = "";
    /**
     * Sum of the selected bags' money from showText; it stays 0 until showText runs, and confirm
     * refuses to pay at 0.
     */
    private BigDecimal money = new BigDecimal("0");
    private ImageView iv_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.red_bag_pay_list);
        // Views are looked up before the list request goes out, so the reply handler finds
        // tv_confirm and recyclerView already set.
        initView();
        initData();
    }

    private void initData() {
        // The reply arrives in successHandle under GET_MONEY_LIST, which fills the list and
        // enables confirm.
        StrollModule.getInstance().getRedBagList(new ResultHandler(GET_MONEY_LIST),"",1,1000);


    }

    /**
     * @Description: 初始化界面控件
     */
    private void initView() {
        ll_no_use = (LinearLayout) findViewById(R.id.ll_no_use);
        // Declining returns the string "0" for both money and ids with RESULT_OK, so the caller
        // gets a zero choice rather than a cancel.
        ll_no_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);
                Intent intent = new Intent();
                intent.putExtra("money", "0");
                intent.putExtra("ids", "0");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });


        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_text_two = (TextView) findViewById(R.id.tv_text_two);

        civ_pic = (CircleImageView) findViewById(R.id.civ_pic);
        civ_pic.setIsCircle(false);
        civ_pic.setRoundRect(5);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);

        et_price = (TextView) findViewById(R.id.et_price);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
        // relayout on updates.
        recyclerView.setHasFixedSize(true);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing selected, money is 0 and ids is empty, so the substring below would
                // have nothing to trim; a prompt is shown instead.
                if (money.doubleValue() <= 0) {
                    T.showShort(CommonPeach.this, "请选择红包");
                    return;
                }

                // Pays against the id extra of the launching intent with the total as a decimal
                // string; dropping the last character turns "3,7," into "3,7".
                MessageModule.getInstance().payShop(new ResultHandler(CONFIRM), getIntent().getStringExtra("id"), String.valueOf(money), ids.substring(0, ids.length() - 1));


            }
        });


        civ_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the full-size viewer with an empty pic extra, which makes CommonPicBig
                // show default_img.
                startActivity(new Intent(CommonPeach.this, CommonPicBig.class).putExtra("pic", ""));

            }
        });
    }


    @Override
    protected void successHandle(Object object, int whats) throws Exception {
        super.successHandle(object, whats);
        switch (whats) {

            case DETAIL:

                ShopDetailBean shopDetailBean = (ShopDetailBean) object;

                // Type 1 from the launching intent shows the shop name and shop picture; any other
                // value, including a missing extra (-1), shows the labelled nickname and the
                // personal picture.
                if (getIntent().getIntExtra("type", -1) == 1) {
                    tv_nickname.setText(shopDetailBean.getShop().getShopName());
                    if (shopDetailBean.getShop().getShopPic() != null && shopDetailBean.getShop().getShopPic().length() > 0) {
                        // A picture value containing http is used as a full URL; otherwise it is
                        // appended to NetworkConstants.IMG_SERVE, e.g. "a/b.jpg" loads IMG_SERVE +
                        // "a/b.jpg". Null or empty values fall back to default_img.
                        if (shopDetailBean.getShop().getShopPic().contains("http")) {
                            ImageLoader.getInstance().displayImage(
                                    shopDetailBean.getShop().getShopPic(), civ_pic,
                                    ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            ImageLoader.getInstance().displayImage(
                                    NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getShopPic(), civ_pic,
                                    ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        civ_pic.setImageResource(R.drawable.default_img);
                    }

                } else {
                    tv_nickname.setText("昵称：" + shopDetailBean.getShop().getNickname());
                    if (shopDetailBean.getShop().getPic() != null && shopDetailBean.getShop().getPic().length() > 0) {
                        if (shopDetailBean.getShop().getPic().contains("http")) {
                            ImageLoader.getInstance().displayImage(
                                    shopDetailBean.getShop().getPic(), civ_pic,
                                    ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            ImageLoader.getInstance().displayImage(
                                    NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getPic(), civ_pic,
                                    ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        civ_pic.setImageResource(R.drawable.default_img);
                    }

                }

                break;


            case CONFIRM:

                T.showLong(CommonPeach.this, "支付成功");
                // finish only schedules the close, so the lines after it still run and can refresh
                // the red-bag page.
                finish();
                // MiaoRedBag.instance is null once that fragment is destroyed.
                if (MiaoRedBag.instance != null)
                    MiaoRedBag.instance.initData();

                break;

            case GET_MONEY_LIST:
                redBagBeanArrayList.clear();
                // The reply is cast unchecked to ArrayList<RedBagBean>; from here the field is the
                // reply's own list, shared by the adapter and the row handler.
                redBagBeanArrayList = (ArrayList<RedBagBean>) object;
                // Only a non-empty list is attached to recyclerView and enables confirm; an empty
                // reply builds an adapter but leaves it off the RecyclerView and makes confirm
                // unclickable.
                if (redBagBeanArrayList.size() > 0) {
                    redBagAdapter = new PayRedBagTwoAdapter(redBagBeanArrayList, this, getIntent().getStringExtra("ids"));
                    refreshViewSetting();
                    tv_confirm.setClickable(true);
                    tv_confirm.setFocusable(true);
                } else {
                    redBagAdapter = new PayRedBagTwoAdapter(redBagBeanArrayList, this, getIntent().getStringExtra("ids"));
                    tv_confirm.setClickable(false);
                    tv_confirm.setFocusable(false);

                }


                break;
        }

    }

    private void refreshViewSetting() {
        // Runs on each non-empty reply, replacing the layout manager and adapter so the new list
        // is shown from scratch.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(redBagAdapter);

        redBagAdapter.setOnItemClickListener(new PayRedBagTwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Makes the tapped row the only selected one, e.g. tapping position 1 of 3 leaves
                // flags 0,1,0. It then returns that single bag's money and id at once, without
                // going through showText or confirm.
                for (int j = 0; j < redBagBeanArrayList.size(); j++) {
                    if (j == position) {
                        redBagBeanArrayList.get(j).setIfSelect(1);
                    } else {
                        redBagBeanArrayList.get(j).setIfSelect(0);
                    }
                }

                redBagAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("money", redBagBeanArrayList.get(position).getMoney());
                intent.putExtra("ids", redBagBeanArrayList.get(position).getId());
                setResult(RESULT_OK, intent);
                CommonPeach.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the handle only if it still points here, so a newer screen created before this
        // one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void failedHandle(Object object, int whats) {
        super.failedHandle(object, whats);

    }

    /**
     * Recomputes both totals from the flags on every call rather than adjusting them, so repeated
     * calls never double count. Example: bags id 3 at 1.5 and id 7 at 2 selected give ids "3,7,"
     * and money 3.5, shown as "3.50".
     */
    public void showText() {
        ids = "";
        money = new BigDecimal("0");
        for (int i = 0; i < redBagBeanArrayList.size(); i++) {
            if (redBagBeanArrayList.get(i).getIfSelect() == 1) {
                ids = ids + redBagBeanArrayList.get(i).getId() + ",";
                money = money.add(new BigDecimal(redBagBeanArrayList.get(i).getMoney()));
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        et_price.setText(decimalFormat.format(money.doubleValue()));
    }

}
