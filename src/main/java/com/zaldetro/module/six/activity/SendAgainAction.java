/*
 * Edits and republishes a flyer from a HideGiftListBean passed in the intent: its message and
 * picture list pre-fill the form, and the user picks validity unit, count, repeat cycle and
 * region. On send, the fields are validated and pictures are split into already uploaded ones
 * (containing "resource") and local paths in picString. Local paths are compressed and uploaded on
 * background threads with a token fetched first. Each finished upload fills its slot in
 * uploadedUrls, and the last one posts PUBLISH to the main-thread handler, which calls
 * addLetterNew. LocalImageHelper's checked items and current size are shared picker state, and
 * several paths here reset or resync them.
 */
package com.zaldetro.module.six.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import com.zaldetro.common.widgets.album.AlbumEditViewPager;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.five.activity.SelectPhoto;
import com.zaldetro.module.six.adapter.SellThingsPicAdapter;
import com.zaldetro.module.six.bean.HideGiftListBean;
import com.zaldetro.module.three.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendAgainAction extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the addLetterNew request, routed back through successHandle and failedHandle. The
     * same value is also passed to setTitleImg.
     */
    public static final int REPORTATTENTION = 0;
    public static final int PUBLISH = 3;
    /**
     * Activity request code for the region picker. It shares the value 0 with REPORTATTENTION, but
     * the two arrive through different callbacks (onActivityResult versus
     * successHandle/failedHandle), so they do not collide.
     */
    private static final int SELECTCITY = 0;
    /**
     * Tag for the upload-token request. Its success leads straight into upLoadPic.
     */
    public static final int GETTOKEN = 7;
    /**
     * Validity unit code sent to addLetterNew: "0" minutes, "1" hours, "2" days. The default "0"
     * matches the minute unit chosen in onClick.
     */
    private String unit="0";
    private LinearLayout root_layout;
    /**
     * Sent to SelectPhoto as the "type" extra and replaced by whatever "type" that screen returns.
     */
    private String type="1";
    private LinearLayout ll_select_area;
    private TextView tv_area,tv_title;

    /**
     * One slot per entry of picString, allocated in upLoadPic. A slot stays null until its upload
     * completes, and the non-null count decides when to publish.
     */
    String[] uploadedUrls;
    private String area;
    private int arrayNum;//传递图片位置的参数
    /**
     * Filled only from the region picker result and sent as the last argument of addLetterNew.
     */
    private String adCode;

    private TextView tv_send,tv_unit,tv_day,tv_hour,tv_min;
    private EditText et_price,et_num,et_evaluate;
    private TextView et_time;
    private RelativeLayout rl_cycle,rl_round_cycle,rl_title;
    private TextView tv_cycle;

    private HideGiftListBean bean;

    private RecyclerViewFinal mRvList;
    private StringAdapter stringAdapter;
    private GridLayoutManager mgr;

    private ABaseGridLayoutManager layoutManager;
    private SellThingsPicAdapter adapter;

    AlbumEditViewPager viewpager;
    View pagerContainer;
    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;
    ImageView delete;
    View editContainer;
    private RecyclerView recycler_view_grid;

    public static final int DELECT_PIC = 5;
    /**
     * Upload namespace passed to wantuService.upload. onUploadComplete also searches for "/" plus
     * this value in the returned URL.
     */
    public static final String IMG_API ="sdhimg";

    private ImageResizer mImageResizer;
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * Request code for the combined camera and storage permission request, checked in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Upload callbacks and executor threads therefore route list and UI changes
     * through it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH:		//图片上传成功
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    // Sorting only matters with two or more pictures. A comparator failure is
                    // printed and publishing continues with the current order.
                    if(picturesAction.size()>1){
                        try{
                            Collections.sort(picturesAction, Utils.sort());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // listToString leaves a trailing comma, so the substring drops the last
                    // character, e.g. ["a","b"] gives "a,b," then "a,b". The list is never empty
                    // here because every uploaded URL was just appended.
                    SixModule.getInstance().addLetterNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(picturesAction, ',').substring(0, listToString(picturesAction, ',').length()-1), et_time.getText().toString().trim(), et_num.getText().toString().trim(), unit, "2", tv_cycle.getText().toString().trim(), "0",adCode);
                    break;
                case DELECT_PIC:
                    try{
                        //删除当前照片
                        int cur = viewpager.getCurrentItem();
                        picturesAction.remove(cur);
                        // The empty "add" tile stays last in photoList (only removed past nine
                        // pictures), so none is added here.
                        //缩略图
                        adapter.photoList.remove(cur);
                        updatePhotoLayout();
                        //顶部计数
                        mCountView.setText((picturesAction.size()==0?0:viewpager.getCurrentItem()+1) + "/" + picturesAction.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        //状态需同步
                        LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_action);
        // The bean must be present: initData reads its picture list without a null check, while
        // only the message read is guarded.
        bean=(HideGiftListBean) getIntent().getSerializableExtra("bean");

        initview();
        initData();
    }

    /**
     * Loads the bean's message and pictures into the form. Each picture goes into both
     * picturesAction and the thumbnail adapter, in the same order.
     */
    private void initData() {
        try{
            et_evaluate.setText(bean.getMessage());
        }catch(Exception e){
            e.printStackTrace();
        }
        for(int i=0;i<bean.getPicList().size();i++){
            // At send time, entries containing "resource" count as already uploaded and are sent
            // as they are. Any other entry is uploaded as a local file.
            picturesAction.add(bean.getPicList().get(i).getPic());
            adapter.addPhoto(bean.getPicList().get(i).getPic());
            LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
        }
        LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
        updatePhotoLayout();
        // Clears the picker's selection so the next SelectPhoto result holds only newly chosen
        // files.
        LocalImageHelper.getInstance().getCheckedItems().clear();


    }

    private void initview() {
        rl_round_cycle=(RelativeLayout)findViewById(R.id.rl_round_cycle);
        rl_round_cycle.setOnClickListener(this);
        tv_cycle=(TextView) findViewById(R.id.tv_cycle);
        rl_cycle=(RelativeLayout)findViewById(R.id.rl_cycle);
        mRvList=(RecyclerViewFinal)findViewById(R.id.rv_list);
        mgr = new GridLayoutManager(this,4);
        // Cycle choices are the strings "1" to "8", laid out four per row. The chosen string goes
        // into tv_cycle, which send requires to be non-empty.
        for (int i = 1;i<9;i++){
            stringList.add(String.valueOf(i));
        }
        mRvList.setLayoutManager(mgr);
        stringAdapter = new StringAdapter(stringList, this);
        mRvList.setAdapter(stringAdapter);
        stringAdapter.setOnItemClickListener(new StringAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                stringAdapter.changeState(position);
                tv_cycle.setText(stringList.get(position));
            }
        });

        tv_send=(TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        et_time=(EditText) findViewById(R.id.et_time);
        tv_unit=(TextView) findViewById(R.id.tv_unit);
        tv_day=(TextView) findViewById(R.id.tv_day);
        tv_hour=(TextView) findViewById(R.id.tv_hour);
        tv_min=(TextView) findViewById(R.id.tv_min);
        tv_day.setOnClickListener(this);
        tv_hour.setOnClickListener(this);
        tv_min.setOnClickListener(this);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try{
            root_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null && SendAgainAction.this.getCurrentFocus() != null && SendAgainAction.this.getCurrentFocus().getWindowToken() != null) {
                        // The keyboard is hidden on any touch of the root layout. The touch counts
                        // as consumed only when hideSoftInputFromWindow reports success.
                        return imm.hideSoftInputFromWindow(SendAgainAction.this.getCurrentFocus().getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }catch(Exception e){

        }

        et_price=(EditText) findViewById(R.id.et_price);
        // Digits with a decimal point. The filter below limits the text to two decimal places.
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing "." into an empty field inserts "0." instead. Once the text has two
                // digits after the dot, e.g. "12.34", any further insertion after the dot is
                // rejected. Returning null accepts the input unchanged.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String string = dest.toString().substring(index);
                    // string holds the dot and what follows it, so length 3 means two decimals are
                    // already present. For "12.34", inserting before the dot is still allowed
                    // because dstart is not past index.
                    if (string.length() == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }});

        et_num=(EditText) findViewById(R.id.et_num);
        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发传单", REPORTATTENTION);
        rl_title=(RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        et_evaluate=(EditText) findViewById(R.id.et_evaluate);

        //这里开始为图片上传所设
        viewpager 			= (AlbumEditViewPager) findViewById(R.id.albumviewpager);
        pagerContainer 		= findViewById(R.id.pagerview);
        mBackView 			= (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView 			= (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar 			= findViewById(R.id.album_item_header_bar);
        delete 				= (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer 		= findViewById(R.id.post_edit_container);

        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);

        //布局
        layoutManager = new ABaseGridLayoutManager(this, 3);
        int mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageResizer = new ImageResizer(this, mImageThumbSize);
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);

        //适配器
        adapter = new SellThingsPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // Only the last tile can act as the add button. Any other tile opens the
                // full-screen preview at that position.
                if(position == adapter.photoList.size() - 1){
                    // An empty string in the last slot marks the add tile. Fewer than 10 entries
                    // means fewer than nine pictures plus that tile, so at nine pictures the last
                    // tile previews instead.
                    if( 		adapter.photoList.size() < 10
                            && 	TextUtils.isEmpty(adapter.photoList.get(position))){
                        if(ContextCompat.checkSelfPermission(SendAgainAction.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED&&
                                ContextCompat.checkSelfPermission(SendAgainAction.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                            //添加
                            Intent intent = new Intent(SendAgainAction.this, SelectPhoto.class);
                            // Asks the picker for up to nine pictures, the same ceiling enforced
                            // by the grid and by onResume.
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        }else{
                            // Both permissions are requested together. The picker opens from
                            // onRequestPermissionsResult only if both are granted.
                            requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},NEED_CAMERA);

                        }

                    }
                    else{
                        //预览
                        showViewPager(position);
                    }
                }
                else{
                    //预览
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
        // Keeps the "n/total" counter current while swiping in the preview.
        viewpager.setOnPageChangeListener(pageChangeListener);
        //地区
        ll_select_area=(LinearLayout)findViewById(R.id.ll_select_area);
        ll_select_area.setOnClickListener(this);
        tv_area=(TextView)findViewById(R.id.tv_area);
    }
    /**
     * Every element, including the last, is followed by the separator, so ["x","y"] gives "x,y,".
     * An empty list gives "", and callers only reach it with a non-empty list.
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
            case NEED_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 9);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    // On denial the user is only told that camera and storage access are needed;
                    // nothing else changes.
                    T.showLong(this,"该功能需要相机和读写文件权限");
                }
                return;
            }
        }
    }
    private void updatePhotoLayout(){
        // Notifies the adapter of changes and then reattaches it to the grid, so the thumbnails
        // are rebuilt from photoList.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int lines = (adapter.photoList.size()-1) / 3 + 1;
    }

    /**
     * Opens the full-screen preview over picturesAction at position pst and hides the edit form.
     * It scales from 90% and fades from 10% opacity to full over 200 ms, pivoting on the
     * container's centre.
     */
    private void showViewPager(int pst){
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer .setVisibility(View.GONE);
        // A new pager adapter is built on every open, so pictures added or removed since the last
        // preview are shown.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(picturesAction));
        viewpager.setCurrentItem(pst);
        mCountView.setText((pst+1) + "/" + picturesAction.size());
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scale.setDuration(200);
        set.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1f);
        alpha.setDuration(200);
        set.addAnimation(alpha);
        pagerContainer.startAnimation(set);
    }

    /**
     * Shows the edit form first and plays the reverse of the open animation: it shrinks to 90% and
     * fades out over 200 ms.
     */
    private void hideViewPager(){
        editContainer .setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scale.setDuration(200);
        set.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(200);
        set.addAnimation(alpha);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager is hidden only if the form is still visible when the animation ends.
                // If showViewPager ran during those 200 ms, the form is gone again and the
                // reopened pager stays.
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

    private List<String> stringList=new ArrayList<String>();
    /**
     * 0 means the cycle grid is hidden and 1 means it is shown; rl_round_cycle toggles it.
     */
    private int ifShow=0;

    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case REPORTATTENTION:
                // Publishing succeeded: close the progress dialog, leave this screen, and tell the
                // HideTreasure screen to reload if it is still alive.
                ProgressDialogUtil.dismiss(this);
                T.showLong(this,"发送成功");
                finish();
                if (HideTreasure.instanse != null) {
                    HideTreasure.instanse.initData();
                }
                break;
            case GETTOKEN://获取上传token
                // The token is a String and is passed to every upload task started by upLoadPic.
                String token = (String) obj;
                upLoadPic(token);
                break;
        }
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        switch (netNum){
            case REPORTATTENTION:
                VolleyError volleyError = (VolleyError) obj;
                // Code 90000 is treated as a low balance, with the error message carrying the
                // amount shown in the dialog. The confirm button opens Recharge, and both buttons
                // close the dialog.
                if (volleyError.getCode()==90000){
                    new DialogCommon(this).setMessage("账户余额低于"+volleyError.getMessage()+"元").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialog) {
                            startActivity(new Intent(SendAgainAction.this, Recharge.class));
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
        // After returning with more than nine pictures, the thumbnail at index 9 is removed.
        // picturesAction itself is left unchanged.
        if(picturesAction.size()>9){
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_day:
                tv_unit.setText("天");
                tv_day.setBackgroundResource(R.drawable.solid_vice_color);
                tv_day.setTextColor(getResources().getColor(R.color.white));
                tv_hour.setBackgroundResource(R.drawable.frame_divider);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                tv_min.setBackgroundResource(R.drawable.frame_divider);
                tv_min.setTextColor(getResources().getColor(R.color.black));
                // Day is coded "2", hour "1" and minute "0". Each branch also highlights its own
                // button and resets the other two.
                unit="2";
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
            case R.id.rl_round_cycle://显示或隐藏循环周期选择
                if (ifShow==0){
                    ifShow=1;
                    rl_cycle.setVisibility(View.VISIBLE);
                }else{
                    ifShow=0;
                    rl_cycle.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.header_bar_photo_count:
            case R.id.header_bar_photo_back:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                // Deletion goes through the handler, so it runs in handleMessage on the main
                // thread.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            // Clears the picker's shared selection and count before closing, so the next time the
            // picker opens it starts empty.
            case R.id.tv_title_left:
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.tv_send://点击发送
                // Checks run in order and stop at the first failure: message, at least one
                // picture, validity, count, cycle, then region.
                if(StringUtils.isEmpty(et_evaluate.getText().toString().trim())){
                    T.showLong(this, "内容不能为空");
                    return;
                }else if(picturesAction.size() == 0){
                    T.showLong(this, "请上传产品图片");
                    return;
                }if (StringUtils.isEmpty(et_time.getText().toString().trim())){
                    T.showLong(this, "有效期限不能为空");
                    return;
                }else if (StringUtils.isEmpty(et_num.getText().toString().trim())){
                    T.showLong(this, "传单数量不能为空");
                    return;
                }else if (Integer.parseInt(et_num.getText().toString().trim())<1){
                    T.showLong(this, "传单数量不能小于1");
                    return;
                }else if (StringUtils.isEmpty(tv_cycle.getText().toString().trim())){
                    T.showLong(this, "循环周期不能为空");
                    return;
                }else if (StringUtils.isEmpty(tv_area.getText().toString().trim())){
                    T.showLong(this, "发布范围不能为空");
                    return;
                }
                ProgressDialogUtil.showLoading(this);
                // Rebuilt on every send, so a retry picks up the local paths that uploadFailed put
                // back.
                picString.clear();
                for (int i=0;i<picturesAction.size();i++){
                    // Entries containing "resource" match the form that onUploadComplete keeps for
                    // uploaded URLs, so they are not uploaded again.
                    if (!picturesAction.get(i).contains("resource")){
                        picString.add(picturesAction.get(i));
                    }
                }
                // Any local picture means fetching a token and uploading first. Otherwise the
                // flyer is published straight away with the existing URLs, sorted the same way as
                // in the PUBLISH message.
                if (picString.size()>0) {
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));// 获取token
                } else {
                    if(picturesAction.size()>1){
                        try{
                            Collections.sort(picturesAction, Utils.sort());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    SixModule.getInstance().addLetterNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(picturesAction, ',').substring(0, listToString(picturesAction, ',').length()-1), et_time.getText().toString().trim(), et_num.getText().toString().trim(), unit, "2", tv_cycle.getText().toString().trim(), "0",adCode);
                }
                break;
            case R.id.ll_select_area://跳转到区域选择
                // The picker returns an "address" and an "adCode", handled in the SELECTCITY case
                // of onActivityResult.
                startActivityForResult(new Intent(this,SelectRegional.class), SELECTCITY);
                break;
            default:
        }
    }
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        //当前页改变以后的调用
        @Override
        public void onPageSelected(int arg0) {
            // The count comes from the pager's adapter. It shows "0/0" if no adapter has been set
            // yet.
            if(viewpager.getAdapter() != null){
                String text = (arg0+1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            }
            else{
                mCountView.setText("0/0");
            }
        }
    };

    private void uploadFailed() {
        // Runs on the main thread because it can be called from executor threads and upload
        // callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The local paths go back into picturesAction, so the next send uploads them
                // again.
                if (!picturesAction.containsAll(picString)) {
                    picturesAction.addAll(picString);
                }
                ProgressDialogUtil.dismiss(SendAgainAction.this);
                T.showLong(SendAgainAction.this, "图片上传失败");
            }
        });
    }

    //上传图片
    private void upLoadPic(final String token){
        // Local paths leave picturesAction before uploading, so only server URLs remain plus, at
        // the end, the newly uploaded ones. uploadFailed puts them back if an upload fails.
        picturesAction.removeAll(picString);
        if(picString.size()!=0){
            uploadedUrls = new String[picString.size()];
            for(int i=0;i<picString.size();i++){
                final String val = picString.get(i);
                // The index i goes into the file name, e.g. i = 2 gives "android-<random>-2.jpg".
                // onUploadComplete recovers a slot index from the returned URL, so results can
                // arrive in any order.
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                // Each picture is compressed and submitted on WantuPic's executor rather than the
                // main thread. Compression uses BitmapUtil with the arguments 800, 800 and 80.
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //压缩
                            byte[] bmpData = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                            // If compression returns null, that picture is never uploaded and
                            // the failure is shown.
                            if (bmpData != null) {
                                App.wantuService.upload(bmpData, SendAgainAction.IMG_API, WantuPic.option(picname), listener, token);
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
     * Holds the pictures in display order, both server URLs and local paths. The grid, the preview
     * pager and the publish call all read it.
     */
    public List<String> picturesAction=new ArrayList<>();//获取所有选择的图片真实地址
    /**
     * The local paths from the current send that still need uploading. Its size sets the length of
     * uploadedUrls.
     */
    public List<String> picString=new ArrayList<>();//记录添加的本地图片
    //图片上传监听
    UploadListener listener = new UploadListener(){

        public void onUploading(UploadTask task) {

        }

        // Each failed upload calls uploadFailed. That method puts the local paths back only if
        // they are not already all present, so several failures do not add duplicates.
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            String requestId = null;
            if(result != null){
                requestId = result.requestId;
            }
            uploadFailed();
        }

        // Synchronized because completions of concurrent uploads may arrive on different threads.
        // Filling a slot and counting the filled slots must not interleave.
        public synchronized void onUploadComplete(UploadTask task) {
            String getUrl = task.getResult().url;
            // Keeps the URL from "resource" onward, and that is the form stored and later sent. It
            // also makes the entry count as already uploaded on a later send.
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            if (getUrl.length()>0&&getUrl!=null){
                int begin = getUrl.indexOf("/"+IMG_API);//记录/的位置
                try {
                    // Only the one character just before "/sdhimg" is parsed, so the slot index
                    // must be a single digit from 0 to 8. If parsing fails, the exception is
                    // caught, that slot stays null and the failure is shown.
                    String position = getUrl.substring(begin - 1, begin);//截取当前图片的位置
                    arrayNum = Integer.parseInt(position);
                    uploadedUrls[arrayNum] = getUrl;
                }catch (Exception e){
                    e.printStackTrace();
                    uploadFailed();
                }
            }

            // Counts the filled slots after each completion. For three uploads, publishing happens
            // on the third completion, whatever order they finish in.
            int num = 0;
            for(int i=0;i<uploadedUrls.length;i++){
                String tep = uploadedUrls[i];
                if(tep!=null){
                    num+=1;
                }
            }
            // Publishing fires only once every slot of uploadedUrls is filled. By then upLoadPic
            // has removed the local paths from picturesAction, and the uploaded URLs are appended
            // back here.
            if(num == uploadedUrls.length){
                Collections.addAll(picturesAction, uploadedUrls);
                handler.sendEmptyMessage(PUBLISH);
            }
        }

        public void onUploadCancelled(UploadTask task) {

        }
    };
    @Override
    protected void leftClick() {
        super.leftClick();
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && SendAgainAction.this.getCurrentFocus() != null && SendAgainAction.this.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(SendAgainAction.this.getCurrentFocus().getWindowToken(), 0);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Cancelled or failed pickers return no data, so only RESULT_OK results are processed.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode) {
                case SELECTCITY:
                    // Each extra is applied only when present. A missing "address" leaves the
                    // previous area text shown.
                    if (imageReturnIntent.getStringExtra("address")!=null){
                        area=imageReturnIntent.getStringExtra("address");
                    }
                    if (imageReturnIntent.getStringExtra("adCode")!=null){
                        adCode=imageReturnIntent.getStringExtra("adCode");
                    }
                    tv_area.setVisibility(View.VISIBLE);
                    tv_area.setText(area);
                    break;
                case SELECT_ONE_PHOTO:
                    if(imageReturnIntent!=null){
                        // The type SelectPhoto returns is kept and sent back to it on the next
                        // open.
                        type = imageReturnIntent.getExtras().getString("type");
                        // The result flag is cleared first, so the same checked items are not
                        // added twice by a later result.
                        if(LocalImageHelper.getInstance().isResultOk()){
                            LocalImageHelper.getInstance().setResultOk(false);
                            //获取选中图片的本地数据
                            List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                            // Each chosen path is appended to picturesAction and to the thumbnails
                            // in the same order, which the shared index in the delete and preview
                            // logic depends on.
                            for(int i=0;i<files.size();i++){
                                picturesAction.add(files.get(i).getPath());
                                //这些都是用于显示图片
                                adapter.addPhoto(files.get(i).getPath());
                                LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
                            }
                            // Clearing the selection after adding keeps these files from being
                            // offered or counted again by the next picker session.
                            files.clear();
                            LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
                            updatePhotoLayout();
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }

                    break;
            }
        }
    }
}
