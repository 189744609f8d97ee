package com.zaldetro.module.business.leaflet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.leaflet.order.LeafletScan;
import com.zaldetro.module.user.manage.activity.GetKey;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class MerchantNewActiveTest extends MarketingTest {

    private View tab(MerchantNewActive host, int index, String tag) {
        ((ViewGroup) host.findViewById(R.id.ll_tabs)).getChildAt(index).performClick();
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> f.getView() != null || host.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return host.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** F12: the shop's leaflets; a new one sold in the shop is published from the second tab and listed. */
    @Test
    public void publishALeafletAndSeeItListed() {
        loginAs("13800000002");
        MerchantNewActive host = start(MerchantNewActive.class);
        View home = host.getSupportFragmentManager().findFragmentByTag("TAB_HOME_FRAGMENT").getView();
        RecyclerView leaflets = (RecyclerView) home.findViewById(R.id.swipe_target);
        waitFor(() -> leaflets.getChildCount() > 0 && shownText(leaflets).contains("11枝红玫瑰"));

        View send = tab(host, 1, "TAB_SEND_FRAGMENT");
        ((TextView) send.findViewById(R.id.et_evaluate)).setText("店庆传单：凭传单到店送康乃馨一枝");
        ((TextView) send.findViewById(R.id.et_num)).setText("50");
        ((TextView) send.findViewById(R.id.et_price)).setText("1");
        send.findViewById(R.id.tv_shop_street).performClick();
        send.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "发送成功".equals(toast()));
        JsonObject l = store.find("letters", "message", "店庆传单：凭传单到店送康乃馨一枝");
        assertEquals("surprise", Store.str(l, "kind"));
        assertEquals("0", Store.str(l, "sendType"));
        assertEquals("50", Store.str(l, "num"));
        waitFor(() -> home.isShown() && leaflets.getChildCount() > 0 && shownText(leaflets.getChildAt(0)).contains("店庆传单"));
    }

    /** F12: a customer's leaflet order is redeemed by scanning its code; withdrawing asks for the WeChat key. */
    @Test
    public void ordersScanAndWithdrawKey() throws Exception {
        loginAs("13800000002");
        Store.set(store.byId("shops", "1"), "shopRed", "8.00");
        MerchantNewActive host = start(MerchantNewActive.class);
        View orders = tab(host, 2, "TAB_ORDER_FRAGMENT");
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("待使用"));
        assertTrue(shownText(list).contains("11枝红玫瑰，同城当日送达"));

        orders.findViewById(R.id.tv_code).performClick();
        LeafletScan scan = next(host, LeafletScan.class);
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        Field manager = LeafletScan.class.getDeclaredField("scanManager");
        manager.setAccessible(true);
        Object scanManager = manager.get(scan);
        Field cam = scanManager.getClass().getDeclaredField("camera");
        cam.setAccessible(true);
        Camera camera = (Camera) cam.get(scanManager);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(Store.str(store.byId("letterUsers", "1"), "id"), size.width, size.height));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> "兑换成功".equals(toast()));
        assertEquals("1", Store.str(store.byId("letterUsers", "1"), "ifUse"));
        scan.finish();

        orders.findViewById(R.id.tv_recharge).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        GetKey key = next(host, GetKey.class);
        assertEquals(Store.str(store.byId("users", "2"), "openidKey"), ((TextView) key.findViewById(R.id.tv_key)).getText().toString());
    }

    /** A camera preview frame (NV21) that shows the QR code of text. */
    static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(width, height) - 40, Math.min(width, height) - 40);
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x < m.getWidth() && y < m.getHeight() && m.get(x, y);
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }
}
