/*
 * Lets the user compose a post of up to 300 characters of text and up to nine pictures, then sends
 * it through CommonModule.addUserNew. Pictures come back from SelectPhoto through LocalImageHelper
 * and are kept in two lists: pictures, shown in a three-column grid and a full-screen
 * AlbumViewPager, and picturesLocal, the pictures still to upload. Text alone is posted at once.
 * With pictures, an upload token is requested first, successHandle passes it to upLoadPic, each
 * picture is shrunk and uploaded on a background executor, and the listener stores each returned
 * path in its slot. When every slot is filled, the handler's PUBLISH case sorts and joins the
 * paths and posts them with the text, while its DELECT_PIC case removes pictures chosen in the
 * pager.
 */
package com.zaldetro.module.user.main.activity;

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
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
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
import com.zaldetro.common.widgets.album.LocalImageHelper.LocalFile;
import com.zaldetro.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.manage.activity.MyCircle;
import com.zaldetro.module.user.manage.activity.SelectPhoto;
import com.zaldetro.module.user.send.SendHalfSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserSendMessage extends BaseActivity implements OnClickListener {
    private LinearLayout root_layout;
    /**
     * Media type sent to SelectPhoto, replaced by the "type" extra that SelectPhoto returns.
     */
    private String type ="1";
    /**
     * Namespace passed to every upload. onUploadComplete also searches for "/sdhimg" in the
     * returned path to find the slot character just before it.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * Request code for the camera and storage permission request. onRequestPermissionsResult
     * matches it as the literal 200.
     */
    private final int NEED_CAMERA = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle to the open screen. onDestroy clears it only while it still points at this
        // activity.
        instance = this;
        setContentView(R.layout.user_send_message);
        initview();
        initData();
    }
    /**
     * Request id for the post call, which successHandle and failedHandle switch on.
     */
    public static final int REPORTATTENTION = 0;
    private LinearLayout ll_mobile;
    private RelativeLayout rl_title;
    private TextView tv_title,tv_title_right;
    private TextView tv_send;

    private void initData() {

    }

    private void initview() {
        ll_mobile= (LinearLayout) findViewById(R.id.ll_mobile);
        ll_mobile.setVisibility(View.GONE);
        tv_send= (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        root_layout= (LinearLayout) findViewById(R.id.root_layout);
        // Touching the background hides the soft keyboard. The listener returns what
        // hideSoftInputFromWindow reports, so the touch counts as handled only when that call
        // does.
        try {
            root_layout
                    .setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            InputMethodManager inputMethodManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputMethodManager != null
                                    && getCurrentFocus() != null
                                    && getCurrentFocus().getWindowToken() != null) {
                                return inputMethodManager
                                        .hideSoftInputFromWindow(
                                                getCurrentFocus().getWindowToken(), 0);
                            }
                            return false;
                        }
                    });
        }catch ( Exception e){}
        //初始化控件
        setTitleContent(R.drawable.aliwx_common_back_btn_white_pressed, "发布","我的发布");
        rl_title= (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_main_color);

        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_title_right.setTextColor(getResources().getColor(R.color.white));
        et_evaluate= (EditText) findViewById(R.id.et_evaluate);
        tv_count = (TextView) findViewById(R.id.tv_count);
        // The counter shows typed characters over the limit, starting at 0/300.
        tv_count.setText("0/" + num);
        et_evaluate.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;// 光标的位置
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                tv_count.setText(s.length() + "/"+num);
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();

                // When the text passes num, the character before the cursor is removed. For
                // example, typing the 301st character at the end gives selectionStart 301, so
                // delete(300, 301) drops it. setText then fires this watcher again with 300
                // characters, which is within the limit.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_evaluate.setText(s);
                    et_evaluate.setSelection(tempSelection);
                }
            }

        });
        viewpager= (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerContainer=   findViewById(R.id.pagerview);
        mBackView= (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView= (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar= findViewById(R.id.album_item_header_bar);
        delete= (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer=   findViewById(R.id.post_edit_container);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three columns. The row count in updatePhotoLayout uses the same 3.
        layoutManager = new ABaseGridLayoutManager(UserSendMessage.this, 3);
        mImageResizer = new ImageResizer(UserSendMessage.this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new MessagePicAdapter(UserSendMessage.this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            @TargetApi(23)
            public void onItemClick(int position) {
                // 打开选择框
                // 点击"选择图片"
                if (position == adapter.photoList.size() - 1) {
                    // The last grid entry acts as the add tile only when its path is empty and
                    // there are fewer than ten entries, meaning at most nine photos plus the tile.
                    // Any other tap opens the pager at that photo.
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                        //申请权限
                        if (ContextCompat.checkSelfPermission(UserSendMessage.this, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(UserSendMessage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            //执行事件
                            Intent intent = new Intent(UserSendMessage.this, SelectPhoto.class);
                            // Sends a picker limit of 9, the current type, ifVideo 3 and the typed
                            // text. The same block appears in onRequestPermissionsResult, so both
                            // copies must change together.
                            intent.putExtra("num", 9);
                            intent.putExtra("type", type);
                            intent.putExtra("ifVideo", 3);
                            intent.putExtra("text", et_evaluate.getText().toString().trim());
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            // requestPermissions needs API 23, hence @TargetApi(23). The answer
                            // comes back in onRequestPermissionsResult under NEED_CAMERA.
                            requestPermissions(
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                        }
                    } else {

                        //选择了,显示ViewPager
                        showViewPager(position);
                    }

                } else {

                    //选择了,显示ViewPager
                    showViewPager(position);

                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        //设置照片列表
        adapter.addPhoto();
        updatePhotoLayout();
        //ViewPager Change监听
        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void rightClick() {
        super.rightClick();
        // A non-empty token counts as logged in and opens MyCircle. Otherwise Login opens.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length() > 0) {
            startActivity(new Intent(this, MyCircle.class));
        } else {
            startActivity(new Intent(this, Login.class));
        }
    }

    /**
     * Each element is followed by the separator, so the result ends with one: [a, b] gives "a,b,"
     * and an empty list gives "". PUBLISH cuts that last character.
     */
    public String listToString(List list, char separator) {
        String s;
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            s = sb.toString();
        } else {
            s = "";
        }
        return s;
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Both results, CAMERA and storage, must be granted before the picker is opened.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //执行事件
                    Intent intent = new Intent(UserSendMessage.this, SelectPhoto.class);
                    intent.putExtra("num", 9);
                    intent.putExtra("type", type);
                    intent.putExtra("ifVideo", 3);
                    intent.putExtra("text", et_evaluate.getText().toString().trim());
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    T.showLong(UserSendMessage.this, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }

    //刷新照片布局
    private void updatePhotoLayout() {
        // Notifies and then re-attaches the adapter, so the grid rebuilds from photoList.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        // Rows needed for three columns: 4 entries give (4-1)/3+1 = 2, and 3 entries give 1.
        int lines = (adapter.photoList.size() - 1) / 3 + 1;

    }

    private void showViewPager(int index) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);

        // A new pager adapter over pictures is built on each open, so it reflects picks and
        // deletions made since the last open.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(index);
        mCountView.setText((index + 1) + "/" + pictures.size());
        AnimationSet animationSet = new AnimationSet(true);
        // Grows from 90% to full size around the container's centre while fading in from 0.1 alpha
        // over 200 ms. hideViewPager plays the reverse.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * 隐藏ViewPager
     */
    private void hideViewPager() {
        // The container is set to GONE before the shrink-and-fade starts.
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(animationSet);
    }

    /**
     * 网络请求成功
     */
    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case REPORTATTENTION:
                // Once the post is accepted, this dismisses the loading dialog, closes
                // SendHalfSize if it is open, then closes this screen.
                ProgressDialogUtil.dismiss(UserSendMessage.this);
                T.showLong(UserSendMessage.this, "发送成功");
                if (SendHalfSize.instance != null) {
                    SendHalfSize.instance.finish();
                }
                finish();
                break;
            case GETTOKEN:
                // The token result arrives as a String and goes straight into upLoadPic.
                final String upToken = (String) obj;
                upLoadPic(upToken);
                break;
        }
    }

    /**
     * 网络请求失败
     */
    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // The loading dialog is dismissed for any failed request id, including the token request.
        ProgressDialogUtil.dismiss(UserSendMessage.this);
        switch (netNum) {
            case REPORTATTENTION:
                VolleyError error = (VolleyError) obj;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 每次回到页面需重新刷新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // With nine pictures the grid holds nine photos plus, until removed here, the trailing
        // add tile at index 9. Removing that tile stops a tenth pick.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }
    /**
     * Maximum number of characters kept in et_evaluate, enforced by the TextWatcher.
     */
    int num=300;
    private String options = "";
    private String nos = "";
    private int ifOpen = 0;
    View editContainer;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                //返回
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete://删除图片
                // Deletion goes through the handler's DELECT_PIC case, which updates the picture
                // lists, the grid and the pager together.
                handler.sendEmptyMessage(DELECT_PIC);
                break;
            case R.id.tv_title_left:
                // Leaving clears LocalImageHelper's shared selection and count.
                LocalImageHelper.getInstance().getCheckedItems().clear(); //Empty selected photos
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case   R.id.tv_send:
                // At least one of trimmed text or pictures must be present. Text alone posts at
                // once with an empty picture string. With pictures, an upload token is fetched
                // first, and the post happens in PUBLISH after the uploads finish.
                if(StringUtils.isEmpty(et_evaluate.getText().toString().trim())&&pictures.size()==0){
                    T.showLong(UserSendMessage.this,"内容和图片至少选择一个");
                }else{
                    if(pictures.size()==0&&!StringUtils.isEmpty(et_evaluate.getText().toString().trim())){
                        ProgressDialogUtil.showLoading(UserSendMessage.this);
                        CommonModule.getInstance().addUserNew(new ResultHandler(REPORTATTENTION),
                                et_evaluate.getText().toString().trim(),"","0");
                    }else if(pictures.size()>0&&StringUtils.isEmpty(et_evaluate.getText().toString().trim())){
                        ProgressDialogUtil.showLoading(UserSendMessage.this);
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    }else if(pictures.size()>0&&!StringUtils.isEmpty(et_evaluate.getText().toString().trim())){
                        ProgressDialogUtil.showLoading(UserSendMessage.this);
                        UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                    }
                }
                break;
        }
    }

    private void upLoadPic(final String token) {
        // Each picture in picturesLocal gets a slot in an aArray of the same size, which the
        // listener fills with the returned path. With nothing left to upload, PUBLISH runs at
        // once.
        if (picturesLocal.size() != 0) {
            aArray = new String[picturesLocal.size()];
            for (int i = 0; i < picturesLocal.size(); i++) {
                final String val = picturesLocal.get(i).getPath();
                // The name is "android-", a random string, "-", the slot index and ".jpg", so slot
                // 3 ends in "-3.jpg".
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(i) + ".jpg";
                // Each picture runs as its own task on WantuPic.SERVICE, so resizing and uploading
                // stay off the calling thread. val and picname are final so the task can capture
                // them.
                WantuPic.SERVICE.submit(new Runnable() {
                    public void run() {
                        try {
                            // Each image is re-encoded with the arguments 800, 800, 80 before
                            // upload. If the bytes come back null, the image is not uploaded and
                            // the send ends as failed.
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 800, 800, 80);
                            if (data != null) {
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
        } else {
            handler.sendEmptyMessage(PUBLISH);
        }

    }

    private void uploadFailed() {
        // Failures can arrive on upload threads. Posting to handler runs the dialog dismissal and
        // toast on the thread that owns handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(UserSendMessage.this);
                T.showLong(UserSendMessage.this, "图片上传失败");
            }
        });
    }
    @Override
    protected void leftClick() {
        // After the base behaviour, clears LocalImageHelper's selection and count and hides the
        // keyboard.
        super.leftClick();
        LocalImageHelper.getInstance().getCheckedItems().clear(); //Empty selected photos
        LocalImageHelper.getInstance().setCurrentSize(0);
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null
                && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
             inputMethodManager . hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //选择照片
                case SELECT_ONE_PHOTO:
                    if (imageReturnIntent != null) {
                        // Expects SelectPhoto to return extras with RESULT_OK and keeps its "type"
                        // for the next pick.
                        type = imageReturnIntent.getExtras().getString("type");
                        // The helper's result flag is reset to false at once, so one confirmed
                        // selection is added only once.
                        if (LocalImageHelper.getInstance().isResultOk()) {
                            LocalImageHelper.getInstance().setResultOk(false);
                            List<LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                            for (int i = 0; i < files.size(); i++) {
                                String photoPath = files.get(i).getPath();
                                String thumbPath = files.get(i).getThumbnailUri();
                                // 生成上传的文件
                                pictures.add(files.get(i));
                                picturesLocal.add(files.get(i));

                                //刷新布局
                                adapter.addPhoto(files.get(i));
                                // Keeps the helper's count equal to pictures.size() after each
                                // addition.
                                LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            }
                            files.clear();
                            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                            updatePhotoLayout();

                            LocalImageHelper.getInstance().getCheckedItems().clear();
                        }
                    }
                    break;
                case SET_CLASSIFICATION:
                    String str = imageReturnIntent.getExtras().getString("class");
                    if (str != null) {
                    }
                    break;
            }
        }
    }
    /**
     * Message and request ids. PUBLISH and DELECT_PIC go to handler, GETTOKEN and REPORTATTENTION
     * go to ResultHandler, and SELECT_ONE_PHOTO and SET_CLASSIFICATION go to onActivityResult.
     */
    public static final int PUBLISH =3;
    public static final   int DELECT_PIC=5;//删除图片
    public static final int GETTOKEN = 7;
    private static final int SELECT_ONE_PHOTO = 4;
    private static final int SET_CLASSIFICATION = 11;
    private EditText et_evaluate;
    private RecyclerView recycler_view_grid;
    private TextView tv_count;
    private MessagePicAdapter adapter;
    public static UserSendMessage instance;
    /**
     * Pictures shown in the grid and the pager, at the same index as their grid entries.
     */
    public    List<LocalImageHelper.LocalFile> pictures =new ArrayList<>();//上传图片集合
    /**
     * Pictures not yet uploaded. The list is emptied once every upload in a send completes.
     */
    public  List<LocalImageHelper.LocalFile> picturesLocal =new ArrayList<>();//上传图片集合
    /**
     * Paths returned by the uploads, joined with commas into the post.
     */
    List<String> upPic_list =new ArrayList<>();//图片服务器地址
    /**
     * Created with no looper argument while the activity is built, so its messages run on that
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case PUBLISH://发布
                    LocalImageHelper.getInstance().getCheckedItems().clear(); //Empty selected photos
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    // Paths are ordered by Utils.sort() before joining. If the sort throws, the
                    // error is printed and the current order is used.
                    if(upPic_list.size()>1){
                        try {
                            Collections.sort(upPic_list, Utils.sort());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The joined list has its trailing comma cut, so "a,b," becomes "a,b".
                    CommonModule.getInstance().addUserNew(new ResultHandler(REPORTATTENTION),
                            et_evaluate.getText().toString().trim(),listToString(upPic_list,',').substring(0, listToString(upPic_list,',').length() - 1),"0");
                    break;
                case DELECT_PIC://删除图片
                   try {
                       // The page shown in the pager is the picture being deleted.
                       int index = viewpager.getCurrentItem();
                       System.out.println("0321--------------->>>>>>>>+++" + (pictures.size()));
                       //先从集合中删除后再更新UI和刷新ViewPager 本地集合和服务器集合
                       System.out.println("0321--------------->>>>>>>>+++" + (index));
                       // The path at that index is removed only if upPic_list has one, since it
                       // can be shorter than pictures.
                       if (index < upPic_list.size()) {
                           upPic_list.remove(index);
                       }
                       if(picturesLocal.size()>0){
                           for(int i=0;i<picturesLocal.size();i++){
                               // Any picturesLocal entry equal to the deleted picture is dropped,
                               // so it is not uploaded.
                               if(picturesLocal.get(i).equals(pictures.get(index))){
                                   picturesLocal.remove(i);
                               }
                           }
                       }
                       // Checked before the removal, when exactly nine pictures are shown. An
                       // extra LocalFile is appended to the grid list.
                       if(pictures.size()==9){
                           adapter.photoList.add(new LocalFile());
                       }
                       // pictures and photoList are cut at the same index, which keeps the grid
                       // and the pager in step.
                       pictures.remove(index);
                       adapter.photoList.remove(index);
                       updatePhotoLayout();
                       // The counter shows 0/0 once the last picture is gone, otherwise the
                       // current page over the total.
                       mCountView.setText(((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size()));
                       viewpager.getAdapter().notifyDataSetChanged();
                       LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                    break;
            }
        }
    };

    View pagerContainer;
    View mHeaderBar;
    TextView mCountView;
    ImageView mBackView;
    ImageView delete;
    AlbumViewPager viewpager;
    private ABaseGridLayoutManager layoutManager;
    private ImageResizer mImageResizer;

    /**
     * One slot per picture being uploaded, filled by the listener with that picture's path. A slot
     * stays null until its upload completes.
     */
    String[] aArray;
    private int arrayNum;
    UploadListener listener=new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result result = uploadTask.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            // Any reported upload failure ends the send through uploadFailed.
            uploadFailed();
        }

        @Override
        public synchronized void onUploadComplete(UploadTask uploadTask) {
            String getUrl = uploadTask.getResult().url;
            // Keeps the URL from the first "resource" onward. The single character just before
            // "/sdhimg" is parsed as the slot, and one character can only name slots 0 to 9.
            getUrl = getUrl.substring(getUrl.indexOf("resource"), getUrl.length());
            if(getUrl.length()>0 && getUrl!=null) {
                int begin = getUrl.indexOf("/" + IMG_API);
                int i = begin - 1;
                try {
                    String position = getUrl.substring(i, begin);
                    arrayNum = Integer.parseInt(position);
                    aArray[arrayNum] = getUrl;
                }catch ( Exception e){
                    e.printStackTrace();
                    uploadFailed();
                }
            }
            // Counts filled slots. When the count equals picturesLocal.size(), every upload is in:
            // the paths are appended in slot order and PUBLISH is sent.
            int  a = 0;
            for(int i=0;i<aArray.length;i++){
                if(aArray[i]!=null){
                    a = a+1;
                }
            }
            if(a==picturesLocal.size()) {//判断图片上传完成再走接口
                Collections.addAll(upPic_list, aArray);
                handler.sendEmptyMessage(PUBLISH);
                // After this clear, a second send with the same pictures finds picturesLocal
                // empty, so upLoadPic sends PUBLISH at once with the paths already in upPic_list.
                picturesLocal.clear();
            }
        }
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The counter shows page+1 over the adapter count, or 0/0 when no adapter is set.
            if (viewpager.getAdapter() != null) {
                String text = ((position + 1) + "/" + viewpager.getAdapter().getCount());
                mCountView.setText(text);

            } else
                mCountView.setText("0/0");

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

}
