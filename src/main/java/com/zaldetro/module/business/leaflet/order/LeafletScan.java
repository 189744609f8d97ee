package com.zaldetro.module.business.leaflet.order;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.data.mode.commonModule.BusinessModule;
import com.zaldetro.common.scan.zxing.ScanListener;
import com.zaldetro.common.scan.zxing.ScanManager;
import com.zaldetro.common.utils.T;
import com.zaldetro.common.widgets.dialog.DialogCommon;

/**
 * 扫一扫核销传单订单：识别到用户的订单二维码(内容为订单id)后确认兑换，兑换完继续扫下一个
 */
public class LeafletScan extends BaseActivity implements ScanListener {
    private static final int USE_LETTER = 0;
    private RelativeLayout rl_back;
    private ScanManager scanManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaflet_scan);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scanManager = new ScanManager(this, (SurfaceView) findViewById(R.id.capture_preview), findViewById(R.id.capture_container),
                findViewById(R.id.capture_crop_view), (ImageView) findViewById(R.id.capture_scan_line), 768, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanManager.onDestroy();
    }

    @Override
    public void scanResult(final Result rawResult, Bundle bundle) {
        new DialogCommon(this).setMessage("确定兑换吗?").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialogCommon) {
                BusinessModule.getInstance().useLetter(new ResultHandler(USE_LETTER), rawResult.getText());
                dialogCommon.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialogCommon) {
                dialogCommon.dismiss();
                scanManager.reScan();
            }
        }).show();
    }

    @Override
    public void scanError(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void successHandle(Object obj, int netNum) throws Exception {
        super.successHandle(obj, netNum);
        T.showLong(this, "兑换成功");
        scanManager.reScan();
    }

    @Override
    protected void failedHandle(Object obj, int netNum) {
        super.failedHandle(obj, netNum);
        scanManager.reScan();
    }
}
