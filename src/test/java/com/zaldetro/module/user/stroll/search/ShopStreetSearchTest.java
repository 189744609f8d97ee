package com.zaldetro.module.user.stroll.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.zaldetro.R;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.miaomiao.MapShop;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.Test;

public class ShopStreetSearchTest extends StrollHarness {

    /**
     * B2: the feed's search bar opens the shop map (part C's MapShop, whose search bar opens this screen);
     * shops by name, then the goods tab lists the matching posts.
     */
    @Test
    public void searchesShopsThenPosts() {
        loginAs("13800000001");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        FragmentStroll.instance.getView().findViewById(R.id.et_search).performClick();
        assertEquals(MapShop.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ShopStreetSearch s = start(ShopStreetSearch.class);
        RecyclerView list = (RecyclerView) s.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 3);
        type(s, R.id.et_search, "面馆");
        click(s, R.id.iv_search);
        waitFor(() -> rows(list) == 1);
        assertTrue(shownText(row(list, 0)).contains("老王面馆"));

        type(s, R.id.et_search, "玫瑰");
        click(s, R.id.ll_goods);
        waitFor(() -> rows(list) == 1 && shownText(row(list, 0)).contains("新到一批红玫瑰"));
    }
}
