/*
 * Withdrawals of payment money to a bound WeChat account: from MyMoney through the binding screen,
 * a rejected lone decimal point, and binding WeChat when no openId is known. The stub server
 * applies the withdrawal to the shop's shopBond and records it under withdrawals.
 */
package com.zaldetro.module.business.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.business.common.activity.Withdrawals;
import com.zaldetro.module.business.upper.money.MyMoney;

import org.junit.Test;

import stubserver.Store;

/** Withdraw payment money to the bound WeChat; the server checks the minimum and the balance. */
public class WithdrawDepositBindingTest extends Harness {

    /**
     * loginAs returns the user record, which receives the bound openId. The shop record is
     * returned so the test can read shopBond after the withdrawal.
     */
    private JsonObject shopWithBond(String bond) {
        Store.set(loginAs("13800000002"), "wxopenId", "wx-open-100002");
        JsonObject shop = store.byId("shops", "1");
        Store.set(shop, "shopBond", bond);
        Store.set(shop, "shopPeachNum", "0.05");
        return shop;
    }

    @Test
    public void withdrawPaymentMoneyFromMyMoney() {
        JsonObject shop = shopWithBond("30.00");
        MyMoney m = start(MyMoney.class);
        // Waiting for the balance makes sure it has loaded before the recharge row is tapped.
        waitFor(() -> "¥30.00".equals(text(m, R.id.tv_integral)));
        click(m, R.id.ll_recharge);
        WithdrawDepositBinding b = next(m, WithdrawDepositBinding.class);
        assertEquals("提现", text(b, R.id.tv_bind_and_withdrawals));
        click(b, R.id.tv_bind_and_withdrawals);
        Withdrawals w = next(b, Withdrawals.class);
        type(w, R.id.et_money, "12.5");
        click(w, R.id.tv_get_money);
        waitFor(w::isFinishing);
        assertEquals("提现成功", toast());
        // 30.00 − 12.5 = 17.50, kept as a two-decimal string, as is the recorded amount "12.50".
        assertEquals("17.50", Store.str(shop, "shopBond"));
        JsonObject rec = store.find("withdrawals", "uid", "2");
        assertEquals("12.50", Store.str(rec, "money"));
        assertEquals("wx-open-100002", Store.str(rec, "openId"));
    }

    /** A lone decimal point as the amount asks for the amount again. */
    @Test
    public void aLonePointAsksForTheAmount() {
        loginAs("13800000002");
        // Starting Withdrawals directly with type 2 and a money extra skips the screens before it.
        Withdrawals w = start(Withdrawals.class, new Intent().putExtra("type", 2).putExtra("money", "30.00"));
        type(w, R.id.et_money, ".");
        click(w, R.id.tv_get_money);
        // The toast is checked without waiting, because a "." amount is turned down on the screen
        // itself.
        assertEquals("请输入提现金额", toast());
    }

    @Test
    public void bindsWeChatThroughTheSignIn() {
        loginAs("13800000002");
        // These system properties supply the WeChat sign-in result. They are cleared in finally so
        // later tests do not inherit them even when an assertion fails.
        System.setProperty("zaldetro.wechat.uid", "wx-uid-2");
        System.setProperty("zaldetro.wechat.openid", "wx-open-new");
        try {
            WithdrawDepositBinding b = start(WithdrawDepositBinding.class, new Intent().putExtra("type", 2)
                    .putExtra("openId", "").putExtra("money", "30.00"));
            // An empty openId extra makes the button read as "bind" instead of "withdraw".
            assertEquals("绑定微信", text(b, R.id.tv_bind_and_withdrawals));
            click(b, R.id.tv_bind_and_withdrawals);
            waitFor(() -> "提现".equals(text(b, R.id.tv_bind_and_withdrawals)));
            // After binding, the new openId is saved on user "2".
            assertEquals("wx-open-new", Store.str(store.byId("users", "2"), "wxopenId"));
        } finally {
            System.clearProperty("zaldetro.wechat.uid");
            System.clearProperty("zaldetro.wechat.openid");
        }
    }
}
