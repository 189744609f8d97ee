/*
 * Profile fragment whose contents depend on whether a login token is present. onResume either
 * shows a logged-out state or requests user info with a handler built from USER_INFO.
 * successHandle and failedHandle then switch on that code, received as netNum. A user-info success
 * fills in the avatar, nickname and shop row, then saves the profile and login details through
 * UserPrivacyModule. Tapping the collection row asks SixModule, under SHOP_IF, whether a shop
 * exists, and the reply opens Enter or Business. Protected rows check the token first and open
 * Login when there is none.
 */
package com.zaldetro.module.five;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.five.activity.AboutUs;
import com.zaldetro.module.five.activity.MyRedBag;
import com.zaldetro.module.five.activity.Shares;
import com.zaldetro.module.five.activity.UserInfo;
import com.zaldetro.module.five.bean.UserInfoBean;
import com.zaldetro.module.login.Login;
import com.zaldetro.module.six.activity.Enter;
import com.zaldetro.module.six.bean.ShopIfShopBean;
import com.zaldetro.module.two.GiftBox;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class FragmentManage extends BaseFragment implements View.OnClickListener {
    private TextView location;

    private CircleImageView personalAvatar;
    private TextView personalNickname;
    private RelativeLayout myCollection;
    private RelativeLayout clearCache;
    private RelativeLayout aboutUs;
    private RelativeLayout rl_my_address;
    private RelativeLayout rl_my_order;
    /**
     * Last user info received; rl_my_shop taps read its money value, and only a USER_INFO success
     * assigns it.
     */
    private UserInfoBean userInforBeanList;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private LinearLayout rl_my_shop;
    /**
     * Request codes that tag each network call so that replies can be routed in successHandle and
     * failedHandle, so the two codes must stay distinct.
     */
    private static final int USER_INFO = 0; //用户信息
    public static final int SHOP_IF = 1;//是否开店

    @Override
    public int getLayoutId() {
        return R.layout.manage;
    }

    protected void initView(View v) {

        personalAvatar = (CircleImageView) v.findViewById(R.id.iv_avatar);
        personalAvatar.setIsCircle(true);
        personalAvatar.setRoundRect(5);
        personalNickname = (TextView) v.findViewById(R.id.tv_nickname);
        location = (TextView) v.findViewById(R.id.tv_location);
        // Location text is read once when the views are built and is not refreshed in onResume.
        location.setText(App.getInstance().getLocationAddress());

        // Avatar, nickname and location all lead to the same choice between the profile and login
        // screens in onClick.
        personalAvatar.setOnClickListener(this);
        personalNickname.setOnClickListener(this);
        location.setOnClickListener(this);

        rl_my_shop = (LinearLayout) v.findViewById(R.id.rl_my_shop);
        myCollection = (RelativeLayout) v.findViewById(R.id.rl_collection);
        clearCache = (RelativeLayout) v.findViewById(R.id.rl_clear_cache);
        aboutUs = (RelativeLayout) v.findViewById(R.id.rl_about_us);
        rl_my_address = (RelativeLayout) v.findViewById(R.id.rl_my_address);
        rl_my_order = (RelativeLayout) v.findViewById(R.id.rl_my_order);

        myCollection.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        rl_my_address.setOnClickListener(this);
        rl_my_order.setOnClickListener(this);
        rl_my_shop.setOnClickListener(this);
    }

    protected void initData() {


    }

    /**
     * Runs every time the fragment resumes, so login state is checked again and user info is
     * fetched again on each return.
     */
    @Override
    public void onResume() {
        super.onResume();

        //如果token有，证明已登录，没有token未登录
        if (App.getInstance().getToken() == null || App.getInstance().getToken().length() <= 0) {
            // Logged out: hide the shop row and reset the avatar and nickname, because an earlier
            // logged-in pass may have filled them.
            rl_my_shop.setVisibility(View.GONE);
            personalAvatar.setImageResource(R.drawable.default_img);
            personalNickname.setText("注册/登录");
        } else {
            //获取用户信息
            UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case USER_INFO:
                // USER_INFO replies arrive as a UserInfoBean.
                userInforBeanList = (UserInfoBean) obj;

                // Only a bankType of "1" shows the shop row; null or any other value hides it.
                if (userInforBeanList.getBankType() != null && userInforBeanList.getBankType().equals("1")) {
                    rl_my_shop.setVisibility(View.VISIBLE);

                } else {
                    rl_my_shop.setVisibility(View.GONE);
                }

                // A null or empty pic shows default_img directly, with no image load.
                if (userInforBeanList.getPic() == null || userInforBeanList.getPic().length() == 0) {
                    personalAvatar.setImageResource(R.drawable.default_img);

                } else if (userInforBeanList.getPic() != null && userInforBeanList.getPic().length() > 0) {
                    // A pic without "http" is treated as a server path, so "u/1.jpg" loads from
                    // IMG_SERVE + "u/1.jpg"; a value that already contains http is loaded
                    // unchanged. Both loads use options built from default_img.
                    if (!userInforBeanList.getPic().contains("http")) {
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userInforBeanList.getPic(), personalAvatar,
                                ImageLoaderUtils.createOptions(R.drawable.default_img));

                    } else {
                        ImageLoader.getInstance().displayImage(userInforBeanList.getPic(), personalAvatar,
                                ImageLoaderUtils.createOptions(R.drawable.default_img));
                    }
                }

                // An empty nickname leaves whatever text is already shown, such as "注册/登录" from a
                // logged-out pass.
                if (userInforBeanList.getNickname().length() > 0) {
                    personalNickname.setText(userInforBeanList.getNickname());
                }


                //存数据库
                UserPrivacyModule module = new UserPrivacyModule(new Handler());
                // The arguments are positional, and mobile and passwd each fill two slots. Their
                // order must match save's parameter list. A null or empty money value saves 0,
                // which keeps the saved balance; any other value that is not a number throws out
                // of successHandle.
                module.save(userInforBeanList.getId(),
                        userInforBeanList.getMobile(),
                        userInforBeanList.getPasswd(),
                        userInforBeanList.getMobile(),
                        "",
                        "",
                        userInforBeanList.getNickname(),
                        userInforBeanList.getPic(),
                        "",
                        userInforBeanList.getPasswd(),
                        userInforBeanList.getMoney() != null && userInforBeanList.getMoney().length() > 0 ? Double.parseDouble(userInforBeanList.getMoney()) : 0,
                        userInforBeanList.getToken(),
                        "",
                        "", "", "", userInforBeanList.getSex(), userInforBeanList.getAdAdmin(), userInforBeanList.getImAdmin());

                // Login details are saved in a separate call, which also stores accountId and
                // email; save is not given those two values.
                module.saveLoginInformation(userInforBeanList.getId(), userInforBeanList.getAccountId(), userInforBeanList.getPasswd(),
                        userInforBeanList.getMobile(), userInforBeanList.getNickname(), userInforBeanList.getPic(), userInforBeanList.getToken(),
                        userInforBeanList.getEmail());
                module.Load();

                break;
            case SHOP_IF:
                ShopIfShopBean shopIfShopBean = (ShopIfShopBean) obj;
                // "0".equals is null-safe: a check code of "0" opens Enter with ifShop and mobile,
                // and any other value, null included, opens Business with only ifShop.
                if ("0".equals(shopIfShopBean.getIfCheckCode()))
                    startActivity(new Intent(getActivity(), Enter.class).putExtra("ifShop", shopIfShopBean.getIfShop()).putExtra("mobile", shopIfShopBean.getMobile()));
                else
                    startActivity(new Intent(getActivity(), Business.class).putExtra("ifShop", shopIfShopBean.getIfShop()));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                startActivity(new Intent(getActivity(), Shares.class));
                break;
            // These three views share one branch: with a token they open UserInfo, and without one
            // they open Login.
            case R.id.iv_avatar:
            case R.id.tv_nickname:
            case R.id.tv_location:
                //登录过
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(getActivity(), UserInfo.class));
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            case R.id.rl_collection:
                //登录过
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    // No screen is opened here; the SHOP_IF reply in successHandle decides between
                    // Enter and Business.
                    SixModule.getInstance().ifShop(new ResultHandler(SHOP_IF));
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            case R.id.rl_my_address:
                //登录过
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    startActivity(new Intent(getActivity(), GiftBox.class).putExtra("type", 1));
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
            case R.id.rl_my_order:

                startActivity(new Intent(getActivity(), Shares.class));
                break;
            case R.id.rl_clear_cache:
                clearCacheDialog();
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(getActivity(), AboutUs.class));
                break;
            case R.id.rl_my_shop:

                //登录过
                if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
                    // money is the raw string from the last USER_INFO reply and is passed on
                    // without parsing.
                    startActivity(new Intent(getActivity(), MyRedBag.class).putExtra("money", userInforBeanList.getMoney()));
                } else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
        }
    }

    private void clearCacheDialog() {
        final DialogCommon dialog = new DialogCommon(getActivity());
        dialog.setMessage("确定清除本地缓存？");
        dialog.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                T.showLong(getActivity(), "清除完成");
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清除文件夹
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Factory used in place of the constructor; it sets no arguments.
     */
    public static FragmentManage newInstance() {
        return new FragmentManage();
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // USER_INFO failures are ignored, which leaves the current avatar and nickname in place;
        // only SHOP_IF failures reach the base class handling.
        switch (netNum) {
            case USER_INFO: //用户信息
                break;
            case SHOP_IF: //是否开店
                super.failedHandle(obj, netNum);
                break;
        }

    }
}
