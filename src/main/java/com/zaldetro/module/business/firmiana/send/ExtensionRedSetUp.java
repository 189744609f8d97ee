/*
 * Drives a screen where the user fills in the values for an extension red packet (amount, minimum
 * fee, time, note, count and a text of up to 300 characters) and picks up to nine pictures. Picked
 * paths go into three parallel structures: pictures (shown in the grid and the full-screen pager),
 * picturesLocal (passed to the confirm screen and uploaded), and the adapter's photoList, which
 * also holds an empty add placeholder while there are fewer than nine photos. The send button
 * checks the amount and count, then starts ExtensionRedSetUpConform with the form values and the
 * local paths. A GETTOKEN success starts upLoadPic, which uploads every local picture on a
 * background executor. The listener sorts each returned URL into a slot and posts PUBLISH once
 * every slot is filled. UI changes from those threads go through the main-thread handler.
 */
package com.zaldetro.module.business.firmiana.send;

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
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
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
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.UserPrivacyModule;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扩展红包 设置
 */
public class ExtensionRedSetUp extends BaseBusinessActivity implements View.OnClickListener {
    /**
     * Shows "length/num" for et_evaluate and is updated on every edit by the TextWatcher in
     * initView.
     */
    TextView tv_count;
    EditText et_evaluate,et_money,et_min_fee,et_time,et_note,et_num;
    AlbumViewPager viewpager;
    TextView mCountView;
    private CommonPicAdapter adapter;
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    View mHeaderBar;
    private ImageResizer mImageResizer;
    /**
     * Set in onCreate. onDestroy clears it only while it still points at this activity, so an
     * older screen being destroyed cannot clear the reference held for a newer one.
     */
    public static ExtensionRedSetUp instance = null;
    View pagerContainer, editContainer;
    /**
     * Request code for the camera, audio and storage request; onRequestPermissionsResult acts only
     * on this code.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Every picked path in display order; indexes here match grid positions and pager pages, so
     * deletion uses one index for both.
     */
    public List<String> pictures = new ArrayList<>();
    /**
     * Paths still to be uploaded or handed to the confirm screen; filled alongside pictures in
     * onActivityResult and cleared once all uploads have completed.
     */
    public List<String> picturesLocal = new ArrayList<>();
    ImageView mBackView,delete;
    private LinearLayout root_layout;
    private RelativeLayout rl_title;
    private TextView tv_title,tv_send;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;

    /**
     * Upload namespace passed to the upload service, and also the marker searched for in returned
     * URLs to find each picture's slot.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * Handler message codes; GETTOKEN is instead matched as the flag in successHandle.
     */
    public static final int DELECT_PIC = 5;
    public static final int GETTOKEN = 7;
    public static final int PUBLISH = 3;
    /**
     * Sent to SelectPhoto and replaced by the "type" extra it returns, so the picker gets the last
     * type chosen.
     */
    private String type = "1";
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * One slot per local picture, allocated in upLoadPic and filled by onUploadComplete; a slot
     * still null means that upload has not completed.
     */
    String[] aArray;
    /**
     * Uploaded URLs in slot order. PUBLISH sorts it, and a pager delete removes the entry at the
     * current page index.
     */
    List<String> upPic_list = new ArrayList<>();
    private int arrayNum;//上传的照片的坐标位置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // instance is set before the layout and views are built, so it is already non-null while
        // initView runs.
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_extension_red_set_up);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initData() {

    }

    /**
     * Builds the form, grid, pager and input filters. et_money and the other fee fields are looked
     * up near the end, which works because they are read only in click and permission callbacks
     * that run after this method returns.
     */
    private void initView() {
        module = new UserPrivacyModule(new Handler());
        // The loaded privacy data supplies the saved draft text that prefills et_evaluate below.
        userPrivacy = module.Load();
        et_num = (EditText) findViewById(R.id.et_num);

        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            //点击空白处输入法消失
            root_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns the result of hiding the keyboard, so the touch is consumed only
                    // when a focused window's keyboard was actually hidden; otherwise false lets
                    // the touch continue.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        return false;
                    }
                    return false;
                }
            });
        }catch(Exception e){

        }

        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发布", 0);
        rl_title = (RelativeLayout)findViewById(R.id.rl_title);
        // Title bar background and text colour are set after setTitleImg, so these values are the
        // ones left on screen.
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));

        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        et_evaluate.setText(userPrivacy.getDandelion());
        // Moves the cursor to the end of the restored text so typing continues after it.
        et_evaluate.setSelection(et_evaluate.getText().toString().length());
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText("0/"+num);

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

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the re-entrant change caused by setText
                // below.
                int number = num - s.length();
                tv_count.setText(s.length()+"/"+num);
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();
                // temp is the text captured in onTextChanged. When typing takes it past num, the
                // character before the cursor is removed; typing one character at position 301
                // deletes range 300..301, leaving 300.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // Copied to a local because the setText call re-enters afterTextChanged and
                    // overwrites the selectionEnd field before setSelection runs.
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
        // showViewPager and hideViewPager swap between pagerContainer and this form container.
        editContainer = findViewById(R.id.post_edit_container);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);

        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        // Nested scrolling is off so the grid scrolls with the surrounding form instead of on its
        // own.
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three columns per row.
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
                // Only the last item can be the add placeholder, marked by an empty string; any
                // other position opens the pager on that photo.
                if (position == adapter.photoList.size() - 1) {

                    // Size below 10 means at most nine photos plus the placeholder. For example,
                    // with four photos and a placeholder, clicking position 4 (empty) opens the
                    // picker.
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position))) {

                        if (ContextCompat.checkSelfPermission(ExtensionRedSetUp.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                &&
                                ContextCompat.checkSelfPermission(ExtensionRedSetUp.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                &&
                                ContextCompat.checkSelfPermission(ExtensionRedSetUp.this,
                                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                                ) {
                            Intent intent=new Intent(ExtensionRedSetUp.this,
                                    SelectPhoto.class);
                            // Passes how many more pictures may be chosen: with four already
                            // picked this is 5. The form values travel along so the picker has
                            // them.
                            intent.putExtra("num",9-pictures.size());
                            intent.putExtra("type",type);
                            intent.putExtra("ifVideo", 10);
                            intent.putExtra("text", et_evaluate.getText().toString().trim());
                            intent.putExtra("money", et_money.getText().toString().trim());
                            intent.putExtra("minFee", et_min_fee.getText().toString().trim());
                            intent.putExtra("time", et_time.getText().toString().trim());
                            intent.putExtra("note", et_note.getText().toString().trim());
                            intent.putExtra("redNum", et_num.getText().toString().trim());
                            startActivityForResult(intent, SELECT_ONE_PHOTO);

                        } else {
                            // onRequestPermissionsResult opens the picker only when all three
                            // are granted.
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                            PermissionUtils.checkPermission(ExtensionRedSetUp.this); }
                    } else {
                        // The last item holds a real photo here (nine photos, placeholder
                        // removed), so it is shown like any other.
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

        // 初始化时放一个 添加按钮 占位
        adapter.addPhoto();
        updatePhotoLayout();

        // Keeps the "current/total" counter in step while swiping.
        viewpager.setOnPageChangeListener(pageChangeListener);

        et_money = (EditText) findViewById(R.id.et_money);
        et_min_fee = (EditText) findViewById(R.id.et_min_fee);
        et_time = (EditText) findViewById(R.id.et_time);
        et_note = (EditText) findViewById(R.id.et_note);
        // Digits and a decimal point only; the filter below caps decimals at two.
        et_money.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
        et_money.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A leading dot in an empty field becomes "0.", so the value always has a digit
                // before the point. LengthFilter(6) then applies to that result.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the existing text has a dot followed by two digits, every further insert
                // after the dot is rejected. For example, "12.50" gives substring ".50" of
                // length 3, so no more decimals are accepted. Together with LengthFilter(6), the largest
                // value is "999.99".
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    // Insertions before the dot are still accepted, so "12.50" can grow to
                    // "112.50" until the six-character limit stops it.
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        },new InputFilter.LengthFilter(6)});
        et_money.setMaxEms(6);

        // Same input rules as et_money: "0." for a leading dot, two decimals, six characters.
        et_min_fee.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
        et_min_fee.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        },new InputFilter.LengthFilter(6)});
        et_min_fee.setMaxEms(6);
    }

    /**
     * Appends the separator after every element, including the last: ["a","b"] with ',' gives
     * "a,b,". An empty list gives "".
     */
    public String listToString(List list, char separator) {
        String value = "";
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            value = sb.toString();
        }
        return value;
    }

    // 请求权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // All three results must be granted before the picker opens. On success it gets the
            // same extras as a direct click.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                Intent intent=new Intent(ExtensionRedSetUp.this,SelectPhoto.class);
                intent.putExtra("num",9-pictures.size());
                intent.putExtra("type",type);
                intent.putExtra("ifVideo", 10);
                intent.putExtra("text", et_evaluate.getText().toString().trim());
                intent.putExtra("money", et_money.getText().toString().trim());
                intent.putExtra("minFee", et_min_fee.getText().toString().trim());
                intent.putExtra("time", et_time.getText().toString().trim());
                intent.putExtra("note", et_note.getText().toString().trim());
                intent.putExtra("redNum", et_num.getText().toString().trim());
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                T.showLong(ExtensionRedSetUp.this, "该功能需要相机和读写文件权限");
            }
        }
    }

    /**
     * Resetting the adapter after notifying forces the grid to rebuild every cell, not just
     * changed ones.
     */
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
    }

    private void showViewPager(int item) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // A fresh pager adapter over pictures is built each time, so the pager always reflects the
        // current list. Item 2 of 5 pictures shows "3/5".
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(item);
        mCountView.setText((item + 1) + "/" + pictures.size());
        AnimationSet set = new AnimationSet(true);
        // Grows from 90% to full size around the container's centre while fading in from 0.1 to
        // opaque over 200 ms.
        ScaleAnimation an = new ScaleAnimation(0.90f, 1.0f, 0.90f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        an.setDuration(200);
        set.addAnimation(an);
        AlphaAnimation at = new AlphaAnimation(0.1f, 1.0f);
        at.setDuration(200);
        set.addAnimation(at);
        pagerContainer.startAnimation(set);
    }

    private void hideViewPager() {
        // The pager is hidden and the form shown at once; the shrink-and-fade animation plays on
        // the container as it leaves.
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(true);
        ScaleAnimation an = new ScaleAnimation(1.0f, 0.90f, 1.0f, 0.90f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        an.setDuration(200);
        set.addAnimation(an);
        AlphaAnimation at = new AlphaAnimation(1.0f, 0.0f);
        at.setDuration(200);
        set.addAnimation(at);
        pagerContainer.startAnimation(set);
    }

    @Override
    protected void successHandle(Object o, int flag) {
        // Only the token request is handled; its result object is cast to the token string and
        // starts the picture uploads.
        if(flag==GETTOKEN){
            upLoadPic((String) o);
        }
    }

    @Override
    protected void failedHandle(Object o, int flag) {
        super.failedHandle(o, flag);
        // Dismisses the progress dialog after the base class has handled the failure, so a failed
        // request does not leave it spinning.
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With 9 pictures, photoList holds 9 photos and, until removed here, the placeholder at
        // index 9. Removing index 9 hides the add button.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    /**
     * Created during activity construction on the main thread, so its messages and posted
     * runnables run on the UI thread, including those sent from upload threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH:

                    // PUBLISH only orders the uploaded URLs with the comparator from Utils; a sort
                    // failure is printed and the list stays unsorted.
                    if (upPic_list.size() > 1) {
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case DELECT_PIC:
                    try{
                        // Deletes the photo on the current pager page from every list at that same
                        // index.
                        int index = viewpager.getCurrentItem();

                        if (upPic_list.size() > 0) {
                            upPic_list.remove(index);
                        }

                        if (picturesLocal.size() > 0) {
                            for (int i = 0; i < picturesLocal.size(); i++) {
                                // Compares against pictures.get(index), so this must run before
                                // pictures.remove(index) below.
                                if (picturesLocal.get(i).equals(pictures.get(index))) {
                                    picturesLocal.remove(i);
                                }
                            }
                        }
                        // At nine photos the placeholder was removed in onResume. Adding it first
                        // means that after removing one photo, photoList holds eight photos plus
                        // the add button: 10 entries minus 1 gives 9.
                        if (pictures.size() == 9) {
                            adapter.photoList.add(new String());
                        }

                        pictures.remove(index);
                        adapter.photoList.remove(index);
                        updatePhotoLayout();
                        // Shows the remaining count; deleting one of three pictures gives
                        // "current/2", and deleting the last one gives "0/0".
                        mCountView.setText(((pictures.size() != 0) ? viewpager.getCurrentItem() + 1 : 0) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                    }catch (Exception e){e.printStackTrace();}
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_send:
                // Amount is required; the two checks after it need a non-empty value to parse.
                if(StringUtils.isEmpty(et_money.getText().toString().trim())){
                    T.showLong(ExtensionRedSetUp.this, "请设置单个红包面额");
                    // The send button is made clickable again on each rejected submission so the
                    // user can correct the form and retry.
                    tv_send.setClickable(true);
                    tv_send.setFocusable(true);
                    return;
                }
                // "0." and "0.00" parse to 0.0 and are rejected here.
                if (Double.parseDouble(et_money.getText().toString().trim()) <= 0) {
                    T.showLong(ExtensionRedSetUp.this, "红包面额要大于0元");
                    tv_send.setClickable(true);
                    tv_send.setFocusable(true);
                    return;
                }
                // An empty count is accepted; a given count must be at least 1. The length check
                // keeps parseInt from seeing an empty string.
                if(et_num.getText().toString().trim().length()>0 && Integer.parseInt(et_num.getText().toString().trim()) < 1){
                    T.showShort(ExtensionRedSetUp.this,"红包数量必须大于0");
                    tv_send.setClickable(true);
                    tv_send.setFocusable(true);
                    return;
                }
                // Rebuilt on each send so the confirm screen gets only the current local paths,
                // without entries left from an earlier send.
                to_conform_list.clear();
                for (int i = 0; i < picturesLocal.size(); i++) {
                    to_conform_list.add(picturesLocal.get(i));
                }

                Intent intent = new Intent(ExtensionRedSetUp.this, ExtensionRedSetUpConform.class);
                intent.putExtra("money", et_money.getText().toString().trim());
                // The text goes out as "content" here, while the picker receives the same value as
                // "text".
                intent.putExtra("content", et_evaluate.getText().toString().trim());
                intent.putExtra("minFee", et_min_fee.getText().toString().trim());
                intent.putExtra("time", et_time.getText().toString().trim());
                intent.putExtra("note", et_note.getText().toString().trim());
                intent.putExtra("redNum", et_num.getText().toString().trim());
                intent.putExtra("type", "0");
                intent.putExtra("listBean", (Serializable) to_conform_list);
                startActivity(intent);
                break;
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                // Deletion runs through the handler, so it happens after this click returns, on
                // the UI thread.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            default:
                break;
        }
    }

    /**
     * Copy of picturesLocal handed to the confirm screen; ArrayList is Serializable, which the
     * cast relies on.
     */
    List<String> to_conform_list = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Uses the pager adapter's count as the total; before any adapter exists the counter
            // reads "0/0".
            if (viewpager.getAdapter() != null) {
                String currentPosition = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(currentPosition);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void upLoadPic(String token) {
        // aArray is sized to the number of local pictures before any task starts, so the listener
        // can count filled slots against picturesLocal.size().
        if (picturesLocal.size() != 0) {
            aArray = new String[picturesLocal.size()];//数组方式
            for (int i = 0; i < picturesLocal.size(); i++) {
                String bitmapPath = picturesLocal.get(i);
                // The picture's position i is written into the name; a random part keeps names
                // distinct between uploads.
                final String picName = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                // Each picture is compressed and uploaded on the shared executor, so uploads may
                // run and finish in any order.
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            final byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(bitmapPath, 500, 500, 80);
                            // When compression yields no bytes, nothing is uploaded for this index
                            // and the failure is shown.
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;//上传内容为空时直接返回
                            }
                            // Completion or failure is reported to listener, which fills aArray or
                            // shows the failure.
                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picName), listener, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }

                    }
                });
            }
        }
    }

    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
        }

        @Override
        public synchronized void onUploadComplete(UploadTask uploadTask) {

            String resourceUrl = uploadTask.getResult().url;

            // The upload slot is read from the single character just before "/sdhimg" in the
            // returned URL. If that character is '3', this URL goes into aArray[3]. Only indexes 0
            // to 9 can be expressed this way. If parsing fails, the exception is caught, that slot
            // stays null and the failure is shown.
            resourceUrl = resourceUrl.substring(resourceUrl.indexOf("resource"));
            if (resourceUrl.length() > 0 && resourceUrl != null) {
                int size = resourceUrl.indexOf("/" + IMG_API);
                try {
                    String index = resourceUrl.substring(size - 1, size);
                    arrayNum = Integer.parseInt(index);
                    aArray[arrayNum] = resourceUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }

            }
            // Counts filled slots. With three local pictures, the third completion makes the count
            // 3, which copies the slots into upPic_list, posts PUBLISH and empties picturesLocal.
            int index_count = 0;
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    index_count++;
                }
            }

            if (index_count == picturesLocal.size()) {
                //利用工具类把数组转成集合
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
            }
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason result) {
            UploadTask.Result mResult = uploadTask.getResult();
            if (mResult != null) {
                String requestId = mResult.requestId;
            }
            // Every failed upload reports through uploadFailed, which posts to the main thread.
            uploadFailed();
        }
    };

    private void uploadFailed() {
        // Posted to the handler because this is called from executor threads, and the dialog and
        // toast must be touched on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(ExtensionRedSetUp.this);
                T.showLong(ExtensionRedSetUp.this, "图片上传失败");
            }
        });
    }
    @Override
    protected void leftClick() {
        // Runs the base back action, then hides the keyboard if a focused window still has it
        // open.
        super.leftClick();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if (data!=null) {
                    // The picker returns its type and the chosen paths; each path is appended to
                    // all three lists in the same order, keeping their indexes aligned.
                    type=data.getExtras().getString("type");
                    stringList=data.getStringArrayListExtra("list");
                    for (int i = 0; i <stringList.size() ; i++) {
                        pictures.add(stringList.get(i));
                        picturesLocal.add(stringList.get(i));
                        adapter.addPhoto(stringList.get(i)); //使得占位的+ 后移
                    }
                    // When this brings the total to nine, onResume, which runs after this result
                    // on return, removes the placeholder.
                    updatePhotoLayout();
                }
                break;
        }
    }

    private List<String> stringList=new ArrayList<String>();

    @Override
    protected void onPause() {
        super.onPause();
        // While ifSuccess is 0, the trimmed text is saved as a draft each time the screen pauses,
        // with the other fields passed as null.
        if(ifSuccess == 0){
            module.saveEditInfo(null,null,et_evaluate.getText().toString().trim(),null,null,null,null,null,null);
            module.Load();
        }
    }
    /**
     * Character limit for et_evaluate. Field initializers run when the activity is constructed, so
     * initView already sees 300 even though the field is declared last.
     */
    int num = 300;
    private String answerNo = "0";
    private String options = "";
    private String nos = "";
    private int ifOpen = 0;
    /**
     * Gates the draft save in onPause.
     */
    private int ifSuccess = 0;
}
