/*
 * Publishes a flyer with a poster picture, a target region and a price. The user picks one poster
 * through SelectPhoto (after CAMERA and storage permissions), a region through SelectRegionalTwo
 * (address and adCode), and types a price. Send validates these, shows a loading dialog and asks
 * UserModule for an upload token; successHandle passes the token to upLoadPic, which compresses
 * and uploads each picture on a background executor. The upload listener gathers returned URLs
 * into picUrls, and once all are present the handler joins them and calls addStartOrWindow. The
 * shared LocalImageHelper singleton's checked items and current size are reset on most entry and
 * exit paths.
 */
package com.zaldetro.module.business.start.release;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.common.activity.SelectRegionalTwo;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.start.list.FragmentStartupHomePage;
import com.zaldetro.module.user.manage.activity.SelectPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @desc 发传单
 */

public class SendStartupHomepage extends BaseActivity implements View.OnClickListener {
    private LinearLayout root_layout;
    private TextView tv_area;
    private EditText et_price;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private ImageView iv_photo;
    private TextView tv_send;
    private LinearLayout ll_select_area;
    private String adCode;
    private String area;
    private int extraType;
    /**
     * Sent to SelectPhoto with each pick and replaced by the "type" extra it returns; before any
     * pick its value "1" is also the key onCreate reads extraType under.
     */
    private String type = "1";
    private final static int SELECT_ONE_PHOTO = 4;
    /**
     * Request code for the CAMERA plus storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA=500;
    /**
     * Holds the chosen poster; send is refused while it is empty, and its size fixes how many
     * upload slots picUrls gets.
     */
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    public List<LocalImageHelper.LocalFile> picturesLocal = new ArrayList<>();
    private final static int GETTOKEN = 1;
    private final static int PUBLISH = 2;
    private int arrayNum;
    /**
     * One slot per picture, filled by onUploadComplete at the index parsed from each returned URL;
     * publishing waits until no slot is null.
     */
    String[] picUrls;
    private final static int SELECTCITY = 10;
    List<String> upPic_list = new ArrayList<>();
    private int ifShow = 0;
    /**
     * Request number of the publish call, handled in successHandle and failedHandle.
     */
    public static final int REPORTATTENTION = 0;
    public static final String IMG_API = "sdhimg";

    private String headPic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_adertisement);
        // Reads the int extra under the key held in type, which is still "1" here because no pick
        // has happened yet.
        extraType = getIntent().getIntExtra(type, -1);
        initview();
    }

    //初始化view
    private void initview() {
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Tapping the blank root area hides the soft keyboard of the focused view.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            // Returns the hide call's result, so the touch is consumed only when
                            // the keyboard state actually changed.
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
        }
        et_price = (EditText) findViewById(R.id.et_price);
        // Numeric keyboard that allows a decimal point; the filter below limits the decimals.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(
                    CharSequence source,
                    int start,
                    int end,
                    Spanned dest,
                    int dstart,
                    int dend) {
                // A dot typed into an empty field becomes "0.", so the text never starts with a
                // bare dot and still parses as a number.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }

                // Once the text from the dot onward is 3 characters long (dot plus two digits),
                // further input after the dot is rejected, e.g. "12.34" blocks more decimals. Deletions still
                // work because their source is already empty.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String s = dest.toString().substring(index);
                    if (s.length() == 3 && dstart > index) {
                        return "";
                    }
                }
                // Null keeps the typed text unchanged.
                return null;
            }
        }});

        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发传单", 0);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.project_title_vice_bg));

        ll_select_area = (LinearLayout) findViewById(R.id.ll_select_area);
        ll_select_area.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
    }

    // 集合转换为字符串 集合,分隔符
    public String listToString(List list, char separator) {
        String toString = "";
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            toString = sb.toString();
        }
        return toString;
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        // Clears the helper's shared selection so the next picker opens empty, then hides the
        // keyboard before leaving.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            View v = view;
            if (v != null) {
                IBinder windownToken = getCurrentFocus().getWindowToken();
                if (windownToken != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case NEED_CAMERA:
                // Both results, CAMERA and storage, must be granted before the picker opens.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    Intent intent= new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 1);
                    intent.putExtra("type", type);
                    // Same launch as the already-granted path in onClick: the helper is reset and
                    // the picker is limited to one image.
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                }else {
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object o, int requestNum) {
        switch (requestNum) {
            case GETTOKEN:
                // For GETTOKEN the result is the upload token string, which starts the picture
                // uploads.
                String  Token = (String) o;
                upLoadPic(Token);
                break;
            case REPORTATTENTION:
                ProgressDialogUtil.dismiss(this);
                T.showLong(this,  "发送成功");
                finish();
                // finish only schedules closing, so this refresh of the list page's static
                // instance still runs.
                FragmentStartupHomePage.instanse.initData();
                break;
        }
    }

    @Override
    protected void failedHandle(Object o, int requestNum) {
        super.failedHandle(o, requestNum);
        ProgressDialogUtil.dismiss(this);
        switch (requestNum) {
            case REPORTATTENTION:
                VolleyError volleyError = (VolleyError) o;
                // For code 90000 the error message fills the amount in the low-balance text and
                // the dialog offers to open Recharge; other errors get no handling here beyond the
                // dismissed progress dialog.
                if (volleyError.getCode() == 90000) {
                    DialogCommon dialogCommon = new DialogCommon(this).setMessage("账户余额低于" + volleyError.getMessage() + "元").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialogCommon) {
                            startActivity(new Intent(SendStartupHomepage.this, Recharge.class));
                            dialogCommon.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon dialogCommon) {
                            dialogCommon.dismiss();
                        }
                    });
                    dialogCommon.show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Below API 23 no request is sent and the tap does nothing more.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                    }
                }else {
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    Intent intent= new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 1);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                }
                break;
            case R.id.tv_title_left:
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.ll_select_area:
                Intent intent = new Intent(this, SelectRegionalTwo.class);
                startActivityForResult(intent, SELECTCITY);
                break;
            case R.id.tv_send:
                // Checks run in order (poster, then price, then region), and the first failure
                // shows a message and stops.
                if (pictures.size() == 0) {
                    T.showLong(this, "请添加海报");
                    return;
                }else {
                    if (et_price.getText().toString().trim().length() > 0) {
                        // A price that parses to zero or less is refused, so "0" and "0." both
                        // fail.
                        if (Double.parseDouble(et_price.getText().toString().trim()) <= 0) {
                            T.showLong(this, "价格不能小于0");
                            return;
                        }
                        // The region check reads the label text, which is only set from a
                        // SELECTCITY result.
                        if (!StringUtils.isEmpty(tv_area.getText().toString().trim())) {
                            ProgressDialogUtil.showLoading(this);
                            // Only the token request happens here; uploading and publishing
                            // continue in successHandle and the listener.
                            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                        } else {
                            T.showLong(this, "投放区域不能为空");
                            return;
                        }
                    } else {
                        T.showLong(this, "请输入价格");
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_ONE_PHOTO:
                    if (imageReturnIntent != null) {
                        // Keeps the picker's type so the next pick sends it back.
                        type = imageReturnIntent.getExtras().getString("type");
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            // 获取选中图片
                            List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                            // A new pick replaces the poster held in pictures, and the helper's
                            // current size follows the count.
                            pictures.clear();
                            for (int i = 0; i < files.size(); i++) {
                                String path = files.get(i).getPath();
                                String uri = files.get(i).getThumbnailUri();
                                pictures.add(files.get(i));
                                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            }
                            // Shows the first picked file as the poster preview.
                            Glide.with(this).load(files.get(0).getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_photo);
                            files.clear();
                            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            // The picks are already copied into pictures, so the helper list is
                            // emptied for the next use.
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    break;
                case SELECTCITY:
                    // Each of address and adCode is only replaced when present, so a result
                    // missing one keeps the earlier value.
                    if (imageReturnIntent.getStringExtra("address") != null) {
                        area = imageReturnIntent.getStringExtra("address");
                    }
                    if (imageReturnIntent.getStringExtra("adCode") != null) {
                        adCode = imageReturnIntent.getStringExtra("adCode");
                    }
                    // The label becomes visible and shows the area, which lets the send check
                    // pass.
                    tv_area.setVisibility(View.VISIBLE);
                    tv_area.setText(area);
                    break;
            }
        }
    }

    //批量上传图片到阿里云
    private void upLoadPic(String token) {
        if (pictures.size()!=0){
            // A fresh array each send, sized to the current pictures, so every slot starts null.
            picUrls = new String[pictures.size()];
            for (int i=0;i<pictures.size();i++){
                final String val = pictures.get(i).getPath();
                // The name embeds the loop index i, for example "-0.jpg" for the first picture,
                // tying each upload to its slot.
                final String picname = "android-"+ WantuPic.getRandomString()+"-"+String.valueOf(i)+".jpg";
                // Captured for the background task along with the path and name.
                final String key = token;
                // Each picture is compressed and uploaded on the shared executor, so completions
                // can arrive in any order and off the main thread.
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null result skips the upload and shows the failure.
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val,800,800,80);
                            if (data!=null){
                                // Uploads under the IMG_API namespace with the generated name; the
                                // result arrives through listener.
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listener, key);
                            } else {
                                uploadFailed();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * One listener serves all uploads of a send; its completion callback is synchronized so two
     * completions cannot count the slots at the same time.
     */
    UploadListener listener = new UploadListener() {//上传监听
        @Override public void onUploadCancelled(UploadTask uploadTask) {

        }
        @Override public void onUploading(UploadTask uploadTask) {

        }
        @Override public synchronized void onUploadComplete(UploadTask uploadTask) {
            // Full URL of the stored image, cut down to its path below.
            String url = uploadTask.getResult().url;
            // 只保留从resource开始的路径，文件名中"/sdhimg"前一位是图片序号
            url = url.substring(url.indexOf("resource"));
            if (url.length() > 0 && url != null) {
                int a = url.indexOf("/"+IMG_API);
                try {
                    // Only the single character before "/sdhimg" is read as the slot index, so
                    // indices 0 to 9 map back to picUrls. Anything else throws, is caught, and
                    // shows the failure.
                    String b = url.substring(a - 1, a);
                    arrayNum = Integer.parseInt(b);
                    picUrls[arrayNum] = url;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                    return;
                }
            }
            // Publishing starts only once every slot in picUrls is non-null. If an upload fails,
            // or compression returns null, its slot stays empty, nothing is published and the
            // failure is shown. URLs of an earlier send that failed are replaced, not kept.
            int ifAll=0;
            // Counts filled slots; with two pictures, publishing waits for the second completion
            // to bring the count to 2.
            for (int y=0;y<picUrls.length;y++){
                if (picUrls[y]!=null){
                    ifAll++;
                }
            }
            if (ifAll==pictures.size()){
                upPic_list.clear();
                // Copies the URLs in slot order, which is the order the pictures were in.
                Collections.addAll(upPic_list, picUrls);
                // Publishing goes through the handler so the price field and network call are used
                // on the handler's thread, not the upload callback thread.
                handler.sendEmptyMessage(PUBLISH);
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            // The result may be null; the failure message is shown either way.
            UploadTask.Result result = uploadTask.getResult();
            if(result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };

    private void uploadFailed() {
        // Posted because failures are reported from executor or upload callback threads, while the
        // dialog and toast must run on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendStartupHomepage.this);
                T.showLong(SendStartupHomepage.this, "图片上传失败");
            }
        });
    }

    /**
     * Created while the activity is built, so it uses that thread's looper; it carries PUBLISH and
     * the failure runnables.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH:
                    // The selection is cleared before the publish call, whatever its result.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    if (upPic_list.size()>1){
                        try {
                            // The order comes from Utils.sort(); if sorting throws, the list stays
                            // in slot order.
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //发传单
                    BusinessModule.getInstance().addStartOrWindow(new ResultHandler(REPORTATTENTION), listToString(upPic_list, ',').substring(0,listToString(upPic_list, ',').length()-1), adCode
                            ,et_price.getText().toString().trim(), 0);
                    break;
            }
        }
    };
}
