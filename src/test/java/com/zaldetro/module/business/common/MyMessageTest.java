/*
 * Reaches MyMessage from Business's rl_setting with the shop owner logged in. open() can first
 * delete that user's tokens to simulate a lost session. It also puts an IM kit on the App
 * singleton before any screen starts. With a valid session the logged-in layout shows a
 * ConversationListFragment; without one a re-login dialog appears and the logged-in layout stays
 * hidden.
 */
package com.zaldetro.module.business.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.conversation.ConversationListFragment;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.module.business.Business;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Merchant messages: the IM conversation list once the session is confirmed; a lost session asks to log in. */
public class MyMessageTest extends Harness {

    private MyMessage open(boolean sessionGone) {
        loginAs("13800000002");
        if (sessionGone) {
            // Deletes every token of uid "2", which is the logged-in owner's, so the session check
            // fails.
            store.delete("tokens", o -> "2".equals(Store.str(o, "uid")));
        }
        // The kit is set before Business starts so the messages screen finds it on App.
        App.getInstance().mIMKit = YWAPI.getIMKitInstance("sdh100002", Constants.YW_APP_KEY);
        Business b = start(Business.class);
        click(b, R.id.rl_setting);
        return next(b, MyMessage.class);
    }

    @Test
    public void showsTheConversations() {
        MyMessage m = open(false);
        waitFor(() -> m.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, m.findViewById(R.id.ll_not_logged_in).getVisibility());
        // The conversation list is looked up in the R.id.fragments container.
        assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof ConversationListFragment);
    }

    @Test
    public void aLostSessionAsksToLogInAgain() {
        MyMessage m = open(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialogCommon);
        assertEquals(View.GONE, m.findViewById(R.id.ll_login).getVisibility());
    }
}
