/*
 * Lets the user pick red packets (coupons) from a list fetched from the server, then hands the
 * chosen ids and their summed amount back to the calling screen through setResult. onCreate builds
 * the views and then requests the list. successHandle marks every entry whose id is in the "ids"
 * intent extra as selected and takes the starting total from the "money" extra. Each tap on an
 * item flips its ifSelect flag and calls showText, which rebuilds the comma-separated ids and the
 * BigDecimal total from all selected entries. The confirm button returns those values, or "0" for
 * both when the total is not positive; a static instance field exposes the live activity to other
 * screens.
 */
package com.zaldetro.module.user.stroll.shopping;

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
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.miaomiao.redBagPay.MiaoRedBag;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.zaldetro.module.user.stroll.shopping.adapter.PayRedBagAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 可用红包列表接口
 */
public class GoodsEffectiveRedBag extends BaseActivity {
    /**
     * Request codes matched in successHandle; initData sends GET_MONEY_LIST, while DETAIL and
     * CONFIRM results are also handled there.
     */
    private static final int DETAIL = 0;
    private static final int CONFIRM = 1;
    private static final int GET_MONEY_LIST = 2;
    private LinearLayout ll_no_use;
    private ImageView iv_select;
    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_text_two;
    private CircleImageView civ_pic;
    private TextView tv_nickname;
    private RecyclerView recyclerView;
    private TextView tv_confirm;
    private PayRedBagAdapter redBagAdapter;
    private TextView et_price;
    /**
     * Replaced by the server's list object in successHandle rather than refilled, so the adapter
     * is rebuilt after every load.
     */
    private ArrayList<RedBagBean> redBagBeanArrayList = new ArrayList<>();
    /**
     * After showText this holds selected ids each followed by a comma, e.g. "3,7,"; the confirm
     * handler strips the last comma.
     */
    private String ids = "";
    /**
     * Running total of the selected amounts; BigDecimal keeps sums like 0.1 + 0.2 exact before
     * formatting.
     */
    private BigDecimal money = new BigDecimal("0");
    /**
     * Set in onCreate and cleared in onDestroy so other screens can reach this activity while it
     * is alive.
     */
    public static GoodsEffectiveRedBag instance;
    public int ifClick = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.common_peach);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Only clears the reference if it still points here, so a newer instance that already
        // replaced it is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Asks for page 1 with a page size of 10000 so the whole list arrives in one response,
     * delivered to successHandle under GET_MONEY_LIST.
     */
    private void initData() {
        // 获取红包列表
        StrollModule.getInstance().getRedBagList(new ResultHandler(GET_MONEY_LIST), "", 1, 10000);

    }

    private void initView() {
        ll_no_use = findViewById(R.id.ll_no_use);
        // The "no use" row returns "0" for both money and ids, the same values confirm sends when
        // nothing is selected, and closes at once.
        ll_no_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);
                Intent intent = new Intent();
                intent.putExtra("money", "0");
                intent.putExtra("ids", "0");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        iv_select = findViewById(R.id.iv_select);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_text_two = (TextView) findViewById(R.id.tv_text_two);
        civ_pic = findViewById(R.id.civ_pic);
        civ_pic.setIsCircle(false);
        civ_pic.setRoundRect(5);
        tv_nickname = findViewById(R.id.tv_nickname);
        et_price = findViewById(R.id.et_price);
        // The list lives in the view with id swipe_target; fixed size means item changes do not
        // re-measure the RecyclerView itself.
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setText("确定");
        tv_confirm.setOnClickListener(new View.OnClickListener() { // 确认
            @Override
            public void onClick(View view) {
                // Clears the money and ids fields on the live PayOrder activity before the new
                // choice is handed back in the result intent.
                PayOrder.instance.money = "";
                PayOrder.instance.ids = "";
                // 不使用优惠券
                if (money.doubleValue() <= 0) {
                    // A total of zero or less is reported as "0"/"0", matching the "no use" row.
                    Intent intent = new Intent();
                    intent.putExtra("money", "0");
                    intent.putExtra("ids", "0");
                    setResult(RESULT_OK, intent);
                } else { // 使用优惠券
                    // A trailing comma comes from showText, e.g. "3,7," becomes "3,7"; the else
                    // branch covers ids still taken as-is from the "ids" extra because no item was
                    // tapped.
                    if (ids.endsWith(",")) {
                        Intent intent = new Intent();
                        intent.putExtra("money", String.valueOf(money));
                        intent.putExtra("ids", ids.substring(0, ids.length() - 1));
                        setResult(RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("money", String.valueOf(money));
                        intent.putExtra("ids", ids);
                        setResult(RESULT_OK, intent);
                    }

                }
                finish();
            }
        });
        civ_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CommonPicBig with an empty "pic" extra.
                startActivity(new Intent(GoodsEffectiveRedBag.this, CommonPicBig.class).putExtra("pic",""));
            }
        });
    }

    /**
     * 设置adapter
     */
    private void refreshViewSetting() {
        // 设置列表的样式（线性列表）
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        // Only reached when the list is non-empty, so an empty list never gets an item listener or
        // a layout manager.
        recyclerView.setLayoutManager(linearlayoutmanager);
        recyclerView.setAdapter(redBagAdapter);
        redBagAdapter.setOnItemClickListener(new PayRedBagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) { // 选择红包
                // Any number of items can be selected; each tap toggles one flag between 0 and 1,
                // showText recomputes the totals from scratch and notifyDataSetChanged redraws the
                // check marks.
                ifClick = 1;// 选择了其中一张
                if (redBagBeanArrayList.get(position).getIfSelect() == 0) {
                    redBagBeanArrayList.get(position).setIfSelect(1);
                    showText();
                } else {
                    redBagBeanArrayList.get(position).setIfSelect(0);
                    showText();
                }
                redBagAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        super.successHandle(result, requestCode);
        switch (requestCode) {
            case GET_MONEY_LIST: // 获取红包列表
                redBagBeanArrayList.clear();
                // The cast result replaces the field, so the clear() above empties only the
                // previous list object.
                redBagBeanArrayList = (ArrayList<RedBagBean>) result;
                money = new BigDecimal("0");
                // Ids preselected by the caller; both ids and money are reset here so a reload
                // starts from the caller's values, not from earlier taps.
                ids = getIntent().getStringExtra("ids");
                for (int i = 0; i < redBagBeanArrayList.size(); i++) {
                    // Wrapping both sides in commas makes the match exact: ids "3,17" becomes
                    // ",3,17," and id 1 is tested as ",1,", which does not match even though "1"
                    // occurs inside "17".
                    if (("," + ids + ",").contains("," + redBagBeanArrayList.get(i).getId() + ",")) {
                        redBagBeanArrayList.get(i).setIfSelect(1);
                    } else {
                        redBagBeanArrayList.get(i).setIfSelect(0);
                    }
                }
                // The caller's total is used only when the extra is non-empty; a non-numeric value
                // makes the BigDecimal constructor throw.
                if (getIntent().getStringExtra("money") != null && getIntent().getStringExtra("money").length() > 0) {
                    money = new BigDecimal(getIntent().getStringExtra("money"));
                }
                // For an empty list the adapter is built but not attached, and the confirm button
                // stops taking clicks or focus.
                if (redBagBeanArrayList.size() > 0) {
                    redBagAdapter = new PayRedBagAdapter(redBagBeanArrayList, GoodsEffectiveRedBag.this, getIntent().getStringExtra("ids"));
                    refreshViewSetting();
                    tv_confirm.setClickable(true);
                    tv_confirm.setFocusable(true);
                } else {
                    redBagAdapter = new PayRedBagAdapter(redBagBeanArrayList, GoodsEffectiveRedBag.this, getIntent().getStringExtra("ids"));
                    tv_confirm.setClickable(false);
                    tv_confirm.setFocusable(false);
                }
                break;
            // With intent type 1 the shop name and shopPic are shown; any other type shows the
            // nickname with a label and the pic field.
            case DETAIL: // 店铺详情
                ShopDetailBean shopDetailBean = (ShopDetailBean) result;
                if (getIntent().getIntExtra("type", -1) == 1) {
                    tv_nickname.setText(shopDetailBean.getShop().getShopName());
                    if (shopDetailBean.getShop().getShopPic() != null &&
                            shopDetailBean.getShop().getShopPic().length() > 0) {
                        // Picture paths containing "http" are loaded as full URLs, others are
                        // prefixed with NetworkConstants.IMG_SERVE; a null or empty path falls
                        // back to default_img.
                        if (shopDetailBean.getShop().getShopPic().contains("http")) {
                            ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                } else {
                    tv_nickname.setText("昵称：" + shopDetailBean.getShop().getNickname());
                    if (shopDetailBean.getShop().getPic() != null &&
                            shopDetailBean.getShop().getPic().length() > 0) {
                        if (shopDetailBean.getShop().getPic().contains("http")) {
                            ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }
                break;
            case CONFIRM: // 支付
                T.showLong(this, "支付成功");
                // After closing, a live MiaoRedBag screen is told to reload its data.
                finish();
                if (MiaoRedBag.instance != null) {
                    MiaoRedBag.instance.initData();
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int requestCode) {
        super.failedHandle(result, requestCode);
    }

    /**
     * 显示选取的数据
     */
    public void showText() {
        // Rebuilds both values from every selected entry; e.g. selected ids 3 and 7 with amounts 5
        // and 2.5 give ids "3,7," and money 7.5.
        ids = "";
        money = new BigDecimal("0");
        for (int i = 0; i < redBagBeanArrayList.size(); i++) {
            if (redBagBeanArrayList.get(i).getIfSelect() == 1) {
                ids = ids + redBagBeanArrayList.get(i).getId() + ",";
                money = money.add(new BigDecimal(redBagBeanArrayList.get(i).getMoney()));
            }
        }
        // The "0.00" pattern always prints two decimals: 7.5 shows as "7.50" and an empty
        // selection as "0.00".
        et_price.setText(new DecimalFormat("0.00").format(money.doubleValue()) );
    }


}
