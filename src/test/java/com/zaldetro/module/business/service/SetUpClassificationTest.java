/*
 * Drives the category-setup screen against the stub store. The first tap on its single category
 * opens the service-street purchase screen. A purchase with an empty balance brings up a dialog
 * and leaves the balance at 0.00. After a 400.00 top-up, a second purchase screen built from the
 * same intent succeeds. A later tap on the category then writes the shop's typeIds and fills the
 * second list.
 */
package com.zaldetro.module.business.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class SetUpClassificationTest extends Harness {

    /**
     * Gives the list an exact 1080 by 1920 size and lays it out, so that RecyclerView creates view
     * holders; before layout, findViewHolderForAdapterPosition has none to return.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Choosing a category needs the service-street year, bought from the balance (refused while short). */
    @Test
    public void buyTheServiceStreetYearThenChooseACategory() {
        loginAs("13800000002");
        SetUpClassification s = start(SetUpClassification.class);
        RecyclerView all = (RecyclerView) s.findViewById(R.id.swipe_target);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 1);
        layOut(all);
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(s).peekNextStartedActivity() != null);
        OpenTimeLimitServer buy = next(s, OpenTimeLimitServer.class);
        click(buy, R.id.tv_money);
        click(buy, R.id.tv_open);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0.00", Store.str(store.byId("shops", "1"), "shopBalance"));

        topUp("1", "400.00");
        ShadowDialog.getLatestDialog().dismiss();
        // The first purchase screen is still open under the refusal dialog, so a fresh one is
        // started from its intent to retry with the new balance.
        OpenTimeLimitServer again = start(OpenTimeLimitServer.class, buy.getIntent());
        click(again, R.id.tv_money);
        click(again, R.id.tv_open);
        waitFor(again::isFinishing);
        // The balance goes from 400.00 to 35.00, so the year cost 365.00, and the end date is now
        // filled in.
        assertEquals("35.00", Store.str(store.byId("shops", "1"), "shopBalance"));
        assertTrue(Store.str(store.byId("shops", "1"), "shopFwEndDate").length() > 0);

        // Laid out again before the second tap so that the row's view holder can be found.
        layOut(all);
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        // This time the tap records the category, and typeIds becomes "201" instead of another
        // purchase screen opening.
        waitFor(() -> "201".equals(Store.str(store.byId("shops", "1"), "typeIds")));
        RecyclerView mine = (RecyclerView) s.findViewById(R.id.recycler_view_grid);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
    }
}
