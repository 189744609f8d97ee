/*
 * Opens the awaiting-payment order list, taps pay on one order, and tries WeChat (the default) and
 * then Alipay on the pay screen. Neither payment completes, so each attempt leaves only a toast
 * and a payment record, and the order keeps status 1.
 */
package com.zaldetro.module.user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.manage.activity.Order;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

import org.junit.Test;

import stubserver.Store;

/** Pay an order from the order list; the pay stand-ins leave it unpaid. */
public class PayPlatFormTest extends Harness {

    @Test
    public void payByWeChatOrAlipayLeavesTheOrderUnpaid() {
        loginAs("13800000001");
        Order o = OrderTest.orders("1");
        waitFor(() -> text(o, R.id.tv_title).equals("待付款") && shownText(o.findViewById(R.id.swipe_target)).contains("红玫瑰11枝"));
        OrderTest.row(o, "红玫瑰11枝").findViewById(R.id.tv_right).performClick(); // 立即支付
        PayPlatForm p = next(o, PayPlatForm.class);
        assertTrue(text(p, R.id.tv_confirm_pay).contains("99.00"));

        click(p, R.id.tv_confirm_pay); // WeChat is the default choice
        waitFor(() -> "您还没有安装微信".equals(toast()));
        click(p, R.id.cb_ali_pay);
        click(p, R.id.tv_confirm_pay);
        waitFor(() -> "支付取消".equals(toast()));

        // Each tap on confirm-pay creates one payments record for order 1. The second record has
        // payType "1" because cb_ali_pay was checked before the second tap.
        assertEquals(2, store.where("payments", "orderId", "1").size());
        assertEquals("1", Store.str(store.where("payments", "orderId", "1").get(1), "payType"));
        assertEquals(1, (int) Store.num(store.byId("orders", "1"), "status"));
    }
}
