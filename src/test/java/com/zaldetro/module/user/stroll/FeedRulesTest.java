/*
 * Opens the main screen while logged out through StrollHarness and checks that the stroll feed
 * still loads its three rows. It then checks that claiming a red bag from the feed leads to Login
 * and writes no red packet.
 */
package com.zaldetro.module.user.stroll;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.zaldetro.R;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.main.MainNewNoLeft;

import org.junit.Test;

public class FeedRulesTest extends StrollHarness {

    private RecyclerView feed() {
        start(MainNewNoLeft.class);
        // The feed is the swipe_target list of the fragment held in the static
        // FragmentStroll.instance.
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
        // Each poll takes the next started activity, so any other activities started along the way
        // are skipped until Login appears.
        waitFor(() -> {
            android.content.Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && Login.class.getName().equals(i.getComponent().getClassName());
        });
        // No red packet may exist for post 201 afterwards.
        assertNull(store.find("redPackets", "postId", "201"));
    }
}
