/*
 * Edits and republishes a goods listing that arrives as a LoveGoodsBean in the "bean" extra. The
 * title, content, main image and up to nine pictures are filled in from it, and the user can add
 * or delete pictures, replace the main image and add spec-and-price rows. All pictures live in
 * picturesAction, which also feeds the grid adapter and the full-screen pager, while the picker
 * selection and count are kept in the LocalImageHelper singleton and reset whenever the list
 * changes or the screen is left. Sending is a chain: validation in onClick, a token request, an
 * optional main-image upload, parallel uploads of local pictures, then the PUBLISH message, which
 * builds comma-joined strings and calls loveAddGoods. Network results come back through
 * successHandle and failedHandle keyed by the number given to each ResultHandler, and upload
 * failures are reported on the main thread through handler.
 */
package com.zaldetro.module.business.mall;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.volley.VolleyError;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.StringUtils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumEditViewPager;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.common.widgets.view.AvatarView;
import com.zaldetro.module.business.common.adapter.SellThingsPicAdapter;
import com.zaldetro.module.user.stroll.headline.bean.LoveGoodsBean;
import com.zaldetro.module.business.common.bean.SendGoodsDescAndPriceBean;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.user.manage.activity.SelectPhoto;
import com.zaldetro.module.user.stroll.adapter.StringAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements the click listener itself, so onClick dispatches by view id for the send button, the
 * main image, the add-row button, the title back button and the pager header buttons.
 */
public class SellThingsAction extends BaseActivity implements View.OnClickListener {

    /**
     * Result number given to ResultHandler(0) for loveAddGoods, so a publish success or failure
     * arrives in successHandle and failedHandle under this case.
     */
    public static final int REPORTATTENTION = 0;
    /**
     * Message code sent to handler once every picture in picturesAction is a server path; it
     * triggers the final publish request.
     */
    public static final int PUBLISH = 3;
    /**
     * Passed to the picture picker as an extra and replaced by the "type" extra the picker
     * returns, so the value carries over from one pick to the next.
     */
    private String type = "1";
    /**
     * Last bitmap decoded from the camera flow at 200 by 200 and shown in the main image view.
     */
    private Bitmap protraitBitmap;
    private SelectPhotoDialog dialog;
    private ImageResizer mImageResizer;
    /**
     * Message code for removing the picture currently shown in the full-screen pager.
     */
    public static final int DELECT_PIC = 5;
    /**
     * Request code for the camera plus storage permission request made by the add tile, the
     * main-image tap and submitUpdate.
     */
    private final int NEED_CAMERA = 200;
    private String[] contextPics;
    /**
     * Every picture of the listing in display order: server paths from the existing listing or
     * finished uploads, and local file paths from the picker that still need uploading.
     */
    public List<String> picturesAction = new ArrayList<>();
    /**
     * Local paths collected from picturesAction at send time, by the rule that a path without
     * "resource" is not yet on the server; the position of each path here becomes its upload slot
     * index.
     */
    public List<String> picString = new ArrayList<>();
    /**
     * Slot index parsed from the most recently completed upload URL.
     */
    private int arrayNum;
    /**
     * One slot per entry of picString; filled by upload callbacks and appended to picturesAction
     * once no slot is null.
     */
    String[] uploadedPics;
    /**
     * Created while the activity is built on the main thread, so messages and posted runnables run
     * there even when they are sent from upload threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH://上传所有的图片url到服务器
                    // The picker selection is cleared before publishing so that a later visit to
                    // the picker starts with nothing checked.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    // The uploaded photos are now in picturesAction as server paths.
                    picString.clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    // Sorting only runs for two or more entries; if the comparator throws, the
                    // error is printed and the current order is kept.
                    if (picturesAction.size() > 1) {
                        try {
                            Collections.sort(picturesAction, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Price and description lists are rebuilt from beanList here, because the send
                    // handler only fills them when price rows are in use.
                    priceList.clear();
                    descList.clear();
                    for (int i = 0; i < beanList.size(); i++) {
                        priceList.add(beanList.get(i).getPrice());
                        descList.add(beanList.get(i).getDesc());
                    }
                    // Without price rows only the pictures are sent; listToString leaves a
                    // trailing comma that the substring drops, so pictures a, b and c go out as
                    // "a,b,c".
                    if (ifNeedPrice == 0) {
                        BusinessModule.getInstance().loveAddGoods(new ResultHandler(0), bean.getId(), et_evaluate.getText().toString().trim(), listToString(picturesAction, ',').substring(0, listToString(picturesAction, ',').length() - 1), "", "", "", et_title.getText().toString().trim(), headPic);
                    } else if(ifNeedPrice == 1){
                        // With price rows, prices and descriptions go out as two parallel
                        // comma-joined strings in beanList order; rows (10, red) and (12, blue)
                        // give "10,12" and "red,blue".
                        BusinessModule.getInstance().loveAddGoods(new ResultHandler(0), bean.getId(), et_evaluate.getText().toString().trim(), listToString(picturesAction, ',').substring(0, listToString(picturesAction, ',').length() - 1), listToString(priceList, ',').substring(0, listToString(priceList, ',').length() - 1), "", listToString(descList, ',').substring(0, listToString(descList, ',').length() - 1), et_title.getText().toString().trim(), headPic);
                    }
                    break;
                case DELECT_PIC:
                    try {
                        // The pager position indexes both picturesAction and adapter.photoList,
                        // because the grid shows the pictures in the same order ahead of its add
                        // tile.
                        int index = viewpager.getCurrentItem();
                        picturesAction.remove(index);
                        // Going from nine pictures to eight brings back an empty entry at the end
                        // of photoList, which the grid click handler treats as the add tile; it is
                        // appended before the removal so that index still points at the deleted
                        // picture.
                        if (picturesAction.size() == 8) {
                            adapter.photoList.add("");
                        }
                        adapter.photoList.remove(index);
                        updatePhotoLayout();
                        // After the last remaining picture is deleted the counter reads 0/0 rather
                        // than 1/0; otherwise it shows the 1-based pager position over the new
                        // total.
                        mCountView.setText((picturesAction.size() == 0 ? 0 : (viewpager
                                .getCurrentItem() + 1))
                                + "/" + picturesAction.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        // The shared count is kept equal to the list size, as after every other
                        // change to picturesAction.
                        LocalImageHelper.getInstance().setCurrentSize(
                                picturesAction.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Labels 1 to 8 shown in the four-column mRvList grid; a tap marks one item and copies its
     * label into tv_cycle.
     */
    private List<String> stringList = new ArrayList<>();
    private int ifShow = 0;
    private List<String> listPic = new ArrayList<>();
    private StringAdapter stringAdapter;
    private EditText et_title;
    private TextView tv_count;
    private String token;
    private TextView tv_title;
    private EditText et_evaluate;
    private TextView tv_send;
    private AvatarView avatar;
    private RelativeLayout rl_title;
    private SellThingsPicAdapter adapter;
    private GridLayoutManager mgr;
    private LoveGoodsBean bean;
    /**
     * Inflated spec rows in on-screen order; a row's index here is the index of its bean in
     * beanList, because SetData and the row delete button always change both lists together.
     */
    private ArrayList<View> viewsList = new ArrayList<>();
    private LinearLayout ll_desc_and_price_layout;
    private EditText et_price;
    /**
     * Height of one spec row, measured once from the first inflated row and reused whenever the
     * container height is recomputed.
     */
    private int height;
    private RelativeLayout rl_cycle;
    private TextView tv_cycle;
    private RelativeLayout rl_round_cycle;
    private LinearLayout root_layout;
    private EditText et_num;
    private RelativeLayout rv_add;
    public ArrayList<SendGoodsDescAndPriceBean> beanList = new ArrayList<>();//最终需要的数据放在这里面
    public ArrayList<String> priceList = new ArrayList<>();
    public ArrayList<String> descList = new ArrayList<>();//这两个是为了取出beanList里面的desc和price
    private RecyclerViewFinal mRvList;
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private boolean isUpdateAvatar = false;
    int num = 300;//标题最多字数
    /**
     * Set in onClick just before the token request and read by the PUBLISH case to choose which
     * loveAddGoods call to make.
     */
    private int ifNeedPrice = -1;//0:不需要价格,1:需要价格
    /**
     * Request code for the multi-picture picker, used by the grid add tile and by the permission
     * result.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * Namespace passed with every upload; the completed URL is also searched for "/" plus this
     * value to find the slot digit.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * Result number for the upload token request; its success starts the upload chain.
     */
    public static final int GETTOKEN = 7;
    /**
     * Save folder handed to the photo dialog before Android 7.0; from 7.0 on,
     * showSelectPhotoDialog builds the same subfolder under FileUtils.getFileDir() instead.
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/hongbao/Portrait/";

    private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir()
            + File.separator + "hongbao/Portrait/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listing must be in the "bean" extra; initview runs first because initData writes
        // into the views and the adapter that initview creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_things_action);
        bean = (LoveGoodsBean) getIntent().getSerializableExtra("bean");
        initview();
        initData();
    }

    /**
     * String.split treats dot as a regular expression and drops trailing empty strings, so "a,b,"
     * gives two entries.
     */
    public static String[] convertStrToArray(String str, String dot) {
        return  str.split(dot);//按分隔符拆分成数组
    }

    private void initData() {
        et_title.setText(bean.getTitle()); //标题
        et_evaluate.setText(bean.getContent());//介绍内容
        // A stored main image path without "http" is relative and gets NetworkConstants.IMG_SERVE
        // in front; a full URL is shown as it is; with no path the image view is hidden.
        headPic = bean.getMainPic();
        if (headPic != null && headPic.length() > 0) {
            if (!headPic.contains("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + headPic, avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
            } else {
                ImageLoader.getInstance().displayImage(headPic, avatar, ImageLoaderUtils.createOptions(R.drawable.default_img));
            }
        } else {
            avatar.setVisibility(View.GONE);
        }
        // Existing pictures are added in stored order to both picturesAction and the grid; whether
        // one is uploaded again at send time depends only on whether its path contains "resource".
        contextPics = convertStrToArray(bean.getPics(), ",");
        listPic = Arrays.asList(contextPics);
        for (int i = 0; i < listPic.size(); i++) {
            picturesAction.add(listPic.get(i));
            adapter.addPhoto(listPic.get(i));
            LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
        }
        LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
        updatePhotoLayout();
        // Runs after the adapter is filled so the shared count and selection match the loaded
        // pictures before any pick.
        LocalImageHelper.getInstance().getCheckedItems().clear();//初始化完图片清空当前选中的图片(注意：这个必须清空不然可能会影响到后面选中的图片数量)
    }

    private void initview() {
        et_title = (EditText) findViewById(R.id.et_title);
        tv_count = (TextView) findViewById(R.id.tv_count);
        // The counter starts at 0 and is rewritten on every change, so the setText in initData
        // brings it to the loaded title length.
        tv_count.setText("0" + "/" + num);
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // temp keeps the latest full text so afterTextChanged can compare its length with
                // the limit.
                temp = s;
            }

            /**
             * 记录输入的字数
             */
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到剩余字数*/
                int number = num - s.length();
                tv_count.setText(s.length() + "/" + num);
                selectionStart = et_title.getSelectionStart();
                selectionEnd = et_title.getSelectionEnd();
                // Past 300 characters the character just before the cursor is removed, the
                // shortened text is set back and the cursor returns to its earlier end position;
                // that setText runs the watcher again, now at the limit, so nothing more is
                // removed.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_title.setText(s);
                    et_title.setSelection(tempSelection);//恢复光标位置
                }
            }
        });
        avatar = (AvatarView) findViewById(R.id.iv_avatar);
        // The main image is drawn as a rectangle with 5-unit rounded corners rather than a circle;
        // tapping it goes through onClick to the photo dialog.
        avatar.setIsCircle(false);
        avatar.setRoundRect(5f);
        avatar.setOnClickListener(this);
        dialog = new SelectPhotoDialog(this);
        rl_round_cycle = (RelativeLayout) findViewById(R.id.rl_round_cycle);
        rl_round_cycle.setOnClickListener(this);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        rl_cycle = (RelativeLayout) findViewById(R.id.rl_cycle);
        mRvList = (RecyclerViewFinal) findViewById(R.id.rv_list);
        mgr = new GridLayoutManager(this, 4);
        for (int i = 1; i < 9; i++) {
            stringList.add(String.valueOf(i));
        }
        mRvList.setLayoutManager(mgr);
        stringAdapter = new StringAdapter(stringList, this);
        mRvList.setAdapter(stringAdapter);
        stringAdapter.setOnItemClickListener(new StringAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                stringAdapter.changeState(position);
                // Only the label text is copied; the selection mark itself is kept by the adapter
                // through changeState.
                tv_cycle.setText(stringList.get(position));
            }
        });
        setTitleImg(R.drawable.aliwx_common_back_btn_white_pressed, "发布", 0);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_title_vice_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Touching the background hides the keyboard when a focused view has a window token;
            // the hide result decides whether the touch counts as handled.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    return false;
                }
            });
        } catch (Exception e) {
        }
        et_price = (EditText) findViewById(R.id.et_price);
        et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//限制只显示数字和小数类型
        et_price.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A dot typed into an empty field becomes "0.", so the value never starts with a
                // dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once two digits follow the dot, every further insert after the dot is rejected;
                // inserts before the dot are kept. For example, in "1.25" the part ".25" has length 3.
                // Together with LengthFilter(4), the longest values look like "9.99" or "1234".
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }, new InputFilter.LengthFilter(4)});
        et_price.setMaxEms(4);
        et_num = (EditText) findViewById(R.id.et_num);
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
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new SellThingsPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        // The last grid entry, when empty, is the add tile and opens the picker only while the
        // grid has fewer than ten entries; any other entry opens the full-screen pager at the same
        // index it has in picturesAction.
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                //int position  取值在[0,8] //最多上传9张图片
                if (position == adapter.photoList.size() - 1) {
                    //相册
                    if (adapter.photoList.size() < 10
                            && TextUtils.isEmpty(adapter.photoList.get(position))) {
                        if ((ContextCompat.checkSelfPermission(SellThingsAction.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                                && (ContextCompat.checkSelfPermission(SellThingsAction.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            //相册需要读写权限
                            Intent intent = new Intent(SellThingsAction.this, SelectPhoto.class);
                            // The limit extra is always 9 here, whatever number of pictures is
                            // already in the list.
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            // Without both grants the request goes out under NEED_CAMERA, and
                            // onRequestPermissionsResult opens the picker once both are granted.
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
        // Page changes keep the header counter in step with the pager.
        viewpager.setOnPageChangeListener(pageChangeListener);
        ll_desc_and_price_layout = (LinearLayout) findViewById(R.id.ll_desc_and_price_layout);
        rv_add = (RelativeLayout) findViewById(R.id.rv_add);
        rv_add.setOnClickListener(this);
    }
    /**
     * Each element is followed by the separator, the last one included, so [a, b] gives "a,b," and
     * an empty list gives ""; callers that need no trailing separator cut the final character.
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


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both results, camera and storage, are checked. The add tile and the main-image
                // tap both use NEED_CAMERA, and a grant here always opens the multi-picture
                // picker.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(SellThingsAction.this, SelectPhoto.class);
                    intent.putExtra("num", 9);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    T.showLong(SellThingsAction.this, "该功能需要相机和读写文件权限");
                }
                break;
            default:
                break;
        }
    }


    private void updatePhotoLayout() {
        // Called after every change to photoList; the adapter is notified and then set on the grid
        // again so all entries are bound anew.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int rows = (adapter.photoList.size() - 1) / 3 + 1;
    }


    /**
     * Views of the full-screen pager and the edit form; showViewPager and hideViewPager switch
     * which of pagerContainer and editContainer is visible.
     */
    View pagerContainer, editContainer;
    TextView mCountView;
    AlbumEditViewPager viewpager;
    ImageView delete;
    View mHeaderBar;
    ImageView mBackView;
    /**
     * A fresh pager adapter is built over picturesAction on every opening, so deletions are
     * reflected; the counter is 1-based, so index 2 of five pictures reads 3/5, and the pager
     * grows from 90% scale and 0.1 alpha to full over 200 ms around its centre.
     */
    private void showViewPager(int index) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(picturesAction));
        viewpager.setCurrentItem(index);
        mCountView.setText((index + 1) + "/" + picturesAction.size());
        AnimationSet aniSet = new AnimationSet(true);
        ScaleAnimation scaleAni = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAni.setDuration(200);
        aniSet.addAnimation(scaleAni);
        AlphaAnimation alphaAni = new AlphaAnimation(0.1f, 1.0f);
        alphaAni.setDuration(200);
        aniSet.addAnimation(alphaAni);
        pagerContainer.startAnimation(aniSet);
    }

    /**
     * Reverse of showViewPager: the form comes back while the pager shrinks to 90% and fades to
     * zero over the same 200 ms.
     */
    private void hideViewPager() {
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet aniSet = new AnimationSet(true);
        ScaleAnimation scaleAni = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAni.setDuration(200);
        aniSet.addAnimation(scaleAni);
        AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.0f);
        alphaAni.setDuration(200);
        aniSet.addAnimation(alphaAni);
        pagerContainer.startAnimation(aniSet);
    }
    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case REPORTATTENTION:
                // Publish succeeded: the loading dialog closes, the screen finishes and the mall
                // list is asked to refresh through its static instance.
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "发送成功");
                finish();
                FragmentMall.instanse.onFresh();
                break;
            case GETTOKEN://得到钥匙
                // The token is used for every upload that follows. A main image taken in the
                // dialog uploads first and its listener then starts the picture uploads; with no
                // new main image but local pictures, those upload at once; with nothing to upload,
                // publishing starts directly.
                token = (String) obj;
                if (dialog.getPhotoPath() != null && dialog.getPhotoPath().length() > 0) {
                    submitUpdate(token);
                }  else if(picString.size()!=0){
                    upLoadPic(token);//上传多张图片
                } else{
                    handler.sendEmptyMessage(PUBLISH);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        // Every failure closes the loading dialog; only a publish failure with code 90000 shows a
        // dialog, which puts the error message into the balance text and offers the Recharge
        // screen.
        super.failedHandle(obj, netNum);
        ProgressDialogUtil.dismiss(this);
        switch (netNum) {
            case REPORTATTENTION:
                VolleyError volleyError = (VolleyError) obj;
                if (volleyError.getCode() == 90000) {
                    new DialogCommon(this).setMessage("账户余额低于" + volleyError.getMessage() + "元").setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                        @Override
                        public void okClick(DialogCommon dialog) {
                            startActivity(new Intent(SellThingsAction.this, Recharge.class));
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
    protected void onResume() {
        super.onResume();
        // At nine pictures the trailing add tile (index 9), while still there, is removed, so no
        // further picks are offered.
        if (picturesAction.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                // Same reset as leftClick, so the shared picker state does not carry over to the
                // next screen that uses it.
                LocalImageHelper.getInstance().getCheckedItems().clear();//初始化完图片清空当前选中的图片(注意：这个必须清空不然可能会影响到后面选中的图片数量)
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.rv_add:
                SetData();
                break;
            case R.id.header_bar_photo_back://左上角返回
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete://删除图片
                // Deletion goes through handler and runs as the DELECT_PIC message case.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_send:
                // Checks run in order and stop at the first failure: main image, title, content,
                // then at least one picture.
                if(TextUtils.isEmpty(headPic)){
                    T.showLong(this,"请设置商品主图");
                }else if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                    T.showLong(this,"请输入商品标题");
                } else  if (StringUtils.isEmpty(et_evaluate.getText().toString().trim())) {
                    T.showLong(this, "内容不能为空");
                } else if (picturesAction.size() == 0) {
                    T.showLong(this, "请上传图片");
                } else {
                    // Picture paths without "resource" are taken as local files and collected for
                    // upload.
                    for (int i = 0; i < picturesAction.size(); i++) {
                        if(!picturesAction.get(i).contains("resource")){
                            picString.add(picturesAction.get(i));
                        }
                    }
                    // One untouched row counts as no prices, as does having no rows at all;
                    // otherwise every row must have a price and a spec, and null there means the
                    // field was never edited.
                    if(beanList.size()==1&&beanList.get(0).getPrice()==null&&beanList.get(0).getDesc()==null){
                        ifNeedPrice = 0;
                    }else if(beanList.size()!=0){
                        ifNeedPrice = 1;
                        priceList.clear();
                        descList.clear();
                        for (int i = 0; i < beanList.size(); i++) {
                            priceList.add(beanList.get(i).getPrice());
                            descList.add(beanList.get(i).getDesc());
                        }
                        for (int i = 0; i < priceList.size(); i++) {
                            if (priceList.get(i) == null) {
                                T.showLong(this, "请输入对应价格");
                                return;
                            }
                        }
                        for (int i = 0; i < descList.size(); i++) {
                            if (descList.get(i) == null) {
                                T.showLong(this, "请输入对应规格");
                                return;
                            }
                        }
                    }else{
                        ifNeedPrice = 0;
                    }
                    // The loading dialog stays up until publishing succeeds or a failure closes
                    // it.
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }
                break;
            case R.id.iv_avatar://头像

                // Both permissions must already be granted to open the photo dialog; otherwise,
                // from API 23, they are requested under NEED_CAMERA.
                boolean resultCamera = ContextCompat.checkSelfPermission(SellThingsAction.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                boolean resultStorage = ContextCompat.checkSelfPermission(SellThingsAction.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (resultCamera && resultStorage) {
                    showSelectPhotoDialog();
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void upLoadPic(final String token) {
        // This leaves only server entries in picturesAction. The local paths in picString are
        // uploaded, and their results return through listener into uploadedPics at their own
        // index. With none to upload, publishing starts at once.
        picturesAction.removeAll(picString);
        if(picString.size()!=0){
            // Slots match picString positions, so the upload of picString[i] is meant to fill
            // uploadedPics[i].
            uploadedPics = new String[picString.size()];
            for (int i = 0; i < picString.size(); i++) {
                final String val = picString.get(i);
                // The index i becomes part of the uploaded name, for example
                // android-<random>-2.jpg for the third local picture.
                final String picname = "android-" + WantuPic.getRandomString() + "-"
                        + String.valueOf(i) + ".jpg";
                // Uploads run on WantuPic.SERVICE rather than the UI thread. Each picture is
                // compressed first, and a null result means that picture is never uploaded and
                // the upload is reported as failed.
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val,800,800,80);
                            if (data != null) {
                                App.wantuService.upload(data, IMG_API,
                                        WantuPic.option(picname), listener, token);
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
        } else {
            handler.sendEmptyMessage(PUBLISH);
        }
    }
    /**
     * Shared by every picture upload of a batch; its callbacks can come from upload threads, which
     * is why UI work is routed through handler.
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            // A failed upload fills no slot; the loading dialog is closed with a message.
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requst_id = result.requestId;
            }
            onPicUploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            // The URL is cut to begin at "resource", the same marker the send check uses, so an
            // uploaded entry is not taken for a local file on a later send.
            String getUrl = task.getResult().url;
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            if (getUrl.length() > 0 && getUrl != null) {
                // The slot is the single character right before "/sdhimg" in the cut URL, parsed
                // as a digit; if that character is not a digit the error is printed and no slot is
                // filled.
                int begin = getUrl.indexOf("/"+IMG_API);//有0~8
                int i = begin - 1;
                try {
                    String position = getUrl.substring(i, begin);
                    arrayNum = Integer.parseInt(position);
                    uploadedPics[arrayNum] = getUrl;//相当于将上传完的照片更新到原个原来位置
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Callbacks can arrive in any order, so the filled slots are recounted on every
            // completion. PUBLISH is sent only when every slot of uploadedPics is filled, and
            // the uploaded entries are then appended after the entries kept in picturesAction.
            int count=0;
            for (int i = 0; i < uploadedPics.length; i++) {
                if(uploadedPics[i]!=null) {
                    count++;
                }
            }
            if(count==uploadedPics.length) {//说明所有图片都上传完了
                Collections.addAll(picturesAction,uploadedPics);
                handler.sendEmptyMessage(PUBLISH);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };
    /**
     * Every failure path ends here; the dialog and message are posted to handler so they run on
     * the main thread, while other uploads of the batch may still be running.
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
        LocalImageHelper.getInstance().getCheckedItems().clear();//初始化完图片清空当前选中的图片(注意：这个必须清空不然可能会影响到后面选中的图片数量)
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: //拍照
                    showNewPhoto();
                    break;
                case 1:
                    // From Android 7.0 the camera picture is read through getPhotoBitmapTwo;
                    // earlier versions send the original URI to cropping first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0兼容
                        showNewPhotoTwo();
                    } else {
                        dialog.startActionCrop(dialog.getOrigUri());// 拍照后裁剪
                    }
                    break;
                case 2: // sd卡中图片路径
                    Uri uri = imageReturnIntent.getData();
                    dialog.startActionCrop(uri);
                    break;
                //获取多张图片
                case SELECT_ONE_PHOTO:
                    if(imageReturnIntent!=null){
                        // Picked files are read from LocalImageHelper rather than from the intent,
                        // and only while its result flag is set; each path is appended to
                        // picturesAction and the grid, then the selection is cleared.
                        type = imageReturnIntent.getExtras().getString("type");
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);//是否从相册选择了图片，这个参数必须设置为false
                            List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();//得到选中的图片
                            for (int i = 0; i < files.size(); i++) {
                                picturesAction.add(files.get(i).getPath());
                                adapter.addPhoto(files.get(i).getPath());
                                LocalImageHelper.getInstance().setCurrentSize(
                                        picturesAction.size());
                            }
                            files.clear();
                            LocalImageHelper.getInstance().setCurrentSize(picturesAction.size());
                            updatePhotoLayout();
                            LocalImageHelper.getInstance().getCheckedItems().clear();//初始化完图片清空当前选中的图片(注意：这个必须清空不然可能会影响到后面选中的图片数量)
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds one spec row: its view goes into viewsList and an empty bean into beanList at the same
     * index, then the container height becomes row height times row count, so a 120 px row and
     * three rows give 360 px.
     */
    private void SetData() {
        try {
            final View view = View.inflate(this, R.layout.add_servral_desc_item, null);
            viewsList.add(view);
            beanList.add(new SendGoodsDescAndPriceBean());
            // The row is measured unconstrained only once, before it is attached to the container.
            if (height == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(w, h);
                height = view.getMeasuredHeight();
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_desc_and_price_layout.getLayoutParams(); //取控件当前的布局参数
            linearParams.height =  height * beanList.size();// 容器高度为单项高度乘以项数
            ll_desc_and_price_layout.setLayoutParams(linearParams);
            ll_desc_and_price_layout.addView(view);
            setViewClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewClick(final View view){
        final ImageView iv_item_delete = (ImageView) view.findViewById(R.id.iv_item_delete);
        final EditText et_send_desc = (EditText) view.findViewById(R.id.et_send_desc);
        final EditText et_send_price = (EditText) view.findViewById(R.id.et_send_price);
        iv_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is removed by the row's index before the row leaves viewsList, so the
                // two lists stay aligned; the height is then recomputed from the new row count.
                beanList.remove(viewsList.indexOf(view));
                ll_desc_and_price_layout.removeView(view);
                viewsList.remove(view);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_desc_and_price_layout.getLayoutParams(); //取控件当前的布局参数
                linearParams.height =  height * viewsList.size();// 容器高度为单项高度乘以项数
                ll_desc_and_price_layout.setLayoutParams(linearParams);
            }
        });
        // Each row gets its own watchers holding its view, so every edit finds the row's current
        // index even after rows in front of it were deleted.
        MyTextWatcher textWatcher = new MyTextWatcher(view);
        et_send_desc.addTextChangedListener(textWatcher);
        MyTextWatcherPrice textWatcherPrice = new MyTextWatcherPrice(view);
        et_send_price.addTextChangedListener(textWatcherPrice);
    }
    /**
     * Writes the trimmed price text into the bean at the row's current index after every change.
     */
    public class MyTextWatcherPrice implements TextWatcher {
        View view;

        MyTextWatcherPrice(View view){
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editPrice(viewsList.indexOf(view), editable.toString().trim());
        }
    }
    /**
     * Writes the trimmed spec text into the bean at the row's current index after every change.
     */
    public class MyTextWatcher implements TextWatcher {
        View view;
        MyTextWatcher(View view){
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            editDesc(viewsList.indexOf(view),editable.toString().trim());
        }
    }
    public void editDesc(int i, String desc){
        // An index of -1, as for a row already removed, or one past the end of beanList is
        // ignored.
        if(!(i<0)) {
            if (i < beanList.size())
                beanList.get(i).setDesc(desc);
        }
    }
    public void editPrice(int i, String desc){
        // Same bounds rule as editDesc, writing the price instead.
        if(!(i<0)) {
            if (i < beanList.size())
                beanList.get(i).setPrice(desc);
        }
    }
    //拍照后显示图片
    private void showNewPhoto() {
        // A null bitmap leaves the main image unchanged; otherwise isUpdateAvatar is set and the
        // bitmap is shown.
        protraitBitmap = dialog.getPhotoBitmap(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            avatar.setImageBitmap(protraitBitmap);
        }
    }

    // 拍照后显示图片
    private void showNewPhotoTwo() {
        // Same as showNewPhoto but reads the photo through getPhotoBitmapTwo, the path used from
        // Android 7.0.
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if (protraitBitmap != null) {
            isUpdateAvatar = true;
            avatar.setImageBitmap(protraitBitmap);
        }
    }
    private void showSelectPhotoDialog() {
        // The save folder is chosen by Android version before the dialog shows; from 7.0,
        // FileUtils.init runs before getFileDir is read.
        dialog.setActivity(this);
        // 设置文件保存路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0兼容
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir()
                    + File.separator + "hongbao/Portrait/");
        } else {
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }
    /**
     * Main image path sent with the publish: the stored path from the listing, or the full URL of
     * a newly uploaded main image.
     */
    private String headPic = "";
    /**
     * Uploads the dialog's photo under its own file name, after which listenerPic goes on to
     * upLoadPic with the same token; without a photo path it opens the dialog instead, asking for
     * permissions first if needed.
     */
    private void submitUpdate(final String token) {
        final String val = dialog.getPhotoPath();
        if(!TextUtils.isEmpty(val)) {
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    // Uses the media SDK's BitmapUtils here, while the pictures go through the
                    // project's BitmapUtil.
                    byte[] data = BitmapUtils.getSmallBitmapBytes(val,200,200,80);
                    if (data != null) {
                        App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listenerPic, token);//上传头像
                    } else {
                        onPicUploadFailed();
                    }
                }
            });
        } else {
            boolean resultCamera=ContextCompat.checkSelfPermission(SellThingsAction.this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean resultStorage=ContextCompat.checkSelfPermission(SellThingsAction.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (resultCamera && resultStorage) {
                showSelectPhotoDialog();
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
            }
        }
    }
    UploadListener listenerPic = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) { //上传头像失败
            onPicUploadFailed();
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            // headPic takes the returned URL without cutting it at "resource", and a non-empty URL
            // moves the chain on to the picture uploads.
            headPic = task.getResult().url;
            if (!TextUtils.isEmpty(headPic)) { //上传成功
                upLoadPic(token);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }
    };
    /**
     * Keeps the header counter as 1-based position over page count, such as 4/6, or 0/0 when the
     * pager has no adapter.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                StringBuffer buf = new StringBuffer();
                int cur = position + 1;
                int count = viewpager.getAdapter().getCount();
                buf.append(cur).append("/").append(count);
                mCountView.setText(buf.toString());
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

}
