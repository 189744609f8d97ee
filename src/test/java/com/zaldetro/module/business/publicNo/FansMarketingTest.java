/*
 * Covers the fans-marketing screen: publishing a post, switching between its two list tabs,
 * opening the editor only once the publishing permission has arrived, and buying the membership.
 * The membership purchase pays first through the third-party option, which leaves the payment
 * unpaid, then through the balance on the same pay screen. Tests seed shop fields in the store
 * before opening the screen, because the screen reads them when it loads.
 */
package com.zaldetro.module.business.publicNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.publicNo.common.OpenTimeLimit;
import com.zaldetro.module.business.publicNo.release.SendPublicNo;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

public class FansMarketingTest extends MarketingTest {

    /**
     * Measures and lays out the list at an exact 1080 by 1920 size so that its view holders are
     * bound and can be found by position.
     */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** A member publishes a soft article, sees it listed, then the second tab shows the shop's records. */
    @Test
    public void publishAFansPostAndSeeBothTabs() {
        grant("sendPower");
        // The end date seeded here is what the screen's label must show. Waiting for that label is
        // how the tests know the permission request has returned.
        Store.set(store.byId("shops", "1"), "shopEndDate", "2099-01-01");
        FansMarketing f = fromBusiness(R.id.tv_fans_marketing, FansMarketing.class);
        waitFor(() -> text(f, R.id.tv_arrive_time).equals("全城通会员有效期至：2099-01-01"));
        click(f, R.id.tv_send);
        SendPublicNo send = next(f, SendPublicNo.class);
        type(send, R.id.et_evaluate, "芳芳鲜花店满100减20");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        JsonObject post = store.find("posts", "content", "芳芳鲜花店满100减20");
        // The stored post carries type "0" and shop 1, tying it to the publishing shop.
        assertEquals("0", Store.str(post, "typeId"));
        assertEquals("1", Store.str(post, "shopId"));
        waitFor(() -> shownText(f.findViewById(R.id.swipe_target)).contains("芳芳鲜花店满100减20"));

        click(f, R.id.tv_history);
        RecyclerView list = (RecyclerView) f.findViewById(R.id.swipe_target);
        // Switching tabs replaces the adapter, so the test waits until the adapter class is no
        // longer the first tab's adapter. The post then has to appear in the records list too.
        waitFor(() -> list.getAdapter() != null && !list.getAdapter().getClass().getSimpleName().equals("FansMarkingAdapter"));
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("芳芳鲜花店满100减20"));
        assertEquals("FunThingRecordAdapter", list.getAdapter().getClass().getSimpleName());
    }

    /** "Send" tapped while the publishing permission is still on its way does nothing; once it is in, it opens the editor. */
    @Test
    public void sendTappedBeforeThePermissionArrives() {
        grant("sendPower");
        Store.set(store.byId("shops", "1"), "shopEndDate", "2099-01-01");
        // The permission route is wrapped so it blocks on the latch, for at most ten seconds,
        // before delegating to the original handler. This holds the answer back until the test
        // releases it.
        CountDownLatch slow = new CountDownLatch(1);
        StubServer.Handler power = server.handler("shop/ifSendPower.do");
        server.route("shop/ifSendPower.do", r -> {
            slow.await(10, TimeUnit.SECONDS);
            power.handle(r);
        });
        loginAs("13800000002");
        FansMarketing f = start(FansMarketing.class);
        click(f, R.id.tv_send);
        // While the answer is held, the send tap must start no activity.
        assertNull(shadowOf(f).getNextStartedActivity());
        // Releasing the latch lets the wrapped handler answer, after which the same tap opens the
        // editor.
        slow.countDown();
        waitFor(() -> text(f, R.id.tv_arrive_time).equals("全城通会员有效期至：2099-01-01"));
        click(f, R.id.tv_send);
        next(f, SendPublicNo.class);
    }

    /** Buying the membership: the Alipay stand-in answers unpaid, the balance pays it. */
    @Test
    public void buyTheMembershipUnpaidThenFromTheBalance() {
        loginAs("13800000002");
        topUp("1", "50.00");
        FansMarketing f = start(FansMarketing.class);
        // The buy button becomes usable only after the shop's state has loaded.
        waitFor(() -> f.findViewById(R.id.tv_button).getVisibility() == View.VISIBLE && f.findViewById(R.id.tv_button).isClickable());
        click(f, R.id.tv_button);
        OpenTimeLimit limit = next(f, OpenTimeLimit.class);
        RecyclerView periods = (RecyclerView) limit.findViewById(R.id.rv_list);
        layOut(periods);
        // The period list offers two choices. The first is taken.
        assertEquals(2, periods.getAdapter().getItemCount());
        periods.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(limit, R.id.tv_open);
        PayPlatForm pay = next(limit, PayPlatForm.class);

        click(pay, R.id.cb_ali_pay);
        click(pay, R.id.tv_confirm_pay);
        // The payment record with describe "4" shows the order was created. Its status "0" and the
        // shop's still unset end date show that nothing was paid on this first attempt.
        waitFor(() -> store.find("payments", "payDescribe", "4") != null);
        settle();
        assertEquals("0", Store.str(store.find("payments", "payDescribe", "4"), "status"));
        JsonObject shop = store.byId("shops", "1");
        assertEquals(null, Store.str(shop, "shopEndDate"));

        click(pay, R.id.cb_pay);
        click(pay, R.id.tv_confirm_pay);
        waitFor(pay::isFinishing);
        assertEquals("开通成功", toast());
        // The balance drops from 50.00 to 20.00, so the first period costs 30.00 from the balance.
        assertEquals("20.00", Store.str(shop, "shopBalance"));
        // Plain string comparison works here because the date format is fixed-width and ordered
        // from year to day. Locale.ROOT keeps the digits ASCII.
        assertTrue(Store.str(shop, "shopEndDate").compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())) > 0);
        waitFor(() -> text(f, R.id.tv_arrive_time).startsWith("全城通会员有效期至："));
    }
}
