/*
 * Runs the pay-by-QR flow end to end. cameraSees writes a real QR picture encoding shop 301's qrId
 * and puts its path in a system property, which the scan screen reads. scanWith then starts a
 * red-packet detail and follows it through the scan to the amount form, and checkout goes on to
 * the payment screen. Results are checked in the store's orders, payments and redPackets.
 * noPicture clears the property after each test, so no test scans another test's picture.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.Constants;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import stubserver.Store;

/** Pay a shop by its QR code with a red packet deducted; the server computes what is left to pay. */
public class ScanPayTest extends Harness {

    /** Points the camera stand-in at a picture of a QR code holding text. */
    private void cameraSees(String text) throws Exception {
        // Encodes the text as a 200 by 200 QR matrix. Each set module becomes a black pixel and
        // every other pixel is white, so the picture matches the matrix exactly.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        // The temp file is removed when the JVM exits; the system property set below is what
        // points the app at it.
        File f = File.createTempFile("paycode", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        System.setProperty("zaldetro.camera.image", f.getPath());
    }

    @After
    public void noPicture() {
        System.clearProperty("zaldetro.camera.image");
    }

    /** From a red packet's detail ("use now") through the scan of shop 301's code to the amount form. */
    private ScanPayMoney scanWith(String packetJson) throws Exception {
        loginAs("13800000001");
        Constants.LAT = "30.2741";
        Constants.LNG = "120.1551";
        // The camera is given shop 301's own qrId from the store, so the scan resolves to that
        // shop.
        cameraSees(Store.str(store.byId("shops", "301"), "qrId"));
        Bundle b = new Bundle();
        // The detail reads the packet as a serializable RedBagBean under "bean"; the type extra is
        // passed as 2.
        b.putSerializable("bean", new com.google.gson.Gson().fromJson(packetJson,
                com.zaldetro.module.user.miaomiao.redBagPay.bean.RedBagBean.class));
        RedBagDetail d = start(RedBagDetail.class, new Intent().putExtras(b).putExtra("type", 2));
        click(d, R.id.tv_to_scan);
        // The scan screen decodes the picture and moves on to the amount form without any tap.
        RedBagScanPay scan = next(d, RedBagScanPay.class);
        ScanPayMoney m = next(scan, ScanPayMoney.class);
        // The shop name showing in the form proves the scan resolved to shop 301.
        waitFor(() -> "老王面馆".equals(text(m, R.id.tv_nickname)));
        return m;
    }

    private ScanPayPlatform checkout(String amount) throws Exception {
        // Packet 301 takes 8.00 off and has no minimum spend.
        ScanPayMoney m = scanWith("{\"id\":\"301\",\"money\":\"8.00\",\"minFee\":\"0.00\",\"shopName\":\"老王面馆\",\"endTime\":\"2099-12-31\"}");
        type(m, R.id.et_price, amount);
        click(m, R.id.tv_confirm);
        return next(m, ScanPayPlatform.class);
    }

    @Test
    public void restIsLeftToWeChatWhichAnswersUnpaid() throws Exception {
        ScanPayPlatform p = checkout("30");
        // Worked through: an amount of 30 less the 8.00 packet leaves 22.00 to pay.
        assertEquals("-¥8.00", text(p, R.id.tv_red_bag_price));
        assertEquals("22.00", text(p, R.id.tv_total_price));
        click(p, R.id.btn_pay);
        // The pay request starts, but WeChat is not installed, so the flow ends there.
        waitFor(() -> "您还没有安装微信".equals(toast()));
        // The order was still created with price 30.00, redFee 8.00 and orderFee 22.00. Order
        // status 1 and packet status 0 show that neither was settled.
        com.google.gson.JsonObject order = store.find("orders", "shopId", "301");
        assertEquals("30.00", Store.str(order, "price"));
        assertEquals("8.00", Store.str(order, "redFee"));
        assertEquals("22.00", Store.str(order, "orderFee"));
        assertEquals("1", Store.str(order, "status")); // still to pay
        assertEquals("0", Store.str(store.byId("redPackets", "301"), "status"));
    }

    @Test
    public void choosingAlipayTakesTheAlipayPathWhichAnswersUnpaid() throws Exception {
        ScanPayPlatform p = checkout("30");
        // Choosing Alipay sends the payment down the other path, and the payments row records
        // payType 1.
        click(p, R.id.cb_ali_pay);
        click(p, R.id.btn_pay);
        waitFor(() -> "支付取消".equals(toast()));
        String order = Store.str(store.find("orders", "shopId", "301"), "id");
        assertEquals("1", Store.str(store.find("payments", "orderId", order), "payType"));
    }

    @Test
    public void packetCoveringTheAmountPaysAtOnce() throws Exception {
        // 6.5 is below the 8.00 packet, so the total stops at 0.00 instead of going negative, and
        // paying completes at once.
        ScanPayPlatform p = checkout("6.5");
        assertEquals("0.00", text(p, R.id.tv_total_price));
        click(p, R.id.btn_pay);
        waitFor(p::isFinishing);
        assertEquals("支付成功", toast());
        // Order status 5 and packet status 1 mark the order as done and the packet as used.
        assertEquals("5", Store.str(store.find("orders", "shopId", "301"), "status")); // done
        assertEquals("1", Store.str(store.byId("redPackets", "301"), "status"));
    }

    @Test
    public void minimumSpendOfThePacketIsChecked() throws Exception {
        // packet 1 is usable from 20 yuan
        ScanPayMoney m = scanWith("{\"id\":\"1\",\"money\":\"5.00\",\"minFee\":\"20.00\",\"shopName\":\"芳芳鲜花店\",\"endTime\":\"2099-12-31\"}");
        type(m, R.id.et_price, "10");
        click(m, R.id.tv_confirm);
        // 10 is below the packet's 20.00 minimum, so confirm is refused with a toast naming that
        // minimum.
        assertEquals("满20.00使用", toast());
    }
}
