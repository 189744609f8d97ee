/*
 * Covers the customer-circle posts reached from the red-bag marketing screen: posting, seeing the
 * new post at the top of the list, deleting it, and resending a picture post after a server
 * refusal. Here the picker's result carries the picture paths in its "list" extra, and the screen
 * uploads them when the post is sent. Each test reads the stored post by its content to check what
 * the server received.
 */
package com.zaldetro.module.business.publicNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.firmiana.RedBagMarketing;
import com.zaldetro.module.business.publicNo.release.SendCustomerCircle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

public class PublicNoTest extends MarketingTest {

    /** Post to the customer circle, see it first in the records, then delete it. */
    @Test
    public void postToTheCustomerCircleThenDeleteIt() {
        // Grants the red-bag permission that the marketing screen needs before its fans entry can
        // be opened.
        grant("redPayPower");
        RedBagMarketing m = fromBusiness(R.id.tv_red_bag_marketing, RedBagMarketing.class);
        click(m, R.id.ll_fans);
        PublicNo p = next(m, PublicNo.class);
        RecyclerView list = (RecyclerView) p.findViewById(R.id.swipe_target);
        // The list must be bound before posting, so that its refresh after the post can be
        // observed.
        waitFor(() -> list.getAdapter() != null);

        click(p, R.id.tv_send);
        SendCustomerCircle send = next(p, SendCustomerCircle.class);
        type(send, R.id.et_evaluate, "老客户回馈，周末进店送花瓶");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        JsonObject post = store.find("posts", "content", "老客户回馈，周末进店送花瓶");
        // The stored post belongs to user 2, the logged-in account.
        assertEquals("2", Store.str(post, "uid"));
        // The new post has to appear as the first child, meaning newest first.
        waitFor(() -> list.getChildCount() > 0 && shownText(list.getChildAt(0)).contains("老客户回馈，周末进店送花瓶"));

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        // Waits for the record to leave the store before checking the toast, because the toast
        // follows the server's answer.
        waitFor(() -> store.find("posts", "content", "老客户回馈，周末进店送花瓶") == null);
        waitFor(() -> "删除成功".equals(toast()));
        assertNull(store.byId("posts", Store.str(post, "id")));
    }

    /** A post with a picture that the server turns down once goes out, picture and all, on the next tap. */
    @Test
    public void postWithAPictureSentAgainAfterAFailure() throws Exception {
        loginAs("13800000002");
        // Counts calls to the add route so that only the first one is answered with a shown
        // failure message.
        AtomicInteger posts = new AtomicInteger();
        StubServer.Handler add = server.handler("loveProduct/addUser.do");
        server.route("loveProduct/addUser.do", r -> {
            if (posts.incrementAndGet() == 1) r.fail(StubServer.SHOW, "系统繁忙，请稍后再试");
            add.handle(r);
        });
        SendCustomerCircle send = start(SendCustomerCircle.class);
        type(send, R.id.et_evaluate, "周末进店有礼");
        RecyclerView grid = (RecyclerView) send.findViewById(R.id.recycler_view_grid);
        // Lays the grid out as a 1080 square so its first cell, the add tile, can be found and
        // clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(send).getNextStartedActivityForResult();
        // The chosen picture's path travels back in the result's "list" extra.
        shadowOf(send).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(jpeg(send, "gift.jpg")))));

        click(send, R.id.tv_send);
        waitFor(() -> "系统繁忙，请稍后再试".equals(toast()));
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        String pics = Store.str(store.find("posts", "content", "周末进店有礼"), "pics");
        // The pics value must point to a stored resource file with content, showing the retry
        // uploaded the picture.
        assertTrue(pics.startsWith("resource/") && store.file(pics).length > 0);
    }
}
