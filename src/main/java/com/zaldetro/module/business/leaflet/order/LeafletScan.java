package com.zaldetro.module.business.leaflet.order;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;

/**
 * 扫一扫核销传单订单：相机预览里识别到用户的订单二维码(内容为订单id)后，确认兑换
 */
public class LeafletScan extends BaseActivity implements Camera.PreviewCallback {
    private static final int USE_LETTER = 0;
    private RelativeLayout rl_back;
    private SurfaceView capture_preview;
    private Camera camera;
    /**
     * 识别到一个码后停止识别，直到兑换结束或取消
     */
    private boolean scanning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaflet_scan);
        capture_preview = (SurfaceView) findViewById(R.id.capture_preview);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(capture_preview.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            T.showLong(this, "相机打开失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!scanning) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            final String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            scanning = false;
            new DialogCommon(this).setMessage("确定兑换吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
                @Override
                public void okClick(DialogCommon dialogCommon) {
                    BusinessModule.getInstance().useLetter(new ResultHandler(USE_LETTER), code);
                    dialogCommon.dismiss();
                }

                @Override
                public void cancelClick(DialogCommon dialogCommon) {
                    scanning = true;
                    dialogCommon.dismiss();
                }
            }).show();
        } catch (ReaderException e) {
            // 这一帧里没有码，等下一帧
        }
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        T.showLong(this, "兑换成功");
        scanning = true;
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        scanning = true;
    }
}
