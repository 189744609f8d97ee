/*
 * Checks where the Mine tab's "my shop" row leads in three store states: a shop owner opens
 * Business, a member without a shop opens Enter with their mobile, and an owner whose shop is
 * frozen gets only a toast.
 */
package com.zaldetro.module.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.main.MainNewNoLeft;

import org.junit.Test;

import stubserver.Store;

/** The Mine tab's "my shop" asks whether the member has a shop: Business, Enter, or the frozen notice. */
public class MerchantEntryTest extends Harness {

    /**
     * Page 4 of the main pager holds the row. The wait ends on either a started screen or a toast,
     * because the frozen case starts nothing, and then the method returns null.
     */
    private Intent myShop(MainNewNoLeft main) {
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4);
        click(main, R.id.rl_collection);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || toast() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aShopOwnerGoesToTheMerchantHome() {
        loginAs("13800000002");
        assertEquals(Business.class.getName(), myShop(start(MainNewNoLeft.class)).getComponent().getClassName());
    }

    @Test
    public void aMemberWithoutAShopGoesToOpenOne() {
        loginAs("13800000001");
        Intent enter = myShop(start(MainNewNoLeft.class));
        assertEquals(Enter.class.getName(), enter.getComponent().getClassName());
        assertEquals("13800000001", enter.getStringExtra("mobile"));
    }

    @Test
    public void aFrozenShopIsNotOpened() {
        // The shop is frozen in the store before login and start, so the check made on tapping the
        // row sees it.
        Store.set(store.byId("shops", "1"), "frozen", "1");
        loginAs("13800000002");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        assertEquals(null, myShop(main));
        assertEquals("店铺已被冻结", toast());
    }
}
