package com.zaldetro.module.user.stroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.Test;

import stubserver.Store;

public class SendDemandTest extends StrollHarness {

    /**
     * B12 (the earlier walking-service screens; part D's MyCircle opens SendDemand): a service type, a sub-type
     * and the need; the phone is verified by SMS on the way, the demand is stored and listed.
     */
    @Test
    public void postsAServiceDemandWithAVerifiedPhone() {
        loginAs("13800000001");
        SendDemand home = start(SendDemand.class);
        RecyclerView types = (RecyclerView) home.findViewById(R.id.rv_list_two);
        waitFor(() -> rows(types) == 1);
        assertTrue(shownText(row(types, 0)).contains("家政服务"));
        row(types, 0).performClick();
        SelectService select = next(home, SelectService.class);
        RecyclerView sub = (RecyclerView) select.findViewById(R.id.swipe_target);
        waitFor(() -> rows(sub) == 2);
        row(sub, 0).performClick();
        type(select, R.id.et_demand_content, "每周两次上门保洁，三室一厅");
        click(select, R.id.button_confirm);
        MobileVerification verify = next(select, MobileVerification.class);
        type(verify, R.id.register_phone, "13800000001");
        click(verify, R.id.register_get_key);
        waitFor(() -> store.find("smsCodes", "type", "4") != null);
        type(verify, R.id.register_key, Store.str(store.find("smsCodes", "type", "4"), "code"));
        click(verify, R.id.login);
        waitFor(() -> "发送成功".equals(toast()));
        JsonObject demand = store.find("demands", "sonTypeId", "202");
        assertEquals("日常保洁 每周两次上门保洁，三室一厅", Store.str(demand, "content"));
        assertEquals("201", Store.str(demand, "typeId"));
        assertEquals("13800000001", Store.str(store.byId("users", "1"), "email"));

        click(home, R.id.tv_my_order);
        DemandList mine = next(home, DemandList.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 3);
        assertTrue(shownText(row(list, 0)).contains("每周两次上门保洁"));
    }
}
