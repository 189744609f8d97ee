package com.zaldetro.module.business.publicNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.firmiana.RedBagMarketing;
import com.zaldetro.module.business.publicNo.release.SendCustomerCircle;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class PublicNoTest extends MarketingTest {

    /** F7: post to the customer circle, see it first in the records, then delete it. */
    @Test
    public void postToTheCustomerCircleThenDeleteIt() {
        grant("redPayPower");
        RedBagMarketing m = fromBusiness(R.id.tv_red_bag_marketing, RedBagMarketing.class);
        click(m, R.id.ll_fans);
        PublicNo p = next(m, PublicNo.class);
        RecyclerView list = (RecyclerView) p.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null);

        click(p, R.id.tv_send);
        SendCustomerCircle send = next(p, SendCustomerCircle.class);
        type(send, R.id.et_evaluate, "老客户回馈，周末进店送花瓶");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        JsonObject post = store.find("posts", "content", "老客户回馈，周末进店送花瓶");
        assertEquals("2", Store.str(post, "uid"));
        waitFor(() -> list.getChildCount() > 0 && shownText(list.getChildAt(0)).contains("老客户回馈，周末进店送花瓶"));

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> store.find("posts", "content", "老客户回馈，周末进店送花瓶") == null);
        waitFor(() -> "删除成功".equals(toast()));
        assertNull(store.byId("posts", Store.str(post, "id")));
    }
}
