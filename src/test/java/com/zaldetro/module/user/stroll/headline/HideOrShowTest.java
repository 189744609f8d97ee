/*
 * Robolectric test of hiding a shop. The hide menu from feed row 1 hides shop 301 after a confirm,
 * which drops the feed to two rows and stores a hiddenShops record. The menu's history then opens
 * ShieldPeople, where the shop is restored. The feed is back to three rows after onRefresh is
 * called on FragmentStroll.instance.
 */
package com.zaldetro.module.user.stroll.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.zaldetro.R;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.Test;

import stubserver.Store;

public class HideOrShowTest extends StrollHarness {

    /** A shop hidden from its post's menu leaves the feed; the hidden list gives it back. */
    @Test
    public void hidesAShopAndRestoresItFromTheHiddenList() {
        loginAs("13800000001");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        RecyclerView feed = (RecyclerView) FragmentStroll.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> rows(feed) == 3);
        assertTrue(shownText(row(feed, 1)).contains("老王面馆"));
        tap(feed, 1, R.id.iv_hide);
        HideOrShow menu = next(main, HideOrShow.class);
        click(menu, R.id.tv_hide);
        confirm();
        waitFor(() -> rows(feed) == 2);
        assertEquals("屏蔽成功", toast());
        assertEquals("301", Store.str(store.find("hiddenShops", "uid", "1"), "shopId"));

        // Row 1 now belongs to another post. Its menu is used here only to reach the hidden list.
        tap(feed, 1, R.id.iv_hide);
        menu = next(main, HideOrShow.class);
        click(menu, R.id.tv_hide_history);
        ShieldPeople hidden = next(menu, ShieldPeople.class);
        RecyclerView list = (RecyclerView) hidden.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 1);
        assertTrue(shownText(row(list, 0)).contains("老王面馆"));
        // In the hidden list, tapping tv_distance and confirming restores the shop.
        tap(list, 0, R.id.tv_distance);
        confirm();
        waitFor(() -> rows(list) == 0);
        assertNull(store.find("hiddenShops", "uid", "1"));

        // The feed does not regain the shop by itself in this test, so a refresh is called before
        // waiting for three rows.
        FragmentStroll.instance.onRefresh();
        waitFor(() -> rows(feed) == 3);
    }
}
