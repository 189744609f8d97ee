package com.zaldetro.module.business.common.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.business.publicNo.FansMarketing;
import com.zaldetro.module.business.recruit.CityRecruitment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import device.Camera;

import org.junit.After;
import org.junit.Test;

import stubserver.Store;

/** Activate a permission with a code (the server checks the code). */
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

    /** The day a year from today, as the server writes end dates. */
    private static String aYearOn() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    /** The shop's run-out recruit permission opens again for the code's year, and the screen shows its end. */
    @Test
    public void recruitCodeOpensThePermission() {
        activationCode("ZP1001", "recruit");
        Activation a = open(1);
        type(a, R.id.et_code, "ZP1001");
        click(a, R.id.tv_get_money);
        waitFor(a::isFinishing);
        assertEquals("激活成功", toast());
        JsonObject shop = store.byId("shops", "1");
        assertEquals(1, (int) Store.num(shop, "recruitPower"));
        assertEquals("1", Store.str(store.find("activationCodes", "code", "ZP1001"), "used"));
        CityRecruitment c = start(CityRecruitment.class);
        waitFor(() -> ("有效期限至：" + aYearOn()).equals(text(c, R.id.tv_arrive_time)));
    }

    /** A fans-marketing code opens the membership for its year; the screen shows the end date. */
    @Test
    public void fansCodeOpensTheMembershipUntilItsEndDate() {
        activationCode("GZ1001", "send");
        Activation a = open(3);
        type(a, R.id.et_code, "GZ1001");
        click(a, R.id.tv_get_money);
        waitFor(a::isFinishing);
        assertEquals("激活成功", toast());
        FansMarketing f = start(FansMarketing.class);
        waitFor(() -> ("全城通会员有效期至：" + aYearOn()).equals(text(f, R.id.tv_arrive_time)));
    }

    /** A lone decimal point as the commission asks for the range again. */
    @Test
    public void aLonePointAsksForTheRange() {
        Activation a = open(2);
        type(a, R.id.et_code, "XL1001");
        type(a, R.id.et_proportion, ".");
        click(a, R.id.tv_scan);
        assertEquals("请输入2-20区间的数值", toast());
    }

    @Test
    public void newRetailScansTheShopCodeWithTheCommission() throws Exception {
        activationCode("XL1001", "redPay");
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
