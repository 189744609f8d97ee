/*
 * Builds and sends a second-hand post made of free text (at most 300 characters, with a live
 * counter), a contact phone number and up to 9 pictures shown in a three-column grid whose last
 * tile adds more. Pictures come back from SelectPhoto and are appended in step to pictures,
 * picturesLocal and the adapter, so a grid position, a viewer page and a list index all name the
 * same picture. Sending without pictures posts at once. Otherwise a token is fetched, each new
 * picture is compressed and uploaded on a background executor, and the listener gathers the
 * returned URLs by slot. When every slot is filled, a PUBLISH message posts the comma-joined URLs.
 * Unsent text is saved as a draft in onPause and restored on the next start.
 */
package com.zaldetro.module.user.send.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.commonModule.CommonModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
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
import com.zaldetro.module.user.common.SelectPhoto;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.stroll.sendHand.SecondHand;
import com.taobao.av.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps a static reference to the live screen in instance, set in onCreate and cleared in
 * onDestroy only while it still points at this object.
 */
public class SendSecondHand extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera, audio and storage permission prompt; onRequestPermissionsResult
     * acts only on this value.
     */
    private final int NEED_CAMERA = 200;

    private ABaseGridLayoutManager layoutManager;
    private CommonPicAdapter adapter;
    private RecyclerView recycler_view_grid;
    private LinearLayout root_layout;
    private ImageResizer mImageResizer;
    /**
     * Request code for SelectPhoto; onActivityResult only reads results that carry this code.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * Sent to SelectPhoto with each request and replaced by the "type" extra it returns.
     */
    private String type = "1";
    private RelativeLayout rl_title;
    private TextView tv_title, tv_title_right, tv_send;
    private LinearLayout ll_mobile;

    /**
     * Character limit for the text field, used both by the counter and by the trimming in the text
     * watcher.
     */
    int num = 300;
    private TextView tv_count;
    
    private EditText et_text;
    public static SendSecondHand instance;
    
    /**
     * Set to 1 once the post succeeds, so onPause stops writing the text back into the draft that
     * successHandle has just cleared.
     */
    private int ifSuccess=0;
    private UserPrivacyModule module;
    private UserPrivacy userPrivacy;
    private EditText et_evaluate;
    /**
     * REPORTATTENTION and GETTOKEN tag network results in successHandle; PUBLISH and DELECT_PIC
     * are message codes for handler.
     */
    public static final int REPORTATTENTION = 0;
    public static final int PUBLISH = 3;
    public static final int DELECT_PIC = 5;
    public static final int GETTOKEN = 7;
    /**
     * Passed as the upload namespace and searched for in each returned URL to locate the slot
     * digit.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * Every chosen picture path, in grid order; the viewer pages over this list.
     */
    public List<String> pictures = new ArrayList<String>();
    /**
     * Paths still waiting to be uploaded; emptied once all of them finish, so a repeated send
     * uploads only pictures added since.
     */
    public List<String> picturesLocal = new ArrayList<String>();
    /**
     * URLs of uploaded pictures, kept across sends, joined and posted by the PUBLISH case.
     */
    List<String> upPic_list = new ArrayList<String>();
    /**
     * Path list returned by the last SelectPhoto result.
     */
    private List<String> stringList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.three_user_send);
        initview();
        initData();

    }

    private void initData() {

    }

    private void initview() {
        setTitleContent(R.drawable.aliwx_common_back_btn_white_pressed,// 左边按钮图标id
                "发布", "我的二手"// 右边标题内容
        );
        // The saved privacy record supplies the draft text restored into et_evaluate below.
        module = new UserPrivacyModule(new Handler());
        userPrivacy = module.Load();
        ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
        et_text = (EditText) findViewById(R.id.et_text);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        
        try {
            // A touch on the background hides the keyboard; the touch is consumed only when
            // hideSoftInputFromWindow reports the keyboard was hidden, and otherwise falls
            // through.
            root_layout.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputmanger != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            return inputmanger.hideSoftInputFromWindow(SendSecondHand.this.getCurrentFocus()
                                    .getWindowToken(), 0);
                        } else {
                            return false;
                        }

                    } else {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
        }
        
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.project_main_color);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_title_right.setTextColor(getResources().getColor(R.color.white));
        

        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        // Restores the draft and moves the cursor to its end so typing continues after it.
        et_evaluate.setText(userPrivacy.getSecondHand());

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
                // Updates the counter on every edit; for example 12 characters show "12/300".
                tv_count.setText(s.length() + "/" + num);
                // The cursor is read after the edit, so it sits just after the character typed
                // last.
                selectionStart = et_evaluate.getSelectionStart();
                selectionEnd = et_evaluate.getSelectionEnd();
                // Text past the 300-character limit costs the character before the cursor. The
                // cursor then stays where that character was (300 when typing at the end): the
                // delete runs this watcher again, which stores that cursor in selectionEnd.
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
        // The delete button in the viewer header is always shown and handled in onClick.
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        //禁用NestedScrollView的滑动焦点转移
        recycler_view_grid.setNestedScrollingEnabled(false);
        //固定Item的高度和宽度
        recycler_view_grid.setHasFixedSize(true);
        //实例化布局管理器 成员变量
        layoutManager = new ABaseGridLayoutManager(this, 3);
        //预加载的图片大小
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_size));
        //加载图片时默认显示的图片
        mImageResizer.setLoadingImage(R.drawable.onloading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        //实例化适配器
        adapter = new CommonPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        // The add tile is the last grid entry, holding an empty string; a tap on it opens the
        // picker, a tap on any other tile opens the viewer at that picture.
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // Example: with 2 pictures photoList is [a, b, ""]; position 2 is the last and
                // empty, so it opens the picker, while position 0 or 1 opens the viewer.
                if (position == adapter.photoList.size() - 1) {
                    // The size check and empty test both require the tapped last entry to be the
                    // add tile; once onResume removes it at 9 pictures, the last tile is a picture
                    // and goes to the viewer.
                    if (adapter.photoList.size() < 10
                            && TextUtils.isEmpty(adapter.photoList.get(position))) {
                        //执行点击“加号”条目

                        if (!(ContextCompat.checkSelfPermission(SendSecondHand.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                                || !(ContextCompat.checkSelfPermission(SendSecondHand.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                || !(ContextCompat.checkSelfPermission(SendSecondHand.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED))
                        {
                            // When any of the three permissions is missing, all three are
                            // requested; the picker then opens from onRequestPermissionsResult
                            // instead of here.
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                            PermissionUtils.checkPermission(SendSecondHand.this);
                        } else {
                            Intent intent = new Intent(SendSecondHand.this,
                                    SelectPhoto.class);
                            // Tells the picker how many slots remain: with 4 pictures chosen it
                            // may return at most 5 more.
                            intent.putExtra("num", 9 - pictures.size());
                            intent.putExtra("type", type);
                            intent.putExtra("ifVideo", 4);
                            // The current text and phone number travel along to the picker.
                            intent.putExtra("text", et_evaluate.getText().toString().trim());
                            intent.putExtra("mobile", et_text.getText().toString().trim());
                            startActivityForResult(intent, SELECT_ONE_PHOTO);  
                        }
                    } else {
                        // Grid positions match indexes in pictures, because the add tile is always
                        // after the last picture.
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
        // Runs once before any picture is chosen; later pictures arrive through addPhoto(path) in
        // onActivityResult.
        adapter.addPhoto();
        updatePhotoLayout();
        // Keeps the viewer counter in step with swiping.
        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void rightClick() {
        super.rightClick();
        // The record screen opens only with a non-empty token; otherwise the login screen opens.
        if (App.getInstance().getToken() != null && App.getInstance().getToken().length()>0) {
            startActivity(new Intent(this, SecondHandRecord.class));
        }else{
            startActivity(new Intent(this, Login.class));
        }
    }
    
    /**
     * Appends each element followed by the separator, the last one included, so [a, b] with ','
     * gives "a,b,"; an empty list gives "". Callers strip the final character.
     */
    public String listToString(List list,char separator){  
        if (list.size()>0) {
            StringBuilder sb = new StringBuilder();  
            for(int i=0;i<list.size();i++){  
                sb.append(list.get(i)).append(separator);  
            }  
            return sb.toString();  
        }
        return "";  
    }
    
    
    /*
     * 相机、录音和读写权限申请的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[]permissions,int[]grantResults){
        if (requestCode == NEED_CAMERA) {
            // CAMERA (index 0) and storage (index 2), both asked for above, must be granted.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // Same extras as the grid path, so the picker starts alike whichever way it was
                // reached.
                Intent intent = new Intent(this,
                        SelectPhoto.class);
                intent.putExtra("num", 9 - pictures.size());
                intent.putExtra("type", type);
                intent.putExtra("ifVideo", 4);
                intent.putExtra("text", et_evaluate.getText().toString().trim());
                intent.putExtra("mobile", et_text.getText().toString().trim());
                startActivityForResult(intent, SELECT_ONE_PHOTO);  
            } else {
                // Shown when camera or storage is refused; nothing else changes.
                T.showLong(SendSecondHand.this,"该功能需要相机和读写文件权限");
            }
        }
    }
    /**
     * 刷新照片列表
     */
    private void updatePhotoLayout() {
        // Notifies the adapter and sets it again on the grid so every tile is rebuilt.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        int count = (adapter.photoList.size() - 1) / 3;
    }

    //图片查看器
    AlbumViewPager viewpager;
    View pagerContainer;
    TextView mCountView;
    View mHeaderBar;
    ImageView mBackView;
    ImageView delete;
    View editContainer;


    /**
     * Opens the full-screen viewer over the edit area with a new adapter built from pictures, at
     * the tapped picture; tapping position 2 of 5 shows "3/5".
     */
    private void showViewPager(int currentPosition) {

        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(currentPosition);
        mCountView.setText((currentPosition + 1) + "/" + pictures.size());

        // Grows from 90 to 100 percent about the container centre while fading in from 0.1 to full
        // over 200 ms.
        AnimationSet animSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F,//XY方向上的初始和结束缩放比例
                pagerContainer.getWidth() / 2,//XY方向的轴心
                pagerContainer.getHeight() / 2);
        scaleAnim.setDuration(200);
        animSet.addAnimation(scaleAnim);
        AlphaAnimation alphaAnima = new AlphaAnimation(0.1F, 1.0F);
        alphaAnima.setDuration(200);
        animSet.addAnimation(alphaAnima);
        pagerContainer.startAnimation(animSet);
    }

    /**
     * Hides the viewer and shows the edit area, then plays the reverse animation, shrinking to 90
     * percent and fading out over 200 ms.
     */
    private void hideViewPager() {
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet animSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F,//XY方向上的初始和结束缩放比例
                pagerContainer.getWidth() / 2,//XY方向的轴心
                pagerContainer.getHeight() / 2);
        scaleAnim.setDuration(200);
        animSet.addAnimation(scaleAnim);
        AlphaAnimation alphaAnima = new AlphaAnimation(1.0F, 0.0F);
        alphaAnima.setDuration(200);
        animSet.addAnimation(alphaAnima);
        pagerContainer.startAnimation(animSet);
    }
    
    @Override
    protected void successHandle(Object result, int netNum) {
        switch (netNum) {
            case REPORTATTENTION:
                // Blocks onPause from saving the text back as a draft.
                ifSuccess = 1;
                // Writes "" into the seventh slot, the one onPause fills with the text, so the
                // next visit starts empty.
                module.saveEditInfo(null, null, null, null, null, null, "", null, null);
                ProgressDialogUtil.dismiss(this);
                T.showLong(this, "发送成功");
                // Refreshes the list screen through its static instance before closing this one.
                SecondHand.instance.initData();
                finish();
                break;
            case GETTOKEN:
                // The result for GETTOKEN is the upload token string passed to every upload.
                String token = (String) result;
                upLoadPic(token);
                break;
        }
    }

    @Override
    protected void failedHandle(Object result, int netNum) {
        // Any failed call, token or post, closes the loading dialog so the user can try again.
        super.failedHandle(result, netNum);
        ProgressDialogUtil.dismiss(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // With 9 photos at positions 0 to 8, the add tile at position 9, while still there, is
        // removed so no more can be added.
        if (pictures.size() == 9 && adapter.photoList.size() > 9) {
            
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_send:
                // A post needs at least text or a picture, and always a phone number.
                if (StringUtils.isEmpty(et_evaluate.getText().toString().trim()) && pictures.size()==0) {
                    T.showLong(this, "內容和图片至少选择一个");
                    return;
                }if (StringUtils.isEmpty(et_text.getText().toString().trim())) {
                    T.showLong(this, "请输入联系电话");
                    return;
                }
                // Without pictures the post goes out at once, with "" as its picture list.
                if (pictures.size()==0) {
                    ProgressDialogUtil.showLoading(this);
                    CommonModule.getInstance().addUserSecondHand(new ResultHandler(REPORTATTENTION),et_evaluate.getText().toString().trim(),"","0",et_text.getText().toString().trim());
                    return;
                }
                ProgressDialogUtil.showLoading(this);
                // With pictures the token comes first; successHandle then starts upLoadPic.
                UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                break;
            case R.id.header_bar_photo_back:
                //返回修改图片
                hideViewPager();
                break;
            case R.id.header_bar_photo_count:
                //返回编辑界面
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                //删除当前图片
                Message msg = new Message();
                msg.what = DELECT_PIC;
                handler.sendMessage(msg);
                break;
        }
    }

    /**
     * One slot per picture being uploaded, filled at the index parsed from its URL so the URLs
     * keep the order of picturesLocal.
     */
    String[] aArray;
    /**
     * Receives the upload callbacks; completion is synchronized on this listener so concurrent
     * completions fill aArray and count it one at a time.
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            final UploadTask.Result result = uploadTask.getResult();
            if (result != null) {
                final String requestId = result.requestId;

            }
            // Any failed upload ends the send and reports the failure on the main thread.
            uploadFailed();

        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }

        @Override
        public synchronized void onUploadComplete(UploadTask uploadTask) {

            // Only the part of the URL from "resource" onward is stored and posted.
            UploadTask.Result result = uploadTask.getResult();
            String url = result.url;
            url = url.substring(url.indexOf("resource"));
            // The URL is cut to start at "resource". The single character just before "/sdhimg" is
            // read as the slot index, so only one-digit indexes 0 to 9 parse. With at most 9
            // pictures, 0 to 8 is enough. If "/sdhimg" is absent, the substring throws, the
            // exception is caught, this upload fills no slot and the send ends as failed.
            if (url.length() > 0 && url != null) {
                // 图片序号位于"/sdhimg"前一位
                int index1 = url.indexOf("/" + IMG_API);
                // Example: in ".../3/sdhimg..." index1 points at the slash and index0 at "3", so
                // the URL goes into aArray[3].
                int index0 = index1 - 1;
                try {
                    String sunStr = url.substring(index0, index1);
                    arrayNum = Integer.parseInt(sunStr);
                    aArray[arrayNum] = url;
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed();
                }
            }
            // Counts filled slots; all uploads are done when the count equals picturesLocal.size,
            // for example 3 of 3.
            int pos = 0;
            for (int i = 0; i < aArray.length; i++) {

                if (aArray[i] != null) {
                    pos++;
                }
            }
            if (pos == picturesLocal.size()) {
               
                // Copies the URLs in slot order, appending them after any URLs kept from earlier
                // sends.
                for (int i = 0; i < aArray.length; i++) {
                    upPic_list.add(aArray[i]);

                }
                handler.sendEmptyMessage(PUBLISH);
                // Clearing here means a later send with no new pictures goes straight to PUBLISH
                // with the URLs already held.
                picturesLocal.clear();
            }
        }
    };

    /**
     * Created without a looper argument on the main thread, so its cases and the runnables posted
     * by uploadFailed run there even when upload threads send the messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = 0;
            switch (msg.what) {
                case PUBLISH:
                    try {

                        // Orders the URLs with the comparator from Utils.sort when there are at
                        // least two.
                        if (upPic_list.size() > 1) {
                            Collections.sort(upPic_list , Utils.sort());
                        }
                       
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cuts the final separator from the joined URLs, so [u1, u2] is sent as
                    // "u1,u2", along with the text, "0" and the phone number.
                    CommonModule.getInstance().addUserSecondHand(new ResultHandler(REPORTATTENTION),et_evaluate.getText().toString().trim(),listToString(upPic_list, ',').substring(0,  listToString(upPic_list, ',').length()-1),"0",et_text.getText().toString().trim());
            
                    break;
                case DELECT_PIC:
              
                    try {

                        // The picture on screen in the viewer is the one removed.
                        index = viewpager.getCurrentItem();
                        // Drops the uploaded URL at the same index only when that many URLs exist.
                        if (index < upPic_list.size()) {
                            upPic_list.remove(index);
                        }

                        // Drops the matching path from the upload queue so a removed picture is
                        // never uploaded.
                        if (picturesLocal.size() > 0) {
                            for (int i = 0; i < picturesLocal.size(); i++) {
                                if (picturesLocal.get(i).equals(pictures.get(index))) {
                                    picturesLocal.remove(i);
                                }

                            }
                        }
                        // At 9 pictures onResume took away the add tile; adding an empty entry
                        // first means that after removal the grid again ends with an add tile, for
                        // example [p0..p8] becoming [8 pictures, ""].
                        if (pictures.size() == 9) {
                            adapter.photoList.add(new String());
                        }
                        pictures.remove(index);
                        adapter.photoList.remove(index);
                        updatePhotoLayout();
                        // Shows "0/0" once the last picture is gone, otherwise the current page
                        // over the new total.
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager
                                .getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Slot index parsed from the most recent completed upload.
     */
    private int arrayNum;

    /**
     * Posts to handler because callers run on upload threads, while the dialog and toast need the
     * main thread.
     */
    private void uploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendSecondHand.this);
                T.showLong(SendSecondHand.this, "图片上传失败");
            }
        });
    }

    /**
     * Starts one upload per queued picture; results come back through listener, which sends
     * PUBLISH when all slots are filled.
     */
    private void upLoadPic(final String token) {
        
        // With nothing new to upload, the URLs already in upPic_list are posted directly.
        if (picturesLocal.size() == 0) {
            handler.sendEmptyMessage(PUBLISH);
            return;
        }
        // Sized to the queue, so the fill count in onUploadComplete can reach picturesLocal.size
        // exactly.
        aArray = new String[picturesLocal.size()];
        // 循环进行图片的上传
        for (int i = 0; i < picturesLocal.size(); i++) {
            final String path = picturesLocal.get(i);

            // The upload name joins a random string and the loop index i.
            final String picname = "android-" + WantuPic.getRandomString() + "-"
                    + String.valueOf(i) + ".jpg";
            // Compression and upload run on the WantuPic executor, keeping the main thread free.
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Compresses the picture with the arguments 500, 500 and 80 before upload.
                        byte[] bytes = BitmapUtil.getSmallBitmapBytes(path,500,500,80);
                        // If compression yields null, that picture is never uploaded and the send
                        // ends as failed.
                        if (bytes != null) {
                            App.wantuService.upload(bytes,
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

    @Override
    protected void leftClick() {
        super.leftClick();
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmanger != null) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputmanger.hideSoftInputFromWindow(SendSecondHand.this.getCurrentFocus().getWindowToken(), 0);
            }

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {

                    case SELECT_ONE_PHOTO: {
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            // The returned type replaces the current one and is sent with the next
                            // picker request.
                            type = bundle.getString("type");
                            stringList = data.getStringArrayListExtra("list");
                            // Each returned path goes into pictures, the upload queue and the
                            // grid, in that order, so their indexes stay matched.
                            for (int i = 0; i < stringList.size(); i++) {

                                pictures.add(stringList.get(i));
                                picturesLocal.add(stringList.get(i));
                                adapter.addPhoto(stringList.get(i));
                                
                            }
                            updatePhotoLayout();
                        }

                    }
                    break;

                }

            }
            break;
        }
    }
    
  @Override
  protected void onDestroy() {
      // A newer instance of this screen may already have replaced the reference, so it is cleared
      // only while it still points here.
      if (instance == this) {
          instance = null;
      }
      super.onDestroy();
  }

  @Override
  protected void onPause() {
      super.onPause();
      // Until a post succeeds, each pause stores the trimmed text as the draft that initview
      // restores.
      if (ifSuccess==0) {
          
      
      // Only the seventh slot, the text, is written, and the record is then loaded again.
      module.saveEditInfo(null, null,null, null,null,null,et_evaluate.getText().toString().trim(),null,null);
      module.Load();
      }
  }
  /**
   * Keeps the header counter as "page/total" while swiping, or "0/0" when no adapter is set.
   */
  private ViewPager.OnPageChangeListener pageChangeListener  = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i2) {
      }

      @Override
      public void onPageSelected(int i) {
          if (viewpager.getAdapter() != null) {
              String result = (i+1) + "/" + viewpager.getAdapter().getCount();
              mCountView.setText(result);
          } else {
              mCountView.setText("0/0");
          }
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
  };
}
