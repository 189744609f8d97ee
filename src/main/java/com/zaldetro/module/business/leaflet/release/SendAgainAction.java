/*
 * Lets the user resend a leaflet, starting from the HideGiftListBean passed in the "bean" extra.
 * That bean's message and pictures prefill the text box and the picture grid. The user edits
 * pictures, text, stock, price and delivery mode, then taps send. Send checks the inputs and then
 * either posts at once or fetches a token. With a token it uploads each local picture on a worker
 * pool and posts only after every upload is back, through the handler's PUBLISH message.
 * picturesAction is the shared picture list: the grid adapter, the full-screen pager, the upload
 * callbacks and the handler all read or change it, keeping it in the same order as
 * adapter.photoList.
 */
package com.zaldetro.module.business.leaflet.release;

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
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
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

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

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
import com.zaldetro.common.widgets.album.AlbumEditViewPager;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.business.common.activity.SelectRegional;
import com.zaldetro.module.business.common.adapter.SellThingsPicAdapter;
import com.zaldetro.module.business.common.bean.HideGiftListBean;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.leaflet.list.FragmentLeaflet;
import com.zaldetro.module.user.manage.activity.SelectPhoto;
import com.zaldetro.module.user.stroll.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Server replies arrive in successHandle and failedHandle, sorted by the flag each ResultHandler
 * was built with; GETTOKEN leads to uploading and REPORTATTENTION ends the flow.
 */
public class SendAgainAction extends BaseActivity implements View.OnClickListener {
    /** 选择一张图片 */
    private static final int SELECT_ONE_PHOTO = 4;
    /** 删除一张图片 */
    public static final int DELECT_PIC = 5;
    /** 图片上传完成后发布 */
    public static final int PUBLISH = 3;
    /** 请求token */
    public static final int GETTOKEN = 7;
    /** 发布请求 */
    public static final int REPORTATTENTION = 0;
    /**
     * Request code for the region picker in onActivityResult; it shares the value 0 with
     * REPORTATTENTION, but that one is a reply flag, so the two never meet in the same switch.
     */
    private static final int SELECTCITY = 0;

    /**
     * Four-column grid for the repeat-cycle options in mRvList.
     */
    private GridLayoutManager mgr;

    private ImageResizer mImageResizer;

    private SellThingsPicAdapter adapter;

    private LinearLayout ll_cate_detail;

    /**
     * Three-column grid for the picture thumbnails.
     */
    private ABaseGridLayoutManager layoutManager;

    private LinearLayout ll_shop_cate;

    private TextView tv_service_street;

    private TextView tv_shop_street;

    private TextView tv_cate;

    private RelativeLayout rl_round_cycle;

    private TextView tv_cycle;

    private RecyclerViewFinal mRvList;

    private RelativeLayout rl_cycle;
    private TextView tv_send;
    /**
     * 时间
     */
    private TextView et_time;
    /**
     * 金额
     */
    private EditText et_price;
    /**
     * 库存
     */
    private EditText et_num;
    /**
     * 时间单位：0：分钟 1：小时 2：天；
     */
    private String unit = "0";
    /**重复周期选项*/
    private List<String> stringList = new ArrayList<String>();
    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_min;
    private LinearLayout root_layout;
    /**
     * 0 while the repeat-cycle list rl_cycle is hidden, 1 while it is shown; flipped on each tap
     * of rl_round_cycle.
     */
    private int ifShow = 0;
    /** 上传图片数组*/
    public List<String> picturesAction = new ArrayList<String>();

    private EditText et_evaluate;
    private TextView tv_unit;
    AlbumEditViewPager viewpager;
    /**
     * Entries of picturesAction picked for upload on the current send: those whose text has no
     * "resource". Rebuilt on each send, and put back into picturesAction if an upload fails.
     */
    public List<String> picString = new ArrayList<String>();
    /** 大图浏览容器 */
    View pagerContainer;
    View editContainer;
    View mHeaderBar;
    ImageView mBackView;
    TextView mCountView;
    private RecyclerView recycler_view_grid;
    ImageView delete;
    /**
     * Character limit for et_evaluate; tv_count shows the current length against it, as "12/300".
     */
    int num = 300;
    private TextView tv_count;
    /**
     * Upload results for one batch, one slot per picString entry; a slot is filled when its upload
     * completes, and the batch is published once every slot holds a value.
     */
    String[] aArray;
    private RelativeLayout rl_title;
    private TextView tv_title;
    /**
     * 0 shows the area picker and hides the online-trading block; 1 does the reverse. Toggled by
     * ll_support.
     */
    private int ifOnline = 0;
    private LinearLayout ll_online_trading;
    private LinearLayout ll_support;
    private TextView tv_support_online;
    private String area;
    private String adCode;
    private LinearLayout ll_select_area;
    private TextView tv_area;
    /**
     * Delivery mode sent with the leaflet: "0" for in-store and "1" for home delivery. It stays
     * empty until one of the two buttons is tapped, and send refuses to go on while it is empty.
     */
    private String typeString = "";
    /**图片类型*/
    private String type = "1";
    private StringAdapter stringAdapter;
    /**
     * 6.0权限申请码
     */
    private final int NEED_CAMERA = 200;
    /**
     * Leaflet being resent, read once in onCreate; initData reads its message and picture list.
     */
    private HideGiftListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_action);
        bean = (HideGiftListBean) getIntent().getSerializableExtra("bean");
        // initview must run before initData, because initData writes into et_evaluate and adapter,
        // and both are created in initview.
        initview();
        initData();
    }
    private void initData(){
        // A failure while setting the message is only printed, so the picture list below still
        // loads.
        try {
            et_evaluate.setText(bean.getMessage());
        }catch (Exception e){
            e.printStackTrace();
        }
        if(bean.getPicList()!=null&&bean.getPicList().size()>0){
            // Each prefilled picture goes into picturesAction and the adapter in the same order,
            // so one index finds the same picture in both lists.
            for (int i = 0; i <bean.getPicList().size() ; i++) {
                picturesAction.add(bean.getPicList().get(i).getPic());
                adapter.addPhoto(bean.getPicList().get(i).getPic());
                LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
            }
        }else {
            picturesAction = new ArrayList<String>();
        }
        LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
        updatePhotoLayout();
        // Clears any selection left over in the shared LocalImageHelper, so onActivityResult does
        // not add pictures picked on an earlier screen.
        LocalImageHelper.getInstance().getCheckedItems().clear();
    }
    private void initview() {

        ll_shop_cate = (LinearLayout) findViewById(R.id.ll_shop_cate);
        ll_shop_cate.setOnClickListener(this);
        ll_cate_detail = (LinearLayout) findViewById(R.id.ll_cate_detail);
        tv_shop_street = (TextView) findViewById(R.id.tv_shop_street);
        tv_service_street = (TextView) findViewById(R.id.tv_service_street);
        tv_shop_street.setOnClickListener(this);
        tv_service_street.setOnClickListener(this);
        tv_cate = (TextView) findViewById(R.id.tv_cate);
        rl_round_cycle = (RelativeLayout) findViewById(R.id.rl_round_cycle);
        rl_round_cycle.setOnClickListener(this);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        rl_cycle = (RelativeLayout) findViewById(R.id.rl_cycle);
        mRvList = (RecyclerViewFinal) findViewById(R.id.rv_list);
        mgr = new GridLayoutManager(this, 4);
        // Fills the repeat-cycle options with "1" through "8", eight entries.
        for (int i = 1; i < 9; i++) {
            stringList.add(String.valueOf(i));
        }
        mRvList.setLayoutManager(mgr);
        stringAdapter = new StringAdapter(stringList, this);
        mRvList.setAdapter(stringAdapter);
        stringAdapter.setOnItemClickListener(new StringAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Highlights the tapped option and shows its text in tv_cycle.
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
            // Touching the background hides the soft keyboard; the listener reports the touch as
            // handled only when a focused window exists and the hide call returns true.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    return imm != null
                            && getCurrentFocus() != null
                            && getCurrentFocus().getWindowToken() != null ? imm
                            .hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(),
                                    0) : false;
                }
            });
        } catch (Exception e) {

        }
        et_price = (EditText) findViewById(R.id.et_price);
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.setFilters(new InputFilter[]{new InputFilter() {//保留2位小数


            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A leading dot in an empty field becomes "0.", so typing "." gives "0.".
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }

                // Once the price has a dot followed by two digits (substring ".34" has length 3),
                // further input after the dot is rejected, which keeps at most two decimals.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    // Only input after the dot is blocked: with "12.34", index is 2, so typing at
                    // position 5 returns "" and is dropped, while typing at position 1 still adds
                    // a whole-number digit.
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                // Returning null keeps the typed text unchanged, as InputFilter defines.
                return null;
            }
        }});
        et_num = (EditText) findViewById(R.id.et_num);

        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed,
                "发传单", 0);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        // 内容
        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText("0/" + num);
        et_evaluate.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after each edit: refreshes the counter, then handles text longer than num.
                int number = num - s.length();
                tv_count.setText(s.length() + "/" + num);
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();


                // When the text is longer than num, the span from one character before the
                // selection start to the selection end is deleted and the text is set again, which
                // runs this watcher once more on the shorter text.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_evaluate.setText(s);
                    et_evaluate.setSelection(tempSelection);//恢复光标位置

                }
            }
        });
        viewpager = (AlbumEditViewPager) findViewById(R.id.albumviewpager);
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
        // Nested scrolling is off so the grid does not scroll apart from the page around it.
        recycler_view_grid.setNestedScrollingEnabled(false); // 不要嵌套滚动
        recycler_view_grid.setHasFixedSize(true);
        layoutManager = new ABaseGridLayoutManager(this, 3);
        // 加载图片时使用
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new SellThingsPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // Only the last cell can open the picker, and only when photoList has fewer than
                // ten entries and that cell has an empty path (the add tile). Any other tap opens
                // the full-screen pager at that position.
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position))) {
                        /**
                         * 第一步：检查是否有相应的权限
                         */
                        boolean isAllGranted = ContextCompat.checkSelfPermission(SendAgainAction.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SendAgainAction.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        // Both camera and storage access must already be granted to open
                        // SelectPhoto; otherwise they are requested, and
                        // onRequestPermissionsResult opens the picker if the request succeeds.
                        if (isAllGranted) {
                            Intent intent = new Intent(SendAgainAction.this, SelectPhoto.class);
                            // The picker gets the limit 9 and the current picture type; its choice
                            // comes back in onActivityResult under SELECT_ONE_PHOTO.
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                            return;
                        } else {

                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                        }
                    } else
                        showViewPager(position);
                } else
                    showViewPager(position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Long presses are not consumed.
                return false;
            }
        });
        // Adds the cell that has no path; the click handler treats an empty last entry as the add
        // tile.
        adapter.addPhoto();
        updatePhotoLayout();
        // Keeps mCountView in step with the page shown in the pager.
        viewpager.setOnPageChangeListener(pageChangeListener);
        ll_select_area = (LinearLayout) findViewById(R.id.ll_select_area);
        ll_select_area.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        // 在线交易
        ll_online_trading = (LinearLayout) findViewById(R.id.ll_online_trading);

        ll_support = (LinearLayout) findViewById(R.id.ll_support);
        ll_support.setOnClickListener(this);
        tv_support_online = (TextView) findViewById(R.id.tv_support_online);


    }

    /**
     * 将列表拼接成字符串，每一项后面都带分隔符
     *
     * @param list
     * @param separator ','
     * @return 拼接结果，列表为空时为空字符串
     */
    public String listToString(List list, char separator) {
        // Every item is followed by the separator, so ["a", "b"] gives "a,b,"; the PUBLISH handler
        // removes the last character to drop the trailing comma. An empty list gives "".
        String string = "";
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            string = sb.toString();
        }
        return string;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Opens the picker when both the camera and the storage permission are granted;
            // otherwise it only shows a toast.
            case NEED_CAMERA: {
                // Both results must be present and granted, in the order requested: camera first,
                // storage second.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(SendAgainAction.this, SelectPhoto.class);
                    intent.putExtra("num", 9);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    T.showLong(SendAgainAction.this, "该功能需要相机和读写文件权限");
                }
                return;
            }
        }
    }

    /**
     * 更新图片
     */
    private void updatePhotoLayout() {
        // Refreshes the grid after picture changes and attaches the adapter to the list again.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int size = 0;
        size = (adapter.photoList.size() - 1) / 3 + 1;
    }

    /**
     * 显示大图
     *
     * @param index
     */
    private void showViewPager(int index) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // The pager is built from picturesAction, not photoList, so the add tile never shows there
        // and index counts real pictures only.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(picturesAction));
        viewpager.setCurrentItem(index);
        // Counter is one-based: index 0 with three pictures shows "1/3".
        mCountView.setText((index + 1) + "/" + picturesAction.size());
        //动画
        AnimationSet animationSet = new AnimationSet(true);
        // The pager scales up from 90% about its center and fades in from 0.1 to full over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1, 0.9f, 1, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                // Shows the one-based page over the adapter count, as "2/5".
                String c = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(c);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    private void hideViewPager() {
        // The edit form is shown at once, while the pager fades out over 200 ms.
        editContainer.setVisibility(View.VISIBLE);
        //动画
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager is hidden at the end only if the edit form is still visible. If
                // showViewPager ran during the fade, it set the form to GONE, so the reopened
                // pager is left on screen.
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
    protected void successHandle(Object response, int flag) {
        switch (flag) {
            // The leaflet post succeeded: close the loading dialog and this screen, and reload the
            // leaflet list through its static instance.
            case REPORTATTENTION:
                ProgressDialogUtil.dismiss(this);
                T.showLong(SendAgainAction.this, "发送成功");
                finish();
                FragmentLeaflet.instanse.initData();
                break;
            case GETTOKEN:
                // The token request replies with the token string, which starts the picture
                // uploads.
                String token = (String) response;
                upLoadPic(token);

                break;
            default:
                break;

        }

    }

    @Override
    protected void failedHandle(Object response, int flag) {
        super.failedHandle(response, flag);
        // The loading dialog is closed for every failed request, whatever its flag.
        ProgressDialogUtil.dismiss(this);
        switch (flag) {
            case REPORTATTENTION:
                final VolleyError info = (VolleyError) response;
                // Code 90000 means the balance is too low; the reply message holds the amount,
                // shown in the dialog, and the confirm button opens Recharge. Other codes get only
                // the base handling.
                if (info.getCode() == 90000)
                    new DialogCommon(SendAgainAction.this).setMessage("账户余额低于" + info.getMessage() + "元").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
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
                break;
            default:
                break;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();


        // With more than nine pictures, the adapter is asked to remove position 9, and then the
        // grid is refreshed.
        if (picturesAction.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_street://商家到店

                tv_shop_street.setBackgroundResource(R.drawable.frame_divider_solid_vice);
                tv_shop_street.setTextColor(getResources().getColor(R.color.white));
                tv_service_street.setBackgroundResource(R.drawable.frame_divider_solid_white);
                tv_service_street.setTextColor(getResources().getColor(R.color.black));
                // Picks in-store delivery: this button is highlighted, the other is reset, and
                // typeString becomes "0".
                typeString = "0";
                tv_cate.setText("到店消费");
                break;
            case R.id.tv_service_street://上门服务
                tv_service_street.setBackgroundResource(R.drawable.frame_divider_solid_vice);
                tv_service_street.setTextColor(getResources().getColor(R.color.white));
                tv_shop_street.setBackgroundResource(R.drawable.frame_divider_solid_white);
                tv_shop_street.setTextColor(getResources().getColor(R.color.black));
                typeString = "1";
                tv_cate.setText("送货上门");
                break;
            case R.id.tv_title_left:
                // Leaving through the title button resets the shared picture selection, so the
                // next picker starts empty.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.tv_day:
                tv_unit.setText("天");
                // 天
                tv_day.setBackgroundResource(R.drawable.solid_vice_color);
                tv_day.setTextColor(getResources().getColor(R.color.white));
                // 小时
                tv_hour.setBackgroundResource(R.drawable.frame_divider);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                // 分钟
                tv_min.setBackgroundResource(R.drawable.frame_divider);
                tv_min.setTextColor(getResources().getColor(R.color.black));
                // unit records the chosen time unit: "2" for days, "1" for hours, "0" for minutes.
                unit = "2";

                break;
            case R.id.ll_select_area:// 选择区域
                Intent intent2 = new Intent(this, SelectRegional.class);
                // The chosen region comes back in onActivityResult under SELECTCITY.
                startActivityForResult(intent2, SELECTCITY);
                break;
            case R.id.tv_send:
                // Send checks, in order: text or pictures, non-empty stock of at least 1, price
                // above 0, and a delivery mode. Each failure shows a toast and stops.
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim()) && picturesAction.size() == 0) {
                    T.showLong(SendAgainAction.this, "内容和图片至少选择一个");
                    return;
                }
                if (StringUtils.isEmpty(et_num.getText().toString().trim())) {
                    T.showLong(SendAgainAction.this, "库存不能为空");
                    return;
                }
                if (Integer.parseInt(et_num.getText().toString().trim()) < 1) {
                    T.showLong(SendAgainAction.this, "库存不能小于1");
                    return;
                }
                if (et_price.getText().toString().trim().length() > 0) {
                    if (Double.parseDouble(et_price.getText().toString().trim()) <= 0) {
                        T.showLong(SendAgainAction.this, "价格不能小于0");
                        return;
                    }


                    if (typeString == null || typeString.length() <= 0) {
                        T.showLong(SendAgainAction.this, "请选择配送方式");
                        return;
                    }

                    // The loading dialog shown here is closed by successHandle, failedHandle or
                    // uploadFailed.
                    ProgressDialogUtil.showLoading(SendAgainAction.this);
                    if (picturesAction.size() > 0) {// 图片需要上传
                        picString.clear();
                        for (int i = 0; i < picturesAction.size(); i++) {
                            // Entries containing "resource" are taken as already uploaded, since
                            // onUploadComplete cuts each stored URL to start at "resource"; only
                            // the other entries are uploaded.
                            if (!picturesAction.get(i).contains("resource")) {
                                picString.add(picturesAction.get(i));
                            }

                        }

                        // Uploading needs a token first; its reply goes to successHandle with
                        // GETTOKEN, which calls upLoadPic.
                        UserModule.getInstance().getToken(
                                new ResultHandler(GETTOKEN));
                    } else {
                        // No pictures: the leaflet is posted at once with an empty picture string.
                        BusinessModule.getInstance().addLetterNew(
                                new ResultHandler(REPORTATTENTION), et_evaluate
                                        .getText().toString().trim(), "",
                                et_num.getText().toString().trim(), et_price.getText().toString().trim() ,
                                typeString);
                    }
                } else {
                    T.showLong(SendAgainAction.this, "请输入价格");
                    return;
                }
                break;
            case R.id.tv_hour:
                tv_unit.setText("小时");
                // 天
                tv_day.setBackgroundResource(R.drawable.frame_divider);
                tv_day.setTextColor(getResources().getColor(R.color.black));
                // 小时
                tv_hour.setBackgroundResource(R.drawable.solid_vice_color);
                tv_hour.setTextColor(getResources().getColor(R.color.white));
                // 分钟
                tv_min.setBackgroundResource(R.drawable.frame_divider);
                tv_min.setTextColor(getResources().getColor(R.color.black));
                unit = "1";

                break;
            case R.id.tv_min:
                tv_unit.setText("分钟");
                // 天
                tv_day.setBackgroundResource(R.drawable.frame_divider);
                tv_day.setTextColor(getResources().getColor(R.color.black));
                // 小时
                tv_hour.setBackgroundResource(R.drawable.frame_divider);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                // 分钟
                tv_min.setBackgroundResource(R.drawable.solid_vice_color);
                tv_min.setTextColor(getResources().getColor(R.color.white));
                unit = "0";
                break;
            case R.id.rl_round_cycle:// 重复
                // Each tap flips the repeat-cycle list between shown and hidden.
                if (ifShow == 0) {
                    ifShow = 1;
                    rl_cycle.setVisibility(View.VISIBLE);
                } else {
                    ifShow = 0;
                    rl_cycle.setVisibility(View.GONE);
                }
                break;
            case R.id.header_bar_photo_delete://删除
                // Deleting goes through the handler, which removes the pager's current picture
                // from both lists.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.header_bar_photo_back:
            // The back arrow and the counter both close the pager.
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.ll_support:
                // Each tap switches between online trading (area picker hidden, label "是") and no
                // online trading (area picker shown, label "否").
                if (ifOnline == 0) {
                    ll_online_trading.setVisibility(View.VISIBLE);
                    ll_select_area.setVisibility(View.GONE);
                    tv_support_online.setText("是");
                    ifOnline = 1;
                } else {
                    ll_online_trading.setVisibility(View.GONE);
                    ll_select_area.setVisibility(View.VISIBLE);
                    tv_support_online.setText("否");
                    ifOnline = 0;
                }
                break;
        }
    }

    private void uploadFailed() {
        // Posted to the handler so the list change and the dialog run on the main thread; this
        // method is called from upload workers and upload callbacks.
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

    private void upLoadPic(String token) {
        // Local paths leave picturesAction here; their uploaded URLs are added back in
        // onUploadComplete, so the list never holds both.
        picturesAction.removeAll(picString);
        // Every picture is already remote, so the post goes out without uploading.
        if (picString.size() == 0) {
            // 图片均已上传过，直接发布
            handler.sendEmptyMessage(PUBLISH);
            return;
        }
        // One slot per picture to upload; onUploadComplete fills them by index.
        aArray = new String[picString.size()];

        for (int i = 0; i < picString.size(); i++) {
            final String val = picString.get(i);
            // The loop index is put in the file name, as "android-<random>-2.jpg", so the
            // completion callback can read it back from the URL and fill the right slot.
            final String picname = "android-"
                    + WantuPic.getRandomString() + "-" + String.valueOf(i)
                    + ".jpg";
            // Each picture is shrunk and uploaded as its own task on the shared WantuPic executor,
            // so the uploads run off the main thread and may finish in any order.
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {


                        // If no bytes come back, nothing is uploaded and the failure is shown.
                        byte[] imageData = BitmapUtil.getSmallBitmapBytes(val,
                                800, 800, 80);
                        if (imageData != null)
                            App.wantuService.upload(imageData,
                                    IMG_API, WantuPic.option(picname),
                                    listener, token);
                        else
                            uploadFailed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        uploadFailed();
                    }
                }

            });
        }

    }

    /**
     * 返回时清空已选图片并隐藏软键盘
     */
    @Override
    protected void leftClick() {
        super.leftClick();
        // Same reset as the title-bar back button, and the soft keyboard is also hidden before
        // leaving.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnIntent) {
        // 如果返回数据

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SELECTCITY://选择城市
                    // Address and area code are only replaced when present, so a result without
                    // them keeps the earlier values.
                    if (imageReturnIntent.getStringExtra("address") != null) {
                        area = imageReturnIntent.getStringExtra("address");
                    }
                    if (imageReturnIntent.getStringExtra("adCode") != null) {
                        adCode = imageReturnIntent.getStringExtra("adCode");
                    }
                    tv_area.setVisibility(View.VISIBLE);
                    tv_area.setText(area);
                    break;
                case SELECT_ONE_PHOTO:
                    if (imageReturnIntent != null) {
                        // The picker returns the picture type, which is used the next time the
                        // picker opens.
                        type = imageReturnIntent.getExtras().getString("type");
                        // The result flag is cleared before reading, so a later return without a
                        // new choice does not add the same files again.
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance()
                                    .getCheckedItems();
                            for (int i = 0; i < files.size(); i++) {
                                // Each checked file path is added to both picturesAction and the
                                // adapter, keeping the two in the same order.
                                picturesAction.add(files.get(i).getPath());
                                adapter.addPhoto(files.get(i).getPath());
                                LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
                            }

                            files.clear();
                            LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
                            updatePhotoLayout();
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 图片上传回调
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            // A failed upload leaves its slot empty, so this batch never reaches PUBLISH; the
            // failure is shown instead.
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;

            }
            uploadFailed();

        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            String getUrl = task.getResult().url;
            // The URL is cut to start at "resource", which is the marker the send check uses to
            // skip pictures already uploaded.
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            if (getUrl != null && getUrl.length() > 0) {

                // 文件名中的序号位于 "/sdhimg" 前一位
                int start = getUrl.indexOf("/" + IMG_API);
                start -= 1;
                String sub = "";
                try {
                    sub = getUrl.substring(start, start + 1);
                    // If the character found is not a digit, or the index is outside aArray, the
                    // exception path shows the upload failure and stops here.
                    arrayNum = Integer.parseInt(sub);
                    aArray[arrayNum] = getUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                    return;
                }
            }
            // Counts filled slots; a completion that fills an already filled slot does not raise
            // the count.
            int ind = 0;
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    ind++;
                }
            }
            System.out.println("0321----->>>>>>>" + ind);
            System.out.println("0321----->>>>>>>" + picString.size());
            System.out.println("0321----->>>>>>>" + (ind == picturesAction.size()));
            // Publishes only when all slots are filled. With three uploads and slots 0 and 2
            // filled, 2 ≠ 3, so it waits. The URLs are added after the pictures that were already
            // remote.
            if (ind == picString.size()) {
                Collections.addAll(picturesAction, aArray);
                handler.sendEmptyMessage(PUBLISH);
            }

        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };
    /** 图片上传空间 */
    public static final String IMG_API = "sdhimg";

    /** 上传图片在数组中的位置 */
    private int arrayNum;

    /**
     * 定义一个全局的handler处理程序
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH: // 图片上传完成后发布
                    // 清空缓存传过来的图片
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    if (picturesAction.size() > 1) {
                        try {
                            // 按照图片中的顺序进行排序
                            Collections.sort(picturesAction, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    System.out.println("0321----->>>>>>>到达收款方计算宽度发");
                    // Pictures are sent as one comma-separated string, with listToString's
                    // trailing comma cut off: ["a", "b"] gives "a,b".
                    BusinessModule.getInstance().addLetterNew(
                            new ResultHandler(REPORTATTENTION), et_evaluate
                                    .getText().toString().trim(),
                            listToString(picturesAction, ',').substring(0, listToString(
                                    picturesAction, ',').length() - 1), et_num
                                    .getText().toString().trim(),
                            et_price.getText().toString().trim(),
                            typeString
                    );

                    break;
                case DELECT_PIC:
                    try {
                        // The pager's current page is the index to delete, because the pager shows
                        // picturesAction in the same order as the grid.
                        int cur = viewpager.getCurrentItem();

                        // picturesAction and adapter.photoList share order, so the pager's current
                        // index removes the same picture from both. The empty add tile stays last
                        // in photoList (only hidden past nine cells), so none is added here.
                        picturesAction.remove(cur);
                        adapter.photoList.remove(cur);
                        updatePhotoLayout();

                        // An empty list shows "0/0"; otherwise the counter shows the page now
                        // current, one-based.
                        mCountView.setText(((picturesAction.size() == 0) ? 0 : viewpager.getCurrentItem() + 1) + "/" + picturesAction.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        // 设置已选中的图片
                        LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }
    };
}
