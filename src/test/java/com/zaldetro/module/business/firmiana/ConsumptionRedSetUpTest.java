package com.zaldetro.module.business.firmiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.firmiana.send.ConsumptionRedSetUp;
import com.zaldetro.module.business.second.Success;

import org.junit.Test;

import stubserver.Store;

public class ConsumptionRedSetUpTest extends MarketingTest {

    /** F5: under 5% is refused on the screen; 10% with a minimum spend and days is stored on the shop. */
    @Test
    public void setTheConsumptionRebate() {
        grant("redPayPower");
        RedBagMarketing m = fromBusiness(R.id.tv_red_bag_marketing, RedBagMarketing.class);
        click(m, R.id.ll_consumption);
        ConsumptionRedSetUp c = next(m, ConsumptionRedSetUp.class);
        type(c, R.id.et_proportion, "3");
        click(c, R.id.tv_send);
        assertEquals("红包比例不能小于5%", toast());

        type(c, R.id.et_proportion, "10");
        type(c, R.id.et_min_fee, "30");
        type(c, R.id.et_time, "15");
        type(c, R.id.et_note, "下次到店可用");
        click(c, R.id.tv_send);
        waitFor(c::isFinishing);
        assertEquals(Success.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        JsonObject shop = store.byId("shops", "1");
        assertEquals("0.1", Store.str(shop, "shopRedBl"));
        assertEquals("30", Store.str(shop, "shopRedMinFee"));
        assertEquals("15", Store.str(shop, "shopRedYxDay"));
        assertFalse(Store.str(shop, "shopRedRemark").isEmpty());
    }
}
