/*
 * Shows the signed-in user's avatar and nickname, loaded from local storage, and a list of items
 * fetched through StrollModule. The request is tagged FIRST_PAGE, and its answer arrives through
 * the base activity's successHandle or failedHandle. A successful answer replaces the list and
 * adapter, or shows the empty view when nothing came back. Tapping an item opens MakeFriends with
 * that item's name; the avatar opens a full-size picture and tv_location opens SendFriendsRecord.
 * A static instance points to the live screen while it exists.
 */
package com.zaldetro.module.user.send.activity;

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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：好友信息
 */

public class SendFiends extends BaseActivity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private RecyclerView recyclerView;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static SendFiends instance;
    /**
     * Created only when a load returns at least one item, so it can still be null, or still hold
     * an earlier list.
     */
    private FriendMouldAdapter adapter;
    private List<FriendsModelBean> beanList = new ArrayList<>();
    private TextView tv_null;
    private UserPrivacyModule module;
    /**
     * Loaded in onCreate and used only by the avatar tap, which passes its image URL on as is.
     */
    private UserPrivacy userPrivacy;
    private CircleImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_location,tv_near;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so other screens can reach this one from the start of
        // creation.
        instance = this;
        setContentView(R.layout.send_boom);
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        initView();
        initData();

    }

    /**
     * Binds a fresh layout manager and the current adapter. It must follow each new adapter built
     * in successHandle, or the list keeps showing the old one.
     */
    private void refreshViewSetting() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(SendFiends.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        tv_null = (TextView) findViewById(R.id.tv_null);
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        iv_avatar.setIsCircle(true);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        tv_near = (TextView) findViewById(R.id.tv_near);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // the list's own size.
        recyclerView.setHasFixedSize(true);
        iv_avatar.setOnClickListener(this);
        tv_near.setOnClickListener(this);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    /**
     * Reloads the user locally. An empty or null image URL shows the default picture. A URL that
     * does not contain "http" is treated as relative and prefixed with the image server, so
     * "a/b.jpg" becomes IMG_SERVE + "a/b.jpg". Any other URL is used as is.
     */
    private void initData() {
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        UserPrivacy userInfo = module.Load();
        if(userInfo.getImgUrl() == null || userInfo.getImgUrl().length() == 0){
            iv_avatar.setImageResource(R.drawable.default_img);
        }else if(userInfo.getImgUrl()!=null && userInfo.getImgUrl().length()>0){
            if(!userInfo.getImgUrl().contains("http")){
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + userInfo.getImgUrl(), iv_avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
            }else{
                ImageLoader.getInstance().displayImage(userInfo.getImgUrl(), iv_avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
            }
        }

        if(userInfo.getNickName().length()>0){
            tv_nickname.setText(userInfo.getNickName());
        }
        // The tag FIRST_PAGE routes the answer to the matching case in successHandle.
        StrollModule.getInstance().getLetterModelList(new ResultHandler(this.FIRST_PAGE));

    }

    public static final int FIRST_PAGE = 1;

    @Override
    protected void onDestroy() {
        // Cleared only if it still points to this screen, so an older screen being destroyed
        // cannot wipe a newer one's handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Calls the base handler first, then dispatches on the request tag.
     */
    @Override
    protected void successHandle(Object result, int type) throws Exception {
        super.successHandle(result, type);

        switch (type) {
            case FIRST_PAGE:
                // Empties the previous list object before replacing it, and any adapter built
                // earlier still holds that object.
                beanList.clear();
                beanList = (List<FriendsModelBean>) result;
                if (beanList.size() != 0) {
                    tv_null.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new FriendMouldAdapter(beanList, this);
                    refreshViewSetting();

                } else {
                    recyclerView.setVisibility(View.GONE);
                    tv_null.setVisibility(View.VISIBLE);
                }

                // Also runs after an empty answer if an adapter was built by an earlier load. The
                // item click reads from beanList, the newest list.
                if (adapter != null) {
                    adapter.setOnItemClickListener(new FriendMouldAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            startActivity(new Intent(SendFiends.this, MakeFriends.class).putExtra("message", beanList.get(position).getName()));
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int intMethod) {
        /*关闭进度框*/
        ProgressDialogUtil.dismiss(this);
        super.failedHandle(obj, intMethod);
    }

    /**
     * Views registered in initView without a case here, such as tv_near, do nothing when tapped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_avatar:
                startActivity(new Intent(SendFiends.this, CommonPicBig.class).putExtra("pic", userPrivacy.getImgUrl()));
                break;
            case R.id.tv_location:
                startActivity(new Intent(SendFiends.this,SendFriendsRecord.class));
                break;
        }
    }

    /**
     * 将字符串按分隔符拆分成字符串数组
     */
    public static String[] convertStrToArray(String str, String split) {
        return str.split(split);

    }
}
