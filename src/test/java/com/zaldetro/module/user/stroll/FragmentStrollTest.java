/*
 * Robolectric test of the stroll feed tab. One user claims the red bag on the first post, which is
 * checked through the row's label and the store. A second user then deletes the third post through
 * the confirm dialog. The private feed helper starts the main screen, reads the list from
 * FragmentStroll's static instance and waits for an exact row count before any row is read.
 */
package com.zaldetro.module.user.stroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.main.MainNewNoLeft;

import org.junit.Test;

import stubserver.Store;

public class FragmentStrollTest extends StrollHarness {

    /**
     * The lookup goes through FragmentStroll.instance, so it comes after start. Waiting for the
     * exact count keeps row lookups off a list that is still loading.
     */
    private RecyclerView feed(int rows) {
        start(MainNewNoLeft.class);
        RecyclerView list = (RecyclerView) FragmentStroll.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == rows);
        return list;
    }

    /** The stroll tab lists the shops' posts; a red bag is claimed, one's own post deleted. */
    @Test
    public void feedClaimsARedBagAndDeletesOwnPost() {
        loginAs("13800000001");
        RecyclerView list = feed(3);
        TextView get = (TextView) row(list, 0).findViewById(R.id.tv_get);
        assertEquals("领取", get.getText().toString());
        tap(list, 0, R.id.tv_get);
        waitFor(() -> "领取成功".equals(toast()));
        assertEquals("已领取", ((TextView) row(list, 0).findViewById(R.id.tv_get)).getText().toString());
        assertNotNull(store.find("redPackets", "postId", "201"));
        assertEquals("1", Store.str(store.find("redPackets", "postId", "201"), "uid"));

        // Under the second number, row 2 is expected to hold post 203, which the store must lose
        // after the confirm.
        loginAs("13800000002");
        list = feed(3);
        tap(list, 2, R.id.tv_delete);
        confirm();
        // The lambda may only capture effectively final locals, and list was reassigned above, so
        // it is copied into l.
        RecyclerView l = list;
        waitFor(() -> rows(l) == 2);
        assertEquals("删除成功", toast());
        assertEquals(null, store.byId("posts", "203"));
    }
}
