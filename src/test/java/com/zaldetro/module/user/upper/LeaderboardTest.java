package com.zaldetro.module.user.upper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.miaomiao.redBagPay.Facilitator;

import org.junit.Test;

import stubserver.Store;

/** C5: leaderboard activities: the card pager of the board tab, an activity's ranks and countdown, past periods. */
public class LeaderboardTest extends Harness {

    /** The board tab of the main screen, with its cards loaded. */
    private ViewGroup cards() {
        loginAs("13800000001");
        start(MainNewNoLeft.class);
        waitFor(() -> UpperFragment.instance != null && UpperFragment.instance.getView() != null
                && ((ViewGroup) UpperFragment.instance.getView().findViewById(R.id.viewPager)).getChildCount() > 0);
        return (ViewGroup) UpperFragment.instance.getView().findViewById(R.id.viewPager);
    }

    /** The card on screen that shows the given text. */
    private static View card(ViewGroup pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (shownText(pager.getChildAt(i)).contains(text)) return pager.getChildAt(i);
        throw new AssertionError("no card with " + text + " in " + shownText(pager));
    }

    @Test
    public void runningActivityShowsRanksRewardsAndCountdown() {
        ViewGroup pager = cards();
        card(pager, "开榜时间：2099-12-31 20:00:00").findViewById(R.id.rl_card).performClick();
        RichMan r = next(UpperFragment.instance.getActivity(), RichMan.class);
        // opening the board gives the user a place on it (level 0)
        waitFor(() -> store.find("activityLevels", "uid", "1") != null);
        RecyclerView ranks = (RecyclerView) r.findViewById(R.id.swipe_target);
        waitFor(() -> ranks.getAdapter() != null && ranks.getAdapter().getItemCount() == 2 && ranks.getChildCount() > 0);
        String first = shownText(ranks.getChildAt(0));
        assertTrue(first, first.contains("王芳") && first.contains("天"));
        // level 0 is off the board
        assertEquals("榜外", text(r, R.id.tv_order));
        assertEquals("李明", text(r, R.id.tv_shop_name));
        assertTrue(text(r, R.id.tv_time).contains(" 天 "));
        assertTrue(shownText(r.findViewById(R.id.swipe_target_reward)).contains("一等奖"));

        // the board row's 商家 opens the shops that take red packets (C4)
        ranks.getChildAt(0).findViewById(R.id.ll_more_store).performClick();
        Facilitator shops = next(r, Facilitator.class);
        RecyclerView list = (RecyclerView) shops.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && shownText(list).contains("芳芳鲜花店"));
    }

    @Test
    public void endedActivityShowsItsWinners() {
        ViewGroup pager = cards();
        View ended = card(pager, "开榜时间：2020-01-01 20:00:00");
        assertEquals(View.VISIBLE, ended.findViewById(R.id.iv_history_open).getVisibility());
        ended.findViewById(R.id.rl_card).performClick();
        PastHistory h = next(UpperFragment.instance.getActivity(), PastHistory.class);
        waitFor(() -> "第1期".equals(text(h, R.id.tv_title)));
        RecyclerView winners = (RecyclerView) h.findViewById(R.id.swipe_target);
        waitFor(() -> winners.getAdapter() != null && winners.getAdapter().getItemCount() == 1);
        assertTrue(shownText(winners.getChildAt(0)).contains("王芳"));
        assertNotNull(Store.str(store.byId("activities", "302"), "status"));
    }
}
