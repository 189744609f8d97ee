package com.zaldetro.module.user.stroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.main.MainNewNoLeft;

import org.junit.Test;

import stubserver.Store;

public class FeedRulesTest extends StrollHarness {

    private RecyclerView feed() {
        start(MainNewNoLeft.class);
        RecyclerView list = (RecyclerView) FragmentStroll.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 3);
        return list;
    }

    /** The feed shows without a login; claiming a red bag then asks for one (70000 opens Login), nothing stored. */
    @Test
    public void claimingLoggedOutOpensLogin() {
        RecyclerView list = feed();
        MainNewNoLeft main = MainNewNoLeft.instance;
        tap(list, 0, R.id.tv_get);
        waitFor(() -> {
            android.content.Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && Login.class.getName().equals(i.getComponent().getClassName());
        });
        assertNull(store.find("redPackets", "postId", "201"));
    }

    /** A red bag that has been claimed as often as the post offers is refused with the server's word. */
    @Test
    public void anExhaustedRedBagIsRefused() {
        Store.set(store.byId("posts", "201"), "redNum", "0");
        loginAs("13800000001");
        RecyclerView list = feed();
        tap(list, 0, R.id.tv_get);
        waitFor(() -> "红包已领完".equals(toast()));
        assertEquals("领取", ((TextView) row(list, 0).findViewById(R.id.tv_get)).getText().toString());
        assertNull(store.find("redPackets", "postId", "201"));
    }
}
