/*
 * Shows the signed-in user's avatar and nickname above a server-loaded list of letter templates.
 * Tapping a template opens SelectFriends with the template name as "message". onCreate loads
 * UserPrivacy from UserPrivacyModule, binds views and calls initData, which fills the header and
 * requests the list. The list comes back in successHandle, which builds a FriendMouldAdapter. The
 * other taps open SendRecord, CommonPicBig or Near.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.module.user.common.CommonPicBig;
import com.zaldetro.module.user.send.adapter.FriendMouldAdapter;
import com.zaldetro.module.user.send.bean.FriendsModelBean;
import com.zaldetro.module.user.stroll.activity.SelectFriends;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SendBoom extends BaseActivity implements View.OnClickListener{

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this screen.
     */
    public static SendBoom instance;
    private TextView tv_null,tv_nickname,tv_location,tv_near;
    private CircleImageView iv_avatar;
    private RecyclerView recyclerView;
    /**
     * Used as the request code for the template list, matched in successHandle.
     */
    public static final int FIRST_PAGE = 1;
    private FriendMouldAdapter adapter;
    private RelativeLayout iv_back;
    /**
     * Replaced by the server's list on each load; item clicks read positions from whatever list
     * the field holds then.
     */
    private List<FriendsModelBean> beanList = new ArrayList<FriendsModelBean>();
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.send_boom);
        module = new UserPrivacyModule(new Handler());
        // Kept in a field for the avatar click; initData loads its own local copy.
        userPrivacy = module.Load();
        initView();
        initData();
    }

    /**
     * Called after each new adapter, so the RecyclerView gets a fresh LayoutManager along with it.
     */
    private void refreshViewSetting() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    private void initView() {
        tv_null = (TextView)findViewById(R.id.tv_null);iv_avatar = (CircleImageView)findViewById(R.id.iv_avatar);
        iv_avatar.setIsCircle(true);tv_nickname = (TextView) findViewById(R.id.tv_nickname);tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);tv_near = (TextView)findViewById(R.id.tv_near);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);iv_avatar.setOnClickListener(this);tv_near.setOnClickListener(this);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);iv_back.setOnClickListener(this);
    }

    private void initData() {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        UserPrivacy userPrivacy = module.Load();
        //头像
        if (userPrivacy.getImgUrl() == null || userPrivacy.getImgUrl().length() == 0) {
            iv_avatar.setImageResource(R.drawable.default_img);
        } else if (userPrivacy.getImgUrl() != null) {
            if (userPrivacy.getImgUrl().length() > 0) {
                if (!userPrivacy.getImgUrl().contains("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userPrivacy.getImgUrl(), iv_avatar,
                            ImageLoaderUtils.createOptions(R.drawable.default_img));
                } else {
                    ImageLoader.getInstance().displayImage(userPrivacy.getImgUrl(), iv_avatar,
                            ImageLoaderUtils.createOptions(R.drawable.default_img));
                }
            }
        }
        // getNickName must be non-null here; an empty name leaves the label as the layout set it.
        if (userPrivacy.getNickName().length() > 0) {
            tv_nickname.setText(userPrivacy.getNickName());
        }
        // The reply arrives in successHandle with FIRST_PAGE.
        StrollModule.getInstance().getLetterModelList(new ResultHandler(FIRST_PAGE));
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum){
            case FIRST_PAGE://查询炸弹信模板列表
                // clear empties the previous list object, which any earlier adapter still holds,
                // before the field is pointed at the new list.
                beanList.clear();
                beanList = (List<FriendsModelBean>) obj;
                // When the first load is empty, adapter stays null, so no click listener is set.
                if(beanList.size()!=0){
                    tv_null.setVisibility(View.GONE);recyclerView.setVisibility(View.VISIBLE);
                    adapter = new FriendMouldAdapter(beanList, this);
                    refreshViewSetting();
                }else{
                    recyclerView.setVisibility(View.GONE);tv_null.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.setOnItemClickListener(new FriendMouldAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The position indexes the current beanList.
                            startActivity(new Intent(SendBoom.this,SelectFriends.class).putExtra("message",beanList.get(position).getName()));
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Dismisses any progress dialog before the base class handles the failure.
        ProgressDialogUtil.dismiss(this);
        super.failedHandle(obj, netNum);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_location://邮局记录
                startActivity(new Intent(this,SendRecord.class));
                break;
            case R.id.iv_avatar://查看头像大图
                // Passes the stored URL unchanged, so a relative path reaches CommonPicBig without
                // the IMG_SERVE prefix.
                startActivity(new Intent(this, CommonPicBig.class).putExtra("pic",userPrivacy.getImgUrl()));
                break;
            case R.id.tv_near:
                startActivity(new Intent(this, Near.class));
                break;
        }
    }
    /**
     * split treats dot as a regex, so separators like "." or "|" need escaping. Trailing empty
     * strings are dropped, so "a,b,," split on "," gives ["a","b"].
     */
    public static String[] convertStrToArray(String str,String dot){
        String[] strArray = null;
        // str must be non-null.
        strArray = str.split(dot); //按给定的分隔符拆分字符串
        return strArray;
    }
}
