/*
 * Shows a shop or user for a scan-to-pay and collects the amount to pay. The shop detail is
 * requested on create with the intent's "id", and until that reply arrives, confirming and tapping
 * the picture do nothing. Confirm checks that the amount is positive, then passes the id, amount
 * and shop name to ScanPayPlatform and closes. Any failed request also closes the screen.
 */
package com.zaldetro.module.user.miaomiao.activity;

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
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 喵喵跑腿 （扫一扫支付）
 */
public class ScanPayMoney extends BaseActivity {

    private ImageView iv_left;
    private TextView tv_title, tv_text_two, tv_nickname, tv_confirm;
    private CircleImageView civ_pic;
    private EditText et_price;
    /**
     * Null until the DETAIL reply arrives; both click handlers return early while it is null.
     */
    private ShopDetailBean shopDetailBean;
    /**
     * Request codes matched against netNum in successHandle.
     */
    private static final int DETAIL = 0;
    private static final int CONFIRM = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_pay_money);
        initView();
        initData();
    }

    private void initData() {
        // The detail is fetched by the "id" from the launching intent, and the reply fills in the
        // name and picture.
        SecondModule.getInstance().getShopDetail(new ResultHandler(DETAIL),getIntent().getStringExtra("id"),"");
    }

    private void initView() {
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
        et_price = (EditText) findViewById(R.id.et_price);
        // Numeric keyboard with a decimal point allowed.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Filters run in order on every edit: first the custom one, then a cap of 6 characters in
        // total, e.g. "999.99".
        et_price.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {
                        // A "." typed into an empty field becomes "0.", so the value always starts
                        // with a digit.
                        if (source.equals(".") && dest.toString().length() == 0) {
                            return "0.";
                        }
                        // mlength counts the dot plus the digits after it, so 3 means two decimals
                        // are already present. Edits after the dot are then rejected: for "12.34",
                        // a digit at the end is refused, but one at the front is accepted, giving
                        // "112.34".
                        if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            int mlength = dest.toString().substring(index).length();
                            if (mlength == 3 && dstart > index) {
                                return "";
                            }
                        }
                        // Returning null keeps the typed input unchanged.
                        return null;
                    }
                },
                new InputFilter.LengthFilter(6)
        });
        et_price.setMaxEms(6);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(et_price != null && et_price.getText().toString().trim().length() >0){
                    // Values such as "0" or "0." parse to 0 and are refused with the
                    // minimum-amount (0.01) toast.
                    if(Double.parseDouble(et_price.getText().toString().trim()) <= 0 ){
                        T.showShort(ScanPayMoney.this,"支付最低金额不能小于0.01");
                    }else{
                        if (shopDetailBean == null) {
                            return;
                        }
                        // The amount is forwarded as the trimmed text, not as the parsed number.
                        // This screen then closes, so back does not return to it.
                        startActivity(new Intent(ScanPayMoney.this,ScanPayPlatform.class)
                                .putExtra("id",getIntent().getStringExtra("id"))
                                .putExtra("money",et_price.getText().toString().trim())
                                .putExtra("name",shopDetailBean.getShop().getShopName()));
                        ScanPayMoney.this.finish();
                    }
                }else{
                    T.showShort(ScanPayMoney.this,"请输入支付金额");
                }
            }
        });

        civ_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the large-picture screen only once the detail is loaded, passing the id
                // and shop name.
                if (shopDetailBean == null) {
                    return;
                }
                startActivity(new Intent(ScanPayMoney.this,CommonPicBig.class)
                        .putExtra("id",getIntent().getStringExtra("id"))
                        .putExtra("name",shopDetailBean.getShop().getShopName()));
            }
        });
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case DETAIL:
                shopDetailBean = (ShopDetailBean) obj;
                // When the intent's type is 1, the shop name and shopPic are shown; otherwise the
                // nickname is shown with the "昵称：" (nickname) prefix, along with pic.
                if(getIntent().getIntExtra("type",-1) == 1){
                    tv_nickname.setText(shopDetailBean.getShop().getShopName());
                    if(shopDetailBean.getShop().getShopPic() != null && shopDetailBean.getShop().getShopPic().length() > 0){
                        // Same URL rule as elsewhere: a path without "http" is prefixed with
                        // IMG_SERVE, and a null or empty one uses the default drawable.
                        if(!shopDetailBean.getShop().getShopPic().contains("http")){
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+shopDetailBean.getShop().getShopPic(),
                                    civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }else{
                            ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getShopPic(),
                                    civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    }else{
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }else{
                    tv_nickname.setText( "昵称：" + shopDetailBean.getShop().getNickname());
                    if(shopDetailBean.getShop().getPic() != null && shopDetailBean.getShop().getPic().length() > 0){
                        if(!shopDetailBean.getShop().getPic().contains("http")){
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+shopDetailBean.getShop().getPic(),
                                    civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }else{
                            ImageLoader.getInstance().displayImage(shopDetailBean.getShop().getPic(),
                                    civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    }else{
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }
                break;
            case CONFIRM:
                // Shows "支付成功" (payment succeeded) and closes.
                T.showLong(this, "支付成功");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Any failure, including the detail request, closes the screen, since nothing can be paid
        // without the shop detail.
        finish();
    }

}
