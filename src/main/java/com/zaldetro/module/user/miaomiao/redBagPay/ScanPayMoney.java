/*
 * Takes a payment amount for a shop and forwards it, together with red bag details received as
 * extras, to ScanPayPlatform. On creation the "id" extra is looked up in one of two ways, chosen
 * by its length, and the result arrives in successHandle under DETAIL or DETAIL_OLD. successHandle
 * fills the name and picture and records the picture URL. The amount field accepts at most six
 * characters with two decimal places. Confirming checks the amount against the "minFee" extra,
 * uses the bean filled by the matching lookup, and closes this screen once the next one starts. A
 * failed lookup closes the screen at once.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScanPayMoney extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_nickname;
    private TextView tv_confirm;
    /**
     * Filled only by the DETAIL response from getShopByQrcode; shopDetailOldBean is filled by
     * DETAIL_OLD instead, and onClick picks between them with the same id-length test.
     */
    private UserInfoBean shopDetailBean;
    private ShopDetailBean shopDetailOldBean;
    private CircleImageView civ_pic;
    private EditText et_price;
    /**
     * Request codes given to ResultHandler and matched in successHandle.
     */
    private static final int DETAIL = 0;
    private static final int DETAIL_OLD = 1;
    /**
     * Full URL of the picture being shown; it stays null until a picture path arrives, and the
     * picture tap passes on whatever value it holds.
     */
    private String picAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_scan_pay_money);
        initView();
        initData();
    }

    private void initData() {
        // The "id" extra must be present; an id of exactly 32 characters goes to getShopByQrcode,
        // and any other length goes to getShopDetail.
        if (getIntent().getStringExtra("id").length() == 32){
            SecondModule.getInstance().getShopByQrcode(new ResultHandler(DETAIL), getIntent().getStringExtra("id"));
        }else {
            SecondModule.getInstance().getShopDetail(new ResultHandler(DETAIL_OLD), getIntent().getStringExtra("id"), "");
        }
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        civ_pic = (CircleImageView) findViewById(R.id.civ_pic);
        civ_pic.setIsCircle(false);
        civ_pic.setRoundRect(5f);
        et_price = (EditText) findViewById(R.id.et_price);
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);//弹出数字键盘
        //数字小数，两位
        et_price.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing "." into an empty field inserts "0." instead, so the text never starts
                // with a dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once there are two digits after the dot, an insertion after the dot is refused.
                // Deleting still works because its source is already empty.
                if (dest.toString().contains(".")) {
                    // With "12.3", the part from the dot is ".3" (length 2), so typing "4" is
                    // accepted and gives "12.34". Then ".34" has length 3, so an insertion after
                    // the dot, such as at position 5, returns "" and is dropped, while typing at
                    // position 0 is still allowed.
                    int index = dest.toString().indexOf(".");
                    if (dest.toString().substring(index).length()==3 && dstart > index) {
                        return "";
                    }
                }
                // Returning null keeps the typed text; LengthFilter(6) then caps the whole text at
                // six characters, for example "999.99".
                return null;
            }
        }, new InputFilter.LengthFilter(6)});//最大输入长度6位
        et_price.setMaxEms(6);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        iv_left.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        civ_pic.setOnClickListener(this);
    }

    @Override
    protected void successHandle(Object bean, int what) throws Exception {
        super.successHandle(bean, what);
        switch (what){
            case DETAIL:
                shopDetailBean = (UserInfoBean) bean;
                // Type 1 shows the shop name and shop picture; any other type, including a missing
                // extra read as -1, shows the nickname and personal picture.
                if (getIntent().getIntExtra("type", -1) == 1) {
                    tv_nickname.setText(shopDetailBean.getShopName());
                    if (shopDetailBean.getShopPic() != null && shopDetailBean.getShopPic().length() > 0) {
                        // A path with no "http" anywhere in it is treated as relative and prefixed
                        // with IMG_SERVE; picAddress records the same URL that is loaded.
                        if (!shopDetailBean.getShopPic().contains("http")) {
                            picAddress = NetworkConstants.IMG_SERVE + shopDetailBean.getShopPic();
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            picAddress = shopDetailBean.getShopPic();
                            ImageLoader.getInstance().displayImage(shopDetailBean.getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        // With no picture path, only the default image is set and picAddress keeps
                        // its earlier value.
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                } else {
                    tv_nickname.setText("昵称：" + shopDetailBean.getNickname());
                    if (shopDetailBean.getPic() != null && shopDetailBean.getPic().length() > 0) {
                        if (!shopDetailBean.getPic().contains("http")) {
                            picAddress = NetworkConstants.IMG_SERVE + shopDetailBean.getPic();
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailBean.getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            picAddress = shopDetailBean.getPic();
                            ImageLoader.getInstance().displayImage(shopDetailBean.getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }
                break;
            case DETAIL_OLD:
                // Same display rules as DETAIL, but every field is read through the nested
                // getShop() object.
                shopDetailOldBean = (ShopDetailBean) bean;
                if (getIntent().getIntExtra("type", -1) == 1) {
                    tv_nickname.setText(shopDetailOldBean.getShop().getShopName());
                    if (shopDetailOldBean.getShop().getShopPic() != null && shopDetailOldBean.getShop().getShopPic().length() > 0) {
                        if (!shopDetailOldBean.getShop().getShopPic().contains("http")) {
                            picAddress = NetworkConstants.IMG_SERVE + shopDetailOldBean.getShop().getShopPic();
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailOldBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            picAddress = shopDetailOldBean.getShop().getShopPic();
                            ImageLoader.getInstance().displayImage(shopDetailOldBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                } else {
                    tv_nickname.setText("昵称：" + shopDetailOldBean.getShop().getNickname());
                    if (shopDetailOldBean.getShop().getPic() != null && shopDetailOldBean.getShop().getPic().length() > 0) {
                        if (!shopDetailOldBean.getShop().getPic().contains("http")) {
                            picAddress = NetworkConstants.IMG_SERVE + shopDetailOldBean.getShop().getPic();
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + shopDetailOldBean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        } else {
                            picAddress = shopDetailOldBean.getShop().getPic();
                            ImageLoader.getInstance().displayImage(shopDetailOldBean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    } else {
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object bean, int what) {
        // Any failed lookup closes the screen, because confirming needs one of the two beans to be
        // loaded.
        super.failedHandle(bean, what);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_confirm:
                // The input type and filter allow only digits and a dot, which lets the trimmed
                // text be parsed as a double.
                if (et_price != null && et_price.getText().toString().trim().length() > 0) {
                    if (Double.parseDouble(et_price.getText().toString().trim()) > 0) {
                        // The "minFee" extra must parse as a number; with a minFee of "20",
                        // entering "15" shows "满20使用" and stops.
                        if (Double.parseDouble(et_price.getText().toString().trim()) < Double.parseDouble(getIntent().getStringExtra("minFee"))) {
                            T.showShort(this, "满" + getIntent().getStringExtra("minFee") + "使用");
                            return;
                        }
                        // A tap before either lookup has returned does nothing, with no message.
                        if (shopDetailBean == null && shopDetailOldBean == null) {
                            return;
                        }
                        // Repeats the id-length test from initData, so the bean read here is the
                        // one that request filled.
                        if (getIntent().getStringExtra("id").length() == 32){
                            // "moneyRed" carries the incoming "money" extra, while "money" now
                            // carries the amount typed here.
                            startActivity(new Intent(ScanPayMoney.this, ScanPayPlatform.class).putExtra("ids", getIntent().getStringExtra("ids")).putExtra("moneyRed", getIntent().getStringExtra("money")).putExtra("id", shopDetailBean.getId())
                                    .putExtra("money", et_price.getText().toString().trim()).putExtra("type", getIntent().getIntExtra("type", -1)).putExtra("pays", getIntent().getStringExtra("pays"))
                                    .putExtra("accountId", shopDetailBean.getAccountId()).putExtra("name", shopDetailBean.getShopName()));
                        }else {
                            startActivity(new Intent(ScanPayMoney.this, ScanPayPlatform.class).putExtra("ids", getIntent().getStringExtra("ids")).putExtra("moneyRed", getIntent().getStringExtra("money")).putExtra("id", shopDetailOldBean.getShop().getId())
                                    .putExtra("money", et_price.getText().toString().trim()).putExtra("type", getIntent().getIntExtra("type", -1)).putExtra("pays", getIntent().getStringExtra("pays"))
                                    .putExtra("accountId", shopDetailOldBean.getShop().getAccountId()).putExtra("name", shopDetailOldBean.getShop().getShopName()));
                        }

                        // Closing after startActivity takes this screen off the back stack, so
                        // going back from ScanPayPlatform skips the amount entry.
                        finish();
                    } else {
                        // Entries such as "0" or "0." parse to 0 and land here.
                        T.showShort(this, "支付最低金额不能小于0.01");
                    }
                } else {
                    T.showShort(this, "请输入支付金额");
                }
                break;
            case R.id.civ_pic:
                // picAddress may still be null here if no picture path has arrived.
                startActivity(new Intent(this, CommonPicBig.class).putExtra("pic", picAddress));
                break;
        }
    }
}
