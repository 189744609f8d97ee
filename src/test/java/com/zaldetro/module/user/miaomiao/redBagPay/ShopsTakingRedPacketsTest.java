/*
 * Opens the red-packet shop list, goes from it to a shop's page and follows that shop. Following
 * is checked both by the button text and by a collections row in the store. A second shop page
 * class, started for a shop whose detail does not load, must not start anything from its phone or
 * chat buttons.
 */
package com.zaldetro.module.user.miaomiao.redBagPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shops that take red packets (as the board's store button opens them), a shop's page, following it. */
public class ShopsTakingRedPacketsTest extends Harness {

    @Test
    public void nearestShopOpensAndIsFollowed() {
        loginAs("13800000001");
        Constants.LAT = "30.2741";
        Constants.LNG = "120.1551";
        // Opens the list with the same extras the board's store button sends, both given as
        // strings.
        Facilitator f = start(Facilitator.class, new Intent().putExtra("type", "1").putExtra("id", "0"));
        RecyclerView list = (RecyclerView) f.findViewById(R.id.swipe_target);
        // Two shops are listed, and the one nearest the pinned coordinates comes first.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(shownText(list.getChildAt(0)).contains("老王面馆"));

        list.getChildAt(0).performClick();
        NearbyAvailable n = next(f, NearbyAvailable.class);
        waitFor(() -> "老王面馆".equals(text(n, R.id.tv_title)));
        assertEquals("手工拉面，堂食外带", text(n, R.id.tv_service_explain));
        assertEquals("关注店铺", text(n, R.id.tv_follow));

        // Following flips the button text and writes a collections row for shop 301.
        click(n, R.id.tv_follow);
        waitFor(() -> "取消关注".equals(text(n, R.id.tv_follow)));
        assertNotNull(store.find("collections", "shopId", "301"));
    }

    /** The service list's shop page (miaomiao/activity) for a shop whose detail does not load: phone and chat do nothing. */
    @Test
    public void shopPagePhoneAndChatWaitForTheDetail() {
        loginAs("13800000001");
        // The class name is fully qualified because this package has its own NearbyAvailable. Shop
        // 99 has no detail, and settle lets the failed load finish.
        com.zaldetro.module.user.miaomiao.activity.NearbyAvailable n = start(com.zaldetro.module.user.miaomiao.activity.NearbyAvailable.class,
                new Intent(RuntimeEnvironment.getApplication(), com.zaldetro.module.user.miaomiao.activity.NearbyAvailable.class).putExtra("shopId", "99"));
        settle();
        click(n, R.id.rl_phone);
        click(n, R.id.rl_online);
        // Neither phone nor chat may start an activity while the detail is missing.
        assertNull(shadowOf(n).getNextStartedActivity());
    }
}
