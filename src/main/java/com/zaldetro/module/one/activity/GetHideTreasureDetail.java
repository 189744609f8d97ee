/*
 * Shows the detail screen for one item passed in the launching Intent as a serializable bean under
 * "bean". It fills in the description, shop, view count, distance, pictures, expiry and contact
 * actions, and the Intent's "type" extra decides which actions appear. onCreate loads the stored
 * user record and the bean, then initView binds the views and click listeners, and initData fills
 * them and starts a one-second Timer. The timer task posts messages to mHandler, which sends
 * OneModule.updateIfUserRead once count passes the bean's getSecond() value. onPause and onResume
 * hold and release the count. Network results come back through successHandle and failedHandle,
 * keyed by the code given to each ResultHandler; a separate AsyncTask path downloads a bitmap and
 * writes it to a folder through the second Handler.
 */
package com.zaldetro.module.one.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.zaldetro.common.data.mode.commonModule.OneModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.autoTitTextView.AutoFitTextView;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.view.CircleImageView;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.login.Login;
import com.zaldetro.module.one.adapter.HideTreasureDetailAdapter;
import com.zaldetro.module.six.bean.HideTreasureListBean;
import com.zaldetro.module.three.activity.EvaluateListPicView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class GetHideTreasureDetail  extends BaseActivity implements View.OnClickListener {
    private RecyclerView rv_grid;
    private HideTreasureDetailAdapter adapter;
    private CollapsibleTextView tv;
    private TextView tv_nickname;
    private TextView tv_see_num;
    private CircleImageView civ_pic;
    private HideTreasureListBean sendFlashDetailBean;
    private LinearLayout custom;
    private LinearLayout pay;
    private LinearLayout ll_share_two;
    private RelativeLayout ll_message;
    private RelativeLayout ll_phone;
    private TextView tv_order;
    private TextView tv_delete;
    private LinearLayout ll_confirm_phone;
    private TextView tv_phone;
    private TextView tv_again_confirm;
    private UserPrivacy userPrivacy;
    private TextView tv_sell;

    private static final int UPDATE_USER_READ=2;
    /**
     * Static reference to the live screen so other code can reach it; onDestroy clears it only
     * while it still points at this instance, so a newer instance is not wiped.
     */
    public static GetHideTreasureDetail instance=null;
    private TextView tv_distance;
    public static final int DELETE = 1;
    public static final int REQUEST_CODE = 0;
    private static final int UPDATE_TEXTVIEW = 3;
    private static final int ADD_RECORD = 4;
    /**
     * Static, so it is shared by every instance of this screen; initData and stopTimer reset it to
     * 0, and it counts seconds the screen has been visible.
     */
    private static int count = 0 ;
    /**
     * Both in milliseconds: first run after one second, then one run per second.
     */
    private static int delay = 1000;
    private static int period = 1000;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Written on the main thread and read by the Timer thread; while true, runs do not advance
     * count.
     */
    private boolean isPause = false;
    /**
     * Starts true so the first initData call flips it to false and starts the timer; a second call
     * would flip it back and stop it.
     */
    private boolean isStop = true;
    /**
     * 0 until the read update has been sent, then 1, so the update is requested at most once per
     * instance.
     */
    private int ifRequte=0;
    // 增加handler用来更新UI
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    // Runs on the main thread where mHandler was created; for example, with
                    // getSecond() of 5 the request goes out on the first message that sees count
                    // at 6.
                    if (count > sendFlashDetailBean.getSecond()&&ifRequte==0){
                        OneModule.getInstance().updateIfUserRead(new ResultHandler(UPDATE_USER_READ),sendFlashDetailBean.getId());//发送
                        ifRequte=1;
                        // isPause is normally false while visible, so flipping it stops any run
                        // already in progress from adding to count.
                        isPause = !isPause;
                        // The fields stay non-null after cancel, so onDestroy's stopTimer cancels
                        // them again and then nulls them.
                        mTimer.cancel();//取消定时器
                        mTimerTask.cancel();//取消定时器任
                    }
                    // Logs every tick's count to standard output.
                    System.out.println("0321-------><>>>>" + count);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_treasure_detail);
        instance=this;
        UserPrivacyModule module = new UserPrivacyModule(new Handler());
        // The loaded record supplies the email and account id used for visibility, message and
        // order checks below.
        userPrivacy = module.Load();
        // The rest of the screen calls the bean's getters without null checks, so launchers always
        // need to supply it.
        sendFlashDetailBean = (HideTreasureListBean) getIntent().getSerializableExtra("bean");
        // Built before initData because displayImage there reads these options.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//允许缓存到内存
                .cacheOnDisk(true)//允许缓存到硬盘
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()) // default  表示图片将以什么形式显示1
                .build();
        // initView has to run first, since initData writes into the fields it binds.
        initView();
        initData();

    }
    /**
     * Reuses an existing Timer or task when present; otherwise it creates them and schedules the
     * task at delay then every period.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Posts before sleeping, so the handler sees count as it stood at the start of
                    // this run.
                    sendMessage(UPDATE_TEXTVIEW);//发送
                    // Sleeps one second, then adds to count unless paused; either way this run
                    // ends here. Timer runs tasks on one thread, so this blocks later runs and
                    // a tick takes about two seconds.
                    while (true) {
                        try {
                            Thread.sleep(1000);// 睡眠1秒
                        } catch (InterruptedException e) {
                        }
                        if (isPause) {
                            break;
                        } else {
                            count++;
                        }
                        break;
                    }
                }
            };
        }

        if (mTimer != null && mTimerTask != null){
            mTimer.schedule(mTimerTask, delay, period);}
    }


    /**
     * Cancels both and nulls the fields so a later startTimer builds fresh ones, then resets the
     * shared count.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();//取消定时器
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();//取消定时器任
            mTimerTask = null;

        }
        count = 0 ;
    }

    public void sendMessage(int id) {
        if (mHandler != null) {
            // Message.obtain takes a pooled message targeted at mHandler, so it is handled on the
            // main thread.
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }
    private void initData() {
        isStop = !isStop;
        if (!isStop) {
            count = 0 ;
            startTimer();
        } else {
            stopTimer();
        }
        findViewById(R.id.rl_title).setBackgroundResource(R.color.project_main_color);
        tv.setFlag(false);
        tv.setDesc(sendFlashDetailBean.getMessage(), TextView.BufferType.NORMAL);
        tv_nickname.setText(sendFlashDetailBean.getShopName());
        tv_see_num.setText("浏览量 " + sendFlashDetailBean.getSaleNum());
        tv_distance.setText("距离 " + sendFlashDetailBean.getDistance());
        // Relative paths get IMG_SERVE prefixed, e.g. "a/b.jpg" becomes IMG_SERVE + "a/b.jpg";
        // anything starting with "http", including "https", is used as given.
        if (!sendFlashDetailBean.getShopPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + sendFlashDetailBean.getShopPic(), civ_pic,options);
        }else {
            ImageLoader.getInstance().displayImage(sendFlashDetailBean.getShopPic(), civ_pic,options);
        }
        // The list shows only when it has at least one picture; otherwise adapter stays null and
        // no click listener is set below.
        if (sendFlashDetailBean.getPicList() != null && sendFlashDetailBean.getPicList().size() > 0){
            adapter=new HideTreasureDetailAdapter(sendFlashDetailBean.getPicList(), this);
            rv_grid.setLayoutManager(new LinearLayoutManager(this));
            rv_grid.setAdapter(adapter);
            rv_grid.setVisibility(View.VISIBLE);
        }else{
            rv_grid.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.setOnItemClickListener(new HideTreasureDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    Intent intent = new Intent(GetHideTreasureDetail.this, EvaluateListPicView.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("bean", sendFlashDetailBean);
                    intent.putExtras(mBundle);
                    // Sends a 1-based position: tapping the first picture (postion 0) sends 1,
                    // together with type 3 for the viewer.
                    intent.putExtra("position", postion+1);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            });
        }
        tv_order.setText("有效期至" + sendFlashDetailBean.getEndTime());
        // Type 2 shows delete and hides sell and phone confirmation; any other value, including a
        // missing extra (-1), shows sell and shows the confirmation only when the user has a
        // non-empty email.
        if(getIntent().getIntExtra("type",-1)==2){
            tv_delete.setVisibility(View.VISIBLE);
            tv_sell.setVisibility(View.GONE);
            ll_confirm_phone.setVisibility(View.GONE);
        }else{
            tv_delete.setVisibility(View.GONE);
            tv_sell.setVisibility(View.VISIBLE);
            if(userPrivacy.getEmail()!=null&&userPrivacy.getEmail().length()>0){
                ll_confirm_phone.setVisibility(View.VISIBLE);
            }else{
                ll_confirm_phone.setVisibility(View.GONE);
            }
        }
        if(userPrivacy.getEmail()!=null&&userPrivacy.getEmail().length()>0){
            // The contact number label is filled from the user record's email field.
            tv_phone.setText("联系电话："+userPrivacy.getEmail());
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Sets the flag the timer task reads; while it is true count does not advance. onResume
        // clears it.
        isPause = true;
    }
    @TargetApi(Build.VERSION_CODES.N)
    private void initView() {
        ((RelativeLayout)findViewById(R.id.rl_title)).setBackgroundResource(R.color.project_main_color);
        TextView parentTitle = ((TextView)findViewById(R.id.tv_title));
        parentTitle.setTextColor(getResources().getColor(R.color.white));
        // 标题
        setTitleContent(R.drawable.aliwx_common_back_btn_white_pressed, "详情", "");
        rv_grid =  findViewById(R.id.rv_grid);
        tv = (CollapsibleTextView) findViewById(R.id.desc_collapse_tv);
        tv_nickname =  findViewById(R.id.tv_nickname);
        tv_see_num =  findViewById(R.id.tv_see_num);
        civ_pic = (CircleImageView) findViewById(R.id.civ_pic);
        // Draws the shop picture as a rounded rectangle with radius 5 instead of a circle.
        civ_pic.setIsCircle(false);
        civ_pic.setRoundRect(5);
        tv_order =  findViewById(R.id.tv_order);
        custom = (LinearLayout) findViewById(R.id.ll_custom);
        pay =  findViewById(R.id.ll_pay);
        ll_share_two =  findViewById(R.id.ll_share_two);
        ll_message = (RelativeLayout)findViewById(R.id.ll_message);
        ll_phone = (RelativeLayout)findViewById(R.id.ll_phone);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        custom.setOnClickListener(this);
        pay.setOnClickListener(this);
        ll_share_two.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_confirm_phone = (LinearLayout) findViewById(R.id.ll_confirm_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_again_confirm = (TextView) findViewById(R.id.tv_again_confirm);
        tv_sell = (TextView) findViewById(R.id.tv_sell);
        tv_again_confirm.setOnClickListener(this);
        tv_distance=(TextView) findViewById(R.id.tv_distance);
    }
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        mHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the verification screen with the bean id so the contact number can be
            // confirmed again.
            case R.id.tv_again_confirm:
                Intent intent3=new Intent();
                intent3.setClass(this, DipMobileVerification.class);
                intent3.putExtra("id", sendFlashDetailBean.getId());
                startActivity(intent3);
                break;
            case R.id.ll_message:  //留言
                // Blocks messaging one's own listing by comparing account ids; equals is called on
                // the user's id, so it has to be non-null.
                if(userPrivacy.getAccountId().equals(sendFlashDetailBean.getAccountId())){
                    T.showLong(this,"不能和自己聊天");
                    return;
                }
                // Uses a fresh Handler, so this screen does not act on the send result; the chat
                // screen then opens only if the IM kit was set up.
                OneModule.getInstance().sendMsg(new Handler(),sendFlashDetailBean.getAccountId(),userPrivacy.getAccountId(),sendFlashDetailBean.getMessage());
                String target =sendFlashDetailBean.getAccountId();
                if(App.getInstance().mIMKit!=null){
                    Intent intent1 = App.getInstance().mIMKit.getChattingActivityIntent(target, "YOUR_IM_APP_KEY");
                    startActivity(intent1);
                }
                break;
            case R.id.ll_phone:  //打电话
                callPhone(sendFlashDetailBean.getShopPhone());
                break;


            case R.id.ll_custom:
                // Disabled to prevent repeat taps; successHandle or failedHandle re-enables it
                // after addRecord, and the navigation branches re-enable it at once.
                custom.setClickable(false);
                custom.setFocusable(false);
                // Type 2, or a user with an email, calls addRecord directly; otherwise a user
                // holding a token goes to verification and anyone else goes to login.
                if(getIntent().getIntExtra("type",-1)==2){
                    OneModule.getInstance().addRecord(new ResultHandler(ADD_RECORD), sendFlashDetailBean.getId());
                }else{
                    if(userPrivacy.getEmail()!=null&&userPrivacy.getEmail().length()>0){
                        OneModule.getInstance().addRecord(new ResultHandler(ADD_RECORD), sendFlashDetailBean.getId());
                    }else{
                        if(App.getInstance().getToken()!=null&&App.getInstance().getToken().length()>0){
                            Intent intent2=new Intent();
                            intent2.setClass(this,DipMobileVerification.class);
                            intent2.putExtra("id", sendFlashDetailBean.getId());
                            startActivity(intent2);
                            custom.setClickable(true);
                            custom.setFocusable(true);
                        }else{
                            startActivity(new Intent(this, Login.class));
                            custom.setClickable(true);
                            custom.setFocusable(true);
                        }
                    }
                }
                break;
        }
    }
    /**
     * Shows a confirm dialog only for a non-empty number; on OK without CALL_PHONE granted it
     * requests the permission and returns with the dialog still open, so the user taps OK again
     * once granted.
     */
    private void callPhone(String tel) {
        if (tel != null && !TextUtils.isEmpty(tel)) {
            new DialogCommon(GetHideTreasureDetail.this).setMessage("拨打电话 " + tel).setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialogCommen) {
                    if (tel != null) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        if (ActivityCompat.checkSelfPermission(GetHideTreasureDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(GetHideTreasureDetail.this, Manifest.permission.CALL_PHONE)) {
                                ActivityCompat.requestPermissions(GetHideTreasureDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                            } else {
                                ActivityCompat.requestPermissions(GetHideTreasureDetail.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                            }
                            return;
                        }
                        startActivity(intent);
                    }
                    dialogCommen.dismiss();
                }

                @Override
                public void cancelClick(DialogCommon dialogCommen) {
                    dialogCommen.dismiss();
                }
            }).show();
        }
    }
    /**
     * The grant result is not acted on here; the call only starts when OK is tapped again in the
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                //权限申请成功
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
        }
    }
    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        // netNum is the code given to ResultHandler; UPDATE_USER_READ has no case, so after the
        // base handling nothing more happens for it.
        switch (netNum) {
            case DELETE:
                finish();
                break;
            case ADD_RECORD:
                custom.setClickable(true);
                custom.setFocusable(true);
                // Type 2 reports the item as collected, any other type as ordered, and either way
                // the screen closes.
                if(getIntent().getIntExtra("type",-1)==2){
                    T.showLong(this, "收藏成功");
                }else{
                    T.showLong(this, "订购成功");
                }
                finish();
                break;
        }
    }
    /**
     * 设置提示而数量
     *
     * @param autoFitTextView
     * @param num
     */
    public void setRedNum(AutoFitTextView autoFitTextView, String num) {
        // A null or non-numeric value throws NumberFormatException and leaves n at 0, which hides
        // the badge: "5" shows 5, "150" shows "···", and "0" or "-3" hides it.
        int n = 0;
        try {
            n = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (autoFitTextView != null) {
            if (n <= 0) {
                autoFitTextView.setVisibility(View.GONE);
            } else {
                autoFitTextView.setVisibility(View.VISIBLE);
                if (n > 99) {
                    autoFitTextView.setText("···");
                } else {
                    autoFitTextView.setText(n + "");
                }
            }
        }
    }
    private int imageNum=0;
    /**
     * Blocking network read, so callers run it off the main thread as Task does; it returns null
     * on any exception or when the stream does not decode to a bitmap.
     */
    public Bitmap GetImageInputStream(String imageurl){
        URL url;
        HttpURLConnection connection=null;
        Bitmap bitmap=null;
        InputStream inputStream=null;
        try {
            url = new URL(imageurl);
            connection=(HttpURLConnection)url.openConnection();
            // Only the connect wait is limited to 6 seconds; no read timeout is set.
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            inputStream=connection.getInputStream();
            bitmap= BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
    /**
     * Creates only the last directory level if missing, then writes one file per call, compressed
     * as JPEG at quality 100.
     */
    public void SavaImage(Bitmap bitmap,String path){
        File file = new File(path);
        if(!file.exists()){
            file.mkdir();
        }
        try{
            imageNum++;
            // imageNum counts per instance, so with path "/x/Test" the third call writes
            // "/x/Test/3.png".
            FileOutputStream fos = new FileOutputStream(path + "/" + String.valueOf(imageNum)+".png");
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Every failure dismisses the progress dialog and re-enables both buttons before anything
        // else, so a failed request never leaves them disabled.
        ProgressDialogUtil.dismiss(this);
        custom.setClickable(true);
        custom.setFocusable(true);
        pay.setClickable(true);
        pay.setFocusable(true);
        // Only DELETE and ADD_RECORD go on to the base failure handling; a failed read update
        // passes silently.
        switch (netNum) {
            case DELETE:
            case ADD_RECORD:
                super.failedHandle(obj, netNum);
                break;
        }
    }
    /**
     * Downloads the image at params[0] into the shared bitmap field in the background, then on the
     * main thread posts message 291 so handler saves it; bitmap may be null if the download
     * failed.
     */
    class Task extends AsyncTask<String,Integer,Void> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap=GetImageInputStream(params[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            Message msg=new Message();
            msg.what=291;
            handler.sendMessage(msg);
        }
    }
    Bitmap bitmap;
    private DisplayImageOptions options;
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==291){
                // On Android N and later the file goes under FileUtils' directory after init;
                // earlier versions use the external storage root, both in a "Test" subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap, FileUtils.getFileDir()+ File.separator +"Test");
                }else{
                    SavaImage(bitmap, Environment.getExternalStorageDirectory().getPath() + "/Test");
                }
            }
        };
    };
}
