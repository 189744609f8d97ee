/*
 * Screen for composing a recruitment post made of text of up to 300 characters and pictures picked
 * through SelectPhoto. The text starts from the draft loaded through UserPrivacyModule and is
 * saved back there on pause until a send succeeds. Picked paths go into pictures for the grid and
 * preview pager, and into picturesLocal for upload. Sending with local files first fetches a
 * token, uploads each compressed file on a worker, collects the returned paths by index in aArray,
 * then posts the text and comma-joined paths through BusinessModule; without local files it posts
 * at once. Success clears the draft, closes the screen and refreshes CityRecruitment.
 */
package com.zaldetro.module.business.recruit.release;

import android.Manifest;
import android.annotation.TargetApi;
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
import com.zaldetro.module.business.recruit.CityRecruitment;
import com.zaldetro.module.user.common.SelectPhoto;
import com.taobao.av.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendRecruitmentCity extends BaseBusinessActivity implements View.OnClickListener {
    /**
     * Static handle to the screen most recently created; onDestroy clears it only when it still
     * refers to the screen being destroyed.
     */
    public static SendRecruitmentCity instance;
    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    private ABaseGridLayoutManager layoutManager;
    private CommonPicAdapter adapter;
    private LinearLayout root_layout;
    private RelativeLayout rl_title;
    private TextView tv_send;
    private TextView tv_title;
    private TextView tv_count;
    private EditText et_evaluate;
    private RecyclerView recycler_view_grid;
    private UserPrivacy userPrivacy;
    private UserPrivacyModule module;
    /**
     * Becomes 1 once the post is accepted; while it is 0, onPause writes the current text back as
     * the draft.
     */
    private int ifSuccess = 0;
    /**
     * Sent to SelectPhoto with each request and replaced by the type SelectPhoto returns.
     */
    private String type = "1";
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * Every picked path in grid order; the preview pager and the delete step index into it.
     */
    public List<String> pictures = new ArrayList<>();// 用于预览的集合
    /**
     * Paths still to upload; cleared once all uploads finish, so a later send posts only the
     * collected paths.
     */
    public List<String> picturesLocal = new ArrayList<>();// 文件
    /**
     * Codes shared by ResultHandler results and the local handler: REPORTATTENTION for the post,
     * GETTOKEN for the upload token, PUBLISH to post after uploads.
     */
    public static final int REPORTATTENTION = 0;
    public static final int PUBLISH = 3;
    public static final int GETTOKEN = 7;

    private ImageResizer mImageResizer;

    /**
     * Passed as the upload namespace and also searched for in each returned URL to find the
     * picture index.
     */
    public final static String IMG_API = "sdhimg";
    /**
     * One slot per local file of the current upload, filled by index as uploads complete; the
     * upload counts as done when the filled slots match the local file count.
     */
    String aArray[];
    private int arrayNum;
    /**
     * Uploaded picture paths that are joined with commas for the post.
     */
    List<String> upPic_list = new ArrayList<>();

    /**
     * Maximum text length, shown as the denominator in tv_count.
     */
    int num = 300;
    /**
     * Paths from the last SelectPhoto result.
     */
    private List<String> stringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_send_recruitment_city);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        // A newer screen may already have replaced instance, so only a reference to this one is
        // cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initData() {

    }

    private void initView() {
        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发布", 0);
        // Loads the saved draft; its personnel text prefills the editor below.
        this.module = new UserPrivacyModule(new Handler());
        this.userPrivacy = this.module.Load();

        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        // Touching the background hides the keyboard; with no focused window the touch is left
        // unconsumed by returning false.
        try {
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
                            return false;
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
        }

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));

        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        et_evaluate.setText(userPrivacy.getPersonnel());
        // Puts the cursor after the prefilled draft.
        et_evaluate.setSelection(et_evaluate.getText().toString().length());
        tv_count = (TextView) findViewById(R.id.tv_count);
        // The counter reads length over limit, e.g. a 12-character draft shows 12/300.
        tv_count.setText(et_evaluate.getText().length() + "/" + num);

        et_evaluate.addTextChangedListener(new TextWatcher() {

            // Holds the text reported by onTextChanged, checked against the limit in
            // afterTextChanged.
            private CharSequence temp;// 监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {

                tv_count.setText(s.length() + "/" + num);

                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed: typing a 301st
                // character at the end deletes the range 300 to 301. setText runs the watcher
                // again, which then sees 300 characters and stops.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_evaluate.setText(s);
                    et_evaluate.setSelection(tempSelection);

                }
            }
        });

        // Preview pager widgets; the delete, back and count views all report to this screen's
        // onClick.
        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerContainer = findViewById(R.id.pagerview);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer = findViewById(R.id.post_edit_container);


        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);

        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        // The grid does not scroll on its own and moves with the page.
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);


        // Three columns.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);

        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new CommonPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);

        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // Only the last cell can be the add cell; an empty string there with fewer than 10
                // cells opens the picker, and any other cell opens the preview at its position.
                if (position == adapter.photoList.size() - 1) {
                    // 最后一项为空时打开选图
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position))) {
                        // Camera and storage must both be granted already; otherwise they are
                        // requested and the picker opens from onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(SendRecruitmentCity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SendRecruitmentCity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(SendRecruitmentCity.this, SelectPhoto.class);
                            // Asks only for the free slots, e.g. 3 pictures leave 9 - 3 = 6.
                            intent.putExtra("num", 9 - pictures.size());
                            intent.putExtra("type", type);
                            intent.putExtra("ifVideo", 1);
                            intent.putExtra("text", et_evaluate.getText().toString().trim());
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                            PermissionUtils.checkPermission(SendRecruitmentCity.this);
                        }
                    } else {
                        showViewPager(position);
                        // 显示viewPager
                    }
                } else {
                    showViewPager(position);
                    // 显示viewPager
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        adapter.addPhoto();
        updatePhotoLayout();
        // Keeps the count label in step with the page shown.
        viewpager.setOnPageChangeListener(pageChangeListener);
    }


    /**
     * Appends the separator after every element, so the result ends with one: [a, b] gives "a,b,",
     * which callers trim with substring. An empty list gives an empty string, so the direct send
     * path checks the size first.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // A value of 0 is PackageManager.PERMISSION_GRANTED. Both results, the camera and
                // storage, must be granted.
                if (grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
                    Intent intent = new Intent(SendRecruitmentCity.this, SelectPhoto.class);
                    intent.putExtra("num", 9 - pictures.size());
                    intent.putExtra("type", type);
                    intent.putExtra("ifVideo", 1);
                    intent.putExtra("text", et_evaluate.getText().toString().trim());
                    startActivityForResult(intent, SELECT_ONE_PHOTO);

                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }
    /**
     * Notifies and then rebinds the adapter so the grid redraws from the current photoList.
     */
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
    }

    AlbumViewPager viewpager;
    View pagerContainer;
    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;
    ImageView delete;
    View editContainer;

    /**
     * 显示ViewPager
     *
     * @param id
     */
    private void showViewPager(int id) {//点击图片后放大图片
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // A new adapter over pictures on each call, so the pager shows the latest list; id is a
        // grid position, which matches the index in pictures since both grow together.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(id);
        mCountView.setText((id + 1) + "/" + pictures.size());

        AnimationSet animSet = new AnimationSet(true);
        // Grows from 90% to full size around the centre while fading in from 0.1 alpha, both over
        // 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animSet);
    }

    /**
     * 隐藏viewPager
     */
    private void hideViewPager() {
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet animSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animSet.addAnimation(alphaAnimation);
        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager is hidden only when the animation ends and only if the editor is still
                // shown, so reopening the preview mid-animation leaves it visible.
                if (editContainer.getVisibility() == View.VISIBLE) {
                    pagerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pagerContainer.startAnimation(animSet);

    }

    @Override
    protected void successHandle(Object reData, int type) {
        switch (type) {
            case REPORTATTENTION:
                // Set before finish so onPause skips saving the text; the draft is cleared on the
                // next line.
                ifSuccess = 1;
                module.saveEditInfo(null, null, null, "", null, null, null, null, null);
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "发送成功");
                finish();
                CityRecruitment.instance.onFresh();
                break;
            case GETTOKEN:
                // The token result starts the upload of every local file.
                upLoadPic((String) reData);
                break;

        }
    }

    @Override
    protected void failedHandle(Object reData, int type) {
        super.failedHandle(reData, type);
        // Any failed request closes the loading dialog opened by send.
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With 9 pictures the empty "add" cell at index 9, while still there, is removed. onResume
        // runs after onActivityResult, so the cell disappears right after the ninth picture is
        // picked.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.header_bar_photo_delete:
                // Deletion is routed through the handler as DELECT_PIC.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_send:
                // At least text or one picture is required.
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim())
                        && pictures.size() == 0) {
                    T.showLong(this, "内容和图片至少选择一个上传");
                    return;
                }
                if (picturesLocal.size() > 0) {
                    ProgressDialogUtil.showLoading(this);
                    // 7 is GETTOKEN, so the token comes back through successHandle and starts
                    // upLoadPic.
                    UserModule.getInstance().getToken(new ResultHandler(7));

                } else {
                    ProgressDialogUtil.showLoading(this);
                    // Without local files the post goes out immediately with the pictures already
                    // uploaded, if any.
                    BusinessModule.getInstance().addPersonne(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), upPic_list.size() > 0 ? listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1) : "", "0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from upload workers and callbacks, so closing the dialog and showing the message are
     * posted to the handler, which runs on the main thread that built the screen.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendRecruitmentCity.this);
                T.showLong(SendRecruitmentCity.this, "图片上传失败");
            }
        });
    }

    private void upLoadPic(String token) {
        if (picturesLocal.size() != 0) {
            // A fresh slot array per call, sized to the local file count.
            aArray = new String[picturesLocal.size()];
            for (int i = 0; i < picturesLocal.size(); i++) {
                final String val = picturesLocal.get(i);
                // The name carries the file's position i, e.g. suffix -2.jpg for the third file,
                // the index that onUploadComplete reads back to place the path.
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                // Each file is compressed and uploaded on WantuPic.SERVICE, so uploads may finish
                // in any order.
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each file is scaled to fit 500x500 at quality 80 before upload. A
                            // file that yields no bytes is not uploaded, and the failure is shown.
                            byte[] uploadData = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 80);

                            if (uploadData != null) {
                                App.wantuService.upload(uploadData, IMG_API, WantuPic.option(
                                        picname), listener, token);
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

    public final static int DELECT_PIC = 5;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case DELECT_PIC:
                    try {
                        // The page on screen is the picture to delete, e.g. page 2 removes
                        // pictures[2]; upPic_list is trimmed at that index only when it is that
                        // long.
                        int deleteIndex = viewpager.getCurrentItem();
                        if (deleteIndex < upPic_list.size()) {
                            upPic_list.remove(deleteIndex);
                        }
                        if (picturesLocal.size() > 0) {
                            // Drops the local path equal to the deleted preview path so it is not
                            // uploaded.
                            for (int o = 0; o < picturesLocal.size(); o++) {
                                if (picturesLocal.get(o).equals(pictures.get(deleteIndex))) {
                                    picturesLocal.remove(o);
                                }
                            }
                        }

                        // At 9 pictures the grid has no add cell, so an empty one is appended
                        // before the removal: 9 cells become 10, then 9 with the add cell last.
                        if (pictures.size() == 9) {
                            adapter.photoList.add(new String());
                        }
                        pictures.remove(deleteIndex);
                        adapter.photoList.remove(deleteIndex);
                        updatePhotoLayout();

                        // Shows 0/0 once the last picture is gone.
                        mCountView.setText((pictures.size() == 0 ? 0 : (viewpager
                                .getCurrentItem() + 1)) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REPORTATTENTION:
                    break;
                case PUBLISH:
                    // Completion order can differ from pick order, so several paths are sorted
                    // with Utils.sort() first; a sort failure keeps the current order and still
                    // posts.
                    if (upPic_list.size() > 1) {//图片链接拼接
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Joined with commas and the trailing comma cut, e.g. [a, b] posts "a,b".
                    BusinessModule.getInstance().addPersonne(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "0");
                    break;
                default:
                    break;

            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Label is page position plus one over the page count, e.g. the first of 4 pages shows
            // 1/4.
            if (viewpager.getAdapter() != null) {
                String text = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * One listener serves every upload of a send; results meet in aArray.
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result result = uploadTask.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            // Any failed upload shows the failure and closes the dialog; slots already filled by
            // other uploads stay as they are.
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public synchronized void onUploadComplete(UploadTask uploadTask) {
            String realpath = uploadTask.getResult().url;
            String picName;
            // Keeps the URL from "resource" on; this is both the stored path and where the index
            // is parsed.
            picName = realpath.substring(realpath.indexOf("resource"));
            if (picName.length() > 0 && picName != null) {
                final String endStr = "/" + IMG_API;
                int index = picName.indexOf(endStr);
                // 上传名称中 "/sdhimg" 前的一位数字是图片序号
                int start = index - 1;
                try {
                    picName = picName.substring(start, index);
                    // The digit selects the slot in aArray; a parse or range error shows the
                    // upload failure.
                    arrayNum = Integer.parseInt(picName);
                    aArray[arrayNum] = realpath.substring(realpath.indexOf("resource"));
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }

            }
            // Counts filled slots, e.g. with 3 files and slots 0 and 2 done the count is 2 and
            // nothing is posted yet; the third completion makes it 3 and sends PUBLISH.
            int uploadImgNum = 0;
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    uploadImgNum++;
                }
            }
            if (uploadImgNum == picturesLocal.size()) {//图片数量等于上传图片数量
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                // With the local list empty, a later send posts upPic_list directly instead of
                // uploading again.
                picturesLocal.clear();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }
    };

    @Override
    protected void leftClick() {
        super.leftClick();
        // After the base back handling, hides the keyboard when a focused window exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)// 此处的 RESULT_OK 是系统自定义得一个常量
        {
            return;
        }

        // Each returned path is appended to pictures, picturesLocal and the grid in the same
        // order, keeping grid and preview positions aligned.
        if (requestCode == SELECT_ONE_PHOTO && data != null) {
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

    @Override
    protected void onPause() {
        super.onPause();
        // Until a post succeeds, the trimmed text is saved as the draft that initView loads next
        // time.
        if (ifSuccess == 0) {
            this.module.saveEditInfo(null, null, null, et_evaluate.getText().toString().trim(), null, null, null, null, null);
            this.module.Load();
        }

    }

}
