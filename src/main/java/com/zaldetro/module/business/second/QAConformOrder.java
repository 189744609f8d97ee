/*
 * Shows a question-and-answer post for the user to confirm, then uploads its media, posts it and
 * pays for it. onCreate reads the intent extras, initView binds the views and initData fills them.
 * Tapping confirm gets an upload token, uploads either the pictures (upLoadPic) or the video and
 * then its cover (submitUpdate, upLoadVideoPic), and sends PUBLISH to handler, which posts the
 * question. The returned order id leads to goPay, pay2Step and payMode, which hand off to Alipay
 * on a worker thread (its result comes back through mHandler) or to WeChat. State shared across
 * these callbacks includes listBean, aArray, upPic_list, token, voiceUrl, getUrl, orderId and
 * payType.
 */
package com.zaldetro.module.business.second;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.alipay.PayResult;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.view.CollapsibleTextView;
import com.zaldetro.module.business.second.adapter.QAConformOrderAdapter;
import com.zaldetro.module.business.second.release.SendSecondAdvertisement;
import com.zaldetro.module.user.common.video.EditVideoActivity;
import com.zaldetro.module.user.common.video.WidthMatchVideo;
import com.zaldetro.wxapi.WXPayInfoBean;
import com.zaldetro.wxapi.WXPayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答确认订单
 */

public class QAConformOrder extends BaseBusinessActivity implements View.OnClickListener {

    private TextView tv_money, tv_price, tv_name, tv_other;
    public TextView tv_ask, tv_a_text, tv_b_text, tv_c_text, tv_d_text;
    public CollapsibleTextView tv;
    public ImageView iv_jian_a, iv_jian_b, iv_jian_c, iv_jian_d;
    private UserPrivacy userPrivacy;
    RecyclerView rv_grid;
    private QAConformOrderAdapter imageAdapter;
    private TextView confirmPay;
    private LinearLayout ll_c, ll_d;
    private RelativeLayout rl_back, rl_video;
    private View view_c, view_d;
    //支付方式
    private LinearLayout aliPay, wxPay;
    private CheckBox aliCheck, wxCheck;
    /**
     * Starts as "0". goPay sets it to "2" for WeChat, "1" for Alipay or "" when neither is
     * checked. pay2Step only sends a request for "1" or "2", and payMode picks the SDK from it.
     */
    private String payType = "0";
    /**
     * URLs of the uploaded pictures, copied from aArray once every slot is filled. It is kept
     * after a failed post, so the next tap posts again without uploading again.
     */
    List<String> upPic_list = new ArrayList<>();
    /**
     * Static handle to the live screen, set in onCreate. Other screens and the Alipay success
     * branch use it to finish this one.
     */
    public static QAConformOrder instance;
    /**
     * One slot per picture in listBean, rebuilt on each upLoadPic call. Each completed upload
     * writes its URL into the slot it belongs to.
     */
    private String[] aArray;
    /**
     * Uploaded cover URL in video mode. PUBLISH sends it after voiceUrl, separated by a comma.
     */
    private String getUrl;
    /**
     * getPath is the local cover image path from the intent; voiceUrl receives the uploaded
     * video's URL.
     */
    private String getPath, voiceUrl;
    private LinearLayout ll_ask_answer, ll_bottom;
    private FrameLayout framelayoutvideo;
    private ImageView imageviewvideo;
    private String videoPath;
    /**
     * Slot index parsed from the latest upload URL. It is written only inside the synchronized
     * onUploadComplete.
     */
    private int arrayNum;
    private DisplayImageOptions options;

    /**
     * Request types given to ResultHandler and routed back to successHandle. They share values
     * with the Alipay flags, but those go through mHandler instead, so the two never meet.
     */
    private static final int GETTOKEN = 1;
    private static final int REPORTATTENTION = 2;
    /**
     * Null until addQA succeeds. Once it is set, the confirm button goes straight to payment.
     */
    private String orderId;
    /**
     * 上传图片接口
     */
    public static final String IMG_API = "sdhimg";
    /**
     * 发布问答接口
     */
    public static final int PUBLISH = 3;
    /**
     * Request type for the payment-info call. successHandle passes its result to payMode.
     */
    public static final int PAY_TYPE = 0;
    private String token; //上传文件token值

    /**
     * Created in initView. It loads userPrivacy, saves the content as a draft in onPause, and
     * stores empty content once payment info arrives.
     */
    private UserPrivacyModule module;
    /**
     * Answer options split from the "options" extra. listPic wraps that array as a fixed-size
     * list.
     */
    private String[] contextPics;
    private List<String> listPic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so other screens can reach this one from the start.
        instance = this;
        setContentView(R.layout.six_qa_conform_order);
        // A "type" of "1" means a video post, any other value a picture post. The extra must be
        // present, since a null here throws. The extras are read before initView and initData
        // because initData needs videoPath, getPath or listBean.
        if (getIntent().getStringExtra("type").equals("1")) {
            videoPath = getIntent().getStringExtra("videoPath");
            getPath = getIntent().getStringExtra("getPath");
        } else {
            // For a picture post the caller passes the local image paths as a serializable list.
            // It replaces the empty default list.
            listBean = (List<String>) getIntent().getSerializableExtra("listBean");
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Only cleared if it still points here, so a newer copy of this screen is not unregistered
        // when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    private void initView() {
        // The module gets a Handler made on the main thread. The privacy data is loaded once here.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        framelayoutvideo = (FrameLayout) findViewById(R.id.framelayoutvideo);
        imageviewvideo = (ImageView) findViewById(R.id.imageviewvideo);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_other = (TextView) findViewById(R.id.tv_other);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        rv_grid = (RecyclerView) findViewById(R.id.rv_grid);
        tv = (CollapsibleTextView) findViewById(R.id.desc_collapse_tv);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        ll_ask_answer = (LinearLayout) findViewById(R.id.ll_ask_answer);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_ask = (TextView) findViewById(R.id.tv_ask);
        tv_a_text = (TextView) findViewById(R.id.tv_a_text);
        tv_b_text = (TextView) findViewById(R.id.tv_b_text);
        tv_c_text = (TextView) findViewById(R.id.tv_c_text);
        tv_d_text = (TextView) findViewById(R.id.tv_d_text);
        iv_jian_a = (ImageView) findViewById(R.id.iv_jian_a);
        iv_jian_b = (ImageView) findViewById(R.id.iv_jian_b);
        iv_jian_c = (ImageView) findViewById(R.id.iv_jian_c);
        iv_jian_d = (ImageView) findViewById(R.id.iv_jian_d);
        ll_c = (LinearLayout) findViewById(R.id.ll_c);
        ll_d = (LinearLayout) findViewById(R.id.ll_d);
        view_c = findViewById(R.id.view_c);
        view_d = findViewById(R.id.view_d);
        //支付控件初始化
        aliPay = (LinearLayout) findViewById(R.id.ll_ali_pay);
        wxPay = (LinearLayout) findViewById(R.id.ll_wx_pay);
        aliCheck = (CheckBox) findViewById(R.id.cb_ali_pay);
        wxCheck = (CheckBox) findViewById(R.id.cb_wx_pay);
        confirmPay = (TextView) findViewById(R.id.tv_confirm_pay);
        aliCheck.setOnClickListener(this);
        wxCheck.setOnClickListener(this);
        confirmPay.setOnClickListener(this);
        // WeChat is checked by default, so goPay picks "2" unless the user switches to Alipay.
        wxCheck.setChecked(true);
        aliCheck.setChecked(false);
    }

    private void initData() {
        tv_name.setText(getIntent().getStringExtra("title"));
        // The price extra is parsed as a double and shown with two decimals, so "12.5" becomes
        // "12.50". A missing or non-numeric price throws here.
        tv_price.setText("价格：" + new DecimalFormat("0.00").format(Double.parseDouble(getIntent().getStringExtra("price"))) + "元/天");
        tv_other.setText("天数：" + getIntent().getStringExtra("day") + "天");
        tv_money.setText(getIntent().getStringExtra("money"));
        // The description is shown collapsed, and only when the content extra is non-empty.
        if (getIntent().getStringExtra("content") != null && getIntent().getStringExtra("content").length() > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setFlag(false);
            tv.setDesc(getIntent().getStringExtra("content"), TextView.BufferType.NORMAL);
        } else {
            tv.setVisibility(View.GONE);
        }

        // In video mode the picture grid is hidden. The cover loads from the local getPath with a
        // fallback drawable, and a tap plays videoPath full width.
        if (getIntent().getStringExtra("type").equals("1")) {//视频
            rv_grid.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            Glide.with(this).load(getPath).error(R.drawable.jc_play_normal).into(imageviewvideo);
            framelayoutvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(videoPath)) {
                        Intent intent = new Intent(QAConformOrder.this, WidthMatchVideo.class);
                        intent.putExtra("videoPath", videoPath);
                        startActivity(intent);
                    } else {
                        Toast.makeText(QAConformOrder.this, "视频路径无效", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            rv_grid.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            // The grid gets a copy: listBean is emptied once the pictures are uploaded.
            imageAdapter = new QAConformOrderAdapter(new ArrayList<>(listBean), this);
            // Three thumbnails per row.
            rv_grid.setLayoutManager(new GridLayoutManager(this, 3));
            rv_grid.setAdapter(imageAdapter);
        }
        tv_ask.setText(getIntent().getStringExtra("question"));
        // For example, "Red,Blue,Green" gives three options: A to C are filled, and the D row and
        // its divider are hidden. Lists of any size other than 2, 3 or 4 leave all four rows as
        // laid out, with no text set.
        if (getIntent().getStringExtra("options") != null && getIntent().getStringExtra("options").length() > 0) {
            contextPics = convertStrToArray(getIntent().getStringExtra("options"), ",");
            listPic = Arrays.asList(contextPics);
            if (listPic.size() == 4) {
                tv_a_text.setText(listPic.get(0));
                tv_b_text.setText(listPic.get(1));
                tv_c_text.setText(listPic.get(2));
                tv_d_text.setText(listPic.get(3));
            } else if (listPic.size() == 3) {
                tv_a_text.setText(listPic.get(0));
                tv_b_text.setText(listPic.get(1));
                tv_c_text.setText(listPic.get(2));
                ll_d.setVisibility(View.GONE);
                view_d.setVisibility(View.GONE);
            } else if (listPic.size() == 2) {
                tv_a_text.setText(listPic.get(0));
                tv_b_text.setText(listPic.get(1));
                ll_d.setVisibility(View.GONE);
                ll_c.setVisibility(View.GONE);
                view_d.setVisibility(View.GONE);
                view_c.setVisibility(View.GONE);
            }
        }
        //标记正确答案
        if (getIntent().getStringExtra("answerNo").equals("1")) {
            iv_jian_a.setImageResource(R.drawable.select);
            iv_jian_b.setImageResource(R.color.transparent);
            iv_jian_c.setImageResource(R.color.transparent);
            iv_jian_d.setImageResource(R.color.transparent);
        } else if (getIntent().getStringExtra("answerNo").equals("2")) {
            iv_jian_b.setImageResource(R.drawable.select);
            iv_jian_a.setImageResource(R.color.transparent);
            iv_jian_c.setImageResource(R.color.transparent);
            iv_jian_d.setImageResource(R.color.transparent);
        } else if (getIntent().getStringExtra("answerNo").equals("3")) {
            iv_jian_c.setImageResource(R.drawable.select);
            iv_jian_b.setImageResource(R.color.transparent);
            iv_jian_a.setImageResource(R.color.transparent);
            iv_jian_d.setImageResource(R.color.transparent);
        } else if (getIntent().getStringExtra("answerNo").equals("4")) {
            iv_jian_d.setImageResource(R.drawable.select);
            iv_jian_b.setImageResource(R.color.transparent);
            iv_jian_c.setImageResource(R.color.transparent);
            iv_jian_a.setImageResource(R.color.transparent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // The button is disabled for the whole chain: token, uploads, addQA, creating the
            // order, then payment. It is enabled again only in failedHandle, uploadFailed, wxPay,
            // or the Alipay result handler.
            case R.id.tv_confirm_pay:
                confirmPay.setClickable(false);
                confirmPay.setFocusable(false);
                if (orderId != null) {
                    // The question was posted by an earlier tap whose payment did not go through:
                    // its order is paid again and the question is not posted a second time.
                    goPay();
                } else if (getIntent().getStringExtra("type").equals("1")) {//视频
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    if (EditVideoActivity.instance != null) {
                        EditVideoActivity.instance.finish();
                    }
                } else {
                    if (listBean.size() == 0 && upPic_list.size() > 0) {
                        // The pictures were uploaded by an earlier send whose post failed.
                        ProgressDialogUtil.showLoading(this);
                        handler.sendEmptyMessage(PUBLISH);
                    } else if (listBean.size() == 0) {//没有图片，直接发布
                        ProgressDialogUtil.showLoading(this);
                        BusinessModule.getInstance().addQA(
                                new ResultHandler(REPORTATTENTION),
                                getIntent().getStringExtra("content"),
                                "",
                                "0",
                                getIntent().getStringExtra("answerNo"),
                                getIntent().getStringExtra("question"),
                                getIntent().getStringExtra("options"),
                                getIntent().getStringExtra("nos"),
                                getIntent().getStringExtra("id"),
                                getIntent().getStringExtra("day"));
                    } else {
                        // Pictures are waiting, so a token is fetched first. successHandle then
                        // passes it to upLoadPic.
                        ProgressDialogUtil.showLoading(this);
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    }
                }
                break;
            // The two check boxes act as a radio pair. Both are cleared and the tapped one is
            // checked again, so a tap on an already checked box leaves it checked.
            case R.id.cb_ali_pay:
                //支付宝支付
                clearChecked();
                aliCheck.setChecked(true);
                break;
            case R.id.cb_wx_pay:
                //微信支付
                clearChecked();
                wxCheck.setChecked(true);
                break;
        }
    }

    private void clearChecked() {
        wxCheck.setChecked(false);
        aliCheck.setChecked(false);
    }

    //选择支付方式
    private String goPay() {
        if (wxCheck.isChecked()) {
            payType = "2";
            startPay();
            return "2";
        } else if (aliCheck.isChecked()) {
            payType = "1";
            startPay();
            return "1";
        }
        payType = "";
        return "";
    }


    //开启支付
    private void startPay() {
        pay2Step();
    }

    //请求回调
    @Override
    protected void successHandle(Object object, int type) {
        switch (type) {
            case PAY_TYPE:
                payMode(object);
                // Once payment info has arrived, ifSuccess stops onPause from saving a draft, and
                // the saved draft content is replaced with an empty string.
                ifSuccess = 1;
                module.saveEditInfo(null, "", null, null, null, null, null, null, null);
                break;
            case GETTOKEN:
                // Kept in a field because the cover upload, started later from listenerVoice,
                // needs the same token.
                token = (String) object;
                if (getIntent().getStringExtra("type").equals("1")) {
                    submitUpdate(token);
                } else {
                    upLoadPic(token);
                }
                break;
            case REPORTATTENTION:
                // The new order id is stored before paying, so a failed payment can be paid again
                // later without posting the question twice.
                orderId = (String) object;
                if (TextUtils.isEmpty(goPay())) {
                    T.showShort(this, "请选择支付方式");
                }
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int type) {
        // Every failed request closes the loading dialog and frees the confirm button. Only errors
        // with code 90000 have their server message shown.
        super.failedHandle(object, type);
        ProgressDialogUtil.dismiss(this);
        confirmPay.setClickable(true);
        confirmPay.setFocusable(true);
        VolleyError volleyError = (VolleyError) object;
        {
            if (volleyError.getCode() == 90000) {
                T.showShort(this, volleyError.getMessage());
            }
        }
    }

    //支付方式判断
    private void payMode(Object object) {
        if (TextUtils.equals(payType, "1")) {
            alipay((String) object);
        } else if (TextUtils.equals(payType, "2")) {
            wxPay(wxJsonParse((String) object));
            ProgressDialogUtil.dismiss(this);
        }
    }

    //请求支付信息 orderId 订单ID
    private void pay2Step() {
        if (payType.equals("2") || payType.equals("1")) {
            App.getInstance().setIfToDetail(3);
            ManageModule.getInstance().pay(
                    new ResultHandler(PAY_TYPE),
                    payType,
                    orderId,
                    String.valueOf(3));
        }
    }

    //微信支付
    private void wxPay(WXPayInfoBean bean) {
        // The confirm button is freed here, before the install and API checks, so it is usable
        // again whichever branch runs.
        WXPayUtils wxPayUtils = new WXPayUtils(bean, this);
        confirmPay.setClickable(true);
        confirmPay.setFocusable(true);
        if (!wxPayUtils.getMsgApi().isWXAppInstalled()) {
            T.showLong(this, "您还没有安装微信");
        } else if (!wxPayUtils.getMsgApi().isWXAppSupportAPI()) {
            T.showLong(this, "当前版本微信不支持支付功能,请升级微信到最新版本");
        } else {
            wxPayUtils.wxPay();
        }
    }

    /**
     * Builds the WeChat pay request from seven string fields. Invalid JSON returns null. A missing
     * key throws after the bean exists, so a partly filled bean is returned.
     */
    private WXPayInfoBean wxJsonParse(String result) {
        WXPayInfoBean bean = null;
        try {
            JSONObject json = new JSONObject(result);
            bean = new WXPayInfoBean();
            bean.setAppid(json.getString("appid"));
            bean.setNoncestr(json.getString("noncestr"));
            bean.setPartnerid(json.getString("partnerid"));
            bean.setTimestamp(json.getString("timestamp"));
            bean.setPackageValue(json.getString("package"));
            bean.setSign(json.getString("sign"));
            bean.setPrepayid(json.getString("prepayid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Values of msg.what that handleSwitch recognises on mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    //支付宝支付
    private void alipay(String result) {
        // Every backslash in the server's order string is removed before it goes to the SDK.
        final String orderInfo = result.replace("\\", "");   // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(QAConformOrder.this);
                // 调用支付接口，获取支付结果
                try {
                    String result = alipay.pay(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during construction on the main thread, so handleSwitch runs on the UI thread and
     * may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleSwitch(msg);
        }
    };


    /**
     * On success the related posting screens are closed, the App order and detail flags are reset,
     * and the Q&A list is reloaded before this screen finishes. On any other status the button is
     * freed and the user is told the result.
     */
    private void handleSwitch(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResultStatus();
                confirmPay.setClickable(true);
                confirmPay.setFocusable(true);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    Toast.makeText(QAConformOrder.this, "支付成功", Toast.LENGTH_SHORT).show();
                    App.getInstance().setAllOrderStatus("");
                    App.getInstance().setIfToDetail(0);

                    if (SendSecondAdvertisement.instance != null) {
                        SendSecondAdvertisement.instance.finish();
                    }
                    if (instance != null) {
                        instance.finish();
                    }
                    if (AdertisementCategory.instance != null) {
                        AdertisementCategory.instance.finish();
                    }
                    if (BusinessQA.instance != null) {
                        BusinessQA.instance.initData();
                    }
                    finish();
                    ProgressDialogUtil.dismiss(this);
                } else {
                    ProgressDialogUtil.dismiss(this);
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultInfo, "8000")) {
                        T.showShort(this, "支付结果确认中");

                    } else {
                        // 其他值按支付取消处理
                        T.showShort(this, "支付取消");
                    }
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                confirmPay.setClickable(true);
                confirmPay.setFocusable(true);
                T.showShort(this, "检查结果为：" + msg.obj);
                break;
            }
            default:
                break;
        }
    }

    /**
     * String.split takes a regular expression and drops trailing empty strings. For example,
     * "a,b," with "," gives ["a", "b"].
     */
    public static String[] convertStrToArray(String str, String splite) {
        return str.split(splite);
    }

    /**
     * Upload failures are reported from worker threads, so the view changes are posted to the
     * main-thread handler. Several failures in one batch each show a message.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(QAConformOrder.this);
                confirmPay.setClickable(true);
                confirmPay.setFocusable(true);
                T.showLong(QAConformOrder.this, "图片上传失败");
            }
        });
    }

    /**
     * 上传图片到服务器
     *
     * @param token
     */
    private void upLoadPic(final String token) {
        // An empty list starts no upload. Otherwise each picture is compressed and uploaded as its
        // own task on the shared executor, so uploads can finish in any order.
        if (listBean.size() != 0) {
            aArray = new String[listBean.size()];
            for (int i = 0; i < listBean.size(); i++) {
                final String path = listBean.get(i);
                // The loop index i is part of the file name. onUploadComplete later reads a slot
                // index back from the returned URL.
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each image is compressed to a 500×500 bound at quality 80 before
                            // upload. A null result skips the upload and shows the failure.
                            byte[] compressed = BitmapUtil.getSmallBitmapBytes(path, 500, 500, 80);
                            if (null != compressed) {
                                App.wantuService.upload(compressed, IMG_API, WantuPic.option(picname), listener, token);
                            } else {
                                uploadFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            }
        }
    }


    /**
     * Receives the result of each picture upload. Any failure, including one after other pictures
     * have succeeded, shows the failure and leaves aArray incomplete.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result re = uploadTask.getResult();
            if (re != null) {
                String re1 = re.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public synchronized void onUploadComplete(UploadTask uploadTask) {
            String url = uploadTask.getResult().url;
            // The upload URL carries the image's slot. Everything from "resource" on is kept, and
            // the single character just before "/" + IMG_API is read as the index into aArray.
            // Only one character is read, so the slot has to be one digit (0–9). A non-digit makes
            // parseInt throw. The throw is caught and the failure is shown.
            String urled = url.substring(url.indexOf("resource"));
            if (urled.length() > 0 && urled != null) {
                int aIndex = urled.indexOf("/" + IMG_API);
                int aIndexBf = aIndex - 1;
                try {
                    String str_arrayNum = urled.substring(aIndexBf, aIndex);
                    arrayNum = Integer.parseInt(str_arrayNum);
                    aArray[arrayNum] = urled;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                    return;
                }
            }
            // Uploads finish in any order, so completion is judged by counting filled slots rather
            // than counting callbacks. A slot that never fills (failed upload, null compression,
            // unparsable URL) keeps the count short; PUBLISH is never sent and the failure is shown.
            int count = 0;
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    count++;
                }
            }
            // For three pictures, slots 0 to 2 fill in any order. The callback that fills the
            // third sees count 3 equal to size 3, copies the URLs and sends PUBLISH. listBean is
            // then emptied, which onClick reads as "already uploaded".
            if (count == listBean.size()) {
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                listBean.clear();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };

    /**
     * A separator is appended after every element, including the last, so ["u1", "u2"] becomes
     * "u1,u2,". An empty list gives "".
     */
    public String listToString(List list, char separator) {
        if (list.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i)).append(separator);
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * 上传视频到服务器
     *
     * @param token
     */
    private void submitUpdate(final String token) {
        // The video file is uploaded whole, not compressed. On completion listenerVoice starts the
        // cover upload, so the order is video, then cover, then PUBLISH. An empty path starts
        // nothing.
        if (videoPath.length() != 0) {
            final String path = videoPath;
            final String picname = "android-" + WantuPic.getRandomString() + ".mp4";
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(path);
                        App.wantuService.upload(file, WantuPic.optionVoice(picname), listenerVoice, token);

                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadFailed();
                    }
                }
            });
        }
    }

    UploadListener listenerVoice = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result re = uploadTask.getResult();
            if (re != null) {
                String re1 = re.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            String url = uploadTask.getResult().url;
            // Stored for PUBLISH. The cover upload reuses the token field, which is set before any
            // upload starts.
            voiceUrl = url;
            upLoadVideoPic(token);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };

    //上传视频封面图
    private void upLoadVideoPic(final String token) {
        // The cover is compressed to fit the screen size at quality 80 before upload. An empty
        // path starts nothing.
        if (getPath.length() != 0) {
            final String path = getPath;
            final String picname = "android-" + WantuPic.getRandomString() + "-" + "video_pic.jpg";
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] compressed = BitmapUtil.getSmallBitmapBytes(path, App.getInstance().getDisplayWidth(),
                                App.getInstance().getDisplayHeight(), 80);
                        if (null != compressed) {
                            App.wantuService.upload(compressed, IMG_API, WantuPic.option(picname), listenerVideoPic, token);
                        } else {
                            uploadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadFailed();
                    }
                }
            });
        }
    }

    UploadListener listenerVideoPic = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result re = uploadTask.getResult();
            if (re != null) {
                String re1 = re.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            // The cover is the last upload in the video chain, so its completion triggers the
            // post.
            getUrl = uploadTask.getResult().url;
            handler.sendEmptyMessage(PUBLISH);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };


    /**
     * Local picture paths still waiting to be uploaded. The list is emptied after every upload has
     * succeeded, and onClick reads it to choose between uploading and posting again.
     */
    private List<String> listBean = new ArrayList<>();
    /**
     * Stays 0 until payment parameters have been received. While it is 0, onPause keeps saving the
     * description as a draft.
     */
    private int ifSuccess = 0;
    /**
     * Created on the main thread, so PUBLISH, which upload callbacks send from other threads, is
     * handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH:
                    if (getIntent().getStringExtra("type").equals("1")) {
                        // In video mode the media field is "videoUrl,coverUrl" and the media type
                        // is "1".
                        BusinessModule.getInstance().addQA(
                                new ResultHandler(REPORTATTENTION),
                                getIntent().getStringExtra("content"),
                                voiceUrl + "," + getUrl,
                                "1",
                                getIntent().getStringExtra("answerNo"),
                                getIntent().getStringExtra("question"),
                                getIntent().getStringExtra("options"),
                                getIntent().getStringExtra("nos"),
                                getIntent().getStringExtra("id"),
                                getIntent().getStringExtra("day"));
                    } else {
                        // Sorted with Utils.sort only when there are two or more URLs. If sorting
                        // throws, the slot order from aArray is kept.
                        if (upPic_list.size() > 1) {
                            try {
                                Collections.sort(upPic_list, Utils.sort());//排序
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        BusinessModule.getInstance().addQA(
                                new ResultHandler(REPORTATTENTION),
                                getIntent().getStringExtra("content"),
                                listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1),
                                "0",
                                getIntent().getStringExtra("answerNo"),
                                getIntent().getStringExtra("question"),
                                getIntent().getStringExtra("options"),
                                getIntent().getStringExtra("nos"),
                                getIntent().getStringExtra("id"),
                                getIntent().getStringExtra("day"));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // While no payment info has arrived, leaving the screen saves the description as a draft
        // and loads it back.
        if (ifSuccess == 0) {
            module.saveEditInfo(null, getIntent().getStringExtra("content"), null, null, null, null, null, null, null);
            module.Load();
        }
    }
}
