/*
 * Activity screen for publishing a goods listing with a cover image, a title of up to 300
 * characters, a body text, up to nine grid pictures and any number of price and spec rows. Send
 * checks the inputs and fetches an upload token. The cover is then uploaded through listenerPic,
 * whose completion starts the grid uploads through listener. Only when every grid URL has come
 * back does the handler get PUBLISH, which submits the listing through BusinessModule. The
 * pictures list, the adapter's photoList and the pager share one index order; picturesLocal holds
 * the chosen pictures not yet uploaded, and beanList runs parallel to viewsList, one entry per
 * spec row.
 */
package com.zaldetro.module.business.mall;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumViewPager;
import com.zaldetro.common.widgets.album.AlbumViewPager.LocalViewPagerAdapter;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.album.LocalImageHelper.LocalFile;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.common.widgets.view.AvatarView;
import com.zaldetro.module.business.common.activity.SelectCategory;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.business.common.bean.SendGoodsDescAndPriceBean;
import com.zaldetro.module.user.manage.activity.SelectPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Results come back through BaseActivity's successHandle and failedHandle, keyed by the code given
 * to each ResultHandler: GETTOKEN for the token request and REPORTATTENTION for the publish call.
 */
public class SellThings extends BaseActivity implements View.OnClickListener {
    /**
     * Picker mode sent to SelectPhoto as the "type" extra. SelectPhoto's result replaces it, so
     * the next pick opens with the mode it last returned.
     */
    private String type = "1";//发送图片的类型
    /**
     * Request code for the camera-plus-storage permission request. Both the add tile and the cover
     * image ask with this code.
     */
    private final int NEED_CAMERA = 200;
    private AvatarView avatar;
    private EditText et_title;
    private SelectPhotoDialog dialog;
    private ImageResizer mImageResizer;
    /**
     * Every grid picture chosen, in the same order as adapter.photoList and the pager pages. Its
     * size drives the nine-picture limit.
     */
    public List<LocalFile> pictures = new ArrayList<LocalFile>();
    /**
     * Chosen grid pictures that are not yet uploaded. Picks are added here and to pictures
     * together, and deleting a picture removes it from both.
     */
    public List<LocalFile> picturesLocal = new ArrayList<LocalFile>();
    private RecyclerView recycler_view_grid;
    private MessagePicAdapter adapter;
    private ABaseGridLayoutManager layoutManager;
    private EditText et_evaluate;
    AlbumViewPager viewpager;
    View pagerContainer;
    ImageView mBackView;
    ImageView delete;
    TextView mCountView;
    View editContainer;
    View mHeaderBar;
    /**
     * URLs of uploaded grid pictures. It is filled from aArray when a batch completes, sorted
     * before publishing, and trimmed at the pager index when a picture is deleted.
     */
    List<String> upPic_list = new ArrayList<>();
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * Cover-photo folder used below API 24. From 24 on, showSelectPhotoDialog builds the folder
     * from FileUtils.getFileDir() instead.
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/hongbao/Portrait/";
    private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir()
            + File.separator + "hongbao/Portrait/";
    private boolean isUpdateAvatar = false;
    private Bitmap protraitBitmap;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private LinearLayout ll_click_send_type, ll_desc_and_price_layout, ll_send_type, root_layout;
    private TextView tv_express, tv_get, tv_cycle, tv_send, tv_count;
    private RelativeLayout rv_add;
    private static final int SELECTCITY = 10;
    /**
     * Height of one spec row, measured once from the first inflated row. The rows' container is
     * sized to this value times the row count.
     */
    private int height;
    private EditText et_num;
    /**
     * Spec row views, parallel to beanList: the view at index i edits beanList.get(i).
     */
    private ArrayList<View> viewsList = new ArrayList<>();

    public ArrayList<SendGoodsDescAndPriceBean> beanList = new ArrayList<>();
    /**
     * priceList and descList are rebuilt from beanList on each send and joined with commas for the
     * publish call.
     */
    public ArrayList<String> priceList = new ArrayList<>();
    public ArrayList<String> descList = new ArrayList<>();
    //判断下拉列表是否显示
    private int ifShow = 1;
    /**
     * Set to "1" by tv_express and "0" by tv_get, and empty until either is tapped.
     */
    private String sendType = "";
    //判断是否是多条类容
    private int ifNeedPrice = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_things);
        // initView finds every view, adds the empty add tile and creates the first blank spec row.
        initView();
        initData();
    }

    private void initData() {

    }

    /**
     * Maximum title length, enforced by the title watcher and shown as the denominator in
     * tv_count.
     */
    int num = 300;

    private void initView() {
        et_title = (EditText) findViewById(R.id.et_title);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText("0/" + num);//刚开始的时候，数字是0，后面是变量
        et_title.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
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
                int i = num - s.length();
                // The counter reads length over limit; for example, 12 characters show "12/300".
                tv_count.setText(s.length() + "/" + num);//刚开始的时候，数字是0，后面是变量
                selectionStart = et_title.getSelectionStart();
                selectionEnd = et_title.getSelectionEnd();
                // Past the limit, the character before the cursor is cut. setText fires this
                // watcher again, so the check repeats on the shorter text. The cursor is then put
                // back at the old selection end.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_title.setText(s);
                    et_title.setSelection(tempSelection);
                }
            }
        });
        avatar = (AvatarView) findViewById(R.id.iv_avatar);
        // The cover image is drawn as a rectangle with corner radius 5 rather than a circle.
        // Tapping it goes through onClick to the cover-photo chooser.
        avatar.setIsCircle(false);
        avatar.setRoundRect(5);
        avatar.setOnClickListener(this);
        dialog = new SelectPhotoDialog(this);
        ll_click_send_type = (LinearLayout) findViewById(R.id.ll_click_send_type);
        ll_desc_and_price_layout = (LinearLayout) findViewById(R.id.ll_desc_and_price_layout);
        ll_send_type = (LinearLayout) findViewById(R.id.ll_send_type);
        tv_express = (TextView) findViewById(R.id.tv_express);
        tv_get = (TextView) findViewById(R.id.tv_get);
        rv_add = (RelativeLayout) findViewById(R.id.rv_add);

        ll_click_send_type.setOnClickListener(this);
        tv_express.setOnClickListener(this);
        tv_get.setOnClickListener(this);
        rv_add.setOnClickListener(this);

        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Touching the background hides the soft keyboard. The touch is consumed only when a
            // focused view exists and the keyboard was actually hidden; otherwise it passes on.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) SellThings.this.getSystemService(SellThings.this.INPUT_METHOD_SERVICE);
                    return imm != null && SellThings.this.getCurrentFocus() != null
                            && SellThings.this.getCurrentFocus().getWindowToken() != null
                            && imm.hideSoftInputFromWindow(SellThings.this.getCurrentFocus().getWindowToken(), 0);
                }
            });
        } catch (Exception e) {
        }
        et_num = (EditText) findViewById(R.id.et_num);
        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发布", 0);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));

        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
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
        // Nested scrolling is off so the grid moves with its parent. The grid is laid out in three
        // columns.
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        layoutManager = new ABaseGridLayoutManager(this, 3);
        // Thumbnails are decoded at the image_thumbnail_size dimension, with onloading_img shown
        // while they load.
        mImageResizer = new ImageResizer(this, getResources()
                .getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer
                .setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new MessagePicAdapter(this);
        recycler_view_grid.setAdapter(adapter);

        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onItemClick(int position) {
                // The last cell is the add tile only while its path is empty. With nine pictures,
                // onResume has removed the tile, so the last cell is a photo and opens the pager.
                if (position == adapter.photoList.size() - 1) {

                    // 判断是否达到最大值
                    if ((adapter.photoList.size() < 10 && TextUtils
                            .isEmpty(adapter.photoList.get(position)
                                    .getPath()))) {
                        // Camera and storage must both be granted before SelectPhoto opens. The
                        // picker is allowed up to nine selections.
                        if (ContextCompat.checkSelfPermission(SellThings.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(SellThings.this, Manifest
                                        .permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(SellThings.this, SelectPhoto.class);
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            // The answer arrives in onRequestPermissionsResult, which opens
                            // SelectPhoto on a grant.
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest
                                    .permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                        }
                    } else {
                        showViewPager(position);
                    }
                } else {
                    // A grid position equals the pager index because pictures and photoList share
                    // their order.
                    showViewPager(position);
                }


            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // Adds the empty add tile first. SetData then appends the first blank spec row.
        adapter.addPhoto();
        updatePhotoLayout();
        viewpager.setOnPageChangeListener(pageChangeListener);
        SetData();
    }

    /**
     * 数组转成字符串
     */
    public String listToString(List list, char separator) {
        // Appends the separator after every element, so ["a","b"] with ',' gives "a,b,". Callers
        // drop the last character to remove the trailing comma. An empty list gives "".
        String str = "";
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            str = sb.toString();
        }
        return str;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both results are checked. The request asks for camera first, then storage.
                if (grantResults.length > 1 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED && grantResults[1] == PackageManager
                        .PERMISSION_GRANTED) {

                    // This is the same launch as the add tile. The cover image asks with this
                    // request code too, so a grant made from there also opens SelectPhoto.
                    Intent intent = new Intent(SellThings.this, SelectPhoto.class);
                    intent.putExtra("num", 9);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }


    /**
     * 更新九宫格
     */
    private void updatePhotoLayout() {
        // Resetting the adapter after notifying rebinds every cell, including the add tile when it
        // is removed or added back.
        adapter.notifyDataSetChanged();

        recycler_view_grid.setAdapter(adapter);

        int size = (adapter.photoList.size() - 1) / 3 + 1;
    }

    private void showViewPager(int index) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // A new pager adapter over pictures is built on every open, so deletions and new picks
        // show up the next time the pager opens.
        LocalViewPagerAdapter pageAdapter = viewpager.new LocalViewPagerAdapter(
                pictures);
        viewpager.setAdapter(pageAdapter);
        viewpager.setCurrentItem(index);
        // Opening the third picture of five shows "3/5".
        mCountView.setText((index + 1) + "/" + pictures.size());

        // The pager zooms from 90% and fades from 10% opacity to full over 200 ms, centred on the
        // container.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    private void hideViewPager() {
        // The container is hidden and the edit form shown, then the reverse 200 ms zoom-out and
        // fade runs.
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    private String id;
    private String token;
    /**
     * Handler message that starts the publish call once all uploads are done.
     */
    public static final int PUBLISH = 3;
    /**
     * Request code for the publish call's result.
     */
    public static final int REPORTATTENTION = 0;

    @Override
    protected void successHandle(Object resultValObj, int num) {
        switch (num) {
            // When the publish is accepted, the loading dialog closes, the screen finishes and the
            // mall list refreshes through FragmentMall.instanse.
            case REPORTATTENTION:
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "发送成功");
                finish();
                FragmentMall.instanse.onFresh();
                break;

            // When the token arrives, the cover upload starts. Its listener chains the grid
            // upload, which ends in PUBLISH.
            case GETTOKEN:
                token = (String) resultValObj;
                submitUpdate(token);
                break;

        }
    }

    @Override
    protected void failedHandle(Object resultValObj, int num) {
        super.failedHandle(resultValObj, num);
        // A failed request closes the loading dialog, so Send can be tapped again.
        ProgressDialogUtil.dismiss(this);
        switch (num) {
            case REPORTATTENTION:
                VolleyError volleyError = (VolleyError) resultValObj;
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 用于选择九张照片后的情况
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
            case R.id.header_bar_photo_delete:
                // Deletion runs on the handler and works on the pager's current item.
                handler.sendEmptyMessage(DELECT_PIC);
                break;

            case R.id.tv_get:
                tv_get.setBackgroundResource(R.drawable.frame_divider_solid_vice);
                tv_get.setTextColor(getResources().getColor(R.color.white));
                tv_express.setBackgroundResource(R.drawable.frame_divider_solid_white);
                tv_express.setTextColor(getResources().getColor(R.color.black));
                // Pickup is highlighted and express is reset; sendType records the choice.
                sendType = "0";
                break;
            case R.id.iv_avatar:

                // Without the grants, nothing happens below API 23. From 23 on, the grant result
                // goes to onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(SellThings.this, android.Manifest.permission
                        .CAMERA) ==
                        PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(SellThings.this,
                                android.Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE) == PackageManager
                                .PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest
                                .permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                    }
                }

                break;

            case R.id.tv_title_left:
                // Clearing the shared picker selection keeps the next SelectPhoto session from
                // starting with this screen's picks.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);

                finish();
                break;
            case R.id.ll_click_send_type:
                if (ifShow == 1) {
                    ll_send_type.setVisibility(View.VISIBLE);
                    ifShow = 0;
                } else {
                    ll_send_type.setVisibility(View.GONE);
                    ifShow = 1;
                }
                break;
            case R.id.tv_express:
                tv_express.setBackgroundResource(R.drawable.frame_divider_solid_vice);
                tv_express.setTextColor(getResources().getColor(R.color.white));
                tv_get.setBackgroundResource(R.drawable.frame_divider_solid_white);
                tv_get.setTextColor(getResources().getColor(R.color.black));
                sendType = "1";
                break;
            case R.id.rv_add://添加了一条描述的信息
                // Each tap appends one blank spec row.
                SetData();
                break;
            case R.id.tv_send:
                // The checks run in this order: cover image, title, body, at least one grid
                // picture, then the spec rows. The first failure shows a message and stops the
                // send.
                if (TextUtils.isEmpty(dialog.getPhotoPath())) {
                    T.showLong(this, "请设置商品主图");
                    return;
                }
                if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                    T.showLong(this, "请输入商品标题");
                    return;
                }

                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim())) {
                    T.showLong(this, "内容不能为空");
                    return;
                }
                if (pictures.size() == 0) {
                    T.showLong(this, "请上传图片");
                    return;
                }
                // One untouched row (both fields null) or no rows means a listing without prices.
                // Otherwise every row must have both fields. A field that was typed in and then
                // emptied holds "" rather than null, so it passes.
                if (beanList.size() == 1 && beanList.get(0).getPrice() == null && beanList.get(0).getDesc() == null) {
                    ifNeedPrice = 0;
                } else if (beanList.size() == 0) {
                    ifNeedPrice = 0;
                } else {
                    ifNeedPrice = 1;
                    priceList.clear();
                    descList.clear();
                    for (int i = 0; i < beanList.size(); i++) {
                        priceList.add(beanList.get(i).getPrice());
                        descList.add(beanList.get(i).getDesc());
                    }
                    for (int i = 0; i < priceList.size(); i++) {
                        if (priceList.get(i) == null) {
                            T.showLong(this, "请输入对应价格");
                            return;
                        }
                    }
                    for (int i = 0; i < descList.size(); i++) {
                        if (descList.get(i) == null) {
                            T.showLong(this, "请输入对应规格");
                            return;
                        }
                    }
                }
                // The token request's result returns through successHandle as GETTOKEN.
                ProgressDialogUtil.showLoading(this);
                UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                break;
            case R.id.rl_round_cycle:
                Intent intent = new Intent(this, SelectCategory.class);
                startActivityForResult(intent, SELECTCITY);
                break;
        }
    }

    /**
     * URLs of the current batch, indexed by each picture's position in picturesLocal. The batch is
     * complete when no slot is null.
     */
    String[] aArray;
    private int arrayNum;

    /**
     * Sizes aArray to the number of local pictures, then submits one upload job per picture. Every
     * job reports to the same listener. With no local picture left (all uploaded by a send that
     * was refused), it publishes at once.
     */
    private void upLoadPic(final String token) {
        if (picturesLocal.size() != 0) {
            aArray = new String[picturesLocal.size()];
            for (int i = 0; i < picturesLocal.size(); i++) {
                final String val = picturesLocal.get(i).getPath();
                // The position i is written into the upload name. onUploadComplete reads it back
                // from the returned URL and puts each URL in its own slot, whatever order the
                // uploads finish in.
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                // Each upload runs as a task on WantuPic.SERVICE. Failures therefore go through
                // onPicUploadFailed, which posts its work to the handler.
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Grid pictures are scaled to fit 800x800 at quality 80 before upload.
                            // A null result is not uploaded and counts as a failed upload.
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                            if (data != null) {
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picname),
                                        listener, token);
                            } else {
                                onPicUploadFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onPicUploadFailed();
                        }
                    }
                });
            }
        } else {
            // Nothing is left to upload, so publishing uses the URLs already in upPic_list.
            handler.sendEmptyMessage(PUBLISH);
        }
    }

    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason error) {
            UploadTask.Result result = task.getResult();
            if (null != result) {
                String requestId = result.requestId;

            }
            // A single failed picture closes the loading dialog and shows the failure message.
            onPicUploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            UploadTask.Result result = task.getResult();
            String getUrl = result.url;
            // Keeps the URL from "resource" onward.
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            if (getUrl.length() > 0 && getUrl != null) {

                // 文件名中图片序号位于 "/sdhimg" 前一位
                int begin = getUrl.indexOf("/" + IMG_API);
                // For a URL containing "4/sdhimg", begin points at the slash, s is "4" and the URL
                // goes to aArray[4]. Only one digit is read, which covers indices 0 to 8.
                int a_num = begin - 1;
                try {
                    String s = getUrl.substring(a_num, begin);
                    arrayNum = Integer.parseInt(s);
                    aArray[arrayNum] = getUrl;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int a = 0;
            // Counts the filled slots. When they equal picturesLocal.size(), the batch is
            // complete.
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    a++;
                }
            }
            // All URLs are appended to upPic_list before PUBLISH is sent. picturesLocal is then
            // cleared, so these pictures are not uploaded again by a later send.
            if (a == picturesLocal.size()) {
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };


    @Override
    protected void leftClick() {
        super.leftClick();
        // Leaving the screen clears the shared picker selection and hides the keyboard if a
        // focused view has a window.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(SellThings.this.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent imageReturnIntent) {
        if (resultCode == RESULT_OK) {// 接受返回的数据
            switch (requestCode) {
                // Codes 0, 1 and 2 belong to the cover-photo chooser. 0 shows the resulting image.
                // 1 shows it directly on API 24 and above, or starts a crop of the original URI
                // below that. 2 starts a crop of the returned URI.
                case 0:
                    showNewPhoto();
                    break;

                case 1:
                    if (Build.VERSION.SDK_INT >= 24) {
                        showNewPhotoTwo();
                    } else {
                        dialog.startActionCrop(dialog.getOrigUri());
                    }
                    break;
                case 2:
                    dialog.startActionCrop(imageReturnIntent.getData());
                    break;
                case SELECT_ONE_PHOTO:// 选择多张
                    if (imageReturnIntent != null) {
                        // The picker returns its mode, and the next launch reuses it.
                        type = imageReturnIntent.getExtras().getString("type");
                        // The picks are read from the shared LocalImageHelper rather than the
                        // intent, and only when it flags a confirmed result. The flag is reset so
                        // the same picks are not added twice.
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            List<LocalFile> files = LocalImageHelper
                                    .getInstance().getCheckedItems();

                            for (int i = 0; i < files.size(); i++) {
                                files.get(i).getPath();
                                files.get(i).getThumbnailUri();
                                // Each pick goes to the grid list, the upload queue and the
                                // adapter in the same order, which keeps their indices aligned.
                                pictures.add(files.get(i));
                                picturesLocal.add(files.get(i));
                                adapter.addPhoto(files.get(i));
                                LocalImageHelper.getInstance().setCurrentSize(
                                        pictures.size());
                            }
                            files.clear();
                            LocalImageHelper.getInstance().setCurrentSize(
                                    pictures.size());
                            updatePhotoLayout();
                            LocalImageHelper.getInstance().getCheckedItems()
                                    .clear();

                        }

                    }
                    break;
                case SELECTCITY:
                    // For the category picker's result, the id is kept in the field and the name
                    // is shown in tv_cycle.
                    if (imageReturnIntent.getStringExtra("id") != null) {
                        id = imageReturnIntent.getStringExtra("id");
                    }
                    if (imageReturnIntent.getStringExtra("name") != null) {
                        tv_cycle.setText(imageReturnIntent.getStringExtra("name"));
                    }
                    break;
            }
        }
    }

    private void SetData() {
        try {
            // The view and its blank bean are added together, so viewsList and beanList keep the
            // same length and order.
            View view = View.inflate(this, R.layout.add_servral_desc_item, null);
            viewsList.add(view);
            beanList.add(new SendGoodsDescAndPriceBean());
            // The row is measured with UNSPECIFIED specs because it is not attached yet. Only the
            // first row is measured.
            if (height == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);

                height = view.getMeasuredHeight();
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_desc_and_price_layout.getLayoutParams();
            // For example, a 120-pixel row and three rows make the container 360 pixels tall.
            lp.height = height * beanList.size();
            ll_desc_and_price_layout.setLayoutParams(lp);
            ll_desc_and_price_layout.addView(view);
            setViewClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setViewClick(final View view) {
        ImageView iv_item_delete = (ImageView) view.findViewById(R.id.iv_item_delete);
        EditText et_send_desc = (EditText) view.findViewById(R.id.et_send_desc);
        EditText et_send_price = (EditText) view.findViewById(R.id.et_send_price);
        iv_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先从beanList里面删除
                beanList.remove(viewsList.indexOf(view));
                // The bean must go first: its index comes from viewsList.indexOf(view), which
                // becomes -1 once the view leaves viewsList.
                ll_desc_and_price_layout.removeView(view);
                viewsList.remove(view);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_desc_and_price_layout.getLayoutParams();
                // The container shrinks by one row height.
                lp.height = height * viewsList.size();
                ll_desc_and_price_layout.setLayoutParams(lp);
            }
        });
        // Each watcher holds its row view and looks up the index on every change, so a row keeps
        // editing the right bean after earlier rows are deleted.
        MyTextWatcher textWatcher = new MyTextWatcher(view);
        et_send_desc.addTextChangedListener(textWatcher);
        MyTextWatcherPrice textWatcherPrice = new MyTextWatcherPrice(view);
        et_send_price.addTextChangedListener(textWatcherPrice);

    }

    /**
     * Writes the trimmed price text of its row into the matching bean.
     */
    public class MyTextWatcherPrice implements TextWatcher {
        View view;

        MyTextWatcherPrice(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editPrice(viewsList.indexOf(view), s.toString().trim());
        }
    }

    /**
     * Writes the trimmed spec text of its row into the matching bean.
     */
    public class MyTextWatcher implements TextWatcher {
        View view;

        MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editDesc(viewsList.indexOf(view), s.toString().trim());
        }
    }

    /**
     * Out-of-range indices, including -1 for a row already deleted, are ignored; editPrice follows
     * the same rule.
     */
    public void editDesc(int i, String desc) {
        if (i >= 0 && i < beanList.size()) {
            beanList.get(i).setDesc(desc);
        }
    }

    public void editPrice(int i, String desc) {
        if (i >= 0 && i < beanList.size()) {
            beanList.get(i).setPrice(desc);
        }
    }

    /*
     * 将图片显示在view上
     */
    private void showNewPhoto() {
        // The cover bitmap is decoded at 200x200. If present, it is shown and marks the cover as
        // changed.
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            avatar.setImageBitmap(protraitBitmap);
        }
    }

    /**
     * Works like showNewPhoto but uses getPhotoBitmapTwo, and is reached for the camera result on
     * API 24 and above.
     */
    private void showNewPhotoTwo() {
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            avatar.setImageBitmap(protraitBitmap);
        }
    }

    /*
     * 选择拍照方式
     */
    private void showSelectPhotoDialog() {
        // Below API 24 the fixed external-storage folder is used. From 24 on, FileUtils is
        // initialised first and its directory is used.
        dialog.setActivity(this);
        if (Build.VERSION.SDK_INT >= 24) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir() + File.separator
                    + "hongbao/Portrait/");
        } else {
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();

    }

    /**
     * Upload namespace for every image. Its position in a returned URL also marks where the
     * picture index is read.
     */
    public static final String IMG_API = "sdhimg";

    private void submitUpdate(String token) {
        final String val = dialog.getPhotoPath();
        if (!TextUtils.isEmpty(val)) {
            // The upload name is the file name after the last slash.
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    // The cover is scaled to fit 200x200 at quality 80. A null result counts as a
                    // failed upload.
                    byte[] data = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);
                    if (data != null) {
                        App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listenerPic, token);
                    } else {
                        onPicUploadFailed();
                    }
                }
            });
        } else {
            // Without a cover path, this opens the cover chooser or asks for permission instead of
            // uploading.
            if (ContextCompat.checkSelfPermission(SellThings.this, android.Manifest.permission
                    .CAMERA) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                    (SellThings.this, android.Manifest
                            .permission
                            .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showSelectPhotoDialog();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest
                            .permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
            }
        }

    }

    /**
     * Request code for the token call's result.
     */
    public static final int GETTOKEN = 7;
    /**
     * Handler message that deletes the pager's current picture.
     */
    public static final int DELECT_PIC = 5;
    /**
     * URL of the uploaded cover, sent with the publish call.
     */
    private String headPic = "";

    UploadListener listenerPic = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason error) {
            onPicUploadFailed();
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            UploadTask.Result result = task.getResult();
            headPic = result.url;
            // Only a non-empty cover URL continues to the grid upload, using the token kept by
            // successHandle.
            if (!TextUtils.isEmpty(headPic)) {
                upLoadPic(token);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };
    private void onPicUploadFailed() {
        // Posted to the handler because callers run on upload tasks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SellThings.this);
                T.showLong(SellThings.this, "图片上传失败");
            }
        });
    }

    /**
     * Created with the activity, so PUBLISH and DELECT_PIC are handled on the thread that built
     * the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case PUBLISH:
                    // 此处进行信息发送
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);

                    // Sorting runs only with two or more URLs. If the comparator throws, the error
                    // is logged and the list keeps its current order.
                    if (upPic_list.size() > 1) {
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both calls join lists with commas and drop the trailing comma. The priced
                    // call also passes the prices and the specs in beanList order.
                    if (ifNeedPrice == 0) {
                        BusinessModule.getInstance().loveAddGoods(new ResultHandler(REPORTATTENTION), "0", et_evaluate.getText().toString().trim()
                                , listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "", "", "", et_title.getText().toString().trim(), headPic);
                    } else if (ifNeedPrice == 1) {
                        BusinessModule.getInstance().loveAddGoods(new ResultHandler(REPORTATTENTION), "0", et_evaluate.getText().toString().trim()
                                , listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), listToString(priceList, ',').substring(0, listToString(priceList, ',').length() - 1), ""
                                , listToString(descList, ',').substring(0, listToString(descList, ',').length() - 1),
                                et_title.getText().toString().trim(), headPic);

                    }

                    break;
                case DELECT_PIC:
                    // 清除图片
                    try {
                        // The current pager item is removed from every list at the same index.
                        int index = viewpager.getCurrentItem();
                        if (index < upPic_list.size()) {
                            upPic_list.remove(index);
                        }
                        // The matching entry also leaves the upload queue, so a deleted picture is
                        // not uploaded.
                        if (picturesLocal.size() > 0) {
                            for (int i = 0; i < picturesLocal.size(); i++) {
                                if (picturesLocal.get(i).equals(pictures.get(index))) {
                                    picturesLocal.remove(i);
                                }
                            }
                        }
                        // At nine pictures, onResume removed the add tile. An empty entry is added
                        // back before the deletion brings the grid to eight pictures plus the
                        // tile.
                        if (pictures.size() == 9) {
                            adapter.photoList.add(new LocalFile());
                        }
                        pictures.remove(index);
                        adapter.photoList.remove(index);
                        updatePhotoLayout();
                        // The counter shows "0/0" once no pictures remain; otherwise it shows the
                        // current page over the new size.
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {

            if (viewpager.getAdapter() != null) {
                String text = (i + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
}
