/*
 * Collects a leaflet post (text, pictures, count, duration with a unit, price, area code and
 * repeat cycle) and publishes it through SixModule.addLetterNew. Pictures chosen in SelectPhoto go
 * into pictures, which holds everything shown, and into picturesLocal, which holds those not yet
 * uploaded. On send with pending pictures, a token is fetched first, each picture is uploaded on
 * WantuPic.SERVICE, and the upload listener files the returned URLs into aArray by index until
 * every slot is filled, then posts PUBLISH to the handler. The handler joins upPic_list into a
 * comma list and sends it, and successHandle and failedHandle react by the request id given to
 * ResultHandler. A full-screen pager shows the pictures and deletes them through the same handler.
 */
package com.zaldetro.module.business.leaflet.release;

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
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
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
import com.zaldetro.module.business.common.activity.SelectRegional;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.leaflet.list.FragmentLeaflet;
import com.zaldetro.module.user.manage.activity.SelectPhoto;
import com.zaldetro.module.user.stroll.adapter.StringAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"deprecation", "unused", "unchecked"})
public class SendCircleMessage extends BaseActivity implements View.OnClickListener {
    // Request id given to ResultHandler for the publish call and matched in successHandle and
    // failedHandle. It shares the value 0 with SELECTCITY, but the two are only ever compared in
    // different switches.
    public static final int REPORTATTENTION = 0;
    // Request code for SelectRegional; onActivityResult reads "address" and "adCode" from its
    // result.
    private static final int SELECTCITY = 0;
    // Request code for SelectPhoto, used both from the grid click and after the permission grant.
    private static final int SELECT_ONE_PHOTO = 4;
    // Handler message that sends the post once all picture URLs are in upPic_list.
    public static final int PUBLISH = 3;
    // Request id for the token call; successHandle casts its result to the String token used by
    // upLoadPic.
    public static final int GETTOKEN = 7;
    // Handler message posted by the pager's delete icon.
    public static final int DELECT_PIC = 5;
    // Upload namespace passed to the upload service, and the marker searched for in each returned
    // URL to find the picture index.
    public static final String IMG_API = "sdhimg";
    private TextView et_time;
    private TextView tv_unit;
    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_min;
    private LinearLayout root_layout;
    private TextView tv_send;
    private RelativeLayout rl_title;
    private TextView tv_title;
    private String unit = "0";//时间单位（0:分钟，1:小时，2:天）
    // Sent to SelectPhoto as the "type" extra and replaced by the "type" the picker returns.
    private String type = "1";
    private LinearLayout ll_select_area;
    private TextView tv_area;
    // Set only from the SELECTCITY result; area is shown in tv_area and adCode is sent with the
    // post, so both stay null until a region is picked.
    private String area;
    private String adCode;
    private RelativeLayout rl_round_cycle;
    private TextView tv_cycle;
    private RelativeLayout rl_cycle;//周期
    private RecyclerViewFinal mRvList;
    private GridLayoutManager mgr;
    private StringAdapter stringAdapter;
    // Holds "1" to "8", filled in initview; the tapped entry is copied into tv_cycle.
    private List<String> stringList = new ArrayList<String>();
    private int ifShow = 0;//周期布局是否显示

    private EditText et_price;//价格
    private EditText et_num;//传单数量
    private EditText et_evaluate;
    private TextView tv_count;
    // Limit shared by the character counter text and the trimming in afterTextChanged.
    int num = 300;//限定字数长度

    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private MessagePicAdapter adapter;
    private ImageResizer mImageResizer;

    // Request code for the camera and storage permission request.
    private final int NEED_CAMERA = 200;

    // Every picture shown, in the order used by the pager and by adapter.photoList, so one pager
    // index addresses all of them in DELECT_PIC.
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    // Pictures still to upload; cleared once all their URLs have come back, so a later send skips
    // the upload.
    public List<LocalImageHelper.LocalFile> picturesLocal = new ArrayList<>();
    // URLs of uploaded pictures, joined with commas for the publish call.
    List<String> upPic_list = new ArrayList<>();
    AlbumViewPager viewpager;
    View pagerContainer;
    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;
    private int arrayNum;
    // One slot per pending picture, sized in upLoadPic; completion counts non-null slots to know
    // when every upload is done.
    String[] aArray;
    ImageView delete;
    View editContainer;
    // Created with no Looper argument, so it runs on the thread that builds the activity; upload
    // callbacks post here so publishing and UI changes happen on that thread.
    private Handler handler = new Handler() {
        @SuppressWarnings({"rawtypes", "static-access"})
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Clears the picker's shared selection state before sending, so the next visit
                // starts empty.
                case PUBLISH:
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    if (upPic_list.size() > 1) {
                        try {
                            // Sorted with the comparator from Utils.sort; an exception only leaves
                            // the list in its current order.
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // listToString puts a comma after every item, so the last character is cut:
                    // ["a","b"] gives "a,b," and then "a,b". The literal "2" is sent between the
                    // unit and the cycle.
                    SixModule.getInstance().addLetterNew(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(),
                            listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), et_time.getText().toString().trim(),
                            et_num.getText().toString().trim(), unit, "2", tv_cycle.getText().toString().trim(), et_price.getText().toString().trim(), adCode);
                    break;
                // Deletes the picture at the current pager page from every list that holds it,
                // then refreshes the grid, the counter and the pager.
                case DELECT_PIC:
                    try {
                        int index = viewpager.getCurrentItem();
                        // upPic_list can be shorter than pictures when some pictures are not
                        // uploaded yet, so only an index inside it is removed there.
                        if(index < upPic_list.size()){
                            upPic_list.remove(index);//删除已上传的图片地址列表里的当前图片
                        }
                        if(picturesLocal.size() > 0){
                            for (int i = 0;i < picturesLocal.size();i ++){
                                // picturesLocal is matched by equality with the shown picture, not
                                // by index, because its order and size differ from pictures.
                                if(picturesLocal.get(i).equals(pictures.get(index))){
                                    picturesLocal.remove(i); //删除待上传图片列表里删除的当前图片
                                }
                            }
                        }
                        pictures.remove(index);     //删除本地图片列表里的当前图片
                        adapter.photoList.remove(index);//删除列表显示结果里的当前图片
                        updatePhotoLayout();
                        // Shows "0/0" once the last picture is gone, otherwise current page plus
                        // one over the total, e.g. page 1 of 3 gives "2/3".
                        mCountView.setText((pictures.size() == 0 ? 0
                                : viewpager.getCurrentItem() + 1)
                                + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        // Keeps the count in LocalImageHelper equal to the number of pictures
                        // left.
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initview looks up its views.
        setContentView(R.layout.send_chicken_frather_message);
        initview();
        initData();
    }

    private void initData() {
    }

    private void initview() {
        rl_round_cycle = (RelativeLayout) findViewById(R.id.rl_round_cycle);
        rl_round_cycle.setOnClickListener(this);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        rl_cycle = (RelativeLayout) findViewById(R.id.rl_cycle);
        mRvList = (RecyclerViewFinal) findViewById(R.id.rv_list);
        // Four columns for the eight cycle choices, so they lay out in two rows.
        mgr = new GridLayoutManager(this, 4);
        // i runs 1 to 8, giving the entries "1" to "8".
        for (int i = 1; i < 9; i++) {
            stringList.add(String.valueOf(i));
        }
        mRvList.setLayoutManager(mgr);
        stringAdapter = new StringAdapter(stringList, this);
        mRvList.setAdapter(stringAdapter);
        stringAdapter.setOnItemClickListener(new StringAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The value copied into tv_cycle is the one the send check requires and the
                // publish call sends.
                stringAdapter.changeState(position);
                tv_cycle.setText(stringList.get(position));
            }
        });
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        // Cast to EditText but kept in a TextView field; only getText is read from it at publish
        // time.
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
            // Touching the page background hides the keyboard; the touch counts as consumed only
            // when a focused view exists and hideSoftInputFromWindow reports that it hid the
            // keyboard.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    return imm != null && SendCircleMessage.this.getCurrentFocus() != null
                            && SendCircleMessage.this.getCurrentFocus().getWindowToken() != null && imm.hideSoftInputFromWindow(SendCircleMessage.this.getCurrentFocus().getWindowToken(), 0);
                }
            });
        } catch (Exception e) {

        }
        et_price = (EditText) findViewById(R.id.et_price);
        // Numeric keyboard that also allows a decimal point.
        et_price.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL | EditorInfo.TYPE_CLASS_NUMBER);
        et_price.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A "." typed into an empty field becomes "0.", so the value never starts with the
                // dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // Once the part from the dot is three characters long, more input after the dot
                    // is dropped. Example: "12.34" gives ".34", so no more decimals are accepted.
                    if (dest.toString().substring(index).length() == 3 && dstart > index) {
                        return "";
                    }
                }
                // Returning null keeps the typed text unchanged.
                return null;
            }
        }});
        et_num = (EditText) findViewById(R.id.et_num);
        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发传单", 0);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        tv_count = (TextView) findViewById(R.id.tv_count);
        // The counter starts at "0/300" before any text is typed.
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
                // Keeps the full text after the change so afterTextChanged can test its length.
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = num - s.length();
                tv_count.setText(s.length() + "/" + num);
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();
                // Past the limit, the text from just before the selection start to the selection
                // end is deleted, the text is set again and the cursor is put back at the old
                // selection end.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_evaluate.setText(s);
                    et_evaluate.setSelection(tempSelection);
                }
            }
        });

        // Views of the full-screen pager overlay; the delete icon is always shown, and back and
        // the counter both close the overlay.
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

        // 多图片选择
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        // Nested scrolling is off, so the grid takes no part in nested scrolls of its parent.
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three columns for the picture grid.
        layoutManager = new ABaseGridLayoutManager(this, 3);

        // Thumbnail resizer sized from the image_thumbnail_size dimension, with a placeholder
        // while loading.
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new MessagePicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            @TargetApi(23)
            public void onItemClick(int position) {
                // Only the last cell can open the picker, and only while the list has fewer than
                // 10 entries and that cell has an empty path; any other cell opens the pager at
                // its position.
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                        // Both camera and storage permission must already be granted to open the
                        // picker; otherwise they are requested and onRequestPermissionsResult
                        // continues.
                        if (ContextCompat.checkSelfPermission(SendCircleMessage.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(SendCircleMessage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(SendCircleMessage.this, SelectPhoto.class);
                            // The picker receives 9 as "num" and the current type.
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            // requestPermissions exists only from API 23, which the TargetApi
                            // annotation covers.
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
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
        // Keeps the pager's counter text in step with the page shown.
        viewpager.setOnPageChangeListener(pageChangeListener);
        ll_select_area= (LinearLayout)findViewById(R.id.ll_select_area);
        ll_select_area.setOnClickListener(this);
        tv_area = (TextView)findViewById(R.id.tv_area);
    }

    // Appends the separator after every element, the last one included: ["x","y"] with ',' gives
    // "x,y,". An empty list gives "".
    public String listToString(List list, char separator) {
        String s = "";
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            s = sb.toString();
        }
        return s;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both the camera and the storage results must be granted before the picker
                // opens.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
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

    // Notifies the adapter and sets it on the grid again so the grid redraws with the current
    // photo list.
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int line = (adapter.photoList.size() - 1) / 3 + 1;
    }

    // Shows the pager over the edit area with a fresh adapter over pictures, starting at position,
    // and animates it from 90 percent scale and 0.1 alpha to full size over 200 ms about its
    // centre.
    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        // Counter text, e.g. position 0 of 3 pictures gives "1/3".
        mCountView.setText((position + 1) + "/" + pictures.size());

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleanimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleanimation.setDuration(200);
        animationSet.addAnimation(scaleanimation);
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1f);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);
        pagerContainer.startAnimation(animationSet);
    }

    // Shows the edit area at once and shrinks and fades the pager to 90 percent and alpha 0 over
    // 200 ms.
    private void hideViewPager() {
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        // The container is hidden when this animation ends.
        ScaleAnimation scaleanimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleanimation.setDuration(200);
        animationSet.addAnimation(scaleanimation);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the pager only if the edit area is still visible, so a showViewPager call
                // during the animation is not undone.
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
    protected void successHandle(Object result, int netConut) {
        switch (netConut) {

            case REPORTATTENTION: // 发传单
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "发送成功");
                // After finishing, the leaflet list is reloaded through the static FragmentLeaflet
                // instance.
                finish();
                FragmentLeaflet.instanse.initData();
                break;
            case GETTOKEN: // 上传图片
                String token = (String) result;
                // The token call only ever leads here, so the upload starts once the token
                // arrives.
                upLoadPic(token);
                break;
        }
    }


    @Override
    protected void failedHandle(Object result, int netCount) {
        super.failedHandle(result, netCount);
        ProgressDialogUtil.dismiss(this);
        switch (netCount) {
            case REPORTATTENTION:
                final VolleyError error = (VolleyError) result;
                // Code 90000 shows a low-balance dialog using the error message as the amount,
                // with a button that opens Recharge.
                if (error.getCode() == 90000) {
                    new DialogCommon(this).setMessage("账户余额低于" + ((VolleyError) result).getMessage() + "元")
                            .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                @Override
                                public void okClick(DialogCommon dialog) {
                                    SendCircleMessage.this.startActivity(new Intent(SendCircleMessage.this, Recharge.class));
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
        // With more than 9 pictures, the adapter entry at position 9 is removed and the grid
        // refreshed.
        if (pictures.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The three unit buttons share one pattern: the tapped one is filled and white, the
            // others framed and black, and unit is set to "0", "1" or "2".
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
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;

            case R.id.header_bar_photo_delete:
                //删除照片
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            // Leaving clears the picker's shared selection before finishing.
            case R.id.tv_title_left:
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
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
            case R.id.ll_select_area:
                Intent intent = new Intent(this, SelectRegional.class);
                startActivityForResult(intent,SELECTCITY);
                break;
            // Checks run in order content, pictures, count, area, cycle; the first empty one shows
            // a toast and stops the send.
            case R.id.tv_send:
                //发传单
                String content = et_evaluate.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    T.showLong(this, "内容不能为空");
                    return;
                }
                if (pictures.size() == 0) {
                    T.showLong(this, "请上传图片");
                    return;
                }
                String cres = et_num.getText().toString().trim();
                if (StringUtils.isEmpty(cres)) {
                    T.showLong(this, "传单数量不能为空");
                    return;
                }
                int cNumber = Integer.parseInt(et_num.getText().toString().trim());
                // Counts below 1 are rejected after parsing.
                if (cNumber < 1) {
                    T.showLong(this, "数量不能小于1");
                    return;
                }
                String areaText = tv_area.getText().toString().trim();
                if (StringUtils.isEmpty(areaText)) {
                    T.showLong(this, "发布范围不能为空");
                    return;
                }
                String cycle = tv_cycle.getText().toString().trim();
                if (StringUtils.isEmpty(cycle)) {
                    T.showLong(this, "循环周期不能为空");
                    return;
                }
                // With pending local pictures, an upload token is requested first, and the upload
                // starts in successHandle under GETTOKEN. Without them, the pictures already
                // uploaded are sent at once.
                if(picturesLocal.size() > 0){
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }else{
                    ProgressDialogUtil.showLoading(this);
                    handler.sendEmptyMessage(PUBLISH);
                }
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
            // Toggles the cycle panel; INVISIBLE keeps its space in the layout.
            case R.id.rl_round_cycle:
                if (ifShow == 0) {
                    ifShow = 1;
                    rl_cycle.setVisibility(View.VISIBLE);
                } else {
                    ifShow = 0;
                    rl_cycle.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                break;
        }
    }

    // Called from upload threads and listener callbacks, so the dismissal and the toast are posted
    // to the handler; every failing picture shows it once.
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendCircleMessage.this);
                T.showLong(SendCircleMessage.this, "图片上传失败");
            }
        });
    }

    // Does nothing when no picture is pending; otherwise it sizes aArray to the pending count and
    // starts one upload per picture with the same token.
    private void upLoadPic(final String token) {
        if (picturesLocal.size() == 0) {
            return;
        }
        aArray = new String[picturesLocal.size()];
        for (int i = 0; i < picturesLocal.size(); i++) {
            final String val = picturesLocal.get(i).getPath();
            // The loop index goes into the file name, e.g. i = 2 gives "android-<random>-2.jpg",
            // so the completion can put the URL back in slot 2.
            final String picname = "android-" + WantuPic.getRandomString() + "-"
                    + String.valueOf(i) + ".jpg";
            // Each picture is compressed and uploaded on WantuPic.SERVICE off the UI thread. When
            // compression returns null, no upload starts for that picture and the failure is
            // shown.
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] data = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                        if (data != null) {
                            App.wantuService.upload(data,
                                    IMG_API, WantuPic.option(picname), listener,
                                    token);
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


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                String countText = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(countText);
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
    // One listener shared by every upload in a send.
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason result) {
            UploadTask.Result rs = task.getResult();
            String rid = "";
            if (rs != null) {
                rid = rs.requestId;
            }
            uploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            // The URL is cut to start at "resource" before the index is read.
            url = url.substring(url.indexOf("resource"));
            if (url.length() > 0 && url != null) {
                int indexOf = url.indexOf("/" + IMG_API);
                try {
                    // 文件名中图片序号位于 "/sdhimg" 前一位
                    String substring = url.substring(indexOf - 1,
                            indexOf);
                    arrayNum = Integer.parseInt(substring);
                    // The image index is read as the single character just before "/sdhimg", which
                    // upLoadPic puts there as "-<i>.jpg". Only indexes 0 to 9 fit, and any parse
                    // failure leaves that slot null and shows the upload failure.
                    aArray[arrayNum] = url;

                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }
            }
            // Counts filled slots; this local num hides the field of the same name.
            int num = 0;
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    num++;
                }
            }
            // Once every pending picture has a URL, they are appended in index order, the post is
            // sent and picturesLocal is cleared so a repeat send skips the upload.
            if (num == picturesLocal.size()) {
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
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case SELECT_ONE_PHOTO:// 多张
                    if (imageReturnIntent != null) {
                        type = imageReturnIntent.getExtras().getString("type");
                        // The helper's flag is reset before use so the same picker result is not
                        // added twice.
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            List<LocalImageHelper.LocalFile> checkedItems = LocalImageHelper.getInstance().getCheckedItems();
                            // Each checked picture is added to pictures, to picturesLocal as
                            // pending upload, and to the grid.
                            for (int i = 0; i < checkedItems.size(); i++) {
                                String originalUri = checkedItems.get(i).getPath();
                                String thumbnailUri = checkedItems.get(i).getThumbnailUri();
                                pictures.add(checkedItems.get(i));
                                picturesLocal.add(checkedItems.get(i));
                                adapter.addPhoto(checkedItems.get(i));
                                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            }
                            //防止拿过的图片再次被复用
                            checkedItems.clear();
                            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            updatePhotoLayout();
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    break;
                case SELECTCITY://选择区域
                    // Missing extras keep the earlier area and adCode; the area is then shown, and
                    // the case falls through to default, which only breaks.
                    if(imageReturnIntent.getStringExtra("address")!=null) {
                        area = imageReturnIntent.getStringExtra("address");
                    }
                    if(imageReturnIntent.getStringExtra("adCode")!=null) {
                        adCode = imageReturnIntent.getStringExtra("adCode");
                    }
                    tv_area.setVisibility(View.VISIBLE);
                    tv_area.setText(area);
                default:
                    break;
            }
        }
    }
}
