/*
 * Composes a recruitment post of up to 300 characters of text and up to nine pictures, then
 * publishes it through BusinessModule.addPersonne. Picked files land in pictures (all shown) and
 * picturesLocal (not yet uploaded), and the grid adapter's photoList mirrors pictures plus a
 * trailing empty-path tile that opens the picker. Sending with pending pictures first requests a
 * token; successHandle hands it to upLoadPic, which starts one background upload per picture. The
 * shared UploadListener stores each returned url in aArray by slot, and once all slots are filled
 * it posts PUBLISH to the main-thread handler, which sorts the urls and publishes. A
 * REPORTATTENTION success closes the screen and refreshes the recruitment list.
 */
package com.zaldetro.module.business.recruit.release;

import android.Manifest;
import android.annotation.TargetApi;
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
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumViewPager;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.business.recruit.list.FragmentCityRecruitment;
import com.zaldetro.module.user.manage.activity.SelectPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds three parallel picture lists: pictures feeds the pager, picturesLocal tracks what still
 * needs uploading, and upPic_list collects uploaded urls. Deletion in handleMessage assumes
 * pictures and adapter.photoList share indexes.
 */
public class SendCityTecruit extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the SelectPhoto picker, checked again in onActivityResult.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * Used both as the upload namespace and as the marker searched for in returned urls to recover
     * a picture's slot, so the two uses must keep the same value.
     */
    public static final String IMG_API = "sdhimg";//通用图片标识
    /**
     * Handler message sent from onUploadComplete once every pending picture has a url.
     */
    public final static int PUBLISH = 3;
    /**
     * Handler message queued by the pager's delete button.
     */
    public final static int DELECT_PIC = 5;
    /**
     * Request id for the publish call; successHandle and failedHandle switch on it.
     */
    public final static int REPORTATTENTION = 0;
    /**
     * Request id for the upload token; on success the token string goes to upLoadPic.
     */
    public final static int GETTOKEN = 7;
    private EditText et_evaluate;
    private TextView tv_count;
    /**
     * Character limit shared by the counter text and the truncation in afterTextChanged. The num
     * parameter of successHandle and failedHandle is a request id, not this field.
     */
    private int num = 300;
    private TextView tv_title, tv_send;
    private RelativeLayout rl_title;
    private LinearLayout root_layout;//页面点击收起键盘的容器

    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;

    private MessagePicAdapter adapter;
    /**
     * Set in onCreate so other screens can reach the open instance. It is cleared in onDestroy if it
     * still points at this activity.
     */
    public static SendCityTecruit instance = null;
    AlbumViewPager viewpager;
    private ImageResizer mImageResizer;
    /**
     * Every picture shown, in grid order; the pager adapter is built over this list and the delete
     * handler indexes it.
     */
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    /**
     * Pictures chosen but not yet uploaded. It is cleared once all of them have urls, so a later
     * send does not upload them again.
     */
    public List<LocalImageHelper.LocalFile> picturesLocal = new ArrayList<>();
    /**
     * Uploaded urls, joined with commas when the post is sent.
     */
    List<String> upPic_list = new ArrayList<>();

    View pagerContainer, editContainer;
    View mHeaderBar;
    TextView mCountView;
    ImageView mBackView;
    ImageView delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published statically so other screens can reach this activity while it is open.
        instance = this;
        setContentView(R.layout.send_city_tecruit);
        initview();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initData() {

    }

    private void initview() {
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        root_layout = findViewById(R.id.root_layout);
        try {
            // A touch on the root layout hides the keyboard. It returns true, consuming the touch,
            // only when the keyboard was actually hidden.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm && null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    return false;
                }
            });

        } catch (Exception e) {

        }
        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发布", 0);
        rl_title = findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        et_evaluate = findViewById(R.id.et_evaluate);
        tv_count = findViewById(R.id.tv_count);
        // The counter starts at "0/300" before any text is typed.
        tv_count.setText("0/" + num);
        et_evaluate.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int contentDiffNum = num - s.length();
                tv_count.setText(s.length() + "/" + num);
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();
                // Trims input past the limit by deleting the character just before the cursor.
                // Typing a 301st character at the end gives selectionStart = selectionEnd = 301,
                // so range 300 to 301 is deleted and 300 characters remain.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1,
                            selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs this watcher again with the shortened text, which refreshes the
                    // counter.
                    et_evaluate.setText(s);
                    et_evaluate.setSelection(tempSelection);
                }
            }
        });
        //初始化图片放大相关组件
        viewpager = findViewById(R.id.albumviewpager);
        pagerContainer = findViewById(R.id.pagerview);
        mBackView = findViewById(R.id.header_bar_photo_back);
        mCountView = findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = findViewById(R.id.header_bar_photo_delete);
        editContainer = findViewById(R.id.post_edit_container);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        recycler_view_grid = findViewById(R.id.recycler_view_grid);
        // Nested scrolling is turned off on the grid, and setHasFixedSize declares that content
        // changes do not alter the grid's own size.
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three-column grid; updatePhotoLayout's row math assumes this count.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);//占位图
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new MessagePicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

            @TargetApi(23)
            @Override
            public void onItemClick(int position) {

                // Only the last tile, when it has an empty path and the list has fewer than 10
                // entries, opens the picker. Any other tile opens the pager at its position. With
                // 3 pictures plus the add tile, tapping index 3 opens the picker and indexes 0 to
                // 2 open the pager.
                if (position == adapter.photoList.size() - 1) {
                    if ((adapter.photoList.size() < 10) && (TextUtils.isEmpty(adapter.photoList.get(position).getPath()))) {
                        // Both camera and storage permission must already be held. Otherwise both
                        // are requested under NEED_CAMERA, and onRequestPermissionsResult launches
                        // the same picker intent once they are granted.
                        if (ContextCompat.checkSelfPermission(SendCityTecruit.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SendCityTecruit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(SendCityTecruit.this, SelectPhoto.class);
                            // These extras match the ones built in onRequestPermissionsResult, so
                            // a change to one launch should be copied to the other.
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            intent.putExtra("ifVideo", 1);//是否支持添加视频，1 为支持
                            intent.putExtra("text", et_evaluate.getText().toString().trim());
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                        }
                    } else {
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
        // Adds the initial entry before any picture exists, then refreshes the grid.
        adapter.addPhoto();
        updatePhotoLayout();
        // Keeps the pager's "n/total" counter in step with swipes.
        viewpager.setOnPageChangeListener(pageChangeListener);

    }

    /**
     * Picker mode sent to SelectPhoto. It is replaced by the "type" extra the picker returns, and
     * that value is sent back on the next launch.
     */
    private String type = "1";//默认选择图片
    private final int NEED_CAMERA = 200;

    /**
     * Appends the separator after every element, including the last, so callers drop the final
     * character with substring. ["a","b"] gives "a,b,", which is trimmed to "a,b". An empty list
     * returns "".
     */
    public String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        String result = "";
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            result = sb.toString();
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera/storage request is handled; other request codes are ignored.
        switch (requestCode) {
            case NEED_CAMERA:
                // Both results, the camera and storage, must be granted before the picker is opened.
                if ((grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(SendCityTecruit.this, SelectPhoto.class);
                    intent.putExtra("num", 9);
                    intent.putExtra("type", type);
                    intent.putExtra("ifVideo", 1);
                    intent.putExtra("text", et_evaluate.getText().toString().trim());
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    T.showLong(SendCityTecruit.this, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }

    /**
     * Re-sets the adapter after notifying it, so the grid rebinds from scratch.
     */
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();//更新图片列表
        recycler_view_grid.setAdapter(adapter);
        // Rows for a three-column grid: 7 entries give (7-1)/3+1 = 3 rows, and 3 entries give 1
        // row.
        int rowCount = (adapter.photoList.size() - 1) / 3 + 1;
    }

    /**
     * Shows the full-screen pager over the edit area at the tapped picture, with a 200 ms zoom
     * from 0.9 to 1 and a fade in from 0.1 to 1 around the pager's center.
     */
    private void showViewPager(int index) {

        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // A new adapter is built on every open so the pager reflects the current pictures list.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(index);
        // The counter is one-based: index 0 of 3 pictures shows "1/3".
        mCountView.setText(index + 1 + "/" + pictures.size());
        AnimationSet set = new AnimationSet(true);
        float fromAlpha = 0.1f;
        float toAlpha = 1.0f;
        float fromScale = 0.9f;
        float toScale = 1f;
        // With this constructor the pivot is given in absolute pixels, so the zoom centers on the
        // middle of the pager.
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
    }

    /**
     * Reverses the show animation. The edit area comes back at once, and the pager is hidden only
     * when the fade ends.
     */
    private void hideViewPager() {
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        float fromAlpha = 1f;
        float toAlpha = 0f;
        float fromScale = 1f;
        float toScale = 0.9f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If showViewPager ran during the 200 ms fade, the edit area is already gone
                // again, so the pager is left visible.
                if (editContainer.getVisibility() == View.VISIBLE) {
                    pagerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pagerContainer.startAnimation(set);
    }

    @Override
    protected void successHandle(Object object, int num) {
        switch (num) {
            case REPORTATTENTION://发布招聘通知
                ProgressDialogUtil.dismiss(SendCityTecruit.this);
                T.showLong(SendCityTecruit.this, "发送成功");
                SendCityTecruit.this.finish();
                FragmentCityRecruitment.instance.onFresh();
                break;
            case GETTOKEN:
                // Uploads start only after this token arrives, because every upload call needs it.
                String data = (String) object;
                upLoadPic(data);
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int num) {
        // Any failure dismisses the progress dialog that either send path opened.
        super.failedHandle(object, num);
        ProgressDialogUtil.dismiss(SendCityTecruit.this);
        switch (num) {
            case REPORTATTENTION:
                VolleyError error = (VolleyError) object;
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When 9 pictures are chosen, the placeholder at index 9, while still there, is removed so
        // no more can be added.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    private int arrayNum;

    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the picker's shared selection and count so the next picker session starts
            // empty.
            case R.id.tv_title_left:
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.header_bar_photo_back://取消
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete://删除图片用
                // Deletion is queued to the handler and runs in handleMessage on the main thread.
                Message msg = new Message();
                msg.what = DELECT_PIC;
                handler.sendMessage(msg);
                break;
            case R.id.tv_send:
                // A post needs text, a picture, or both. Pending local pictures need an upload
                // token first. Without them, the text is sent with the pictures already uploaded,
                // if any.
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim()) && pictures.size() == 0) {
                    T.showLong(SendCityTecruit.this, "内容和图片至少选择一个上传");
                } else {
                    if (picturesLocal.size() > 0) {//发布图片
                        ProgressDialogUtil.showLoading(SendCityTecruit.this);
                        UserModule.getInstance().getToken(new BaseActivity.ResultHandler(GETTOKEN));
                    } else {//只发布纯文本
                        ProgressDialogUtil.showLoading(SendCityTecruit.this);
                        // The text goes out with urls already in upPic_list, joined with commas
                        // and the trailing comma stripped, or with "" when there are none.
                        BusinessModule.getInstance().addPersonne(new BaseActivity.ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), upPic_list.size() > 0 ? listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1) : "", "0");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from upload worker threads and listener callbacks, so the dialog and toast are posted
     * to the main-thread handler.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendCityTecruit.this);
                T.showLong(SendCityTecruit.this, "图片上传失败");
            }
        });
    }

    /**
     * Sizes aArray to the number of pending pictures and submits one task per picture to
     * WantuPic.SERVICE. Completions fill aArray by slot, so the array must be allocated before any
     * task runs.
     */
    private void upLoadPic(String token) {
        if (picturesLocal.size() != 0) {
            aArray = new String[picturesLocal.size()];
            for (int i = 0; i < picturesLocal.size(); i++) {
                final String val = picturesLocal.get(i).getPath();
                // The loop index is built into the file name so the upload can be tied back to its
                // slot; for example, i = 2 gives a name ending in "-2.jpg".
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each picture is shrunk with arguments 800, 800 and 80 before upload.
                            // If this returns null, nothing is uploaded and the failure is shown.
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                            if (data != null) {
                                // All tasks share one listener, and the token from the request is
                                // passed with each upload.
                                App.wantuService.upload(data, SendCityTecruit.IMG_API, WantuPic.option(picname), listener, token);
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

    String[] aArray;
    /**
     * One listener serves every concurrent upload. Its callbacks arrive off the main thread, and
     * onUploadComplete is synchronized so slot writes and counting do not interleave.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {

                String requestId = result.requestId;
            }
            // One failed upload shows the failure; no PUBLISH is sent, because that slot never
            // fills.
            uploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            // The slot number is taken from the single character just before "/sdhimg". Only
            // indexes 0 to 9 can be read this way. If that character is not a digit, parseInt
            // throws, the slot stays null and the upload failure is shown.
            String getUrl = task.getResult().url;
            // Only the part of the url starting at "resource" is kept; that form is what gets
            // stored and published.
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            if (getUrl.length() > 0 && getUrl != null) {
                // 图片序号取自 "/sdhimg" 前的一个字符
                int begin = getUrl.indexOf("/" + IMG_API);
                int start = begin - 1;
                try {
                    String indexStr = getUrl.substring(start, begin);
                    arrayNum = Integer.parseInt(indexStr);
                    aArray[arrayNum] = getUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }
            }
            // Completions can arrive in any order, so this counts filled slots and does not rely
            // on arrival order. Publishing happens only when every local picture has a url. One
            // failed or skipped upload means PUBLISH is not sent and the failure is shown.
            int uploadedCount = 0;
            // With 3 pending pictures and slots 0 and 2 filled, the count is 2, not 3, so nothing
            // is published until slot 1 arrives.
            for (int j = 0; j < aArray.length; j++) {
                if (aArray[j] != null) uploadedCount++;
            }
            if (uploadedCount == picturesLocal.size()) {
                // Urls are appended in slot order after any urls already in the list.
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);

                // Cleared so the same pictures are not uploaded again. PUBLISH handling reads only
                // upPic_list, so clearing here before it runs is harmless.
                picturesLocal.clear();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };
    /**
     * Created during field initialization on the activity's main thread, so handleMessage runs
     * there and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH:
                    // Resets the picker's shared selection before publishing, as the back paths
                    // do.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    // The list is sorted with the Utils.sort comparator only when it holds more
                    // than one url. If sorting throws, the list is sent in its current order.
                    if (upPic_list.size() > 1) {
                        try {
                            //调用封装好的工具类sort()
                            //参数代表排序的方式
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Publishes the text with all urls joined by commas, minus the trailing comma.
                    BusinessModule.getInstance().addPersonne(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "0");
                    break;
                case DELECT_PIC://删除图片
                    //获取当前滑动到的位置
                    try {
                        // Deletes the picture now shown in the pager, treating that index as valid
                        // for upPic_list, pictures and adapter.photoList alike.
                        int index = viewpager.getCurrentItem();
                        if (index < upPic_list.size()) {
                            upPic_list.remove(index);
                        }
                        if (picturesLocal.size() > 0) {
                            for (int i = 0; i < picturesLocal.size(); i++) {
                                // A pending upload is matched by equals against the picture being
                                // deleted, so it is not uploaded later.
                                if (picturesLocal.get(i).equals(pictures.get(index))) {//如果正在上传的列表中有此图片，则从正在上传列表中删除
                                    picturesLocal.remove(i);
                                }
                            }
                        }
                        // With 9 pictures the add tile was removed in onResume, so one is added
                        // back first. For example, 9 entries become 10, and removing one leaves 8
                        // pictures plus the add tile.
                        if (pictures.size() == 9) {//此时加一个空白的占位项
                            adapter.photoList.add(new LocalImageHelper.LocalFile());
                        }
                        pictures.remove(index);
                        adapter.photoList.remove(index);
                        //重新加载界面的图片列表
                        updatePhotoLayout();
                        //动态设置一下文字
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        // Keeps the picker's count in step so it knows how many more can be
                        // chosen.
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    @Override
    protected void leftClick() {
        super.leftClick();
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm && null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Cancelled or failed picker results are ignored.
        if (resultCode == RESULT_OK) {
            List<LocalImageHelper.LocalFile> files;
            switch (requestCode) {
                case SELECT_ONE_PHOTO:
                    if (imageReturnIntent != null) {
                        // Remembers the mode the picker returned for the next launch.
                        type = imageReturnIntent.getExtras().getString("type");
                        // The flag is reset to false before reading, so this selection is not
                        // added again on a later result.
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            //获取选中的图片
                            files = LocalImageHelper.getInstance().getCheckedItems();


                            for (int i = 0; i < files.size(); i++) {
                                String path = files.get(i).getPath();
                                String uri = files.get(i).getThumbnailUri();
                                // Each picked file goes into the shown list, the pending-upload
                                // list and the grid at the same position, which keeps their
                                // indexes aligned.
                                pictures.add(files.get(i));
                                picturesLocal.add(files.get(i));
                                adapter.addPhoto(files.get(i));//加入图片选择结果
                                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            }

                            // files is the picker's shared checked list, so clearing it empties
                            // that selection for the next session.
                            files.clear();
                            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            updatePhotoLayout();
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }

                    break;
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // Shows the one-based position over the adapter's count, for example "2/5", or "0/0"
            // when no adapter is bound.
            if (viewpager.getAdapter() != null) {
                String text = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }
        }
    };
}
