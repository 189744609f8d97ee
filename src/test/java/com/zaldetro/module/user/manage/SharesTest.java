/*
 * Opens the invite screen, checks the invite code it shows, then reads the QR image back out of
 * the ImageView and decodes it with ZXing. The decoded text must end with the share path carrying
 * the user's id.
 */
package com.zaldetro.module.user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.manage.activity.Shares;

import org.junit.Test;

/** The invite screen shows the invite code and a QR code of the user's share link. */
public class SharesTest extends Harness {

    @Test
    public void showsInviteCodeAndShareLinkQr() throws Exception {
        loginAs("13800000001");
        // The screen takes the code from Constants.CODE rather than from the login, so the test
        // sets it to the seeded user's id "1".
        Constants.CODE = "1"; // the Mine tab keeps the user's id here
        Shares s = start(Shares.class);
        assertEquals("1", text(s, R.id.tv_code));
        Bitmap qr = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // The pixels are copied row by row, with the width as stride, into the int ARGB array that
        // RGBLuminanceSource expects.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))), java.util.Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        assertTrue(link, link.endsWith("member/shareApp.do?uid=1"));
    }
}
