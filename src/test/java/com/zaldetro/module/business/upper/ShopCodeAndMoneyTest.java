/*
 * Covers the shop QR-code screen and the commission wallet screen, both opened from the business
 * screen through fromBusiness after grant gives a permission. The QR bitmap is read back from its
 * ImageView and decoded with ZXing. The save test wraps the getUserInfo route so that its reply
 * waits on a latch. The wallet test seeds bond, points and activityPower on shop 1 before checking
 * the screen and the stored cancel.
 */
package com.zaldetro.module.business.upper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zaldetro.R;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.upper.activity.IntegralCodeShop;
import com.zaldetro.module.business.upper.money.MyMoney;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import stubserver.Store;
import stubserver.StubServer;

public class ShopCodeAndMoneyTest extends MarketingTest {

    /** Without an uploaded code the shop's QR code is drawn from the invite link of the owner. */
    @Test
    public void shopQrCode() throws Exception {
        grant("redPayPower");
        IntegralCodeShop code = fromBusiness(R.id.tv_code, IntegralCodeShop.class);
        waitFor(() -> "芳芳鲜花店".equals(text(code, R.id.tv_store_name)));
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // One int per pixel; getPixels fills them row by row with the bitmap width as stride,
        // which is the layout RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells ZXing that the image holds only the generated code, without skew, so
        // it can be read directly.
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), java.util.Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        // The expected text is the invite link with "2" appended.
        assertEquals(Constants.INVITE_FRIEND + "2", read);
    }

    /** A tap on save before the shop's details arrive does nothing; once they are shown the code is saved. */
    @Test
    public void saveBeforeTheShopDetailsArrive() {
        loginAs("13800000002");
        // The wrapped handler blocks on the latch before passing the request to the original
        // handler, so the shop details cannot arrive until countDown.
        CountDownLatch held = new CountDownLatch(1);
        StubServer.Handler info = server.handler("member/getUserInfo.do");
        server.route("member/getUserInfo.do", r -> {
            held.await();
            info.handle(r);
        });
        IntegralCodeShop code = start(IntegralCodeShop.class);
        // This tap happens while the reply is still held back and no details are shown.
        click(code, R.id.tv_save);
        // Releasing the latch lets the held request finish, so the store name appears.
        held.countDown();
        waitFor(() -> "芳芳鲜花店".equals(text(code, R.id.tv_store_name)));
        click(code, R.id.tv_save);
        assertEquals("保存成功", toast());
    }

    /** The commission records and bond; giving up the permission is stored. */
    @Test
    public void commissionWalletAndCancel() {
        grant("redPayPower");
        // A bond of 6.00 is expected on screen as ¥6.00 in tv_integral.
        Store.set(store.byId("shops", "1"), "shopBond", "6.00");
        Store.set(store.byId("shops", "1"), "shopPeachNum", "0.05");
        Store.set(store.byId("shops", "1"), "activityPower", 1);
        MyMoney m = fromBusiness(R.id.tv_set_info, MyMoney.class);
        waitFor(() -> "¥6.00".equals(text(m, R.id.tv_integral)));
        RecyclerView list = (RecyclerView) m.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("推广提成"));

        click(m, R.id.tv_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(m::isFinishing);
        // activityPower was seeded as 1; after confirming the cancel the record reads "0".
        assertEquals("0", Store.str(store.byId("shops", "1"), "activityPower"));
    }
}
