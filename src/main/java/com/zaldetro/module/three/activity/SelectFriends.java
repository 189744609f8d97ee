/*
 * Lets the user pick one keyword from each of two server-supplied groups and publish them as a
 * friend-making request. onCreate binds the views, starts a looping crossfade of two banner
 * images, and asks ThreeModule for the first-page data. successHandle splits that data's friend
 * keyword string into a two-column and a three-column grid. Taps in the grids build demandString
 * and type, which a confirm or send tap validates and passes to ThreeModule.userAdd. Both requests
 * report back through successHandle or failedHandle, keyed by FIRST_PAGE or ADD_ORDER, and
 * button_confirm's clickable flag serves as the in-flight lock between a tap and the reply.
 */
package com.zaldetro.module.three.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.login.Login;
import com.zaldetro.module.three.adapter.CateFriendsAdapter;
import com.zaldetro.module.three.adapter.CateTwoAdapter;
import com.zaldetro.module.three.bean.FirstPageBean;
import com.zaldetro.module.three.bean.ShopListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectFriends extends BaseActivity implements View.OnClickListener {

    /**
     * Grid for the first keyword group; it gets its layout manager, adapter and visibility only
     * when FIRST_PAGE data arrives.
     */
    RecyclerViewFinal mRvList;

    /**
     * Request code given to ResultHandler and echoed back as netNum, so successHandle and
     * failedHandle can tell the first-page load apart from the publish request.
     */
    private static final int FIRST_PAGE = 0;

    /**
     * Request code for the publish call made from onClick.
     */
    private static final int ADD_ORDER = 3;

    RecyclerViewFinal rv_list_two;

    /**
     * Keyword groups after splitting on ";"; each load replaces it with a fixed-size Arrays.asList
     * view.
     */
    private List<String> listPic = new ArrayList<>();

    /**
     * Data for the first grid's adapter; its click handler indexes into this list by position.
     */
    private List<String> listPicOne = new ArrayList<>();

    /**
     * Data for the second grid's adapter, indexed by position the same way.
     */
    private List<String> listPicTwo = new ArrayList<>();

    private CateFriendsAdapter mCommonAdapter;

    private CateTwoAdapter mCommonTwoAdapter;

    private ArrayList<ShopListBean> shopListBeanList = new ArrayList<>();

    private String demandList;

    private String[] contextPics;

    public static SelectFriends instance;

    private Button button_confirm;

    private ImageView iv_back;

    RelativeLayout rl_dialog;

    TextView message,negativeButton,positiveButton;

    /**
     * Layers for the friend_two to friend_one fade used by message 0.
     */
    private Drawable[] drawableArray;

    /**
     * Layers for the opposite direction, friend_one to friend_two, used by message 1.
     */
    private Drawable[] drawableArray1;

    private TransitionDrawable transitionDrawable ;

    private ImageView iv_alpha;

    private AlphaAnimation alphaAnimation;

    private GridLayoutManager mgr;

    private GridLayoutManager mgrTwo;

    // 消息 0 与 1 交替切换两张图片的淡入淡出
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message builds a fresh two-layer TransitionDrawable, so the fade always starts
            // from the image the previous message ended on.
            switch (msg.what){
                case 0:
                    drawableArray = new Drawable[2];
                    drawableArray[0] = getResources().getDrawable(R.drawable.friend_two);
                    drawableArray[1]= getResources().getDrawable(R.drawable.friend_one);
                    transitionDrawable = new TransitionDrawable(drawableArray);
                    iv_alpha.setImageDrawable(transitionDrawable);
                    transitionDrawable.startTransition(2000);//设置间隔几秒淡入淡出
                    // Schedules the opposite message, so cases 0 and 1 keep triggering each other:
                    // every 6000 ms a new 2000 ms fade starts, until onDestroy empties the
                    // handler's queue.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg=new Message();
                            msg.what=1;
                            handler.sendMessage(msg);
                        }
                    },6000);
                break;
                case 1:
                    drawableArray1 = new Drawable[2];
                    drawableArray1[0] = getResources().getDrawable(R.drawable.friend_one);
                    drawableArray1[1]= getResources().getDrawable(R.drawable.friend_two);
                    transitionDrawable = new TransitionDrawable(drawableArray1);
                    iv_alpha.setImageDrawable(transitionDrawable);
                    transitionDrawable.startTransition(2000);//设置间隔几秒淡入淡出
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg=new Message();
                            msg.what=0;
                            handler.sendMessage(msg);
                        }
                    },6000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_friends);
        initView();
        initData();
    }

    private void initView() {
        mRvList = (RecyclerViewFinal) findViewById(R.id.rv_list);
        rv_list_two = (RecyclerViewFinal) findViewById(R.id.rv_list_two);
        iv_alpha= (ImageView) findViewById(R.id.iv_alpha);
        iv_alpha.setImageResource(R.drawable.friend_one);
        // Fades the first image in from fully transparent over 2000 ms; setFillAfter keeps it at
        // full opacity once the animation ends.
        alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setFillAfter(true);
        iv_alpha.setAlpha(1.0f);
        iv_alpha.setAnimation(alphaAnimation);
        alphaAnimation.start();
        // Starts the crossfade loop: the first fade (case 1) runs 6000 ms after the view is set
        // up, and case 0 follows 6000 ms after that.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg=new Message();
                msg.what=1;
                handler.sendMessage(msg);
            }
        },6000);
        button_confirm = (Button) findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(this);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_dialog= (RelativeLayout) findViewById(R.id.rl_dialog);
        message= (TextView) findViewById(R.id.message);
        negativeButton= (TextView) findViewById(R.id.negative_cancle);
        positiveButton= (TextView) findViewById(R.id.positive_ok);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // Hides the cancel button so the inline dialog shows only the positive button.
        negativeButton.setVisibility(View.GONE);
        tv_right_send= (TextView) findViewById(R.id.tv_right_send);
        tv_right_send.setOnClickListener(this);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        // The reply comes back through successHandle or failedHandle with netNum FIRST_PAGE.
        ThreeModule.getInstance().getFirstPage(new SelectFriends.ResultHandler(FIRST_PAGE));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, which ends the crossfade chain
        // so no fade touches views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum){
            case FIRST_PAGE:
                // Clears the previous load's values before the new keyword string is read.
                demandList="";
                listPic.clear();
                FirstPageBean firstPageBean= (FirstPageBean) obj;
                demandList=firstPageBean.getFriendKeywords();
                // Example: "a,b;c,d,e" gives two groups, and the branch below puts [a, b] in
                // listPicOne and [c, d, e] in listPicTwo.
                contextPics= convertStrToArray(demandList, ";");
                listPic=Arrays.asList(contextPics);
                // With exactly two groups each grid gets its own group; with any other count both
                // grids show the first group, and any further groups are ignored.
                if(listPic.size()==2){
                    listPicOne.addAll(Arrays.asList(convertStrToArray(listPic.get(0), ",")));
                    listPicTwo.addAll(Arrays.asList(convertStrToArray(listPic.get(1), ",")));
                }else{
                    listPicOne.addAll(Arrays.asList(convertStrToArray(listPic.get(0), ",")));
                    listPicTwo.addAll(Arrays.asList(convertStrToArray(listPic.get(0), ",")));
                }
                mRvList.setVisibility(View.VISIBLE);
                rv_list_two.setVisibility(View.VISIBLE);
                // The first group is laid out in two columns, the second in three.
                mgr = new GridLayoutManager(this, 2);
                mgrTwo = new GridLayoutManager(this, 3);
                mRvList.setLayoutManager(mgr);
                mCommonAdapter = new CateFriendsAdapter(listPicOne, this);
                mRvList.setAdapter(mCommonAdapter);
                mCommonAdapter.setOnItemClickListener(new CateFriendsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Records the pick from the first grid with two trailing spaces, then
                        // rebuilds demandString so it always reads first pick followed by second
                        // pick.
                        mCommonAdapter.changeState(position);
                        demandStringOne = listPicOne.get(position) + "  ";
                        demandString = demandStringOne + demandStringTwo;
                        // type is "1" only when the first item is picked and "0" for any other
                        // item; it stays "-1" until a pick is made in this grid.
                        if(position==0){
                            type="1";
                        }else{
                            type="0";
                        }
                    }
                });
                rv_list_two.setLayoutManager(mgrTwo);
                mCommonTwoAdapter = new CateTwoAdapter(listPicTwo, this);
                rv_list_two.setAdapter(mCommonTwoAdapter);
                mCommonTwoAdapter.setOnItemClickListener(new CateTwoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A pick in the second grid replaces only demandStringTwo; the first
                        // grid's pick is kept when demandString is rebuilt.
                        mCommonTwoAdapter.changeState(position);
                        demandStringTwo = listPicTwo.get(position) + "  ";
                        demandString = demandStringOne + demandStringTwo;
                    }
                });
                break;
            case ADD_ORDER:
                // The publish reply arrived, so the progress dialog is dismissed and the confirm
                // button is unlocked for another submission.
                ProgressDialogUtil.dismiss(this);
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);
                // Both dialog buttons do the same thing and only close the dialog; the activity
                // stays open.
                new DialogCommon(this).setMessageTwo("您的交友邀请已发布成功").setDialogClick("我知道了", "我知道了",
                        new DialogCommon.DialogClick() {
                            @Override
                            public void okClick(DialogCommon dialogCommon) {
                                dialogCommon.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialogCommon) {
                                dialogCommon.dismiss();
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Unlocks the button before the switch, so any failed request, whatever its netNum, leaves
        // the button usable again.
        button_confirm.setClickable(true);
        button_confirm.setFocusable(true);
        ProgressDialogUtil.dismiss(this);
        // Only a failed publish is passed to the base class; a failed FIRST_PAGE load is not, and
        // the grids stay unfilled.
        switch (netNum){
            case ADD_ORDER:
                super.failedHandle(obj, netNum);
                break;
        }

    }

    /**
     * Text sent to userAdd: the two picks, each followed by two spaces.
     */
    private String demandString="";

    /**
     * Empty until the first grid is tapped; onClick refuses to publish while it is empty.
     */
    private String demandStringOne="";

    /**
     * Empty until the second grid is tapped, with the same check in onClick.
     */
    private String demandStringTwo="";

    /**
     * Value sent with the request; "-1" until the first grid is tapped.
     */
    private String type="-1";

    TextView tv_right_send;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back icon closes this screen.
            case R.id.iv_back:
                finish();
                break;
            // The send text and the confirm button share one path, and both are gated by
            // button_confirm's clickable flag.
            case R.id.tv_right_send:
            case R.id.button_confirm:
                // A missing or empty token sends the user to Login instead of publishing.
                if(App.getInstance().getToken()!=null && App.getInstance().getToken().length()>0){
                    // A cleared flag means a publish is already waiting for its reply, so repeat
                    // taps are dropped.
                    if(!button_confirm.isClickable()){
                        break;
                    }
                    // Locks before validation; each failed check below unlocks again, and a
                    // request that is sent stays locked until successHandle or failedHandle
                    // handles ADD_ORDER.
                    button_confirm.setClickable(false);
                    button_confirm.setFocusable(false);
                    // The first grid's pick is required; the toast asks the user to choose their
                    // gender.
                    if(StringUtils.isEmpty(demandStringOne)){
                        T.showLong(this, "请选择您的性别");
                        button_confirm.setClickable(true);
                        button_confirm.setFocusable(true);
                        return;
                    }
                    // The second grid's pick is required; the toast asks the user to choose their
                    // age.
                    if(StringUtils.isEmpty(demandStringTwo)){
                        T.showLong(this, "请选择您的年龄");
                        button_confirm.setClickable(true);
                        button_confirm.setFocusable(true);
                        return;
                    }
                    ThreeModule.getInstance().userAdd(new SelectFriends.ResultHandler(ADD_ORDER), demandString, type);
                }else{
                    Intent intent = new Intent(this, Login.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * String.split treats dot as a regular expression and drops trailing empty pieces, so "a,b,,"
     * gives [a, b] and an empty string gives one empty element.
     */
    public static String[] convertStrToArray(String str,String dot){
        return str.split(dot);
    }

}
