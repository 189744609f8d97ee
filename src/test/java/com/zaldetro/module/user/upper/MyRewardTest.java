/*
 * Covers the bonus screen's bind, withdraw and unbind flow. The user's frozen_money is set before
 * the screen opens, and two system properties hold the account ids the binding is expected to use.
 * Binding stores the openid, a withdrawal of 10 leaves 2.50, and unbinding empties wxopenId. The
 * second test runs without the properties and expects binding to leave everything unchanged.
 */
package com.zaldetro.module.user.upper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.business.common.activity.Withdrawals;

import org.junit.After;
import org.junit.Test;

import stubserver.Store;

/** My reward: bind WeChat through the sign-in stand-in, withdraw the reward, unbind. */
public class MyRewardTest extends Harness {

    @After
    public void noWeChat() {
        // System properties last for the whole process, so without clearing them a later test
        // would bind successfully.
        System.clearProperty("zaldetro.wechat.uid");
        System.clearProperty("zaldetro.wechat.openid");
    }

    @Test
    public void bindWithdrawAndUnbind() {
        JsonObject u = loginAs("13800000001");
        // Set on the signed-in user's row before start so the first load already shows 12.50.
        Store.set(u, "frozen_money", "12.50");
        System.setProperty("zaldetro.wechat.uid", "wx-union-limings");
        System.setProperty("zaldetro.wechat.openid", "wx-openid-liming");
        MyBonus b = start(MyBonus.class);
        waitFor(() -> "¥12.50".equals(text(b, R.id.tv_money)));
        assertEquals("绑定微信", text(b, R.id.tv_bind_and_withdrawals));

        click(b, R.id.tv_bind_and_withdrawals);
        waitFor(() -> "提现".equals(text(b, R.id.tv_bind_and_withdrawals)));
        assertEquals("wx-openid-liming", Store.str(u, "wxopenId"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_cancel_withdrawals).getVisibility());

        click(b, R.id.tv_bind_and_withdrawals);
        Withdrawals w = next(b, Withdrawals.class);
        type(w, R.id.et_money, "10");
        click(w, R.id.tv_get_money);
        waitFor(w::isFinishing);
        assertEquals("提现成功", toast());
        // 12.50 minus the 10 withdrawn gives 2.50 on the user's row.
        assertEquals("2.50", Store.str(u, "frozen_money"));
        assertNotNull(store.find("withdrawals", "openId", "wx-openid-liming"));
        waitFor(() -> "¥2.50".equals(text(b, R.id.tv_money)));

        click(b, R.id.tv_cancel_withdrawals);
        waitFor(() -> "绑定微信".equals(text(b, R.id.tv_bind_and_withdrawals)));
        assertEquals("", Store.str(u, "wxopenId"));
    }

    @Test
    public void bindingFailsWithoutALocalWeChatAccount() {
        loginAs("13800000001");
        MyBonus b = start(MyBonus.class);
        waitFor(() -> "绑定微信".equals(text(b, R.id.tv_bind_and_withdrawals)));
        click(b, R.id.tv_bind_and_withdrawals);
        // settle() runs the pending work so the click's outcome is in before the label is checked;
        // with no properties set, the label stays on the bind text.
        settle();
        assertTrue(text(b, R.id.tv_bind_and_withdrawals).equals("绑定微信"));
        assertEquals("", Store.str(store.byId("users", "1"), "wxopenId"));
    }
}
