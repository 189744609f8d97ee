/*
 * Covers the board tab of the main screen and the screens its cards open. cards() signs in,
 * switches to the board tab and waits until UpperFragment's static instance has a view and its
 * pager has children. The tests then find a card by its shown opening time and tap it with a touch
 * sent through the window, so a card out of sight cannot take the tap. A running board opens
 * RichMan with ranks, rewards and a countdown, and an ended one opens PastHistory. The last test
 * builds RichMan with a controller so it can reload and destroy it, then advances the main
 * looper's clock to check that the countdowns stopped.
 */
package com.zaldetro.module.user.upper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.widgets.view.AlphaTabsIndicator;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.miaomiao.redBagPay.Facilitator;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** Leaderboard activities: the card pager of the board tab, an activity's ranks and countdown, past periods. */
public class LeaderboardTest extends Harness {

    /** The board tab of the main screen, with its cards loaded. */
    private ViewGroup cards() {
        loginAs("13800000001");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        ((AlphaTabsIndicator) main.findViewById(R.id.alphaIndicator)).getTabView(2).performClick();
        waitFor(() -> UpperFragment.instance != null && UpperFragment.instance.getView() != null
                && ((ViewGroup) UpperFragment.instance.getView().findViewById(R.id.viewPager)).getChildCount() > 0);
        View tab = UpperFragment.instance.getView();
        // the cards, 玩法说明 and 我的奖励 are on the screen
        for (int id : new int[] {R.id.viewPager, R.id.ll_how_play, R.id.ll_friend}) {
            // getGlobalVisibleRect returns true only when part of the view is actually on screen,
            // so laid-out but hidden views fail here.
            assertTrue(tab.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        return (ViewGroup) tab.findViewById(R.id.viewPager);
    }

    /** A finger's tap on the middle of v, given to the window as the screen would. */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The point is in window coordinates because the events go to the root view; for example,
        // a view at (40, 100) sized 200 by 80 is tapped at (140, 140).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        // A down at time 0 and an up at time 10 make a short press that is handled as a click;
        // idling the main looper then runs the work the click posted.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card on screen that shows the given text. */
    private static View card(ViewGroup pager, String text) {
        // Only children the pager has already created are searched, and the error lists all of
        // their text so a missing card is easy to spot.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (shownText(pager.getChildAt(i)).contains(text)) return pager.getChildAt(i);
        throw new AssertionError("no card with " + text + " in " + shownText(pager));
    }

    @Test
    public void runningActivityShowsRanksRewardsAndCountdown() {
        ViewGroup pager = cards();
        tap(card(pager, "开榜时间：2099-12-31 20:00:00").findViewById(R.id.rl_card));
        RichMan r = next(UpperFragment.instance.getActivity(), RichMan.class);
        // opening the board gives the user a place on it (level 0)
        waitFor(() -> store.find("activityLevels", "uid", "1") != null);
        RecyclerView ranks = (RecyclerView) r.findViewById(R.id.swipe_target);
        // getItemCount counts the adapter's rows and getChildCount counts the laid-out ones; both
        // must be set before the first child can be read.
        waitFor(() -> ranks.getAdapter() != null && ranks.getAdapter().getItemCount() == 2 && ranks.getChildCount() > 0);
        String first = shownText(ranks.getChildAt(0));
        assertTrue(first, first.contains("王芳") && first.contains("天"));
        // level 0 is off the board
        assertEquals("榜外", text(r, R.id.tv_order));
        assertEquals("李明", text(r, R.id.tv_shop_name));
        assertTrue(text(r, R.id.tv_time).contains(" 天 "));
        assertTrue(shownText(r.findViewById(R.id.swipe_target_reward)).contains("一等奖"));

        // the board row's 商家 opens the shops that take red packets
        ranks.getChildAt(0).findViewById(R.id.ll_more_store).performClick();
        Facilitator shops = next(r, Facilitator.class);
        RecyclerView list = (RecyclerView) shops.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && shownText(list).contains("芳芳鲜花店"));
    }

    @Test
    public void endedActivityShowsItsWinners() {
        ViewGroup pager = cards();
        // swiped on to the next card
        ((ViewPager) pager).setCurrentItem(((ViewPager) pager).getCurrentItem() + 1, false);
        View ended = card(pager, "开榜时间：2020-01-01 20:00:00");
        // Only the ended card is expected to show the history marker, which tells it apart from
        // the running one.
        assertEquals(View.VISIBLE, ended.findViewById(R.id.iv_history_open).getVisibility());
        tap(ended.findViewById(R.id.rl_card));
        PastHistory h = next(UpperFragment.instance.getActivity(), PastHistory.class);
        waitFor(() -> "第1期".equals(text(h, R.id.tv_title)));
        RecyclerView winners = (RecyclerView) h.findViewById(R.id.swipe_target);
        waitFor(() -> winners.getAdapter() != null && winners.getAdapter().getItemCount() == 1);
        assertTrue(shownText(winners.getChildAt(0)).contains("王芳"));
        assertNotNull(Store.str(store.byId("activities", "302"), "status"));
    }

    /** The user reloads a running board, then leaves it: neither list's first-row countdown ticks on. */
    @Test
    public void reloadingAndLeavingTheBoardStopsTheRowCountdowns() {
        loginAs("13800000001");
        // setup() takes the activity through create, start and resume, and keeping the controller
        // lets the test destroy it later.
        ActivityController<RichMan> c = Robolectric.buildActivity(RichMan.class, new Intent().putExtra("id", "301")).setup();
        RecyclerView ranks = (RecyclerView) c.get().findViewById(R.id.swipe_target);
        // The seconds field in the first row means its countdown is already running before the
        // reload.
        waitFor(() -> ranks.getChildCount() > 0 && shownText(ranks.getChildAt(0)).contains(" 秒 "));
        View first = ranks.getChildAt(0);
        c.get().onRefresh();
        // The reload rebinds the list, and waiting for a different first child keeps the old row
        // view apart from the new one.
        waitFor(() -> ranks.getChildCount() > 0 && ranks.getChildAt(0) != first);
        String shown = shownText(ranks.getChildAt(0));
        String shownBefore = shownText(first);
        c.pause().stop().destroy();
        // Three seconds of looper time would let any countdown still posted tick; both the new row
        // and the old view must still show the text captured before destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, shownText(ranks.getChildAt(0)));
        assertEquals(shownBefore, shownText(first));
    }
}
