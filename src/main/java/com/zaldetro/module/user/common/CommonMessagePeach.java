/*
 * Transfers points to another user named by the "id" extra, reusing the common_change layout with
 * its labels changed. Loading is chained: onCreate requests the current user's info, and only when
 * that arrives (USER_INFO) is the recipient's detail requested (DETAIL), whose reply fills the
 * name and picture. The confirm button checks the amount against zero and against the balance from
 * the user info. For type 1 it also hands a contact to the chat selection listener, then sends the
 * transfer (CONFIRM) with the button disabled until a reply. failedHandle closes the screen on
 * recipient error code 30000 and re-enables the button when the send fails.
 */
package com.zaldetro.module.user.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContact;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.MessageModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.sample.ChattingOperationCustomSample;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//转增积分
public class CommonMessagePeach extends BaseActivity {
    /**
     * Same request-tag scheme as CommonChange, with USER_INFO added as the first request of the
     * chain.
     */
    private static final int DETAIL = 0;
    private static final int CONFIRM = 1;
    private static final int USER_INFO = 2;
    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_text_two;
    private CircleImageView civ_pic;
    private TextView tv_nickname;
    private EditText et_price;
    private TextView tv_confirm;
    private String picAddress;
    //个人信息
    private UserInfoBean userInforBeanList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_change);
        initView();
        initData();
    }

    private void initData() {
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }

    private void initView() {
        iv_left=(ImageView)findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_text_two=(TextView)findViewById(R.id.tv_text_two);
        tv_title.setText("转增积分");
        tv_text_two.setText("转增积分");
        civ_pic=(CircleImageView)findViewById(R.id.civ_pic);
        civ_pic.setIsCircle(false);
        civ_pic.setRoundRect(5);
        tv_nickname=(TextView)findViewById(R.id.tv_nickname);
        et_price=(EditText)findViewById(R.id.et_price);
        // Numeric keyboard that allows a decimal point, so only digits and the dot can be typed.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置输入limite机制
        // Two filters run in array order: the custom one below keeps the decimal form, then
        // LengthFilter(6) caps the whole text, dot included, at 6 characters, e.g. "123.45".
        et_price.setFilters(new InputFilter[]{new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A dot typed into an empty field becomes "0.", so the text never starts with a
                // bare dot.
                if(source.equals(".") && dest.toString().length() == 0){
                    return "0.";
                }
                // Once the current text has two digits after its dot (e.g. "12.34"), every further
                // insertion after the dot is dropped. Returning null keeps the input unchanged.
                if(dest.toString().contains(".")){
                    int index = dest.toString().indexOf(".");
                    String substr = dest.toString().substring(index);
                    // substr includes the dot itself, so length 3 means two decimal digits. The
                    // dstart > index check still lets digits go in before the dot, so "2.34" can
                    // become "12.34".
                    if(substr.length() == 3 && dstart > index){
                        return "";
                    }
                }
                return null;
            }
        }, new InputFilter.LengthFilter(6)
        });//规定输入长度为6
        et_price.setMaxEms(6);//设置最大宽度为6个字符宽
        tv_confirm=(TextView)findViewById(R.id.tv_confirm);
        tv_confirm.setText("确认转增");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_price!=null&&et_price.getText().toString().trim().length()>0){
                    // The trimmed text is parsed as a double; zero or negative amounts are
                    // rejected before any balance check.
                    if(Double.parseDouble(et_price.getText().toString().trim())<=0){
                        T.showShort(CommonMessagePeach.this,"积分数要大于0");
                    }else{
                        // Compares against getPeachNum() parsed as a double, so entering 10.5 with
                        // a balance of "8" stops here. If the user info has not arrived yet, this
                        // check is passed over.
                        if(userInforBeanList!=null&&Double.parseDouble(et_price.getText().toString().trim())>Double.parseDouble(userInforBeanList.getPeachNum())){
                            T.showShort(CommonMessagePeach.this,"积分不足");
                        }else {
                            // Only for type 1: a single contact is handed to
                            // ChattingOperationCustomSample.selectContactListenerTwo before the
                            // send request goes out. Its user id is the recipient "id" and its
                            // show name is the entered amount.
                            if (getIntent().getIntExtra("type", -1) == 1) {
                                List<IYWContact> cachedContacts = new ArrayList<>();
                                cachedContacts.add(new IYWContact() {

                                    @Override
                                    public String getUserId() {
                                        return getIntent().getStringExtra("id");
                                    }

                                    @Override
                                    public String getShowName() {
                                        return et_price.getText().toString().trim();
                                    }

                                    @Override
                                    public String getAppKey() {
                                        return "YOUR_APP_KEY";
                                    }

                                    @Override
                                    public String getAvatarPath() {
                                        return "";
                                    }
                                });
                                if (cachedContacts != null && cachedContacts.size() > 0) {
                                    ChattingOperationCustomSample.selectContactListenerTwo.onSelectCompleted(cachedContacts);
                                }
                            }
                            // Disabled so repeated taps cannot send the transfer twice;
                            // failedHandle re-enables it under CONFIRM, and success closes the
                            // screen.
                            tv_confirm.setEnabled(false);
                            // Sends the recipient id, an empty second argument and the trimmed
                            // amount; the reply arrives as CONFIRM.
                            MessageModule.getInstance().sendPeachNum(new ResultHandler(CONFIRM), getIntent().getStringExtra("id"), "", et_price.getText().toString().trim());
                        }
                    }
                }else{
                    T.showShort(CommonMessagePeach.this,"请输入转增积分数量");
                }
            }
        });
        civ_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CommonMessagePeach.this,CommonPicBig.class).putExtra("pic",picAddress));
            }
        });
    }

    @Override
    protected void successHandle(Object obj, int msgId) throws Exception {
        super.successHandle(obj, msgId);
        switch (msgId) {
            case DETAIL:
                ShopDetailBean mShopDetailBean = (ShopDetailBean) obj;
                // This branch matches CommonChange except that the non-type-1 name is prefixed
                // with "转增给：".
                if(getIntent().getIntExtra("type",-1)==1){
                    tv_nickname.setText(mShopDetailBean.getShop().getShopName());
                    if(mShopDetailBean.getShop().getShopPic()!=null&&mShopDetailBean.getShop().getShopPic().length()>0) {
                        if(!mShopDetailBean.getShop().getShopPic().contains("http")) {
                            picAddress=NetworkConstants.IMG_SERVE + mShopDetailBean.getShop().getShopPic();
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + mShopDetailBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }else{
                            picAddress= mShopDetailBean.getShop().getShopPic();
                            ImageLoader.getInstance().displayImage(mShopDetailBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    }else{
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }else{
                    tv_nickname.setText("转增给："+mShopDetailBean.getShop().getNickname());
                    if(mShopDetailBean.getShop().getPic()!=null&&mShopDetailBean.getShop().getPic().length()>0) {
                        if(!mShopDetailBean.getShop().getPic().contains("http")) {
                            picAddress=NetworkConstants.IMG_SERVE + mShopDetailBean.getShop().getPic();
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + mShopDetailBean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }else{
                            picAddress= mShopDetailBean.getShop().getPic();
                            ImageLoader.getInstance().displayImage(mShopDetailBean.getShop().getPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    }else{
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }
                break;
            case CONFIRM:
                // Success shows the confirmation text and then closes the screen.
                T.showShort(this,"赠送成功");
                finish();
                break;
            case USER_INFO:
                userInforBeanList = (UserInfoBean) obj;
                // The recipient detail is requested only here, so DETAIL runs only after a
                // successful USER_INFO, and a failed USER_INFO means no detail is fetched. Here
                // the id goes in the second argument, unlike in CommonChange.
                SecondModule.getInstance().getShopDetail(new ResultHandler(DETAIL), "", getIntent().getStringExtra("id"));
                break;
        }
    }
    @Override
    protected void failedHandle(Object obj, int msgId) {
        super.failedHandle(obj, msgId);
        // Every failure reply is cast to VolleyError before the switch so its error code can be
        // read.
        VolleyError e =(VolleyError)obj;
        switch (msgId){
            case DETAIL:
                // A DETAIL failure with code 30000 shows "受赠人账号有误" and closes.
                // Other failures leave the screen open.
                if(e.getCode()==30000){
                    T.showLong(this,"受赠人账号有误");
                    finish();
                }
                break;
            case CONFIRM:
                // Re-enables the confirm button that was disabled before the send, so the user can
                // retry; a USER_INFO failure has no branch here.
                tv_confirm.setEnabled(true);
                break;
        }
    }


}
