package com.zaldetro.module.user.stroll.sendHand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.R;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.After;
import org.junit.Test;

import stubserver.Store;

public class SecondHandTest extends StrollHarness {

    @After
    public void leaveTheCity() {
        Constants.PROJECT_CITY_CODE = "";
    }

    /**
     * The feed's "二手" entry lists the second-hand posts, search narrows them; the delete button shows for
     * the city's manager (a member whose number is the city code) and takes away the manager's own post.
     */
    @Test
    public void listsSearchesAndDeletesSecondHandPosts() {
        Constants.PROJECT_CITY_CODE = "330100"; // as the start sets it from home/getAdCode
        loginAs("13800000202");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        RecyclerView feed = (RecyclerView) FragmentStroll.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> rows(feed) == 3);
        tap(feed, 0, R.id.ll_second_hand);
        SecondHand market = next(main, SecondHand.class);
        RecyclerView list = (RecyclerView) market.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 3);
        type(market, R.id.et_search, "办公桌");
        click(market, R.id.iv_search);
        waitFor(() -> rows(list) == 1);
        assertTrue(shownText(row(list, 0)).contains("旧办公桌转让"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
        tap(list, 0, R.id.tv_delete);
        confirm();
        waitFor(() -> rows(list) == 0);
        assertEquals("删除成功", toast());
        assertNull(store.byId("posts", "207"));
    }

    /** A video post whose pics hold only the video (no cover) is listed with the default cover. */
    @Test
    public void listsAVideoPostWithoutACover() {
        Constants.PROJECT_CITY_CODE = "330100";
        loginAs("13800000202");
        store.insert("posts", Store.rec("uid", "202", "shopId", "", "kind", "es", "content", "旧电视视频",
                "pics", "video/tv.mp4", "type", "1", "mobile", "13800000202", "seeNum", "0",
                "createTime", "2026-12-05 08:00:00"));
        SecondHand market = start(SecondHand.class);
        RecyclerView list = (RecyclerView) market.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 4);
        int video = -1;
        for (int i = 0; i < 4; i++) if (shownText(row(list, i)).contains("旧电视视频")) video = i;
        assertEquals(View.VISIBLE, row(list, video).findViewById(R.id.rl_video).getVisibility());
    }
}
