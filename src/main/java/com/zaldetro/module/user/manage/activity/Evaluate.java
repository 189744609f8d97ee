/*
 * Lets the user write an evaluation, attach pictures and submit it, with the target "id" and
 * "orderId" taken from the launching intent. The local paths of chosen pictures are kept in
 * pictures, and the same paths are also kept in adapter.photoList, which can hold one extra empty
 * entry that acts as the add cell in a three-column grid. Tapping the add cell opens SelectPhoto,
 * and tapping a picture swaps the grid for a full-screen pager, where the shown picture can be
 * deleted. On submit without pictures, ManageModule.addEvaluate is called at once. Otherwise a
 * token is fetched, each picture is uploaded on WantuPic.SERVICE, and the collected remote paths
 * are joined and sent with the text once every upload has completed.
 */
package com.zaldetro.module.user.manage.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.ManageModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.DipToPx;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.ImageResizer;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.AlbumViewPager;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.common.widgets.textcontext.TextViewContent;
import com.zaldetro.module.user.common.SelectPhoto;
import com.zaldetro.module.user.manage.adapter.PicAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Evaluate extends BaseActivity implements View.OnClickListener {

    private TextViewContent et_evaluate;// 评论的内容
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    /**
     * Upload target name passed to App.wantuService.upload for every picture.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * Its photoList is indexed in step with pictures: DELECT_PIC removes the same index from both
     * lists, so any change must keep them aligned.
     */
    private PicAdapter adapter;
    AlbumViewPager viewpager;
    ImageView mBackView;
    TextView mCountView;
    ImageView delete;

    View mHeaderBar;
    /**
     * Request code for the SelectPhoto launch, matched in onActivityResult.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * ResultHandler code for the final addEvaluate request; successHandle finishes the activity on
     * it.
     */
    public static final int REPORTATTENTION = 0;
    /**
     * 发布
     */
    public static final int PUBLISH = 3;
    /**
     * Handler message that deletes the picture currently shown in the pager.
     */
    public static final int DELECT_PIC = 5;
    /**
     * ResultHandler code for the upload token request; successHandle starts the uploads with the
     * returned token.
     */
    public static final int GETTOKEN = 7;
    private DecimalFormat df;
    private String isdefault = "0";
    private ImageResizer mImageResizer;
    /**
     * Sent to SelectPhoto as the "type" extra and replaced by the value the picker returns.
     */
    private String type = "1";
    /**
     * Permission request code, matched in onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 0X000000C8;
    // 已选图片的本地路径
    public List<String> pictures = new ArrayList<String>();
    /**
     * Remote paths of completed uploads in the current round; when its size reaches
     * pictures.size(), the round is complete.
     */
    List<String> upPic_list = new ArrayList<String>();
    /**
     * Acts as the submit button. It is disabled on click and re-enabled on validation failure,
     * success, failedHandle and uploadFailed.
     */
    private TextView deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        df = new DecimalFormat("0.00");
        setContentView(R.layout.five_evaluate_add);
        setTitleImg(0, "评价", 0);
        initView();
    }

    /**
     * 把列表元素用分隔符拼接，末尾也带分隔符
     */
    public String listToString(List list, char separator) {
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            return sb.toString();
        } else {
            return "";
        }

    }

    /**
     * Exactly one of these two containers is visible: showViewPager shows the pager, and
     * hideViewPager shows the edit area.
     */
    View editContainer;
    View pagerContainer;


    private void initView() {
        // 评价内容
        et_evaluate = (TextViewContent) findViewById(R.id.et_evaluate);

        deleteView = (TextView) findViewById(R.id.delete);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling first keeps a second tap from starting another submission while one is
                // running.
                deleteView.setClickable(false);
                deleteView.setFocusable(false);
                // 图片或 评价内容 至少一个不为空
                if (pictures.size() == 0
                        && et_evaluate.getText().toString().trim().length() == 0) {
                    T.showLong(Evaluate.this, "评价内容或评价图片至于一个不为空");
                    deleteView.setClickable(true);
                    deleteView.setFocusable(true);
                    return;
                }
                // The dialog is dismissed by successHandle on REPORTATTENTION, by failedHandle, or
                // by uploadFailed.
                ProgressDialogUtil.showLoading(Evaluate.this);
                if (pictures.size() > 0) {// 先上传图片
                    // 获取上传凭证
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                } else {
                    // With no pictures, the image argument is an empty string and only the trimmed
                    // text is sent.
                    ManageModule.getInstance().addEvaluate(new ResultHandler(REPORTATTENTION), getIntent().getStringExtra("id"), "", et_evaluate.getText().toString().trim(), getIntent().getStringExtra("orderId"));// 发评论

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
        // 添加图片、删除图片
        // 编辑模式
        delete.setVisibility(View.VISIBLE);
        // 点击事件
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);

        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);

        // Three columns; updatePhotoLayout computes the row count with the same divisor of 3.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this,
                getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new PicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // 判断是否是拍摄按钮

                if (position == adapter.photoList.size() - 1) {
                    int size = adapter.photoList.size();
                    if (size < 5) {
                        String string = adapter.photoList.get(position);
                        if (TextUtils.isEmpty(string)) {
                            if (ContextCompat.checkSelfPermission(Evaluate.this,
                                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Evaluate.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Evaluate.this, SelectPhoto.class);
                                // Requests at most the remaining count; for example, with 1
                                // picture chosen the picker gets num 3.
                                intent.putExtra("num", 4 - pictures.size());
                                intent.putExtra("type", type);
                                startActivityForResult(intent, SELECT_ONE_PHOTO);
                            } else {
                                // requestPermissions exists only from API 23, which is why this
                                // method carries TargetApi(M). The answer arrives in
                                // onRequestPermissionsResult.
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                            }
                        } else {
                            showViewPager(position);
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
        // Puts the empty add-cell entry into the list before any picture is chosen.
        adapter.addPhoto();
        updatePhotoLayout();
        viewpager.setOnPageChangeListener(pageChangeListener);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == NEED_CAMERA){
            // Both permissions were requested in the order CAMERA, WRITE_EXTERNAL_STORAGE, and
            // both must be granted. The length check covers a cancelled request, which yields an
            // empty array.
            if(grantResults.length>1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(Evaluate.this, SelectPhoto.class);
                intent.putExtra("num", 4 - pictures.size());
                intent.putExtra("type", type);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            }else{
                T.showLong(Evaluate.this,"该功能需要相机和读写文件权限");
            }
        }
    }

    /**
     * 更新拍的照片
     */
    private void updatePhotoLayout() {
        // The adapter is set again after notifyDataSetChanged so that the grid rebinds with the
        // new list.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        // Counts the add cell as an entry; for example, 1 entry gives 1 row, and 4 or 5 entries
        // give 2 rows.
        int rows = ((adapter.photoList.size() - 1) / 3) + 1;
        // The cast requires the grid's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recycler_view_grid.getLayoutParams();
        int spacing = DipToPx.dip2px(getApplicationContext(), 10);
        // Cell size is based on the display height minus 30dp, divided by 3. For example, with a
        // height of 1920px and density 3: (1920 - 90) / 3 = 610, spacing is 30, and 2 rows give
        // (610 + 30) * 2 + 30 = 1310px.
        int size = (App.getInstance().getDisplayHeight() - DipToPx.dip2px(getApplicationContext(), 30)) / 3;
        lp.height = (size + spacing) * rows + spacing;
        recycler_view_grid.setLayoutParams(lp);
    }

    /**
     * 切换到浏览模式
     */
    private void showViewPager(int position) {
        // 现在是编辑模式，切换到浏览模式
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // A new pager adapter is built over pictures on every show. The grid position is used
        // directly as the pager index, which relies on both lists sharing the same indices.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        mCountView.setText((position + 1) + "/" + pictures.size());
        // 信息变化一个动画
        AnimationSet animationSet = new AnimationSet(true);
        // Grows from 90% to full size around the container's centre while fading in over 200ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * Keeps the "current/total" counter in step with swipes, and shows "0/0" while the pager has
     * no adapter.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                String count = position + 1 + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(count);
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
     * Holds the list of paths from the most recent picker result.
     */
    private List<String> stringList = new ArrayList<String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "type" returned by the picker is kept and sent back on the next picker launch.
        if (requestCode == SELECT_ONE_PHOTO && data != null) {
            type = data.getExtras().getString("type");
            stringList = data.getStringArrayListExtra("list");
            // Each returned path is appended to both pictures and the adapter so the two stay
            // index-aligned.
            for (int i = 0; i < stringList.size(); i++) {
                pictures.add(stringList.get(i));
                adapter.addPhoto(stringList.get(i));
            }
            updatePhotoLayout();
        }
    }

    /**
     * 切换到编辑模式
     */
    private void hideViewPager() {
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        // 据信息变化一个动画
        AnimationSet animationSet = new AnimationSet(true);
        // The mirror of showViewPager's animation: it shrinks to 90% and fades out over 200ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    @Override
    protected void successHandle(Object result, int what) {
        // what is the code given to the ResultHandler that issued the request.
        switch (what) {
            case REPORTATTENTION:// 提交评论
                ProgressDialogUtil.dismiss(Evaluate.this);
                T.showLong(Evaluate.this, "评价成功");
                deleteView.setClickable(true);
                deleteView.setFocusable(true);
                finish();
                break;
            case GETTOKEN:
                // For GETTOKEN, the result is the upload token string.
                upLoadPic((String) result);
                break;
            default:
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int what) {
        // Runs for a failure of either the token request or the final submit, and restores the
        // button and dialog as in uploadFailed.
        super.failedHandle(result, what);
        deleteView.setClickable(true);
        deleteView.setFocusable(true);
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With 4 pictures, the add cell at index 4, while still there, is dropped so no more can
        // be added. This runs after onActivityResult when returning from the picker.
        if (pictures.size() == 4 && adapter.photoList.size() > 4) {
            adapter.removePhoto(4);
            updatePhotoLayout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:// 返回键
                finish();
                break;
            // Both the back arrow and the counter return from the pager to the edit view.
            case R.id.header_bar_photo_back:// 返回键
            case R.id.header_bar_photo_count:
                hideViewPager();// 切换显示模式
                break;
            case R.id.header_bar_photo_delete:
                // Deletion runs in the handler's DELECT_PIC case.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
        }
    }

    /**
     * 上传图片
     */
    private void upLoadPic(final String token) {
        // Every picture is uploaded again on each try, so paths from an earlier try are dropped.
        upPic_list.clear();
        if (pictures.size() != 0) {// 如果图片不为空
            for (int i = 0; i < pictures.size(); i++) {
                // The index keeps names distinct within one round; for example, i = 2 gives
                // "android-" + random + "-2.jpg".
                final String picname = "android-" + WantuPic.getRandomString() + "-" + i + ".jpg";
                final String picturePath = pictures.get(i);
                // Uploads run on the WantuPic.SERVICE executor. The picture is read and reduced
                // off the calling thread, and a null byte array ends the upload as failed.
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(picturePath, 500, 500, 80);
                            if (bytes != null) {
                                // Every upload reports to the single shared listener with the
                                // token from the GETTOKEN request.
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
     * Shared by all uploads of a round, so its callbacks may arrive from several uploads in any
     * order.
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        /**
         * 上传成功
         */
        @Override
        public synchronized void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result result = uploadTask.getResult();
            String picpath = result.url.substring(result.url.indexOf("resource"));
            upPic_list.add(picpath);
            if (upPic_list.size() == pictures.size()) {// 所有图片都传完了
                // Sent through the handler so the submit runs on the handler's thread rather than
                // the upload callback's.
                handler.sendEmptyMessage(PUBLISH);
            }

        }

        /**
         * 上传失败
         */
        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result result = uploadTask.getResult();
            if (result != null) {
                String requestID = result.requestId;

            }
            // Each failed picture calls uploadFailed on its own, so several failures each show the
            // message.
            uploadFailed();
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
        }
    };

    /**
     * Called from upload worker threads and callbacks; posting to handler moves the dialog, button
     * and toast work onto the thread that created the handler.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(Evaluate.this);
                deleteView.setClickable(true);
                deleteView.setFocusable(true);
                T.showLong(Evaluate.this, "图片上传失败");
            }
        });
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main looper.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLISH:
                    // Utils.sort orders the remote paths. If sorting throws, the exception is
                    // printed and the completion order is used.
                    if (upPic_list.size() > 1) {
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //  上传图片成功后，提交数据到服务器
                    ManageModule.getInstance().addEvaluate(new ResultHandler(REPORTATTENTION), getIntent().getStringExtra("id"), listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), et_evaluate.getText().toString().trim(), getIntent().getStringExtra("orderId"));
                    break;
                case DELECT_PIC:
                    try {
                        // The pager's current index picks the picture to remove from both lists.
                        int currentItem = viewpager.getCurrentItem();
                        // At 4 pictures, onResume has dropped the add cell, so an empty entry is
                        // appended first. Appending at the end leaves the index being removed
                        // unchanged.
                        if (pictures.size() == 4) {
                            adapter.photoList.add(new String());
                        }
                        pictures.remove(currentItem);
                        adapter.photoList.remove(currentItem);
                        updatePhotoLayout();
                        // Shows "0/0" once no pictures remain, otherwise the current position out
                        // of the new total.
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void leftClick() {
        super.leftClick();
    }

}
