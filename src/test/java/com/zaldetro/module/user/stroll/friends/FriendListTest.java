/*
 * Robolectric test of FriendList: two letters load, a keyword search narrows them to one, and the
 * write button starts SendFiends, checked by the class name of the next started intent.
 */
package com.zaldetro.module.user.stroll.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.zaldetro.R;
import com.zaldetro.module.user.send.activity.SendFiends;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.Test;

public class FriendListTest extends StrollHarness {

    /** The make-friends letters (nothing in the app opens this list), search, the button to write one. */
    @Test
    public void listsAndSearchesMakeFriendsLetters() {
        loginAs("13800000001");
        FriendList letters = start(FriendList.class);
        RecyclerView list = (RecyclerView) letters.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 2);
        type(letters, R.id.et_search, "羽毛球");
        click(letters, R.id.iv_search);
        waitFor(() -> rows(list) == 1);
        assertTrue(shownText(row(list, 0)).contains("找羽毛球搭子"));
        click(letters, R.id.iv_send);
        // getNextStartedActivity hands back the recorded intent without launching it, so only its
        // target class is compared.
        assertEquals(SendFiends.class.getName(), shadowOf(letters).getNextStartedActivity().getComponent().getClassName());
    }
}
