/*
 * Lets the user compose and send a post with text, photos (the picker is asked for up to 9), a
 * count, a price and a repeat cycle picked from "1" to "8", starting from the message and pictures
 * of the HideGiftListBean passed in the intent. Photos are kept in picturesAction and mirrored
 * index for index in the adapter's photoList, whose trailing empty entry acts as the slot that
 * opens SelectPhoto, while tapping a photo opens a full-screen pager where it can be deleted. On
 * send the fields are checked and entries without "resource" are queued in picString; if any exist
 * a token is fetched, each file is compressed and uploaded on WantuPic.SERVICE, and the returned
 * paths are merged back before the handler calls SixModule.addLetterNew. Otherwise addLetterNew is
 * called at once, and its success finishes the screen and refreshes FragmentSellShop. The shared
 * LocalImageHelper singleton is kept in step with the photo count and has its checked items
 * cleared after each pick and on leaving.
 */
package com.zaldetro.module.six.activity;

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
import android.support.v7.widget.GridLayoutManager;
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

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumEditViewPager;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.five.activity.SelectPhoto;
import com.zaldetro.module.six.FragmentSellShop;
import com.zaldetro.module.six.adapter.SellThingsPicAdapter;
import com.zaldetro.module.six.bean.HideGiftListBean;
import com.zaldetro.module.three.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles clicks for the send button, the title back, the cycle toggle and the pager's back, count
 * and delete controls through one onClick switch.
 */
public class SellThingsAction extends BaseActivity implements View.OnClickListener {
    View pagerContainer;//图片选择pagerview
    AlbumEditViewPager viewpager;//图片选择viewpager
    TextView mCountView;//图片个数显示
    View mHeaderBar;//图片选择头部
    ImageView mBackView;//图片选择返回
    ImageView delete;
    View editContainer;//编辑区域

    private RecyclerViewFinal mRvList;
    private GridLayoutManager mgr;
    private StringAdapter stringAdapter;
    private LinearLayout root_layout;
    /**
     * Request code for SelectPhoto; onActivityResult only acts on this code together with
     * RESULT_OK.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    private ImageResizer mImageResizer;
    private SellThingsPicAdapter adapter;
    private RelativeLayout rl_cycle;
    private RelativeLayout rl_title;
    private TextView tv_title;
    private TextView tv_send;
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private EditText et_evaluate;
    private EditText et_num;
    private EditText et_price;
    /**
     * Upload namespace passed to wantuService.upload; the same literal is searched for in returned
     * URLs to find the slot digit.
     */
    public static final String IMG_API = "sdhimg";
    private HideGiftListBean bean;
    /**
     * These values serve both as whichNet ids given to ResultHandler and as Message.what codes for
     * handler; REPORTATTENTION marks the final addLetterNew call and GETTOKEN the token fetch.
     */
    public static final int REPORTATTENTION = 0;
    public static final int PUBLISH = 3;
    public static final int DELECT_PIC = 5;
    public static final int GETTOKEN = 7;
    /**
     * Picker type sent to SelectPhoto and replaced by the type it returns, so the next pick reuses
     * the last choice.
     */
    private String type = "1";
    /**
     * Request code for the camera and storage prompt, matched in onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_things_action);
        bean = (HideGiftListBean) getIntent().getSerializableExtra("bean");
        // initview must run before initData, which writes into et_evaluate and the adapter created
        // there.
        initview();
        initData();

    }
    private void initData() {
        try {
            // A failure here is only printed, so the rest of initData still runs.
            et_evaluate.setText(bean.getMessage());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each existing picture goes into both picturesAction and the adapter so the two lists
        // stay aligned; the helper's size is updated after each so the picker knows how many are
        // taken.
        for (int i = 0; i < bean.getPicList().size(); i++) {
            picturesAction.add(bean.getPicList().get(i).getPic());
            adapter.addPhoto(bean.getPicList().get(i).getPic());
            LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());

        }
        LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
        updatePhotoLayout();
        // Cleared so a later SelectPhoto session does not return these as newly checked items.
        LocalImageHelper.getInstance().getCheckedItems().clear();

    }

    /**
     * Shows the chosen cycle; its trimmed text is sent as the cycle and must not be empty on send.
     */
    private TextView tv_cycle;

    private void initview() {
        rl_round_cycle = (RelativeLayout) findViewById(R.id.rl_round_cycle);
        rl_round_cycle.setOnClickListener(this);

        tv_cycle = (TextView) findViewById(R.id.tv_cycle);

        rl_cycle = (RelativeLayout) findViewById(R.id.rl_cycle);
        mRvList = (RecyclerViewFinal) findViewById(R.id.rv_list);
        // Four columns for the eight cycle values gives two rows.
        mgr = new GridLayoutManager(this, 4);

        // Fills the cycle choices with "1" through "8"; the loop stops before 9.
        for (int i = 1; i < 9; i++) {
            stringList.add(String.valueOf(i));
        }

        mRvList.setLayoutManager(mgr);

        stringAdapter = new StringAdapter(stringList, this);
        mRvList.setAdapter(stringAdapter);

        stringAdapter.setOnItemClickListener(new StringAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped item in the adapter and copies its label, e.g. position 2 gives
                // "3".
                stringAdapter.changeState(position);
                tv_cycle.setText(stringList.get(position));
            }
        });

        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发传单", 0);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        et_evaluate = (EditText)findViewById(R.id.et_evaluate);
        tv_send = (TextView)findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        root_layout = (LinearLayout)findViewById(R.id.root_layout);

        try {
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Touching the root hides the keyboard; the listener returns true, consuming
                    // the touch, only when there is a focused window and hideSoftInputFromWindow
                    // reports that it closed the keyboard.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    return imm != null && getCurrentFocus() != null
                            && getCurrentFocus().getWindowToken() != null
                            && imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);

                }
            });
        }catch (Exception e){

        }

        et_price = (EditText)findViewById(R.id.et_price);
        // Number input with decimals allowed; the filters below shape the text further.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 小数点开头补0，最多两位小数
        et_price.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Typing "." into an empty field becomes "0.", so the value never starts with a
                // dot.
                if(source.equals(".") && dest.toString().length() == 0){
                    return "0.";
                }
                // Once the text already has a dot followed by two digits (the part from the dot
                // has length 3, e.g. ".25"), every further insertion after the dot is rejected.
                if(dest.toString().contains(".")){
                    int index = dest.toString().indexOf(".");
                    if(dest.toString().substring(index).length() == 3 && dstart > index){
                        return "";
                    }
                }
                // Returning null keeps the typed text as is.
                return null;
            }
        }, new InputFilter.LengthFilter(4)});
        et_price.setMaxEms(4);
        et_num = (EditText)findViewById(R.id.et_num);
        //初始化图片选择
        viewpager = (AlbumEditViewPager) findViewById(R.id.albumviewpager);
        pagerContainer = findViewById(R.id.pagerview);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer = findViewById(R.id.post_edit_container);

        // The delete icon is always shown in the pager, and its click posts DELECT_PIC to the
        // handler.
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);

        // Three photo columns, so the grid grows by one row every three entries.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new SellThingsPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onItemClick(int position) {
                // The last entry opens the picker only when it is empty and the list has fewer
                // than 10 entries; otherwise it is previewed at that index like any other photo.
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() >= 10 || !TextUtils.isEmpty(adapter.photoList.get(position))) {
                        showViewPager(position);
                    } else {
                        // 校验权限
                        if (ContextCompat.checkSelfPermission(SellThingsAction.this, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SellThingsAction.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                ) {
                            Intent intent = new Intent(SellThingsAction.this,
                                    SelectPhoto.class);
                            // Asks the picker for at most 9 photos and passes the current type.
                            int num = 9;
                            intent.putExtra("num", num);
                            intent.putExtra("type",type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        }
                        else {
                            // requestPermissions is an Activity method from API 23, which is why
                            // onItemClick carries the TargetApi annotation.
                            requestPermissions(new String[]{Manifest.permission.CAMERA
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, NEED_CAMERA);
                        }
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
        //图片页面滑动监听
        viewpager.setOnPageChangeListener(pageChangeListener);
    }
    /**
     * One slot per newly picked photo, filled in by upload callbacks at the index parsed from each
     * returned URL.
     */
    String[] aArray;
    /**
     * Appends every element followed by separator, so a non-empty result always ends in one
     * trailing separator, e.g. [a, b] with ',' gives "a,b,"; an empty list gives "".
     */
    public String listToString(List list, char separator) {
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
    /**
     * Only NEED_CAMERA is handled: when both permissions are granted it opens SelectPhoto exactly
     * as onItemClick does; otherwise a toast is shown and the picker is not opened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA: {
                // Both results are checked, camera first and storage second, in the order
                // requested.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        ) {
                    //允许权限
                    Intent intent = new Intent(SellThingsAction.this,
                            SelectPhoto.class);
                    int num =9;
                    intent.putExtra("num", num);
                    intent.putExtra("type",type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    //验证失败
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                return;
            }
            default:
                break;
        }
    }
    /**
     * Refreshes the grid by notifying and re-setting the same adapter; the row count follows
     * (entries - 1) / 3 + 1, e.g. 4 entries give 2 rows.
     */
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int lines = (adapter.photoList.size() - 1) / 3 + 1;
    }
    /**
     * All photos in display order, local paths and server paths mixed; index i holds the same
     * photo as adapter.photoList at i.
     */
    public List<String> picturesAction = new ArrayList<>();
    /**
     * Filled on send with the picturesAction entries that lack "resource", and cleared in PUBLISH
     * once the upload results are merged.
     */
    public List<String> picString = new ArrayList<>();//新选的图片 需要上传阿里云的
    /**
     * Opens the full-screen pager on picturesAction at index and hides the edit area; the counter
     * is 1-based, e.g. index 2 of 5 photos shows "3/5". The container scales up from 0.9 and fades
     * in from 0.1 over 200 ms around its centre.
     */
    private void showViewPager(int index) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);

        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(picturesAction));
        viewpager.setCurrentItem(index);
        mCountView.setText((index + 1) + "/" + picturesAction.size());

        AnimationSet aniSet = new AnimationSet(true);
        ScaleAnimation sAni = new ScaleAnimation(
                0.9f, 1.0f, 0.9f, 1.0f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        sAni.setDuration(200);
        aniSet.addAnimation(sAni);
        AlphaAnimation alphaAni = new AlphaAnimation(0.1f, 1.0f);
        alphaAni.setDuration(200);
        aniSet.addAnimation(alphaAni);
        pagerContainer.startAnimation(aniSet);
    }

    /**
     * Reverse of showViewPager: the container is hidden at once and plays a 200 ms shrink to 0.9
     * and fade to 0.
     */
    private void hideViewPager() {
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet aniSet = new AnimationSet(true);
        ScaleAnimation sAni = new ScaleAnimation(
                1.0f, 0.9f, 1.0f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        sAni.setDuration(200);
        aniSet.addAnimation(sAni);
        AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
        alphaAni.setDuration(200);
        aniSet.addAnimation(alphaAni);
        pagerContainer.startAnimation(aniSet);
    }
    /**
     * Created on the main thread, so PUBLISH and DELECT_PIC are handled there even when sent from
     * upload callback threads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH:
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    // The uploaded photos are now in picturesAction as server paths.
                    picString.clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    // Sorting is skipped for a single photo; an exception from the comparator is
                    // printed and the unsorted order is sent.
                    if(picturesAction.size()>1){
                        try {
                            Collections.sort(picturesAction, Utils.sort());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The joined list loses its trailing comma by cutting one character, e.g.
                    // "a,b," becomes "a,b"; text, count, cycle and price come from the form and
                    // the other slots are fixed values.
                    SixModule.getInstance().addLetterNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(),listToString(picturesAction,',').substring(0,listToString(picturesAction,',').length()-1),"",et_num.getText().toString().trim(),"","3",tv_cycle.getText().toString().trim(),et_price.getText().toString().trim(),"");
                    break;
                case DELECT_PIC:
                    try {
                        // Deletes the photo the pager is showing. With 9 photos there was no add
                        // slot, so after dropping to 8 an empty slot is appended before the photo
                        // is removed from photoList, keeping both lists aligned.
                        int num2 = viewpager.getCurrentItem();
                        picturesAction.remove(num2);
                        if (picturesAction.size() == 8) {
                            adapter.photoList.add("");
                        }
                        adapter.photoList.remove(num2);
                        updatePhotoLayout();
                        // With no photos left the counter shows "0/0" rather than a 1-based
                        // position.
                        mCountView.setText((picturesAction.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + picturesAction.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
                        break;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * REPORTATTENTION ends the send: the loading dialog closes, a toast shows and the screen
     * finishes. GETTOKEN starts the photo uploads with the token it returns.
     */
    @Override
    protected void successHandle(Object object, int whichNet) {
        switch (whichNet) {
            case REPORTATTENTION:
                ProgressDialogUtil.dismiss(SellThingsAction.this);
                T.showLong(SellThingsAction.this, "发送成功");
                finish();
                // Calls onFresh through FragmentSellShop.instanse, which is null once that list is
                // gone; then nothing is refreshed.
                if (FragmentSellShop.instanse != null)
                    FragmentSellShop.instanse.onFresh();
                break;
            case GETTOKEN:
                String token = (String) object;
                upLoadPic(token);
                break;
        }
    }
    /**
     * Every failure closes the loading dialog. For REPORTATTENTION, code 90000 opens a dialog
     * whose message includes the error's message and whose confirm button starts Recharge; a
     * GETTOKEN failure does nothing more here.
     */
    @Override
    protected void failedHandle(Object object, int whichNet) {
        super.failedHandle(object, whichNet);
        ProgressDialogUtil.dismiss(SellThingsAction.this);
        switch (whichNet) {
            case REPORTATTENTION:
                VolleyError volleyError = (VolleyError) object;
                if(volleyError.getCode() == 90000){
                    new DialogCommon(SellThingsAction.this).setMessage("账户余额低于"+volleyError.getMessage()+"元").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon common) {
                            //充值立即
                            startActivity(new Intent(SellThingsAction.this, Recharge.class));
                            common.dismiss();
                        }

                        @Override
                        public void cancelClick(DialogCommon common) {
                            common.dismiss();
                        }
                    }).show();
                }
                break;
            case GETTOKEN:
                break;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // With nine photos the adapter list has ten entries until the trailing add slot at index 9
        // is removed here. Removing it stops more photos from being added.
        if (picturesAction.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:// 图片预览顶部返回按钮
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:// 图片预览顶部删除按钮
                // Deletion goes through the handler so it runs in the same place as the other list
                // changes.
                handler.sendEmptyMessage(DELECT_PIC);
                break;

            case R.id.tv_send:
                // Checks run in order and stop at the first failure with a toast: text, at least
                // one photo, a count of at least 1, a price above 0, a chosen cycle.
                if(StringUtils.isEmpty(et_evaluate.getText().toString().trim())){
                    T.showLong(SellThingsAction.this, "内容不能为空");
                    return;
                }
                if(picturesAction.size() == 0){
                    T.showLong(SellThingsAction.this, "请上传产品图片");
                    return;
                }
                if(StringUtils.isEmpty(et_num.getText().toString().trim())){
                    T.showLong(SellThingsAction.this, "传单数量不能为空");
                    return;
                }
                if (Integer.parseInt(et_num.getText().toString().trim())<1){
                    T.showLong(SellThingsAction.this, "数量不能小于1");
                    return;
                }
                if(et_price.getText().toString().trim()!=null) {
                    if (!(et_price.getText().toString().trim().length() > 0)) {
                        T.showLong(SellThingsAction.this, "请填写价格");
                        return;
                    }
                }
                // A price such as "0." or "0.00" parses to 0 and is refused.
                if(Double.parseDouble(et_price.getText().toString().trim())<=0){
                    T.showLong(SellThingsAction.this, "价格不能小于0");
                    return;
                }
                if(StringUtils.isEmpty(tv_cycle.getText().toString().trim())){
                    T.showLong(SellThingsAction.this, "循环周期不能为空");
                    return;
                }
                // The dialog stays up until addLetterNew answers or an upload failure dismisses
                // it.
                ProgressDialogUtil.showLoading(SellThingsAction.this);
                // Paths containing "resource" are treated as already on the server; every other
                // entry is a local file queued in picString for upload.
                for (int i = 0; i < picturesAction.size(); i++) {
                    if (!picturesAction.get(i).contains("resource")) {
                        picString.add(picturesAction.get(i));
                    }
                }
                if (picString.size() > 0) {//如果有新的图片 就走了上传阿里云的流程
                    // Uploading needs a token first; its result arrives in successHandle as
                    // GETTOKEN.
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                } else {//如果没有新图片 即选的请求的图片  就不用上传阿里云了  直接调接口
                    if(picturesAction.size()>1){
                        try {
                            Collections.sort(picturesAction, Utils.sort());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    SixModule.getInstance().addLetterNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(),listToString(picturesAction,',').substring(0,listToString(picturesAction,',').length()-1),"",et_num.getText().toString().trim(),"","3",tv_cycle.getText().toString().trim(),et_price.getText().toString().trim(),"");
                }
                break;

            case R.id.tv_title_left:
                // Resets the shared helper before leaving so the picker starts empty next time.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.rl_round_cycle:
                // ifShow tracks whether the cycle list is shown, 0 hidden and 1 shown, and each
                // tap flips it; INVISIBLE keeps the list's layout space.
                if (ifShow == 0) {
                    ifShow = 1;
                    rl_cycle.setVisibility(View.VISIBLE);
                } else {
                    ifShow = 0;
                    rl_cycle.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    private RelativeLayout rl_round_cycle;
    private List<String> stringList = new ArrayList<>();

    private int ifShow = 0;


    /**
     * Removes the local paths from picturesAction so only server paths remain, then submits one
     * compress-and-upload task per local path to WantuPic.SERVICE. Each file is named
     * "android-<random>-<i>.jpg" from its index in picString, and aArray is sized to the number of
     * uploads so completion can be counted.
     */
    private void upLoadPic(final String token ) {

        picturesAction.removeAll(picString);

        // With nothing to upload no array is built and PUBLISH is not sent from here.
        if(picString.size()==0){
            return;
        }

        aArray = new String[picString.size()];
        for (int i = 0; i < picString.size(); i++) {
            final String val = picString.get(i);
            final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each photo is re-encoded with limits of 800 by 800 and a value of 80
                        // before upload. If null comes back, that photo is never uploaded and the
                        // upload is reported as failed.
                        byte[] data = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                        if (null != data) {
                            App.wantuService.upload(
                                    data, IMG_API,
                                    WantuPic.option(picname),//配置自定义参数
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
    }

    /**
     * Callbacks shared by every upload task started in upLoadPic.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            // 任务上传成功回调
            String url = task.getResult().url;
            // Keeps the URL from "resource" on, the server-path form that the send check treats as
            // already uploaded.
            url = url.substring(url.indexOf("resource"));
            if (url.length() > 0 && url != null) {
                // The slot is the single character just before "/sdhimg", parsed as an int; e.g. a
                // "2" there stores the path in aArray[2]. A failed parse is printed and that slot
                // stays empty.
                int k = url.indexOf("/sdhimg");
                try{
                    String positio = url.substring(k-1,k);
                    arrayNum = Integer.parseInt(positio);
                    aArray[arrayNum] = url;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Counts filled slots; only when every slot is filled are the paths appended to
            // picturesAction and PUBLISH posted to the main thread.
            int q = 0;
            for(int i = 0;i < aArray.length;i++){
                if(aArray[i] != null){
                    q = q+1;
                }
            }
            // 所有新图片都上传完成后再发布
            if( q == aArray.length){
                Collections.addAll(picturesAction,aArray);
                handler.sendEmptyMessage(PUBLISH);
            }
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            onPicUploadFailed();
        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };
    /**
     * Slot index parsed from the most recent completed upload.
     */
    private int arrayNum ;

    /**
     * Called from executor threads, so the dialog dismissal and toast are posted to the
     * main-thread handler.
     */
    private void onPicUploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SellThingsAction.this);
                T.showLong(SellThingsAction.this, "图片上传失败");
            }
        });
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);//清空已经删除的
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Only RESULT_OK replies for SELECT_ONE_PHOTO are used. The returned type is kept for the
        // next pick, and paths are taken only when the helper's result flag is set, which is reset
        // first so the same selection is not added twice.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SELECT_ONE_PHOTO:
                        if (imageReturnIntent != null) {
                            Bundle extras = imageReturnIntent.getExtras();
                            // 获得类型
                            type = extras.getString("type");
                            if (LocalImageHelper.getInstance().isResultOk()) {
                                LocalImageHelper.getInstance().setResultOk(false);
                                // 获得选中图片的路径
                                List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                                // Each checked file is appended to both lists in the order the
                                // helper gives them.
                                for (int i = 0; i < files.size(); i++) {
                                    picturesAction.add(files.get(i).getPath());
                                    adapter.addPhoto(files.get(i).getPath());
                                    LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());

                                }
                                files.clear();
                                LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());//图片选够后，清空此处已删除的。
                                updatePhotoLayout();
                                LocalImageHelper.getInstance().getCheckedItems().clear();
                            }
                        }
                        break;
                }
        }
    }

    //图片页面滑动监听
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int postion) {

            if (viewpager.getAdapter() != null) {
                String str = (postion + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(str);
            } else {
                mCountView.setText("0/0");
            }
        }
    };
}
