/*
 * An Android screen for writing a post of up to 300 characters with up to nine pictures and then
 * publishing it. The draft text is restored from UserPrivacyModule when the screen is built, and
 * saved back on every pause until a publish succeeds. A text-only post goes to
 * CommonModule.addUserNew at once. With pictures, a token request comes first, then each picked
 * file is compressed and uploaded on a worker pool. The upload listener collects the returned URLs
 * by batch position and, once every slot is filled, sends PUBLISH so the handler posts the text
 * with the joined URLs. Tapping a picture opens a full-screen pager over the edit area, where the
 * shown picture can be deleted.
 */
package com.zaldetro.module.business.publicNo.release;

import android.Manifest;
import android.annotation.TargetApi;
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
import com.zaldetro.module.business.publicNo.PublicNo;
import com.zaldetro.module.user.common.SelectPhoto;
import com.taobao.av.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own click listener for the send button, the pager header buttons and both
 * payment checkboxes, with one switch in onClick dispatching on view id.
 */
public class SendCustomerCircle extends BaseBusinessActivity implements
        View.OnClickListener {
    private TextView tv_tip, tv_tip_fans;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private TextView tv_send;
    private CheckBox aliCheck, wxCheck;
    private LinearLayout aliPay, wxPay;
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private TextView tv_count, tv_title;
    private RelativeLayout rl_title;
    private EditText et_evaluate;
    private LinearLayout root_layout;
    private ImageResizer mImageResizer;
    private CommonPicAdapter adapter;
    public static final int REPORTATTENTION = 0, DELECT_PIC = 6, PUBLISH = 3,GETTOKEN=7;


    private final int NEED_CAMERA = 200;
    /**
     * Paths of every picture picked in this session, in picking order; the preview pager and the
     * delete step both index into this list.
     */
    public List<String> pictures = new ArrayList<>();
    /**
     * Paths still waiting to be uploaded; filled alongside pictures, trimmed when a picture is
     * deleted, and cleared once all its uploads have returned URLs.
     */
    public List<String> picturesLocal = new ArrayList<>();
    private static final int SELECT_ONE_PHOTO = 4;
    public static final String IMG_API = "sdhimg";
    public static SendCustomerCircle instance;
    /**
     * URLs that were uploaded, in batch order; these are joined with commas and sent with the
     * post.
     */
    List<String> upPic_list = new ArrayList<>();
    /**
     * Passed to the picker and replaced by the "type" extra the picker returns, so the next pick
     * starts from the last chosen mode.
     */
    private String type = "1";
    /**
     * Character limit used both for the counter text and for trimming input, e.g. "120/300".
     */
    int num = 300;//发布热点字段长度
    /**
     * Set to 1 only after a successful publish, which stops onPause from saving the text back as a
     * draft.
     */
    private int ifSuccess = 0;
    private int ifOpen = 0;
    private int ifSend = 0;
    private List<String> stringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a static field so other screens can reach this activity; onDestroy clears it
        // only if it still points to this instance.
        instance = this;
        setContentView(R.layout.six_send_fans);
        initView();
        initData();

    }

    private void initView() {
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip_fans = (TextView) findViewById(R.id.tv_tip_fans);
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        // A touch on the background hides the soft keyboard from whichever view has focus, and
        // returns whether hiding took place.
        try {
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) SendCustomerCircle.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return imm.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(), 0);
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
        // Restores the saved draft and puts the cursor at its end, so the counter starts at the
        // draft length, e.g. "42/300".
        et_evaluate.setText(userPrivacy.getCustomer_circle());
        et_evaluate.setSelection(et_evaluate.getText().toString().length());
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText(et_evaluate.getText().length() + "/" + num);
        et_evaluate.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Updates the counter on every change. If the text goes past num, the character just
            // before the cursor is cut and the text reset. For example, typing a 301st character
            // at the end deletes the range 300..301, and the cursor goes back to selectionEnd.
            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();

                tv_count.setText(s.length() + "/" + num);
                /** 得到光标开始的位置 **/
                selectionStart = et_evaluate.getSelectionStart();
                /** 得到光标结束的位置 **/
                selectionEnd = et_evaluate.getSelectionEnd();
                /** 设置允许输入的长度 **/
                if (temp.length() > num) {
                    /** 先去掉后一个输入的字符 **/
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_evaluate.setText(s);
                    /** 设置光标在最后一个位置 **/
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
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);

        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this,
                getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));

        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);

        adapter = new CommonPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onItemClick(int position) {
                // Only the last grid cell can be the add tile, and only when it holds an empty
                // entry and the list is under ten entries. Any other tap opens the preview at that
                // position.
                if (position == adapter.photoList.size() - 1) {

                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position))) {
                        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the
                        // three checks is 0 only when camera, storage and audio are all granted.
                        if ((ContextCompat.checkSelfPermission(SendCustomerCircle.this, Manifest.permission.CAMERA) + ContextCompat.checkSelfPermission(SendCustomerCircle.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                + ContextCompat.checkSelfPermission(SendCustomerCircle.this, Manifest.permission.RECORD_AUDIO)) == PackageManager.PERMISSION_GRANTED) {

                            Intent intent = new Intent(SendCustomerCircle.this, SelectPhoto.class);
                            // The picker may return at most the slots left out of nine; with 3
                            // pictures already chosen it gets 6.
                            intent.putExtra("num", 9 - pictures.size());
                            intent.putExtra("type", type);
                            intent.putExtra("ifVideo", 0x000c);
                            intent.putExtra("text", et_evaluate.getText().toString().trim());
                            startActivityForResult(intent, SELECT_ONE_PHOTO);

                        } else {
                            // onRequestPermissionsResult opens the picker only when all three are
                            // granted.
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                            if (!PermissionUtils.checkPermission(SendCustomerCircle.this)) {
                                return;
                            }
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
        adapter.addPhoto();
        updatePhotoLayout();
        viewpager.setOnPageChangeListener(pageChangeListener);
        aliPay = (LinearLayout) findViewById(R.id.ll_ali_pay);
        wxPay = (LinearLayout) findViewById(R.id.ll_wx_pay);
        aliCheck = (CheckBox) findViewById(R.id.cb_ali_pay);
        wxCheck = (CheckBox) findViewById(R.id.cb_wx_pay);
        aliCheck.setOnClickListener(this);
        wxCheck.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * Appends every element followed by the separator, so ["a","b"] gives "a,b," with a trailing
     * separator; an empty list gives "".
     */
    public String listToString(List list, char separator) {
        String result = "";
        if (list.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i)).append(separator);
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses the same picker intent as the grid tap, so a grant and a direct tap lead to the
        // same screen.
        if (requestCode == NEED_CAMERA) {
            // All three results must be granted before the picker opens.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(SendCustomerCircle.this, SelectPhoto.class);
                intent.putExtra("num", 9 - pictures.size());
                intent.putExtra("type", type);
                intent.putExtra("ifVideo", 0x000c);
                intent.putExtra("text", et_evaluate.getText().toString().trim());
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                T.showLong(SendCustomerCircle.this, "该功能需要相机和读写文件权限");
                return;
            }
        }
    }

    /**
     * Besides notifying the adapter, it sets the adapter on the grid again, which rebinds every
     * cell after photoList changes.
     */
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Keeps the header as a 1-based "current/total" counter, e.g. page 2 of 5 shows "3/5";
        // with no adapter it shows "0/0".
        @Override
        public void onPageSelected(int arg0) {

            if (viewpager.getAdapter() != null) {
                String text = (arg0 + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }
        }
    };
    ImageView mBackView, delete;
    TextView mCountView;
    View mHeaderBar;
    AlbumViewPager viewpager;
    View pagerContainer, editContainer;

    /**
     * Shows the pager over the edit area with a fresh adapter built on pictures, opens it at the
     * tapped position, and runs a 200 ms zoom from 0.9 to full size about the pager centre with a
     * fade-in from 0.1 alpha.
     */
    private void showViewPager(int position) {

        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager
                .new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        mCountView.setText((position + 1) + "/" + pictures.size());
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnim.setDuration(200);
        animationSet.addAnimation(scaleAnim);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1f);
        alphaAnim.setDuration(200);
        animationSet.addAnimation(alphaAnim);
        pagerContainer.startAnimation(animationSet);

    }

    /**
     * The edit area shows at once, while the pager shrinks and fades over 200 ms and is hidden
     * only when the animation ends.
     */
    private void hideViewPager() {
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnim.setDuration(200);
        animationSet.addAnimation(scaleAnim);
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.0f);
        alphaAnim.setDuration(200);
        animationSet.addAnimation(alphaAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager is hidden only if the edit area is still visible, so a showViewPager
                // call made during the fade, which hides the edit area, keeps the pager on screen.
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
     * Runs on the thread that created the activity, so both publishing and deleting touch views
     * and lists there, even when an upload callback triggers them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Uploads may finish out of order, so the URLs are sorted with Utils.sort before
                // being joined. The last character of the joined string, its trailing comma, is
                // cut off, e.g. "u1,u2," becomes "u1,u2".
                case PUBLISH:
                    if (upPic_list.size() > 1) {
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    CommonModule.getInstance().addUserNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "0");
                    break;
                // Removes the picture shown in the pager from each list at the pager's current
                // index. If it has not been uploaded yet, its path is also dropped from
                // picturesLocal so it will not be uploaded later.
                case DELECT_PIC:
                    try {
                        int cur = viewpager.getCurrentItem();
                        if (cur < upPic_list.size()) {
                            upPic_list.remove(cur);
                        }
                        if (picturesLocal.size() > 0) {
                            for (int i = 0; i < picturesLocal.size(); i++) {
                                if (picturesLocal.get(i).equals(pictures.get(cur))) {
                                    picturesLocal.remove(i);
                                }
                            }
                        }
                        // With nine pictures the add tile was taken off in onResume, so an empty
                        // entry is added back before the removal and the grid can accept a new
                        // pick.
                        if (pictures.size() == 9) {
                            adapter.photoList.add(new String());
                        }
                        pictures.remove(cur);
                        adapter.photoList.remove(cur);
                        updatePhotoLayout();
                        // After removal the counter shows "0/0" when nothing is left; otherwise it
                        // shows the page the pager now sits on, e.g. "2/4".
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void successHandle(Object object, int what) {
        switch (what) {
            // Clears the saved draft by storing "", sets ifSuccess so onPause leaves it cleared,
            // closes the screen and asks the post list screen to refresh.
            case REPORTATTENTION:
                ifSuccess = 1;
                module.saveEditInfo(null, null, null, null, null, null, null, null, "");
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "发布成功");
                finish();
                PublicNo.instance.onFresh();
                break;
            case GETTOKEN:
                // The token from getToken arrives as the result object and starts the picture
                // uploads.
                upLoadPic((String) object);
                break;
            default:
                break;
        }

    }

    @Override
    protected void failedHandle(Object object, int what) {
        super.failedHandle(object, what);
        // Any failed request also closes the loading dialog opened before sending.
        ProgressDialogUtil.dismiss(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // With 9 pictures, the add tile at index 9, while still there, is removed so nothing more
        // can be picked.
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
                // 点击发布
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim()) && !(pictures.size() > 0)) {
                    T.showLong(this, "内容和图片至少选择一个");
                    return;
                }
                // With pictures, only a token is requested here; the post itself is sent from the
                // PUBLISH message once every upload has finished.
                if (pictures.size() > 0) {
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                } else {
                    // 文字
                    ProgressDialogUtil.showLoading(this);
                    CommonModule.getInstance().addUserNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), "", "0");
                }
                break;
            case R.id.header_bar_photo_delete:
                // Deleting goes through the handler, so the list changes run in the same place as
                // publishing.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;

            // Tapping either checkbox clears both and then checks the tapped one, so at most one
            // payment choice is ticked.
            case R.id.cb_ali_pay:
                clearChecked();
                aliCheck.setChecked(true);
                break;
            case R.id.cb_wx_pay:
                clearChecked();
                wxCheck.setChecked(true);
                break;


        }

    }

    String[] aArray;
    private int arrayNum;


    /**
     * Each upload callback fills one slot of aArray. The method is synchronized on the listener,
     * so two completions cannot interleave while counting the filled slots.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public synchronized void onUploadComplete(final UploadTask task) {

            String uploadedUrl = task.getResult().url;
            // Keeps the part of the URL starting at "resource"; that relative path is what gets
            // stored and published.
            String goodsUrl = uploadedUrl.substring(uploadedUrl.indexOf("resource"));
            if (goodsUrl.length() > 0 && goodsUrl != null) {
                int index = goodsUrl.indexOf("/" + IMG_API);
                try {
                    // the digit just before "/sdhimg" is the picture's position in the upload batch
                    String s = goodsUrl.substring(index - 1, index);
                    arrayNum = Integer.parseInt(s);
                    aArray[arrayNum] = goodsUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }

            }
            // Publishing starts only when the count of filled slots equals the number of pending
            // paths, e.g. the third of three completions. picturesLocal is then cleared, so the
            // same batch is not uploaded again.
            int existUrlsize = 0;
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) existUrlsize++;
            }
            if (existUrlsize == picturesLocal.size()) {
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            final UploadTask.Result result = task.getResult();
            if (result != null) {

                final String requestId = result.requestId;
            }
            uploadFailed();

        }

        @Override
        public void onUploading(UploadTask task) {

        }
    };

    /**
     * Runs through the handler because upload failures are reported from worker and callback
     * threads, while the dialog and toast need the activity's thread.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendCustomerCircle.this);
                T.showLong(SendCustomerCircle.this, "图片上传失败");
            }
        });
    }

    /**
     * Nothing pending means every picture is already in upPic_list, so publishing goes ahead
     * without any upload.
     */
    private void upLoadPic(final String token) {
        if (picturesLocal.size() == 0) {
            handler.sendEmptyMessage(PUBLISH);
            return;
        }
        // One slot per pending picture, filled by the listener at the index it reads back from the
        // URL.
        aArray = new String[picturesLocal.size()];
        for (int i = 0; i < picturesLocal.size(); i++) {
            final String val = picturesLocal.get(i);
            // The batch index i is part of the file name; the listener later reads a single
            // character before "/sdhimg" in the URL to find the slot, which covers indices 0
            // through 9.
            final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";

            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The picture is scaled and compressed off the main thread before upload,
                        // using the arguments 500, 500 and 80; if no bytes come back, a failure is
                        // reported instead of an upload.
                        byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 80);
                        if (bytes != null) {
                            App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener, token);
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

    @Override
    protected void leftClick() {
        super.leftClick();
        // Hides the soft keyboard from the focused view after the base back handling, if there is
        // a focused view with a window token.
        InputMethodManager imm = (InputMethodManager) SendCustomerCircle.this
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null
                && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, so the current lists stay as they are.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if (data != null) {
                    type = data.getExtras().getString("type");
                    stringList = data.getStringArrayListExtra("list");
                    // Each returned path is added to all three lists, so the grid, the preview and
                    // the upload queue stay in step.
                    for (int i = 0; i < stringList.size(); i++) {
                        pictures.add(stringList.get(i));
                        picturesLocal.add(stringList.get(i));
                        adapter.addPhoto(stringList.get(i));
                    }
                    updatePhotoLayout();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Until a publish succeeds, the trimmed text is saved as a draft every time the screen
        // pauses and is read back in initView next time.
        if (ifSuccess == 0) {
            module.saveEditInfo(null, null, null, null, null, null, null, null, et_evaluate.getText().toString().trim());
            module.Load();
        }
    }

    /**
     * Leaves both payment boxes unchecked; onClick then checks exactly one.
     */
    private void clearChecked() {
        wxCheck.setChecked(false);
        aliCheck.setChecked(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another instance may have replaced the static reference already, and that newer
        // reference must not be cleared.
        if (instance == this) {
            instance = null;
        }
    }

}
