/*
 * Builds a post from trimmed text, a category picked in SelectCategory and one to nine pictures,
 * then publishes it after a fee check and a picture upload. Tapping send checks the input and
 * calls toAdd. Its TO_ADD reply either shows a fee dialog or goes straight to getToken, and the
 * GETTOKEN reply starts upLoadPic. Each picture is compressed and uploaded on WantuPic.SERVICE,
 * and the shared listener files each returned URL into uploadUrls by an index read from it, until
 * the main-thread handler publishes with PUBLISH. pictures and adapter.photoList stay
 * index-aligned, and the LocalImageHelper singleton's checked items and size are reset on publish
 * and on leaving.
 */
package com.zaldetro.module.business.leaflet.release;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.business.common.activity.SelectCategory;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.business.common.bean.ToAddBean;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.mall.FragmentServiceStreetBusiness;
import com.zaldetro.module.user.manage.activity.SelectPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity for composing and publishing one post. Activity request codes (SELECTCITY,
 * SELECT_ONE_PHOTO, NEED_CAMERA), reply types (TO_ADD, GETTOKEN, REPORTATTENTION) and handler
 * messages (PUBLISH, DELECT_PIC) are separate number spaces, so SELECTCITY and REPORTATTENTION
 * both being 0 does not clash.
 */
public class SendServiceStreet extends BaseActivity implements View.OnClickListener {

    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private MessagePicAdapter adapter;
    /**
     * Picker type sent with each SelectPhoto launch; it starts as "1" and is replaced by the
     * "type" extra the picker returns.
     */
    private String type = "1";
    private static final int SELECT_ONE_PHOTO = 4;

    private static final int TO_ADD = 1;

    private static final int SELECTCITY = 0;
    private TextView tv_send, tv_cycle;
    private EditText et_evaluate;
    private RelativeLayout rl_round_cycle;
    private LinearLayout root_layout;
    /**
     * Category id from SelectCategory's result; it is passed as the last argument of addGoodStreet
     * and stays null until a category is picked.
     */
    private String id;
    private ImageResizer mImageResizer;
    /**
     * Slot index of the most recent completed upload, written inside the synchronized
     * onUploadComplete.
     */
    private int arrayNum;
    private TextView tv_title;

    private RelativeLayout rl_title;

    /**
     * Request code for the joint camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_service_street);
        initview();
        initData();
    }

    private void initData() {
    }


    private void initview() {
        rl_round_cycle = (RelativeLayout) findViewById(R.id.rl_round_cycle);
        rl_round_cycle.setOnClickListener(this);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        try {
            // Touching the root layout hides the soft keyboard. The listener returns true,
            // consuming the touch, only when hideSoftInputFromWindow reports that it hid the
            // keyboard, and false when nothing has focus.
            root_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    else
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
        // Nested scrolling is turned off so the grid does not take nested scroll gestures itself.
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // 如果Item够简单，高度是确定的，打开FixSize将提高性能

        layoutManager = new ABaseGridLayoutManager(this, 3);

        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new MessagePicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        // A click either opens the picker or previews a picture. The last entry counts as the add
        // tile only when there are fewer than 10 entries and its path is empty; every other
        // position opens the pager at that index, which matches pictures because both lists share
        // indices.
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                if (position == adapter.photoList.size() - 1) {
                    if ((adapter.photoList.size() < 10) && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                        if (ContextCompat.checkSelfPermission(SendServiceStreet.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                ||
                                ContextCompat.checkSelfPermission(SendServiceStreet.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Unless both camera and storage are granted, both are requested
                            // together and the picker opens from onRequestPermissionsResult
                            // instead; requestPermissions needs API 23, hence the TargetApi mark.
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                        } else {
                            Intent aIntent = new Intent(SendServiceStreet.this, SelectPhoto.class);
                            // The same limit of 9 is passed whatever the number already chosen;
                            // this activity keeps LocalImageHelper's current size equal to
                            // pictures.size() after every change.
                            aIntent.putExtra("num", 9);
                            aIntent.putExtra("type", type);
                            startActivityForResult(aIntent, SELECT_ONE_PHOTO);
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
        // The no-argument addPhoto seeds the grid before any picture exists; the click handler
        // treats a last entry with an empty path as the add tile.
        adapter.addPhoto();
        updatePhotoLayout();
        // Keeps the "n/total" counter in step as the user swipes between pictures.
        viewpager.setOnPageChangeListener(pageChangeListener);

    }

    /**
     * Appends the separator after every item, including the last: ["a","b"] with ',' gives "a,b,",
     * and an empty list gives "". Items go through StringBuilder.append, so a null item comes out
     * as "null".
     */
    public String listToString(List list, char separator) {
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // Both results (camera and storage) must be granted before the picker is opened.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent aIntent = new Intent(SendServiceStreet.this, SelectPhoto.class);
                    aIntent.putExtra("num", 9);
                    aIntent.putExtra("type", type);
                    startActivityForResult(aIntent, SELECT_ONE_PHOTO);
                } else {
                    T.showLong(this, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }

    /**
     * Called after every change to adapter.photoList (picking, deleting, trimming the add tile);
     * the adapter is set on the grid again after the notify.
     */
    private void updatePhotoLayout() {

        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int row = (((adapter.photoList.size() - 1) / 3) + 1);

    }

    AlbumViewPager viewpager;
    View pagerContainer;
    ImageView mBackView;
    TextView mCountView;
    View mHeaderBar;
    ImageView delete;
    View editContainer;
    public static final int DELECT_PIC = 5;
    /**
     * One listener serves every picture of a send. onUploadComplete is synchronized on it, so slot
     * filling and the fill count run for one upload at a time.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            if (task.getResult() != null) {
                String requestId = task.getResult().requestId;
            }
            // A failed picture closes the progress dialog and shows the failure toast. Its slot
            // stays null, so the fill count never reaches pictures.size() and PUBLISH is not sent
            // for this send.
            uploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask task) {
            // The returned URL is cut to begin at "resource", so the stored and published paths
            // start there.
            String getUrl = task.getResult().url;
            getUrl = getUrl.substring(getUrl.indexOf("resource"));

            if (getUrl.length() > 0 && getUrl != null) {
                // 文件名末尾的序号位于 "/sdhimg" 之前一位
                int begin = getUrl.indexOf("/" + IMG_API);
                // Only one character is read. If the character just before "/sdhimg" is '5',
                // arrayNum becomes 5 and uploadUrls[5] takes the URL, and with at most nine
                // pictures the indices 0 to 8 each fit in one digit. If "/sdhimg" is missing,
                // begin is -1, substring(-2, -1) throws, and the catch reports a failed upload.
                int i = begin - 1;
                try {
                    String position = getUrl.substring(i, begin);
                    SendServiceStreet.this.arrayNum = Integer.parseInt(position);
                    uploadUrls[arrayNum] = getUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }
            }
            // Each slot is filled by its index, so the order in which uploads finish does not
            // matter, only how many slots are non-null.
            int count = 0;
            for (int i = 0; i < uploadUrls.length; i++) {
                if (uploadUrls[i] != null) {
                    count++;
                }
            }
            // Only once the count of filled slots equals the number of pictures are all URLs
            // copied and PUBLISH posted. The handler was created on the main thread,
            // so the publish request and the view reads run there. URLs of an earlier send that
            // failed are replaced, not kept.
            if (count == pictures.size()) {
                upPic_list.clear();
                Collections.addAll(upPic_list, uploadUrls);
                handler.sendEmptyMessage(PUBLISH);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };
    /**
     * One slot per picture, recreated by each upLoadPic call and null until that picture's URL
     * arrives; slot i belongs to pictures.get(i).
     */
    String[] uploadUrls;

    /**
     * Upload target passed to wantuService.upload, and also the marker that onUploadComplete
     * searches for in the returned URL.
     */
    public static final String IMG_API = "sdhimg";
    public static final int REPORTATTENTION = 0;
    public static final int PUBLISH = 3;
    public static final int GETTOKEN = 7;
    /**
     * Chosen pictures in display order; index i here matches adapter.photoList index i and the
     * "-i" in the uploaded file name.
     */
    public List<LocalImageHelper.LocalFile> pictures =
            new ArrayList<LocalImageHelper.LocalFile>();// 保存图片列表
    /**
     * Copy of uploadUrls in slot order, rebuilt just before PUBLISH and joined into the publish
     * request.
     */
    List<String> upPic_list = new ArrayList<String>();
    /**
     * Created while the activity is constructed on the main thread, so its messages and posted
     * runnables run there, which lets upload callbacks reach views and dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached only from onUploadComplete once every slot is filled, and a send needs a
                // picture, so upPic_list holds at least one URL here. Two URLs "r1" and "r2" join
                // to "r1,r2," and are sent as "r1,r2".
                case PUBLISH:// 发布图片以成功 得到了URL列表
                    // Clears the shared picker selection and size now that every picture has a
                    // URL.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    try {
                        // The slots are already in picture order; Utils.sort() is applied on top
                        // when there is more than one URL, and an exception leaves the slot order.
                        if (upPic_list.size() > 1) {
                            Collections.sort(upPic_list, Utils.sort());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sends the trimmed text, the comma-joined URLs without the trailing comma and
                    // the chosen category. Its reply comes back as REPORTATTENTION.
                    BusinessModule.getInstance().addGoodStreet(new ResultHandler(REPORTATTENTION),
                            et_evaluate.getText().toString().trim(),
                            listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1),
                            "0", "0", "", "", "", id);
                    break;
                case DELECT_PIC:
                    try {
                        int index = viewpager.getCurrentItem();
                        // With nine pictures, onResume has removed the add tile, so an empty entry
                        // is appended before the shown index is removed. For example, 9 pictures
                        // and 9 entries become 8 pictures and 9 entries, with the tile last.
                        if (pictures.size() == 9) {
                            adapter.photoList.add(new LocalImageHelper.LocalFile());
                        }
                        pictures.remove(index);
                        adapter.photoList.remove(index);
                        updatePhotoLayout();
                        // Shows "0/0" once the last picture is gone; otherwise it shows the
                        // pager's new current item, one-based, over the new total.
                        mCountView.setText(((pictures.size() == 0) ? 0 : (viewpager.getCurrentItem() + 1)) + "/"
                                + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        // Keeps the helper's size equal to the new picture count.
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }

    };

    /**
     * Opens the full-screen pager at the tapped picture and hides the edit area. It builds a fresh
     * adapter over the current pictures list, then plays a 200 ms grow from 90% and fade-in from
     * 0.1 alpha around the container's centre.
     */
    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        mCountView.setText((position + 1) + "/" + pictures.size());

        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);

        pagerContainer.startAnimation(set);
    }

    /**
     * Reverses showViewPager's animation with a 200 ms shrink to 90% and a fade to transparent,
     * showing the edit area at once.
     */
    private void hideViewPager() {
        // The container is hidden once the shrink-and-fade animation has played on it.
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager is hidden only if the edit area is still visible at the end. If
                // showViewPager ran during the animation, it set the edit area to GONE, and the
                // reopened pager stays up.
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

    /**
     * Receives successful replies, told apart by the type each ResultHandler was created with.
     */
    @Override
    protected void successHandle(Object result, int type) {
        switch (type) {
            case REPORTATTENTION:
                // The post was accepted: the dialog closes, the activity finishes and the street
                // list's static instance is asked to refresh.
                ProgressDialogUtil.dismiss(SendServiceStreet.this);
                T.showLong(this, "发送成功");
                finish();
                FragmentServiceStreetBusiness.instance.onFresh();
                break;
            case TO_ADD:
                ToAddBean bean = (ToAddBean) result;
                // A positive fee with getIfGk() of 0 shows the low-balance dialog leading to
                // Recharge, and nothing is uploaded. A positive fee otherwise asks for consent and
                // fetches the token only on the agree button. A fee of zero or less fetches the
                // token at once.
                if (bean.getFee() > 0) {
                    if (bean.getIfGk() == 0) {
                        new DialogCommon(this).setMessage("亲~您的账户余额不足")
                                .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommen) {
                                        startActivity(new Intent(SendServiceStreet.this, Recharge.class));
                                        dialogCommen.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommen) {
                                        dialogCommen.dismiss();
                                    }
                                })

                                .show();

                    } else {
                        new DialogCommon(this).setMessage("将扣除服务费：" + String.valueOf(bean.getFee()) + "元")
                                .setDialogClick("同意", "放弃", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommen) {
                                        // The loading dialog shown here stays up until a
                                        // REPORTATTENTION success, a failed reply or a failed
                                        // picture closes it.
                                        ProgressDialogUtil.showLoading(SendServiceStreet.this);
                                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                                        dialogCommen.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommen) {
                                        dialogCommen.dismiss();
                                    }
                                })

                                .show();

                    }


                } else {
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }

                break;

            case GETTOKEN:
                // The token is handed to every upload task of this send.
                String token = (String) result;
                upLoadPic(token);
                break;
        }
    }

    @Override
    protected void failedHandle(Object error, int type) {
        super.failedHandle(error, type);
        // Every failed reply closes the progress dialog, whatever its type.
        ProgressDialogUtil.dismiss(SendServiceStreet.this);
        switch (type) {
            case REPORTATTENTION:
                VolleyError err = (VolleyError) error;
                break;
            case TO_ADD:

                break;
        }
    }

    @Override
    protected void onResume() {
        // On return from the picker, onActivityResult runs before onResume, so the trim below sees
        // the pictures just added.
        super.onResume();

        // With nine pictures the add tile at index 9, while still there, is removed, so no
        // further pictures can be picked.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the counter both close the pager.
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                // DELECT_PIC removes the picture currently shown in the pager.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_title_left:
                // Leaving clears the shared picker selection so that the next compose starts
                // empty.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.tv_send:
                // Sending needs non-empty trimmed text and at least one picture; the reply to
                // toAdd arrives as TO_ADD in successHandle.
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim())) {
                    T.showLong(this, "内容不能为空");
                    return;
                }
                if (pictures.size() == 0) {
                    T.showLong(this, "请上传图片");
                    return;
                }
                UserModule.getInstance().toAdd(new ResultHandler(TO_ADD));
                break;
            case R.id.rl_round_cycle:
                startActivityForResult(new Intent(this, SelectCategory.class), SELECTCITY);
                break;
        }
    }

    /**
     * Called from tasks on WantuPic.SERVICE and from upload callbacks, so the dialog and toast
     * work is posted to the handler's main thread; each failed picture posts its own toast.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendServiceStreet.this);
                T.showLong(SendServiceStreet.this, "图片上传失败");
            }
        });
    }

    /**
     * Submits one task per picture to WantuPic.SERVICE and returns at once; results come back
     * through listener.
     */
    private void upLoadPic(String token) {
        if (pictures.size() != 0) {
            // Fresh slots sized to the current pictures, so the completion target in
            // onUploadComplete matches the slot count.
            uploadUrls = new String[pictures.size()];
            for (int i = 0; i < pictures.size(); i++) {
                final String val = pictures.get(i).getPath();
                // The index i goes into the file name, for example "android-<random>-3.jpg" for
                // the fourth picture; onUploadComplete reads it back from the URL to choose the
                // slot.
                final String picname = "android-" + WantuPic.getRandomString() + "-" + (i) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Compression and the upload call both run on the executor; a null
                            // byte array or any exception counts as a failed picture.
                            byte[] picture = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                            if (picture != null) {
                                App.wantuService.upload(picture, IMG_API, WantuPic.option(picname), listener, token);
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
     * Besides the base behaviour, clears the shared selection and hides the keyboard when a
     * focused view has a window token.
     */
    @Override
    protected void leftClick() {
        super.leftClick();
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        // Results other than RESULT_OK are ignored, so a cancelled picker or category screen
        // changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECTCITY:
                    // The id and name are read separately; each keeps its old value when its extra
                    // is missing.
                    if (imageReturnIntent.getStringExtra("id") != null) {
                        id = imageReturnIntent.getStringExtra("id");
                    }
                    if (imageReturnIntent.getStringExtra("name") != null) {
                        String name = imageReturnIntent.getStringExtra("name");
                        tv_cycle.setText(name);
                    }
                    break;
                case SELECT_ONE_PHOTO:
                    if (imageReturnIntent != null) {
                        // The returned type is kept for the next picker launch.
                        type = imageReturnIntent.getExtras().getString("type");
                        // The helper's result flag is consumed before the files are copied, so the
                        // same selection is not added twice. Each checked file is appended to both
                        // pictures and the adapter, and then the shared list is cleared.
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            List<LocalImageHelper.LocalFile> files =
                                    LocalImageHelper.getInstance().getCheckedItems();
                            for (int i = 0; i < files.size(); i++) {
                                String path = files.get(i).getPath();
                                String thumbnailUri = files.get(i).getThumbnailUri();
                                pictures.add(files.get(i));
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
            }
        }

    }

    private int ifShow = 0;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            if (viewpager.getAdapter() != null) {
                // Shows the one-based page over the adapter count; page index 2 of 5 gives "3/5".
                String text = (arg0 + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

}
