/*
 * Covers the merchant how-to screen: its price and "not active" tip, the list of two help videos,
 * and the buy button that opens PayPlatForm. Two more cases cover a shop whose service end date is
 * set, which hides the buy button, and a failed price request, which leaves the buy button inert.
 */
package com.zaldetro.module.business.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.main.HowPlayVideo;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

/** The merchant help videos and buying the one-year "秒店" service. */
public class BusinessHowPlayTest extends Harness {

    @Test
    public void showsTheVideosAndBuysTheService() {
        loginAs("13800000002");
        BusinessHowPlay h = start(BusinessHowPlay.class);
        // The price text arrives from the server, so it is waited for before the tip is read.
        waitFor(() -> "(365元/1年)".equals(text(h, R.id.tv_money)));
        assertEquals("秒店未激活", text(h, R.id.tv_tip));
        RecyclerView list = (RecyclerView) h.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Laying the list out at 1080x1920 creates the row holders; without it position 1 would
        // have no holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = shadowOf(h).getNextStartedActivity();
        assertEquals(HowPlayVideo.class.getName(), video.getComponent().getClassName());
        // Row 1 opens the video player with that row's title.
        assertEquals("如何抢单", video.getStringExtra("title"));
        click(h, R.id.iv_my_order);
        Intent pay = shadowOf(h).getNextStartedActivity();
        assertEquals(PayPlatForm.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets payDescribe 7 and the full 365 yuan price as a double.
        assertEquals(7, pay.getIntExtra("payDescribe", -1));
        assertEquals(365.0, pay.getDoubleExtra("total_price", 0), 0);
    }

    @Test
    public void anActiveServiceShowsItsEndDate() {
        loginAs("13800000002");
        // A far-future end date marks the service as active whatever the current date.
        Store.set(store.byId("shops", "1"), "shopFwEndDate", "2099-12-31");
        BusinessHowPlay h = start(BusinessHowPlay.class);
        waitFor(() -> "秒店已激活".equals(text(h, R.id.tv_tip)));
        waitFor(() -> "使用有效期至:2099-12-31".equals(text(h, R.id.tv_time)));
        assertEquals(View.GONE, h.findViewById(R.id.iv_my_order).getVisibility());
    }

    /** The price request failed: tapping the buy button does nothing instead of crashing. */
    @Test
    public void theBuyButtonWaitsForThePrice() {
        // The power and price request fails, so the screen has no price when the buy button is
        // tapped.
        server.route("shop/ifServerPower.do", r -> r.fail(StubServer.OTHER, "失败"));
        loginAs("13800000002");
        BusinessHowPlay h = start(BusinessHowPlay.class);
        // settle lets the failed request finish first, so the tap happens after the failure and
        // not before the reply.
        settle();
        click(h, R.id.iv_my_order);
        // Nothing is started: a null next intent means the tap opened no screen.
        assertNull(shadowOf(h).getNextStartedActivity());
    }
}
