/*
 * A form for publishing a leaflet, made of a description limited to 300 characters, pictures in a
 * three-column grid with a full-screen pager for viewing and deleting them, stock, a price with at
 * most two decimals, a delivery mode, a time unit, a cycle choice and an online/area toggle. The
 * send button validates the form in onClick and then goes one of two ways: with no newly picked
 * pictures it calls addLetterNew at once; otherwise it requests a token (GETTOKEN), successHandle
 * hands that token to upLoadPic, and the upload listener fills aArray and posts PUBLISH, which
 * calls addLetterNew. The result of addLetterNew comes back as REPORTATTENTION through
 * successHandle or failedHandle. The lists pictures, picturesLocal, upPic_list and the adapter's
 * photoList are kept in step by onActivityResult and the DELECT_PIC branch of the handler.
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
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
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
import com.zaldetro.common.base.BaseFragment;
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
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.business.common.activity.SelectRegional;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.leaflet.MerchantNewActive;
import com.zaldetro.module.business.leaflet.list.FragmentLeaflet;
import com.zaldetro.module.user.manage.activity.SelectPhoto;
import com.zaldetro.module.user.stroll.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发布传单
 */
public class FragmentSendLeafletOrder extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_shop_cate, ll_cate_detail, ll_online_trading, ll_select_area, ll_support;
    private LinearLayout root_layout;
    private TextView tv_shop_street, tv_service_street, tv_area, tv_support_online;
    private TextView tv_cate, tv_cycle, tv_send, tv_unit, tv_day, tv_hour, tv_min, tv_count;
    private EditText et_num, et_price, et_evaluate;
    private RelativeLayout rl_round_cycle, rl_cycle;
    private RecyclerViewFinal mRvList;
    private GridLayoutManager mgr;
    private StringAdapter stringAdapter;
    private List<String> stringList = new ArrayList<>();
    /**
     * unit is "0" for minutes, "1" for hours and "2" for days, as set by the three unit buttons in
     * onClick. type is passed to SelectPhoto and read back from its result. typeString stays empty
     * until a delivery mode is tapped ("0" in store, "1" delivered), and send refuses to proceed
     * while it is empty.
     */
    private String unit = "0", type = "1", typeString = "";//配送方式
    /**
     * Request code for the camera and storage permission request; onRequestPermissionsResult
     * matches on it.
     */
    private final int NEED_CAMERA = 200;// 照相机
    /**
     * DELECT_PIC and PUBLISH are message codes for the handler below. GETTOKEN and REPORTATTENTION
     * are request ids for ResultHandler. SELECT_ONE_PHOTO and SELECTCITY are activity request
     * codes. REPORTATTENTION and SELECTCITY share the value 0 without clashing, because they
     * travel through different callbacks.
     */
    public static final int DELECT_PIC = 5;
    public static final int PUBLISH = 3;
    public static final int GETTOKEN = 7;
    private static final int SELECT_ONE_PHOTO = 4;
    private static final int SELECTCITY = 0;
    /**
     * pictures holds every picture shown in the grid and pager, in the same order as the adapter's
     * items. picturesLocal holds the picked pictures that have not been uploaded yet. upPic_list
     * holds the uploaded paths that are sent with the leaflet.
     */
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    public List<LocalImageHelper.LocalFile> picturesLocal = new ArrayList<>();
    List<String> upPic_list = new ArrayList<>();
    /**
     * One slot for each entry of picturesLocal, allocated in upLoadPic and filled by index as each
     * upload completes; the null slots show which uploads are still pending.
     */
    String[] aArray;
    private ABaseGridLayoutManager layoutManager;
    private RecyclerView recycler_view_grid;
    private MessagePicAdapter adapter;
    /**
     * 图片缓存管理器
     */
    private ImageResizer mImageResizer;
    /**
     * Maximum description length; it is used both in the counter text and in the trimming check of
     * the text watcher.
     */
    int num = 300;
    /**
     * Passed as the upload namespace to App.wantuService.upload, and searched for as "/sdhimg" in
     * the returned URL to find the slot index.
     */
    public static final String IMG_API = "sdhimg";
    AlbumViewPager viewpager;
    View pagerContainer;
    ImageView mBackView, delete;
    //点击查看大图时用
    TextView mCountView;
    View mHeaderBar, editContainer;
    private int arrayNum;
    /**
     * Toggled by rl_round_cycle to show or hide the cycle grid rl_cycle.
     */
    private int ifShow = 0;//0不展示，1展示
    public static final int REPORTATTENTION = 0;
    private TextView et_time;
    /**
     * Filled from the SelectRegional result; area is also shown in tv_area.
     */
    private String adCode, area;
    /**
     * Toggled by ll_support. 1 shows ll_online_trading and hides ll_select_area, and 0 does the
     * reverse.
     */
    private int ifOnline = 0;//0线下交易，1线上交易

    @Override
    public int getLayoutId() {
        return R.layout.send_chicken_frather_message;
    }

    @Override
    protected void initView(View rootView) {
        ll_shop_cate = (LinearLayout) rootView.findViewById(R.id.ll_shop_cate);
        ll_shop_cate.setOnClickListener(this);
        ll_cate_detail = (LinearLayout) rootView.findViewById(R.id.ll_cate_detail);
        tv_shop_street = (TextView) rootView.findViewById(R.id.tv_shop_street);
        tv_service_street = (TextView) rootView.findViewById(R.id.tv_service_street);
        tv_shop_street.setOnClickListener(this);
        tv_service_street.setOnClickListener(this);
        tv_cate = (TextView) rootView.findViewById(R.id.tv_cate);
        rl_round_cycle = (RelativeLayout) rootView.findViewById(R.id.rl_round_cycle);
        rl_round_cycle.setOnClickListener(this);
        tv_cycle = (TextView) rootView.findViewById(R.id.tv_cycle);
        rl_cycle = (RelativeLayout) rootView.findViewById(R.id.rl_cycle);
        mRvList = (RecyclerViewFinal) rootView.findViewById(R.id.rv_list);
        // The cycle picker is a four-column grid of the strings "1" to "8". Tapping one marks it
        // in StringAdapter and copies the value into tv_cycle, so tapping the third item shows
        // "3".
        mgr = new GridLayoutManager(getActivity(), 4);
        for (int i = 1; i < 9; i++) {
            stringList.add(i + "");
        }
        mRvList.setLayoutManager(mgr);
        //创建适配器，将数据传递给适配器
        stringAdapter = new StringAdapter(stringList, getActivity());
        //设置Adapter
        mRvList.setAdapter(stringAdapter);
        stringAdapter.setOnItemClickListener(new StringAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                stringAdapter.changeState(position);
                tv_cycle.setText(stringList.get(position));
            }
        });

        tv_send = (TextView) rootView.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        et_time = (EditText) rootView.findViewById(R.id.et_time);
        tv_unit = (TextView) rootView.findViewById(R.id.tv_unit);
        tv_day = (TextView) rootView.findViewById(R.id.tv_day);
        tv_hour = (TextView) rootView.findViewById(R.id.tv_hour);
        tv_min = (TextView) rootView.findViewById(R.id.tv_min);
        tv_day.setOnClickListener(this);
        tv_hour.setOnClickListener(this);
        tv_min.setOnClickListener(this);
        et_price = (EditText) rootView.findViewById(R.id.et_price);
        // 设置为小数类型
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_price.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // Typing a dot into an empty price field inserts "0." instead, so the field never
                // starts with a bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Allows at most two decimal places. In "12.34" the part from the dot, ".34", has
                // length 3, so further input after the dot returns "" and is dropped. Returning null keeps the
                // typed text as is.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    // Only insertions after the dot are refused; text typed before the dot still
                    // gets through, so "12.34" can become "123.34".
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }});
        et_num = (EditText) rootView.findViewById(R.id.et_num);
        et_evaluate = (EditText) rootView.findViewById(R.id.et_evaluate);
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        // The counter starts at "0/300" and is rewritten after every edit.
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
                int number = num - s.length();
                tv_count.setText(s.length() + "/" + num);
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();
                // When an edit pushes the text past 300 characters, the character just before the
                // cursor is deleted. Text and cursor are then reset, which runs the watcher again;
                // at 300 characters nothing more is removed. For example, typing a 301st character
                // at the end drops that character.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_evaluate.setText(s);
                    et_evaluate.setSelection(tempSelection);
                }

            }
        });

        viewpager = (AlbumViewPager) rootView.findViewById(R.id.albumviewpager);
        pagerContainer = rootView.findViewById(R.id.pagerview);
        mBackView = (ImageView) rootView.findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) rootView.findViewById(R.id.header_bar_photo_count);
        mHeaderBar = rootView.findViewById(R.id.album_item_header_bar);

        delete = (ImageView) rootView.findViewById(R.id.header_bar_photo_delete);
        editContainer = rootView.findViewById(R.id.post_edit_container);

        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        recycler_view_grid = (RecyclerView) rootView.findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Pictures are laid out three per row; thumbnails are loaded through mImageResizer at the
        // image_thumbnail_size dimension.
        layoutManager = new ABaseGridLayoutManager(getActivity(), 3);
        // 初始化缓存管理器
        mImageResizer = new ImageResizer(getActivity(), getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new MessagePicAdapter(getActivity());
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // A tap on the last item opens the picker only when that item has an empty path
                // and the list holds fewer than ten items; any other tap opens the pager. With
                // three pictures and the add item, size is 4, so tapping position 3 opens
                // SelectPhoto.
                if ((position == adapter.photoList.size() - 1)) {
                    if ((adapter.photoList.size() < 10) && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                        // Both camera and storage permission must already be granted; otherwise
                        // the request is made and onRequestPermissionsResult starts the same
                        // intent once both are granted.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(getActivity(), SelectPhoto.class);
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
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

        // The no-argument addPhoto runs before any picture is picked, so the grid begins with the
        // single item that the click handler treats as the add slot.
        adapter.addPhoto();
        updatePhotoLayout();
        viewpager.setOnPageChangeListener(pageChangeListener);

        // From here on views are found through BaseFragment's findViewById rather than through
        // rootView.
        ll_select_area = (LinearLayout) findViewById(R.id.ll_select_area);
        ll_select_area.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);

        ll_online_trading = (LinearLayout) findViewById(R.id.ll_online_trading);
        ll_support = (LinearLayout) findViewById(R.id.ll_support);
        ll_support.setOnClickListener(this);
        tv_support_online = (TextView) findViewById(R.id.tv_support_online);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                //如果有权限
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), SelectPhoto.class);
                    intent.putExtra("num", 9);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);

                } else {
                    T.showLong(getActivity(), "该功能需要相机和读写文件权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新照片布局
     */
    private void updatePhotoLayout() {
        // The adapter is notified and then set again on the grid. line is the number of three-wide
        // rows for the adapter's items; for example 4 items give (4 - 1) / 3 + 1 = 2.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int line = (adapter.photoList.size() - 1) / 3 + 1;

    }

    /**
     * Shows the full-screen pager over the form, starting at the tapped picture and built from
     * pictures, whose indexes match the grid positions. The label reads position+1 over the count,
     * so the second of five shows "2/5". The container scales up from 0.9 around its centre while
     * fading in from 0.1, over 200 ms.
     */
    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        mCountView.setText((position + 1) + "/" + pictures.size());
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * Reverses the show animation over 200 ms. The edit container becomes visible at once, but the
     * pager container is hidden only when the animation ends.
     */
    private void hideViewPager() {
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If showViewPager ran again during the fade, editContainer is GONE by the end and
                // the pager stays visible.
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
    protected void successHandle(Object object, int requestHeadId) {
        // REPORTATTENTION means the leaflet was accepted, so the loading dialog closes, the
        // leaflet list reloads and the host switches to its home tab. This uses the static
        // FragmentLeaflet.instanse and MerchantNewActive.instance, so both must already be set.
        switch (requestHeadId) {
            case REPORTATTENTION:
                ProgressDialogUtil.dismiss(getActivity());
                T.showLong(getActivity(), "发送成功");
                FragmentLeaflet.instanse.initData();
                MerchantNewActive.instance.showOrderResumeFragment("TAB_HOME_FRAGMENT");
                break;
            // The token result starts the uploads. The loading dialog stays up until the publish
            // request answers or an upload reports failure.
            case GETTOKEN:
                String token = (String) object;
                upLoadPic(token);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object object, int requestHeadId) {
        // The loading dialog is dismissed for every failed request, whatever its id.
        super.failedHandle(object, requestHeadId);
        ProgressDialogUtil.dismiss(getActivity());
        switch (requestHeadId) {
            case REPORTATTENTION:
                VolleyError error = (VolleyError) object;
                // For a publish failure with error code 90000, a dialog shows the error's message
                // as the amount in the balance text and offers to open Recharge. Other codes get
                // no dialog here.
                if (error.getCode() == 90000) {
                    new DialogCommon(getActivity()).setMessage("账户余额低于" + error.getMessage() + "元")
                            .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialog) {
                                    startActivity(new Intent(getActivity(), Recharge.class));
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancelClick(DialogCommon dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When pictures holds more than nine entries, the adapter item at index 9 is removed and
        // the grid is redrawn.
        if (pictures.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }

    }

    /**
     * Appends every element followed by the separator, so the result always ends with one extra
     * separator and callers cut off the last character. For example, ["a", "b"] gives "a,b," and
     * then "a,b". An empty list returns "".
     */
    public String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        String str = "";
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            str = sb.toString();
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back://返回，关闭ViewPager
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete://清除单张图片
                // Deletion is posted to the handler instead of done inline; the DELECT_PIC branch
                // works out which picture to remove from the pager's current page.
                handler.sendEmptyMessage(DELECT_PIC);

                break;

            // Selecting a delivery mode highlights its button, resets the other one, sets
            // typeString and shows the mode's label in tv_cate.
            case R.id.tv_shop_street://店内消费
                tv_shop_street.setBackgroundResource(R.drawable.frame_divider_solid_vice);
                tv_shop_street.setTextColor(getResources().getColor(R.color.white));
                tv_service_street.setBackgroundResource(R.drawable.frame_divider_solid_white);
                tv_service_street.setTextColor(getResources().getColor(R.color.black));
                typeString = "0";
                tv_cate.setText("到店消费");
                break;
            case R.id.tv_service_street://送货上门
                tv_service_street.setBackgroundResource(R.drawable.frame_divider_solid_vice);
                tv_service_street.setTextColor(getResources().getColor(R.color.white));
                tv_shop_street.setBackgroundResource(R.drawable.frame_divider_solid_white);
                tv_shop_street.setTextColor(getResources().getColor(R.color.black));
                typeString = "1";
                tv_cate.setText("送货上门");
                break;
            // The three unit buttons form a single choice: the tapped one is highlighted, the
            // other two are reset, and tv_unit and unit follow it.
            case R.id.tv_day://天
                tv_unit.setText("天");
                tv_day.setBackgroundResource(R.drawable.solid_vice_color);
                tv_day.setTextColor(getResources().getColor(R.color.white));
                tv_hour.setBackgroundResource(R.drawable.frame_divider);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                tv_min.setBackgroundResource(R.drawable.frame_divider);
                tv_min.setTextColor(getResources().getColor(R.color.black));
                unit = "2";
                break;
            case R.id.tv_hour://小时
                tv_unit.setText("小时");
                tv_day.setBackgroundResource(R.drawable.frame_divider);
                tv_day.setTextColor(getResources().getColor(R.color.black));
                tv_hour.setBackgroundResource(R.drawable.solid_vice_color);
                tv_hour.setTextColor(getResources().getColor(R.color.white));
                tv_min.setBackgroundResource(R.drawable.frame_divider);
                tv_min.setTextColor(getResources().getColor(R.color.black));
                unit = "1";
                break;
            case R.id.tv_min://分钟
                tv_unit.setText("分钟");
                tv_day.setBackgroundResource(R.drawable.frame_divider);
                tv_day.setTextColor(getResources().getColor(R.color.black));
                tv_hour.setBackgroundResource(R.drawable.frame_divider);
                tv_hour.setTextColor(getResources().getColor(R.color.black));
                tv_min.setBackgroundResource(R.drawable.solid_vice_color);
                tv_min.setTextColor(getResources().getColor(R.color.white));
                unit = "0";
                break;
            case R.id.rl_round_cycle://循环
                if (ifShow == 0) {
                    ifShow = 1;
                    rl_cycle.setVisibility(View.VISIBLE);
                } else {
                    ifShow = 0;
                    rl_cycle.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_select_area:
                // SELECTCITY comes back in onActivityResult, which stores address and adCode.
                Intent i = new Intent(getActivity(), SelectRegional.class);
                startActivityForResult(i, SELECTCITY);
                break;
            case R.id.ll_support:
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
            case R.id.tv_send:
                // The checks run in order and stop at the first failure: text or at least one
                // picture, a non-empty stock of at least 1, a non-empty price above zero, and a
                // chosen delivery mode. A price of "0.00" is rejected by the <= 0.0 test.
                if ((StringUtils.isEmpty(et_evaluate.getText().toString().trim())) && pictures.size() == 0) {
                    T.showLong(getActivity(), "内容和图片至少选择一个");
                } else if (StringUtils.isEmpty(et_num.getText().toString().trim())) {
                    T.showLong(getActivity(), "库存不能为空");
                } else if (Integer.parseInt(et_num.getText().toString().trim()) < 1) {
                    T.showLong(getActivity(), "库存不能小于1");
                } else if (et_price.getText().toString().trim().length() > 0) {
                    if (Double.parseDouble(et_price.getText().toString().trim()) <= 0.0) {
                        T.showLong(getActivity(), "价格不能小于0");
                    } else {
                        if (typeString != null && typeString.length() > 0) {
                            // With local pictures, the token is fetched first. Publishing then
                            // continues through successHandle, the upload and PUBLISH. Without
                            // them, the leaflet is sent straight away with the already uploaded
                            // pictures, if any.
                            if (picturesLocal.size() > 0) {
                                ProgressDialogUtil.showLoading(getActivity());
                                UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                            } else {
                                ProgressDialogUtil.showLoading(getActivity());
                                // The picture field is the joined upPic_list with its trailing
                                // comma removed, or "" when there are none. The description, stock
                                // and price are sent trimmed.
                                BusinessModule.getInstance().addLetterNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), upPic_list.size() > 0 ? listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1) : "", et_num.getText().toString().trim(), et_price.getText().toString().trim(), typeString);
                            }
                        } else {
                            T.showLong(getActivity(), "请选择配送方式");
                        }
                    }
                } else {
                    T.showLong(getActivity(), "请输入价格");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the outcome of each picture upload started in upLoadPic; one instance serves all
     * the pictures of a send.
     */
    UploadListener listener = new UploadListener() {

        @Override

        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result result = uploadTask.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            // Any failed upload shows the failure toast and closes the loading dialog, and PUBLISH
            // is not posted for that send.
            showUploadFailed();
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public synchronized void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result result = uploadTask.getResult();
            String getUrl = result.url;
            // The URL is cut to start at "resource". The single character just before "/sdhimg" is
            // read as the slot index, so "…3/sdhimg…" stores into aArray[3]. A non-digit, or an
            // index outside aArray, lands in the catch and reports failure.
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            if (getUrl.length() > 0 && getUrl != null) {
                int index = getUrl.indexOf("/sdhimg");
                try {
                    String num = getUrl.substring(index - 1, index);
                    arrayNum = Integer.parseInt(num);
                    aArray[arrayNum] = getUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    showUploadFailed();
                }
            }
            int count = 0;
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    count++;
                }
            }
            // The count of filled slots equals the number of pending pictures only after every
            // upload has completed. The slots are then appended to upPic_list in index order,
            // PUBLISH is posted, and picturesLocal is cleared so a later send skips uploading.
            if (count == picturesLocal.size()) {
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
            }
        }
    };


    private void showUploadFailed() {
        // Posted to the handler so the toast and dialog work run on the handler's thread. It
        // returns early once the fragment is detached and getActivity is null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                ProgressDialogUtil.dismiss(getActivity());
                T.showLong(getActivity(), "图片上传失败，请重试");
            }
        });
    }

    private void upLoadPic(String token) {
        // Allocates aArray to the size of picturesLocal, then submits one task for each picture to
        // WantuPic.SERVICE. The index i is built into each file name. Each task passes the path
        // with 800, 800 and 80 to BitmapUtil.getSmallBitmapBytes. Null bytes or an exception
        // report failure instead of uploading.
        if (picturesLocal.size() != 0) {
            aArray = new String[picturesLocal.size()];
            for (int i = 0; i < picturesLocal.size(); i++) {
                final String val = picturesLocal.get(i).getPath();
                final String picname = "android-" + WantuPic.getRandomString() + "-" + i + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bt = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                            if (bt != null) {
                                App.wantuService.upload(bt, IMG_API, WantuPic.option(picname), listener, token);
                            } else {
                                showUploadFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showUploadFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that created the
     * fragment; upload callbacks and clicks reach the UI through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case PUBLISH:

                    // Before publishing, the picker helper's checked items and count are reset.
                    // The uploaded paths are sorted with Utils.sort when there are at least two; a
                    // failed sort is printed and publishing goes on in upload order.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    //对数据进行重排序
                    try {
                        if (upPic_list.size() > 1) {
                            Collections.sort(upPic_list, Utils.sort());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only reached after uploads filled upPic_list, so the list is non-empty and
                    // trimming the trailing comma has a character to remove.
                    BusinessModule.getInstance().addLetterNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(upPic_list, ',').
                            substring(0, listToString(upPic_list, ',').length() - 1), et_num.getText().toString().trim(), et_price.getText().toString().trim(), typeString);
                    break;
                case DELECT_PIC:
                    try {
                        // The pager page is taken as the index into every list. upPic_list is
                        // trimmed only when that index is in range, the picture is dropped from
                        // picturesLocal if it was still pending, and it is then removed from
                        // pictures and the adapter.
                        int index = viewpager.getCurrentItem();
                        if (index < upPic_list.size()) {
                            upPic_list.remove(index);
                        }
                        if (picturesLocal.size() > 0) {
                            for (int i = 0; i < picturesLocal.size(); i++) {
                                if (picturesLocal.get(i).equals(pictures.get(index))) {
                                    picturesLocal.remove(i);
                                }
                            }
                        }

                        pictures.remove(index);

                        adapter.photoList.remove(index);
                        updatePhotoLayout();
                        // After the last picture is deleted the label reads "0/0"; otherwise it
                        // shows the current page over the new total. Any index error in this block
                        // is printed and the remaining steps are skipped.
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/"
                                + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Only successful results are handled; a cancelled picker or region screen leaves the form
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case SELECT_ONE_PHOTO:
                    // The type extra is read back from the picker. The picked files are taken only
                    // when the helper reports a finished selection, after which that flag is
                    // reset. Each checked file is appended to pictures, picturesLocal and the
                    // adapter together, so their indexes stay aligned. The helper's list is then
                    // cleared.
                    if (imageReturnIntent != null) {
                        Bundle bundle = imageReturnIntent.getExtras();
                        type = bundle.getString("type");
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                            for (int i = 0; i < files.size(); i++) {
                                String s = files.get(i).getPath();
                                String m = files.get(i).getThumbnailUri();
                                pictures.add(files.get(i));
                                picturesLocal.add(files.get(i));
                                adapter.addPhoto(files.get(i));
                                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            }
                            files.clear();
                            LocalImageHelper.getInstance().setCurrentSize(pictures.size());

                            updatePhotoLayout();
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    break;
                case SELECTCITY:
                    // address and adCode replace the stored values only when present. tv_area is
                    // shown with area either way, which keeps the previous area if no address came
                    // back.
                    if (imageReturnIntent.getStringExtra("address") != null) {
                        area = imageReturnIntent.getStringExtra("address");
                    }
                    if (imageReturnIntent.getStringExtra("adCode") != null) {
                        adCode = imageReturnIntent.getStringExtra("adCode");
                    }
                    tv_area.setVisibility(View.VISIBLE);
                    tv_area.setText(area);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Keeps the pager label at "page/total" while swiping, and shows "0/0" when the pager has no
     * adapter.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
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
}
