package com.zaldetro.module.user.stroll.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.zaldetro.R;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.miaomiao.MapShop;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.StrollHarness;
import com.zaldetro.module.user.stroll.headline.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ShopStreetSearchTest extends StrollHarness {

    /**
     * The feed's search bar opens the shop map (MapShop, whose search bar opens this screen);
     * shops by name, then the goods tab lists the matching posts; a found post's comments open.
     */
    @Test
    public void searchesShopsThenPosts() {
        loginAs("13800000001");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        FragmentStroll.instance.getView().findViewById(R.id.et_search).performClick();
        MapShop map = next(main, MapShop.class);
        click(map, R.id.ll_reply);
        ShopStreetSearch s = next(map, ShopStreetSearch.class);
        RecyclerView list = (RecyclerView) s.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 3);
        type(s, R.id.et_search, "面馆");
        click(s, R.id.iv_search);
        waitFor(() -> rows(list) == 1);
        assertTrue(shownText(row(list, 0)).contains("老王面馆"));

        type(s, R.id.et_search, "玫瑰");
        click(s, R.id.ll_goods);
        waitFor(() -> rows(list) == 1 && shownText(row(list, 0)).contains("新到一批红玫瑰"));

        // its comments, as the feed opens them: by the post's id (203), not its shop's
        tap(list, 0, R.id.rl_comment);
        Comment c = next(s, Comment.class);
        assertEquals("203", c.getIntent().getStringExtra("id"));
        RecyclerView comments = (RecyclerView) c.findViewById(R.id.swipe_target);
        waitFor(() -> rows(comments) == 1 && shownText(row(comments, 0)).contains("花很新鲜"));
    }

    /**
     * A second search screen (the order button opens one) is closed: the first one, shown again, is the one the
     * rows' screens (comments, hide) report to, not the closed one.
     */
    @Test
    public void theSearchScreenShownAgainIsTheOneRowsReportTo() {
        loginAs("13800000001");
        ActivityController<ShopStreetSearch> first = Robolectric.buildActivity(ShopStreetSearch.class).setup();
        first.pause();
        ActivityController<ShopStreetSearch> second = Robolectric.buildActivity(ShopStreetSearch.class).setup();
        first.stop();
        second.pause();
        first.restart().start().resume();
        second.stop().destroy();
        assertSame(first.get(), ShopStreetSearch.instance);
    }
}
