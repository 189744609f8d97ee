/*
 * Builds and sends a paid question-and-answer advertisement: up to 300 characters of text, up to
 * nine pictures in a three-column grid, a question with options A to D and a chosen answer, and a
 * day count whose total is the per-day price times the days. The send button checks the form and
 * passes it, with the local picture paths, to QAConformOrder. A second path starts when a GETTOKEN
 * request succeeds. Each local picture is compressed and uploaded on WantuPic.SERVICE, the upload
 * listener files each returned name into aArray by the index read from its URL, and once every
 * slot is filled the handler's PUBLISH case posts the ad through BusinessModule. The grid, the
 * preview pager, the handler and the upload callbacks all share pictures, picturesLocal,
 * adapter.photoList and upPic_list. Unsent text is saved as a draft on pause and cleared after a
 * successful post.
 */
package com.zaldetro.module.business.second.release;

import android.Manifest;
import android.annotation.TargetApi;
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
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.data.volley.VolleyError;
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
import com.zaldetro.module.business.second.QAConformOrder;
import com.zaldetro.module.user.common.SelectPhoto;
import com.taobao.av.util.PermissionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendSecondAdvertisement extends BaseBusinessActivity implements View.OnClickListener {
    /**
     * Static handle to the live screen. It is set in onCreate, and onDestroy clears it only while
     * it still points at this object, so a newer screen is not cleared when an older one is
     * destroyed.
     */
    public static SendSecondAdvertisement instance;
    private RelativeLayout rl_title;
    private TextView tv_title;
    private EditText et_evaluate;
    private TextView tv_count;
    private LinearLayout root_layout;
    private RecyclerView recycler_view_grid;      //九宫格
    private ABaseGridLayoutManager layoutManager; //九宫格布局
    private TextView tv_send;
    /**
     * Passed to SelectPhoto, then replaced by the "type" extra that the picker returns, so the
     * next pick gets the latest value.
     */
    private String type = "1";
    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult only acts on this
     * value.
     */
    private final int NEED_CAMERA = 200;
    private ImageResizer mImageResizer;
    private static final int SET_CLASSIFICATION = 11;
    /**
     * Maximum length of the advertisement text, enforced by the text watcher and shown as the
     * denominator of the counter.
     */
    int num = 300;
    private CommonPicAdapter adapter;
    AlbumViewPager viewpager;
    View pagerContainer;
    TextView mCountView;
    ImageView mBackView;
    View mHeaderBar;
    ImageView delete;
    View editContainer;

    /**
     * Request code for SelectPhoto; onActivityResult adds the returned paths only under this code.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * Code handed to ResultHandler for the addGoodStreet call; successHandle posts the success
     * message and closes the screen on it.
     */
    public static final int REPORTATTENTION = 0;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    public static final int PUBLISH = 3;
    public static final int DELECT_PIC = 5;
    /**
     * Code whose success parameter is an upload token; successHandle passes that token to
     * upLoadPic.
     */
    public static final int GETTOKEN = 7;
    /**
     * Upload namespace given to the upload service. onUploadComplete looks for "/sdhimg" in the
     * returned URL, so the two values must stay in step.
     */
    public static final String IMG_API = "sdhimg";

    /**
     * The delete message removes the same index from this list and from adapter.photoList, so both
     * must hold pictures in the same order.
     */
    public List<String> pictures = new ArrayList<String>();// 用来装载data数据
    /**
     * Paths still to be uploaded. They are copied into to_conform_list on send and cleared once
     * every upload has completed.
     */
    public List<String> picturesLocal = new ArrayList<String>();// 用来装载本地地址

    /**
     * Uploaded picture names, filled from aArray when all uploads finish, then sorted and joined
     * for addGoodStreet.
     */
    List<String> upPic_list = new ArrayList<String>();
    /**
     * Created with the no-argument constructor during activity construction, so messages and
     * posted runnables run on the main thread, which upload threads rely on to touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH:
                    // Sorting is skipped for zero or one name. Comparator errors are printed and
                    // the post still goes ahead with the list as it stands.
                    if (upPic_list.size() > 1) {
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // ifAsk is 1 only after the send button passes validation. Then the answer
                    // number, question, options and option numbers are sent; otherwise those
                    // arguments are "0" or empty.
                    if (ifAsk == 1) {
                        // The joined names end with a trailing comma, which the substring drops;
                        // for example ["a", "b"] joins to "a,b," and is sent as "a,b".
                        BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "0", answerNo,et_ask.getText().toString().trim(),options,nos,"","");
                    }else {
                        BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION), et_evaluate.getText().toString().trim(), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "0", "0","","","","","");
                    }
                    break;
                case DELECT_PIC:
                    try {
                        // The page shown in the preview pager decides which picture is deleted.
                        int index = viewpager.getCurrentItem();
                        if (upPic_list.size() > 0) {
                            // upLoadPic only drops the same index when it holds entries.
                            upPic_list.remove(index);
                        }
                        if (picturesLocal.size() > 0) {
                            // The local path equal to the picture being deleted is removed. This
                            // has to run before pictures.remove below, because it reads
                            // pictures.get(index).
                            for (int i = 0; i < picturesLocal.size(); i++) {
                                if (picturesLocal.get(i).equals(pictures.get(index))) {
                                    picturesLocal.remove(i);
                                }
                            }
                        }
                        // An empty string marks the add-picture tile in photoList. When exactly
                        // nine pictures are held, one is appended before the removal.
                        if (pictures.size() == 9) {
                            // onResume drops the add tile once nine pictures are held. Appending
                            // one here puts the tile back as the count falls to eight.
                            adapter.photoList.add(new String());
                        }
                        pictures.remove(index);
                        adapter.photoList.remove(index);
                        updatePhotoLayout();
                        // The counter shows the one-based page and the total, or "0/N" when
                        // nothing is left; deleting the only picture gives "0/0".
                        mCountView.setText(new StringBuilder().append(pictures.size() != 0 ? (viewpager.getCurrentItem() + 1) : 0).append("/").append(pictures.size())
                                .toString());
                        viewpager.getAdapter().notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };
    private ImageView iv_jia, iv_jian_a, iv_jian_b, iv_jian_d;
    private RelativeLayout rl_a, rl_b, rl_c, rl_d;
    private ImageView iv_jian_c;
    private TextView tv_a, tv_b, tv_c, tv_d;
    private EditText et_ask;
    private EditText tv_a_text;
    private EditText tv_b_text;
    private EditText tv_c_text;
    private EditText tv_d_text;
    private TextView answerOptionA;
    private TextView answerOptionB;
    private TextView answerOptionD;
    private TextView answerOptionC;
    /**
     * "0" means no answer has been chosen; the option labels set "1" to "4", and send refuses to
     * continue while it is still "0".
     */
    private String answerNo = "0";
    private int ifAsk = -1;//0是普通广告，1是云问广告
    /**
     * The four option texts joined by commas; nos always holds the fixed numbering "1,2,3,4" that
     * matches them.
     */
    private String options = "";
    private String nos = "";
    private TextView tv_activity_title;
    private TextView tv_price;
    private TextView tv_money;
    private Drawable drawableLeft;
    private Drawable drawableLeftTwo;
    /**
     * Holds the day count as text; the plus and minus buttons parse it, change it and write it
     * back.
     */
    private TextView sum_shop;//选中的天数
    private TextView button_in;
    private TextView button_out;
    /**
     * Total price text, the per-day price times the day count. It is recomputed by the plus and
     * minus buttons and sent as the "money" extra.
     */
    private String allPrice;
    /**
     * initview runs before initData, and both read extras from the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.six_send_public_and_second);
        initview();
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
        tv_activity_title.setText(getIntent().getStringExtra("title"));
        // Shows the per-day price from the "price" extra inside the fixed label text.
        tv_price.setText("价格："+getIntent().getStringExtra("price")+"元/天");
    }

    private void initview() {
        tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_price = (TextView) findViewById(R.id.tv_price);

        // Loads the saved draft. Its advertisement text fills et_evaluate below, and the module
        // later saves or clears the draft.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();

        sum_shop = (TextView) findViewById(R.id.sum_shop);
        button_out = (TextView) findViewById(R.id.button_out);
        button_in = (TextView) findViewById(R.id.button_in);
        tv_money = (TextView) findViewById(R.id.tv_money);

        allPrice = getIntent().getStringExtra("price");
        // The starting total is one day at the per-day price. A "price" extra that does not parse
        // as a number throws here.
        tv_money.setText(String.valueOf(Double.parseDouble(getIntent().getStringExtra("price")) * 1));

        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Touching the background hides the keyboard. The touch counts as handled only when
            // the keyboard was actually hidden.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    } else {
                        return false;
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
        }

        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发布", 0);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        // Restores the saved draft text and places the cursor after it.
        et_evaluate.setText(userPrivacy.getAdvertisement());
        et_evaluate.setSelection(et_evaluate.getText().toString().length());
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText("0/" + num);
        et_evaluate.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = num;
                tv_count.setText(s.length() + "/" + num);
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();
                // Past the limit, the character just before the cursor is removed and the text is
                // written back; for example, typing a 301st character at the end deletes the range
                // from 300 to 301.
                if (temp.length() > num) {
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

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Lays out the picture grid in three columns.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        int mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageResizer = new ImageResizer(this, mImageThumbSize);
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new CommonPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            @TargetApi(23)
            public void onItemClick(int position) {
                // Only the last grid cell can be the add tile, and every other cell opens the
                // preview.
                if(position==adapter.photoList.size()-1) {
                    // The last cell acts as the add tile when it is empty and the grid holds fewer
                    // than ten cells, that is, at most nine pictures plus the tile. A filled last
                    // cell opens the preview instead.
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position))) {
                        // The picker opens only when camera, storage and audio access are all
                        // granted already. Otherwise the prompt is shown, and
                        // onRequestPermissionsResult opens the picker after a grant.
                        if (ContextCompat.checkSelfPermission(SendSecondAdvertisement.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SendSecondAdvertisement.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SendSecondAdvertisement.this,
                                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                            // Options are captured now so that the picker receives the current
                            // question state.
                            options=tv_a_text.getText().toString().trim()+","+tv_b_text.getText().toString().trim()+","+tv_c_text.getText().toString().trim()+","+tv_d_text.getText().toString().trim();
                            nos="1,2,3,4";

                            // The picker gets the number of free slots, 9 minus the pictures held
                            // (4 held gives 5), plus every form value and the launching extras.
                            Intent intent = new Intent(SendSecondAdvertisement.this, SelectPhoto.class);
                            intent.putExtra("num", 9 - pictures.size());
                            intent.putExtra("type", type);
                            intent.putExtra("ifVideo", 2);
                            intent.putExtra("text", et_evaluate.getText().toString().trim());

                            intent.putExtra("answerNo", answerNo);
                            intent.putExtra("question", et_ask.getText().toString().trim());
                            intent.putExtra("options", options);
                            intent.putExtra("nos", nos);

                            intent.putExtra("id",getIntent().getStringExtra("id"));
                            intent.putExtra("title",getIntent().getStringExtra("title"));
                            intent.putExtra("price",getIntent().getStringExtra("price"));
                            intent.putExtra("day",sum_shop.getText().toString().trim());
                            intent.putExtra("money",allPrice);
                            intent.putExtra("time",getIntent().getStringExtra("time"));

                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            // requestPermissions exists only from API 23, which is why this method
                            // is marked @TargetApi(23).
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                            PermissionUtils.checkPermission(SendSecondAdvertisement.this);
                        }
                    } else {
                        showViewPager(position);
                    }
                }else{
                    showViewPager(position);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // Seeds the grid before any picture is chosen. The click handler treats an empty last
        // entry as the add tile.
        adapter.addPhoto();
        updatePhotoLayout();
        // Keeps the preview counter in step as the user swipes.
        viewpager.setOnPageChangeListener(pageChangeListener);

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
        answerOptionA = (TextView) findViewById(R.id.a);
        answerOptionB = (TextView) findViewById(R.id.b);
        answerOptionD = (TextView) findViewById(R.id.d);
        answerOptionC = (TextView) findViewById(R.id.c);
        tv_a_text = (EditText) findViewById(R.id.tv_a_text);
        tv_b_text = (EditText) findViewById(R.id.tv_b_text);
        tv_c_text = (EditText) findViewById(R.id.tv_c_text);
        tv_d_text = (EditText) findViewById(R.id.tv_d_text);

        answerOptionA.setOnClickListener(this);
        answerOptionB.setOnClickListener(this);
        answerOptionC.setOnClickListener(this);
        answerOptionD.setOnClickListener(this);

        et_ask = (EditText) findViewById(R.id.et_ask);

        iv_jia = (ImageView) findViewById(R.id.iv_jia);
        iv_jian_c = (ImageView) findViewById(R.id.iv_jian_c);
        iv_jian_d = (ImageView) findViewById(R.id.iv_jian_d);

        // The plus icon reveals rows C and D, and the two minus icons hide them again.
        iv_jia.setOnClickListener(this);
        iv_jian_c.setOnClickListener(this);
        iv_jian_d.setOnClickListener(this);
        // drawableLeft marks the chosen answer and drawableLeftTwo marks the others.
        drawableLeft = getResources().getDrawable(R.drawable.select);
        drawableLeftTwo = getResources().getDrawable(R.drawable.select_null);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.VISIBLE);

        /**
         * 加
         */
        button_in.setOnClickListener(new View.OnClickListener() {
            // Adds a day, capped at the "time" extra. For example, at price 5 going from 3 to 4
            // days sets the total to "20.0".
            @Override
            public void onClick(View v) {
                int everyday=Integer.parseInt(sum_shop.getText().toString().trim());
                int time=Integer.parseInt(getIntent().getStringExtra("time"));
                // At the cap the count stays the same and a message shows the days remaining.
                if(everyday==time){
                    T.showShort(SendSecondAdvertisement.this,"活动仅剩"+getIntent().getStringExtra("time")+"天"+"");
                }else{
                    everyday+=1;
                    sum_shop.setText(everyday+"");
                    // Double formatting gives texts such as "20.0", and this text becomes the
                    // "money" extra.
                    allPrice=String.valueOf(Double.parseDouble(getIntent().getStringExtra("price"))*everyday);
                    tv_money.setText(allPrice);
                }
            }
        });

        /**
         * 减
         */
        button_out.setOnClickListener(new View.OnClickListener() {
            // Removes a day, with 1 as the lower limit.
            @Override
            public void onClick(View v) {
                int everyday = Integer.parseInt(sum_shop.getText().toString().trim());
                // At 1 a message is shown and the count stays the same. The total below is still
                // recomputed, giving one day's price.
                if (everyday == 1) {
                    T.showShort(SendSecondAdvertisement.this, "数量不能小于1");
                } else {
                    everyday -= 1;
                }
                sum_shop.setText( "" + everyday);
                allPrice=String.valueOf(Double.parseDouble(getIntent().getStringExtra("price"))*everyday);
                tv_money.setText(allPrice);
            }
        });

    }


    /**
     * Appends the separator after every element, so the result ends with it: ["x", "y"] with ','
     * gives "x,y,". An empty list gives "".
     */
    public String listToString(List lis, char separtor) {
        if(lis.size()>0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lis.size(); i++) {
                sb.append(lis.get(i));
                sb.append(separtor);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Callback for the prompt shown from the grid's add tile.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // All three results, CAMERA, RECORD_AUDIO and storage, must be granted.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // Rebuilds the picker intent from the current form so the pick continues once
                // access is granted.
                options=tv_a_text.getText().toString().trim()+","+tv_b_text.getText().toString().trim()+","+tv_c_text.getText().toString().trim()+","+tv_d_text.getText().toString().trim();
                nos="1,2,3,4";

                Intent intent = new Intent(this, SelectPhoto.class);
                intent.putExtra("num", 9 - pictures.size());
                intent.putExtra("type", type);
                intent.putExtra("ifVideo", 2);
                intent.putExtra("text", et_evaluate.getText().toString().trim());

                intent.putExtra("answerNo", answerNo);
                intent.putExtra("question", et_ask.getText().toString().trim());
                intent.putExtra("options", options);
                intent.putExtra("nos", nos);

                intent.putExtra("id",getIntent().getStringExtra("id"));
                intent.putExtra("title",getIntent().getStringExtra("title"));
                intent.putExtra("price",getIntent().getStringExtra("price"));
                intent.putExtra("day",sum_shop.getText().toString().trim());
                intent.putExtra("money",allPrice);

                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                // Any denial shows a message and no picker is opened.
                T.showLong(this, "该功能需要相机和读写文件权限");
            }
        }
    }

    /**
     * Refreshes the grid and sets the adapter again so the cells are rebuilt after any change to
     * photoList.
     */
    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int i = (adapter.photoList.size() - 1) / 3;
    }

    /**
     * Swaps the edit area for a full-screen pager over pictures, opened at the tapped cell. The
     * counter is one-based, so position 0 of 3 shows "1/3".
     */
    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        mCountView.setText(position + 1 + "/" + pictures.size());

        AnimationSet set = new AnimationSet(true);
        // Grows from 90% to full size around the container's centre while fading in, both over 200
        // ms.
        ScaleAnimation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scale.setDuration(200);
        set.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
        alpha.setDuration(200);
        set.addAnimation(alpha);
        pagerContainer.startAnimation(set);
    }

    /**
     * Switches the views back first, then plays the reverse effect: shrinking to 90% and fading
     * out over 200 ms.
     */
    private void hideViewPager() {
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scale.setDuration(200);
        set.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(200);
        set.addAnimation(alpha);
        pagerContainer.startAnimation(set);
    }

    /**
     * 翻页时更新图片计数
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Shows the one-based page and the adapter's count, or "0/0" before any adapter is set.
        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                String text = position + 1 + "/" + viewpager.getAdapter().getCount();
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

    /**
     * Set to 1 after a successful post, which stops onPause from saving the sent text as a draft
     * again.
     */
    private int ifSuccess = 0;

    /**
     * requestCode is the code given to ResultHandler for the request that succeeded.
     */
    @Override
    protected void successHandle(Object param, int requestCode) {
        switch (requestCode) {
            case REPORTATTENTION:
                ifSuccess = 1;
                // Stores empty text as the draft so the posted ad is not restored next time.
                module.saveEditInfo(null, "", null, null, null, null, null, null, null);
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "发送成功");
                finish();
                break;
            case GETTOKEN:
                // The token from the GETTOKEN request starts the picture uploads.
                String token = (String) param;
                upLoadPic(token);
                break;
        }
    }

    /**
     * Every failure closes the progress dialog; a failed post is otherwise left to the base class.
     */
    @Override
    protected void failedHandle(Object param, int requestCode) {
        super.failedHandle(param, requestCode);
        ProgressDialogUtil.dismiss(this);
        switch (requestCode) {
            case REPORTATTENTION:
                VolleyError error = (VolleyError) param;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once nine pictures are held, the add tile at index 9, while still there, is removed so
        // no more can be added.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            // Index 9 is the add tile that follows nine pictures.
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    private LinearLayout ll_bottom, ll_ask_answer;

    /**
     * One handler serves the question controls, answer labels, title back button, preview header
     * buttons and the send button.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_ask_answer:
                // ifOpen toggles the question area: 0 shows it and becomes 1, and 1 hides it and
                // becomes 0.
                if (ifOpen == 0) {
                    ifOpen = 1;
                    ll_bottom.setVisibility(View.VISIBLE);
                } else {
                    ifOpen = 0;
                    ll_bottom.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_jia:
                // The first plus reveals row C and the second reveals row D. While D is shown, C's
                // minus is hidden, so C can only be removed after D.
                if (rl_c.getVisibility() == View.VISIBLE) {
                    rl_d.setVisibility(View.VISIBLE);
                    iv_jian_c.setVisibility(View.GONE);
                    iv_jian_d.setVisibility(View.VISIBLE);
                    answerOptionD.setVisibility(View.VISIBLE);
                } else {
                    rl_c.setVisibility(View.VISIBLE);
                    iv_jian_c.setVisibility(View.VISIBLE);
                    answerOptionC.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_jian_c:
                // The C answer label becomes INVISIBLE rather than GONE, so it keeps its place in
                // the row.
                rl_c.setVisibility(View.GONE);
                answerOptionC.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_jian_d:
                // With D gone, C's minus is shown again so C can be removed next.
                rl_d.setVisibility(View.GONE);
                iv_jian_c.setVisibility(View.VISIBLE);
                answerOptionD.setVisibility(View.INVISIBLE);
                break;
            case R.id.a:
                // Each answer label stores its number and marks itself with drawableLeft, clearing
                // the other three, with 4 px between icon and text.
                answerNo = "1";
                answerOptionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                answerOptionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionA.setCompoundDrawablePadding(4);
                answerOptionB.setCompoundDrawablePadding(4);
                answerOptionC.setCompoundDrawablePadding(4);
                answerOptionD.setCompoundDrawablePadding(4);
                break;
            case R.id.b:
                answerNo = "2";
                answerOptionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                answerOptionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionA.setCompoundDrawablePadding(4);
                answerOptionB.setCompoundDrawablePadding(4);
                answerOptionC.setCompoundDrawablePadding(4);
                answerOptionD.setCompoundDrawablePadding(4);
                break;
            case R.id.c:
                answerNo = "3";
                answerOptionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                answerOptionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionA.setCompoundDrawablePadding(4);
                answerOptionB.setCompoundDrawablePadding(4);
                answerOptionC.setCompoundDrawablePadding(4);
                answerOptionD.setCompoundDrawablePadding(4);
                break;
            case R.id.d:
                answerNo = "4";
                answerOptionA.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionB.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionC.setCompoundDrawablesWithIntrinsicBounds(drawableLeftTwo, null, null, null);
                answerOptionD.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                answerOptionA.setCompoundDrawablePadding(4);
                answerOptionB.setCompoundDrawablePadding(4);
                answerOptionC.setCompoundDrawablePadding(4);
                answerOptionD.setCompoundDrawablePadding(4);
                break;

            case R.id.tv_title_left:
                finish();
                break;
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                // Deletion goes through the handler's DELECT_PIC case.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_send:
                // Checks run in order: text or at least one picture, then the question, then each
                // of A to D, then a chosen answer. All four option fields must be filled whether
                // or not rows C and D are shown.
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim()) && pictures.size() == 0) {
                    T.showLong(SendSecondAdvertisement.this, "内容和图片至少选择一个");
                    return;
                }
                if (StringUtils.isEmpty(et_ask.getText().toString().trim())) {
                    T.showLong(SendSecondAdvertisement.this, "请设置问题");
                    return;
                } else {
                    if(tv_a_text.getText().toString().trim().length()<=0){
                        T.showLong(SendSecondAdvertisement.this, "请设置填写选项A");
                        return;
                    } else if(tv_b_text.getText().toString().trim().length()<=0){
                        T.showLong(SendSecondAdvertisement.this, "请设置填写选项B");
                        return;
                    } else if (tv_c_text.getText().toString().trim().length()<=0){
                        T.showLong(SendSecondAdvertisement.this, "请设置填写选项C");
                        return;
                    } else if (tv_d_text.getText().toString().trim().length()<=0){
                        T.showLong(SendSecondAdvertisement.this, "请设置填写选项D");
                        return;
                    } else{
                        if(answerNo.equals("0")){
                            T.showLong(SendSecondAdvertisement.this, "请设置答案");
                            return;
                        } else {
                            options=tv_a_text.getText().toString().trim()+","+tv_b_text.getText().toString().trim()+","+tv_c_text.getText().toString().trim()+","+tv_d_text.getText().toString().trim();
                            nos="1,2,3,4";
                            // Marks this as a question ad for the PUBLISH branch.
                            ifAsk=1;
                            // Rebuilt from picturesLocal on each send, so pressing send twice does
                            // not duplicate paths.
                            to_conform_list.clear();
                            for (int j = 0; j < picturesLocal.size(); j++) {
                                to_conform_list.add(picturesLocal.get(j));
                            }
                            intent=new Intent(SendSecondAdvertisement.this,QAConformOrder.class);
                            intent.putExtra("content", et_evaluate.getText().toString().trim());

                            intent.putExtra("id",getIntent().getStringExtra("id"));
                            intent.putExtra("title",getIntent().getStringExtra("title"));
                            intent.putExtra("price",getIntent().getStringExtra("price"));
                            intent.putExtra("day",sum_shop.getText().toString().trim());
                            intent.putExtra("money",allPrice);
                            intent.putExtra("type","0");

                            intent.putExtra("answerNo",answerNo);
                            intent.putExtra("question", et_ask.getText().toString().trim());
                            intent.putExtra("options",options);
                            intent.putExtra("nos",nos);

                            // ArrayList is Serializable, so the list can travel as an extra.
                            intent.putExtra("listBean", (Serializable)to_conform_list);
                            // Started without a result, so this screen stays open underneath.
                            startActivity(intent);
                        }

                    }
                }
                break;
        }
    }

    /**
     * Upload threads call this, so the dialog and message are posted to the main-thread handler.
     * Each failed picture shows its own message.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendSecondAdvertisement.this);
                T.showLong(SendSecondAdvertisement.this, "图片上传失败");
            }
        });
    }

    /**
     * Uploads nothing when no local pictures remain. Otherwise aArray gets one slot per picture
     * and each picture is submitted as its own task on WantuPic.SERVICE.
     */
    private void upLoadPic(String token) {
        if (picturesLocal.size() != 0) {
            aArray = new String[picturesLocal.size()];
            for (int i = 0; i < picturesLocal.size(); i++) {
                final String val = picturesLocal.get(i);
                // The loop index i goes into the file name; onUploadComplete reads the slot back
                // from the returned URL.
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null byte array from the compression call counts as a failure,
                            // just like a thrown exception.
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 80);
                            if (bytes != null) {
                                // Every task shares one listener, which collects results for all
                                // pictures.
                                App.wantuService.upload(bytes, IMG_API, WantuPic.option(picname), listener, token);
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
     * Snapshot of the local paths sent to QAConformOrder as "listBean".
     */
    List<String> to_conform_list=new ArrayList<>();


    /**
     * Each completed upload fills one slot, in any order. The batch is done when every slot is
     * filled.
     */
    String[] aArray;
    private int arrayNum;
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        // Any failed picture reports through uploadFailed, and aArray keeps that slot empty.
        @Override
        public void onUploadFailed(UploadTask task, FailReason error) {
            UploadTask.Result r = task.getResult();
            if (r != null) {
                String r_id = r.requestId;
            }
            uploadFailed();
        }

        // Callbacks for several pictures can arrive on different threads. Synchronizing on the
        // listener keeps filling a slot and counting the filled slots from interleaving.
        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            UploadTask.Result r = task.getResult();
            String pic_url = r.url;
            // The file name is taken from "resource" onward in the returned URL. The single
            // character just before "/sdhimg" is read as the slot index, so only indices 0 to 9
            // can be parsed. With at most nine pictures, indices stay between 0 and 8. A name that
            // does not parse is caught here, its slot stays null and the failure is shown.
            String pic_Name = pic_url.substring(pic_url.indexOf("resource"));
            // If "resource" is missing, the substring call throws before this point.
            String pictures_Left = "";
            if (pic_Name.length() > 0 && pic_Name != null) {
                try {
                    // For a name containing "…2/sdhimg", the character '2' is read and the name
                    // goes into slot 2.
                    int j = pic_Name.indexOf("/sdhimg");// 用来获取图片位置的末尾
                    pictures_Left = pic_Name.substring(j - 1, j);// "/sdhimg"前一位是图片序号
                    arrayNum = Integer.parseInt(pictures_Left);
                    aArray[arrayNum] = pic_Name;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    uploadFailed();
                }
            }
            // Counts filled slots. With three pictures, after the second completion the count is
            // 2, so nothing is posted yet.
            int count = 0;
            for (int i = 0; i < aArray.length; i++) {
                if (aArray[i] != null) {
                    count = count + 1;
                }
            }
            // When the count matches picturesLocal, the names are appended to upPic_list and
            // PUBLISH is sent. picturesLocal is cleared after that, because it was the size
            // checked here.
            if (count == picturesLocal.size()) {
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };

    /**
     * Hides the keyboard after the base class has handled the title back press.
     */
    @Override
    protected void leftClick() {
        super.leftClick();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 0 or 1; the ll_ask_answer click flips it to show or hide the question area.
     */
    private int ifOpen = 0;
    /**
     * Paths from the most recent picker result.
     */
    private List<String> stringList = new ArrayList<>();

    /**
     * Only RESULT_OK results are handled; cancelled picks change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SET_CLASSIFICATION:
                        String classifacationName = data.getExtras().getString("class");

                        break;
                    case SELECT_ONE_PHOTO:
                        if (data != null) {
                            // The picker's type is kept and sent back on the next pick.
                            type = data.getExtras().getString("type");
                            stringList = data.getStringArrayListExtra("list");
                            // Each returned path goes into pictures, picturesLocal and the grid in
                            // the same order, keeping their indices aligned.
                            for (int i = 0; i < stringList.size(); i++) {
                                pictures.add(stringList.get(i));// 用来显示图片
                                picturesLocal.add(stringList.get(i));// 用来装载本地图片地址
                                adapter.addPhoto(stringList.get(i));
                            }
                            updatePhotoLayout();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Saves the current text as the draft on every pause until a post succeeds.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ifSuccess == 0) {
            module.saveEditInfo(null, et_evaluate.getText().toString().trim(), null, null, null, null, null, null, null);
            module.Load();
        }
    }
}
