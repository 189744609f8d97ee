/*
 * Shows a gift's pictures in a list with a footer holding the gift's message and price, all taken
 * from the GiftBoxBean passed under the "bean" intent extra. The user privacy record loaded in
 * onCreate supplies the current account id for the chat button. Of the two header buttons, the
 * phone one opens a confirm dialog before dialling and asks for CALL_PHONE if it is missing, and
 * the online one sends a message through OneModule and then opens a chat screen. A separate
 * download path is also kept here: Task fetches a bitmap on a worker thread into the bitmap field,
 * then signals the handler, which saves it under a numbered file name.
 */
package com.zaldetro.module.one.activity;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.OneModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.one.adapter.SecondGetDetailAdapter;
import com.zaldetro.module.two.bean.GiftBoxBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 礼物详情
 */
public class GiftDetail extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance is never nulled by an older one being destroyed.
     */
    public static GiftDetail instance;
    private ListView listView;
    private SecondGetDetailAdapter adapter;

    private View footer;
    private TextView tv_shop_title;
    private TextView tv_price;
    private LinearLayout ll_price;

    /**
     * Both initData and onClick dereference this without a null check, so the "bean" extra is
     * required.
     */
    private GiftBoxBean sendFlashDetailBean;

    /**
     * 在线 * * 拨打电话
     */
    private RelativeLayout rl_online;
    private RelativeLayout rl_phone;

    private UserPrivacy userPrivacy;
    /**
     * Per-instance counter for saved file names; it starts at 0 and is bumped before each write,
     * so the first save is named 1.
     */
    private int imageNum = 0;
    /**
     * Request code for the CALL_PHONE request; onRequestPermissionsResult matches results against
     * it.
     */
    public static final int REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_detail);
        instance = this;
        sendFlashDetailBean = (GiftBoxBean) getIntent().getSerializableExtra("bean");
        // The privacy record must be loaded before any click, since the online button compares its
        // account id with the gift's.
        UserPrivacyModule userPrivacyModule = new UserPrivacyModule(new Handler());
        userPrivacy = userPrivacyModule.Load();
        // initView must run first because initData sets the adapter on the ListView that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        ((RelativeLayout) this.findViewById(R.id.rl_title)).setBackgroundResource(R.color.project_main_color);
        // The adapter is filled with the bean's picture list, one row per entry.
        adapter = new SecondGetDetailAdapter(sendFlashDetailBean.getPicList(), this);
        listView.setAdapter(adapter);
        initHeadView();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void initView() {

        ((RelativeLayout) this.findViewById(R.id.rl_title)).setBackgroundResource(R.color.project_main_color);
        TextView parentTitle = (TextView) this.findViewById(R.id.tv_title);
        parentTitle.setTextColor(getResources().getColor(R.color.white));
        setTitleContent(R.drawable.aliwx_common_back_btn_white_pressed, "详情", "");
        listView = (ListView) this.findViewById(R.id.list_view);

        rl_phone = (RelativeLayout) this.findViewById(R.id.rl_phone);
        rl_online = (RelativeLayout) this.findViewById(R.id.rl_online);

        rl_phone.setOnClickListener(this);
        rl_online.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initHeadView() {
        // The footer is inflated without a parent and attached below the picture rows;
        // initDetailData fills its views from the same bean.
        footer = getLayoutInflater().inflate(R.layout.hide_treasure_detail_foot, null);
        tv_shop_title = (TextView) footer.findViewById(R.id.tv_shop_title);
        tv_price = (TextView) footer.findViewById(R.id.tv_price);
        ll_price = (LinearLayout) footer.findViewById(R.id.ll_price);
        ll_price.setVisibility(View.VISIBLE);
        listView.addFooterView(footer);
        initDetailData(sendFlashDetailBean);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_phone:
                callPhone(sendFlashDetailBean.getShopPhone());
                break;
            case R.id.rl_online:
                // Chatting with oneself is refused: when the gift belongs to the current account,
                // a toast is shown and nothing is sent.
                if (userPrivacy.getAccountId().equals(sendFlashDetailBean.getAccountId())) {
                    T.showLong(this, "不能和自己聊天");
                    return;
                }
                // The bean's message is sent from the current account to the gift's account before
                // the chat screen opens.
                OneModule.getInstance().sendMsg(new Handler(), sendFlashDetailBean.getAccountId(), userPrivacy.getAccountId(), sendFlashDetailBean.getMessage());
                String openId = sendFlashDetailBean.getAccountId();

                // If the IM kit is null, the message is still sent but no chat screen opens.
                if (App.getInstance().mIMKit != null) {
                    Intent intent = App.getInstance().mIMKit.getChattingActivityIntent(openId, "YOUR_IM_APP_KEY");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void callPhone(final String tel) {
        // A null or empty number returns before any dialog is built.
        if (tel == null || TextUtils.isEmpty(tel)) {
            return;
        }
        DialogCommon build = new DialogCommon(this).setMessage("拨打电话 " + tel)
                .setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                    @Override
                    public void okClick(DialogCommon dialog) {
                        if (tel != null) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            // Without CALL_PHONE, both branches below request it and return before
                            // dismiss, so the dialog stays open and a later tap on OK, once the
                            // permission is granted, reaches startActivity.
                            if (ActivityCompat.checkSelfPermission(GiftDetail.this, Manifest.permission
                                    .CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                //是否需要向用户说明权限用途
                                if (ActivityCompat.shouldShowRequestPermissionRationale(GiftDetail.this, Manifest
                                        .permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(GiftDetail.this, new String[]{
                                            android.Manifest.permission.CALL_PHONE
                                    }, REQUEST_CODE);
                                    return;
                                }
                                //直接请求权限
                                ActivityCompat.requestPermissions(GiftDetail.this, new String[]{
                                        Manifest.permission.CALL_PHONE
                                }, REQUEST_CODE);
                                return;
                            }
                            startActivity(intent);
                        }
                        // Reached only after the call has started or when tel is null; either way
                        // the dialog closes.
                        dialog.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon dialog) {
                        dialog.dismiss();
                    }
                });
        build.show();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }

        }
    }

    private void initDetailData(GiftBoxBean bean) {
        if (bean != null) {
            tv_shop_title.setText(bean.getMessage());
            if (bean.getPrice() != null && bean.getPrice().length() > 0) {
                // The price string is parsed as a double and shown with two decimals, so "12.5"
                // shows as "12.50" and "3" as "3.00". A non-numeric string makes parseDouble throw
                // NumberFormatException. A null or empty price leaves the text from the layout.
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                tv_price.setText(df.format(Double.parseDouble(bean.getPrice())));
            }
        }
    }


    /**
     * 远程图片流下载
     */
    public Bitmap GetImageInputStream(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;

        InputStream inputStream = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            // The connect timeout is 6000 ms; once it expires an exception is thrown, which the
            // catch below handles.
            connection.setConnectTimeout(6000); //设置超时
            connection.setDoInput(true);
            connection.setUseCaches(false); //不缓存
            inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            // Any failure is printed and swallowed, so callers get null.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Null when the request failed or when BitmapFactory could not decode the stream.
        return bitmap;
    }

    public void SavaImage(Bitmap bitmap, String fileName) {
        File file = new File(fileName);
        // mkdir creates only the last path element, so the parent directory has to exist already.
        if (!file.exists()) {
            file.mkdir();
        }
        FileOutputStream fos = null;
        try {
            // The counter rises before the name is built: the first call writes "1.png" and the
            // second "2.png". A new activity instance starts again at 1 and writes over earlier
            // files of the same name.
            imageNum++;
            fos = new FileOutputStream(fileName + "/" + String.valueOf(imageNum) + ".png");
            // The bitmap is written with JPEG compression at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Downloads the URL given as the first execute argument, then notifies handler on the UI
     * thread once the download has finished.
     */
    class Task extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Runs on a worker thread and keeps the result in the outer bitmap field, which
            // handler reads later.
            bitmap = GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread once doInBackground has returned, so the bitmap
            // field is already set when this message is sent.
            Message msg = new Message();
            msg.what = 0x123;
            handler.sendMessage(msg);
        }
    }

    Bitmap bitmap;
    /**
     * Created on the thread that builds the activity, and handles only the message code that Task
     * sends.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0x123) {
                // From API level N the Test folder is placed in the directory from FileUtils,
                // after its init call. Older versions use a Test folder at the root of external
                // storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileUtils.init();
                    SavaImage(bitmap, FileUtils.getFileDir() + File.separator + "Test");
                } else {
                    SavaImage(bitmap, Environment.getExternalStorageDirectory().getPath() + "/Test");
                }
            }
        }
    };
}
