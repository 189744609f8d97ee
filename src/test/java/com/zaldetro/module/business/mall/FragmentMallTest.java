/*
 * Covers the mall tab of MerchantNew, reached through the static FragmentMall.instanse: redeeming
 * a customer's code by scanning, taking the one listed goods off sale, and opening the full user
 * list of a leaflet. Each test logs in as the shop account and waits for the list adapter to reach
 * the expected count. It then checks both the screen and the records in store.
 */
package com.zaldetro.module.business.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.business.common.activity.ActivationTest;
import com.zaldetro.module.business.common.activity.Scan;
import com.zaldetro.module.business.leaflet.list.GetUser;

import device.Camera;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The shop's published goods in the mall tab: redeem a customer's code, take goods off sale. */
public class FragmentMallTest extends Harness {

    /**
     * Clears the QR image path after each test, since showQr leaves it as a JVM-wide system
     * property.
     */
    @After
    public void noCamera() {
        System.clearProperty(Camera.IMAGE);
    }

    @Test
    public void redeemsACodeAndTakesGoodsOffSale() throws Exception {
        loginAs("13800000002");
        topUp("1", "50.00");
        MerchantNew m = start(MerchantNew.class);
        View root = FragmentMall.instanse.getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.swipe_target);
        // The adapter count is polled rather than child views, because rows exist only after
        // layout; one item is the shop's single goods.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(shownText(root).contains("11枝红玫瑰，同城当日送达"));

        // The code text 1 is the id of letterUsers record 1, the order the scan redeems.
        ActivationTest.showQr("1");
        click(m, R.id.iv_scan);
        Scan s = next(m, Scan.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(s::isFinishing);
        assertEquals("兑换成功", toast());
        assertEquals("1", Store.str(store.byId("letterUsers", "1"), "ifUse"));
        // The asserted 49.50 is 0.50 below the 50.00 topped up before the redeem.
        assertEquals("49.50", Store.str(store.byId("shops", "1"), "shopBalance"));

        // Lays the list out at 1080 by 1920 so that the holder for row 0 exists and its tv_delete
        // can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Taking goods off sale leaves letter 501 in store with status 2 instead of removing the
        // record.
        assertEquals("2", Store.str(store.byId("letters", "501"), "status"));
    }

    /** A leaflet taken by more users than its row shows: 更多 lists them, asked for by the leaflet's id. */
    @Test
    public void moreListsTheLeafletsUsers() {
        loginAs("13800000002");
        // Adds ten users to letter 501, so its row has more users than it shows and tv_more leads
        // to GetUser.
        for (int i = 0; i < 10; i++) store.insert("letterUsers", Store.rec("letterId", "501", "uid", "1", "readNum", "1", "ifUse", "0"));
        MerchantNew m = start(MerchantNew.class);
        RecyclerView list = (RecyclerView) FragmentMall.instanse.getView().findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_more).performClick();
        GetUser users = next(m, GetUser.class);
        RecyclerView grid = (RecyclerView) users.findViewById(R.id.swipe_target);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10); // the first page of 11
    }
}
