/*
 * Shows a shop's settings (avatar, name, customer phone, description and a grid of pictures) and
 * lets the user replace the avatar. Each load sends a shop-to-update request, and its answer is
 * stored in toUpdateShopBean, which the click handlers read before opening the name, description,
 * phone or picture screens. An avatar change goes through the permission check, SelectPhotoDialog
 * and onActivityResult. It then requests a token, uploads the compressed photo on
 * WantuPic.SERVICE, and once the upload completes the handler sends updateShop. Request codes
 * given to ResultHandler route each network answer back into successHandle or failedHandle.
 */
package com.zaldetro.module.six;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.data.mode.commonModule.UserModule;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.utils.ImageLoaderUtils;
import com.zaldetro.common.utils.ProgressDialogUtil;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.utils.WantuPic;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.common.widgets.view.AvatarView;
import com.zaldetro.module.user.common.ListPicView;
import com.zaldetro.module.user.miaomiao.redBagPay.adapter.ShopPicAdapter;
import com.zaldetro.module.business.common.setUp.CircleSetting;
import com.zaldetro.module.business.common.setUp.CustomPhoneSetting;
import com.zaldetro.module.business.common.setUp.ImageShow;
import com.zaldetro.module.business.common.setUp.NameSetting;
import com.zaldetro.module.business.common.bean.ToUpdateShopBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentStoreSetting extends BaseFragment implements View.OnClickListener{
    /**
     * Request code for the camera and storage permission request; onRequestPermissionsResult
     * matches on it.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Save path given to the photo dialog below SDK 24; from SDK 24 showSelectPhotoDialog builds a
     * path under FileUtils.getFileDir() instead.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/hongbao/Portrait/";
    private static final String FILE_SAVEPATH_TWO = FileUtils.getFileDir()+ File.separator +"hongbao/Portrait/";
    private SelectPhotoDialog dialog;
    private RecyclerView recycler_view_grid;
    private RelativeLayout rl_show,rl_back;
    private AvatarView avatar;
    private RelativeLayout avatarRoot;
    private TextView tv_nickname,tv_custom_phone,tv_circle;
    private LinearLayout ll_name_setting,ll_custom_phone,ll_circle;
    private Bitmap protraitBitmap;
    private List<String> listPic = new ArrayList<>();
    private ToUpdateShopBean toUpdateShopBean;
    /**
     * Codes passed to ResultHandler so successHandle can tell which request answered; UPDATE_PIC
     * is also the message the upload listener sends to handler.
     */
    public static final int UPDATE_PIC = 0;
    public static final int UPDATE = 2;
    public static final int SEXCHECK = 3;
    public static final int GETTOKEN = 7;
    public static final int SHOP_TO_UPDATE = 8;
    private String[] contextPics;
    private ShopPicAdapter imageAdapter;
    private boolean isUpdateAvatar = false;
    /**
     * Url of the uploaded avatar, set by onUploadComplete and read by handler when it builds the
     * update request; empty until an upload finishes.
     */
    private String headPic = "";
    @Override
    public int getLayoutId() {
        // Prepares FileUtils when the layout is requested, ahead of the photo paths built from its
        // file dir.
        FileUtils.init();
        return R.layout.store_setting;
    }

    @Override
    protected void initView(View rootView) {
        // Hides the layout's own title bar inside this fragment.
        rootView.findViewById(R.id.rl_title).setVisibility(View.GONE);
        rl_back = (RelativeLayout)rootView.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        avatarRoot = (RelativeLayout)rootView.findViewById(R.id.rl_avatar);
        avatar = (AvatarView)rootView.findViewById(R.id.iv_avatar);
        // Draws the avatar as a rectangle with corner radius 5 rather than a circle.
        avatar.setIsCircle(false);
        avatar.setRoundRect(5);
        // The row and the image both route to onClick, which treats the two ids the same.
        avatarRoot.setOnClickListener(this);
        avatar.setOnClickListener(this);
        ll_name_setting = (LinearLayout)rootView.findViewById(R.id.ll_name_setting);
        ll_name_setting.setOnClickListener(this);
        tv_nickname = (TextView)rootView.findViewById(R.id.tv_nickname);
        ll_custom_phone = (LinearLayout)rootView.findViewById(R.id.ll_custom_phone);
        ll_custom_phone.setOnClickListener(this);
        tv_custom_phone = (TextView)rootView.findViewById(R.id.tv_custom_phone);
        ll_circle = (LinearLayout)rootView.findViewById(R.id.ll_circle);
        ll_circle.setOnClickListener(this);
        tv_circle = (TextView)rootView.findViewById(R.id.tv_circle);
        rl_show = (RelativeLayout)rootView.findViewById(R.id.rl_show);
        rl_show.setOnClickListener(this);
        // Its layout manager and adapter are set on every load in successHandle.
        recycler_view_grid = (RecyclerView)rootView.findViewById(R.id.recycler_view_grid);
    }

    @Override
    protected void initData() {
        // The answer arrives in successHandle under SHOP_TO_UPDATE and fills every field on
        // screen.
        SixModule.getInstance().shopToUpdate(new ResultHandler(SHOP_TO_UPDATE));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, for example after one of the
        // setting screens it opens is closed.
        initData();
    }

    @TargetApi(23)
    @Override
    public void onClick(View v){
        // Until the first SHOP_TO_UPDATE answer sets toUpdateShopBean, every click except the two
        // avatar ids is ignored, because the other cases read fields of the bean.
        if (toUpdateShopBean == null && v.getId() != R.id.rl_avatar && v.getId() != R.id.iv_avatar) return;
        switch (v.getId()) {
            case R.id.rl_avatar:
            case R.id.iv_avatar:
                // Opens the photo dialog only when both camera and write-storage are already
                // granted; otherwise it asks for both, and onRequestPermissionsResult opens the
                // dialog once both are granted.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                }else{
                    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},NEED_CAMERA);
                }
                break;
            case R.id.ll_name_setting:
                // Each setting screen receives its current value under the "text" extra.
                startActivity(new Intent(getActivity(), NameSetting.class).putExtra("text",toUpdateShopBean.getShopName()));
                break;
            case R.id.ll_circle:
                startActivity(new Intent(getActivity(), CircleSetting.class).putExtra("text",toUpdateShopBean.getShopDescribe()));
                break;
            case R.id.ll_custom_phone:
                startActivity(new Intent(getActivity(), CustomPhoneSetting.class).putExtra("text",toUpdateShopBean.getShopPhone()));
                break;
            case R.id.rl_show:
                // Passes the raw comma-separated picture string under "pics".
                startActivity(new Intent(getActivity(), ImageShow.class).putExtra("pics",toUpdateShopBean.getShopRzMobile()));
                break;
        }
    }

    private void showSelectPhotoDialog(){
        dialog = new SelectPhotoDialog(getActivity());
        dialog.setActivity(getActivity());
        // From SDK 24 the dialog saves into the app's file dir from FileUtils; earlier versions
        // use FILE_SAVEPATH on external storage.
        if(Build.VERSION.SDK_INT >= 24) {
            FileUtils.init();
            dialog.setFile_savepath(FileUtils.getFileDir()+ File.separator +"hongbao/Portrait/");
        } else {
            dialog.setFile_savepath(FILE_SAVEPATH);
        }
        dialog.show();
    }

    private void showNewPhoto(){
        // Reads the picked photo at 200 by 200; a null bitmap ends the flow here, before any
        // loading dialog or token request.
        protraitBitmap = dialog.getPhotoBitmap(200,200);
        if(protraitBitmap != null){
            isUpdateAvatar = true;
            ProgressDialogUtil.showLoading(getActivity());
            // The token arrives as GETTOKEN in successHandle, which passes it to submitUpdate.
            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
        }
    }
    /**
     * Same steps as showNewPhoto, but the bitmap comes from getPhotoBitmapTwo; onActivityResult
     * uses this on the SDK 24 and up path.
     */
    private void showNewPhotoTwo(){
        protraitBitmap = dialog.getPhotoBitmapTwo(200, 200);
        if(protraitBitmap != null){
            isUpdateAvatar = true;
            ProgressDialogUtil.showLoading(getActivity());
            UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
        }
    }
    private void submitUpdate(final String token){
        // Uploads the file at the dialog's photo path, not protraitBitmap; an empty path skips the
        // upload.
        final String val = dialog.getPhotoPath();
        if (!TextUtils.isEmpty(val)) {
            // The upload name is the last path segment, e.g. "/a/b/p.jpg" gives "p.jpg"; a path
            // with no slash gives lastIndexOf -1 plus 1, so the whole string is used.
            final String picname = val.substring(val.lastIndexOf("/") + 1);
            // Reading and uploading run as a task on WantuPic.SERVICE, and the outcome comes back
            // through listener.
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    // Builds the upload bytes from the file with the arguments 200, 200 and 80; a
                    // null result means no upload is started.
                    byte[] data = BitmapUtils.getSmallBitmapBytes(val, 200, 200, 80);
                    if (data != null) {
                        // Sends to "sdhimg" with options built from the file name, authorised by
                        // the token from GETTOKEN.
                        App.wantuService.upload(data, "sdhimg", WantuPic.option(picname), listener, token);
                    }
                }

            });
        }
    }
    /**
     * Only a completion with a non-empty result url moves on to the shop update; a failure closes
     * the loading dialog.
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            // Posting to handler runs the dialog dismissal and the toast on the thread that
            // created handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.dismiss(getActivity());
                    T.showLong(getActivity(), "图片上传失败");
                }
            });
        }

        // Progress and cancellation callbacks take no action.
        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            // The url is stored before the message is sent, because handler reads headPic when it
            // builds the update request.
            headPic = uploadTask.getResult().url;
            if (!TextUtils.isEmpty(headPic)) {
                // An empty url sends no message, so no shop update follows.
                handler.sendEmptyMessage(UPDATE_PIC);
            }
        }

    };
    /**
     * Built when the fragment is constructed, so its messages and posted Runnables run on that
     * thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                // Every message, whatever its what value, reloads the shop and then sends
                // updateShop with headPic as the second argument, "0" as the sixth and empty
                // strings elsewhere; the answer returns under UPDATE_PIC.
                initData();
                SixModule.getInstance().updateShop(new ResultHandler(UPDATE_PIC),"",headPic,"","","","0","","","");
        }
    };
    @Override
    protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            // The avatar was saved: close the loading dialog, show a toast and reload so the new
            // picture appears.
            case UPDATE_PIC:
                ProgressDialogUtil.dismiss(getActivity());
                T.showLong(getActivity(), "图片修改成功");
                initData();
                break;
            case GETTOKEN:
                String token = (String)obj;
                submitUpdate(token);
                break;
            case SHOP_TO_UPDATE:
                toUpdateShopBean = (ToUpdateShopBean)obj;
                // A picture value that already starts with "http" is shown as is; any other value
                // is prefixed with NetworkConstants.IMG_SERVE.
                if(toUpdateShopBean.getShopPic().startsWith("http")){
                    ImageLoader.getInstance().displayImage(toUpdateShopBean.getShopPic(),avatar,ImageLoaderUtils.createOptions(R.drawable.default_img));
                }else{
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+toUpdateShopBean.getShopPic(),avatar,ImageLoaderUtils.createOptions(R.drawable.default_img));
                }
                tv_nickname.setText(toUpdateShopBean.getShopName());
                tv_custom_phone.setText(toUpdateShopBean.getShopPhone());
                tv_circle.setText(toUpdateShopBean.getShopDescribe());
                // Splits the comma-separated picture list, so "a.jpg,b.jpg" becomes two grid
                // cells.
                contextPics = convertStrToArray(toUpdateShopBean.getShopRzMobile());
                // Arrays.asList gives a fixed-size list backed by contextPics.
                listPic = Arrays.asList(contextPics);
                // A new adapter and a three-column grid are created on every load instead of
                // refreshing the old ones.
                imageAdapter = new ShopPicAdapter(listPic,getActivity());
                recycler_view_grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recycler_view_grid.setAdapter(imageAdapter);
                imageAdapter.setOnItemClickListener(new ShopPicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(),
                                ListPicView.class);
                        intent.putExtra("pics", toUpdateShopBean.getShopRzMobile());
                        // Sends the tapped index plus one, so the first cell sends 1.
                        intent.putExtra("position", position + 1);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
                break;
        }
    }
    /**
     * String.split drops trailing empty strings, so "a,b," gives two entries, while an empty
     * string gives one empty entry.
     */
    public static String[] convertStrToArray(String str){
        return str.split(",");
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Also closes any loading dialog left open by the avatar flow.
        ProgressDialogUtil.dismiss(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent imageReturnIntent) {
        // Cancelled results are ignored. Code 0 reads the finished photo; code 1 reads it directly
        // from SDK 24 on, and on earlier versions crops the original uri first; code 2 crops the
        // uri returned in the intent.
        if(resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 0:
                    showNewPhoto();
                    break;
                case 1:
                    // From SDK 24 the photo is read directly, without the crop step.
                    if(Build.VERSION.SDK_INT >= 24) {
                        showNewPhotoTwo();
                    } else {
                        //裁剪模式
                        dialog.startActionCrop(dialog.getOrigUri());
                    }
                    break;
                case 2:
                    // Crops the uri carried by the returned intent's data.
                    dialog.startActionCrop(imageReturnIntent.getData());
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Both grants must be present, camera first and storage second as in the request
            // array; a cancelled request returns empty arrays and falls through to the toast.
            case NEED_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showSelectPhotoDialog();
                } else {
                    // Tells the user that camera and file permissions must be granted in settings.
                    T.showLong(getActivity(), "该功能需要相机和读写文件权限，请到设置中心设置");
                }
            }
                break;
            default:
                break;
        }
    }
}
