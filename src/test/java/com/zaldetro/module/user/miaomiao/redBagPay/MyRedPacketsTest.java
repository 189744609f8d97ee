/*
 * Drives the red-packet screen through Harness. Each test logs in and fixes Constants.LAT/LNG,
 * starts the activity, and waits for the list adapter to reach an expected count before it acts.
 * The tests cover opening a packet and deleting it, with the store checked afterwards. They also
 * cover switching the same list to shops, blocking the scan flow when the storage permission is
 * denied, an empty shop search, and the red-packet fragment inside the main tabs, which loads only
 * after login. The counts of three packets and two shops assume what the store holds for this
 * user, so changing that data changes these numbers.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.widgets.view.AlphaTabsIndicator;
import com.zaldetro.module.user.main.MainNewNoLeft;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My red packets: the list, a packet's detail, deleting it; the tab of shops that take red packets; the main screen's tab. */
public class MyRedPacketsTest extends Harness {

    /**
     * Logs in and pins the location before starting, so every test begins as the same user at the
     * same position. The shop list's nearest-first order is measured from these coordinates.
     */
    private MiaoRedBagAcitvity open() {
        loginAs("13800000001");
        Constants.LAT = "30.2741";
        Constants.LNG = "120.1551";
        return start(MiaoRedBagAcitvity.class);
    }

    @Test
    public void detailOfAPacketDeletesIt() {
        MiaoRedBagAcitvity a = open();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.swipe_target);
        // waitFor polls until the asynchronous load has filled the adapter; this user is expected
        // to have three packets.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertTrue(shownText(list.getChildAt(0)).contains("老王面馆"));

        // Clicking the first row opens that packet's detail; next returns the activity it started.
        list.getChildAt(0).performClick();
        RedBagDetail d = next(a, RedBagDetail.class);
        String shown = shownText(d.getWindow().getDecorView());
        assertTrue(shown, shown.contains("老王面馆") && shown.contains("8.00") && shown.contains("堂食外带均可使用"));
        // Packet 301 has a minFee of 0.00 (see the scan tests), so the 满 wording that a minimum
        // spend produces must not appear.
        assertFalse(shown, shown.contains("满"));

        // Delete first asks for confirmation; the request goes out only when the dialog's positive
        // button is clicked.
        click(d, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        // The detail closes only after the delete has been answered, so the toast and the store
        // are checked after this.
        waitFor(d::isFinishing);
        assertEquals("删除成功", toast());
        // The packet must be removed from the store, not just hidden in the list.
        assertNull(store.byId("redPackets", "301"));
        // The list behind the detail refreshes without any tap, dropping from three rows to two.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(shownText(list).contains("老王面馆"));
    }

    @Test
    public void shopsTabListsShopsTakingRedPackets() {
        MiaoRedBagAcitvity a = open();
        // tv_store switches the same RecyclerView to shops, so the adapter count now refers to
        // shops rather than packets.
        click(a, R.id.tv_store);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // the nearest first; the bookshop takes no red packets
        assertTrue(shownText(list.getChildAt(0)), shownText(list.getChildAt(0)).contains("老王面馆"));
    }

    @Test
    public void scanPayNeedsStorageAsWellAsCamera() {
        MiaoRedBagAcitvity a = open();
        // Calls the permission callback directly with request code 200. Camera is granted but
        // storage is denied, and that must be enough to block the scan.
        a.onRequestPermissionsResult(200,
                new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED});
        // No activity may start while either permission is missing.
        assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
        assertEquals("该功能需要相机和读写文件权限，请到设置中心设置", toast());
    }

    @Test
    public void shopSearchWithNoMatchShowsTheEmptyView() {
        MiaoRedBagAcitvity a = open();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.swipe_target);
        // The packets must finish loading before the tab switch, so that the later counts belong
        // to the shop list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        click(a, R.id.tv_store);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        type(a, R.id.et_search, "没有这家店");
        click(a, R.id.iv_search);
        // A search with no match swaps the views: the empty layout shows and the swipe layout
        // hides. The adapter is emptied too, rather than keeping the two shops.
        waitFor(() -> a.findViewById(R.id.ll_order_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.swipeToLoadLayout).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theMainTabLoadsAfterLoggingInOnAnotherTabAndSwitchesBackFromShops() {
        // There is no login here, so the red-packet tab starts out showing its empty view.
        Constants.LAT = "30.2741";
        Constants.LNG = "120.1551";
        MainNewNoLeft main = start(MainNewNoLeft.class);
        // Finds the red-packet fragment among the main activity's fragments; get() throws if none
        // is attached.
        MiaoRedBag bag = (MiaoRedBag) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MiaoRedBag).findFirst().get();
        View empty = bag.getView().findViewById(R.id.ll_order_null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        AlphaTabsIndicator tabs = (AlphaTabsIndicator) main.findViewById(R.id.alphaIndicator);
        // Tab 4 is shown first, so that the login below happens while another tab is in front.
        tabs.getTabView(4).performClick();
        settle();
        loginAs("13800000001");
        // Returning to tab 0 must load the packets now that a user is logged in, and the three
        // rows replace the empty view.
        tabs.getTabView(0).performClick();
        RecyclerView list = (RecyclerView) bag.getView().findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, empty.getVisibility());

        bag.getView().findViewById(R.id.tv_store).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Switching from shops back to the money tab must reload the three packets.
        bag.getView().findViewById(R.id.tv_money).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
