/*
 * Shows a three-column grid of pictures that starts from the comma-separated "pics" extra. The
 * user can add pictures through SelectPhoto up to 20 and remove them. Saving sends the joined
 * list, with the "email", "emailPassword", "backNo", "phone" and "bankName" extras, through
 * BusinessModule.addPayApply. upPic_list is the working list of paths, and the adapter's photoList
 * holds the same pictures at the same indexes, followed by an empty add cell while fewer than 20
 * are held. Saving runs in a fixed order: show the loading dialog, fetch a token, upload each
 * local file one at a time through the listener chain, put its server path back, then sort, join
 * and submit. A successful submit finishes the screen; a failed upload restores the list and a
 * failed request closes the dialog.
 */
package com.zaldetro.module.business.common.setUp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.module.business.common.setUp.adapter.ToOneImageShowItemAdapter;
import com.zaldetro.module.user.common.SelectPhoto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 三码合一图片展示
 */
public class ToOneImageShow extends BaseBusinessActivity implements View.OnClickListener{
    /**
     * Passed as the second argument of every App.wantuService.upload call in the chain.
     */
    public static final String IMG_API = "sdhimg";
    /**
     * What-code of the ResultHandler given to addPayApply; on success successHandle closes the
     * dialog and finishes the screen.
     */
    public static final int UPDATE = 2;//修改资料
    /**
     * What-code of the token request made on save; on success successHandle continues into
     * upLoadPic with the returned string.
     */
    public static final int GETTOKEN = 7;//获取阿里云Token
    /**
     * Points at the live screen from onCreate until that screen's own onDestroy, so code outside
     * this class can reach it while it exists.
     */
    public static ToOneImageShow instanse;
    private RelativeLayout rl_back;
    private ImageView iv_add;
    private ToOneImageShowItemAdapter imageAdapter;
    private RecyclerView recycler_view_grid;
    private Button bt_add_address;
    private TextView tv_show_title;
    /**
     * Result of splitting the "pics" extra; used only to build listPic.
     */
    private String[] contextPics;
    /**
     * Replaced in initView by Arrays.asList, a fixed-size view over contextPics, so entries cannot
     * be added or removed through it; all edits go to upPic_list.
     */
    private  List<String> listPic  = new  ArrayList() ;
    /**
     * Each path returned by the picker is appended here as well as to upPic_list.
     */
    public List<String> pictures = new ArrayList<>();
    /**
     * Paths the save sends: server paths and local file paths, at most 20, at the same indexes as
     * the adapter's photoList. During an upload round it lacks the local entries, which come back
     * one by one as server paths.
     */
    List<String> upPic_list = new ArrayList<>();
    /**
     * Request code for the SelectPhoto result handled in onActivityResult.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    /**
     * Request code matched in onRequestPermissionsResult for the combined camera and storage
     * request.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Sent to SelectPhoto as "type" and replaced by the "type" the picker returns, so each launch
     * passes back the last value; it starts as "1".
     */
    private String type = "1";
    /**
     * Paths from the latest picker result.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * The layout must be set before initView, which looks up its views, and instanse is set before
     * the grid is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_image_show);
        instanse = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears instanse only if it still points here, so a newer screen that has already
        // replaced it keeps its reference.
        if (instanse == this) {
            instanse = null;
        }
        super.onDestroy();
    }

    private void initData() {

    }

    /**
     * Builds the grid from the "pics" extra and wires the back, add and save controls. A tap on
     * the empty last cell opens the picker after the same permission check as the add button.
     */
    private void initView() {
        tv_show_title = (TextView)findViewById(R.id.tv_show_title);
        tv_show_title.setText("三码合一");
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        // The "pics" extra must be present, because split is called on it directly; "a,b" becomes
        // [a, b], and an empty extra yields a single empty entry.
        contextPics = convertStrToArray(getIntent().getStringExtra("pics"));
        listPic = Arrays.asList(contextPics);//将数组转换为集合
        // Copying into the ArrayList upPic_list is what makes the list editable; listPic itself is
        // fixed-size.
        upPic_list.addAll(listPic);
        imageAdapter = new ToOneImageShowItemAdapter(ToOneImageShow.this, 0);
        recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view_grid.setAdapter(imageAdapter);
        // Loads the starting pictures into the adapter in the same order as upPic_list, so both
        // share indexes.
        imageAdapter.addPhoto(upPic_list);
        iv_add = (ImageView)findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        bt_add_address = (Button)findViewById(R.id.bt_add_address);
        bt_add_address.setOnClickListener(this);
        // Runs after the pictures are loaded; the click handler below expects the add cell as an
        // empty entry at the end of photoList.
        imageAdapter.addPhoto();
        updatePhotoLayout();
        imageAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onItemClick(int position) {
                // Only the last cell with an empty path opens the picker, and taps on pictures do
                // nothing here. Both permissions must already be granted; otherwise they are
                // requested, and onRequestPermissionsResult opens the picker once they are
                // granted.
                if (position == imageAdapter.photoList.size() - 1 && TextUtils.isEmpty(imageAdapter.photoList.get(position))) {
                    int result2 = ContextCompat.checkSelfPermission(ToOneImageShow.this, Manifest.permission.CAMERA);
                    int write_e = ContextCompat.checkSelfPermission(ToOneImageShow.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result2 == PackageManager.PERMISSION_GRANTED && write_e == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(ToOneImageShow.this, SelectPhoto.class);
                        // The picker is told how many more pictures fit under the cap of 20, e.g.
                        // 7 held gives 13.
                        intent.putExtra("num", 20-upPic_list.size());
                        intent.putExtra("type", type);
                        startActivityForResult(intent, SELECT_ONE_PHOTO);
                    }   else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                    }

                }
            }

            // Long presses are not consumed, so they fall through to default handling.
            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
    }

    /**
     * onActivityResult runs before onResume, so once the picker brings the count to exactly 20
     * this asks the adapter to remove position 20, the add cell after pictures 0 to 19. Any
     * exception from the adapter is caught and printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (upPic_list.size() == 20) {
            try {
                imageAdapter.removePhoto(20);
                updatePhotoLayout();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.iv_add://添加照片
                // Same check as the grid's add cell: with both permissions granted the picker
                // opens; otherwise the request is made and onRequestPermissionsResult takes over.
                int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                int write_e = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result2 == PackageManager.PERMISSION_GRANTED && write_e == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, SelectPhoto.class);
                    intent.putExtra("num", 20 - upPic_list.size());
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                }   else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                }
                break;
            case R.id.bt_add_address:/*保存*/
                //先获取上传用的token
                ProgressDialogUtil.showLoading(ToOneImageShow.this);
                // The token reply arrives in successHandle under GETTOKEN, which starts the
                // uploads. A failure goes to failedHandle, which closes the dialog.
                UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                break;
        }
    }

    /**
     * Splits on every comma. String.split drops trailing empty strings, so "a,b," gives [a, b],
     * while ",a" keeps a leading empty entry.
     */
    public static String[] convertStrToArray(String str){
        String[] strArray=str.split(",");//按","拆分字符，然后把结果交给数组strArray
        return strArray;
    }
    /**
     * Removes the picture at position from both upPic_list and photoList, which must share
     * indexes. When the count drops from 20 to 19, an empty add cell is appended first, so the
     * grid offers adding again: deleting position 5 of 20 leaves 19 pictures plus the add cell, 20
     * cells in all. Any exception is caught and printed, and the lists stay as far as the steps
     * got.
     */
    public void delete(final int position) {
        try {
            upPic_list.remove(position);
            if (upPic_list.size() == 19) {
                // Appending at the end before the remove keeps position pointing at the same
                // picture in photoList.
                imageAdapter.photoList.add("");
            }
            imageAdapter.photoList.remove(position);
            updatePhotoLayout();
            imageAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * An interrupted permission request delivers empty arrays; the length check treats that as a
     * refusal and shows the message instead of opening the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == NEED_CAMERA) {
            // Both the camera and the storage results must be granted, as the picker needs both.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, SelectPhoto.class);
                 intent.putExtra("num", 20 - upPic_list.size());
                intent.putExtra("type", type);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                T.showLong(this, "该功能需要相机和读写文件权限");
            }
        }
    }

    /**
     * Appends each returned path to pictures, upPic_list and the adapter in the same order, then
     * redraws the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing, and type keeps its previous value.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if(data!=null){
                    type = data.getExtras().getString("type");
                    stringList = data.getStringArrayListExtra("list");
                    // New paths go after the existing entries. No duplicate check is made, so
                    // picking the same file twice adds it twice.
                    for (int i = 0; i < stringList.size(); i++) {
                        pictures.add(stringList.get(i));
                        upPic_list.add(stringList.get(i));
                        imageAdapter.addPhoto(stringList.get(i));
                    }
                    updatePhotoLayout();
                }

                break;
        }
    }

    /**
     * Notifies the adapter and then sets it on the grid again, so every cell is bound anew.
     */
    private void updatePhotoLayout(){
        imageAdapter.notifyDataSetChanged();
        recycler_view_grid .setAdapter(imageAdapter);
    }
    /**
     * Routes the two server replies by what-code. UPDATE means the save went through, so the
     * dialog is closed and the screen finished; GETTOKEN stores the token and starts an upload
     * round. Other codes are ignored.
     */
    @Override
    protected void successHandle(Object data, int what) {

        switch (what){
            case UPDATE://图片保存成功
                ProgressDialogUtil.dismiss(this);
                finish();
                break;
            case GETTOKEN:
                // Stored in the field as well as passed on, because every listener in the chain
                // reads the field when it submits the next upload.
                token = (String) data;
                upLoadPic(token);
                break;
        }
    }
    /**
     * Upload token from the latest GETTOKEN reply; the listeners use it for every upload after the
     * first in a round.
     */
    private  String token;
    /**
     * Local paths taken out of upPic_list in this round, in list order; entry k is reported to
     * listener k.
     */
    private List<String> resumeList = new ArrayList<>();
    /**
     * Parallel to resumeList: the index in upPic_list at which entry k's server path is put back.
     */
    private List<Integer> resumeNum = new ArrayList<>();
    /**
     * upPic_list as it stood when the upload round started; put back when an upload fails.
     */
    private List<String> upPic_saved = new ArrayList<>();

    /**
     * Ends an upload round. It can be called from the task submitted to WantuPic.SERVICE, off the
     * UI thread, so the list and dialog are changed on the UI thread.
     */
    private void uploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The local paths go back in place of this round's uploads, so saving again
                // uploads them anew.
                upPic_list.clear();
                upPic_list.addAll(upPic_saved);
                ProgressDialogUtil.dismiss(ToOneImageShow.this);
                T.showLong(ToOneImageShow.this, "图片上传失败");
            }
        });
    }
    /**
     * 上传图片
     */
    private void upLoadPic(final String token) {
        // Splits upPic_list into pictures already on the server and local files still to upload.
        // Local files are then uploaded one at a time, and upLoad runs after the last one
        // completes. With nothing local, upLoad runs immediately. A new round starts from the
        // current list only; what an earlier round moved out has been uploaded or put back.
        resumeList.clear();
        // Both lists are cleared here because listener k reads position k, which must belong to
        // this round.
        resumeNum.clear();
        // Taken before any entry is removed, so uploadFailed can put back every path the list held
        // when save was pressed.
        upPic_saved = new ArrayList<>(upPic_list);
        for (int i = 0; i < upPic_list.size(); i++) {
            //如果是需要上传的本地图片，将图片取出并从集合中移除，上传完一张再取下一张
            String string = upPic_list.get(i);
            // Any path containing "storage/emulated" counts as a local file; everything else is
            // sent as it is.
            if(string.contains("storage/emulated")){  //需要上传
                resumeList.add(upPic_list.get(i));
                // The index recorded is the position in the list after earlier removals. For [a,
                // /storage/emulated/x, b, /storage/emulated/y], x is recorded at 1; i then steps
                // back so the shifted entry b is tested, and y is recorded at 2, leaving [a, b].
                resumeNum.add(i);
                upPic_list.remove(i);
                i--;
            }
        }

        if (resumeList.size() > 0) {//需要上传
            // Only entry 0 starts here; each listener starts the next entry on completion, so one
            // upload of the chain runs at a time.
            final String val = resumeList.get(0);
            // The file name carries the recorded index, e.g. index 2 gives "android-", a random
            // string, then "-2.jpg".
            final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(0)) + ".jpg";
            // Loading the bitmap bytes and starting the upload happen in a task on
            // WantuPic.SERVICE, not on the UI thread.
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null byte array returns without calling upload. No listener fires for
                        // this picture, so the chain ends here and the failure is shown.
                        byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                        if (bitmapBytes == null) {
                            uploadFailed();
                            return;
                        }
                        // Completion or failure of entry 0 is reported to listener, the first link
                        // of the chain.
                        App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener, token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while loading or starting the upload ends the round the
                        // same way a failed upload does.
                        uploadFailed();
                    }
                }
            });
        } else {
            // With no local files the list holds only server paths and goes straight to the save.
            upLoad();
        }
    }
    /**
     * Listeners 0 to 19 form a fixed chain, one per upload slot, which matches the 20-picture cap.
     * Listener k puts back entry k and submits entry k+1 with listener k+1, or calls upLoad when
     * entry k was the last. More than 20 local pictures cannot be carried past listener19. A
     * failed or skipped upload ends the chain with uploadFailed.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            // The result url is cut to start at its first "resource", so a url ending in
            // .../resource/a.jpg keeps resource/a.jpg. A url without that text gives indexOf -1,
            // and substring throws.
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            // Entries are put back in order of k, so each recorded index is within the list's
            // current size. With [a, b] and indexes 1 then 2 the list becomes [a, X, b] and then
            // [a, X, Y, b]; upLoad sorts the result anyway.
            upPic_list.add(resumeNum.get(0), url);
            // Two or more entries mean entry 1 is next and goes to listener1; otherwise the round
            // is done and upLoad saves.
            if (resumeList.size() > 1) {
                final String val = resumeList.get(1);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(1)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }
                            // listener1 receives the result of entry 1 and continues the chain one
                            // index further.
                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener1, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        // A failed upload restores the list and shows the failure message; no further entry is
        // started in this round.
        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };
    /**
     * Second link: puts entry 1 back at resumeNum[1], then starts entry 2 with listener2 when
     * resumeList holds at least three paths; otherwise it saves.
     */
    UploadListener listener1 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            // resumeNum.get(1) exists because this listener is reached only after listener saw at
            // least two entries.
            upPic_list.add(resumeNum.get(1), url);
            if (resumeList.size() > 2) {
                final String val = resumeList.get(2);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(2)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }
                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener2, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Third link, for entry 2. With exactly three local files resumeList.size() is 3, so the check
     * 3 > 3 fails and the save starts here.
     */
    UploadListener listener2 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(2), url);
            if (resumeList.size() > 3) {
                final String val = resumeList.get(3);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(3)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }
                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener3, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Fourth link, for entry 3; it passes entry 4 to listener4 only when at least five local files
     * were taken out.
     */
    UploadListener listener3 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(3), url);
            // With four local files, 4 > 4 is false, so entry 3 was the last and upLoad runs.
            if (resumeList.size() > 4) {
                final String val = resumeList.get(4);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(4)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }
                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener4, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Fifth link: puts entry 4 back in place, then starts entry 5 through listener5, or saves.
     */
    UploadListener listener4 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(4), url);
            if (resumeList.size() > 5) {
                final String val = resumeList.get(5);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(5)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }
                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener5, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };

    /**
     * Sixth link: the same steps for entry 5, continuing with listener6 when a seventh local file
     * exists.
     */
    UploadListener listener5 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(5), url);
            if (resumeList.size() > 6) {
                final String val = resumeList.get(6);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(6)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener6, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Seventh link, for entry 6; the next upload, if any, reports to listener7.
     */
    UploadListener listener6 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(6), url);
            if (resumeList.size() > 7) {
                final String val = resumeList.get(7);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(7)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener7, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Eighth link, for entry 7; needs resumeList.size() above 8 to start entry 8.
     */
    UploadListener listener7 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(7), url);
            if (resumeList.size() > 8) {
                final String val = resumeList.get(8);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(8)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener8, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Ninth link, for entry 8; entry 9 goes to listener9.
     */
    UploadListener listener8 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(8), url);
            if (resumeList.size() > 9) {
                final String val = resumeList.get(9);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(9)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }
                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener9, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Tenth link, for entry 9; with ten local files the round ends here with upLoad.
     */
    UploadListener listener9 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(9), url);
            if (resumeList.size() > 10) {
                final String val = resumeList.get(10);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(10)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener10, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Eleventh link, for entry 10; continues to listener11.
     */
    UploadListener listener10 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(10), url);
            if (resumeList.size() > 11) {
                final String val = resumeList.get(11);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(11)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener11, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Twelfth link, for entry 11; starts entry 12 only when resumeList.size() is at least 13.
     */
    UploadListener listener11 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(11), url);
            if (resumeList.size() > 12) {
                final String val = resumeList.get(12);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(12)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener12, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Thirteenth link, for entry 12; continues to listener13.
     */
    UploadListener listener12 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(12), url);
            if (resumeList.size() > 13) {
                final String val = resumeList.get(13);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(13)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener13, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Fourteenth link, for entry 13; the next file name carries index resumeNum[14].
     */
    UploadListener listener13 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(13), url);
            if (resumeList.size() > 14) {
                final String val = resumeList.get(14);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(14)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener14, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Fifteenth link, for entry 14; continues to listener15.
     */
    UploadListener listener14 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(14), url);
            if (resumeList.size() > 15) {
                final String val = resumeList.get(15);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(15)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener15, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Sixteenth link, for entry 15; continues to listener16 when a seventeenth local file exists.
     */
    UploadListener listener15 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(15), url);
            if (resumeList.size() > 16) {
                final String val = resumeList.get(16);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(16)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener16, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Seventeenth link, for entry 16; continues to listener17.
     */
    UploadListener listener16 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(16), url);
            if (resumeList.size() > 17) {
                final String val = resumeList.get(17);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(17)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener17, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Eighteenth link, for entry 17; continues to listener18.
     */
    UploadListener listener17 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(17), url);
            if (resumeList.size() > 18) {
                final String val = resumeList.get(18);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(18)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                            App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener18, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    /**
     * Nineteenth link, for entry 18; with exactly twenty local files it starts entry 19 through
     * listener19.
     */
    UploadListener listener18 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(18), url);
            if (resumeList.size() > 19) {
                final String val = resumeList.get(19);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(19)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] bitmapBytes = BitmapUtil.getSmallBitmapBytes(val,500,500,100);
                            if (bitmapBytes == null) {
                                uploadFailed();
                                return;
                            }                           App.wantuService.upload(bitmapBytes, IMG_API, WantuPic.option(picname), listener19, token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadFailed();
                        }
                    }
                });
            } else {
                upLoad();
            }
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };


    UploadListener listener19 = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String url = task.getResult().url;
            url = url.substring(url.indexOf("resource"));
            // There is no size check here: entry 19 is the last slot of the chain, so a completed
            // upload here always leads to upLoad.
            upPic_list.add(resumeNum.get(19), url);
            upLoad();
        }

        @Override
        public void onUploadCancelled(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }
            uploadFailed();
        }
    };

    /**
     * 保存修改
     */
    private void upLoad(){
    //排序后拼接图片
        if (upPic_list.size() > 1) {
            try {
                // Sorted with the comparator from Utils.sort(); if it throws, the exception is
                // printed and the save still goes ahead.
                Collections.sort(upPic_list, Utils.sort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // listToString puts a comma after every path, e.g. [a, b] gives "a,b,".
        String pics = listToString(upPic_list,',');
        // The trailing comma is cut before sending, giving "a,b"; an empty list gives "" and is
        // sent unchanged. The other fields come from the extras this screen was started with, and
        // the reply comes back under UPDATE.
        BusinessModule.getInstance().addPayApply(new ResultHandler(UPDATE),
                                            getIntent().getStringExtra("email"),
                                            getIntent().getStringExtra("emailPassword"),
                                            getIntent().getStringExtra("backNo"),
                                            getIntent().getStringExtra("phone"),
                                            getIntent().getStringExtra("bankName"),
                                            pics.isEmpty() ? pics : pics.substring(0,pics.length()-1));


    }
    /**
     * 根据分隔符拼接字符，每一项后都跟一个分隔符
     * @param list
     * @param c
     * @return
     */
    public String listToString(List list, char c){
        // Returns "" for an empty list; otherwise each item is followed by c, so the result ends
        // with c, e.g. [x] with ',' gives "x,". A null item is appended as the text "null".
        String string = "";
        if(list.size() > 0){
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<list.size();i++){
                sb.append(list.get(i)).append(c);
            }
            return sb.toString();
        }
        return string;
    }
    /**
     * Handles a failure of either request, token or save: after the base handling the loading
     * dialog is closed and the screen stays open. After a failed save, upPic_list already holds
     * server paths for the uploaded files, so saving again sends them without uploading them anew.
     */
    @Override
    protected void failedHandle(Object data, int what) {
        super.failedHandle(data, what);
        ProgressDialogUtil.dismiss(this);

    }
}
