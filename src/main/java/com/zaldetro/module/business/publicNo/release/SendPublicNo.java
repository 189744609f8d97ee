/*
 * Lets the user write a post of text plus pictures and publish it, restoring unsent text from a
 * draft kept by UserPrivacyModule. Pictures picked in SelectPhoto go into three shared lists:
 * pictures for what the grid and the full-screen pager show, picturesLocal for paths still to
 * upload, and upPic_list for uploaded URLs. Sending with no pictures calls
 * BusinessModule.addGoodStreet at once; with pictures it first fetches a token, uploads each local
 * picture on WantuPic.SERVICE, fills uploadedUrls slot by slot, and only when every slot is filled
 * posts PUBLISH to the main-thread handler. A successful publish clears the draft and closes the
 * screen; otherwise onPause saves the text as the draft.
 */
package com.zaldetro.module.business.publicNo.release;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.CheckBox;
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
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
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
import com.zaldetro.module.business.publicNo.FansMarketing;
import com.zaldetro.module.user.common.SelectPhoto;
import com.taobao.av.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for composing and publishing a post; it also serves as the listener for its own buttons,
 * the send text and the pager header icons.
 */
public class SendPublicNo extends BaseBusinessActivity implements View.OnClickListener {
    /**
     * These codes serve both as ResultHandler request types, which successHandle switches on, and
     * as message codes for the main-thread handler.
     */
    public static final int DELECT_PIC = 6;
    public static final int GETTOKEN = 7;
    public static final int PUBLISH = 3;
    public static final int REPORTATTENTION = 0;

    private LinearLayout root_layout;
    private RelativeLayout rl_title;
    private TextView tv_title;
    /**
     * Request code for the runtime permission prompt; it matches the literal 200 passed to
     * requestPermissions in onItemClick.
     */
    private final int NEED_CAMERA = 200;
    private EditText et_evaluate;
    private TextView tv_tip, tv_tip_fans;
    private TextView tv_count;
    private TextView tv_send;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private ImageResizer mImageResizer;
    private CommonPicAdapter adapter;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static SendPublicNo instance;
    /**
     * Every picture path the user has picked, in the order picked; its indexes match the grid
     * entries and the pager pages.
     */
    public List<String> pictures = new ArrayList<>();
    /**
     * Picked paths not yet uploaded; emptied once a full upload round has filled every slot.
     */
    public List<String> picturesLocal = new ArrayList<>();
    /**
     * URLs returned by the upload service, joined with commas into the publish request.
     */
    List<String> upPic_list = new ArrayList<>();
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * One slot per picturesLocal entry for the current upload round, filled out of order as
     * uploads finish.
     */
    String[] uploadedUrls;
    View pagerContainer, editContainer;
    ImageView mBackView, delete;
    TextView mCountView;
    AlbumViewPager viewpager;
    View mHeaderBar;
    /**
     * Passed to SelectPhoto and replaced by the value it returns.
     */
    private String type = "1";
    /**
     * Maximum number of characters allowed in the text box, also shown as the denominator of the
     * counter.
     */
    int num = 300;

    /**
     * Becomes 1 after a successful publish so that onPause does not save the text as a draft
     * again.
     */
    private int ifSuccess = 0;
    private int ifOpen = 0;
    private int ifSend = 0;

    private CheckBox aliCheck, wxCheck;
    private LinearLayout aliPay, wxPay;//没使用此控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built so the static handle points at this screen while it
        // lives.
        instance = this;
        setContentView(R.layout.six_send_fans);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clear the handle only if it still points here, so a newer screen that has already
        // replaced it keeps its handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip_fans = (TextView) findViewById(R.id.tv_tip_fans);
        // Loads the saved draft, whose text fills the box below.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();

        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Touching empty space hides the keyboard; the listener returns the keyboard call's
            // result, and only a true return consumes the touch.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        return false;
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
        }

        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发布", 0);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        // Restores the draft text and puts the cursor at its end.
        et_evaluate.setText(userPrivacy.getPublicNo());
        et_evaluate.setSelection(et_evaluate.getText().toString().length());
        tv_count = (TextView) findViewById(R.id.tv_count);
        // Counter shows current length over the limit, e.g. a 12-character draft gives "12/300".
        tv_count.setText(et_evaluate.getText().length() + "/" + this.num);
        //监听文字输入
        et_evaluate.addTextChangedListener(new TextWatcher() {
            // Holds the latest text seen in onTextChanged, read back in afterTextChanged to test
            // the limit.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num = SendPublicNo.this.num - s.length();
                tv_count.setText(s.length() + "/" + SendPublicNo.this.num);
                //光标开始位置
                selectionStart = et_evaluate.getSelectionStart();
                //光标结束位置
                selectionEnd = et_evaluate.getSelectionEnd();

                // Over the limit, one character before the cursor is removed; e.g. typing a 301st
                // character at the end gives selectionStart 301 and delete(300, 301).
                if (temp.length() > SendPublicNo.this.num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs this watcher again with the trimmed text, so the counter is
                    // rewritten as 300/300 and no further trimming happens.
                    et_evaluate.setText(s);
                    et_evaluate.setSelection(tempSelection);
                }
            }
        });
        //显示图片浏览
        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerContainer = findViewById(R.id.pagerview);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer = findViewById(R.id.post_edit_container);

        // The delete icon in the pager header stays visible, so any previewed picture can be
        // removed.
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        //图片选择
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Grid of three columns.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        // Thumbnails are resized to the image_thumbnail_size dimension, with a placeholder drawn
        // while loading.
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);

        adapter = new CommonPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            @TargetApi(23)
            public void onItemClick(int position) {
                // Only the last cell can be the add tile; an empty entry there with fewer than 10
                // entries opens the picker, e.g. with 3 pictures the list holds 4 entries and the
                // picker is asked for 6 more.
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position))) {//动态申请打开摄像机权限
                        // Camera, storage and audio must all be granted already; otherwise they
                        // are requested and onRequestPermissionsResult opens the picker once all
                        // are granted.
                        if (ContextCompat.checkSelfPermission(SendPublicNo.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(SendPublicNo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(SendPublicNo.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(SendPublicNo.this, SelectPhoto.class);
                            // Remaining room out of nine pictures.
                            intent.putExtra("num", 9 - pictures.size());
                            intent.putExtra("type", type);
                            intent.putExtra("ifVideo", 5);
                            intent.putExtra("text", et_evaluate.getText().toString().trim());
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                            PermissionUtils.checkPermission(SendPublicNo.this);
                        }
                    } else {
                        // A filled last cell is a picture, so it is previewed; grid positions line
                        // up with indexes in pictures.
                        showViewPager(position);
                    }
                } else {
                    showViewPager(position);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // Called before any picture exists; onItemClick treats an empty last entry as the add
        // tile.
        adapter.addPhoto();
        updatePhotoLayout();
        // Keeps the pager header count in step with the page shown.
        viewpager.setOnPageChangeListener(pageChangeListener);

        aliPay = (LinearLayout) findViewById(R.id.ll_ali_pay);
        wxPay = (LinearLayout) findViewById(R.id.ll_wx_pay);

        aliCheck = (CheckBox) findViewById(R.id.cb_ali_pay);
        wxCheck = (CheckBox) findViewById(R.id.cb_wx_pay);

        // The two checkboxes behave as a pair in which a click checks only the clicked one (see
        // clearChecked).
        aliCheck.setOnClickListener(this);
        wxCheck.setOnClickListener(this);
    }

    /**
     * Writes the header count as one-based page over total, e.g. page index 2 of 5 shows "3/5".
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int currentPosition) {
            if (viewpager.getAdapter() != null) {
                String result = (currentPosition + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(result);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Joins elements with the separator after every element, so ["a","b"] gives "a,b," and an
     * empty list gives an empty string; callers cut the trailing separator.
     */
    public String listToString(List list, char separator) {
        String rel_value = "";
        if (list.size() > 0) {
            StringBuilder myStringBuilder = new StringBuilder();
            for (int ix = 0; ix < list.size(); ++ix) {
                myStringBuilder.append(list.get(ix));
                myStringBuilder.append(separator);
            }
            rel_value = myStringBuilder.toString();
        }
        return rel_value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follows the order of the request: camera, audio, storage.
        if (requestCode == NEED_CAMERA) {
            // All three results must be granted before the picker is opened.
            if (grantResults.length > 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // Same extras as the path in onItemClick, so the picker behaves the same after
                // permission is granted.
                Intent intent = new Intent(SendPublicNo.this, SelectPhoto.class);//动态申请权限刷新list
                intent.putExtra("num", 9 - pictures.size());
                intent.putExtra("type", type);
                intent.putExtra("ifVideo", 5);
                intent.putExtra("text", et_evaluate.getText().toString().trim());
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                T.showLong(this, "该功能需要相机和读写文件权限");
            }
        }
    }

    /**
     * Notifies, then sets the same adapter again so the grid rebinds every cell, including the add
     * tile.
     */
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
    }

    /**
     * Swaps the edit area for the pager, builds a fresh pager adapter over pictures so removed
     * pictures are not shown, then opens at the tapped position.
     */
    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        mCountView.setText((position + 1) + "/" + pictures.size());

        // 200 ms scale from 90% and fade-in, both pivoting on the container's centre.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * The edit area is shown at once while the pager scales down and fades out for 200 ms.
     */
    private void hideViewPager() {
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager is hidden only if the edit area is still visible when the animation
                // ends, so a showViewPager call during the fade is not undone.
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

    @Override
    protected void successHandle(Object obj, int type) {
        switch (type) {
            case REPORTATTENTION:
                // Marks success before finish so onPause skips saving the draft, then saves empty
                // text so the next visit starts blank.
                ifSuccess = 1;
                module.saveEditInfo("", null, null, null,
                        null, null, null, null, null);
                ProgressDialogUtil.dismiss(SendPublicNo.this);
                T.showLong(this, "发送成功");
                finish();
                // Refreshes the list screen after this one is finished.
                FansMarketing.instance.onFresh();
                FansMarketing.instance.freshData();
                break;
            case GETTOKEN:
                String tokenStr = (String) obj;
                upLoadPic(tokenStr);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int type) {
        super.failedHandle(obj, type);
        ProgressDialogUtil.dismiss(SendPublicNo.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // At nine pictures the add tile at index 9, while still there, is dropped, so no more can
        // be added.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_send:
                // Sending needs text or at least one picture.
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim()) && pictures.size() == 0) {
                    T.showLong(this, "内容和图片至少选择一个");
                    return;
                } else {
                    // With pictures a token is fetched first and successHandle continues with
                    // upLoadPic; without, the post goes out at once with an empty picture field.
                    if(pictures.size() > 0){
                        ProgressDialogUtil.showLoading(this);
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    }else {
                        ProgressDialogUtil.showLoading(this);
                        BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), "", "0", "0",
                                "", "", "", "", "");
                    }

                }
                break;
            // Both the back arrow and the count in the pager header close the preview.
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:// 删除图片
                // Deletion runs through the handler, which reads the pager's current page.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.cb_ali_pay:
                // Clearing both first leaves only the clicked box checked.
                clearChecked();
                aliCheck.setChecked(true);
                break;
            case R.id.cb_wx_pay:
                clearChecked();
                wxCheck.setChecked(true);
                break;
        }
    }

    /**
     * Called from worker threads and upload callbacks, so the dialog and toast are posted to the
     * main thread.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendPublicNo.this);
                T.showLong(SendPublicNo.this, "图片上传失败");
            }
        });
    }

    /**
     * str is the upload token; each local picture is compressed and uploaded on the
     * WantuPic.SERVICE executor, and the listener gathers the results.
     */
    private void upLoadPic(String str) {
        // With nothing left to upload, publishing goes ahead with the URLs already in upPic_list.
        if (picturesLocal.size() != 0) {
            // One empty slot per picture; onUploadComplete counts non-null slots to know when the
            // round is done.
            uploadedUrls = new String[picturesLocal.size()];
            for (int i = 0; i < picturesLocal.size(); i++) {
                final String val = picturesLocal.get(i);
                // The picture's index i is put into the file name, e.g. i = 2 gives
                // "android-<random>-2.jpg", so the completion callback can put the URL back into
                // slot 2.
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each image is scaled to 500x500 at quality 80 off the main thread.
                            // When no bytes come back, nothing is uploaded for that slot and the
                            // failure is shown.
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 80);
                            if (bytes != null) {
                                // Uploads into the IMG_API namespace with the token; completion or
                                // failure comes back through listener.
                                App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener, str);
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
        } else {
            handler.sendEmptyMessage(PUBLISH);
        }
    }

    /**
     * Namespace passed to every upload and searched for in each returned URL to find the slot
     * index.
     */
    public static final String IMG_API = "sdhimg";

    /**
     * Upload callbacks shared by every picture in a round; any failure shows the failure toast.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            String request = "";
            if (result != null) {
                request = result.requestId;
            }
            uploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            String urlName = task.getResult().url;
            // Keeps the URL from "resource" onward; this part is what gets stored and published.
            String sub = urlName.substring(urlName.indexOf("resource"));
            if (sub.length() > 0 && sub != null) {
                int i = sub.indexOf("/" + IMG_API);
                int i_subs = i - 1;
                try {
                    // The slot index is the single character right before "/sdhimg", e.g.
                    // "resource/a3/sdhimg/x.jpg" gives "3" and fills slot 3; nine pictures use
                    // indexes 0 to 8, each one digit.
                    String num = sub.substring(i_subs, i);
                    arrayNum = Integer.parseInt(num);
                    uploadedUrls[arrayNum] = sub;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }
            }
            int uploaded = 0;
            // Counts filled slots; the round completes only when this equals the number of
            // pictures sent.
            for (int j = 0; j < uploadedUrls.length; j++) {
                if (uploadedUrls[j] != null) {
                    uploaded++;
                }
            }

            // Uploads finish in any order on callback threads, taken here one at a time. Publishing
            // waits until every slot is filled, then clears picturesLocal so the same set is not
            // counted again.
            if (uploaded == picturesLocal.size()) {
                Collections.addAll(upPic_list, uploadedUrls);
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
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
     * Slot index parsed from the latest completed upload, written only inside the synchronized
     * callback.
     */
    private int arrayNum;

    /**
     * Runs on the main thread: DELECT_PIC removes the previewed picture and PUBLISH sends the
     * post.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELECT_PIC:
                    try {
                        // The current pager page is the index into pictures, photoList and, when
                        // present, upPic_list.
                        int key = viewpager.getCurrentItem();
                        // A picture may not be uploaded yet, so its URL is removed only when that
                        // index exists.
                        if (key < upPic_list.size()) {
                            upPic_list.remove(key);
                        }
                        // Drops the matching path from the upload queue so a later send does not
                        // upload it.
                        if (picturesLocal.size() > 0) {
                            for (int pk = 0; pk < picturesLocal.size(); pk++) {
                                if (picturesLocal.get(pk).equals(pictures.get(key))) {
                                    picturesLocal.remove(pk);
                                }
                            }
                        }
                        // At nine pictures onResume had removed the add tile, so a blank entry is
                        // added first; e.g. 9 entries become 10, removing one leaves 8 pictures
                        // plus the add tile.
                        if (pictures.size() == 9) {
                            adapter.photoList.add(new String());
                        }
                        pictures.remove(key);
                        adapter.photoList.remove(key);
                        updatePhotoLayout();
                        // With no pictures left the count reads "0/0" rather than "1/0".
                        mCountView.setText((pictures.size() == 0 ? 0 : (viewpager.getCurrentItem() + 1)) + "/" + pictures.size());
                        // The pager adapter wraps pictures, so notifying it drops the removed
                        // page.
                        viewpager.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PUBLISH:
                    // Reorders the URLs with the comparator from Utils.sort() before joining.
                    if (upPic_list.size() > 1) {//对多图进行排序
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Publishes the text with the comma-joined URLs, trailing comma cut, e.g.
                    // ["u0","u1"] gives "u0,u1".
                    BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "0", "0",
                            "", "", "", "", "");
                    break;
            }
        }
    };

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
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }
        if (requestCode == SELECT_ONE_PHOTO && data != null) {
            // The picker's type is kept and passed to it on the next open.
            type = data.getExtras().getString("type");
            stringList = data.getStringArrayListExtra("list");
            for (int i = 0; i < stringList.size(); i++) {
                pictures.add(stringList.get(i));
                picturesLocal.add(stringList.get(i));
                adapter.addPhoto(stringList.get(i));
            }
            updatePhotoLayout();
        }
    }

    /**
     * Paths returned by the last picker result.
     */
    private List<String> stringList = new ArrayList<String>();

    @Override
    protected void onPause() {
        super.onPause();
        if (ifSuccess == 0) {//判断是否发送成功,成功,内容清空,不成功,保存内容
            module.saveEditInfo(et_evaluate.getText().toString().trim(), null, null, null,
                    null, null, null, null, null);
            UserPrivacy up = module.Load();
        }
    }

    private void initData() {
    }

    /**
     * Unchecks both boxes; the caller then checks the one clicked, leaving only that one checked.
     */
    private void clearChecked() {
        wxCheck.setChecked(false);
        aliCheck.setChecked(false);
    }
}
