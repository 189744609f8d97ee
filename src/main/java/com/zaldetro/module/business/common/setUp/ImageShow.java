/*
 * Edits a shop's picture list of at most six images, shown in a three-column grid and seeded from
 * the comma-separated "pics" extra. New pictures come from SelectPhoto, which opens only once
 * camera and storage permissions are granted, and are appended to upPic_list, pictures and the
 * adapter. Saving first fetches an upload token through UserModule, and successHandle then starts
 * upLoadPic. That method moves every local path out of upPic_list and uploads them one by one
 * through the chained listeners, each putting its returned resource path back. The chain ends in
 * upLoad, which sends the sorted, comma-joined list to BusinessModule.updateShop, and the UPDATE
 * reply closes the screen; a failed upload restores upPic_list from upPic_saved.
 */
package com.zaldetro.module.business.common.setUp;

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
import com.zaldetro.common.base.BaseBusinessActivity;
import com.zaldetro.common.base.adapter.BaseRecyclerAdapter;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.BitmapUtil;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.utils.pic.Utils;
import com.zaldetro.module.business.common.setUp.adapter.ImageShowItemAdapter;
import com.zaldetro.module.user.common.SelectPhoto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Picture-editing screen. upPic_list is the list that is saved, while imageAdapter.photoList is
 * what the grid shows and may carry one extra empty entry for the add tile.
 */
public class ImageShow extends BaseBusinessActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RecyclerView recycler_view_grid;
    private ImageView iv_add;
    private ImageShowItemAdapter imageAdapter;
    private Button bt_add_address;
    /**
     * The "pics" extra split on commas, and the array that listPic wraps.
     */
    private String[] contextPics;
    /**
     * Request code shared by every SelectPhoto launch and checked in onActivityResult.
     */
    private static final int SELECT_ONE_PHOTO = 4;
    private List<String> listPic = new ArrayList<>();
    public List<String> pictures = new ArrayList<>();
    /**
     * Paths and resource names that will be saved, in grid order. It holds remote resource paths
     * and local files, and its size sets how many more pictures SelectPhoto may return.
     */
    List<String> upPic_list = new ArrayList<>();
    /**
     * The "what" codes carried by ResultHandler and switched on in successHandle: UPDATE for the
     * shop update reply, GETTOKEN for the upload token.
     */
    public static final int UPDATE = 2;
    public static final int GETTOKEN = 7;
    /**
     * Overwritten by each new ImageShow in onCreate and cleared in onDestroy if it still points to
     * this screen.
     */
    public static ImageShow instanse = null;
    /**
     * Passed as the second argument of every App.wantuService.upload call in the listener chain.
     */
    public static final String IMG_API = "sdhimg";
    private String token;
    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Sent to SelectPhoto as "type" and replaced by the "type" it returns.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this screen through the static field before the views exist.
        instanse = this;
        setContentView(R.layout.six_image_show);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if a newer ImageShow has not already replaced it.
        if (instanse == this) {
            instanse = null;
        }
        super.onDestroy();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        // The grid, its adapter and upPic_list are filled only when a non-empty "pics" extra
        // arrives.
        if(getIntent().getStringExtra("pics")!=null&&getIntent().getStringExtra("pics").length()>0){
            contextPics = convertStrToArray(getIntent().getStringExtra("pics"));
            // Arrays.asList gives a fixed-size list, so the pictures are copied into upPic_list,
            // which must stay resizable for add, remove and the upload loop.
            listPic = Arrays.asList(contextPics);
            upPic_list.addAll(listPic);
            imageAdapter = new ImageShowItemAdapter(this, 0);
            recycler_view_grid.setLayoutManager(new GridLayoutManager(this, 3));
            recycler_view_grid.setAdapter(imageAdapter);
            imageAdapter.addPhoto(upPic_list);
        }
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        bt_add_address = (Button) findViewById(R.id.bt_add_address);
        bt_add_address.setOnClickListener(this);
        // The no-argument addPhoto comes after the pictures; onItemClick treats an empty last
        // entry as the tile that opens the picker.
        imageAdapter.addPhoto();
        updatePhotoLayout();
        imageAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {

            @TargetApi(23)
            @Override
            public void onItemClick(final int position) {
                //编辑点击事件
                if (position == (imageAdapter.photoList
                        .size() - 1) && TextUtils.isEmpty(imageAdapter.photoList.get(position))) {
                    if (ContextCompat.
                            checkSelfPermission(ImageShow.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(ImageShow.this, Manifest.permission.
                            WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest
                                .permission
                                .WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                    } else {
                        Intent intent = new Intent(ImageShow.this, SelectPhoto.class);
                        // SelectPhoto may return only the free slots; with four pictures, 6 - 4 =
                        // 2.
                        intent.putExtra("num", 6 - upPic_list.size());
                        intent.putExtra("type", type);
                        startActivityForResult(intent, SELECT_ONE_PHOTO);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With six pictures the grid holds no add tile. Index 6 is the entry after the six
        // pictures, and a failed removal is only logged.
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
                if (ContextCompat.
                        checkSelfPermission(ImageShow.this, Manifest.permission.CAMERA) != PackageManager
                        .PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ImageShow.this, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) != PackageManager.	PERMISSION_GRANTED) {
                    requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest
                            .permission
                            .WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
                } else {
                    Intent intent = new Intent(ImageShow.this, SelectPhoto.class);
                    intent.putExtra("num", 6 - upPic_list.size());
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SELECT_ONE_PHOTO);
                }
                break;
            case R.id.bt_add_address:
                // A non-empty list goes through the token fetch and upload path. An empty list is
                // saved at once with an empty picture string in the fourth argument of updateShop.
                if(upPic_list!=null&&upPic_list.size()>0){
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }else{
                    BusinessModule.getInstance().updateShop(new ResultHandler(UPDATE),"","", "",
                            "", "", "0", "", "", "", "", "");
                }
                break;
        }
    }


    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        // String.split drops trailing empty strings, so "a,b," gives two entries, while "a,,b"
        // keeps an empty middle one.
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    /**
     * 删除图片
     * @param position
     */
    public void delete(int position) {
        try {
            // upPic_list holds no placeholder, so position indexes the same picture in both lists.
            upPic_list.remove(position);
            // Dropping from six to five brings the add tile back. It is appended before the
            // removal below, so position still points at the same picture: six pictures minus
            // index 2 leaves five pictures and the empty tile.
            if (upPic_list.size() == 5) {
                imageAdapter.photoList.add("");
            }
            imageAdapter.photoList.remove(position);
            updatePhotoLayout();
            imageAdapter.notifyDataSetChanged();//更新UI
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local file paths taken out of upPic_list for this upload round, in the order they are
     * uploaded. resumeList[k] is handled by the k-th listener of the chain.
     */
    private List<String> resumeList = new ArrayList<>();
    /**
     * For each path in resumeList, the index it had in upPic_list when it was removed, counted in
     * the list as already shortened. Its upload result is reinserted there.
     */
    private List<Integer> resumeNum = new ArrayList<>();
    /**
     * upPic_list as it stood when the upload round started; put back when an upload fails.
     */
    private List<String> upPic_saved = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, SelectPhoto opens just as a direct tap on the add tile does.
        if (requestCode == NEED_CAMERA) {
            // Both the camera and the storage results must be granted before opening SelectPhoto.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(ImageShow.this, SelectPhoto.class);
                intent.putExtra("num", 6 - upPic_list.size());
                intent.putExtra("type", type);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            } else {
                T.showLong(ImageShow.this, "该功能需要相机和读写文件权限");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks leave the lists unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if (data != null) {//回掉要显示的图片list后，将拍照选择的图片参数回显到view界面
                    Bundle bundle = data.getExtras();
                    // Keeps SelectPhoto's returned type for the next launch.
                    type = bundle.getString("type");
                    // Each returned path goes to the end of pictures, of upPic_list and of the
                    // grid. updatePhotoLayout then runs once for the whole batch.
                    stringList = data.getStringArrayListExtra("list");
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
     * Holds the last list SelectPhoto returned.
     */
    private List<String> stringList = new ArrayList<>();
    private void updatePhotoLayout() {
        imageAdapter.notifyDataSetChanged();//更新UI
        // Setting the same adapter again makes the RecyclerView rebind every item, not only those
        // reported changed.
        recycler_view_grid.setAdapter(imageAdapter);
    }

    private void initData() {

    }

    @Override
    protected void successHandle(Object result, int what) {
        switch (what) {
            // The shop update succeeded, so the loading dialog goes and the screen closes.
            case UPDATE://编辑商铺
                ProgressDialogUtil.dismiss(ImageShow.this);
                finish();
                break;
            case GETTOKEN:
                // The token is kept in the field because every listener in the chain passes it to
                // its own upload call.
                token = (String) result;
                upLoadPic(token);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the upload of resumeList[0]. listener..listener5 form a fixed chain, one per slot,
     * covering at most six local files. Each one re-inserts its result and then starts the next
     * file or calls upLoad. A failed or skipped upload ends the chain with uploadFailed.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            // image url
            String url = uploadResult.url;
            // Only the part of the URL from "resource" onward is stored and later saved.
            String pic = url.substring(url.indexOf("resource"));
            // Reinserts the uploaded name where the first local file was removed.
            upPic_list.add(resumeNum.get(0),pic);
            // A second local file is waiting, so it is uploaded next with listener1. Otherwise all
            // files are done and upLoad saves the list.
            if (resumeList.size() > 1) {
                final String val = resumeList.get(1);
                // Upload name: "android-", a random string, the file's resumeNum index, then
                // ".jpg"; the file at index 1 ends in "-1.jpg".
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(1)) + ".jpg";
                // The next decode and upload run as a task on WantuPic.SERVICE. When no bytes come
                // back, the upload is skipped and the failure is shown.
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 100);
                            if (data != null) {
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listener1, token);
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
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            if (uploadResult != null) {
                // requestId
                String requestId = uploadResult.requestId;
            }
            // Any failure in this slot restores the list and ends the chain.
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }
    };

    /**
     * Second slot: reinserts at resumeNum[1] and hands a third file, if any, to listener2.
     */
    UploadListener listener1 = new UploadListener() {
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            // image url
            String url = uploadResult.url;
            String pic = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(1),pic);
            if (resumeList.size() > 2) {
                final String val = resumeList.get(2);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(2)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 100);
                            if (data != null) {
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listener2, token);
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
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            if (uploadResult != null) {
                // requestId
                String requestId = uploadResult.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }
    };

    /**
     * Third slot: reinserts at resumeNum[2] and hands a fourth file, if any, to listener3.
     */
    UploadListener listener2 = new UploadListener() {
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            // image url
            String url = uploadResult.url;
            String pic = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(2),pic);
            if (resumeList.size() > 3) {
                final String val = resumeList.get(3);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(3)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 100);
                            if (data != null) {
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listener3, token);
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
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            if (uploadResult != null) {
                // requestId
                String requestId = uploadResult.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }
    };

    /**
     * Fourth slot: reinserts at resumeNum[3] and hands a fifth file, if any, to listener4.
     */
    UploadListener listener3 = new UploadListener() {
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            // image url
            String url = uploadResult.url;
            String pic = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(3),pic);
            if (resumeList.size() > 4) {
                final String val = resumeList.get(4);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(4)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 100);
                            if (data != null) {
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listener4, token);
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
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            if (uploadResult != null) {
                // requestId
                String requestId = uploadResult.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }
    };

    /**
     * Fifth slot: reinserts at resumeNum[4] and hands a sixth file, if any, to listener5.
     */
    UploadListener listener4 = new UploadListener() {
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            // image url
            String url = uploadResult.url;
            String pic = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(4),pic);
            if (resumeList.size() > 5) {
                final String val = resumeList.get(5);
                final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(5)) + ".jpg";
                WantuPic.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 100);
                            if (data != null) {
                                App.wantuService.upload(data, IMG_API, WantuPic.option(picname), listener5, token);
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
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            if (uploadResult != null) {
                // requestId
                String requestId = uploadResult.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }
    };

    /**
     * Sixth and last slot. No seventh listener exists, so it always finishes the chain.
     */
    UploadListener listener5 = new UploadListener() {
        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            // image url
            String url = uploadResult.url;
            String pic = url.substring(url.indexOf("resource"));
            upPic_list.add(resumeNum.get(5),pic);
            // The sixth file is the last the chain can carry, so the list is saved.
            upLoad();
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            UploadTask.Result uploadResult = uploadTask.getResult();
            if (uploadResult != null) {
                // requestId
                String requestId = uploadResult.requestId;
            }
            uploadFailed();
        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }
    };

    private void uploadFailed() {
        // Called from WantuPic.SERVICE tasks and from upload callbacks, so the list and dialog
        // work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The local paths go back in place of this round's uploads, so saving again
                // uploads them anew.
                upPic_list.clear();
                upPic_list.addAll(upPic_saved);
                ProgressDialogUtil.dismiss(ImageShow.this);
                T.showLong(ImageShow.this, "图片上传失败");
            }
        });
    }

    private void upLoadPic(String token) {
        // A new round starts from the current list only; what an earlier round moved out has been
        // uploaded or put back.
        resumeList.clear();
        resumeNum.clear();
        // A copy, so the loop below cannot change the snapshot that uploadFailed restores.
        upPic_saved = new ArrayList<>(upPic_list);
        for (int i = 0; i < upPic_list.size();i++) {
            // Paths containing "storage/emulated" are treated as local files still to upload; all
            // others are kept as they are.
            if (upPic_list.get(i).contains("storage/emulated")) {
                resumeList.add(upPic_list.get(i));
                resumeNum.add(i);
                upPic_list.remove(i);
                // Stepping i back after the removal checks the element that slid into slot i. For
                // [r1, local a, r2, local b], a is recorded at 1, leaving [r1, r2, b], and b is
                // recorded at 2.
                i--;
            }
        }
        // The first local file starts the chain with listener. Each later file is started by the
        // completion of the one before.
        if (resumeList.size() > 0) {
            final String val = resumeList.get(0);
            final String picname = "android-" + WantuPic.getRandomString() + "-" + String.valueOf(resumeNum.get(0)) + ".jpg";
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] data = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 100);
                        if (data != null) {
                            // The listener1 to listener5 chain serves only the files after this
                            // one.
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

        } else {
            // No local files, so the list is saved as it stands.
            upLoad();
        }

    }


    private void upLoad() {
        // Ordered with Utils.sort before saving. A sort error is only logged, and the list is sent
        // unsorted.
        if (upPic_list.size() > 1) {
            try {
                Collections.sort(upPic_list, Utils.sort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // listToString ends with a trailing comma, which substring cuts off: ["x","y"] gives
        // "x,y," and then "x,y". The joined list is the fourth updateShop argument.
        BusinessModule.getInstance().updateShop(new ResultHandler(UPDATE), "", "", "",
                listToString(upPic_list, ',').substring(0, listToString(upPic_list, ',').length() - 1), "", "0", "", "", "", "", "");
    }

    /**
     * Puts the separator after every element, the last one included. An empty list gives "".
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

    @Override
    protected void failedHandle(Object result, int what) {
        // The dialog shown for the token fetch is dismissed after the base handling of any failed
        // request.
        super.failedHandle(result, what);
        ProgressDialogUtil.dismiss(ImageShow.this);
    }
}
