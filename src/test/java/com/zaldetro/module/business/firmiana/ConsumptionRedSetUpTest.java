/*
 * Tests the consumption red bag set-up screen, reached from red bag marketing after the red pay
 * power is granted. A rate under 5% or an empty rate is refused with a toast, and the send button
 * stays usable. A valid rate with minimum spend, days and note is stored on shop 1 and leads to
 * the success screen. The success screen can also be destroyed after the set-up screen.
 */
package com.zaldetro.module.business.firmiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.firmiana.send.ConsumptionRedSetUp;
import com.zaldetro.module.business.second.Success;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

public class ConsumptionRedSetUpTest extends MarketingTest {

    /**
     * Under 5% is refused on the screen; 10% with a minimum spend and days is stored on the shop. The rate box
     * takes whole percents only (parseInt reads it): the keys 1 . 0 give "10".
     */
    @Test
    public void setTheConsumptionRebate() {
        grant("redPayPower");
        RedBagMarketing m = fromBusiness(R.id.tv_red_bag_marketing, RedBagMarketing.class);
        click(m, R.id.ll_consumption);
        ConsumptionRedSetUp c = next(m, ConsumptionRedSetUp.class);
        // 3 is below the 5% floor, so send only shows the refusal toast.
        type(c, R.id.et_proportion, "3");
        click(c, R.id.tv_send);
        assertEquals("红包比例不能小于5%", toast());

        EditText rate = c.findViewById(R.id.et_proportion);
        // The box is cleared and focused before keys go in, because key events go to the focused
        // view and would otherwise add to the earlier 3.
        rate.setText("");
        rate.requestFocus();
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_0}) {
            rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("10", rate.getText().toString());
        type(c, R.id.et_min_fee, "30");
        type(c, R.id.et_time, "15");
        type(c, R.id.et_note, "下次到店可用");
        click(c, R.id.tv_send);
        waitFor(c::isFinishing);
        assertEquals(Success.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        JsonObject shop = store.byId("shops", "1");
        // The whole percent is stored as a fraction: the 10 typed becomes 0.1 on the shop.
        assertEquals("0.1", Store.str(shop, "shopRedBl"));
        assertEquals("30", Store.str(shop, "shopRedMinFee"));
        assertEquals("15", Store.str(shop, "shopRedYxDay"));
        assertFalse(Store.str(shop, "shopRedRemark").isEmpty());
    }

    /** An empty rate is refused like one under 5%, and the send button can be tapped again. */
    @Test
    public void anEmptyRateIsRefused() {
        grant("redPayPower");
        RedBagMarketing m = fromBusiness(R.id.tv_red_bag_marketing, RedBagMarketing.class);
        click(m, R.id.ll_consumption);
        ConsumptionRedSetUp c = next(m, ConsumptionRedSetUp.class);
        click(c, R.id.tv_send);
        assertEquals("红包比例不能小于5%", toast());
        // Still clickable after the refusal shows that the button was not left disabled.
        assertTrue(c.findViewById(R.id.tv_send).isClickable());
    }

    /** The set-up screen closes as the success screen opens; the success screen then closes too. */
    @Test
    public void theSuccessScreenClosesAfterTheSetUpScreen() {
        grant("redPayPower");
        RedBagMarketing m = fromBusiness(R.id.tv_red_bag_marketing, RedBagMarketing.class);
        click(m, R.id.ll_consumption);
        // The controllers are built by hand so the test drives both lifecycles itself. The set-up
        // screen is destroyed first, then the success screen, which must reach destroyed without
        // failing.
        ActivityController<ConsumptionRedSetUp> setUp = Robolectric.buildActivity(ConsumptionRedSetUp.class,
                shadowOf(m).getNextStartedActivity()).setup();
        type(setUp.get(), R.id.et_proportion, "10");
        click(setUp.get(), R.id.tv_send);
        // Send finishes the set-up screen and starts the success screen from it. That started
        // intent seeds the second controller.
        waitFor(setUp.get()::isFinishing);
        ActivityController<Success> success = Robolectric.buildActivity(Success.class,
                shadowOf(setUp.get()).getNextStartedActivity()).setup();
        setUp.pause().stop().destroy();
        success.pause().stop().destroy();
        assertTrue(success.get().isDestroyed());
    }
}
