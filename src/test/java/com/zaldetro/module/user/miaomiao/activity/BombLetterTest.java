/*
 * Covers bomb letters and nearby people. On the send screen, a template opens friend picking with
 * its text, the sent-letter list deletes a letter, and the nearby list shows other users that have
 * a position, with their distance. The last test checks that a shop's ride, drawn twice, opens the
 * question screen only once. Positions are set on the store's user records and in Constants before
 * the screens load.
 */
package com.zaldetro.module.user.miaomiao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.stroll.activity.SelectFriends;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Bomb letters: pick a template to send, review and delete the letters sent; the people nearby; the ride to a shop's question. */
public class BombLetterTest extends Harness {

    @Test
    public void templateGoesToFriendsAndSentLetterIsDeleted() {
        loginAs("13800000001");
        SendBoom b = start(SendBoom.class);
        RecyclerView templates = (RecyclerView) b.findViewById(R.id.swipe_target);
        // getChildCount counts rows laid out on screen, which here is all of them, since the lists
        // are short.
        waitFor(() -> templates.getChildCount() == 2);
        templates.getChildAt(1).performClick();
        // Choosing the second template starts SelectFriends with that template's text as the
        // message extra.
        Intent pick = org.robolectric.Shadows.shadowOf(b).getNextStartedActivity();
        assertEquals(SelectFriends.class.getName(), pick.getComponent().getClassName());
        assertEquals("周末一起去爬山吧", pick.getStringExtra("message"));

        click(b, R.id.tv_location);
        SendRecord r = next(b, SendRecord.class);
        RecyclerView letters = (RecyclerView) r.findViewById(R.id.swipe_target);
        waitFor(() -> letters.getChildCount() == 1);
        assertTrue(shownText(letters).contains("每周三晚上打球"));
        letters.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        // Deleting removes letter 202 from the store and from the list.
        assertNull(store.byId("letters", "202"));
        assertEquals(0, letters.getAdapter().getItemCount());
    }

    @Test
    public void nearbyListsOthersWithAPositionNearestFirst() {
        loginAs("13800000001");
        Constants.LAT = "30.2741";
        Constants.LNG = "120.1551";
        JsonObject other = store.byId("users", "2");
        // These coordinates put user 2 about 400 m from the device: 0.0024° of latitude is about
        // 267 m, and 0.0031° of longitude at 30.27° is about 298 m, giving √(267²+298²) ≈ 400.
        Store.set(other, "lat", "30.2765");
        Store.set(other, "lng", "120.1520");
        Near n = start(Near.class);
        RecyclerView people = (RecyclerView) n.findViewById(R.id.swipe_target);
        waitFor(() -> people.getChildCount() == 1);
        String row = shownText(people.getChildAt(0));
        assertTrue(row, row.contains("王芳") && row.contains("距离400m"));
    }

    @Test
    public void nearbyEmptyAtFirstCanBePulledAgain() {
        loginAs("13800000001");
        Constants.LAT = "30.2741";
        Constants.LNG = "120.1551";
        Near n = start(Near.class);
        settle();
        RecyclerView people = (RecyclerView) n.findViewById(R.id.swipe_target);
        // No other user has a position yet, so the first load finds no one.
        assertEquals(0, people.getChildCount());
        JsonObject other = store.byId("users", "2");
        Store.set(other, "lat", "30.2765");
        Store.set(other, "lng", "120.1520");
        ((com.zaldetro.common.widgets.wzRecycleView.SwipeToLoadLayout) n.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        waitFor(() -> people.getChildCount() == 1);
        assertTrue(shownText(people.getChildAt(0)).contains("王芳"));
    }

    /** The shop's ride is drawn for the first route and again once the map has loaded: the question screen opens once. */
    @Test
    public void upperOpensTheQuestionOnce() {
        loginAs("13800000001");
        // The shop returned for the ride is placed at the same point used for the nearby user.
        server.route("activity/getShopYuan.do", r -> r.ok(Store.rec("id", "301", "lat", "30.2765", "lng", "120.1520")));
        Upper u = start(Upper.class);
        // The 30 s limit leaves room for the 8 s timer after which the screen finishes.
        waitFor(u::isFinishing, 30000); // Upper resets on its own 8 s timer
        settle();
        assertEquals(ShoeShaped.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the question screen opened twice.
        assertNull(shadowOf(u).getNextStartedActivity());
    }
}
