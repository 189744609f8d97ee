/*
 * Drives the MerchantNewActive screen against the records in store: it publishes leaflets from the
 * send tab and from the home shortcut, resends one after a low-balance refusal, and redeems and
 * withdraws from the orders tab. Each test logs in as the same shop account, usually tops up shop
 * 1, starts the activity and works its views by id. It then checks the toast or the screen and
 * also the records saved in store. tab switches tabs and waits for the fragment's view. showQr
 * sets the Camera.IMAGE system property to a QR picture file, and noCamera clears it after each
 * test.
 */
package com.zaldetro.module.business.leaflet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.leaflet.order.LeafletScan;
import com.zaldetro.module.business.leaflet.release.SendCircleMessage;
import com.zaldetro.module.user.manage.activity.GetKey;


import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import device.Camera;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class MerchantNewActiveTest extends MarketingTest {

    /**
     * Clicks the child at index in ll_tabs and returns the view of the fragment added under tag.
     * It waits because the view may exist only after the fragment manager has run the click's
     * transaction.
     */
    private View tab(MerchantNewActive host, int index, String tag) {
        ((ViewGroup) host.findViewById(R.id.ll_tabs)).getChildAt(index).performClick();
        Fragment f = host.getSupportFragmentManager().findFragmentByTag(tag);
        // The fragment is looked up again on each poll, so a fragment that the click adds after
        // the first lookup is still found.
        waitFor(() -> f.getView() != null || host.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return host.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Reads a TextView's text under root as a plain String; the cast fails if id names another
     * kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shop's leaflets; a new one sold in the shop is published from the second tab and listed. */
    @Test
    public void publishALeafletAndSeeItListed() {
        loginAs("13800000002");
        topUp("1", "50.00");
        MerchantNewActive host = start(MerchantNewActive.class);
        // The home fragment is read straight after start, without waiting. Its swipe_target list
        // is then polled until the shop's existing leaflet row is drawn.
        View home = host.getSupportFragmentManager().findFragmentByTag("TAB_HOME_FRAGMENT").getView();
        RecyclerView leaflets = (RecyclerView) home.findViewById(R.id.swipe_target);
        waitFor(() -> leaflets.getChildCount() > 0 && shownText(leaflets).contains("11枝红玫瑰"));

        View send = tab(host, 1, "TAB_SEND_FRAGMENT");
        ((TextView) send.findViewById(R.id.et_evaluate)).setText("店庆传单：凭传单到店送康乃馨一枝");
        ((TextView) send.findViewById(R.id.et_num)).setText("50");
        ((TextView) send.findViewById(R.id.et_price)).setText("1");
        // The three fields above and the tv_shop_street choice are what the saved record is
        // checked against: kind surprise, sendType 0 and num 50.
        send.findViewById(R.id.tv_shop_street).performClick();
        send.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "发送成功".equals(toast()));
        // The saved letter is looked up by the message text typed above.
        JsonObject l = store.find("letters", "message", "店庆传单：凭传单到店送康乃馨一枝");
        assertEquals("surprise", Store.str(l, "kind"));
        assertEquals("0", Store.str(l, "sendType"));
        assertEquals("50", Store.str(l, "num"));
        // After the send, the home tab must show again with the new leaflet as row 0, ahead of the
        // existing one.
        waitFor(() -> home.isShown() && leaflets.getChildCount() > 0 && shownText(leaflets.getChildAt(0)).contains("店庆传单"));
    }

    /** A leaflet with a picture, an area and a cycle is posted once its picture is uploaded. */
    @Test
    public void leafletWithAPictureIsPostedAfterTheUpload() throws Exception {
        loginAs("13800000002");
        topUp("1", "50.00");
        MerchantNewActive host = start(MerchantNewActive.class);
        View home = host.getSupportFragmentManager().findFragmentByTag("TAB_HOME_FRAGMENT").getView();
        // On the home tab, iv_hide_treasure opens SendCircleMessage as its own activity, unlike
        // the send tab used in the first test.
        home.findViewById(R.id.iv_hide_treasure).performClick();
        SendCircleMessage send = next(host, SendCircleMessage.class);
        type(send, R.id.et_evaluate, "新店开张，传单领鲜花");
        type(send, R.id.et_num, "100");
        type(send, R.id.et_price, "2");
        type(send, R.id.et_time, "3");
        click(send, R.id.tv_day);
        RecyclerView grid = (RecyclerView) send.findViewById(R.id.recycler_view_grid);
        // RecyclerView makes no view holders until it is measured and laid out, and Robolectric
        // runs no layout pass by itself. A fixed 1080 square is forced before asking for position
        // 0, the cell whose click opens the picker.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        // The picker was started for a result; its intent is kept so that the reply below matches
        // that request.
        ShadowActivity.IntentForResult picker = shadowOf(send).getNextStartedActivityForResult();
        // Robolectric also queues a start-for-result in the plain started list, so draining it
        // here keeps later reads of started activities from returning the picker again.
        shadowOf(send).getNextStartedActivity();
        // The chosen picture travels through the LocalImageHelper singleton, so it is filled in
        // and marked ok before the result arrives. The result intent itself carries only type 1.
        LocalImageHelper.LocalFile picture = new LocalImageHelper.LocalFile();
        picture.setPath(jpeg(send, "leaflet.jpg"));
        LocalImageHelper.getInstance().getCheckedItems().add(picture);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(send).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));
        click(send, R.id.ll_select_area);
        Intent toArea = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).getNextStartedActivity();
        // The area screen answers with a name and an adCode; 330106 must come back in the letter's
        // adCodes field.
        shadowOf(send).receiveResult(toArea, Activity.RESULT_OK, new Intent().putExtra("address", "西湖区").putExtra("adCode", "330106"));
        click(send, R.id.rl_round_cycle);
        RecyclerView cycles = (RecyclerView) send.findViewById(R.id.rv_list);
        cycles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        cycles.layout(0, 0, 1080, 1080);
        // Position 1 is the second row of the cycle list that rl_round_cycle opens. With et_time 3
        // and tv_day chosen, the letter is then checked for hour 2 and unit 2.
        cycles.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        assertEquals("发送成功", toast());

        JsonObject l = store.find("letters", "message", "新店开张，传单领鲜花");
        assertEquals("330106", Store.str(l, "adCodes"));
        assertEquals("2", Store.str(l, "hour"));
        assertEquals("2", Store.str(l, "unit"));
        // pics holds the path of the uploaded file in store, and store.file returning bytes shows
        // that the picture itself arrived.
        assertTrue(store.file(Store.str(l, "pics")).length > 0);
    }

    /** A leaflet with a picture turned down for a low balance goes out with its picture once the shop has topped up. */
    @Test
    public void leafletWithAPictureSentAgainAfterATopUp() throws Exception {
        loginAs("13800000002");
        MerchantNewActive host = start(MerchantNewActive.class);
        // There is no topUp before this send, so the first attempt meets the low-balance dialog.
        View send = tab(host, 1, "TAB_SEND_FRAGMENT");
        ((TextView) send.findViewById(R.id.et_evaluate)).setText("会员日传单：到店送玫瑰一枝");
        ((TextView) send.findViewById(R.id.et_num)).setText("20");
        ((TextView) send.findViewById(R.id.et_price)).setText("1");
        send.findViewById(R.id.tv_shop_street).performClick();
        RecyclerView grid = (RecyclerView) send.findViewById(R.id.recycler_view_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        // The send tab is a fragment, so the picker is started through host and its result is
        // delivered to host.
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        LocalImageHelper.LocalFile picture = new LocalImageHelper.LocalFile();
        picture.setPath(jpeg(host, "rose.jpg"));
        LocalImageHelper.getInstance().getCheckedItems().add(picture);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));

        send.findViewById(R.id.tv_send).performClick();
        // A DialogCommon appears for the low balance. negative_cancle closes it and leaves the
        // form as filled, picture included.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCommon);
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_cancle).performClick();
        // After the top-up, the same form is sent again without picking the picture a second time.
        topUp("1", "50.00");
        send.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "发送成功".equals(toast()));
        String pics = Store.str(store.find("letters", "message", "会员日传单：到店送玫瑰一枝"), "pics");
        // A resource/ prefix means pics holds the path of an uploaded file in store, not the local
        // rose.jpg path.
        assertTrue(pics.startsWith("resource/") && store.file(pics).length > 0);
    }

    /** A customer's leaflet order is redeemed by scanning its code; withdrawing asks for the WeChat key. */
    @Test
    public void ordersScanAndWithdrawKey() throws Exception {
        loginAs("13800000002");
        topUp("1", "50.00");
        Store.set(store.byId("shops", "1"), "shopRed", "8.00");
        MerchantNewActive host = start(MerchantNewActive.class);
        View orders = tab(host, 2, "TAB_ORDER_FRAGMENT");
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.swipe_target);
        // 待使用 marks the customer's order as not yet used; the wait ends once that row is drawn.
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("待使用"));
        assertTrue(shownText(list).contains("11枝红玫瑰，同城当日送达"));

        // The code holds the id of letterUsers record 1, the order that the scan is expected to
        // redeem.
        showQr(Store.str(store.byId("letterUsers", "1"), "id"));
        orders.findViewById(R.id.tv_code).performClick();
        LeafletScan scan = next(host, LeafletScan.class);
        // Scanning opens a confirm dialog and positive_ok accepts it. The test then waits for the
        // scan screen to finish before checking the toast and ifUse 1 on that record.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(scan::isFinishing);
        assertEquals("兑换成功", toast());
        assertEquals("1", Store.str(store.byId("letterUsers", "1"), "ifUse"));

        orders.findViewById(R.id.tv_recharge).performClick();
        // The withdraw tap may start GetKey later than the click returns, so the test waits for a
        // queued start before next reads it.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        GetKey key = next(host, GetKey.class);
        // The key shown must equal the openidKey stored on user 2.
        assertEquals(Store.str(store.byId("users", "2"), "openidKey"), ((TextView) key.findViewById(R.id.tv_key)).getText().toString());
    }

    /**
     * Runs after every test, so a QR image path set by showQr does not reach later tests that read
     * Camera.IMAGE.
     */
    @After
    public void noCamera() {
        System.clearProperty(Camera.IMAGE);
    }

    /** Puts a picture of a QR code holding text in front of the camera stand-in. */
    static void showQr(String text) throws Exception {
        // Encodes text into a 200 by 200 QR matrix. Each set module becomes a black pixel (0) and
        // each clear one a white pixel (0xFFFFFF).
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        // The PNG goes to a temp file that is deleted when the JVM exits, and its path is
        // published through the Camera.IMAGE system property.
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        System.setProperty(Camera.IMAGE, f.getPath());
    }
}
