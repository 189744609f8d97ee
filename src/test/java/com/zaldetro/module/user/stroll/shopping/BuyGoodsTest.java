/*
 * Robolectric tests of buying goods from GoodsList. The first goes through the detail, an option
 * on ExchangeShop, an address handed back as the picker would, and PayOrder with a red bag chosen
 * on its own screen. It then checks the stored order, red bag and payment, and the jump to
 * MyOrderDetail. The second checks that the price sort holds after a search. forResult drains the
 * activity's started-for-result queue until it finds the target class, and buildFor creates the
 * red bag screen from that exact intent so its result can be fed back to PayOrder by hand.
 */
package com.zaldetro.module.user.stroll.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.manage.activity.MyOrderDetail;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

public class BuyGoodsTest extends StrollHarness {

    /**
     * GoodsList (reached from the points screen): goods, its detail, an option, an address
     * (as the address picker hands it back), a red bag; the order is stored, the Alipay stand-in
     * answers unpaid, the app says so and opens the order detail.
     */
    @Test
    public void buysGoodsWithAnAddressAndARedBag() {
        loginAs("13800000001");
        GoodsList goodsList = start(GoodsList.class);
        RecyclerView goods = (RecyclerView) goodsList.findViewById(R.id.swipe_target);
        waitFor(() -> rows(goods) == 3);
        int rose = -1;
        // The goods come in no fixed order, so the rose row is found by its text.
        for (int i = 0; i < 3; i++) if (shownText(row(goods, i)).contains("红玫瑰花束")) rose = i;
        row(goods, rose).performClick();
        GoodsDetail detail = next(goodsList, GoodsDetail.class);
        android.widget.ListView page = (android.widget.ListView) detail.findViewById(R.id.list_view);
        waitFor(() -> page.getAdapter() != null && shownText(page).contains("红玫瑰花束"));
        click(detail, R.id.ll_join_group);
        ExchangeShop exchange = next(detail, ExchangeShop.class);
        click(exchange, R.id.tv_1);
        click(exchange, R.id.confirm);
        ShadowActivity.IntentForResult picker = forResult(exchange, AddressList.class);
        AddressListBean address = new AddressListBean();
        address.setId("1");
        address.setName("李明");
        address.setMobile("13800000001");
        address.setArea("浙江省杭州市西湖区");
        address.setAddress("文三路200号");
        // The address picker never runs. A filled AddressListBean comes back under the address
        // extra as its result, and PayOrder follows.
        shadowOf(exchange).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("address", address));
        PayOrder pay = next(exchange, PayOrder.class);
        // Before any red bag the total is 99.00.
        assertEquals("99.00", text(pay, R.id.tv_total_price));

        // The red bag row is tapped only once it reports being clickable.
        waitFor(() -> pay.findViewById(R.id.ll_sl).isClickable());
        click(pay, R.id.ll_sl);
        ShadowActivity.IntentForResult toRed = forResult(pay, GoodsEffectiveRedBag.class);
        // Robolectric records a start without launching it, so the red bag screen is built from
        // the captured intent.
        GoodsEffectiveRedBag red = buildFor(toRed.intent, GoodsEffectiveRedBag.class);
        RecyclerView bags = (RecyclerView) red.findViewById(R.id.swipe_target);
        waitFor(() -> rows(bags) == 2);
        // The two bags come in no fixed order, so the one showing 5.00 is picked. 99.00 minus 5.00
        // gives the 94.00 checked below.
        row(bags, shownText(row(bags, 0)).contains("5.00") ? 0 : 1).performClick();
        click(red, R.id.tv_confirm);
        // The red bag screen's result code and intent are delivered to PayOrder along with the
        // original request intent, as a return from that screen would.
        shadowOf(pay).receiveResult(toRed.intent, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
        assertEquals("94.00", text(pay, R.id.tv_total_price));

        // The other pay option is picked, and the payments record below must store payType 1.
        click(pay, R.id.cb_ali_pay); // WeChat was preselected
        click(pay, R.id.btn_pay);
        // Payment answers unpaid and the app shows its cancel toast. The order is still stored at
        // 94.00, and the red bag's status is 1.
        waitFor(() -> "支付取消".equals(toast()));
        JsonObject order = store.find("orders", "goodsId", "201");
        assertEquals("94.00", Store.str(order, "orderFee"));
        assertEquals("1", Store.str(order, "status"));
        assertEquals("1", Store.str(store.byId("redPackets", "1"), "status"));
        assertEquals("1", Store.str(store.find("payments", "orderId", Store.str(order, "id")), "payType"));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(MyOrderDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(Store.str(order, "id"), next.getStringExtra("id"));
        // PayOrder starts the order detail with the order id and then finishes.
        assertTrue(pay.isFinishing());
    }

    /** Price order, a search, then price again: the list is in ascending price order, as after the first tap. */
    @Test
    public void priceTapAfterASearchSortsAscending() {
        loginAs("13800000001");
        GoodsList goodsList = start(GoodsList.class);
        RecyclerView goods = (RecyclerView) goodsList.findViewById(R.id.swipe_target);
        waitFor(() -> rows(goods) == 3);
        click(goodsList, R.id.tv_price);
        waitFor(() -> shownText(row(goods, 0)).contains("牛肉面礼券"));
        click(goodsList, R.id.iv_search);
        // A search with nothing typed brings back all three goods in an order where the cheapest
        // is no longer first.
        waitFor(() -> rows(goods) == 3 && !shownText(row(goods, 0)).contains("牛肉面礼券"));
        click(goodsList, R.id.tv_price);
        // The second price tap must sort ascending again, as the first did.
        waitFor(() -> rows(goods) == 3 && shownText(row(goods, 0)).contains("牛肉面礼券"));
    }

    /** Waits until from has started c for a result (skipping what was started before). */
    private ShadowActivity.IntentForResult forResult(Activity from, Class<?> c) {
        // A one-element array lets the lambda record the match, since captured locals must be
        // effectively final.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult i;
            // Each queued start is consumed, and starts of other classes are dropped. The loop
            // stops at the first match or an empty queue, and waitFor calls it again.
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (c.getName().equals(i.intent.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * setup drives the activity built from the given intent through create, start and resume.
     */
    private static <T extends Activity> T buildFor(Intent i, Class<T> c) {
        return org.robolectric.Robolectric.buildActivity(c, i).setup().get();
    }
}
