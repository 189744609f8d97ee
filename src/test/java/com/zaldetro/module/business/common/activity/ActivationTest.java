package com.zaldetro.module.business.common.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import device.Camera;

import org.junit.After;
import org.junit.Test;

import stubserver.Store;

/** E5: activate a permission with a code (the server checks the code). */
public class ActivationTest extends Harness {

    @After
    public void noCamera() {
        System.clearProperty(Camera.IMAGE);
    }

    /** Puts a picture of a QR code holding text in front of the camera. */
    public static void showQr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        System.setProperty(Camera.IMAGE, f.getPath());
    }

    private Activation open(int type) {
        loginAs("13800000002");
        return start(Activation.class, new Intent().putExtra("type", type).putExtra("phone", "400-800-8000"));
    }

    @Test
    public void recruitCodeOpensThePermission() {
        Activation a = open(1);
        type(a, R.id.et_code, "ZP1001");
        click(a, R.id.tv_get_money);
        waitFor(a::isFinishing);
        assertEquals("激活成功", toast());
        JsonObject shop = store.byId("shops", "1");
        assertEquals(1, (int) Store.num(shop, "recruitPower"));
        assertEquals("1", Store.str(store.find("activationCodes", "code", "ZP1001"), "used"));
    }

    @Test
    public void newRetailScansTheShopCodeWithTheCommission() throws Exception {
        Activation a = open(2);
        type(a, R.id.et_code, "XL1001");
        type(a, R.id.et_proportion, "5");
        showQr("QR-SHOP-0001");
        click(a, R.id.tv_scan);
        ScanPay p = next(a, ScanPay.class);
        waitFor(p::isFinishing);
        assertEquals("激活成功", toast());
        JsonObject shop = store.byId("shops", "1");
        assertEquals(1, (int) Store.num(shop, "redPayPower"));
        assertEquals("QR-SHOP-0001", Store.str(shop, "qrId"));
        assertEquals(0.05, Store.num(shop, "yjPercent"), 1e-9);
    }
}
