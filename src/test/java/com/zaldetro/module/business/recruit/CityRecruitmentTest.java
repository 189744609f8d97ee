/*
 * Walks the city-recruitment screen: it shows the permission's end date and the seeded job post,
 * posts a new job, deletes it, then opens the call records. Job posts live in the store's
 * personnel collection, not in posts. The list is expected to show the newest job as its first
 * child.
 */
package com.zaldetro.module.business.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.recruit.release.SendRecruitmentCity;
import com.zaldetro.module.business.search.PhoneRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class CityRecruitmentTest extends MarketingTest {

    /** The shop's job posts with the permission's end date; post one, delete it; who called about them. */
    @Test
    public void jobPostsPostDeleteAndCalls() {
        grant("recruitPower");
        // This field drives the validity label that is waited on below.
        Store.set(store.byId("shops", "1"), "shopZpEndDate", "2099-06-30");
        CityRecruitment c = fromBusiness(R.id.tv_recruit_marketing, CityRecruitment.class);
        waitFor(() -> "有效期限至：2099-06-30".equals(text(c, R.id.tv_arrive_time)));
        RecyclerView list = (RecyclerView) c.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("招聘花艺师一名"));

        click(c, R.id.tv_send);
        SendRecruitmentCity send = next(c, SendRecruitmentCity.class);
        type(send, R.id.et_evaluate, "招聘送花员两名，会骑电动车");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        // The new job is found by its content and must belong to shop 1.
        JsonObject job = store.find("personnel", "content", "招聘送花员两名，会骑电动车");
        assertEquals("1", Store.str(job, "shopId"));
        waitFor(() -> list.getChildCount() > 0 && shownText(list.getChildAt(0)).contains("招聘送花员两名"));

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        // The deletion is checked by the new record's id first, then by its content, so no copy
        // remains.
        waitFor(() -> store.byId("personnel", Store.str(job, "id")) == null);
        assertNull(store.find("personnel", "content", "招聘送花员两名，会骑电动车"));

        // The call-record screen lists the callers stored for the shop.
        click(c, R.id.tv_phone_record);
        PhoneRecord calls = next(c, PhoneRecord.class);
        RecyclerView callers = (RecyclerView) calls.findViewById(R.id.swipe_target);
        waitFor(() -> callers.getChildCount() > 0 && shownText(callers).contains("李明"));
    }
}
