/*
 * Checks the points wallet: the record list shows the seeded user's points history, and the
 * withdrawal screen refuses an amount above its limit, then cashes out a smaller one. The
 * withdrawal check reads the user record returned by loginAs after the request, and the new
 * peachRecords entry found by its amount.
 */
package com.zaldetro.module.user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.manage.activity.Withdrawals;
import com.zaldetro.module.user.manage.code.UserDetailed;

import org.junit.Test;

import stubserver.Store;

/** The points wallet's records and cashing points out. */
public class PointsWalletTest extends Harness {

    @Test
    public void recordsListTheUsersPointsHistory() {
        loginAs("13800000001");
        UserDetailed d = start(UserDetailed.class);
        RecyclerView list = (RecyclerView) d.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String shown = shownText(list);
        // Each row shows the record's description and its signed amount on separate lines, hence
        // the newline in the expected text.
        assertTrue(shown, shown.contains("推荐商品奖励\n+20.00"));
        assertTrue(shown, shown.contains("注册赠送\n+100.00"));
    }

    @Test
    public void withdrawTakesPointsWithinTheLimits() {
        JsonObject u = loginAs("13800000001");
        // The money extra of "120" is the balance handed to the screen; the later check of 100.00
        // is that balance less the 20 withdrawn.
        Withdrawals w = start(Withdrawals.class, new Intent().putExtra("money", "120"));
        type(w, R.id.et_money, "500");
        click(w, R.id.tv_get_money);
        // An amount of 500 is refused with a 499 limit and no request, so nothing changes in the
        // store before the second try.
        assertEquals("提现金额不能大于499", toast());
        type(w, R.id.et_money, "20");
        click(w, R.id.tv_get_money);
        waitFor(w::isFinishing);
        assertEquals("提现成功", toast());
        assertEquals("100.00", Store.str(u, "peachNum"));
        assertEquals("积分提现", Store.str(store.find("peachRecords", "peachNum", "-20.00"), "describes"));
    }
}
