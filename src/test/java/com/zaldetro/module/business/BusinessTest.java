/*
 * Checks the merchant home's gated entries against seeded shop data. Each test logs in as the
 * seeded merchant, waits until the shop name has loaded from the server, then taps an entry and
 * reads the intent it started. A closed gate goes to Activation with a type code per entry (3, 2
 * and 1 here) plus a service phone. An open recruit gate goes to CityRecruitment.
 */
package com.zaldetro.module.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.business.common.activity.Activation;
import com.zaldetro.module.business.recruit.CityRecruitment;

import org.junit.Test;

import stubserver.Store;

/** The merchant home shows the shop and sends each gated entry to its screen or to Activation. */
public class BusinessTest extends Harness {

    private Business open() {
        loginAs("13800000002");
        Business b = start(Business.class);
        // The shop name shows only after the server answers, so waiting for it means the gate data
        // is loaded before any tap.
        waitFor(() -> "芳芳鲜花店".equals(text(b, R.id.tv_shop_name)));
        return b;
    }

    private Intent tap(Business b, int id) {
        click(b, id);
        // The next screen can start only after a request returns. peek waits for it without
        // consuming it, so getNextStartedActivity can still take it.
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        return shadowOf(b).getNextStartedActivity();
    }

    @Test
    public void closedGatesOpenActivationWithTheirType() {
        Business b = open();
        Intent fans = tap(b, R.id.tv_fans_marketing);
        assertEquals(Activation.class.getName(), fans.getComponent().getClassName());
        assertEquals(3, fans.getIntExtra("type", -1));
        assertEquals("400-800-8000", fans.getStringExtra("phone"));
        Intent redBag = tap(b, R.id.tv_red_bag_marketing);
        assertEquals(Activation.class.getName(), redBag.getComponent().getClassName());
        assertEquals(2, redBag.getIntExtra("type", -1));
    }

    /** The shop's recruit permission ran out on its end date: the gate is closed again. */
    @Test
    public void aRunOutPermissionOpensActivation() {
        JsonObject shop = store.byId("shops", "1");
        // The seed already has recruitPower 1, so the closed gate here comes from the shop's end
        // date, not from the power flag.
        assertEquals(1, (int) Store.num(shop, "recruitPower"));
        Intent recruit = tap(open(), R.id.tv_recruit_marketing);
        assertEquals(Activation.class.getName(), recruit.getComponent().getClassName());
        assertEquals(1, recruit.getIntExtra("type", -1));
    }

    @Test
    public void anOpenGateLeadsToItsScreen() {
        JsonObject shop = store.byId("shops", "1");
        Store.set(shop, "recruitPower", 1);
        // The store is changed before open() so the screen reads these values. With power 1 and a
        // far-future end date, the gate is open.
        Store.set(shop, "shopZpEndDate", "2099-06-30");
        Business b = open();
        assertEquals(CityRecruitment.class.getName(), tap(b, R.id.tv_recruit_marketing).getComponent().getClassName());
    }
}
