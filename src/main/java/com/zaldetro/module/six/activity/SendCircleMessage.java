/*
 * Lets the user compose a flyer (text, pictures, a validity time with a minute, hour or day unit,
 * a count, a repeat cycle from 1 to 8 and a region) and publishes it. Tapping send checks the
 * fields, shows a loading dialog and asks UserModule for an upload token, which arrives in
 * successHandle and starts upLoadPic. Each picture is compressed and uploaded on WantuPic.SERVICE;
 * the upload listener puts each returned url into aArray by picture index, and once every slot is
 * filled it copies them into upPic_list and posts PUBLISH. The PUBLISH handler joins the urls with
 * commas and calls SixModule.addLetterNew, whose success closes the screen. The pictures list and
 * the adapter's photoList are kept in step by onActivityResult and the DELECT_PIC handler, and the
 * shared LocalImageHelper selection is cleared on publish and when leaving.
 */
package com.zaldetro.module.six.activity;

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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.zaldetro.common.widgets.album.AlbumViewPager;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.five.activity.SelectPhoto;
import com.zaldetro.module.six.adapter.MessagePicAdapter;
import com.zaldetro.module.three.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：发传单
 */
public class SendCircleMessage extends BaseActivity implements View.OnClickListener{
    private  EditText  et_price,et_num,et_evaluate;
    private TextView et_time,tv_title,tv_send,tv_area,tv_unit,tv_day,tv_hour,tv_min;
    /**
     * Sent as the unit argument of addLetterNew; the minute, hour and day buttons set "0", "1" and
     * "2", so the default matches the minute choice.
     */
    private String unit="0";   //单位
    /**
     * Passed to SelectPhoto as the "type" extra and replaced by the "type" extra it returns, so
     * each picker launch gets the value from the previous one.
     */
    private String type="1";
    private LinearLayout root_layout;
    /**
     * Request code for the camera and storage permission request, checked in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    private LinearLayout ll_select_area;
    private RelativeLayout rl_title,rl_cycle,rl_round_cycle;
    /**
     * Set from the region picker's result; area is shown in tv_area, and adCode is sent with the
     * flyer.
     */
    private String area,adCode;
    /**
     * Request code for SelectRegional; it shares the value 0 with REPORTATTENTION, but the two are
     * used on separate paths (activity results versus network callbacks).
     */
    private static final int SELECTCITY = 0;
    private RecyclerViewFinal mRvList;
    private GridLayoutManager mgr;
    private StringAdapter stringAdapter;
    private TextView tv_cycle;
    //--按图片序号保存上传后的图片地址
    String[] aArray;
        /**
         * Index parsed from the latest upload url; kept as a field but only used inside
         * onUploadComplete.
         */
        private int arrayNum;
    /**
     * Network tag for the publish request; successHandle and failedHandle switch on it.
     */
    public static final int REPORTATTENTION = 0x0;
    /**
     * Handler message sent once every picture has an upload url.
     */
    public static final int PUBLISH = 0x3 ;
    /**
     * Handler message sent by the delete button in the picture preview.
     */
    public static final int DELECT_PIC = 0x5 ;
    /**
     * Request code for the SelectPhoto picker.
     */
    private static final int SELECT_ONE_PHOTO = 0X4;
    /**
     * Pictures the user has picked, in display order; the index in this list is the index the
     * upload uses and the page shown in the preview.
     */
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    /**
     * Upload urls in picture order, refilled from aArray just before PUBLISH is sent.
     */
    List<String> upPic_list = new ArrayList<String>();
    /**
     * Network tag for the upload token request.
     */
    public static final int GETTOKEN = 0x7 ;
    /**
     * Passed to the upload call as its api name; onUploadComplete looks for "/sdhimg" in the
     * returned url to find the picture index.
     */
    public static final String IMG_API = "sdhimg";
    //imgview
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private ImageResizer mImageResizer;

    private MessagePicAdapter adapter;
    ImageView mBackView,delete;
    TextView mCountView;
    AlbumViewPager viewpager;
    View pagerContainer;
    View editContainer;
    View mHeaderBar;
    /**
     * Handles PUBLISH and DELECT_PIC on the thread the activity was created on, the main thread,
     * so it can touch views; uploadFailed also posts through it from worker threads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case PUBLISH://添加传单
                    // Clear the shared picker selection first so a later picker starts empty once
                    // the flyer has been submitted.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    // Only sort when there are two or more urls; a sort failure is logged and the
                    // list goes out in its current order.
                    if(upPic_list.size()>1){
                        try{
                            Collections.sort(upPic_list, Utils.sort());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // listToString puts a comma after every url, e.g. ["a","b"] gives "a,b,", and
                    // the substring drops the last one to give "a,b"; the list is never empty here
                    // because upLoadPic does nothing when there are no pictures.
                    SixModule.getInstance().addLetterNew(new SendCircleMessage.ResultHandler(REPORTATTENTION),
                            et_evaluate.getText().toString().trim(),
                            (listToString(upPic_list, ',')).substring(0, listToString(upPic_list, ',').length() - 1),
                            et_time.getText().toString().trim(),
                            et_num.getText().toString().trim(), unit, "2", tv_cycle.getText().toString().trim(), "0", adCode);
                    break;
                case DELECT_PIC:
                    try {
                        // The preview page index equals the picture index, because both the
                        // preview and the grid list pictures in the same order.
                        int index = viewpager.getCurrentItem();// 获取当前图片的位置信息
                        pictures.remove(index);// 从选择的图片中， 移除当前显示的图片
                        // The empty "add" tile stays last in photoList (only removed past nine
                        // pictures), so none is added here.
                        //从adpater中移除该图片
                        adapter.photoList.remove(index);
                        updatePhotoLayout();// 更新图片列表
                        // With no pictures left it shows "0/0" instead of "1/0"; otherwise it
                        // shows the page left in view after the removal.
                        mCountView.setText((pictures.size() == 0 ? 0:(viewpager.getCurrentItem()+1))+ "/"+pictures.size());// 更新查看图片界面描述
                        viewpager.getAdapter().notifyDataSetChanged();// 通知viewpger更新数据
                        // Keep the picker's count in step so its limit counts only the pictures
                        // still held.
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * The cycle choices "1" to "8" shown in the four-column grid.
     */
    private List<String> stringList=new ArrayList<String>();  //保存数字的集合
    /**
     * 0 while the cycle grid is hidden and 1 while it is shown; rl_round_cycle toggles it.
     */
    private int ifShow=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_chicken_frather_message);
        initview();
        initData();
    }

    /**
     * Nothing to load; all setup is done in initview.
     */
    private void initData(){

    }

    /**
     * Binds every view, wires the click listeners and adapters, and adds the empty "add" tile to
     * the picture grid.
     */
    private void initview(){
        rl_round_cycle = (RelativeLayout) findViewById(R.id.rl_round_cycle);
        rl_round_cycle.setOnClickListener(this);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        rl_cycle = (RelativeLayout) findViewById(R.id.rl_cycle);
        mRvList = (RecyclerViewFinal) findViewById(R.id.rv_list);
        mgr = new GridLayoutManager(this, 4);
        // i runs from 1 to 8, giving eight choices over two rows of four.
        for(int i=1; i<9;i++){
            stringList.add(String.valueOf(i));
        }
        mRvList.setLayoutManager(mgr);
        stringAdapter = new StringAdapter(stringList,this);
        mRvList.setAdapter(stringAdapter);
        stringAdapter.setOnItemClickListener(new StringAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped choice in the adapter and copies its number into tv_cycle,
                // which is what validation checks and what is sent as the cycle.
                stringAdapter.changeState(position);
                tv_cycle.setText(stringList.get(position));
            }
        });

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
            // Touching the blank area hides the keyboard; the touch counts as handled only when a
            // focused window was found and the keyboard hide call returns true.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null
                            && getCurrentFocus().getWindowToken() != null)
                        return imm.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(), 0);
                    else
                        return false;
                }
            });
        } catch (Exception e) {
        }

        et_price = (EditText) findViewById(R.id.et_price);
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The price filter returns what should replace the typed text: "0." in place of a leading
        // dot, "" to reject, or null to keep the input.
        et_price.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing "." into an empty field gives "0." instead of a bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text holds a dot followed by two characters, for example "12.50" where
                // the part from the dot is ".50" (length 3), further input after the dot is
                // rejected. Returning null accepts the input unchanged.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    // The check applies only to edits after the dot (dstart > index), so digits
                    // can still be typed before it, e.g. "2.50" can become "12.50".
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }});
        et_num = (EditText) findViewById(R.id.et_num);
        //标题
        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发传单", 0);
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

        // The delete button is turned visible so pictures can be removed from the preview.
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        // 禁用嵌套滚动
        recycler_view_grid.setNestedScrollingEnabled(false);
        // 如果知道每个item的大小是固定的.固定大小增加性能
        recycler_view_grid.setHasFixedSize(true);
        // 设置布局管理器
        layoutManager = new ABaseGridLayoutManager(this, 3);

        mImageResizer = new ImageResizer(this,
                getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        //设置加载图片的图标
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new MessagePicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

            @Override
            @TargetApi(23)
            public void onItemClick(int position) {
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() < 10
                            && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                        if (ContextCompat.checkSelfPermission(SendCircleMessage.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SendCircleMessage.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//已获取到权限
                            // Asks the picker for at most 9 pictures.
                            Intent intent = new Intent(SendCircleMessage.this, SelectPhoto.class);
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {//未获取到权限
                            // 申请权限
                            SendCircleMessage.this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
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
        // Adds the empty "add" tile that stays last in photoList.
        adapter.addPhoto();
        updatePhotoLayout();
        // Keeps the "n/total" counter in step as the user swipes the preview.
        viewpager.setOnPageChangeListener(pageChangeListener);
        ll_select_area = (LinearLayout) findViewById(R.id.ll_select_area);
        ll_select_area.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
    }

    /**
     * Joins the items with the separator after each one, including the last; for an empty list it
     * returns "". Callers trim the trailing separator themselves.
     */
    public  String listToString(List list, char separator) {
        StringBuilder sb ;
        if(list.size()>0){
            sb  = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            return sb.toString();
        }else
            return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only NEED_CAMERA is handled; other request codes are ignored.
        switch (requestCode) {
            //响应权限
            case NEED_CAMERA:
                // Both entries, CAMERA and storage in the order requested, must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {//成功
                    Intent intent = new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 9);
                    intent.putExtra("type", type);
                    startActivityForResult(intent,SELECT_ONE_PHOTO);
                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }

    /**
     * 刷新图片列表
     */
    private void updatePhotoLayout() {
        // Setting the adapter again after the notify makes the RecyclerView drop and rebind all
        // its item views.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int line = (adapter.photoList.size() - 1) / 3 + 1;
    }

    /**
     * Shows the full-screen preview at index over the current pictures, hiding the edit form and
     * zooming in from 90% size and 10% opacity over 200 ms.
     */
    private void showViewPager(int index) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // A new pager adapter is built each time, so the preview reflects the current pictures
        // list.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(this.pictures));
        viewpager.setCurrentItem(index);
        mCountView.setText((index + 1) + "/" + pictures.size());
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        sa.setDuration(200);
        animationSet.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(200);
        animationSet.addAnimation(aa);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * Shows the edit form again at once and fades and shrinks the preview over 200 ms, hiding the
     * preview only when the animation ends.
     */
    private void hideViewPager() {
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        sa.setDuration(200);
        animationSet.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(200);
        animationSet.addAnimation(aa);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If showViewPager ran during the animation the edit form is hidden again, so the
                // preview stays visible instead of being hidden.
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

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                // The counter is 1-based, e.g. page 0 of 3 shows "1/3".
                String text = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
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

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case REPORTATTENTION:
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "发送成功");
                finish();
                // Refreshes HideTreasure's data through its static instance when one is present.
                if (HideTreasure.instanse != null) {
                    HideTreasure.instanse.initData();
                }
                break;
            case GETTOKEN: {
                // The token result is passed straight to every picture upload.
                String token = (String) obj;
                upLoadPic(token);
            }
            break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        switch (netNum) {
            case REPORTATTENTION:
                final VolleyError error = (VolleyError) obj;
                if (error.getCode() == 90000) {
                    new DialogCommon(SendCircleMessage.this)
                            .setMessage("账户余额低于" + error.getMessage()+"元")
            .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialog) {
                    Intent intent = new Intent(SendCircleMessage.this, Recharge.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
                @Override
                public void cancelClick(DialogCommon dialog) {
                    dialog.dismiss();
                }
            }).show();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // With more than nine pictures the adapter is asked to remove position 9.
        if(pictures.size()>9){
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the counter both close the preview.
            case R.id.header_bar_photo_back://返回界面
            case R.id.header_bar_photo_count://
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete://删除图片
                // Goes through the handler so the removal and view updates run in handleMessage.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_day:
                // Each unit button highlights itself, resets the other two and sets unit: day "2",
                // hour "1", minute "0".
                tv_unit.setText("天");
                tv_day.setBackgroundResource(R.drawable.solid_vice_color);
                tv_day.setTextColor(getResources().getColor(R.color.white));
                tv_hour.setBackgroundResource(R.drawable.frame_divider);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                tv_min.setBackgroundResource(R.drawable.frame_divider);
                tv_min.setTextColor(getResources().getColor(R.color.black));
                unit="2";
                break;

            case R.id.tv_send:
                // Checks run in order and the first failure shows its message; only when all pass
                // does the loading dialog show and the token request start the upload and publish
                // chain.
                if(StringUtils.isEmpty(et_evaluate.getText().toString().trim())){
                    T.showLong(this, "内容不能为空");
                }else if(pictures.size()==0){
                    T.showLong(this,"请上传产品图片");
                }else if(StringUtils.isEmpty(et_time.getText().toString().trim())){
                    T.showLong(this,"有效期限不能为空");

                }else if(StringUtils.isEmpty(et_num.getText().toString().trim())){
                    T.showLong(this,"传单数量不能为空");

                }else if(Integer.parseInt(et_num.getText().toString().trim())<1){
                    T.showLong(this,"数量不能小于1");

                }else if(StringUtils.isEmpty(tv_cycle.getText().toString().trim())){
                    T.showLong(this,"循环周期不能为空");

                }else if(StringUtils.isEmpty(tv_area.getText().toString().trim())){
                    T.showLong(this,"发布范围不能为空");
                }else {
                    ProgressDialogUtil.showLoading(SendCircleMessage.this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }
                break;
            // Clears the picker's shared selection before finishing, as leftClick does.
            case R.id.tv_title_left:
                LocalImageHelper.getInstance().getCheckedItems()
                        .clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.tv_hour:
                tv_unit.setText("小时");
                tv_day.setBackgroundResource(R.drawable.frame_divider);
                tv_day.setTextColor(getResources().getColor(R.color.black));
                tv_hour.setBackgroundResource(R.drawable.solid_vice_color);
                tv_hour.setTextColor(getResources().getColor(R.color.white));
                tv_min.setBackgroundResource(R.drawable.frame_divider);
                tv_min.setTextColor(getResources().getColor(R.color.black));
                unit="1";
                break;
            case R.id.tv_min:
                tv_unit.setText("分钟");
                tv_day.setBackgroundResource(R.drawable.frame_divider);
                tv_day.setTextColor(getResources().getColor(R.color.black));
                tv_hour.setBackgroundResource(R.drawable.frame_divider);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                tv_min.setBackgroundResource(R.drawable.solid_vice_color);
                tv_min.setTextColor(getResources().getColor(R.color.white));
                unit="0";
                break;
            case R.id.rl_round_cycle:
                // Toggles the cycle grid; INVISIBLE keeps its space in the layout when hidden.
                if(ifShow==0){
                    ifShow=1;
                    rl_cycle.setVisibility(View.VISIBLE);
                }else{
                    ifShow=0;
                    rl_cycle.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.ll_select_area:
                // The chosen address and adCode come back in onActivityResult under SELECTCITY.
                Intent intent = new Intent(this, SelectRegional.class);
                startActivityForResult(intent, SELECTCITY);
                break;
        }
    }

    /**
     * Upload failures are reported from worker threads, so the dialog and message are posted
     * through the handler to the main thread.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendCircleMessage.this);
                T.showLong(SendCircleMessage.this, "图片上传失败");
            }
        });
    }

    /**
     * Starts one background task per picture and returns at once; the results are gathered in
     * listener. aArray is reset to one empty slot per picture.
     */
    private void upLoadPic(final String token){
        if(pictures.size()!=0){
            aArray = new String[pictures.size()];
            for (int i = 0; i < pictures.size(); i++) {
                final String val = pictures.get(i).getPath();
                // The file name carries a random part and the picture index, e.g.
                // "android-<random>-2.jpg" for the third picture.
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Scales the picture down using an 800 by 800 bound and quality 80
                            // before upload.
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                            // A null result skips the upload for this picture and shows the
                            // failure.
                            if(data!=null){
                                // All uploads share the one listener, which fills the slot for
                                // this picture when it completes.
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listener, token);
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
     * Shared by every upload in a send; collects the url of each picture and starts the publish
     * when all are in.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            String getUrl = task.getResult().url;
            // Keeps the url from "resource" onward; that part is what gets stored and sent.
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            if (getUrl.length() > 0 && getUrl != null) {
                //--取出"/sdhimg"前一位的图片序号
                int a = getUrl.indexOf("/sdhimg");
                try {
                    // The single character just before "/sdhimg" is read as the picture index, so
                    // "…3/sdhimg…" fills slot 3; a non-digit or out-of-range index is logged and
                    // shown as an upload failure.
                    String indexText = getUrl.substring(a - 1, a);
                    arrayNum = Integer.parseInt(indexText);
                    aArray[arrayNum] = getUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }
            }
            // Count the filled slots. Publishing starts only once every picture has a url. URLs of
            // an earlier send that failed are replaced, not kept.
            int size = 0;
            for (int h = 0; h < aArray.length; h++) {
                if (aArray[h] != null)
                    size++;
            }
            // Sent once per send: after the last slot fills the count matches, e.g. 3 of 3;
            // earlier completions see 1 or 2 and wait.
            if (size == pictures.size()) {
                upPic_list.clear();
                // Copies the urls in aArray order, which is picture order.
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
            }
        }
        @Override
        public void onUploading(UploadTask task) {

        }
        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            // A failed upload leaves its slot null, so the count in onUploadComplete never matches
            // and PUBLISH is not sent; the failure is shown.
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    @Override
    protected void leftClick() {
        // Besides the base back action, clears the picker's shared selection and hides the
        // keyboard.
        super.leftClick();
        LocalImageHelper.getInstance().getCheckedItems()
                .clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

    }

    //重写onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode,final Intent imageReturnIntent) {
        // Results other than RESULT_OK are ignored, so cancelling a picker changes nothing.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case SELECTCITY:
                    // Each value is updated only when the extra is present, so a missing address
                    // or adCode keeps the previous one.
                    if(imageReturnIntent.getStringExtra("address")!=null)
                    {
                        area=imageReturnIntent.getStringExtra("address");
                    }
                    //--获取地图的adCode
                    if(imageReturnIntent.getStringExtra("adCode")!=null){
                        adCode=imageReturnIntent.getStringExtra("adCode");
                    }
                    // Showing a non-empty tv_area is what lets the area check in the send
                    // validation pass.
                    tv_area.setVisibility(View.VISIBLE);
                    tv_area.setText(area);
                    break;
                case SELECT_ONE_PHOTO://获取图库选择的图片
                    if (imageReturnIntent != null) {
                        type = imageReturnIntent.getExtras().getString("type");
                        // Only read the selection when the picker marked it ready, and reset the
                        // flag so the same selection isn't added twice.
                        if (LocalImageHelper.getInstance().isResultOk() ) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance()
                                    .getCheckedItems();
                            for (int i = 0; i < files.size(); i++) {
                                String path = files.get(i)
                                        .getPath();
                                String path1 = files.get(i).getThumbnailUri();
                                // Each picked file goes into both pictures and the adapter so the
                                // grid and the upload list stay index-aligned.
                                pictures.add(files.get(i));
                                adapter.addPhoto(files.get(i));//将选择的照片放进photoList
                                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            }
                            // Clears the returned list; then the shared selection is cleared so
                            // the next picker run starts empty.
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
}
