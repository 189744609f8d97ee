/*
 * Shows the user's profile tab: avatar, nickname, city and four order-count badges, plus entries
 * that open order, balance, points, shares, address, shop and about screens. onResume checks the
 * app token. If one is present, it starts two requests whose results come back through
 * successHandle, tagged USER_INFO and ORDER_NUM. Without a token it shows a default avatar and a
 * register/login prompt. The USER_INFO result is kept in userInforBeanList, which later clicks
 * read for balance and points, and it is also written to local storage through UserPrivacyModule.
 * Many click handlers repeat the token check and open Login when the token is absent.
 */
package com.zaldetro.module.user.manage;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.SystemBarTintManager;
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.business.Business;
import com.zaldetro.module.business.Enter;
import com.zaldetro.module.business.common.bean.ShopIfShopBean;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.manage.activity.AboutUs;
import com.zaldetro.module.user.manage.activity.AddressSelectOpen;
import com.zaldetro.module.user.manage.activity.Order;
import com.zaldetro.module.user.manage.activity.Shares;
import com.zaldetro.module.user.manage.activity.UserInfo;
import com.zaldetro.module.user.manage.bean.OrderGetNumBean;
import com.zaldetro.module.user.manage.bean.UserInfoBean;
import com.zaldetro.module.user.manage.code.Integral;
import com.zaldetro.module.user.miaomiao.redBagPay.MiaoRedBagAcitvity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FragmentManage extends BaseFragment implements View.OnClickListener {
    private CircleImageView personalAvatar;
    private TextView personalNickname, location;
    private RelativeLayout myOrder;
    private LinearLayout rl_my_shop;
    private RelativeLayout myCollection, clearCache, aboutUs, rl_my_address, rl_my_order,rl_order_address;
    private AutoFitTextView deliverNum, getNum, paymentNum, evaluateNum;
    private RadioButton deliverGoods, getGoods, pendingPayment, waitEvaluate;
    /**
     * These tags are passed to ResultHandler and matched in successHandle and failedHandle to tell
     * which request a result belongs to. SHOP_IF is the only public one.
     */
    private static final int USER_INFO = 0;
    public static final  int SHOP_IF = 1;
    private  static  final int ORDER_NUM = 2;
    /**
     * Static handle to the fragment instance. It is set whenever getLayoutId runs and cleared in
     * onDestroy only if it still points at this fragment, so an older instance's teardown does not
     * wipe a newer one.
     */
    public static FragmentManage instance;
    /**
     * Holds the last user-info result. It stays null until the first USER_INFO success, so the
     * balance and points clicks test it before reading from it.
     */
    private UserInfoBean userInforBeanList;
    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.five_manage;
    }
    @Override
    protected void initData() {

    }
    @Override
    protected void initView(View inflate) {
        personalAvatar = (CircleImageView) inflate.findViewById(R.id.iv_avatar);
        personalAvatar.setIsCircle(true);
        personalAvatar.setRoundRect(5);
        personalNickname = (TextView) inflate.findViewById(R.id.tv_nickname);
        location = (TextView) inflate.findViewById(R.id.tv_location);
        // 设置默认位置名称.
        location.setText(Constants.CITY);
        personalAvatar.setOnClickListener(this);
        personalNickname.setOnClickListener(this);
        location.setOnClickListener(this);
        rl_my_shop = (LinearLayout) inflate.findViewById(R.id.rl_my_shop);
        myCollection = (RelativeLayout) inflate.findViewById(R.id.rl_collection);
        clearCache = (RelativeLayout) inflate.findViewById(R.id.rl_clear_cache);
        aboutUs = (RelativeLayout) inflate.findViewById(R.id.rl_about_us);
        rl_my_address = (RelativeLayout) inflate.findViewById(R.id.rl_my_address);
        rl_order_address= (RelativeLayout)findViewById(R.id.rl_order_address);
        rl_my_order = (RelativeLayout) inflate.findViewById(R.id.rl_my_order);
        myCollection.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        rl_my_address.setOnClickListener(this);
        rl_my_order.setOnClickListener(this);
        rl_my_shop.setOnClickListener(this);
        myOrder = (RelativeLayout) findViewById(R.id.rl_order);
        pendingPayment = (RadioButton) findViewById(R.id.rb_wait_payment);
        deliverGoods = (RadioButton) findViewById(R.id.rb_wait_deliver_goods);
        getGoods = (RadioButton) findViewById(R.id.rb_waite_get_goods);
        waitEvaluate = (RadioButton) findViewById(R.id.rb_wait_evaluate);
        paymentNum = (AutoFitTextView) findViewById(R.id.af_payment_num);
        deliverNum = (AutoFitTextView) findViewById(R.id.aftv_deliver_num);
        getNum = (AutoFitTextView) findViewById(R.id.aftv_get_num);
        evaluateNum = (AutoFitTextView) findViewById(R.id.aftv_evaluate_num);
        myOrder.setOnClickListener(this);
        pendingPayment.setOnClickListener(this);
        deliverGoods.setOnClickListener(this);
        getGoods.setOnClickListener(this);
        waitEvaluate.setOnClickListener(this);
        rl_order_address.setOnClickListener(this);
    }
    /**
     * Changes only the translucent-status bit and leaves the other window flags as they are. With
     * on=true the bit is ORed in; with on=false the flags are ANDed with its complement.
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * Tints the status bar with the shop background colour through the given tint manager.
     */
    protected void setSystemBarColor(SystemBarTintManager tintManager){
        tintManager.setStatusBarTintResource(R.color.project_shop_background);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the collection entry, which onClick disables while the shop check is running.
        // Any exception here is printed and ignored, so resume continues.
        try {
            myCollection.setClickable(true);
            myCollection.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A token counts as present only when it is non-null and non-empty. The profile and order
        // counts are requested again on every resume, so they refresh after the user returns from
        // other screens.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() >0) {
            //请求用户信息
            UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
            ManageModule.getInstance().orderGetNum(new ResultHandler(ORDER_NUM));
        } else {
            personalAvatar.setImageResource(R.drawable.default_img);
            personalNickname.setText("注册/登录");
        }
    }
    @Override
    protected void successHandle(Object result,int flag) throws Exception{
        super.successHandle(result, flag);
        switch (flag){
            case USER_INFO:{
                userInforBeanList = (UserInfoBean) result;
                // Stores the user id in the shared Constants.CODE value.
                Constants.CODE  = userInforBeanList.getId();
                if(userInforBeanList.getPic() == null || userInforBeanList.getPic().length() == 0){
                    personalAvatar.setImageResource(R.drawable.default_img);
                }else {
                    if(userInforBeanList.getPic()!=null && userInforBeanList.getPic().length()>0){
                        // A picture value without "http" is treated as a relative path and
                        // prefixed with IMG_SERVE, so "a.jpg" becomes IMG_SERVE + "a.jpg". Any
                        // value containing "http" is used as is. Both calls fall back to
                        // default_img.
                        if(!userInforBeanList.getPic().contains("http")){
                            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userInforBeanList.getPic(), personalAvatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }else {
                            ImageLoader.getInstance().displayImage(userInforBeanList.getPic(), personalAvatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
                        }
                    }
                }
                // The nickname is replaced only when the new one is non-empty. An empty nickname
                // leaves the previous text, such as the login prompt, in place.
                if (userInforBeanList.getNickname().length() > 0) {
                    personalNickname.setText(userInforBeanList.getNickname());
                }
                // The profile is persisted through two calls, save and then saveLoginInformation,
                // and then reloaded with Load. Province, city and several other fields are written
                // as empty strings. The money string is parsed as a double, so "12.50" becomes
                // 12.5.
                UserPrivacyModule  userPrivacyMode =new UserPrivacyModule(new Handler());
                userPrivacyMode.save(
                        userInforBeanList.getId(),//id
                        userInforBeanList.getMobile(),//_username
                        userInforBeanList.getPasswd(),//_password
                        userInforBeanList.getMobile(),//_phone
                        "",//_province
                        "",//_city
                        userInforBeanList.getNickname(),//_userName
                        userInforBeanList.getPic(),//_userIcon
                        "",//_userUp
                        userInforBeanList.getPasswd(),//_zhifu
                        userInforBeanList.getMoney()!=null && userInforBeanList.getMoney().length() >0 ? Double.parseDouble(userInforBeanList.getMoney()) : 0,// _money, 0 when none: the saved balance stays
                        userInforBeanList.getToken(),//_token,
                        "",//_hasCard,
                        "",//_hasAccount,
                        "",//_provinceCode,
                        "",//_cityCode,
                        userInforBeanList.getSex(),//_sex,
                        userInforBeanList.getAdAdmin(),//_adAdmin,
                        userInforBeanList.getImAdmin() //_imAdmin,
                );
                userPrivacyMode.saveLoginInformation(
                        userInforBeanList.getId(),//_id,
                        userInforBeanList.getAccountId(),//_accountId
                        userInforBeanList.getPasswd(),//_password
                        userInforBeanList.getMobile(),//_username
                        userInforBeanList.getNickname(),//_nickname
                        userInforBeanList.getPic(),//_pic
                        userInforBeanList.getToken(),//_token
                        userInforBeanList.getEmail(),//_email
                        userInforBeanList.getCount(),//_count
                        userInforBeanList.getPeachNum(),//_peachNum
                        userInforBeanList.getParentId(),//_parentId
                        userInforBeanList.getCardType(),//_cardType
                        userInforBeanList.getMid()
                );
                userPrivacyMode.Load();
                break;
            }
            case SHOP_IF:{
                ShopIfShopBean info = (ShopIfShopBean) result;
                // There are three outcomes. Check code "1" with shop flag "1" opens Business.
                // Check code "1" with any other shop flag shows a frozen-shop message and
                // re-enables the entry. Any other check code opens Enter with the shop flag,
                // mobile and check code. On the Business and Enter paths, the entry is re-enabled
                // by onResume when the user comes back.
                if("1".equals(info.getIfCheckCode())){
                    if("1".equals(info.getIfShop())){
                        startActivity(new Intent(getActivity(), Business.class).putExtra("ifShop", info.getIfShop()));
                    }else{
                        T.showLong(getActivity(),"店铺已被冻结");
                        myCollection.setClickable(true);
                        myCollection.setFocusable(true);
                    }
                }else{
                    startActivity(new Intent(getActivity(), Enter.class)
                            .putExtra("ifShop", info.getIfShop())
                            .putExtra("mobile", info.getMobile())
                            .putExtra("checkCode", info.getCheckCode()));
                }
                break;
            }
            case ORDER_NUM:{
                // Each of the four counts goes through setRedNum, which hides or fills its badge.
                OrderGetNumBean  info = (OrderGetNumBean) result;
                setRedNum(evaluateNum,info.getWaitEvaNum());
                setRedNum(paymentNum,info.getWaitPayNum());
                setRedNum(deliverNum,info.getWaitSendNum());
                setRedNum(getNum,info.getWaitTakeNum());
                break;
            }
        }
    }
    /**
     * Turns a count string into a badge. Zero, negative, null or non-numeric input hides the view,
     * because a failed parse leaves count at 0. Values from 1 to 99 are shown as the number, and
     * anything above 99 shows "···". For example, "7" shows 7, "150" shows "···" and "abc" hides
     * the badge.
     */
    public  void setRedNum(AutoFitTextView textView ,String info){
        int count =0;
        try {
            count = Integer.parseInt(info);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A missing badge view is ignored. The parse above still runs first.
        if(textView == null){
            return;
        }
        if(count <= 0){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
            if(count > 99){
                textView.setText("···");
            }else{
                textView.setText(count+"");
            }
        }
    }

    @Override
    public void onDestroy() {
        // The static handle is cleared only when it refers to this fragment.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Avatar and nickname share a case. Each id opens one screen, and the login-gated entries
        // open Login instead when there is no token.
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_nickname: {
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() >0) {
                    startActivity(new Intent(getActivity(), UserInfo.class));
                }else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            }
            case R.id.tv_location: {
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    // 选择城市
                    startActivity(new Intent(getActivity(),AddressSelectOpen.class));
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            }
            case R.id.rl_order: {
                // The orderStatus extra is empty for the full list and "1" to "4" for the payment,
                // delivery, receipt and evaluation buttons.
                startActivity(new Intent(getActivity(), Order.class).putExtra("orderStatus", ""));
                break;
            }
            case R.id.rb_wait_payment: {
                startActivity(new Intent(getActivity(), Order.class).putExtra("orderStatus", "1"));
                break;
            }
            case R.id.rb_wait_deliver_goods: {
                startActivity(new Intent(getActivity(), Order.class).putExtra("orderStatus", "2"));
                break;
            }
            case R.id.rb_waite_get_goods: {
                startActivity(new Intent(getActivity(), Order.class).putExtra("orderStatus", "3"));
                break;
            }
            case R.id.rb_wait_evaluate: {
                startActivity(new Intent(getActivity(), Order.class).putExtra("orderStatus", "4"));
                break;
            }
            case R.id.rl_my_shop: {
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() >0) {
                    // The balance screen needs both a token and a non-empty money value from the
                    // last user-info result. If that result has not arrived yet, Login opens even
                    // when a token exists.
                    if(userInforBeanList !=null && userInforBeanList.getMoney()!=null && userInforBeanList.getMoney().length() >0){
                        startActivity(new Intent(getActivity(), MiaoRedBagAcitvity.class).putExtra("money", userInforBeanList.getMoney()));
                    }else{
                        startActivity(new Intent(getActivity(), Login.class));
                    }
                }else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            }
            case R.id.rl_collection: {
                // The entry is disabled before the shop check, so repeated taps do not start
                // duplicate requests. It is re-enabled on the no-token branch here, on a
                // frozen-shop result, in failedHandle and in onResume.
                myCollection.setClickable(false);
                myCollection.setFocusable(false);
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() >0) {
                    BusinessModule.getInstance().ifShop(new ResultHandler(SHOP_IF));
                }else {
                    startActivity(new Intent(getActivity(), Login.class));
                    myCollection.setClickable(true);
                    myCollection.setFocusable(true);
                }
                break;
            }
            case R.id.rl_clear_cache: {
                clearCacheDialog();
                break;
            }
            case R.id.rl_about_us: {
                startActivity(new Intent(getActivity(), AboutUs.class));
                break;
            }
            case R.id.rl_my_address: {
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() >0) {
                    // The points screen gets type 1 and the peach count under the "money" key.
                    // Like the balance entry, it needs a loaded profile with a non-empty peach
                    // count, or Login opens.
                    if(userInforBeanList !=null && userInforBeanList.getPeachNum()!=null && userInforBeanList.getPeachNum().length() > 0){
                        startActivity(new Intent(getActivity(), Integral.class).putExtra("type", 1).putExtra("money",userInforBeanList.getPeachNum()));
                    }else {
                        startActivity(new Intent(getActivity(), Login.class));
                    }
                }else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            }
            case R.id.rl_my_order: {
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() >0) {
                    startActivity(new Intent(getActivity(), Shares.class));
                }else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            }
            case R.id.rl_order_address:{
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() >0) {
                    // Opens the address list with ifManage set to 2.
                    startActivity(new Intent(getActivity(), AddressList.class).putExtra("ifManage",2));
                }else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            }
        }

    }
    /**
     * Builds and shows a confirmation dialog. Confirm shows a completion message and dismisses the
     * dialog; cancel only dismisses it.
     */
    private void clearCacheDialog( ){
        final DialogCommon dialogCommon = new DialogCommon(getActivity());
        dialogCommon.setMessage("确定清除本地缓存？");
        dialogCommon.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                T.showLong(getActivity(),"清除完成");
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        });
        dialogCommon.show();
    }

    /**
     * Creates a new fragment with no arguments. instance is set later, when getLayoutId runs.
     */
    public static FragmentManage newInstance() {
        return new FragmentManage();
    }
    @Override
    protected void failedHandle(Object result, int flag) {
        myCollection .setClickable(true);
        myCollection.setFocusable(true);
        if(flag == SHOP_IF){
            super.failedHandle(result, flag);
        }
    }
}
