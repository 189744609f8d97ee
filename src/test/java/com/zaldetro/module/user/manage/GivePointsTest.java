/*
 * Gives points to a phone contact from the Mine tab's wallet, with AddressBook standing in as the
 * contacts provider. The first test walks the whole path: main screen, page 4, wallet, contact
 * list, phone contacts, give screen. It checks an over-balance refusal, then both users' balances
 * and the sender's record. The second test taps confirm twice with real touch events, and the
 * third picks the contact whose number has no account. Balances move by the amount given: 120
 * minus 20 leaves 100.00, and the recipient ends at 320.00.
 */
package com.zaldetro.module.user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.common.CommonMessagePeach;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.manage.code.Integral;
import com.zaldetro.module.user.manage.code.UserDetailed;
import com.zaldetro.module.user.message.activity.ContactListPresent;
import com.zaldetro.module.user.message.activity.PhoneContact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** From the Mine tab's points wallet, give points to a contact of the phone's address book. */
public class GivePointsTest extends Harness {

    /** The phone's address book: a contact with an account, and one whose number has none. */
    public static class AddressBook extends ContentProvider {
        /**
         * Returning true lets Robolectric accept the provider.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the selection and the order and always returns the same two rows. The projection
         * must have exactly two columns, name then number, or MatrixCursor.addRow throws.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"王芳", "138 0000 0002"});
            // This number has no account; the refusal test picks this row.
            c.addRow(new Object[]{"赵六", "139 0000 9999"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void givePointsToAPhoneContact() {
        JsonObject me = loginAs("13800000001");
        // Registered under the contacts authority, so the app's contacts queries reach
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        MainNewNoLeft main = start(MainNewNoLeft.class);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4);
        waitFor(() -> text(main, R.id.tv_nickname).equals("李明"));
        click(main, R.id.rl_my_address);
        Integral wallet = next(main, Integral.class);
        waitFor(() -> text(wallet, R.id.tv_balance).equals("120.00"));
        click(wallet, R.id.tv_right);
        // The details screen only has to open; the rest of the test keeps driving the wallet.
        next(wallet, UserDetailed.class);

        click(wallet, R.id.rl_send_money);
        ContactListPresent contacts = next(wallet, ContactListPresent.class);
        // The wallet sets this flag to 2 before opening the contact list, and the later screens
        // read it.
        assertEquals(2, Constants.IF_PRESENT);
        click(contacts, R.id.ll_phone_contact);
        PhoneContact phone = next(contacts, PhoneContact.class);
        RecyclerView list = (RecyclerView) phone.findViewById(R.id.swipe_target);
        // The list shows the number without the spaces the provider returned.
        assertTrue(shownText(list).contains("王芳\n13800000002"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        CommonMessagePeach give = next(phone, CommonMessagePeach.class);
        waitFor(() -> "转增给：王芳".equals(text(give, R.id.tv_nickname)));
        type(give, R.id.et_price, "200");
        click(give, R.id.tv_confirm);
        // 200 is more than the 120 balance, so the screen refuses without sending.
        assertEquals("积分不足", toast());
        type(give, R.id.et_price, "20");
        click(give, R.id.tv_confirm);
        waitFor(give::isFinishing);
        assertEquals("赠送成功", toast());
        assertEquals("100.00", Store.str(me, "peachNum"));
        assertEquals("320.00", Store.str(store.byId("users", "2"), "peachNum"));
        // The sender's record carries the negative amount and names the recipient.
        assertEquals("转增给王芳", Store.str(store.find("peachRecords", "peachNum", "-20.00"), "describes"));
    }

    /** Two quick taps on confirm give the points once. */
    @Test
    public void aDoubleTapGivesThePointsOnce() {
        JsonObject me = loginAs("13800000001");
        CommonMessagePeach give = start(CommonMessagePeach.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonMessagePeach.class).putExtra("id", "13800000002"));
        waitFor(() -> "转增给：王芳".equals(text(give, R.id.tv_nickname)));
        type(give, R.id.et_price, "20");
        View confirm = give.findViewById(R.id.tv_confirm);
        // Real touches rather than performClick, because a disabled view swallows a touch without
        // clicking.
        tap(confirm);
        tap(confirm);
        waitFor(give::isFinishing);
        // Lets any second request finish before the balances are read, so a double give would
        // show.
        settle();
        assertEquals("100.00", Store.str(me, "peachNum"));
        // One transfer of 20 only: 120 to 100 and 300 to 320.
        assertEquals("320.00", Store.str(store.byId("users", "2"), "peachNum"));
    }

    /** A finger's tap: a disabled view takes it without clicking. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same instant and at point (1,1), inside the view, form a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // View posts its click on ACTION_UP, so the looper must run for the click to happen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A contact whose number has no account: the server answers 30000 and the screen closes with the message. */
    @Test
    public void aNumberWithoutAnAccountIsRefused() {
        loginAs("13800000001");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        PhoneContact phone = start(PhoneContact.class);
        RecyclerView list = (RecyclerView) phone.findViewById(R.id.swipe_target);
        // Scrolling and idling lay out the second row, so it has a view holder to click.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        CommonMessagePeach give = next(phone, CommonMessagePeach.class);
        waitFor(give::isFinishing);
        assertEquals("受赠人账号有误", toast());
        // The sender's balance stays as stored, "120" without decimals, so nothing was written.
        assertEquals("120", Store.str(store.byId("users", "1"), "peachNum"));
    }
}
