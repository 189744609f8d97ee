/*
 * Lets the user edit the shop's picture list, shown in a three-column grid, and save it. The
 * comma-separated "pics" extra seeds upPic_list, which also feeds the adapter. The picker
 * (SelectPhoto) appends local file paths, and delete removes entries. Saving first fetches a
 * token; then upLoadPic takes every entry containing "storage/emulated" out of upPic_list and
 * uploads them one at a time on WantuPic.SERVICE, each UploadListener inserting its returned path
 * and starting the next. When the chain ends, upLoad sorts and joins upPic_list and sends it
 * through updateShop. Any upload failure restores the list from upPic_saved.
 */
package com.zaldetro.module.six.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.module.five.activity.SelectPhoto;
import com.zaldetro.module.six.adapter.ImageShowItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 店铺图片展示：添加、删除并上传图片
 */

public class ImageShow extends BaseActivity implements View.OnClickListener {
    /**
     * netNum for the updateShop request; successHandle dismisses the dialog and finishes the
     * screen when it answers.
     */
    public static final int UPDATE = 2;
    private List<String> listPic = new ArrayList<String>();
    private RecyclerView recycler_view_grid;
    private ImageShowItemAdapter imageAdapter;
    private RelativeLayout rl_back;
    private String[] contextPics;
    public static final String IMG_API = "sdhimg";
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; other classes
     * can reach the screen through it while it exists.
     */
    public static ImageShow instanse;
    private ImageView iv_add;
    /**
     * Request code for SelectPhoto; onActivityResult acts only on this code.
     */
    private static final int SELECT_ONE_PHOTO = 4;

    /**
     * Every LocalFile picked in onActivityResult is appended here.
     */
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    /**
     * Working list of picture entries, holding both already uploaded paths and local file paths;
     * upLoadPic splits it before each save.
     */
    List<String> upPic_list = new ArrayList<String>();
    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult opens the picker
     * when it comes back granted.
     */
    private final int NEED_CAMERA = 200;
    /**
     * netNum of the token request; successHandle starts the uploads with the returned token.
     */
    public static final int GETTOKEN = 7;
    /**
     * Passed to SelectPhoto and replaced by the "type" extra it returns, so the next pick gets the
     * last value.
     */
    private String type="1";
    private Button bt_add_address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanse = this;
        setContentView(R.layout.image_show);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points here, so a newer ImageShow created
        // before this one is destroyed keeps its reference.
        if (instanse == this) {
            instanse = null;
        }
        super.onDestroy();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        contextPics = convertStrToArray(getIntent().getStringExtra("pics"));
        listPic = Arrays.asList(contextPics);

        // Arrays.asList gives a fixed-size view of the array, so the entries are copied into
        // upPic_list, which the screen adds to and removes from.
        upPic_list.addAll(listPic);
        // Keeps LocalImageHelper's size in step with upPic_list; every add and delete below
        // repeats this call.
        LocalImageHelper.getInstance().setCurrentSize(upPic_list.size());
        imageAdapter = new ImageShowItemAdapter(ImageShow.this);
        recycler_view_grid.setLayoutManager(new GridLayoutManager(ImageShow.this, 3));
        recycler_view_grid.setAdapter(imageAdapter);
        imageAdapter.addPhoto(upPic_list);

        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        bt_add_address = (Button) findViewById(R.id.bt_add_address);
        bt_add_address.setOnClickListener(this);
        // The click handler below treats an empty last entry in photoList as the add cell.
        imageAdapter.addPhoto();
        updatePhotoLayout();

        imageAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            // requestPermissions is an API 23 Activity method.
            @TargetApi(23)
            @Override
            public void onItemClick(int position) {

                // Only the last cell acts, and only when its entry is empty; a tap on a real
                // picture does nothing here.
                if (position == imageAdapter.photoList.size() - 1) {
                    System.out.println("0321------>>>imageAdapter.photoList.get(position)>>>>" + imageAdapter.photoList.get(position));
                    if (TextUtils.isEmpty(imageAdapter.photoList.get(position))) {
                        // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted;
                        // otherwise the prompt is shown and onRequestPermissionsResult opens the
                        // picker on success.
                        if (ContextCompat.checkSelfPermission(ImageShow.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ImageShow.this
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            Intent intent = new Intent(ImageShow.this, SelectPhoto.class);
                            // Sends the same 6 that onResume and delete test for, plus the current
                            // type.
                            intent.putExtra("num", 6);
                            intent.putExtra("type", type);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);

                        }

                    }
                }
                System.out.println("0321---------->>>>position == imageAdapter.photoList.size() - 1>" + (position == imageAdapter.photoList.size() - 1));
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returns false, so long presses are not consumed.
                return false;
            }
        });


    }

    private void initData() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("0321------->>>>>>>>>>>fjsadkfjslfj sl>>>>>:::" + upPic_list.size());
        // When upPic_list holds six entries, removePhoto(6) is called on the adapter, the index
        // just past six pictures; any exception from it is only printed.
        if (upPic_list.size() == 6) {
            try {
                imageAdapter.removePhoto(6);
                updatePhotoLayout();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_add:
                // Same permission check and picker launch as the grid's add cell.
                if (ContextCompat.checkSelfPermission(ImageShow.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ImageShow.this
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(ImageShow.this, SelectPhoto.class);
                    intent.putExtra("num", 6);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);

                }
                break;
            case R.id.bt_add_address:
                // The loading dialog stays up through the token fetch and all uploads;
                // uploadFailed, successHandle(UPDATE) or failedHandle dismisses it.
                ProgressDialogUtil.showLoading(this);
                // Saving begins with a token request; its GETTOKEN response in successHandle calls
                // upLoadPic.
                UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                break;
        }
    }


    /**
     * Splits on every comma and drops trailing empty strings, so "a,b," gives two entries; an
     * empty string gives one empty entry and a null string throws NullPointerException.
     */
    public static String[] convertStrToArray(String str) {
        return str.split(",");
    }

    /**
     * Removes the picture at position from both upPic_list and the adapter's photoList, which keep
     * real pictures in the same order; exceptions such as an out-of-range position are only
     * printed.
     */
    public void delete(int position) {
        try {
            upPic_list.remove(position);
            // Dropping from six to five appends an empty entry before the removal below, so
            // position still points at the same picture. Example: six pictures and position 2 give
            // a photoList of seven, then five pictures plus the empty entry.
            if (upPic_list.size() == 5) {
                imageAdapter.photoList.add("");
            }

            imageAdapter.photoList.remove(position);
            updatePhotoLayout();
            imageAdapter.notifyDataSetChanged();
            LocalImageHelper.getInstance().setCurrentSize(upPic_list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // If request is cancelled, the result arrays are empty. Both the CAMERA and the
                // storage entries must be granted.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(ImageShow.this, SelectPhoto.class);
                    intent.putExtra("num", 6);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                } else {
                    // Denial leaves the list unchanged and only shows a message.
                    T.showLong(ImageShow.this, "该功能需要相机和读写文件权限");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {

        // Cancelled picks change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_ONE_PHOTO:
                    if (imageReturnIntent != null) {
                        // The returned "type" is kept for the next SelectPhoto launch; getExtras()
                        // must be non-null here.
                        type = imageReturnIntent.getExtras().getString("type");
                        LocalImageHelper.getInstance().setResultOk(false);
                        // The picked files come from LocalImageHelper's checked items, not from
                        // the Intent.
                        List<LocalImageHelper.LocalFile> filesPic = LocalImageHelper.getInstance().getCheckedItems();

                        for (int i = 0; i < filesPic.size(); i++) {
                            filesPic.get(i).getPath();
                            filesPic.get(i).getThumbnailUri();
                            // Each picked path is appended to upPic_list and to the adapter, so
                            // both lists grow in the same order.
                            upPic_list.add(filesPic.get(i).getPath());
                            pictures.add(filesPic.get(i));
                            imageAdapter.addPhoto(filesPic.get(i).getPath());
                            LocalImageHelper.getInstance().setCurrentSize(upPic_list.size());

                        }

                        filesPic.clear();
                        LocalImageHelper.getInstance().setCurrentSize(upPic_list.size());
                        updatePhotoLayout();
                        // The checked items are cleared after copying, so the next pick starts
                        // empty.
                        LocalImageHelper.getInstance().getCheckedItems().clear();
                    }
                    break;
            }
        }
    }

    /**
     * Calls notifyDataSetChanged and then sets the same adapter again, which makes the
     * RecyclerView rebind every cell.
     */
    private void updatePhotoLayout() {
        imageAdapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(imageAdapter);

    }
    /**
     * Set from the GETTOKEN response; the background upload tasks read it for every upload in the
     * chain.
     */
    private String    token;
    @Override
    protected void successHandle(Object obj, int netNum) {

        // netNum tells which request answered: UPDATE ends the screen after the save, GETTOKEN
        // starts the uploads.
        switch (netNum) {
            // 图片
            case UPDATE:
                ProgressDialogUtil.dismiss(ImageShow.this);
                finish();
                break;
            case GETTOKEN:
                token = (String) obj;
                upLoadPic(token);
                break;
        }
    }

    //------------------------------------------上传图片-----------------------------------------------//
    private void uploadFailed() {
        // Called from upload callbacks and from WantuPic.SERVICE tasks, so the list restore and
        // the UI calls are posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Puts the local paths back in place of this round's uploads, so saving again
                // uploads them anew.
                upPic_list.clear();
                upPic_list.addAll(upPic_saved);
                ProgressDialogUtil.dismiss(ImageShow.this);
                T.showLong(ImageShow.this, "图片上传失败");
            }
        });
    }

     /**
      * Handles the first local picture (resumeList index 0); listener1 to listener5 repeat the
      * same steps for indices 1 to 5, each handing on to the next or calling upLoad when none
      * remain.
      */
     UploadListener listener = new UploadListener() {


        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            // Any failure restores upPic_list, dismisses the dialog and stops the chain.
            uploadFailed();
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            // Keeps the returned URL from the first "resource" onward, so a URL ending in
            // "/resource/a.jpg" becomes "resource/a.jpg".
            String getUrl = task.getResult().url;
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            // Puts the path back at the index recorded in upLoadPic. Those indices count the
            // non-local entries before each local one, so inserting in order stays in range: [r0,
            // L1, r1, L2] records 1 and 2 and is rebuilt as [r0, U1, U2, r1], which upLoad then
            // sorts.
            upPic_list.add(resumeNum.get(0), getUrl);
            // Another local picture waits: it is encoded and uploaded on WantuPic.SERVICE with
            // listener1; otherwise the list is complete and upLoad saves it.
            if (resumeList.size() > 1) {


            final String val = resumeList.get(1);
            // The file name carries the picture's recorded index next to a random part from
            // WantuPic.
            final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(1) + ".jpg";
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Null data or an exception ends the save as failed, as in the first
                        // upload.
                        byte[] data = BitmapUtil.getSmallBitmapBytes(val, 650, 650, 100);
                        if (data != null) {
                            App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener1, token);
                        } else {
                            uploadFailed();
                        }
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
    };
    /**
     * Same steps for index 1, handing on to listener2.
     */
    UploadListener listener1 = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            uploadFailed();
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String getUrl = task.getResult().url;
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            upPic_list.add(resumeNum.get(1), getUrl);
            if (resumeList.size() > 2) {


                final String val = resumeList.get(2);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(2) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 650, 650, 100);
                            if (data != null) {
                                App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener2, token);
                            } else {
                                uploadFailed();
                            }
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
    };
    /**
     * Same steps for index 2, handing on to listener3.
     */
    UploadListener listener2 = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            uploadFailed();
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String getUrl = task.getResult().url;
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            upPic_list.add(resumeNum.get(2), getUrl);
            if (resumeList.size() > 3) {


                final String val = resumeList.get(3);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(3) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 650, 650, 100);
                            if (data != null) {
                                App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener3, token);
                            } else {
                                uploadFailed();
                            }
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
    };
    /**
     * Same steps for index 3, handing on to listener4.
     */
    UploadListener listener3 = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            uploadFailed();
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String getUrl = task.getResult().url;
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            upPic_list.add(resumeNum.get(3), getUrl);
            if (resumeList.size() > 4) {


                final String val = resumeList.get(4);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(4) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 650, 650, 100);
                            if (data != null) {
                                App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener4, token);
                            } else {
                                uploadFailed();
                            }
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
    };
    /**
     * Same steps for index 4, handing on to listener5.
     */
    UploadListener listener4 = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            uploadFailed();
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String getUrl = task.getResult().url;
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            upPic_list.add(resumeNum.get(4), getUrl);
            if (resumeList.size() > 5) {


                final String val = resumeList.get(5);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(5) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 650, 650, 100);
                            if (data != null) {
                                App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener5, token);
                            } else {
                                uploadFailed();
                            }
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
    };
    /**
     * Last link, for index 5: it inserts its path and saves without checking resumeList for more
     * entries.
     */
    UploadListener listener5 = new UploadListener() {

        @Override
        public void onUploading(UploadTask task) {
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason failReason) {
            uploadFailed();
            UploadTask.Result result = task.getResult();
            if (result != null) {
                String requestId = result.requestId;
            }

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            String getUrl = task.getResult().url;
            getUrl = getUrl.substring(getUrl.indexOf("resource"));
            upPic_list.add(resumeNum.get(5), getUrl);
            upLoad();

        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };

    /**
     * Local paths taken out of upPic_list for upload, in list order; resumeNum holds, at the same
     * positions, the index each one is put back at.
     */
    private List<String> resumeList = new ArrayList<>();
    private List<Integer> resumeNum = new ArrayList<Integer>();
    /**
     * upPic_list as it stood when the upload round started; put back when an upload fails.
     */
    private List<String> upPic_saved = new ArrayList<String>();

    /**
     * Expects the token from the GETTOKEN response.
     */
    private void upLoadPic(String token) {
        // A new round starts from the current list only; what a failed round moved out was put
        // back.
        resumeList.clear();
        resumeNum.clear();
        upPic_saved = new ArrayList<String>(upPic_list);
        for (int i = 0; i < upPic_list.size(); i++) {
            // An entry containing "storage/emulated" counts as a local file to upload; anything
            // else is kept as already uploaded.
            if (upPic_list.get(i).contains("storage/emulated")) {
                resumeList.add(upPic_list.get(i));
                resumeNum.add(i);
                // The i-- after remove makes the loop check the same index again, which now holds
                // the next entry, so the recorded index is the position in the already shortened
                // list.
                upPic_list.remove(i);
                i--;
            }
        }
        // With no local pictures the list is saved at once.
        if (resumeList.size() > 0) {

            final String val = resumeList.get(0);
            System.out.println("0321-----852resumeList的值" + resumeList.get(0));
            final String picname = "android-" + WantuPic.getRandomString() + "-" + resumeNum.get(0) + ".jpg";
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The file is read and encoded on WantuPic.SERVICE, off the main thread.
                        // Null data means no upload, and the save ends as failed.
                        byte[] data = BitmapUtil.getSmallBitmapBytes(val, 650, 650, 100);
                        if (data != null) {
                            App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener, token);
                        } else {
                            uploadFailed();
                        }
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

    /**
     * Saves the final upPic_list: resets LocalImageHelper's checked items and size, sorts, joins,
     * and sends the list via updateShop.
     */
    private void upLoad() {
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        if (upPic_list.size() > 1) {
            try {
                // A sorting failure is only printed, and the save goes on in list order.
                Collections.sort(upPic_list, Utils.sort()); // 排序
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // ["a","b"] joins to "a,b," and the trim below makes "a,b"; an empty list gives "" and
        // skips the trim.
        String pics = listToString(upPic_list, ',');
        // 去掉末尾的分隔符
        if (pics.length() > 0) {
            pics = pics.substring(0, pics.length() - 1);
        }
        // The picture string goes in the fourth argument with "0" in the sixth and the rest empty;
        // NameSetting sends its name in the first.
        SixModule.getInstance().updateShop(new ResultHandler(UPDATE), "", "", "", pics, "", "0", "", "", "");
    }

    /**
     * Appends every element with a separator after it, the trailing one included; an empty list
     * returns the empty string.
     */
    public String listToString(List list, char separator) {
        String listStr = "";
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(separator);
            }
            listStr = sb.toString();
        }
        return listStr;
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // A failed token or save request closes the loading dialog so the user can press save
        // again.
        ProgressDialogUtil.dismiss(this);
    }
}
