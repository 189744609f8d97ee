/*
 * Scans QR codes with the camera or from a gallery image through ScanManager, then runs a paid
 * exchange of the scanned code. Each scan asks for confirmation and then sends robAgo; its result
 * reports a fee and a balance and decides whether to offer a top-up, ask the user to accept the
 * fee, or send useLetter at once with the scanned text. rawResultText holds that text from
 * scanResult until useLetter sends it. After a successful exchange, any failed request or any
 * refusal the scanner is restarted with reScan. Camera and storage permissions are requested in
 * onResume, and the preview starts only once CAMERA is held.
 */
package com.zaldetro.module.six;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseFragment;
import com.zaldetro.common.data.mode.commonModule.SixModule;
import com.zaldetro.common.scan.zxing.ScanListener;
import com.zaldetro.common.scan.zxing.ScanManager;
import com.zaldetro.common.scan.zxing.decode.Utils;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.common.wallet.Recharge;
import com.zaldetro.module.business.common.bean.ShopRobAgoBean;

public class FragmentScan extends BaseFragment implements ScanListener, View.OnClickListener {
    static final String TAG = FragmentScan.class.getSimpleName();
    /**
     * Request code for the combined camera and storage permission request.
     */
    private final int NEED_CAMERA = 200;
    /**
     * Set once a request was refused in part or in whole, so onResume never asks again in this
     * fragment's life.
     */
    private boolean permissionDenied;

    private int scanMode;
    private RelativeLayout title_bar;

    private ImageView authorize_return;

    SurfaceView scanPreview = null;
    View scanContainer;
    View scanCropView;
    ImageView scanLine;

    //	显示图片
    TextView qrcode_g_gallery;
    //	退出扫描
    TextView qrcode_ic_back;
    //	开灯
    TextView iv_light;
    /**
     * Result tag for the useLetter exchange request.
     */
    private static final int DEL_LETTER = 0;
    /**
     * Result tag for the robAgo request, which returns the fee and the balance.
     */
    private static final int TOB_AGO = 1;

    ScanManager scanManager;//扫码管理器

    public FragmentScan() {
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    //初始化控件绑定ID，接口回调
    @Override
    protected void initView(View rootView) {
        // The flag goes on the host activity's window, so the screen stays on while scanning.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The mode comes from the host activity's intent, falling back to 768 when the extra is
        // absent, and is handed unchanged to ScanManager.
        scanMode = getActivity().getIntent().getIntExtra("ScanMode", 768);
        title_bar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        // The fragment's own title bar is hidden; authorize_return still gets a click listener.
        title_bar.setVisibility(View.GONE);
        authorize_return = (ImageView) rootView.findViewById(R.id.authorize_return);
        authorize_return.setOnClickListener(this);
        scanPreview = (SurfaceView) rootView.findViewById(R.id.capture_preview);
        scanContainer = rootView.findViewById(R.id.capture_container);
        scanCropView = rootView.findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) rootView.findViewById(R.id.capture_scan_line);
        qrcode_g_gallery = (TextView) rootView.findViewById(R.id.qrcode_g_gallery);
        qrcode_g_gallery.setOnClickListener(this);
        qrcode_ic_back = (TextView) rootView.findViewById(R.id.qrcode_ic_back);
        qrcode_ic_back.setOnClickListener(this);
        iv_light = (TextView) rootView.findViewById(R.id.iv_light);
        iv_light.setOnClickListener(this);
        rootView.findViewById(R.id.service_register_rescan).setOnClickListener(this);

        // ScanManager receives the preview surface, crop frame and scan line, and reports back
        // through this fragment as ScanListener.
        scanManager = new ScanManager(getActivity(), scanPreview, scanContainer, scanCropView, scanLine, scanMode, this);
    }

    //数据初始化
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("0321->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+scanManager);
        // If either permission is missing, both are requested and scanning waits for
        // onRequestPermissionsResult. Once a request was refused it is not repeated, and the camera
        // starts if CAMERA alone is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("0321--------->>>>>>>>>>>>>>是否有相机权限");
            // The first time, both permissions are requested and the camera stays off until the
            // answer arrives.
            if (!permissionDenied) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, NEED_CAMERA);
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // After a refusal, the camera starts on CAMERA alone, without storage.
                scanManager.onResume();
            }
        } else {
            scanManager.onResume();
            System.out.println("0321--------->>>>>>>>>>>>>>无相机权限");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onStop and onDestroyView pause the scanner again, and onDestroy pauses it before
        // destroying it.
        scanManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        scanManager.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scanManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanManager.onPause();
        scanManager.onDestroy();
    }

    void startScan() {
        // Restarts decoding after a result or an error.
        scanManager.reScan();
    }

    private String rawResultText;


    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        // Saved now because the dialog answer and the later robAgo result arrive asynchronously.
        rawResultText = rawResult.getText();
        new DialogCommon(getActivity())
                .setMessage("确定兑换吗?")
                .setDialogClick("确定", "取消", new DialogCommon
                        .DialogClick() {
                    @Override
                    public void okClick(DialogCommon
                                                dialogCommon) {
                        // robAgo takes no scanned text; the text is sent only later with
                        // useLetter.
                        SixModule.getInstance().robAgo(new ResultHandler(TOB_AGO));
                        dialogCommon.dismiss();
                    }

                    @Override
                    public void cancelClick(DialogCommon
                                                    dialogCommon) {
                        dialogCommon.dismiss();
                        // Declining resumes scanning for the next code.
                        scanManager.reScan();
                    }
                })
                .show();
    }

    @Override
    public void scanError(Exception e) {
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        // Only error messages beginning with the word for camera hide the preview; other errors
        // leave it shown.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);
        }
    }

    /** * 获取图片逻辑 */
    public void showPictures(int requestCode) {
        // 图库
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Any image MIME type may be picked; the chosen image is decoded in onActivityResult.
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    final int PHOTOREQUESTCODE = 1111;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and any other request code are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTOREQUESTCODE:

                    // 获取选中图片的路径
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Reads the file path of the picked image through the media DATA column.
                    Cursor cursor = getActivity().getContentResolver()
                            .query(data.getData(), proj, null, null, null);

                    // An empty cursor scans nothing, but the cursor is still closed.
                    if (cursor.moveToFirst()) {
                        int colum_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String photo_path = cursor.getString(colum_index);
                        // When the DATA column gives no path, Utils.getPath works it out from the
                        // content URI.
                        if (photo_path == null) {
                            photo_path = Utils.getPath(getActivity(), data.getData());
                        }
                        // Decoding a still image reports through scanResult or scanError like a
                        // camera scan.
                        scanManager.scanningImage(photo_path);
                    }
                    cursor.close();
                    break;
            }
        }

    }

    /**
     * 各种基本点击动作在此过滤
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_register_rescan://重新扫描
                startScan();
                break;
            case R.id.iv_light://开关灯
                scanManager.switchLight();
                break;
            case R.id.qrcode_g_gallery://打开相册
                showPictures(PHOTOREQUESTCODE);
                break;
            case R.id.qrcode_ic_back://退出扫描
            case R.id.authorize_return:
                // Both back controls finish the host activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        switch (netNum) {
            case DEL_LETTER:
                // After a successful exchange the scanner restarts for the next code.
                T.showLong(getActivity(), "兑换成功");
                scanManager.reScan();
                break;
            case TOB_AGO:
                ShopRobAgoBean shopRobAgoBean = (ShopRobAgoBean) obj;
                // The fee comes as a string and is parsed each time. Example: fee "2.5" with
                // balance 1.0 gives the top-up dialog, with balance 3.0 the fee confirmation, and
                // fee "0" sends useLetter with no dialog.
                if (Double.parseDouble(shopRobAgoBean.getFee_dh()) > 0) {
                    // A balance below the fee leads to the top-up dialog. Any other balance
                    // goes on to the fee confirmation.
                    if (shopRobAgoBean.getBalance_dh() < Double.parseDouble(shopRobAgoBean.getFee_dh())) {
                        new DialogCommon(getActivity())
                                .setMessage("亲~您的账户余额不足")
                                .setDialogClick("立即充值", "我再想想", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommen) {
                                        // The recharge screen opens, and scanning restarts behind
                                        // it.
                                        startActivity(new Intent(getActivity(), Recharge.class));
                                        dialogCommen.dismiss();
                                        scanManager.reScan();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommen) {
                                        dialogCommen.dismiss();
                                        scanManager.reScan();
                                    }
                                })
                                .show();
                    } else {
                        new DialogCommon(getActivity())
                                .setMessage("将扣除服务费：" + shopRobAgoBean.getFee_dh() + "元")
                                .setDialogClick("同意", "放弃", new DialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(DialogCommon dialogCommen) {
                                        // Only agreeing to the fee sends the stored scan text for
                                        // the exchange.
                                        SixModule.getInstance().useLetter(new ResultHandler
                                                (DEL_LETTER), rawResultText);
                                        dialogCommen.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialogCommen) {
                                        dialogCommen.dismiss();
                                        scanManager.reScan();
                                    }
                                })
                                .show();
                    }
                } else {
                    // A zero or negative fee skips both dialogs.
                    SixModule.getInstance().useLetter(new ResultHandler(DEL_LETTER), rawResultText);
                }
                break;
        }

    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        // Every failed request, robAgo or useLetter, restarts scanning so the user can try again.
        scanManager.reScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NEED_CAMERA:
                // The first result, for CAMERA, decides whether scanning starts. A refused storage
                // permission is not asked for again either; onResume then starts the camera alone.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanManager.onResume();
                    permissionDenied = grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED;
                } else {
                    // With CAMERA refused the preview stays off; onResume will neither ask again
                    // nor start it unless CAMERA is later granted.
                    permissionDenied = true;
                    T.showLong(getActivity(), "该功能需要相机和读写文件权限，请到设置中心设置");
                }
                break;
        }
    }

}
