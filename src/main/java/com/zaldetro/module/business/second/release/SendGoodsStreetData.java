/*
 * Lets the user write a post of up to 300 characters, attach up to nine pictures chosen in
 * SelectPhoto, optionally add a question with two to four options and a chosen answer, and send it
 * through BusinessModule.addGoodStreet. With pictures, tv_send first asks UserModule for a token
 * (GETTOKEN), successHandle hands it to upLoadPic, and each file in picturesLocal is shrunk and
 * uploaded on WantuPic.SERVICE. The shared UploadListener files each returned path into aArray by
 * index; once every slot is filled it copies them to upPic_list and posts PUBLISH. The handler's
 * PUBLISH then sorts, joins and sends them. The REPORTATTENTION success closes the screen and
 * refreshes FragmentGoodsSteet.
 */
package com.zaldetro.module.business.second.release;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.business.second.list.FragmentGoodsSteet;
import com.zaldetro.module.user.manage.activity.SelectPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 商圈发布
 */
public class SendGoodsStreetData extends BaseActivity implements View.OnClickListener {
    /**
     * 举报关注
     */
    public static final int REPORTATTENTION = 0;
    /**
     * 发布
     */
    public static final int PUBLISH = 3;
    /**
     * 删除图片
     */
    public static final int DELECT_PIC = 5;
    /**
     * 获取token
     */
    public static final int GETTOKEN = 7;

    /**
     * Request code for SelectPhoto; onActivityResult reads the chosen files from LocalImageHelper
     * under this code.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    private static final int SET_CLASSIFICATION = 11;
    /**
     * 上传图片接口
     */
    public static final String IMG_API = "sdhimg";

    /**
     * Post text, capped at num characters by the watcher in initview and trimmed before sending.
     */
    private EditText et_evaluate;// 评论内容
    ImageView delete;
    /**
     * pagerContainer (full-screen picture pager) and editContainer (edit form) are shown one at a
     * time by showViewPager and hideViewPager.
     */
    View pagerContainer, editContainer;
    AlbumViewPager viewpager;
    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;

    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;

    /**
     * Sent to SelectPhoto as "type" and replaced by the "type" extra it returns, so each picker
     * opening receives the value from the last result.
     */
    private String type = "1";

    /**
     * Request code for the runtime CAMERA and storage permission request made from the grid click.
     */
    private final int NEED_CAMERA = 200;

    /**
     * Every picture shown in the grid and the pager, in pick order; its indexes match
     * adapter.photoList and the pager positions, which DELECT_PIC relies on.
     */
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();
    /**
     * Pictures picked but not yet uploaded; upLoadPic uploads only these and onUploadComplete
     * clears it after a full batch.
     */
    public List<LocalImageHelper.LocalFile> picturesLocal = new ArrayList<>();
    /**
     * Uploaded resource paths; it keeps growing across batches and is joined with commas by
     * PUBLISH.
     */
    List<String> upPic_list = new ArrayList<>();
    /**
     * Assigned in the instance initializer near the end of the class, so it already exists when
     * onCreate runs and any click can post to it.
     */
    private Handler handler;

    private ImageResizer mImageResizer;

    private MessagePicAdapter adapter;

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static SendGoodsStreetData instance = null;

    private TextView tv_count;

    /**
     * Character limit for et_evaluate, shown as "length/300" in tv_count.
     */
    private int num = 300;

    /**
     * "0" means no answer chosen; taps on option labels A to D set "1" to "4", and tv_send refuses
     * a question while it is still "0".
     */
    private String answerNo = "0";
    /**
     * -1 until the first send; tv_send sets 1 for a post with a question and 0 without, and
     * PUBLISH reads it after the upload finishes.
     */
    private int ifAsk = -1;
    /**
     * Filled by tv_send: options joins the option texts with commas and nos the matching numbers,
     * e.g. two options give nos "1,2".
     */
    private String options = "", nos = "";
    private TextView tv_send;
    private LinearLayout root_layout;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private RelativeLayout rl_a, rl_b, rl_c, rl_d;
    private TextView tv_a, tv_b, tv_d, tv_c, optionA, optionB, optionD, optionC;
    private EditText tv_a_text, tv_b_text, tv_c_text, tv_d_text;
    private EditText et_ask;
    private ImageView iv_jia, iv_jian_a, iv_jian_b, iv_jian_c, iv_jian_d;
    /**
     * drawableLeft marks the chosen option label, drawableLeftTwo the others.
     */
    private Drawable drawableLeft, drawableLeftTwo;
    private LinearLayout ll_ask_answer, ll_bottom;

    /**
     * One slot per picture of the current upload batch, filled out of order as uploads finish; a
     * null slot means that picture has not completed.
     */
    String[] aArray;
    /**
     * Index parsed from the most recently completed upload path.
     */
    private int arrayNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built so other screens can reach this one from the start.
        instance = this;
        setContentView(R.layout.send_goods_street_data);
        initview();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this screen, so destroying an older screen never
        // drops a newer one's handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initData() {

    }

    private void initview() {
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);

        // Touching the background hides the keyboard; the touch is consumed only when
        // hideSoftInputFromWindow reports it hid something.
        try {
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    return false;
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
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText("0/" + num);
        // Keeps tv_count at "length/300" and trims input that pushes the text over the limit.
        et_evaluate.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = SendGoodsStreetData.this.num - s.length();
                tv_count.setText(s.length() + "/" + SendGoodsStreetData.this.num);
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();
                // temp holds the text from onTextChanged; when it passes 300, one character before
                // the cursor plus any selection is deleted, e.g. typing the 301st character at the
                // end deletes range 300..301 and leaves 300, and the setText that follows
                // re-enters the watcher without trimming again.
                if (temp.length() > SendGoodsStreetData.this.num) {
                    s.delete(selectionStart - 1, selectionEnd);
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
        editContainer = findViewById(R.id.post_edit_container);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        // 显示照片的网格
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three pictures per row.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new MessagePicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        // Tapping a picture opens the pager at it; tapping the add cell opens the picker.
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            @TargetApi(23)
            public void onItemClick(int position) {
                // The add cell is the last entry with an empty path and is usable only while fewer
                // than 10 entries exist, e.g. 3 pictures plus the add cell give size 4, so
                // position 3 opens the picker.
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                        // The picker opens only when both CAMERA and WRITE_EXTERNAL_STORAGE are
                        // granted; otherwise both are requested and onRequestPermissionsResult
                        // opens it with the same extras.
                        if ((ContextCompat.checkSelfPermission(SendGoodsStreetData.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                                && (ContextCompat.checkSelfPermission(SendGoodsStreetData.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED)) {
                            Intent intent = new Intent(SendGoodsStreetData.this, SelectPhoto.class);
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            intent.putExtra("ifVideo", 2);

                            intent.putExtra("text", et_evaluate.getText().toString().trim());
                            // The result comes back to onActivityResult under SELECT_ONE_PHOTO.
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            // requestPermissions exists from API 23, which the @TargetApi(23) on
                            // this method declares.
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
        // Runs before any picture is chosen, so the grid starts with a single entry, which the
        // click handler treats as the add cell.
        adapter.addPhoto();
        updatePhotoLayout();

        // Keeps mCountView in step while the user swipes between pictures.
        viewpager.setOnPageChangeListener(pageChangeListener);
        //问答
        ll_ask_answer = (LinearLayout) findViewById(R.id.ll_ask_answer);
        ll_ask_answer.setOnClickListener(this);
        rl_a = (RelativeLayout) findViewById(R.id.rl_a);
        rl_b = (RelativeLayout) findViewById(R.id.rl_b);
        rl_c = (RelativeLayout) findViewById(R.id.rl_c);
        rl_d = (RelativeLayout) findViewById(R.id.rl_d);
        tv_a = (TextView) findViewById(R.id.tv_a);
        tv_b = (TextView) findViewById(R.id.tv_b);
        tv_d = (TextView) findViewById(R.id.tv_d);
        tv_c = (TextView) findViewById(R.id.tv_c);
        optionA = (TextView) findViewById(R.id.a);
        optionB = (TextView) findViewById(R.id.b);
        optionD = (TextView) findViewById(R.id.d);
        optionC = (TextView) findViewById(R.id.c);
        tv_a_text = (EditText) findViewById(R.id.tv_a_text);
        tv_b_text = (EditText) findViewById(R.id.tv_b_text);
        tv_c_text = (EditText) findViewById(R.id.tv_c_text);
        tv_d_text = (EditText) findViewById(R.id.tv_d_text);
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
        optionC.setOnClickListener(this);
        optionD.setOnClickListener(this);
        et_ask = (EditText) findViewById(R.id.et_ask);
        // Only options C and D have remove buttons, so A and B are always present.
        iv_jia = (ImageView) findViewById(R.id.iv_jia);
        iv_jian_c = (ImageView) findViewById(R.id.iv_jian_c);
        iv_jian_d = (ImageView) findViewById(R.id.iv_jian_d);
        iv_jia.setOnClickListener(this);
        iv_jian_c.setOnClickListener(this);
        iv_jian_d.setOnClickListener(this);
        // 被选中时候的背景
         drawableLeft = getResources().getDrawable(R.drawable.select);
// 没被选中时候的背景
        drawableLeftTwo = getResources().getDrawable(R.drawable.select_null);

        // The question panel; tv_send validates the question fields only while it is visible.
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    /**
     * 将list转为字符串，每项后接分隔符
     */
    public String listToString(List list, char separator) {
        // Every item is followed by the separator, including the last, so callers strip one
        // trailing character; e.g. ["p1","p2"] with ',' gives "p1,p2,", and an empty list gives
        // "".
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request made from the grid click when CAMERA or storage was not yet
            // granted.
            case NEED_CAMERA:
                // Both results, for CAMERA and storage, must be granted before opening the picker
                // with the same extras as the grid tap.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 9);
                    intent.putExtra("type", type);
                    intent.putExtra("ifVideo", 2);
                    intent.putExtra("text", et_evaluate.getText().toString().trim());
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                break;
            default:
        }
    }

    /**
     * Called after every change to adapter.photoList so the grid redraws from the current list.
     */
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        // Row count of the three-wide grid, e.g. 4 entries give (3 / 3) + 1 = 2 rows.
        int column = ((adapter.photoList.size() - 1) / 3) + 1;
    }

    /**
     * 显示ViewPager
     */
    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        mCountView.setText((position + 1) + "/" + pictures.size());
        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F, pagerContainer.getWidth() / 2,
                pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200L);
        animationSet.addAnimation(scaleAnimation);
        Animation alphaAnimation = new AlphaAnimation(0.1F, 1.0F);
        alphaAnimation.setDuration(200L);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * 隐藏ViewPager
     */
    private void hideViewPager() {
        // Reverses showViewPager: the form returns and the pager scales to 0.9 and fades out over
        // 200 ms.
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, pagerContainer.getWidth() / 2,
                pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200L);
        animationSet.addAnimation(scaleAnimation);
        Animation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(200L);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    @Override
    protected void successHandle(Object result, int id) {
        // id is the ResultHandler id given when the request was made: REPORTATTENTION for
        // addGoodStreet, GETTOKEN for the token request.
        switch (id) {
            case REPORTATTENTION:
                // 发布成功
                ProgressDialogUtil.dismiss(this);
                T.showLong(SendGoodsStreetData.this, "发送成功");
                finish();
                // Relies on FragmentGoodsSteet.instance being set so the list reloads with the new
                // post.
                FragmentGoodsSteet.instance.onFresh();
                break;

            case GETTOKEN:
                // The token is the result of the GETTOKEN request made by tv_send and starts the
                // upload chain.
                String token = (String) result;
                upLoadPic(token);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int id) {
        super.failedHandle(result, id);
        // Any failed request closes the loading dialog so the user can press send again;
        // picturesLocal is left as it was.
        ProgressDialogUtil.dismiss(this);
        switch (id) {

            case REPORTATTENTION:
                VolleyError response = (VolleyError) result;
                break;

            default:

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With 9 pictures the placeholder at index 9, while still there, is removed so the grid
        // shows no add cell.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the pager header, the back button, the send button and the question panel
        // controls.
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                // Removal runs in the handler's DELECT_PIC branch, which acts on the pager's
                // current item.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_title_left:
                // LocalImageHelper is shared with the picker, so its selection and count are reset
                // before leaving.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.iv_jia:
                // The add button reveals C first, then D; once D is shown C's remove button is
                // hidden, so C cannot be removed before D.
                if (rl_c.getVisibility() == View.VISIBLE) {
                    rl_d.setVisibility(View.VISIBLE);
                    iv_jian_c.setVisibility(View.GONE);
                    iv_jian_d.setVisibility(View.VISIBLE);
                    optionD.setVisibility(View.VISIBLE);
                } else {
                    rl_c.setVisibility(View.VISIBLE);
                    iv_jian_c.setVisibility(View.VISIBLE);
                    optionC.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.tv_send:
                //判断输入信息是否完整（内容或图片需要输入一个，若设置答案，则问题、答案、三个配置需要填写项，答案的选项不一定全部要填写，但是至少要填写两个,c、d按顺序填写，确保不会出现c已被占用了，d还可以填写）
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim()) && pictures.size() == 0) {
                    T.showLong(SendGoodsStreetData.this, "内容和图片至少选择一个");
                    break;
                }
                if (ll_bottom.getVisibility() == View.VISIBLE) {
                    //填写了问答中的任意内容
                    if (et_ask.getText().toString().trim().length() > 0 || !answerNo.equals("0") || tv_a_text.getText().toString().trim().length() > 0 || tv_b_text.getText().toString().trim().length() > 0 || tv_c_text.getText().toString().trim().length() > 0 || tv_d_text.getText().toString().trim().length() > 0) {
                        if (StringUtils.isEmpty(et_ask.getText().toString().trim())) {
                            T.showLong(SendGoodsStreetData.this, "请设置问题");
                            break;
                        }
                        if (answerNo.equals("0")) {
                            T.showLong(SendGoodsStreetData.this, "请设置答案");
                            break;
                        }
                        // A and B must both be filled, which gives the lower bound of two options.
                        if (StringUtils.isEmpty(tv_a_text.getText().toString().trim()) || StringUtils.isEmpty(tv_b_text.getText().toString().trim())) {
                            T.showLong(SendGoodsStreetData.this, "请设置答案选项（2-4个）");
                            break;
                        }
                        // D without C is rejected, so a filled D always means A to D are all
                        // filled.
                        if (!StringUtils.isEmpty(tv_d_text.getText().toString().trim()) && StringUtils.isEmpty(tv_c_text.getText().toString().trim())) {
                            T.showLong(SendGoodsStreetData.this, "请设置答案选项C");
                            break;
                        }
                        // Builds options from the highest filled option down; e.g. A "red", B
                        // "blue", C and D empty give options "red,blue" and nos "1,2".
                        if (tv_d_text.getText().toString().trim().length() > 0) {
                            options = tv_a_text.getText().toString().trim() + "," + tv_b_text.getText().toString().trim() + "," + tv_c_text.getText().toString().trim() + "," + tv_d_text.getText().toString().trim();
                            nos = "1,2,3,4";
                        } else if (tv_c_text.getText().toString().trim().length() > 0) {
                            options = tv_a_text.getText().toString().trim() + "," + tv_b_text.getText().toString().trim() + "," + tv_c_text.getText().toString().trim();
                            nos = "1,2,3";
                        } else {
                            options = tv_a_text.getText().toString().trim() + "," + tv_b_text.getText().toString().trim();
                            nos = "1,2";
                        }
                        // Stored because with pictures the post is sent later by PUBLISH, which
                        // reads ifAsk, options, nos and answerNo then.
                        ifAsk = 1;
                        //有图片
                        if (pictures.size() != 0) {
                            ProgressDialogUtil.showLoading(this);
                            // With pictures only the token is fetched here; the post itself is
                            // sent from PUBLISH once every upload has completed.
                            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                        }
                        //没有图片
                        else {
                            ProgressDialogUtil.showLoading(SendGoodsStreetData.this);
                            // Without pictures the post goes straight out with an empty picture
                            // string.
                            BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), "", "0", answerNo, et_ask.getText().toString().trim(), options, nos);
                        }
                    } else {
                        // The panel is open but empty, so the post is sent without a question.
                        ifAsk = 0;
                        //有图片
                        if (pictures.size() != 0) {
                            ProgressDialogUtil.showLoading(this);
                            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                        }
                        //没有图片
                        else {
                            ProgressDialogUtil.showLoading(SendGoodsStreetData.this);
                            BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), "", "0", "0", "", "", "");
                        }
                    }
                }
                //未展开问答
                else {
                    // Panel closed: any question fields typed earlier are ignored.
                    ifAsk = 0;
                    //有图片
                    if (pictures.size() > 0) {
                        ProgressDialogUtil.showLoading(this);
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    }

                    //没有图片
                    else {
                        ProgressDialogUtil.showLoading(SendGoodsStreetData.this);
                        BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), "", "0", "0", "", "", "");
                    }
                }
                break;

            case R.id.ll_ask_answer:
                // ifOpen mirrors the panel's visibility: 0 hidden, 1 shown.
                if (ifOpen == 0) {
                    ifOpen = 1;
                    ll_bottom.setVisibility(View.VISIBLE);
                } else {
                    ifOpen = 0;
                    ll_bottom.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_jian_c:
                // INVISIBLE keeps option C's label space in the row of labels.
                rl_c.setVisibility(View.GONE);
                optionC.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_jian_d:
                rl_d.setVisibility(View.GONE);
                // With D gone, C becomes the last option and can be removed again.
                iv_jian_c.setVisibility(View.VISIBLE);
                optionD.setVisibility(View.INVISIBLE);
                break;
            case R.id.a:
                // Each option tap stores its number in answerNo and gives only that label the
                // selected marker, with 4 px padding on all four labels.
                answerNo = "1";
                optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionA.setCompoundDrawablePadding(4);
                optionB.setCompoundDrawablePadding(4);
                optionC.setCompoundDrawablePadding(4);
                optionD.setCompoundDrawablePadding(4);
                break;
            case R.id.b:
                answerNo = "2";
                optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionA.setCompoundDrawablePadding(4);
                optionB.setCompoundDrawablePadding(4);
                optionC.setCompoundDrawablePadding(4);
                optionD.setCompoundDrawablePadding(4);
                break;
            case R.id.c:
                answerNo = "3";
                optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionA.setCompoundDrawablePadding(4);
                optionB.setCompoundDrawablePadding(4);
                optionC.setCompoundDrawablePadding(4);
                optionD.setCompoundDrawablePadding(4);
                break;
            case R.id.d:
                answerNo = "4";
                optionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                optionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                optionA.setCompoundDrawablePadding(4);
                optionB.setCompoundDrawablePadding(4);
                optionC.setCompoundDrawablePadding(4);
                optionD.setCompoundDrawablePadding(4);
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     *
     * @param token
     */
    private void upLoadPic(String token) {
        // Starts one background upload per file in picturesLocal; results arrive out of order
        // through listener, which publishes once all have completed.
        int i;
        // After a failed post the pictures are already uploaded, so they are published again.
        if (picturesLocal.size() == 0) {
            handler.sendEmptyMessage(PUBLISH);
            return;
        }
        if (picturesLocal.size() != 0) {
            // Sized to this batch, so a path from the n-th file of the batch lands in slot n.
            aArray = new String[picturesLocal.size()];

            for (i = 0; i < picturesLocal.size(); i++) {
                String picname;
                final String val = picturesLocal.get(i).getPath();
                // Each name joins "android-", a random string from WantuPic and the loop index,
                // e.g. "-2.jpg" for the third file.
                picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i)
                        + ".jpg";
                // Copies to finals because the Runnable runs later on the executor, after the loop
                // has moved on.
                final String finalPicname = picname;
                final String finalToken = token;
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each picture is shrunk through BitmapUtil with 800, 800 and 80
                            // before upload; when no bytes come back the upload is skipped and the
                            // failure is shown.
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                            if (data != null) {
                                App.wantuService.upload(data, IMG_API,
                                        WantuPic.option(finalPicname),
                                        listener, finalToken);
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
     * Called from the executor task and from upload callbacks, so the dialog and toast are posted
     * to the handler's thread.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendGoodsStreetData.this);
                T.showLong(SendGoodsStreetData.this, "图片上传失败");
            }
        });
    }

    /**
     * Shows the current page 1-based over the pager's item count, or "0/0" when the pager has no
     * adapter.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                String label = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(label);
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

    /**
     * One listener serves every upload of a batch, which is why completions find their slot from
     * the returned path.
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(final UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            String str = task.getResult().url;
            // Keeps the returned URL from "resource" on; the index is the single character just
            // before "/sdhimg", e.g. "resource/ab3/sdhimg/x" gives end at "/sdhimg", start one
            // earlier, id "3", slot 3.
            String resourcePath = str.substring(str.indexOf("resource"));
            if (resourcePath.length() > 0 && resourcePath != null) {
                // 区分是哪张图片
                int end = resourcePath.indexOf("/" + IMG_API);
                int start = end - 1;
                try {
                    String id = resourcePath.substring(start, end);
                    // Only one character is read, so indexes 0 to 9 fit, which covers the
                    // nine-picture limit.
                    arrayNum = Integer.parseInt(id);
                    // 先按顺序加，最后再进行排序
                    aArray[arrayNum] = resourcePath;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                    return;
                }
            }
            // 已经上传成功的图片数量
            int num = 0;
            // Publishing waits until every slot is filled, so a failed, skipped or unparsed upload
            // leaves a null and PUBLISH is never sent for that batch; the failure is shown instead.
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    num++;
                }
            }
            // Compares filled slots with the batch size, e.g. 3 pictures with slots 0 and 2 filled
            // count 2, so nothing is sent until slot 1 completes.
            if (num == picturesLocal.size()) {
                // 如果上传成功返回的就是全部,直接拼接
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                // Clearing after PUBLISH is queued means a later upLoadPic call finds no local
                // files, starts no upload and publishes the uploaded paths again.
                picturesLocal.clear();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };
    /**
     * 0 while the question panel is hidden, 1 while shown; toggled by ll_ask_answer.
     */
    private int ifOpen = 0;

    {
        // Created in an instance initializer, so it is bound to the thread that builds the
        // activity and all its messages run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PUBLISH:
                        // 完成发布动作
                        LocalImageHelper.getInstance().getCheckedItems().clear();
                        LocalImageHelper.getInstance().setCurrentSize(0);
                        //发布的时候对图片URL进行排序
                        if (upPic_list.size() > 1) {
                            try {
                                Collections.sort(upPic_list, Utils.sort());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //带问题和答案发布
                        if (ifAsk == 1) {
                            // The joined paths lose the trailing comma, e.g. "p1,p2," becomes
                            // "p1,p2", and are sent with the question fields stored by tv_send.
                            BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "0", answerNo, et_ask.getText().toString().trim(), options, nos);

                        } else {
                            // Without a question the answer is sent as "0" and the question,
                            // options and numbers as empty strings.
                            BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "0", "0", "", "", "");
                        }
                        break;
                    case DELECT_PIC:
                        try {
                            // Removes the pager's current picture from upPic_list when the index
                            // is in range, from picturesLocal by equality, and from pictures and
                            // the grid.
                            int location = viewpager.getCurrentItem();
                            if (location < upPic_list.size()) {
                                upPic_list.remove(location);
                            }
                            // 永久删除不保留的
                            if (picturesLocal.size() > 0) {
                                for (int i = 0; i < picturesLocal.size(); i++) {
                                    if (picturesLocal.get(i).equals(pictures.get(location))) {
                                        picturesLocal.remove(i);
                                    }
                                }
                            }
                            // 补回添加图片的占位项
                            if (pictures.size() == 9) {
                                adapter.photoList.add(new LocalImageHelper.LocalFile());
                            }
                            pictures.remove(location);
                            adapter.photoList.remove(location);
                            updatePhotoLayout();
                            // The counter shows "0/0" once the last picture is gone, otherwise the
                            // current page 1-based.
                            int i = pictures.size();
                            int j = viewpager.getCurrentItem() + 1;
                            j = (i == 0) ? 0 : j;
                            mCountView.setText(j + "/" + pictures.size());
                            viewpager.getAdapter().notifyDataSetChanged();
                            // Keeps the picker's count in step so it knows how many more pictures
                            // can be chosen.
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
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        String picPath, picAddress;
        // Cancelled picker results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_ONE_PHOTO:// 选择照片
                    if (imageReturnIntent != null) {
                        Bundle bundle = imageReturnIntent.getExtras();
                        // Keeps the returned type for the next picker opening.
                        type = bundle.getString("type");
                        // The flag is reset at once so the same selection is not appended again by
                        // a later result.
                        if (LocalImageHelper.getInstance().isResultOk()) {

                            LocalImageHelper.getInstance().setResultOk(false);
                            // 获取选中的图片
                            List<LocalImageHelper.LocalFile> list = LocalImageHelper.getInstance()
                                    .getCheckedItems();
                            // 拼接该界面显示图片的List
                            for (int i = 0; i < list.size(); i++) {
                                picPath = list.get(i).getPath();
                                picAddress = list.get(i).getThumbnailUri();
                                // Each picked file is added to pictures, picturesLocal and the
                                // grid together so their indexes stay aligned.
                                pictures.add(list.get(i));
                                picturesLocal.add(list.get(i));
                                adapter.addPhoto(list.get(i));
                                LocalImageHelper.getInstance()
                                        .setCurrentSize(pictures.size());
                            }
                            list.clear();
                            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            updatePhotoLayout();
                            // 相关操作完结之后，清空当前选择的图片
                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    break;
                case SET_CLASSIFICATION:
                    // 标签回去
                    Bundle bundle = imageReturnIntent.getExtras();
                    // Reads the "class" extra; nothing else is done with it here.
                    String classification = bundle.getString("class");
                    if (classification != null) {
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
