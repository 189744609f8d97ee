/*
 * Signs in as the second test user, then opens board 301 and its invite-friends screen. It checks
 * that the shown code is 2, that the copy control puts exactly that text on the clipboard, and
 * that the share control closes the screen with a success toast.
 */
package com.zaldetro.module.user.upper;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.zaldetro.Harness;
import com.zaldetro.R;

import org.junit.Test;

/** Invite friends from a board: the user's invite code (copied), shared to WeChat through the Umeng stand-in. */
public class InviteFriendsTest extends Harness {

    @Test
    public void codeIsShownCopiedAndShared() {
        loginAs("13800000002");
        RichMan r = start(RichMan.class, new Intent().putExtra("id", "301"));
        click(r, R.id.iv_get_friend);
        ShareProjectileFrame s = next(r, ShareProjectileFrame.class);
        // Polled because the code arrives from a request after the screen has opened.
        waitFor(() -> "2".equals(text(s, R.id.tv_code)));

        click(s, R.id.tv_copy);
        ClipboardManager cm = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2", cm.getPrimaryClip().getItemAt(0).getText().toString());

        click(s, R.id.tv_to_next);
        // The screen finishes once sharing answers, so the toast is read only after that.
        waitFor(s::isFinishing);
        assertEquals("分享成功", toast());
    }
}
