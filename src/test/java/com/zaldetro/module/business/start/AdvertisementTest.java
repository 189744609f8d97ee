/*
 * Tests ad posting on two screens: a window ad whose poster comes from the camera, and start-page
 * ads whose poster comes from the image picker. Each case logs in as the shop owner and hosts the
 * ad list fragment in a bare FragmentActivity. It then fills in poster, area and price and sends.
 * Results are read back from the ads and shops records and from the uploaded file in the store.
 * The balance is set with topUp either before sending or after a refusal.
 */
package com.zaldetro.module.business.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.SelectPhotoTwoDialog;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.start.list.FragmentStartupHomePage;
import com.zaldetro.module.business.start.release.SendAdertisement;
import com.zaldetro.module.business.start.release.SendStartupHomepage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class AdvertisementTest extends MarketingTest {

    /** FileProvider keeps the roots of the first app it served in a static cache; each test has new folders. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        // sCache is a private static field, so it is reached by reflection; get(null) reads the
        // static value, and clearing the map makes FileProvider build its roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A window ad with a poster from the camera is paid, uploaded and listed; then deleted. */
    @Test
    public void postAWindowAdSeeItListedAndDeleteIt() throws Exception {
        loginAs("13800000002");
        topUp("1", "50.00");
        // The list fragment needs a host; commitNow attaches it synchronously, so getView is
        // non-null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentStartupHomePage ads = FragmentStartupHomePage.newInstance(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ads).commitNow();
        RecyclerView list = (RecyclerView) ads.getView().findViewById(R.id.swipe_target);
        // The list starts empty, so a single child later on is the new ad.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 0);

        SendAdertisement send = start(SendAdertisement.class);
        click(send, R.id.iv_photo);
        SelectPhotoTwoDialog photo = (SelectPhotoTwoDialog) ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.tv_takePhoto).performClick();
        // No camera runs; the intent it would start is captured and answered by hand below.
        ShadowActivity.IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
        Bitmap poster = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.BLUE);
        // The dialog's getTheLarge path is where the photo is expected, so a 300 by 300 blue JPEG
        // is written there before the result arrives.
        try (FileOutputStream out = new FileOutputStream(new File(photo.getTheLarge()))) {
            poster.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent carries no data; the photo exists only as the file written above.
        shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        click(send, R.id.ll_select_area);
        Intent toArea = shadowOf(send).getNextStartedActivityForResult().intent;
        // The area picker's answer is faked with adCode 330106 and its address, which the test
        // later uses to find the ad.
        shadowOf(send).receiveResult(toArea, Activity.RESULT_OK, new Intent().putExtra("adCode", "330106").putExtra("address", "西湖区"));
        type(send, R.id.et_price, "20");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        assertEquals("发送成功", toast());

        JsonObject ad = store.find("ads", "adCode", "330106");
        assertEquals("1", Store.str(ad, "type"));
        // 50.00 was topped up and 30.00 is left, so the 20 typed as the price was charged.
        assertEquals("30.00", Store.str(store.byId("shops", "1"), "shopBalance"));
        String pic = Store.str(ad, "pic");
        // The pic URL is cut at "resource/" to get the store's file key, and non-empty bytes show
        // that the upload arrived.
        assertTrue(store.file(pic.substring(pic.indexOf("resource/"))).length > 0);
        waitFor(() -> list.getChildCount() == 1 && shownText(list).contains("西湖区"));

        // Deleting needs the confirm dialog's OK; the test ends only once the store has no ads
        // left.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> store.all("ads").isEmpty());
    }

    /** Taps the poster and picks a photo in the picker. */
    private void pickPoster(SendStartupHomepage send, String name) throws Exception {
        // The picker is answered by filling the shared LocalImageHelper instance's checked items
        // and result flag, then returning RESULT_OK with type "1". Items are added to that one
        // shared list, which is what the two-pick test checks against.
        click(send, R.id.iv_photo);
        ShadowActivity.IntentForResult picker = shadowOf(send).getNextStartedActivityForResult();
        LocalImageHelper.LocalFile picture = new LocalImageHelper.LocalFile();
        picture.setPath(jpeg(send, name));
        LocalImageHelper.getInstance().getCheckedItems().add(picture);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(send).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));
    }

    /** Opens the start-page ad screen (over its list) with the area chosen and a price typed. */
    private SendStartupHomepage startPageAd() {
        // Logs in itself, so the calling tests only decide whether to top up first.
        loginAs("13800000002");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list fragment is attached before the send screen starts, so the send screen runs
        // with its list behind it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentStartupHomePage.newInstance(false)).commitNow();
        SendStartupHomepage send = start(SendStartupHomepage.class);
        click(send, R.id.ll_select_area);
        Intent toArea = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).receiveResult(toArea, Activity.RESULT_OK, new Intent().putExtra("adCode", "330106").putExtra("address", "西湖区"));
        type(send, R.id.et_price, "20");
        return send;
    }

    /** The user picks a poster, then taps it and picks another: the ad is posted with one poster. */
    @Test
    public void aSecondPickReplacesThePoster() throws Exception {
        // Topped up first, so the first send succeeds.
        topUp("1", "50.00");
        SendStartupHomepage send = startPageAd();
        pickPoster(send, "first.jpg");
        pickPoster(send, "second.jpg");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        // pic holds comma-separated URLs, so the split length is the poster count; it must be 1
        // after two picks.
        assertEquals(1, Store.str(store.find("ads", "adCode", "330106"), "pic").split(",").length);
    }

    /** The user is told the balance is too low, recharges and sends again: the ad is posted with its one poster. */
    @Test
    public void sendingAgainAfterARechargePostsOnePoster() throws Exception {
        // No top-up, so the first send meets the low-balance dialog.
        SendStartupHomepage send = startPageAd();
        pickPoster(send, "poster.jpg");
        click(send, R.id.tv_send);
        // The low-balance prompt is recognised by its negative_cancle button; cancelling it leaves
        // the send screen open for the retry.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.negative_cancle) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_cancle).performClick();
        topUp("1", "50.00");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        // Retrying after the refusal must still post a single poster.
        assertEquals(1, Store.str(store.find("ads", "adCode", "330106"), "pic").split(",").length);
    }
}
