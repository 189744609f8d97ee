/*
 * A screen for building and sending a friend-seeking request: it loads keyword groups from the
 * first-page request, shows them as two single-choice grids, and posts the chosen keywords with a
 * type flag through userAdd. Server replies come back through successHandle and failedHandle, told
 * apart by the request code given to each ResultHandler. Selections live in the demandString
 * fields; onResume clears them and each grid click refills them. A Handler loop cross-fades a
 * header image between two drawables every six seconds until the view is destroyed.
 */
package com.zaldetro.module.two;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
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
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.ThreeModule;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.three.adapter.CateFriendsAdapter;
import com.zaldetro.module.three.adapter.CateTwoAdapter;
import com.zaldetro.module.three.bean.FirstPageBean;
import com.zaldetro.module.user.stroll.bean.ShopListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 * 选择交友Fragment
 *
 */
public class FragmentGiftBox extends BaseFragment implements View.OnClickListener {
    //网络值
    private static final int FIRST_PAGE = 0; //获取首页数据
    /**
     * Request codes passed to ResultHandler; successHandle and failedHandle switch on them to tell
     * the first-page load (0) from the submit (3).
     */
    private static final int ADD_ORDER = 3; //添加订单
    private RecyclerViewFinal mRvList;
    private RecyclerViewFinal rv_list_two;
    private GridLayoutManager mgr;
    private GridLayoutManager mgrTwo;
    private CateFriendsAdapter mCommonAdapter;
    private CateTwoAdapter mCommonTwoAdapter;
    private Button button_confirm;
    private RelativeLayout rl_dialog;
    private TextView message;
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView tv_right_send;
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();
    private List<String> listPicOne = new ArrayList<>();
    private List<String> listPicTwo = new ArrayList<>();
    private ArrayList<ShopListBean> shopListBeanList = new ArrayList<>();
    private ImageView iv_back;
    private ImageView iv_alpha; //透明度动画
    private AlphaAnimation alphaAnimation;
    private TransitionDrawable transitionDrawable;
    /**
     * Static handle to the current fragment, set when the layout id is requested and cleared in
     * onDestroy only if it still points at this instance.
     */
    public static FragmentGiftBox instance;
    private Drawable[] drawableArray;
    private Drawable[] drawableArray1;

    //交友条件
    private String demandString = "";
    /**
     * Each holds the chosen keyword of one grid plus two trailing spaces, or empty when nothing is
     * chosen; the submit checks check these two, not demandString.
     */
    private String demandStringOne = "";
    private String demandStringTwo = "";

    /**
     * Stays "-1" until the first grid is clicked, then "1" for its first item and "0" for any
     * other; onResume does not reset it.
     */
    private String type="-1";
    /***
     * 获取交友条件
     */
    private String demandList;

    @Override
    public int getLayoutId() {
        // The instance is recorded here, when the layout is asked for, before any view exists.
        instance = this;
        return R.layout.select_friends;
    }


    @Override
    protected void initView(View rootView) {
        mRvList = (RecyclerViewFinal) rootView.findViewById(R.id.rv_list);
        rv_list_two = (RecyclerViewFinal) rootView.findViewById(R.id.rv_list_two);
        iv_alpha=(ImageView)rootView.findViewById(R.id.iv_alpha);
        iv_alpha.setImageResource(R.drawable.friend_one);
        // Fade-in from fully transparent to opaque over 2000 ms; fillAfter keeps the image opaque
        // once the animation ends.
        alphaAnimation=new AlphaAnimation(0f,1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setFillAfter(true);
        iv_alpha.setAlpha(1f);
        iv_alpha.setAnimation(alphaAnimation);
        alphaAnimation.start();
        // The handler field is set up when the fragment is built, so it can be used here; after
        // 6000 ms it gets message 1, which starts the endless cross-fade loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        },6000);
        button_confirm = (Button) rootView.findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(this);
        iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_dialog = (RelativeLayout) rootView.findViewById(R.id.rl_dialog);
        message = (TextView) rootView.findViewById(R.id.message);
        negativeButton = (TextView) rootView.findViewById(R.id.negative_cancle);
        positiveButton = (TextView) rootView.findViewById(R.id.positive_ok);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // Only the confirm button of the inline dialog is shown.
        negativeButton.setVisibility(View.GONE);
        tv_right_send = (TextView) rootView.findViewById(R.id.tv_right_send);
        tv_right_send.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //获取首页数据
        ThreeModule.getInstance().getFirstPage(new ResultHandler(FIRST_PAGE));
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case FIRST_PAGE:
                // friendKeywords is split on ";" into groups and each group on ","; for
                // "a,b;c,d,e" the first grid gets [a, b] and the second [c, d, e].
                demandList = "";
                listPic.clear();
                FirstPageBean firstPageBean = (FirstPageBean) obj;
                demandList = firstPageBean.getFriendKeywords();
                contextPics = convertStrToArray(demandList, ";");
                listPic = Arrays.asList(contextPics);
                if (listPic.size() == 2) {
                    listPicOne.addAll(Arrays.asList(convertStrToArray(listPic.get(0), ",")));
                    listPicTwo.addAll(Arrays.asList(convertStrToArray(listPic.get(1), ",")));
                } else {
                    // The lists are appended to, not cleared, before the adapters are built on
                    // them.
                    listPicOne.addAll(Arrays.asList(convertStrToArray(listPic.get(0), ",")));
                    listPicTwo.addAll(Arrays.asList(convertStrToArray(listPic.get(0), ",")));
                }
                mRvList.setVisibility(View.VISIBLE);
                rv_list_two.setVisibility(View.VISIBLE);
                // The first grid lays out two columns, the second three.
                mgr = new GridLayoutManager(getActivity(), 2);
                mgrTwo = new GridLayoutManager(getActivity(), 3);
                mRvList.setLayoutManager(mgr);
                mCommonAdapter = new CateFriendsAdapter(listPicOne, getActivity());
                mRvList.setAdapter(mCommonAdapter);
                mCommonAdapter.setOnItemClickListener(new CateFriendsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // changeState marks the tapped item as the single selection in that
                        // adapter.
                        mCommonAdapter.changeState(position);
                        demandStringOne = listPicOne.get(position) + "  ";
                        // demandString is rebuilt from both parts on every click, so the first
                        // grid's keyword always comes first whatever order the user taps; picking
                        // "x" then "y" gives "x  y  ".
                        demandString=demandStringOne+demandStringTwo;
                        if (position == 0) {
                         type="1";
                        } else {
                            type="0";
                        }
                    }
                });
                rv_list_two.setLayoutManager(mgrTwo);
                mCommonTwoAdapter = new CateTwoAdapter(listPicTwo, getActivity());
                rv_list_two.setAdapter(mCommonTwoAdapter);
                mCommonTwoAdapter.setOnItemClickListener(new CateTwoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        mCommonTwoAdapter.changeState(position);
                        demandStringTwo = listPicTwo.get(position) + "  ";
                        demandString=demandStringOne+demandStringTwo;
                    }
                });
                break;
            case ADD_ORDER:
                // A successful submit closes the progress dialog, makes the confirm button usable
                // again and shows a notice whose two buttons both just close it.
                ProgressDialogUtil.dismiss(getActivity());
                button_confirm.setClickable(true);
                button_confirm.setFocusable(true);
                new DialogCommon(getActivity()).setMessageTwo("您的交友邀请已发布成功").setDialogClick("我知道了", "我知道了", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon mDialog) {
                        mDialog.dismiss();
                    }
                    @Override
                    public void cancelClick(DialogCommon mDialog) {
                        mDialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // The button is made usable again for any failed request, but only a failed submit is
        // passed on to the base class; a failed first-page load is handled here and nothing more.
        button_confirm.setClickable(true);
        button_confirm.setFocusable(true);
        ProgressDialogUtil.dismiss(this);
        switch (netNum) {
            case ADD_ORDER:
                super.failedHandle(obj, netNum);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapters exist only after the first page has loaded; each return to the screen then
        // clears both selections, and changeState(-1) leaves no item marked.
        if (mCommonAdapter != null && mCommonTwoAdapter != null) {
            demandString = "";
            demandStringTwo = "";
            demandStringOne = "";
            mCommonAdapter.changeState(-1);
            mCommonTwoAdapter.changeState(-1);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing every pending callback and message stops the six-second loop so it cannot set
        // images on a destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
            case R.id.tv_right_send:
                // A non-null, non-empty token means the user is logged in; otherwise the login
                // screen opens and nothing is sent.
                if (App.getInstance().getToken()!=null&&App.getInstance().getToken().length()>0){
                    // The button is made unusable to block repeat submits; it becomes usable again
                    // here when a check fails, or in successHandle or failedHandle once the reply
                    // arrives.
                    button_confirm.setClickable(false);
                    button_confirm.setFocusable(false);
                    if (StringUtils.isEmpty(demandStringOne)) {
                        T.showLong(getActivity(), "请选择您的性别");
                        button_confirm.setClickable(true);
                        button_confirm.setFocusable(true);
                    } else if (StringUtils.isEmpty(demandStringTwo)) {
                        T.showLong(getActivity(), "请选择您的年龄");
                        button_confirm.setClickable(true);
                        button_confirm.setFocusable(true);
                    } else {
                        // Sends the joined keywords and the type flag; the reply comes back with
                        // code ADD_ORDER.
                        ThreeModule.getInstance().userAdd(new ResultHandler(ADD_ORDER),demandString,type);
                    }
                }else {
                    startActivity(new Intent(getActivity(), Login.class));
                }
                break;
        }
    }
    /**
     * 将字符串转成数组，并将数组返回
     */
    public static String[] convertStrToArray(String text, String separator) {
        // String.split takes a regular expression and drops trailing empty strings, so "a,,b"
        // gives [a, "", b] and "a,b," gives [a, b]; a null text throws NullPointerException.
        return text.split(separator);
    }
    /**
     * Made without a Looper argument, the Handler uses the looper of the thread that builds the
     * fragment. Message 1 cross-fades friend_one into friend_two over 2000 ms and queues message 0
     * for six seconds later; message 0 fades back and queues 1, so the image switches every six
     * seconds.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    drawableArray = new Drawable[] { getResources().getDrawable(R.drawable.friend_two),
                            getResources().getDrawable(R.drawable.friend_one) };
                    transitionDrawable = new TransitionDrawable(drawableArray);
                    iv_alpha.setImageDrawable(transitionDrawable);
                    transitionDrawable.startTransition(2000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }, 6000);
                    break;
                case 1:
                    drawableArray1 = new Drawable[] { getResources().getDrawable(R.drawable.friend_one),
                            getResources().getDrawable(R.drawable.friend_two) };
                    transitionDrawable = new TransitionDrawable(drawableArray1);
                    iv_alpha.setImageDrawable(transitionDrawable);
                    transitionDrawable.startTransition(2000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }, 6000);
                    break;
            }
        }
    };
}
