/*
 * Confirmation screen for a promotion red packet. It shows the amount, use condition, expiry,
 * note, text and media passed in the intent, then uploads the media and posts the packet through
 * BusinessModule.addExtensionRed. An intent extra "type" equal to "1" selects video mode, and any
 * other value selects picture mode. In picture mode, a token request starts one upload per
 * picture; the URLs are gathered by index into aArray, and the last completion sends PUBLISH to
 * the handler. In video mode, the video uploads first, then its cover image, and the cover's
 * completion sends PUBLISH. The handler builds the media string and posts; the REPORTATTENTION
 * result clears the saved draft and opens the success screen, while leaving earlier saves the text
 * in onPause.
 */
package com.zaldetro.module.business.firmiana.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.bumptech.glide.Glide;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.module.business.firmiana.adapter.ExtensionRedConformPicsAdapter;
import com.zaldetro.module.business.second.Success;
import com.zaldetro.module.user.common.video.EditVideoActivity;
import com.zaldetro.module.user.common.video.WidthMatchVideo;
import com.zaldetro.module.user.manage.bean.UserInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 功能：推广红包 确认发送
 */
public class ExtensionRedSetUpConform extends BaseBusinessActivity {
    /**
     * Set to 1 once the post succeeds, so the onPause that follows finish() does not save the
     * content again over the draft that was just cleared.
     */
    private int ifSuccess = 0;
    private ImageView imageviewvideo;
    private FrameLayout framelayoutvideo;
    private RecyclerView recyclerView;
    private ExtensionRedConformPicsAdapter adapter;
    /**
     * Local picture paths in picture mode. The list is emptied once every picture has uploaded,
     * and the send button reads an empty list as "already uploaded".
     */
    private List<String> listBean = new ArrayList<>();
    /**
     * Shop pictures, shown only when neither a video nor intent pictures are present; they come
     * from splitting the user's shopRzMobile string on commas.
     */
    private List<String> listTwoBean = new ArrayList<>();
    private RelativeLayout rl_back;
    private TextView tv_money;
    private TextView tv_condition;
    private TextView tv_time;
    private TextView tv_note;
    private TextView tv_content;
    private TextView tv_modify;
    private TextView tv_conform;
    private TextView tv_red_num;
    private String note;
    private String minFee;
    private String redFee;
    private String time;
    private String content;
    private String token;
    private String videoPath;
    /**
     * URL of the uploaded video file; PUBLISH joins it with getUrl, the uploaded cover URL, into
     * the posted media string.
     */
    private String voiceUrl;
    /**
     * Local path of the video cover image, taken from the intent in video mode.
     */
    private String getPath;
    private String getUrl;
    /**
     * Last picture index parsed from an upload URL by the picture listener.
     */
    private int arrayNum;
    private RelativeLayout rl_video;


    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    /**
     * Upload namespace passed to the upload service; it is also searched for in returned URLs to
     * locate a picture's index.
     */
    public static final String IMG_API = "sdhimg";
    private String[] contextPics;
    /**
     * Uploaded picture URLs in slot order. They stay here after a failed post, so a second tap can
     * post again without uploading again.
     */
    List<String> upPic_list = new ArrayList<>();
    /**
     * One slot per picture in listBean, filled as uploads complete in any order; a null slot means
     * that picture has not come back yet.
     */
    private String[] aArray;

    /**
     * Request codes: each ResultHandler carries one and successHandle switches on it, while
     * PUBLISH is used only as a message to handler.
     */
    public final static int GETTOKEN = 0;
    public final static int REPORTATTENTION = 1;
    public final static int PUBLISH = 2;
    public final static int USER_INFO = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_extension_red_set_up_conform);


        // A missing "type" extra counts as picture mode, the same as any value other than "1".
        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("1")) {
            videoPath = getIntent().getStringExtra("videoPath");
            getPath = getIntent().getStringExtra("getPath");
        } else {
            // Picture mode replaces listBean with the intent's list; video mode keeps the empty
            // list created at the field.
            listBean = (List<String>) getIntent().getSerializableExtra("listBean");
        }
        initView();
        initData();
    }

    private void initView() {
        tv_red_num = (TextView) findViewById(R.id.tv_red_num);
        //返回键
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // module also stores the draft content in onPause and clears it after a successful post.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();

        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        framelayoutvideo = (FrameLayout) findViewById(R.id.framelayoutvideo);
        imageviewvideo = (ImageView) findViewById(R.id.imageviewvideo);

        //金额
        tv_money = (TextView) findViewById(R.id.tv_money);
        //使用条件
        tv_condition = (TextView) findViewById(R.id.tv_condition);
        //时间
        tv_time = (TextView) findViewById(R.id.tv_time);
        //备注
        tv_note = (TextView) findViewById(R.id.tv_note);
        //正文内容
        tv_content = (TextView) findViewById(R.id.tv_content);
        //返回修改
        tv_modify = (TextView) findViewById(R.id.tv_modify);
        //确认发送
        tv_conform = (TextView) findViewById(R.id.tv_conform);
        //RecyclerView添加照片
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        //返回修改
        tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //确认发送的点击事件
        tv_conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Video mode always fetches a token, then uploads the video, then the cover, then
                // posts.
                if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("1")) {
                    ProgressDialogUtil.showLoading(ExtensionRedSetUpConform.this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                } else {
                    if (listBean.size() == 0 && upPic_list.size() > 0) {
                        // The pictures were uploaded by an earlier send whose post failed.
                        ProgressDialogUtil.showLoading(ExtensionRedSetUpConform.this);
                        handler.sendEmptyMessage(PUBLISH);
                    } else if (listBean.size() > 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            if (getCurrentFocus() != null) {
                                if (getCurrentFocus().getWindowToken() != null) {
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                }
                            }
                        }
                        ProgressDialogUtil.showLoading(ExtensionRedSetUpConform.this);
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            if (getCurrentFocus() != null) {
                                if (getCurrentFocus().getWindowToken() != null) {
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                }
                            }
                        }
                        ProgressDialogUtil.showLoading(ExtensionRedSetUpConform.this);
                        BusinessModule.getInstance().addExtensionRed(new ResultHandler(REPORTATTENTION), content, "", redFee, minFee, time, note, "0", getIntent().getStringExtra("redNum"));
                    }
                }

            }

        });


    }

    private void initData() {

        // These values are both displayed and passed unchanged to addExtensionRed; redNum is shown
        // as is and sent as the last argument.
        redFee = getIntent().getStringExtra("money");
        minFee = getIntent().getStringExtra("minFee");
        time = getIntent().getStringExtra("time");
        note = getIntent().getStringExtra("note");
        content = getIntent().getStringExtra("content");

        // The USER_INFO reply fills the content text and the media area, because both can fall
        // back to the shop profile.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
        //获取红利
        tv_money.setText(redFee+"元");
        tv_red_num.setText(getIntent().getStringExtra("redNum"));
        //获取使用条件
        if (minFee != null && minFee.length() > 0 && Double.parseDouble(minFee) > 0) {
            tv_condition.setVisibility(View.VISIBLE);
            tv_condition.setText("满" + minFee + "元使用");
        } else {
            tv_condition.setVisibility(View.GONE);
            tv_condition.setText("满0元使用");
        }

        // Example: time "7" shows 7天后到期. An empty string makes the view invisible, so it still
        // keeps its space in the layout.
        if (time.length() > 0) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(time + "天后到期");
        } else {
            tv_time.setVisibility(View.INVISIBLE);
            tv_time.setText("永久使用");
        }
        //获取备注
        tv_note.setText(note);


    }


    @Override
    protected void successHandle(Object obj, int what) {
        switch (what) {
            case GETTOKEN:
                // The token is also kept in the field because the video listener reads it later to
                // upload the cover.
                token = (String) obj;
                if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("1")) {
                    submitUpdate(token);
                } else {
                    upLoadPic(token);
                }
                break;
            case REPORTATTENTION:
                // Set before finish() so the following onPause skips saving the draft.
                ifSuccess = 1;
                //红利发送成功，清空保存数据
                module.saveEditInfo(null, null, "", null, null, null, null, null, null);

                ProgressDialogUtil.dismiss(ExtensionRedSetUpConform.this);
                startActivity(new Intent(ExtensionRedSetUpConform.this, Success.class).putExtra("type", 1));
                finish();
                // When the static EditVideoActivity instance is set, it is finished as well, so
                // the editor does not remain in the back stack.
                if (EditVideoActivity.instance != null) {
                    EditVideoActivity.instance.finish();
                }
                break;
            case USER_INFO:
                UserInfoBean userInfoBean = (UserInfoBean) obj;

                //显示内容信息
                if (content != null && content.length() > 0) {
                    tv_content.setText(content);
                } else {
                    tv_content.setText(userInfoBean.getShopDescribe());
                }
                // The media area depends on the mode: video shows the cover with a tap to play;
                // intent pictures show in a three-column grid; otherwise the shop pictures are
                // shown.
                if(getIntent().getStringExtra("type")!=null && getIntent().getStringExtra("type").equals("1")){
                    recyclerView.setVisibility(View.GONE);
                    rl_video.setVisibility(View.VISIBLE);
                    // The cover loads from the local getPath, and the play icon drawable is shown
                    // if loading fails.
                    Glide.with(this).load(getPath).error(R.drawable.jc_play_normal).into(imageviewvideo);
                    framelayoutvideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null or empty videoPath only shows a toast instead of opening the
                            // player.
                            if(!TextUtils.isEmpty(videoPath)){
                                Intent intent = new Intent(ExtensionRedSetUpConform.this, WidthMatchVideo.class);
                                intent.putExtra("videoPath", videoPath);
                                startActivity(intent);
                            }else{
                                Toast.makeText(ExtensionRedSetUpConform.this, "视频路径无效", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                else if (getIntent().getSerializableExtra("listBean") != null && listBean.size() > 0) {
                    //图文上传
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);

                    // The grid gets a copy: listBean is emptied once the pictures are uploaded.
                    adapter = new ExtensionRedConformPicsAdapter(new ArrayList<>(listBean), this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);//第二个参数是要几列
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);

                } else {
                    //有数据重新拆开再加载到adapter上
                    System.out.println("0321--------?>>>>"+userInfoBean.getShopRzMobile());
                    // Example: "a,b,c" gives three grid items. Arrays.asList returns a fixed-size
                    // list backed by the array.
                    contextPics = convertStrToArray(userInfoBean.getShopRzMobile());
                    listTwoBean = Arrays.asList(contextPics);
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    System.out.println("0321--------?>>>>"+listTwoBean.size());

                    adapter = new ExtensionRedConformPicsAdapter(listTwoBean, this);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 3);//第二个参数是要几列
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);

                }

                break;

            default:
                break;

        }
    }

    //处理字符串
    public static String[] convertStrToArray(String str) {
        // String.split drops trailing empty parts, so "a,b," gives ["a","b"] and "" gives [""]; a
        // null string throws NullPointerException.
        String[] strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    @Override
    protected void failedHandle(Object obj, int what) {
        // After the base class handles the failure, the loading dialog is dismissed for any
        // request code.
        super.failedHandle(obj, what);
        ProgressDialogUtil.dismiss(ExtensionRedSetUpConform.this);

    }

    private void uploadFailed() {
        // Called from the upload runnables on WantuPic.SERVICE and from the upload listeners, so
        // the dialog and toast work is posted to handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(ExtensionRedSetUpConform.this);
                Toast.makeText(ExtensionRedSetUpConform.this, "图片上传失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    //text类型资料上传图片
    private void upLoadPic(final String token) {
        // With no pictures there is nothing to upload, and the method returns at once.
        if (listBean.size() == 0) {
            return;
        }
        // The size is fixed here; the listener compares the count of filled slots with
        // listBean.size().
        aArray = new String[listBean.size()];
        for (int i = 0; i < listBean.size(); i++) {
            final String bitmapPath = listBean.get(i);
            // The listener treats the single character before "/sdhimg" in the returned URL as
            // this picture's index i.
            final String picname = "android-" + WantuPic.getRandomString() + "-" +
                    String.valueOf(i) + ".jpg";
            // Each picture is compressed and uploaded in its own task, so completions can arrive
            // in any order.
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Pictures are scaled to about 500x500 at quality 80. If no bytes come
                        // back, nothing is uploaded for this index and the failure is shown.
                        byte[] imgData = BitmapUtil.getSmallBitmapBytes(bitmapPath, 500, 500, 80);
                        if (imgData != null) {
                            App.wantuService.upload(imgData, IMG_API,
                                    WantuPic.option(picname), listener, token);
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

    /**
     * One listener is shared by all picture uploads; each failure calls uploadFailed, so several
     * failures show several toasts.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason err) {

            UploadTask.Result result = task.getResult();
            if (null != result) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            UploadTask.Result result = task.getResult();
            String url = result.url;
            // The stored value is the URL from "resource" onward, not the full URL.
            String test = url.substring(url.indexOf("resource"));
            if (test.length() > 0 && test != null) {
                // 文件名中紧挨 "/sdhimg" 前的一位数字是图片序号
                int start = test.indexOf("/" + IMG_API) - 1;
                int end = start + 1;
                try {
                    String substr2 = test.substring(start, end);
                    arrayNum = Integer.parseInt(substr2);
                    aArray[arrayNum] = test;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                    return;
                }
            }
            // Filled slots are counted, so only the completion that fills the last slot reaches
            // listBean.size().
            int a = 0;
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    a++;
                }
            }
            // Here the URLs are copied, PUBLISH is queued, and listBean is cleared, so a later tap
            // after a failed post goes straight to posting.
            if (a == listBean.size()) {
                //图片上传成功，进行下一环节
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                listBean.clear();
            }
        }

        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadCancelled(UploadTask task) {


        }

    };


    /**
     * The handler is created with the activity on the main thread, so PUBLISH handling and posted
     * runnables run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PUBLISH) {
                if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("1")) {
                    // Video mode posts "videoURL,coverURL" with media type "1".
                    BusinessModule.getInstance().addExtensionRed(new ResultHandler(REPORTATTENTION), content, voiceUrl + "," + getUrl, redFee, minFee, time, note, "1", getIntent().getStringExtra("redNum"));
                } else {
                    //按照特殊符号排序，传入httplist

                    if (upPic_list.size() > 1) {
                        try {
                            // The Utils comparator orders the URLs; if it throws, the error is
                            // printed and the post goes ahead with the current order.
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // listToString leaves a trailing comma, which the substring removes:
                    // ["u1","u2"] becomes "u1,u2". It is posted with media type "0".
                    BusinessModule.getInstance().addExtensionRed(new ResultHandler(REPORTATTENTION), content,
                            listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1),
                            redFee, minFee, time, note, "0", getIntent().getStringExtra("redNum"));
                }
            }
        }

    };

    /**
     * Appends the separator after every element, including the last, so two items give "u1,u2,"
     * and an empty list gives "".
     */
    public String listToString(List list, char separator) {
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            return sb.toString();

        }


        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This runs on every pause, not only on exit, until a post has succeeded; it stores only
        // the content text.
        if (ifSuccess == 0) {
            //退出页面保存数据
            module.saveEditInfo(null, null, content, null, null, null, null, null, null);
            module.Load();
        }


    }


    private void submitUpdate(final String token) {

        // An empty videoPath uploads nothing, so no cover upload or post follows.
        if (videoPath.length() == 0) {
            return;
        }

        final String videoFilePath = videoPath;
        final String picname = "android-" + WantuPic.getRandomString() + ".mp4";

        WantuPic.SERVICE.submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            File file = new File(videoFilePath);
                                            // The video file is uploaded with the optionVoice
                                            // naming options, and its result goes to
                                            // listenerVoice.
                                            App.wantuService.upload(file, WantuPic.optionVoice(picname), listenerVoice, token);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            uploadFailed();
                                        }
                                    }
                                }
        );

    }

    /**
     * Listener for the video file upload; its completion starts the cover upload, so the post
     * waits for both uploads.
     */
    UploadListener listenerVoice = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason err) {

            UploadTask.Result result = task.getResult();
            if (null != result) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            UploadTask.Result result = task.getResult();
            String url = result.url;
            // The video URL is stored before the cover upload starts, using the token field saved
            // at GETTOKEN.
            voiceUrl = url;
            upLoadVideoPic(token);
        }

        @Override
        public void onUploadCancelled(UploadTask task) {


        }

    };
    private void upLoadVideoPic(final String token)
    {

        // An empty cover path stops the chain here, with no cover upload and no post.
        if (getPath.length()==0)
        {return;}
        final String picname = "android-"+ WantuPic.getRandomString()+"-video_pic.jpg";
        final String picPath=getPath;

        WantuPic.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cover is scaled to about the display size at quality 80, unlike the
                    // 500x500 used for pictures.
                    byte[] imgData = BitmapUtil.getSmallBitmapBytes(picPath, App.getInstance().getDisplayWidth(), App.getInstance().getDisplayHeight(), 80);
                    if (imgData != null) {
                        App.wantuService.upload(imgData, IMG_API,
                                WantuPic.option(picname), listenerVideoPic , token);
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
    /**
     * Listener for the cover upload, the last step before posting in video mode.
     */
    UploadListener listenerVideoPic = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason err) {

            UploadTask.Result result = task.getResult();
            if (null != result) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask task) {


        }

        @Override
        public void onUploadComplete(UploadTask task) {
            UploadTask.Result result = task.getResult();
            String url = result.url;
            // With the cover URL stored, PUBLISH has both voiceUrl and getUrl for the video post.
            getUrl=url;
            handler.sendEmptyMessage(PUBLISH);
        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }

    };
}
