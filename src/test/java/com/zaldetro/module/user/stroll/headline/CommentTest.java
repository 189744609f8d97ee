/*
 * Robolectric test of the post comment screen opened from the third feed row. It adds a comment,
 * then reopens the screen and deletes that comment. After each step it checks the list, the
 * screen's count and the store, and after each return it checks the feed row's count. Tapping
 * ll_left leaves Comment, and the feed row is read again to show the count was carried back.
 */
package com.zaldetro.module.user.stroll.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaldetro.R;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.Test;

import stubserver.Store;

public class CommentTest extends StrollHarness {

    /** A post's comment screen adds a comment and deletes one's own (the feed's count follows both). */
    @Test
    public void commentsOnAPostAndDeletesTheComment() {
        loginAs("13800000001");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        RecyclerView feed = (RecyclerView) FragmentStroll.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> rows(feed) == 3);
        // Post 203, in feed row 2, starts with one comment.
        assertEquals("1", ((TextView) row(feed, 2).findViewById(R.id.tv_comment)).getText().toString());
        tap(feed, 2, R.id.rl_comment);
        Comment c = next(main, Comment.class);
        RecyclerView list = (RecyclerView) c.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 1);
        type(c, R.id.et_search, "花束很漂亮");
        click(c, R.id.iv_search);
        waitFor(() -> rows(list) == 2);
        assertEquals("评论成功", toast());
        assertEquals("2", text(c, R.id.tv_comment_num));
        assertEquals(2, store.where("comments", "postId", "203").size());
        click(c, R.id.ll_left);
        assertEquals("2", ((TextView) row(feed, 2).findViewById(R.id.tv_comment)).getText().toString());

        tap(feed, 2, R.id.rl_comment);
        Comment again = next(main, Comment.class);
        RecyclerView list2 = (RecyclerView) again.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list2) == 2);
        String mine = Store.str(store.find("comments", "content", "花束很漂亮"), "id");
        // The new comment is expected in row 0, so its delete button is tapped. Its id was read
        // from the store first so its removal can be checked.
        tap(list2, 0, R.id.iv_delete);
        confirm();
        waitFor(() -> rows(list2) == 1);
        assertEquals("删除成功", toast());
        assertNull(store.byId("comments", mine));
        assertEquals("1", text(again, R.id.tv_comment_num));
        click(again, R.id.ll_left);
        assertEquals("1", ((TextView) row(feed, 2).findViewById(R.id.tv_comment)).getText().toString());
    }
}
