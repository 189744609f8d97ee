/*
 * Robolectric tests of the friend-circle screens. They cover the feed's new-comment banner leading
 * to the message board and one post's thread, the friend circle list and a friend's page, the date
 * on a thread comment, and a friend's page with no posts. Each test logs in as a seeded number and
 * waits on row counts before reading rows. The first also checks that the board marks the comment
 * read, and that a reply is stored against post 203 and then removed.
 */
package com.zaldetro.module.user.stroll.friendCircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.Test;

import stubserver.Store;

public class FriendCircleTest extends StrollHarness {

    /** The feed's banner of new comments opens the message board; the thread of one post, a reply added and deleted. */
    @Test
    public void messageBoardShowsUnreadCommentsAndTheThread() {
        loginAs("13800000002");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        // The unread count on the App singleton is awaited first. The feed is then refreshed, and
        // the test waits until its first row shows the one-new-message banner.
        waitFor(() -> "1".equals(App.getInstance().getMesNum()));
        FragmentStroll.instance.onRefresh();
        RecyclerView feed = (RecyclerView) FragmentStroll.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> rows(feed) == 3 && shownText(row(feed, 0)).contains("1条新消息"));
        tap(feed, 0, R.id.tv_message);
        NewMessageList board = next(main, NewMessageList.class);
        RecyclerView unread = (RecyclerView) board.findViewById(R.id.swipe_target);
        waitFor(() -> rows(unread) == 1);
        assertTrue(shownText(row(unread, 0)).contains("花很新鲜"));
        // Showing the board sets comment 201's read field to 1 in the store.
        assertEquals("1", Store.str(store.byId("comments", "201"), "read"));

        row(unread, 0).performClick();
        NewMessageDetail thread = next(board, NewMessageDetail.class);
        RecyclerView comments = (RecyclerView) thread.findViewById(R.id.swipe_target);
        waitFor(() -> rows(comments) == 1);
        type(thread, R.id.et_search, "谢谢光临");
        click(thread, R.id.iv_search);
        waitFor(() -> rows(comments) == 2);
        // The reply's id is assigned when it is stored, so it is found by the reply's text.
        String reply = Store.str(store.find("comments", "content", "谢谢光临"), "id");
        assertEquals("203", Store.str(store.byId("comments", reply), "postId"));
        // Row 0 is deleted and the stored reply must then be gone, so the new reply is expected at
        // the top.
        tap(comments, 0, R.id.iv_delete);
        confirm();
        waitFor(() -> rows(comments) == 1);
        assertNull(store.byId("comments", reply));
    }

    /** The friend circle (nothing in the app opens it) lists the moments of one's friends; a friend's own page shows a post's comments (one), not its views (three). */
    @Test
    public void friendCircleListsFriendsMomentsAndAFriendsPage() {
        loginAs("13800000001");
        FriendCircle circle = start(FriendCircle.class);
        RecyclerView list = (RecyclerView) circle.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 2);
        // The two moments come in no fixed order, so the friend's row is found by its text,
        // falling back to index 1 when row 0 lacks it.
        int friend = shownText(row(list, 0)).contains("周末去西湖边散步") ? 0 : 1;
        assertTrue(shownText(row(list, friend)).contains("张伟"));
        tap(list, friend, R.id.civ_pic);
        FriendDetail page = next(circle, FriendDetail.class);
        RecyclerView posts = (RecyclerView) page.findViewById(R.id.swipe_target);
        waitFor(() -> rows(posts) == 1);
        assertTrue(shownText(row(posts, 0)).contains("周末去西湖边散步"));
        // tv_comment must show the post's comment count of 1, not its view count of 3.
        assertEquals("1", ((android.widget.TextView) row(posts, 0).findViewById(R.id.tv_comment)).getText().toString());
    }

    /** A comment in a thread shows its own date in the time field, not the post author's name. */
    @Test
    public void threadCommentShowsItsDate() {
        loginAs("13800000002");
        NewMessageList board = start(NewMessageList.class);
        RecyclerView unread = (RecyclerView) board.findViewById(R.id.swipe_target);
        waitFor(() -> rows(unread) == 1);
        row(unread, 0).performClick();
        NewMessageDetail thread = next(board, NewMessageDetail.class);
        RecyclerView comments = (RecyclerView) thread.findViewById(R.id.swipe_target);
        waitFor(() -> rows(comments) == 1);
        String date = ((android.widget.TextView) row(comments, 0).findViewById(R.id.tv_eva_time)).getText().toString();
        // The date itself is the assertion message, so a failure shows what the field held.
        assertTrue(date, date.startsWith("2026-12-08"));
    }

    /** A friend's page with no posts: tapping the picture or the chat row does nothing (no crash). */
    @Test
    public void emptyFriendsPageIgnoresPictureAndChatTaps() {
        loginAs("13800000001");
        // Id 99 gives a friend's page with no posts to load.
        FriendDetail page = start(FriendDetail.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), FriendDetail.class)
                        .putExtra("id", "99").putExtra("name", "x"));
        // settle lets the page's loads finish before the taps. The assertion then expects that no
        // activity was started.
        settle();
        click(page, R.id.shop_pic);
        click(page, R.id.rl_online);
        assertNull(org.robolectric.Shadows.shadowOf(page).getNextStartedActivity());
    }
}
