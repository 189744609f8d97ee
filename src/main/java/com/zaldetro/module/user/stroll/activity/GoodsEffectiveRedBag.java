/*
 * Lets the user pick red bags to apply to a payment and returns the choice to the calling screen
 * as "money" and "ids" string extras. onCreate binds the views and requests the red-bag list.
 * successHandle routes each response by its request code; for the list response it builds a
 * PayRedBagAdapter and wires row clicks through refreshViewSetting. Three paths set RESULT_OK. The
 * "no use" row returns "0" for both extras. A tapped row returns that row's own money and id. The
 * confirm button returns the totals that showText keeps in ids and money.
 */
package com.zaldetro.module.user.stroll.activity;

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
import com.zaldetro.module.user.manage.activity.MyRedBag;
import com.zaldetro.module.user.miaomiao.adapter.PayRedBagAdapter;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean;
import com.zaldetro.module.user.miaomiao.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class GoodsEffectiveRedBag extends BaseActivity{
    /**
     * Static handle to the open screen, set in onCreate and cleared in onDestroy, so other classes
     * can reach it while it is open.
     */
    public static GoodsEffectiveRedBag instance;
    private ImageView iv_left;
    private TextView tv_title,tv_text_two;
    private CircleImageView civ_pic;
    private TextView tv_nickname,et_price,tv_confirm;
    /**
     * Rows shown by the adapter. Each row's ifSelect flag (1 selected, 0 not) is what showText and
     * the row click read and write.
     */
    private ArrayList<RedBagBean> redBagBeanArrayList = new ArrayList<RedBagBean>();
    private RecyclerView recyclerView;
    private PayRedBagAdapter redBagAdapter;
    private ImageView iv_select;

    private LinearLayout ll_no_use;

    /**
     * Request codes passed to ResultHandler and matched in successHandle to tell responses apart.
     */
    private static final int DETAIL = 0;
    private static final int CONFIRM = 1;
    private static final int GET_MONEY_LIST = 2;

    /**
     * Comma-terminated list of selected ids, rebuilt by showText; for example "7,9," when ids 7
     * and 9 are selected.
     */
    private String ids = "";

    /**
     * Sum of the selected rows' money, rebuilt by showText; BigDecimal keeps an amount such as 5 +
     * 2.5 exact at 7.5.
     */
    private BigDecimal money = new BigDecimal("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = GoodsEffectiveRedBag.this;
        setContentView(R.layout.common_peach);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points at this screen, so destroying an older
        // instance does not wipe a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initData(){
        // Asks for page 1 with a page size of 10000, so up to 10000 red bags arrive in a single
        // GET_MONEY_LIST response.
        StrollModule.getInstance().getRedBagList(new ResultHandler(GET_MONEY_LIST),"",1,10000);
    }

    private void initView() {
        ll_no_use = (LinearLayout)findViewById(R.id.ll_no_use);
        // Choosing "no use" marks its checkbox and returns "0" for both money and ids, the same
        // values confirm sends when nothing is selected.
        ll_no_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_select.setImageResource(R.drawable.aliwx_common_checkbox_pressed_20);
                Intent intent = new Intent();
                intent.putExtra("money","0");
                intent.putExtra("ids","0");
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        iv_select = (ImageView)findViewById(R.id.iv_select);
        iv_left = (ImageView)findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_text_two = (TextView)findViewById(R.id.tv_text_two);
        civ_pic = (CircleImageView)findViewById(R.id.civ_pic);
        civ_pic.setIsCircle(false);
        civ_pic.setRoundRect(5.0F);
        tv_nickname = (TextView)findViewById(R.id.tv_nickname);
        et_price = (TextView)findViewById(R.id.et_price);
        recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        tv_confirm.setText("确定");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties money and ids on the open PayOrder screen before the new result is set.
                if (PayOrder.instance != null) {
                    PayOrder.instance.money = "";
                    PayOrder.instance.ids = "";
                }
                // With nothing selected, money stays 0 and both extras are "0". A positive money
                // means showText found at least one selected row, so ids ends in a comma and
                // substring drops it. For example, "7,9," is sent as "7,9" with money "7.5".
                if (money.doubleValue() <= 0.00){
                    Intent intent = new Intent();
                    intent.putExtra("money","0");
                    intent.putExtra("ids","0");
                    setResult(RESULT_OK,intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("money",String.valueOf(money));
                    intent.putExtra("ids",ids.substring(0, ids.length() - 1));
                    setResult(RESULT_OK,intent);
                }
                finish();
            }
        });
        civ_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GoodsEffectiveRedBag.this, CommonPicBig.class).putExtra("pic", ""));
            }
        });
    }

    private void refreshViewSetting(){
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(redBagAdapter);
        // A row tap marks only that row as selected, then returns that row's own money and id at
        // once and finishes, without going through showText or the confirm totals.
        redBagAdapter.setOnItemClickListener(new PayRedBagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (int i=0;i<redBagBeanArrayList.size();i++){
                    if (i == position){
                        redBagBeanArrayList.get(i).setIfSelect(1);
                    }else {
                        redBagBeanArrayList.get(i).setIfSelect(0);
                    }
                }
                redBagAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("money",redBagBeanArrayList.get(position).getMoney());
                intent.putExtra("ids",redBagBeanArrayList.get(position).getId());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case DETAIL:
                ShopDetailBean shopDetailBean = (ShopDetailBean) obj;
                // A "type" extra of 1 shows the shop name and shop picture; any other value,
                // including a missing extra (-1), shows the nickname and the pic field. Picture
                // paths without "http" are treated as relative and prefixed with
                // NetworkConstants.IMG_SERVE, and a null or empty path shows default_img.
                if (getIntent().getIntExtra("type",-1) == 1){
                    tv_nickname.setText(shopDetailBean.getShop().getShopName());
                    if (shopDetailBean.getShop().getShopPic() != null && shopDetailBean.getShop().getShopPic().length() > 0) {
                        if (!shopDetailBean.getShop().getShopPic().contains("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }else {
                    tv_nickname.setText("昵称：" + shopDetailBean.getShop().getNickname());
                    if (shopDetailBean.getShop().getPic() != null && shopDetailBean.getShop().getPic().length() > 0) {
                        if (!shopDetailBean.getShop().getPic().contains("http")) {
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }
                break;
            case CONFIRM:
                T.showLong(this,"支付成功");
                // Finishes first, then asks MyRedBag.instance, if that screen is open, to reload its list.
                finish();
                if (MyRedBag.instance != null) {
                    MyRedBag.instance.initData();
                }
                break;
            case GET_MONEY_LIST:
                redBagBeanArrayList.clear();
                redBagBeanArrayList = (ArrayList<RedBagBean>) obj;
                // Only a non-empty list is attached to the RecyclerView and enables confirm. An
                // empty list leaves confirm unclickable, so the user can leave only through "no
                // use" or back.
                if (redBagBeanArrayList.size()>0){
                    // The caller's "ids" extra is passed to the adapter along with the rows.
                    redBagAdapter = new PayRedBagAdapter(redBagBeanArrayList,this,getIntent().getStringExtra("ids"));
                    refreshViewSetting();
                    tv_confirm.setClickable(true);
                    tv_confirm.setFocusable(true);
                }else {
                    redBagAdapter = new PayRedBagAdapter(redBagBeanArrayList,this, getIntent().getStringExtra("ids"));
                    tv_confirm.setClickable(false);
                    tv_confirm.setFocusable(false);
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
    }

    /**
     * Recomputes ids and money from every row with ifSelect 1, then shows the total with two
     * decimals. Both start again from "" and 0 on each call, so deselected rows drop out. For rows
     * 7 (money "5") and 9 (money "2.5"), it sets ids to "7,9,", money to 7.5 and the price text to
     * "7.50".
     */
    public void showText(){
        ids = "";
        money = new BigDecimal("0");
        for (int i=0;i<redBagBeanArrayList.size();i++){
            if (redBagBeanArrayList.get(i).getIfSelect() == 1){
                ids = ids + redBagBeanArrayList.get(i).getId() + ",";
                money = money.add(new BigDecimal(redBagBeanArrayList.get(i).getMoney()));
            }
        }
        et_price.setText(new DecimalFormat("0.00").format(money.doubleValue()));
    }
}
