/*
 * Drives the two tabs of UpperBusiness, reaching each fragment by its tag. On the home tab, the
 * first exchange row, for 李明, is confirmed through the dialog. Order 1 must then reach status "2",
 * and the shop's points must become 20.00 in the store and on screen. The second tab is opened
 * next, and its list must show commission records.
 */
package com.zaldetro.module.business.upper;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetro.Harness;
import com.zaldetro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class UpperBusinessTest extends Harness {

    /** A customer's points exchange is confirmed and credited to the shop; the records tab lists commissions. */
    @Test
    public void confirmAnExchangeThenSeeTheRecords() {
        loginAs("13800000002");
        UpperBusiness host = start(UpperBusiness.class);
        // The home tab's fragment is reached by its tag, and its view holds both the list and the
        // points label.
        View exchange = host.getSupportFragmentManager().findFragmentByTag("TAB_HOME_FRAGMENT").getView();
        RecyclerView list = (RecyclerView) exchange.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("李明"));

        list.getChildAt(0).findViewById(R.id.tv_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> "2".equals(Store.str(store.byId("lineShopOrders", "1"), "status")));
        assertEquals("20.00", Store.str(store.byId("shops", "1"), "shopPeachNum"));
        // The label is waited for separately, since it changes after the store is updated.
        waitFor(() -> "20.00".equals(((TextView) exchange.findViewById(R.id.tv_integral)).getText().toString()));

        ((ViewGroup) host.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
        // The records fragment's view exists only after the tab click is processed, so it is
        // awaited before its list is read.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("TAB_ORDER_FRAGMENT").getView() != null);
        RecyclerView records = (RecyclerView) host.getSupportFragmentManager().findFragmentByTag("TAB_ORDER_FRAGMENT").getView().findViewById(R.id.swipe_target);
        waitFor(() -> records.getChildCount() > 0 && shownText(records).contains("推广提成"));
    }
}
