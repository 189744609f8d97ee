/*
 * Covers contacts on the IM kit: sending a friend request, the other user accepting it, the black
 * list, the message tab's conversation list and its signed-out state. signIn logs in to the app
 * and the IM with the same account and makes that kit the app's, so a later signIn switches the
 * whole app to the other user. Each test checks the screen and the matching store records.
 */
package com.zaldetro.module.user.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.sample.contact.ContactSystemMessageActivity;
import com.zaldetro.common.sample.contact.FindContactActivity;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.message.activity.BlackList;
import com.zaldetro.module.user.message.activity.ContactList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Contacts on the IM stand-in: add a friend, accept the request, the black list. */
public class ContactsTest extends Harness {

    /** Logged in to the app and, as the login screens do, to the IM with the account id. */
    private YWIMKit signIn(String mobile) {
        // loginAs returns the user record, whose accountId is also the IM user id.
        String account = Store.str(loginAs(mobile), "accountId");
        YWIMKit kit = YWAPI.getIMKitInstance(account, Constants.YW_APP_KEY);
        kit.getLoginService().login(YWLoginParam.createLoginParam(account, ""), null);
        // The main looper is idled so that the login callback has run before the kit is handed to
        // the app.
        shadowOf(Looper.getMainLooper()).idle();
        App.getInstance().mIMKit = kit;
        return kit;
    }

    @Test
    public void addFriendThenTheOtherAcceptsTheRequest() {
        signIn("13800000001");
        ContactList c = start(ContactList.class);
        click(c, R.id.ll_add_friend);
        FindContactActivity f = next(c, FindContactActivity.class);
        type(f, R.id.et_account, "13800000002");
        click(f, R.id.tv_add);
        waitFor(f::isFinishing);
        assertEquals("好友请求已发送", toast());
        // The request is stored in friendApplies with user 2 as its target.
        assertNotNull(store.find("friendApplies", "toUid", "2"));

        // From here the app runs as user 2, so the system message screen lists requests sent to
        // that user.
        YWIMKit other = signIn("13800000002");
        ContactSystemMessageActivity m = start(ContactSystemMessageActivity.class);
        ListView requests = (ListView) m.findViewById(R.id.lv_request);
        assertTrue(shownText(requests).contains("sdh100001 请求添加你为好友"));
        // Tapping the request opens a confirmation dialog; its positive button accepts.
        shadowOf(requests).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> store.find("friends", "uid", "2") != null);
        waitFor(() -> "已添加为好友".equals(toast()));
        assertEquals("1", Store.str(store.find("friends", "uid", "2"), "friendUid"));
        // Accepting also fills the other kit's contact cache, with the requester as its first
        // entry.
        assertEquals("sdh100001", other.getContactService().getContactsFromCache().get(0).getUserId());

        // This contact list runs as user 2, who now sees the requester among their contacts.
        ContactList mine = start(ContactList.class);
        assertTrue(shownText(mine.findViewById(R.id.fragments)).contains("sdh100001"));
    }

    @Test
    public void blackListRemovesAContactOnLongPress() {
        signIn("13800000001");
        ContactList c = start(ContactList.class);
        click(c, R.id.ll_phone_contact);
        BlackList b = next(c, BlackList.class);
        waitFor(() -> ((RecyclerView) b.findViewById(R.id.swipe_target)).getAdapter() != null);
        RecyclerView list = (RecyclerView) b.findViewById(R.id.swipe_target);
        assertTrue(shownText(list).contains("sdh100202"));
        // A long press on the first row offers removal from the black list; the list is then
        // expected to be empty.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("移出成功", toast());
    }

    @Test
    public void messageTabShowsConversationsAndOpensContacts() {
        YWIMKit kit = signIn("13800000001");
        // A text from the second account to the first puts a conversation on the message tab,
        // shown as the sender and the text joined by a full-width colon.
        YWAPI.getIMKitInstance("sdh100002", Constants.YW_APP_KEY).getConversationService()
                .sendText("sdh100002", "sdh100001", Constants.YW_APP_KEY, "明天见");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3);
        waitFor(() -> main.findViewById(R.id.ll_login).isShown());
        assertTrue(shownText(main.findViewById(R.id.fragments)).contains("sdh100002：明天见"));
        click(main, R.id.tv_phone);
        next(main, ContactList.class);
    }

    @Test
    public void messageTabAsksToLogInWithoutASession() {
        // No signIn here, so the tab shows its signed-out layout and the login button.
        MainNewNoLeft main = start(MainNewNoLeft.class);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.ll_not_logged_in).isShown());
        click(main, R.id.button_login);
        next(main, Login.class);
    }

    @Test
    public void blackListOpensWithoutAnImAccount() {
        // With no IM kit, the black list screen must still open and stay open.
        App.getInstance().mIMKit = null;
        BlackList b = start(BlackList.class);
        settle();
        assertTrue(!b.isFinishing());
    }
}
