/*
 * Shows a shop offer passed in through the intent, fills the screen from a server detail request,
 * and lets the user chat with the shop, call it, or claim the offer through a delivery address or
 * straight to an order screen. A Timer ticks about once a second into the static count, and the
 * main-thread handler sends a single read report once count passes the item's second threshold.
 * State is shared through transmitBean (from the intent), bean (from the DETAIL response) and the
 * static count, so onCreate must read the intent before the timer starts. The file also holds an
 * unread-badge helper and a download-then-save image path built on an AsyncTask and a second
 * Handler.
 */
package com.zaldetro.module.user.miaomiao.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.SecondModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.dialog.DialogTip;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.user.stroll.shopping.bean.HideTreasureListBean;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.AddressModify;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.miaomiao.adapter.HideTreasureDetailAdapter;
import com.zaldetro.module.user.miaomiao.bean.SurprisedBean;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 领取详情
 */

public class GetHideTreasureDetail extends BaseActivity implements View.OnClickListener{

    /**
     * Tags passed into ResultHandler; successHandle receives them back as netNum to tell responses
     * apart. UPDATE_TEXTVIEW is instead the timer's message id.
     */
    private final static int DETAIL=1;
    /**
     * Tags the read-report request; successHandle has no case for it.
     */
    private final static int UPDATE_USER_READ=2;
    private final static int UPDATE_TEXTVIEW=3;
    private final static int ADDRESS_LIST=4;//获取地址列表

    /**
     * Request codes for startActivityForResult, matched in onActivityResult to choose how the
     * address detail string is built.
     */
    private final static int TO_SELECT_ADDRESS =5;//选择地址
    private final static int TO_MODIFY_ADDRESS =6;//修改地址

    /**
     * Permission request code used by callPhone and checked in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 0;

    /**
     * Supplies the signed-in account id that onClick compares with and sends alongside the shop's
     * account id.
     */
    private UserPrivacy userPrivacy;


    private LinearLayout ll_collect;

    private RecyclerView rv_grid;
    private HideTreasureDetailAdapter adapter;

    private TextView tv_nickname,tv_see_num;

    private CollapsibleTextView tv;

    private CircleImageView civ_pic;
    private TextView tv_price;

    private RelativeLayout ll_message,ll_phone;

    private LinearLayout ll_share_two;

    private LinearLayout ll_confirm_phone;
    private TextView tv_phone;
    private TextView tv_again_confirm;

    private TextView tv_distance,tv_address;

    /**
     * Static handle to the running screen, set in onCreate and cleared in onDestroy only if it
     * still points here.
     */
    public static GetHideTreasureDetail instance;

    private DisplayImageOptions options;

    /**
     * Server detail (letter text, send type, picture list), null until the DETAIL response
     * arrives; the collect click reads it.
     */
    private SurprisedBean bean;
    /**
     * Item from the launching intent, giving id, price, shop data and the reading threshold;
     * needed from onCreate on.
     */
    private HideTreasureListBean transmitBean;



    /**
     * Order matters: transmitBean is read before startTimer because the handler reads getSecond()
     * from it, and initView runs before initData so successHandle finds its views bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_treasure_detail);
        instance=this;

        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();

        // The detail request uses the separate "id" string extra, while this serialized item feeds
        // the labels and later screens.
        transmitBean= (HideTreasureListBean) getIntent().getSerializableExtra("bean");


        // Options for the shop picture: cached in memory and on disk, with the EXIF orientation
        // applied when decoding.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        initView();

        initData();

        startTimer();
    }

    /**
     * Closes the screen after the base class has handled the title-bar back tap.
     */
    @Override
    protected void leftClick() {
        super.leftClick();

        finish();
    }


    /**
     * Thank-you dialog: OK dismisses it and closes the screen, while cancel only dismisses it.
     */
    private void cancelDialog() {
        new DialogTip(GetHideTreasureDetail.this)
                .setTitle("感谢您的阅读")
                .setMessageTwo("商家送给您1个积分")
                .setDialogClick("确定", "取消", new DialogTip.DialogClick() {
                    @Override
                    public void okClick(DialogTip dialogCommon) {
                        dialogCommon.dismiss();
                        finish();
                    }

                    @Override
                    public void cancelClick(DialogTip dialogCommon) {

                        dialogCommon.dismiss();
                    }
                })
                .show();
    }

    /*--------------------------------------计时器---------------------------------------*/
    //计时器
    private static int count = 0;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    // 延迟时间
    private static int delay = 1000;
    // 循环时间
    private static int period = 1000;
    /**
     * Read by the timer task between sleeps; while true, a run keeps sleeping and does not advance
     * count.
     */
    private boolean isPause = false;
    private boolean isStop = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Flips rather than sets the flag, so each pause inverts the state the timer task checks.
        isPause = !isPause;
    }

    /**
     * Becomes 1 once the read report is sent, so later timer messages never send it again.
     */
    private int ifRequte=0;



    /**
     * Runs on the main thread; each UPDATE_TEXTVIEW from the timer checks whether enough seconds
     * have passed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    // Strictly greater: with getSecond() of 5, the report goes out on the first
                    // message that sees count at 6 or more.
                    if(count>transmitBean.getSecond()&&ifRequte==0){//用户阅读达到最低秒数时请求接口
                        SecondModule.getInstance().updateIfUserRead(new ResultHandler(UPDATE_USER_READ), transmitBean.getId());
                        ifGet=1;
                        ifRequte=1;
                        // Cancelling both the timer and its task stops further ticks, so count
                        // stays where it reached.
                        isPause = !isPause;
                        mTimer.cancel();
                        mTimerTask.cancel();

                    }else{

                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Set to 1 when the read report is sent.
     */
    private int ifGet=0;

    /**
     * Creates the Timer and task only if they are null, then schedules with fixed delay: first run
     * after delay, later runs period apart.
     */
    private void startTimer() {

        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Posted before this run's sleep and increment, so the handler sees count as
                    // it stood before this tick.
                    sendMessage(UPDATE_TEXTVIEW);

                    // Sleeps one second, then leaves unless isPause is true; while paused it keeps
                    // sleeping and count does not grow.
                    while (true) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        if (!isPause) {
                            break;
                        }
                    }
                    count++;
                }
            };
        }

        // Fixed-delay scheduling on Timer's single thread means runs never overlap, so count++ is
        // only ever run by one thread.
        if(mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, delay, period);

    }

    /**
     * Cancels and nulls both objects so a later startTimer builds fresh ones, and resets the
     * shared static count so the next screen counts from zero.
     */
    private void stopTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        count = 0;
    }

    /**
     * Takes a pooled Message aimed at mHandler and queues it for the main thread; it is called
     * from the timer thread.
     */
    public void sendMessage(int id) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }

    /*--------------------------------------计时器---------------------------------------*/



    private void initData() {

        // Asks for the detail of the intent's "id"; the reply lands in successHandle under DETAIL.
        SecondModule.getInstance().getLetterDetail(new ResultHandler(DETAIL),getIntent().getStringExtra("id"));
        findViewById(R.id.rl_title).setBackgroundResource(R.color.project_main_color);

    }


    /**
     * Binds every view and registers this activity as click listener for collect, share, message,
     * phone and reconfirm.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void initView() {


        (( RelativeLayout) findViewById(R.id.rl_title)).setBackgroundResource(R.color.project_main_color);
        TextView parentTitle = (TextView) findViewById(R.id.tv_title);
        parentTitle.setTextColor(getResources().getColor(R.color.white));

        setTitleContent(R.drawable.aliwx_common_back_btn_white_pressed, "详情", "");

        /***************************************收藏*****************************************/
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);



        /***************************************图集*****************************************/

        rv_grid= (RecyclerView) findViewById(R.id.rv_grid);

        tv= (CollapsibleTextView )findViewById(R.id.desc_collapse_tv);


        tv_nickname= (TextView) findViewById(R.id.tv_nickname);
        tv_see_num= (TextView) findViewById(R.id.tv_see_num);


        civ_pic= (CircleImageView) findViewById(R.id.civ_pic);
        // Square image with 5-unit rounded corners instead of a circle.
        civ_pic.setIsCircle(false);
        civ_pic.setRoundRect(5);//个人名片图片圆角

        tv_price= (TextView) findViewById(R.id.tv_price);


        ll_message= (RelativeLayout) findViewById(R.id.ll_message);
        ll_phone= (RelativeLayout) findViewById(R.id.ll_phone);

        ll_share_two= (LinearLayout) findViewById(R.id.ll_share_two);

        ll_share_two.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_phone.setOnClickListener(this);

        ll_confirm_phone= (LinearLayout) findViewById(R.id.ll_confirm_phone);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_again_confirm= (TextView) findViewById(R.id.tv_again_confirm);
        tv_again_confirm.setOnClickListener(this);
        tv_distance= (TextView) findViewById(R.id.tv_distance);
        tv_address= (TextView) findViewById(R.id.tv_address);

    }

     @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the collect button, which onClick disables while an address request or
        // another screen is pending.
        ll_collect.setClickable(true);
        ll_collect.setFocusable(true);
    }

    //跳转输入验证码界面
    @Override
    public void onClick(View v) {
        // Dispatches taps on the views registered in initView.
        switch (v.getId()){
            case R.id.tv_again_confirm:

                Intent dipIntent = new Intent();
                dipIntent.setClass(GetHideTreasureDetail.this, DipMobileVerification.class);
                // The verification screen gets the item id from transmitBean, not the intent's
                // "id" extra.
                dipIntent.putExtra("id", transmitBean.getId());
                startActivity(dipIntent);

                break;
            case R.id.ll_message:

                // Blocks chatting with oneself before any message is sent or chat screen opened.
                if(userPrivacy.getAccountId().equals(transmitBean.getAccountId())){
                    T.showLong(GetHideTreasureDetail.this,"不能自聊");
                    return;
                }
                // Sends the item's message text from the user to the shop before the chat screen
                // opens.
                SecondModule.getInstance().sendMsg(new Handler(), transmitBean.getAccountId(),userPrivacy.getAccountId(), transmitBean.getMessage());


                String shopAccountId=transmitBean.getAccountId();
                // Skips opening the chat when the IM kit was never set up, after the message above
                // has already gone out.
                if (App.getInstance().mIMKit != null) {
                    Intent intent = App.getInstance().mIMKit
                            .getChattingActivityIntent(shopAccountId,
                                    "YOUR_IM_APP_KEY");
                    startActivity(intent);
                }
                break;
            case R.id.ll_phone:
                callPhone(transmitBean.getShopPhone());

                break;
            case R.id.ll_collect:

                // Disabled to stop repeat taps while the address request is in flight; re-enabled
                // in the ADDRESS_LIST branch or in onResume.
                ll_collect.setClickable(false);
                ll_collect.setFocusable(false);

                // Send type "1" needs a delivery address, so the address list is fetched first;
                // any other type goes straight to the order screen as type 1.
                if(bean.getLetter().getSendType().equals("1")){
                    CommonModule.getInstance().addressList(new ResultHandler(ADDRESS_LIST));
                }else{
                    Intent intent=new Intent(GetHideTreasureDetail.this,SurprisedConfirmOrder.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("bean",transmitBean);
                    intent.putExtras(bundle);
                    intent.putExtra("type",1);
                    startActivity(intent);

                    // No request is pending on this path, so the button is enabled again at once.
                    ll_collect.setClickable(true);
                    ll_collect.setFocusable(true);

                }



                break;
        }
    }
    /*拨打电话*/
    private void callPhone(final String tel) {
        // A null or empty number returns without showing any dialog.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        } else {
            new DialogCommon(GetHideTreasureDetail.this)
                    .setMessage("拨打电话 " + tel)
                    .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {

                        @Override
                        public void okClick(DialogCommon dialogCommen) {
                            if (tel != null) {
                                Intent intent = new Intent(
                                        "android.intent.action.CALL",
                                        Uri.parse("tel:" + tel));
                                //权限检测
                                if (ActivityCompat.checkSelfPermission(GetHideTreasureDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {


                                    if (ActivityCompat.shouldShowRequestPermissionRationale(GetHideTreasureDetail.this,
                                            Manifest.permission.CALL_PHONE)) {

                                        ActivityCompat.requestPermissions( GetHideTreasureDetail.this,
                                                new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);

                                    } else {

                                        //申请权限，字符串数组内是一个或多个要申请的权限，REQUEST_CODE是申请权限结果的返回参数，在onRequestPermissionsResult可以得知申请结果
                                        ActivityCompat.requestPermissions(GetHideTreasureDetail.this,
                                                new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                                    }
                                    // Returns without dismissing, so the dialog stays open and the
                                    // user can tap OK again after granting. Both branches above
                                    // make the same request.
                                    return;
                                } else {

                                    // Permission already granted, so ACTION_CALL dials the number
                                    // directly instead of opening the dialer.
                                    startActivity(intent);
                                }

                            }

                            // Reached after a call starts; the permission path returned above and
                            // left the dialog open.
                            dialogCommen.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommen) {
                            dialogCommen.dismiss();
                        }
                    })
                    .show();
        }
    }

    //授予使用权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
        }
    }
    /**
     * DETAIL fills the screen from bean and transmitBean; ADDRESS_LIST routes the claim to address
     * selection or to adding an address.
     */
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case DETAIL:
                bean= (SurprisedBean) obj;
                tv_address.setText(transmitBean.getAddress());

                // A price that does not parse as a double throws here, and successHandle passes
                // exceptions on through its throws clause. A zero price hides both the price and
                // the collect button.
                if(Double.parseDouble(transmitBean.getPrice())==0){
                    tv_price.setVisibility(View.GONE);
                    ll_collect.setVisibility(View.GONE);
                }else{
                    tv_price.setVisibility(View.VISIBLE);
                    ll_collect.setVisibility(View.VISIBLE);
                    // Two fixed decimals, for example "12.5" becomes ¥12.50 and "3" becomes ¥3.00.
                    tv_price.setText("¥"+ new DecimalFormat("0.00").format(Double.parseDouble(transmitBean.getPrice())));

                }
                //直接显示
                tv.setFlag(false);
                tv.setDesc(bean.getLetter().getMessage(),TextView.BufferType.NORMAL);
                tv_nickname.setText(transmitBean.getShopName());

                // Same send-type test as the collect click: "1" is labelled home delivery,
                // anything else in-store use.
                if(bean.getLetter().getSendType().equals("1")){
                    tv_see_num.setText("送货上门");
                }else{
                    tv_see_num.setText("到店消费");
                }
                tv_distance.setText("距离 "+transmitBean.getDistance());

                // Null or empty shop pictures fall back to the default image.
                if(transmitBean.getShopPic()!=null&&transmitBean.getShopPic().length()>0){
                    // Relative paths are prefixed with the image server base; values starting with
                    // "http" are loaded as given.
                    if(!transmitBean.getShopPic().startsWith("http")){
                        ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+transmitBean.getShopPic(),civ_pic, options);
                    }else{
                        ImageLoader.getInstance().displayImage(transmitBean.getShopPic(),civ_pic, options);
                    }
                }else{
                    civ_pic.setImageResource(R.drawable.default_img);
                }
                // The adapter is only built for a non-empty picture list; otherwise the list is
                // hidden and adapter keeps any earlier value.
                if(bean.getPicList()!=null&&bean.getPicList().size()>0){
                    adapter = new HideTreasureDetailAdapter( bean.getPicList(), this);
                    rv_grid.setLayoutManager(new LinearLayoutManager(this));
                    rv_grid.setAdapter(adapter);
                    rv_grid.setVisibility(View.VISIBLE);
                }else{
                    rv_grid.setVisibility(View.GONE);
                }
                // The listener is attached whenever an adapter exists, including one kept from an
                // earlier response.
                if (adapter != null) {
                    adapter.setOnItemClickListener(new HideTreasureDetailAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int itemPosition) {

                            Intent intent = new Intent(GetHideTreasureDetail.this, EvaluateListPicView.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", bean);
                            intent.putExtras(bundle);
                            // The viewer gets the whole bean plus a one-based position: tapping
                            // the first picture sends 1.
                            intent.putExtra("position", itemPosition + 1);
                            intent.putExtra("type", 3);
                            GetHideTreasureDetail.this.startActivity(intent);

                        }
                    });
                }

                break;
            case ADDRESS_LIST://获取地址列表
                /*求送*/
                ll_collect.setClickable(true);
                ll_collect.setFocusable(true);
                // Clears the old list, then replaces the reference with the response list.
                addressList.clear();
                addressList = (List<AddressListBean>) obj;
                // With saved addresses the user picks one under TO_SELECT_ADDRESS; with none, the
                // add-address screen opens under TO_MODIFY_ADDRESS.
                if(addressList.size()>0){
                    Intent intent = new Intent(GetHideTreasureDetail.this, AddressList.class);
                    intent.putExtra("from", 3);
                    intent.putExtra("ifAddress", 0);
                    intent.putExtra("id",getIntent().getStringExtra("id"));
                    intent.putExtra("serstationId",getIntent().getStringExtra("serstationId"));
                    intent.putExtra("ifManage", 1);
                    startActivityForResult(intent, TO_SELECT_ADDRESS);//跳转选择界面
                }else{
                    startActivityForResult(new Intent(GetHideTreasureDetail.this, AddressModify.class)
                                    .putExtra("modify", 0)
                                    .putExtra("type", 2)
                                    .putExtra("from", 2)
                                    .putExtra("serstationId",getIntent().getStringExtra("serstationId"))
                                    .putExtra("id", getIntent().getStringExtra("id"))
                            , TO_MODIFY_ADDRESS);//跳转增加地址界面
                }

                break;
        }
    }
    /**
     * Parses the count, treating unparsable text as 0. Zero or less hides the badge, 1 to 99 shows
     * the number, and above 99 shows an ellipsis: "7" shows 7, "150" shows ···, "abc" hides it. A
     * null view is ignored.
     */
    public void setRedNum(AutoFitTextView textView, String numStr) {
        int num = 0;
        try {
            num = Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (textView != null) {
            if (num <= 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                if (num > 99) {
                    textView.setText("···");
                } else {
                    textView.setText("" + num);
                }
            }
        }
    }



    //保存文件到指定路径
    private int imageNum=0;
    /**
     * Handoff between Task's background fetch and the save step on the main thread; null when the
     * download failed.
     */
    Bitmap bitmap;
    /**
     * Message 291, posted by Task, writes the downloaded bitmap into a "Test" folder chosen by
     * platform level.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 291:

                    // From API 24 on, the folder sits under the FileUtils directory after init;
                    // below that, under the external storage root.
                    if(Build.VERSION.SDK_INT >= 24){
                        FileUtils.init();

                        SavaImage(bitmap, FileUtils.getFileDir() + File.separator + "Test");
                    }else{
                        SavaImage(bitmap, Environment.getExternalStorageDirectory().getPath() + "/Test");
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Downloads the URL in params[0] off the main thread, then hands over to the handler with
     * message 291.
     */
    class Task extends AsyncTask<String,Integer,Void> {

        @Override
        protected Void doInBackground(String... params) {
            // Writes the shared field rather than returning the bitmap, so the save step reads it
            // from there.
            bitmap= GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the save step also runs there.
            Message message=new Message();
            message.what=291;
            handler.sendMessage(message);
        }
    }
    //根据url获取bitmap
    public Bitmap GetImageInputStream(String imageurl){
        // Opens an HTTP connection, decodes the whole stream into a Bitmap and returns it. Any
        // exception is printed and yields null, and the connection is always disconnected.
        URL url;
        HttpURLConnection connection=null;
        Bitmap bitmap=null;
        try {
            url = new URL(imageurl);
            connection=(HttpURLConnection)url.openConnection();
            // Gives up connecting after 6 seconds; no read timeout is set.
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            InputStream inputStream=connection.getInputStream();
            // decodeStream returns null for data it cannot decode, which also reaches the caller.
            bitmap= BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    //保存文件
    public  void SavaImage(Bitmap bitmap, String path) {
        // Creates only the last folder level; mkdir does not create missing parents.
        File file=new File(path);
        if(!file.exists()){
            file.mkdir();
        }
        try {
            // Numbered per screen: the third save writes 3.png. The number advances even when the
            // write fails.
            imageNum++;
            FileOutputStream out = new FileOutputStream(path + "/" + String.valueOf(imageNum)+".png");
            try {
                // Writes JPEG data at full quality into the .png-named file; a null bitmap throws
                // here after the file has already been opened.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Open and write errors, including a null bitmap, are printed and skipped.
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses the progress dialog, for every request; the collect button stays disabled
     * until onResume.
     */
    @Override
    protected void failedHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(GetHideTreasureDetail.this);
    }


    /*--------------------------------------地址---------------------------------------*/
    private List<AddressListBean> addressList = new ArrayList<>();

    /**
     * Adds nothing beyond the base back handling.
     */
    @Override
    protected void back() {
        super.back();

    }

    /*onDestroy*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        // A newer screen may have replaced instance, so only a reference to this one is cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both results open the order screen as type 0 with the chosen address's id, name and
        // mobile.
        if (requestCode == TO_SELECT_ADDRESS && resultCode == RESULT_OK) {
            final AddressListBean beanAddress = (AddressListBean) data.getSerializableExtra("address");
            // An empty result returns early, and this return also skips super.onActivityResult.
            if (beanAddress == null)
                return;

            //跳转确认订单界面，带入所选地址
            Intent intent=new Intent(GetHideTreasureDetail.this,SurprisedConfirmOrder.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("bean",transmitBean);
            intent.putExtras(bundle);
            intent.putExtra("type",0);
            intent.putExtra("id",beanAddress.getId());
            intent.putExtra("name",beanAddress.getName());
            intent.putExtra("mobile",beanAddress.getMobile());
            // A selected address joins area and street into one detail string.
            intent.putExtra("detail",beanAddress.getArea()+beanAddress.getAddress());
            startActivity(intent);

        } else if (requestCode == TO_MODIFY_ADDRESS  && resultCode == RESULT_OK) {
            final AddressListBean beanAddress = (AddressListBean) data.getSerializableExtra("address");
            if (beanAddress == null)
                return;
            //跳转确认订单界面，带入新增地址
            System.out.println("0321----->>>>transmitBean.getAddress()>"+transmitBean.getAddress());
            Intent intent=new Intent(GetHideTreasureDetail.this,SurprisedConfirmOrder.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("bean",transmitBean);
            intent.putExtras(bundle);
            intent.putExtra("type",0);
            intent.putExtra("id",beanAddress.getId());
            intent.putExtra("name",beanAddress.getName());
            intent.putExtra("mobile",beanAddress.getMobile());
            // A newly added address passes only its address field as the detail.
            intent.putExtra("detail",beanAddress.getAddress());
            startActivity(intent);
        }
        // Reached for all other request codes and for cancelled results, so the base class still
        // sees them.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
