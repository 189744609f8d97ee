/*
 * Presents an action sheet for the shop in the "shopId" extra: follow or unfollow it, hide it, or
 * open ShieldPeople. Unfollow and hide ask for confirmation through DialogCommon, while follow is
 * sent at once. Each request carries a tag, and successHandle uses that tag together with the
 * "type" extra to close this screen and tell the originating list, through its static instance, to
 * drop a row or refresh.
 */
package com.zaldetro.module.user.stroll.headline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.friendCircle.FriendCircle;
import com.zaldetro.module.user.stroll.search.ShopStreetSearch;

public class HideOrShow extends BaseActivity implements View.OnClickListener {

    /**
     * Request tags: DELETE marks a hide, COLLECT a follow and SHOW an unfollow, matching the calls
     * that send them.
     */
    private static final int DELETE = 0;
    private static final int COLLECT = 1;
    private static final int SHOW = 2;
    private RelativeLayout rl_foot;
    private TextView tv_hide_history;
    private TextView tv_hide;
    private TextView tv_follow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_or_show);
        initView();
    }

    private void initView() {
        rl_foot = (RelativeLayout) findViewById(R.id.rl_foot);
        rl_foot.setOnClickListener(this);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);
        tv_hide = (TextView) findViewById(R.id.tv_hide);
        tv_hide.setOnClickListener(this);
        tv_hide_history = (TextView) findViewById(R.id.tv_hide_history);
        tv_hide_history.setOnClickListener(this);

        // An ifFollow value of 1 means the shop is already followed. Any other value, including
        // the default -1 for a missing extra, counts as not followed, both here and in onClick.
        if(getIntent().getIntExtra("ifFollow",-1)==1){
            tv_follow.setText("取消关注");
        }else {
            tv_follow.setText("我要关注");
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the footer area closes the sheet with no action.
            case R.id.rl_foot:
                finish();
                break;
            case R.id.tv_hide_history:
                // Opens ShieldPeople and closes this sheet, so going back from there skips it.
                startActivity(new Intent(this,ShieldPeople.class));
                finish();

                break;
            case R.id.tv_follow:

                if(getIntent().getIntExtra("ifFollow",-1)==1){
                    DialogCommon dialog = new DialogCommon(this);
                    dialog.setMessage("您确定要取消关注吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommon) {

                            StrollModule.getInstance().delCollect(new  ResultHandler(SHOW),getIntent().getStringExtra("shopId"));
                            dialogCommon.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommon) {
                            dialogCommon.dismiss();

                        }
                    }).show();
                }else{

                    // Following needs no confirmation; the request is sent straight away with the
                    // COLLECT tag.
                    StrollModule.getInstance().addCollect(new  ResultHandler(COLLECT),getIntent().getStringExtra("shopId"));
                }

                break;

            case R.id.tv_hide:
                DialogCommon dialog = new DialogCommon(this);
                dialog.setMessage("您确定要屏蔽吗?").setDialogClick("屏蔽", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialogCommon) {

                        StrollModule.getInstance().hideShop(new  ResultHandler(DELETE),getIntent().getStringExtra("shopId"));
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialogCommon) {
                        // Cancelling the hide dialog also closes the sheet, while cancelling the
                        // unfollow dialog leaves the sheet open.
                        dialogCommon.dismiss();
                        finish();
                    }
                }).show();

                break;

        }
    }

    @Override
    protected void successHandle(Object result, int what) throws Exception {
        // The base handler runs before the tag switch.
        super.successHandle(result, what);
        switch (what) {
            case DELETE:
                T.showShort(this, "屏蔽成功");
                finish();
                // After a hide, type 1 hands the "position" extra to ShopStreetSearch before
                // resumeDel, and only if that screen exists. Type 2 reloads FriendCircle. Every
                // other type, including a missing one, goes to FragmentStroll, again setting
                // deletePosition before resumeDel.
                if(getIntent().getIntExtra("type",-1)==1){
                    if (ShopStreetSearch.instance != null) {
                        ShopStreetSearch.instance.deletePosition=getIntent().getIntExtra("position",-1);
                        ShopStreetSearch.instance.resumeDel();
                    }
                }else if(getIntent().getIntExtra("type",-1)==2){
                    FriendCircle.instance.initData();
                }else{
                    FragmentStroll.instance.deletePosition=getIntent().getIntExtra("position",-1);
                    FragmentStroll.instance.resumeDel();
                }
                break;
            case COLLECT:
                T.showShort(this, "关注成功");
                finish();
                // Follow and unfollow end the same way: type 1 refreshes ShopStreetSearch if it
                // exists, and any other type refreshes FragmentStroll.
                if(getIntent().getIntExtra("type",-1)==1){
                    if (ShopStreetSearch.instance != null) {
                        ShopStreetSearch.instance.resumeTop();
                    }
                }else{
                    FragmentStroll.instance.resumeTop();
                }
                break;
            case SHOW:
                T.showShort(this, "取消成功");
                finish();
                if(getIntent().getIntExtra("type",-1)==1){
                    if (ShopStreetSearch.instance != null) {
                        ShopStreetSearch.instance.resumeTop();
                    }
                }else{
                    FragmentStroll.instance.resumeTop();
                }
                break;
        }
    }
}
