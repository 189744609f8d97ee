/*
 * Composes and publishes a post made of text and up to nine pictures. On start the text is
 * restored from a saved draft, and on pause it is saved back until a publish succeeds. Pictures
 * come from the SelectPhoto screen once camera, storage and audio permissions are held. They fill
 * a three-column grid and can be browsed or deleted in a full-screen pager. Sending without
 * pictures posts the text at once. With pictures, it first fetches an upload token, compresses and
 * uploads each local picture on worker threads, and collects the returned URLs by index. The
 * handler's PUBLISH message then posts the text with the comma-joined URLs.
 */
package com.zaldetro.module.business.search;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumViewPager;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.business.common.adapter.CommonPicAdapter;
import com.zaldetro.module.user.common.SelectPhoto;
import com.taobao.av.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen state is shared between the UI thread, the upload callbacks and the handler: pictures,
 * picturesLocal, uploadUrls and upPic_list together track a post's pictures from picking to
 * publishing.
 */
public class SendDynamicData extends BaseBusinessActivity implements View.OnClickListener {

    private RelativeLayout rl_title;
    private TextView tv_title;
    private TextView tv_title_right;
    private LinearLayout root_layout;
    /**
     * Request code for the SelectPhoto result, handled in onActivityResult.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    private EditText et_evaluate;
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private CommonPicAdapter adapter;
    private android.widget.TextView tv_count;
    /**
     * Slot in uploadUrls parsed from the most recently completed upload's URL; written only inside
     * the synchronized upload callback.
     */
    private int arrayIndex;
    AlbumViewPager viewpager;
    View pagerContainer;
    View mHeaderBar;
    ImageView mBackView;
    TextView mCountView;
    private ImageResizer mImageResizer;
    /**
     * Request code used when asking for camera, audio and storage permissions.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Handler message that sends the post with the collected picture URLs.
     */
    public static final int PUBLISH = 3;
    /**
     * Result code of the addTopic request; its success clears the draft and closes the screen.
     */
    public static final int REPORTATTENTION = 0;
    /**
     * Passed to SelectPhoto and replaced by the value SelectPhoto returns, so the next pick sees
     * the last returned type.
     */
    private String type = "1";
    /**
     * Enforced by the TextWatcher below and shown in the counter as "n/300".
     */
    int maxTextLength = 300;/**最大允许输入的长度**/
    View editContainer;
    ImageView delete;
    /**
     * Handler message that deletes the picture now shown in the pager.
     */
    public static final int DELECT_PIC = 5;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private TextView tv_send;
    /**
     * Set to 1 once publishing succeeds, so onPause stops writing the draft back after it has been
     * cleared.
     */
    private int ifSuccess = 0;
    /**
     * Static handle to the live screen; onDestroy clears it only while it still points at this
     * object.
     */
    public static SendDynamicData instance = null;

    /**
     * Every picked path in pick order. Its indexes match the grid positions and the pager pages.
     */
    public List<String> pictures = new ArrayList<>();
    /**
     * Paths still waiting to be uploaded; cleared once every one has a URL.
     */
    public List<String> picturesLocal = new ArrayList<>();
    /**
     * Uploaded URLs in slot order, joined with commas when the post is sent.
     */
    List<String> upPic_list = new ArrayList<>();
    /**
     * One slot per local picture, filled by index as each upload completes; the count of non-null
     * slots shows when all are done.
     */
    String[] uploadUrls;
    /**
     * Result code of the token request; its success starts the uploads.
     */
    public static final int GETTOKEN = 7;
    private List<String> stringList = new ArrayList<>();
    /**
     * Passed to the upload call, and also searched for in each returned URL to find the picture's
     * index.
     */
    public static final String IMG_API = "sdhimg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built so other screens can reach this one as soon as it exists.
        instance = this;
        setContentView(R.layout.six_send_dynamic_data);
        initview();
        initData();
    }

    @Override
    protected void onDestroy() {
        // A newer screen may already have replaced the static handle, so only a handle still
        // pointing here is cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initData() {

    }
    private void initview() {
        // The loaded record holds the saved draft text, read below through getDynamic.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        setTitleContent(R.drawable.aliwx_common_back_btn_white_pressed,"发布","");
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Touching the background hides the keyboard. The listener returns true only when a
            // keyboard was actually hidden; otherwise the touch goes on as usual.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                    return false;
                }
            });
        }catch (Exception e){

        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_title_right.setTextColor(getResources().getColor(R.color.white));

        et_evaluate = (EditText) findViewById(R.id.et_evaluate);

        System.out.println("0321------>>>>>" + userPrivacy.getDynamic());
        // Restores the draft and puts the cursor after its last character.
        et_evaluate.setText(userPrivacy.getDynamic());
        et_evaluate.setSelection(et_evaluate.getText().toString().length());

        tv_count = (TextView) findViewById(R.id.tv_count);
        // Starts the counter from the restored text, e.g. a 12-character draft shows "12/300".
        tv_count.setText(et_evaluate.getText().length() + "/" + maxTextLength);
        et_evaluate.addTextChangedListener(new TextWatcher() {
            private CharSequence temp; //监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full text after the change so afterTextChanged can check its length.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_count.setText(s.length() + "/" + maxTextLength);
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();

                // When the text passes the limit, the range from one character before the cursor
                // up to the selection end is deleted, removing the character just typed, and the
                // text and cursor are set again.
                if (temp.length() > maxTextLength) {
                    s.delete(selectionStart - 1,
                            selectionEnd);
                    int tempSelection = selectionEnd;
                    et_evaluate.setText(s);
                    et_evaluate.setSelection(tempSelection);
                }
            }
        });

        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerContainer = findViewById(R.id.pagerview);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer = findViewById(R.id.post_edit_container);
        // The delete icon in the pager header is shown so the current picture can be removed.
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three columns, so 9 pictures plus the add cell fill four rows.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        // Thumbnails are scaled to the thumbnail dimension, with a placeholder while loading.
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new CommonPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {

                // The last cell counts as the add cell only when its entry is empty and the grid
                // has fewer than 10 cells. Tapping it opens the picker; tapping any other cell
                // opens the pager at that position, which is also the picture's index in pictures.
                if(position==adapter.photoList.size()-1){
                    if(adapter.photoList.size()<10&&TextUtils.isEmpty(adapter.photoList.get(position))){
                        // All three permissions must already be granted before the picker opens
                        // directly; otherwise they are requested and the picker opens from
                        // onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(SendDynamicData.this, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SendDynamicData.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SendDynamicData.this, Manifest.permission.RECORD_AUDIO)
                                == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(SendDynamicData.this, SelectPhoto.class);
                            // Only the remaining slots may be picked, e.g. with 4 pictures already
                            // chosen the picker gets 5.
                            intent.putExtra("num", 9 - pictures.size());
                            intent.putExtra("type", type);
                            intent.putExtra("ifVideo", 11);
                            intent.putExtra("text", et_evaluate.getText().toString().trim());
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            // This runtime request needs API 23, which is why the method is marked
                            // for that level.
                            requestPermissions(new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    NEED_CAMERA);
                            PermissionUtils.checkPermission(SendDynamicData.this);
                        }
                    }else {
                        showViewPager(position);
                    }
                }else {
                    showViewPager(position);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // Starts the grid with one cell, which onItemClick treats as the add cell while its entry
        // is empty.
        adapter.addPhoto();
        updatePhotoLayout();
        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Appends the separator after every element, the last one included, e.g. [a, b] gives "a,b,";
     * PUBLISH strips that final character. An empty list gives "".
     */
    public String listToString(List list, char separator) {
        if(list.size()>0){
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i)).append(separator);
            }
            return builder.toString();
        }else{
            return "";
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results come back in request order, camera, audio, storage, and all three must be
        // granted before the same picker intent as onItemClick is started.
        if (requestCode == NEED_CAMERA) {
            // All three results must be granted before the picker opens.
            if(grantResults.length > 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(this, SelectPhoto.class);
                intent.putExtra("num", 9 - pictures.size());
                intent.putExtra("type", type);
                intent.putExtra("ifVideo", 11);
                intent.putExtra("text", et_evaluate.getText().toString().trim());
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                // The message says the feature needs camera and file read/write permission.
                T.showLong(this, "该功能需要相机和读写文件权限");
            }
        }
    }

    /**
     * Notifies the adapter and then sets it on the grid again, so the grid rebuilds with the
     * current cells.
     */
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int layoutHeight = (adapter.photoList.size() - 1) / 3;
    }

    /**
     * Hides the editor, builds a new pager adapter over pictures and shows the counter, e.g. index
     * 2 of 5 pictures shows "3/5".
     */
    private void showViewPager(int initIndex) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(initIndex);
        mCountView.setText((initIndex + 1) + "/" + pictures.size());

        // The pager grows from 90% to full size about its center while fading in from 0.1 opacity,
        // both over 200 ms.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAni = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAni.setDuration(200);
        animationSet.addAnimation(scaleAni);
        AlphaAnimation alphaAni = new AlphaAnimation(0.1f, 1f);
        alphaAni.setDuration(200);
        animationSet.addAnimation(alphaAni);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * The editor is shown at once while the pager shrinks and fades out over 200 ms.
     */
    private void hideViewPager() {
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAni = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAni.setDuration(200);
        animationSet.addAnimation(scaleAni);
        AlphaAnimation alphaAni = new AlphaAnimation(1f, 0.0f);
        alphaAni.setDuration(200);
        animationSet.addAnimation(alphaAni);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager is hidden only if the editor is still visible, so a showViewPager call
                // made during the animation keeps the pager on screen.
                if (editContainer.getVisibility() == View.VISIBLE) {
                    pagerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * Receives successful results by request code: a finished post or a fetched upload token.
     */
    @Override
    protected void successHandle(Object data, int res) {
        switch (res) {
            case REPORTATTENTION:
                // Marks success first, so the onPause triggered by finish does not save the draft
                // again.
                ifSuccess = 1;
                //清空保存的草稿
                module.saveEditInfo(null, null, null, null,
                        null, null, null, "", null);
                ProgressDialogUtil.dismiss(SendDynamicData.this);
                // The toast means "sent successfully".
                T.showLong(this, "发送成功");
                // Asks the SearchDynamic screen's current instance to reload before this screen
                // closes.
                SearchDynamic.instance.initData();
                finish();
                break;
            case GETTOKEN:
                // The token request returns the token string, which authorises every picture
                // upload.
                String tk= (String)data;
                upLoadPic(tk);
                break;

        }
    }

    @Override
    protected void failedHandle(Object data, int res) {
        // After the base handling, the loading dialog is removed so the user can retry.
        super.failedHandle(data, res);
        ProgressDialogUtil.dismiss(SendDynamicData.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // At 9 pictures the add cell at index 9, while still there, is removed, so no further
        // picks are offered. This runs after onActivityResult has added the new photos.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                // Both the back arrow and the counter in the pager header close the pager.
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
               // Deletion runs on the handler, which works on the same lists as PUBLISH.
               handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_send:
                // Sending needs text, pictures or both; the message says to choose at least one of
                // content and pictures.
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim()) && pictures.size() == 0) {
                    T.showLong(this, "內容和图片至少选择一个");
                    return;
                }
                // With no pictures, the trimmed text is posted directly with an empty picture
                // string.
                if(pictures.size()==0){
                    ProgressDialogUtil.showLoading(this);
                    CommonModule.getInstance().addTopic(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(),
                            "", "0");
                    return;
                }else{
                    ProgressDialogUtil.showLoading(this);
                    // With pictures, a token is fetched first; its result reaches successHandle as
                    // GETTOKEN and starts the uploads.
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }
                break;
        }

    }
    /**
     * The callback is synchronized, so completions arriving on different threads update uploadUrls
     * and the count one at a time.
     */
    UploadListener listener=new UploadListener() {
        @Override
        public synchronized void onUploadComplete(UploadTask uploadTask) {

            UploadTask.Result result = uploadTask.getResult();

            String url=result.url;
            // Keeps the URL from "resource" onward; that part is what gets stored and posted.
            url=url.substring(url.indexOf("resource"));
            if(url.length()>0&&url!=null){
                // 文件名中 "/sdhimg" 前一位是图片序号
                int s1=url.indexOf("/"+IMG_API);
                int s2=s1-1;
                try {
                    String index=url.substring(s2,s1);
                    arrayIndex = Integer.parseInt(index);
                    uploadUrls[arrayIndex] = url;
                }catch (Exception e){
                    e.printStackTrace();
                    uploadFailed();
                }
            }
            // Counts the slots filled so far; when it equals the number of local pictures every
            // upload is done.
            int uploadNum=0;
            for (int i=0;i<uploadUrls.length;i++){
               if(uploadUrls[i]!=null){
                    uploadNum++;
                }
            }
            // 全部上传完成后发布

            if(uploadNum==picturesLocal.size()){
                // Copies the URLs in slot order, so the post keeps the picking order, then clears
                // the pending paths.
                Collections.addAll(upPic_list, uploadUrls);
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
            }

        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result result = uploadTask.getResult();
            String requestId = null;
            if (result != null) {
                // The request id, when the result carries one, identifies the failed request on
                // the server.
                requestId = result.requestId;//能够追查服务端错误Id
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };

    /**
     * Posted to the handler so the dialog and toast run on the main thread whichever thread
     * reports the failure; the message says the picture upload failed.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendDynamicData.this);
                T.showLong(SendDynamicData.this, "图片上传失败");
            }
        });
    }

    /*
         * 逐张压缩本地图片并上传
         * */
    private void upLoadPic(final String token) {
        // Creates one slot per pending picture and submits each compression and upload to a shared
        // executor. The name "android-<random>-k.jpg" carries the picture's index k.
        if (picturesLocal.size() != 0) {
            uploadUrls = new String[picturesLocal.size()];
            for (int k = 0; k < picturesLocal.size(); k++) {
                final String val = picturesLocal.get(k);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(k) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        // Each picture is scaled to about 500x500 at quality 80 on a worker
                        // thread. A null result means that picture is not uploaded, and the
                        // failure is shown.
                        byte[] inPic_bt = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 80);
                        if (inPic_bt != null)
                            App.wantuService.upload(inPic_bt, IMG_API, WantuPic.option(picname), listener, token);
                        else
                            uploadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
            });
        }
        } else {
            // With nothing left to upload, publishing goes ahead straight away.
            handler.sendEmptyMessage(PUBLISH);
        }

    }
    /**
     * Besides the base back handling, the keyboard is hidden if a focused view holds a window.
     */
    @Override
    protected void leftClick() {
        super.leftClick();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the pictures unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if (data != null) {
                    // The returned type replaces the current one and is sent with the next picker
                    // request.
                    type = data.getExtras().getString("type");
                    stringList = data.getStringArrayListExtra("list");
                    // Each returned path goes into the full list, the upload queue and the grid,
                    // in the order returned.
                    for (int i = 0; i < stringList.size(); i++) {
                        pictures.add(stringList.get(i));
                        picturesLocal.add(stringList.get(i));
                        adapter.addPhoto(stringList.get(i));
                    }
                    updatePhotoLayout();
                }
                break;
        }
    }

    /**
     * Until a publish succeeds, the trimmed text is saved as the draft each time the screen
     * pauses, then the module reloads.
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("0321----------->>>>>>>>" + et_evaluate.getText().toString().trim());
        if (ifSuccess == 0) {
            module.saveEditInfo(null, null, null, null,
                    null, null, null, et_evaluate.getText().toString().trim(),
                    null);
            module.Load();
        }

    }
    /**
     * Keeps the pager counter in step with the page, e.g. page 1 of 4 shows "2/4", or "0/0" with
     * no adapter.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                String count = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(count);
            }else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    /**
     * Created on the main thread, so both PUBLISH and DELECT_PIC update views and lists there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SendDynamicData.PUBLISH:
                    //对照片数组进行排序
                    if (SendDynamicData.this.upPic_list.size() > 1) {//图片的排序
                        try {
                            Collections.sort(SendDynamicData.this.upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Joins the URLs and drops the trailing comma, e.g. ["u0", "u1"] gives
                    // "u0,u1," and then "u0,u1".
                    CommonModule.getInstance().addTopic(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(),
                            listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "0");

                    break;
                case SendDynamicData.DELECT_PIC:
                    try {
                        // The current pager page is also the picture's index in pictures and in
                        // the grid.
                        int delete_i=viewpager.getCurrentItem();
                        // URLs exist only after uploads, so that list is trimmed only when it
                        // reaches this index.
                        if (delete_i<upPic_list.size()){
                            upPic_list.remove(delete_i);
                        }
                        if(picturesLocal.size()>0){
                            // Drops the matching path from the upload queue so a deleted picture
                            // is not uploaded.
                            for (int j=0;j<picturesLocal.size();j++){
                                if(picturesLocal.get(j).equals(pictures.get(delete_i))){
                                    picturesLocal.remove(j);
                                }
                            }
                        }
                        // At 9 pictures the add cell was removed, so an empty cell is appended
                        // first, e.g. 9 cells become 10 and, after the removal, 8 pictures plus
                        // the add cell.
                        if(pictures.size()==9){
                            adapter.photoList.add(new String());
                        }
                        pictures.remove(delete_i);
                        adapter.photoList.remove(delete_i);
                        //更新布局
                        updatePhotoLayout();
                        // Shows "0/0" once the last picture is gone; otherwise the current page
                        // over the new total.
                        mCountView.setText((pictures.size() == 0 ? 0 : (viewpager.getCurrentItem() + 1)) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };
}
