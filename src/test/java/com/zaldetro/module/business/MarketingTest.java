package com.zaldetro.module.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zaldetro.Harness;
import com.zaldetro.R;

import stubserver.Store;

/** The marketing tests start at the merchant home (Business) of the shop owner 13800000002. */
public abstract class MarketingTest extends Harness {

    /** Opens Business, taps the tile and returns the screen it opens (after the gate's reply when it has one). */
    protected <T extends Activity> T fromBusiness(int tile, Class<T> screen) {
        loginAs("13800000002");
        Business b = start(Business.class);
        waitFor(() -> "芳芳鲜花店".equals(text(b, R.id.tv_shop_name)));
        click(b, tile);
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        return next(b, screen);
    }

    /** Opens a permission of shop 1 ("sendPower", "redPayPower", "recruitPower"). */
    protected void grant(String power) {
        Store.set(store.byId("shops", "1"), power, 1);
    }
}
