/*
 * Shows an action menu for one shop, whose id arrives in the "shopId" extra: follow or unfollow
 * it, hide it, or open the hidden-shop history. The follow label and the follow branch both read
 * the "ifFollow" extra, where 1 means already followed. Unfollow and hide first ask for
 * confirmation in a DialogCommon. Each confirmed action calls StrollModule with a ResultHandler
 * tagged by a request id. successHandle then shows a toast, closes this screen and refreshes the
 * list screen picked by the "type" extra.
 */
package com.zaldetro.module.user.stroll.activity;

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

public class HideOrShow extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_foot;
    private TextView tv_follow,tv_hide,tv_hide_history;

    /**
     * Request ids passed to ResultHandler so successHandle can tell which call finished: DELETE
     * tags hideShop, COLLECT tags addCollect and SHOW tags delCollect.
     */
    private final static int DELETE=0;
    private final static int COLLECT=1;
    private final static int SHOW=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_or_show);
        initView();
    }

    private void initView() {
        rl_foot=(RelativeLayout)findViewById(R.id.rl_foot);
        rl_foot.setOnClickListener(this);
        tv_follow=(TextView)findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);
        tv_hide=(TextView)findViewById(R.id.tv_hide);
        tv_hide.setOnClickListener(this);
        tv_hide_history=(TextView)findViewById(R.id.tv_hide_history);
        tv_hide_history.setOnClickListener(this);

        // A missing "ifFollow" extra reads as -1, so it falls to the else branch and the label
        // offers following.
        if(getIntent().getIntExtra("ifFollow",-1)==1) {
            tv_follow.setText("取消关注");
        }else {
            tv_follow.setText("我要关注");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping rl_foot closes the screen without sending any request.
            case R.id.rl_foot:
                finish();
                break;
            case R.id.tv_follow:
                // Already followed means the user is asked before unfollowing; not followed means
                // addCollect is called at once with no dialog.
                if(getIntent().getIntExtra("ifFollow",-1)==1) {
                    new DialogCommon(HideOrShow.this)
                            .setMessage("您确定要取消关注吗?")
                            .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialog) {
                                    StrollModule.getInstance().delCollect(new ResultHandler(SHOW), getIntent().getStringExtra("shopId"));
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancelClick(DialogCommon dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }else {
                    StrollModule.getInstance().addCollect(new ResultHandler(COLLECT), getIntent().getStringExtra("shopId"));
                }
                break;
            case R.id.tv_hide:
                new DialogCommon(HideOrShow.this)
                        .setMessage("您确定要屏蔽吗?")
                        .setDialogClick("屏蔽", "取消", new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialog) {
                                StrollModule.getInstance().hideShop(new ResultHandler(DELETE), getIntent().getStringExtra("shopId"));
                                dialog.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialog) {
                                // Cancelling the hide dialog also closes this screen, while
                                // cancelling the unfollow dialog only dismisses the dialog.
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();
                break;
            case R.id.tv_hide_history:
                // The history screen is opened and this menu is finished, so going back from
                // ShieldPeople does not return to the menu.
                startActivity(new Intent(HideOrShow.this,ShieldPeople.class));
                finish();
                break;
        }
    }

    @Override
    protected void successHandle(Object result, int resultId) throws Exception {
        super.successHandle(result, resultId);
        // Each branch finishes this screen first and then calls into the static instance of the
        // list screen. A "type" of 1 selects ShopStreetSearch, and any other or missing value
        // selects FragmentStroll.
        switch (resultId) {
            case DELETE:
                T.showShort(HideOrShow.this,"屏蔽成功");
                finish();
                if(getIntent().getIntExtra("type",-1)==1) {
                    // deletePosition is set from the "position" extra, or -1 if it is absent,
                    // before resumeDel is called, so the value is in place when resumeDel runs.
                    ShopStreetSearch.instance.deletePosition = getIntent().getIntExtra("position", -1);
                    ShopStreetSearch.instance.resumeDel();
                }else {
                    FragmentStroll.instance.deletePosition = getIntent().getIntExtra("position", -1);
                    FragmentStroll.instance.resumeDel();
                }
                break;
            case COLLECT:
                T.showShort(HideOrShow.this,"关注成功");
                finish();
                if(getIntent().getIntExtra("type",-1)==1) {
                    // Following and unfollowing both end in resumeTop on the list screen, not in
                    // the deletePosition and resumeDel pair used after hiding.
                    ShopStreetSearch.instance.resumeTop();
                }else {
                    FragmentStroll.instance.resumeTop();
                }
                break;
            case SHOW:
                T.showShort(HideOrShow.this,"取消成功");
                finish();
                if(getIntent().getIntExtra("type",-1)==1) {
                    ShopStreetSearch.instance.resumeTop();
                }else {
                    FragmentStroll.instance.resumeTop();
                }
                break;
            default:
                break;
        }
    }
}
