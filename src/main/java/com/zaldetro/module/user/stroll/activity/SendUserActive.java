/*
 * Screen for writing a text post with up to nine pictures, uploading each picture to an image
 * service, then posting the text with the uploaded URLs. Tapping send checks the text and pictures
 * and asks for an upload token; successHandle hands the token to upLoadPic, which starts one
 * background upload per picture. The shared listener files each returned URL into uploadUrls by an
 * index read from the URL. Once every slot is filled it sends PUBLISH to the handler, which calls
 * addUserC2c, and the REPORTATTENTION success closes the screen. Chosen pictures live in pictures
 * and are mirrored in the grid adapter, and the shared LocalImageHelper selection state is reset
 * whenever the screen is left or publishes.
 */
package com.zaldetro.module.user.stroll.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.StrollModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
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
import com.zaldetro.module.user.manage.activity.SelectPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds two parallel picture lists: pictures has only the chosen local files in order, while
 * adapter.photoList holds the same files plus a trailing entry with an empty path that the grid
 * treats as the add cell.
 */
public class SendUserActive extends BaseActivity implements View.OnClickListener {
    private TextView tv_send;
    private TextView et_time;
    private EditText et_price, et_num, et_evaluate;
    private RelativeLayout rl_title;
    private TextView tv_unit, tv_day, tv_hour, tv_min;
    /**
     * Time unit code set by the day, hour and minute buttons in onClick: "0" minutes, "1" hours,
     * "2" days.
     */
    private String unit = "0";
    private LinearLayout root_layout;
    private TextView tv_title;
    /**
     * Passed to the photo picker and replaced by the "type" extra the picker returns in
     * onActivityResult.
     */
    private String type = "1";
    AlbumViewPager viewpager;
    View pagerContainer;
    ImageView mBackView, delete;
    TextView mCountView;
    View mHeaderBar, editContainer;
    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Image namespace passed to each upload and searched for in each returned URL to find the
     * picture's index.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * REPORTATTENTION and GETTOKEN tag network results in successHandle; PUBLISH and DELECT_PIC
     * are handler message codes.
     */
    public static final int REPORTATTENTION = 0;
    public static final int PUBLISH = 3;
    public static final int DELECT_PIC = 5;
    private static final int SELECT_ONE_PHOTO = 4;
    public static final int GETTOKEN = 7;
    /**
     * Local files the user picked, in display order; its size drives the upload count and the
     * nine-picture limit.
     */
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private MessagePicAdapter adapter;
    private ImageResizer mImageResizer;
    private int arrayNum;
    /**
     * One slot per picture, indexed like pictures; a slot stays null until that picture's upload
     * completes.
     */
    String[] uploadUrls;
    /**
     * Final list of uploaded URLs, refilled from uploadUrls just before PUBLISH is sent.
     */
    List<String> upPic_list = new ArrayList<>();
    /**
     * Built with no looper argument, so it runs on the thread that creates the activity, the main
     * thread; upload callbacks reach the UI only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case PUBLISH:
                    // The shared picker selection is reset before posting, so a later picker does
                    // not start with these pictures.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                  if (upPic_list.size()>1) {
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // listToString leaves a trailing comma, which the substring removes: ["a","b"]
                    // gives "a,b," and then "a,b". The text, the joined URLs and the "typeId"
                    // extra are sent, and the result comes back as REPORTATTENTION.
                    StrollModule.getInstance().addUserC2c(new ResultHandler(REPORTATTENTION),  et_evaluate.getText().toString().trim(),
                            listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() -  1),getIntent().getStringExtra("typeId"));
                    break;
                case DELECT_PIC:
                    try {
                        // The viewer's current page is the picture being deleted; pager pages and
                        // pictures share indices.
                        int current = viewpager.getCurrentItem();
                        // At nine pictures onResume has removed the add cell, so an empty entry is
                        // appended first. After the removal below, the grid offers the add cell
                        // again.
                        if(pictures.size()==9){
                            adapter.photoList.add(new LocalImageHelper.LocalFile());
                        }
                        // Removing the same index from both lists keeps them aligned, because the
                        // add cell is always last in photoList and never in pictures.
                        pictures.remove(current);
                        adapter.photoList.remove(current);
                        updatePhotoLayout();
                        // Shows "0/0" once no pictures remain; otherwise current page plus one
                        // over the new total, such as "2/4".
                        mCountView.setText((pictures.size()==0? 0 :viewpager.getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        // Keeps the shared count equal to the number of pictures still chosen.
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }

    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                // Positions are zero-based, so page 0 of 4 shows "1/4".
                String total = position + 1 + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(total);
            } else {
                mCountView.setText("0/0");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_user_active);
        initview();
        initData();
    }

    private void initData() {

    }

    /**
     * Looks up all views, wires click listeners, the price filter and the picture grid, then adds
     * the initial add cell.
     */
    private void initview() {
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        et_time = (EditText) findViewById(R.id.et_time);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_day.setOnClickListener(this);
        tv_hour.setOnClickListener(this);
        tv_min.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Touching empty form space hides the keyboard. The touch is consumed only when
            // hideSoftInputFromWindow reports the keyboard was hidden.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
        }
        et_price = (EditText) findViewById(R.id.et_price);
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //限制输入金额不能超过两位小数
        et_price.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A dot typed into an empty field is replaced with "0.", so the value never starts
                // with a bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // mlength counts the dot and the digits after it: in "12.34" it is 3, so more
                    // input after the dot is refused. Input before the dot (dstart at or before
                    // index) is still allowed.
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }});
        et_num = (EditText) findViewById(R.id.et_num);
        setTitleContent(R.drawable.aliwx_common_back_btn_white_pressed, "二手", "我的二手");
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_main_color);
        tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title.setTextColor(getResources().getColor(R.color.project_main_color));
        tv_title_right.setTextColor(getResources().getColor(R.color.white));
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
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three-column grid for picture thumbnails.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new MessagePicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(23)
            @Override
            public void onItemClick(int position) {
                // Only the last grid entry can be the add cell. It opens the picker when its path
                // is empty and the grid has fewer than 10 entries; any picture entry opens the
                // viewer instead.
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() < 10
                            && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                        // The picker needs both camera and storage permission; if either is
                        // missing both are requested and the picker opens from
                        // onRequestPermissionsResult.
                        if ((ContextCompat.checkSelfPermission(SendUserActive.this, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(SendUserActive.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            Intent intent = new Intent(SendUserActive.this, SelectPhoto.class);
                            // Asks the picker for up to nine pictures.
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                        }
                    } else {
                        showViewPager(position);
                    }

                } else {
                    // Grid positions equal indices in pictures, since the add cell is always last.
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
    }

    @Override
    protected void rightClick() {
        super.rightClick();
        // Title bar's right button opens the SecondHand screen.
        startActivity(new Intent(SendUserActive.this, SecondHand.class));
    }

    /**
     * Converts each element with append and adds the separator after every one, the last included:
     * ["a","b"] with ',' gives "a,b,". An empty list gives "".
     */
    public String listToString(List list, char separator) {
        String repstr = "";
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            repstr = sb.toString();
        }

        return repstr;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both results must be granted, in the order requested (camera, then storage); any
                // denial shows a message instead of opening the picker.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, SelectPhoto.class);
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
     * Refreshes the grid after pictures change by notifying the adapter and setting it again. rows
     * is the grid row count, such as 4 entries giving (4-1)/3+1 = 2.
     */
    private void updatePhotoLayout() {

        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int rows = (adapter.photoList.size() - 1) / 3 + 1;

    }

    /**
     * Opens the full-screen viewer at the tapped picture and hides the edit form. The pager is
     * built over pictures, not photoList, so the add cell never appears there. It plays a 200 ms
     * zoom from 90% and a fade-in centred on the container.
     */
    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        List<LocalImageHelper.LocalFile> list = pictures;
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(list));
        viewpager.setCurrentItem(position);
        mCountView.setText((position + 1) + "/" + pictures.size());
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1, 0.9f, 1, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the picker's request code when it returned an intent.
        if (requestCode == SELECT_ONE_PHOTO && data != null) {
            type = data.getExtras().getString("type");
            // New selections are added only when LocalImageHelper reports a confirmed result; the
            // flag is reset so a later return does not add them again.
            if (LocalImageHelper.getInstance().isResultOk()) {
                LocalImageHelper.getInstance().setResultOk(false);
                //获取选中的图片
                List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                for (int i = 0; i < files.size(); i++) {
                    files.get(i).getPath();
                    files.get(i).getThumbnailUri();
                    // Each chosen file is appended to both pictures and the grid so the two lists
                    // stay in step.
                    pictures.add(files.get(i));
                    adapter.addPhoto(files.get(i));
                    LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                }
                files.clear();
                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                updatePhotoLayout();
                //清空选中的图片
                LocalImageHelper.getInstance().getCheckedItems().clear();
            }
        }
    }

    /**
     * Reverse of showViewPager: shows the edit form again and plays a 200 ms shrink to 90% with a
     * fade-out.
     */
    private void hideViewPager() {
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {


            case REPORTATTENTION:
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "发送成功");
                finish();
                // This also finishes the screen held in SelectService.instance, if one is open, so
                // both screens close after a successful post.
                if (SelectService.instance != null) {
                    SelectService.instance.finish();
                }
                break;

            case GETTOKEN:
                // The GETTOKEN result is the upload token, which every picture upload then uses.
                String token = (String) obj;
                upLoadPic(token);

                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Any failed request closes the loading dialog opened by send.
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With nine pictures, the grid entry at index 9 (the add cell), while still there, is
        // removed so no more photos can be added.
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
                // Deletion goes through the handler's DELECT_PIC case.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_title_left:
                // Leaving resets the shared picker selection so the next screen starts empty.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            // Each unit button highlights itself, resets the other two and sets the unit label and
            // code.
            case R.id.tv_day:
                tv_unit.setText("天");
                tv_day.setBackgroundResource(R.drawable.solid_vice_color);
                tv_day.setTextColor(getResources().getColor(R.color.white));
                tv_hour.setBackgroundResource(R.drawable.frame_divider);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                tv_min.setBackgroundResource(R.drawable.frame_divider);
                tv_min.setTextColor(getResources().getColor(R.color.black));
                unit = "2";
                break;
            case R.id.tv_hour:
                tv_unit.setText("小时");
                tv_day.setBackgroundResource(R.drawable.frame_divider);
                tv_day.setTextColor(getResources().getColor(R.color.black));
                tv_hour.setBackgroundResource(R.drawable.solid_vice_color);
                tv_hour.setTextColor(getResources().getColor(R.color.white));
                tv_min.setBackgroundResource(R.drawable.frame_divider);
                tv_min.setTextColor(getResources().getColor(R.color.black));
                unit = "1";
                break;
            case R.id.tv_min:
                tv_unit.setText("分钟");
                tv_day.setBackgroundResource(R.drawable.frame_divider);
                tv_day.setTextColor(getResources().getColor(R.color.black));
                tv_hour.setBackgroundResource(R.drawable.frame_divider);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                tv_min.setBackgroundResource(R.drawable.solid_vice_color);
                tv_min.setTextColor(getResources().getColor(R.color.white));
                unit = "0";
                break;

            case R.id.tv_send:
                // Text is checked before pictures; the loading dialog and token request start only
                // when both are present.
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim())) {
                    T.showLong(this, "内容不能为空");
                } else {
                    if (pictures.size() == 0) {
                        T.showLong(this, "请上传图片");
                    } else {
                        ProgressDialogUtil.showLoading(this);
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sizes uploadUrls to the picture count before any task starts, then submits one task per
     * picture to WantuPic.SERVICE. Results arrive in any order through listener.
     */
    private void upLoadPic(final String token) {
        if (pictures.size() != 0) {
            uploadUrls = new String[pictures.size()];
            for (int i = 0; i < pictures.size(); i++) {
                final String path = pictures.get(i).getPath();
                // Name format is "android-", a random string, "-", the picture index i, then
                // ".jpg".
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The image is shrunk to fit 800 by 800 at quality 80 before upload.
                            // If the bytes come back null, that picture is not uploaded and the
                            // failure is reported.
                            byte[] data = BitmapUtil.getSmallBitmapBytes(path, 800, 800, 80);
                            if (data != null) {
                                App.wantuService.upload(data, IMG_API,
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
    }

    /**
     * One listener serves every upload of a send; completions fill uploadUrls and the last one
     * triggers PUBLISH.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask arg0) {

        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason result) {
            UploadTask.Result result1 = task.getResult();
            if (result1 != null) {
                String id = result1.requestId;
            }
            uploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            UploadTask.Result result = task.getResult();
            String imgUrl = result.url;
            // Keeps the URL from "resource" onward; that part is what gets stored and posted.
            imgUrl = imgUrl.substring(imgUrl.indexOf("resource"));
            if (imgUrl.length() > 0 && imgUrl != null) {

                // Only one character is parsed as the index. That covers indices 0 to 8, which is
                // enough for at most nine pictures. If the parse fails, the exception is caught,
                // that slot stays null and the failure is reported.
                int indexOfimgKey = imgUrl.indexOf("/" + IMG_API);
                try {
                    // the picture's index is the single character before the image key
                    String n = imgUrl.substring(indexOfimgKey - 1, indexOfimgKey);
                    arrayNum = Integer.parseInt(n);
                    uploadUrls[arrayNum] = imgUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }

            }

            // Counts filled slots. With 3 pictures and slots [u0, null, u2] the count is 2 and
            // nothing happens; the third completion makes it 3 and publishes.
            int i = 0;
            for (int a = 0; a < uploadUrls.length; a++) {
                if (uploadUrls[a] != null) {
                    i = i + 1;
                }
            }

            //图片上传完毕
            if (i == pictures.size()) {
                // The URLs are added in slot order. PUBLISH then sorts them with Utils.sort() if
                // there is more than one. URLs of an earlier send that failed are replaced, not kept.
                upPic_list.clear();
                Collections.addAll(upPic_list, uploadUrls);
                handler.sendEmptyMessage(PUBLISH);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask arg0) {
        }
    };

    /**
     * Posted to the handler so the dialog and message run on the main thread; it can run once for
     * each failed picture.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendUserActive.this);
                T.showLong(SendUserActive.this, "图片上传失败");
            }
        });
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
