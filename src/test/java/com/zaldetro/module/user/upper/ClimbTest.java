/*
 * Signs in, opens a board by activity id and waits until the board's ranking has arrived before
 * pressing the boost control. On board 301 a right answer raises the stored level to 1 and records
 * the answer, and a wrong answer to the next question brings it back to 0. On board 303 the
 * invite-code screen comes first; it rejects the user's own code, and accepting another user's
 * code raises that inviter's level. level() reads the stored row that the app's requests change.
 */
package com.zaldetro.module.user.upper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.Constants;

import org.junit.Test;

import stubserver.Store;

/** Climbing a board: answer a shop's question (the server checks it and changes the level); the invite code first where the activity asks for one. */
public class ClimbTest extends Harness {

    private RichMan board(String activityId) {
        loginAs("13800000001");
        // IF_CLICK is a shared static; setting it to 0 before start makes the wait below see only
        // this board's loading, not a value left by an earlier test.
        Constants.IF_CLICK = 0;
        RichMan r = start(RichMan.class, new Intent().putExtra("id", activityId));
        // the ranking has come: the boost button may open the question
        waitFor(() -> Constants.IF_CLICK == 1);
        return r;
    }

    /** next() once the screen has started another (after its request came back). */
    private <T extends android.app.Activity> T nextWhenStarted(android.app.Activity from, Class<T> c) {
        // peekNextStartedActivity leaves the intent queued for next() to take. The answer screen
        // starts only after the answer request returns, so calling next() alone could run too
        // early.
        waitFor(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return next(from, c);
    }

    private JsonObject level(String activityId, String uid) {
        // findFirst takes the first matching row in the store's order; orElse gives null when the
        // user has no level on that board.
        return store.filter("activityLevels", o -> activityId.equals(Store.str(o, "activityId")) && uid.equals(Store.str(o, "uid")))
                .stream().findFirst().orElse(null);
    }

    @Test
    public void rightAnswerRaisesTheLevelAndNextAsksTheNextQuestion() {
        RichMan r = board("301");
        click(r, R.id.ll_add);
        ShoeShaped q = next(r, ShoeShaped.class);
        waitFor(() -> text(q, R.id.tv_ask).equals("问：芳芳鲜花店在哪条路上？"));
        assertEquals("文三路", text(q, R.id.tv_b_text));

        click(q, R.id.ll_b);
        QA result = nextWhenStarted(q, QA.class);
        assertEquals("回答正确，恭喜您，升了1级", text(result, R.id.tv_result));
        assertEquals("等级：1", text(result, R.id.tv_gradle));
        assertEquals("1", Store.str(level("301", "1"), "levelNum"));
        assertNotNull(store.find("activityAnswers", "questionId", "301"));

        click(result, R.id.tv_to_next);
        waitFor(() -> text(q, R.id.tv_ask).equals("问：芳芳鲜花店提供哪种服务？"));
        click(q, R.id.ll_b);
        QA wrong = nextWhenStarted(q, QA.class);
        // The level moves from 1 back to 0 here, one step down as the message says.
        assertEquals("答错了，很遗憾，降了-1级", text(wrong, R.id.tv_result));
        assertEquals("0", Store.str(level("301", "1"), "levelNum"));
    }

    @Test
    public void inviteCodeComesFirstAndRaisesTheInviter() {
        RichMan r = board("303");
        click(r, R.id.ll_add);
        InviteCode c = next(r, InviteCode.class);
        type(c, R.id.et_code, "1");
        click(c, R.id.tv_conform);
        // Code 1 belongs to the signed-in user, so the screen stays open and only shows a toast;
        // code 2 is the one that finishes it.
        waitFor(() -> "不能填写自己的邀请码".equals(toast()));
        type(c, R.id.et_code, "2");
        click(c, R.id.tv_conform);
        waitFor(c::isFinishing);
        assertEquals("成功", toast());
        // The level checked here is the inviter's (uid 2), not the signed-in user's.
        assertEquals("1", Store.str(level("303", "2"), "levelNum"));
        assertNotNull(store.find("activityInvites", "yqUid", "2"));
        // the board reloaded with the user on it
        waitFor(() -> "李明".equals(text(r, R.id.tv_shop_name)));
    }
}
