/*
 * Screen that loads one shop or user record by the "id" intent extra, shows its name and picture,
 * and submits an entered amount to exchange points. onCreate binds the views and then starts the
 * detail request. The request tags DETAIL and CONFIRM are handed to ResultHandler and come back as
 * msgId in successHandle, which either fills the header or closes the screen. The "type" extra (1
 * versus anything else, default -1) picks both which fields are shown and which submit call is
 * made. picAddress, set when the detail arrives, is what a tap on the picture passes to the
 * full-size viewer.
 */
package com.zaldetro.module.user.common;

import android.content.Intent;
import android.os.Bundle;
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
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.miaomiao.redBagPay.bean.ShopDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommonChange extends BaseActivity {
    /**
     * Request tag for the detail load; successHandle switches on this value.
     */
    private static final int DETAIL = 0;
    /**
     * Request tag for the submit; a successful reply closes the activity.
     */
    private static final int CONFIRM = 1;
    private ImageView iv_left;
    private TextView tv_symbol;
    private CircleImageView civ_pic;
    private TextView tv_nickname;
    private EditText et_price;
    private TextView tv_confirm;
    /**
     * URL of the displayed picture. It stays null until a detail with a non-empty picture arrives,
     * and until then null is what CommonPicBig receives.
     */
    private String picAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_change);
        initView();
        initData();
    }

    private void initData() {
        // The "id" extra goes in the first argument with an empty second one; CommonMessagePeach
        // calls the same method with the two swapped.
        SecondModule.getInstance().getShopDetail(new ResultHandler(DETAIL),getIntent().getStringExtra("id"),"");
    }

    private void initView() {
        tv_symbol=(TextView)findViewById(R.id.tv_symbol);
        // Made visible here; CommonMessagePeach inflates the same layout and leaves this view as
        // the layout sets it.
        tv_symbol.setVisibility(View.VISIBLE);
        iv_left=(ImageView)findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        civ_pic=(CircleImageView)findViewById(R.id.civ_pic);
        civ_pic.setIsCircle(false);
        civ_pic.setRoundRect(5);
        tv_nickname=(TextView)findViewById(R.id.tv_nickname);
        et_price=(EditText)findViewById(R.id.et_price);
        tv_confirm=(TextView)findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-blank trimmed amount opens the confirmation dialog. The text is not
                // parsed or range-checked here, so whatever was typed is sent as it is.
                if (et_price!=null&&et_price.getText().toString().trim().length()>0){
                    new DialogCommon(CommonChange.this).setMessage("确定兑换积分吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommon) {
                            // Type 1 submits through addConfirm, and any other value, including
                            // the missing-extra default -1, goes through addComplete. Both get the
                            // id and the trimmed amount and report back under CONFIRM.
                            if(getIntent().getIntExtra("type",-1)==1){
                                SecondModule.getInstance().addConfirm(new ResultHandler(CONFIRM),getIntent().getStringExtra("id"),et_price.getText().toString().trim());
                            }else{
                               SecondModule.getInstance().addComplete(new ResultHandler(CONFIRM),getIntent().getStringExtra("id"),et_price.getText().toString().trim());
                            }
                            // The dialog closes right after the request is queued, without waiting
                            // for the reply.
                            dialogCommon.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommon) {
                            dialogCommon.dismiss();
                        }
                    }).show();

                }else{
                    T.showShort(CommonChange.this,"请输入消费金额");
                }
            }
        });
        civ_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the enlarged view with picAddress as the "pic" extra.
                startActivity(new Intent(CommonChange.this,CommonPicBig.class).putExtra("pic",picAddress));
            }
        });
    }

    @Override
    protected void successHandle(Object obj, int msgId) throws Exception {
        // The base class handles the reply first; then msgId selects the branch.
        super.successHandle(obj, msgId);
        switch (msgId) {
            case DETAIL:
                ShopDetailBean mShopDetailBean = (ShopDetailBean) obj;
                // For type 1 the header shows the shop name and shop picture; otherwise it shows
                // the nickname and pic fields of the same getShop() object.
                if(getIntent().getIntExtra("type",-1)==1){
                    tv_nickname.setText(mShopDetailBean.getShop().getShopName());
                    if(mShopDetailBean.getShop().getShopPic()!=null&&mShopDetailBean.getShop().getShopPic().length()>0) {
                        // A picture value with no "http" anywhere in it is taken as relative and
                        // prefixed with NetworkConstants.IMG_SERVE, so "a/b.jpg" becomes IMG_SERVE
                        // + "a/b.jpg". A value containing "http" is used unchanged. The same
                        // string is stored in picAddress and loaded with default_img as the
                        // placeholder.
                        if(!mShopDetailBean.getShop().getShopPic().contains("http")) {
                            picAddress=NetworkConstants.IMG_SERVE + mShopDetailBean.getShop().getShopPic();
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + mShopDetailBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }else{
                            picAddress= mShopDetailBean.getShop().getShopPic();
                            ImageLoader.getInstance().displayImage(mShopDetailBean.getShop().getShopPic(), civ_pic, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    }else{
                        // Null or empty picture: the default image is shown and picAddress is left
                        // as it was.
                        civ_pic.setImageResource(R.drawable.default_img);
                    }
                }else{
                    tv_nickname.setText(mShopDetailBean.getShop().getNickname());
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
                // A successful submit closes the screen.
                finish();
                break;
        }
    }
}
