/*
 * Checks the Mine tab, page 4 of the main pager. Logged in, it shows the nickname and one count
 * per order status, and its entries open their screens. Two tests cover saved user data: a
 * comma-decimal locale and an empty balance, both going through the same save that UserInfo and
 * UserPrivacyModule load back. Logged out, it shows the login entry with no badges.
 */
package com.zaldetro.module.user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.manage.activity.AddressSelectOpen;
import com.zaldetro.module.user.manage.activity.Order;
import com.zaldetro.module.user.manage.activity.Shares;
import com.zaldetro.module.user.manage.activity.UserInfo;
import com.zaldetro.module.user.manage.code.Integral;

import java.util.Locale;

import org.junit.Test;

import stubserver.Store;

/** The Mine tab shows the profile and the order counts per status, and leads to its other screens. */
public class MineTabTest extends Harness {

    @Test
    public void showsProfileAndOrderBadges() {
        loginAs("13800000001");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4);
        // The test waits on a badge and the nickname together, so that all counts have been filled
        // before they are read.
        waitFor(() -> main.findViewById(R.id.aftv_get_num).getVisibility() == View.VISIBLE && text(main, R.id.tv_nickname).equals("李明"));
        assertEquals("李明", text(main, R.id.tv_nickname));
        assertEquals("1", text(main, R.id.af_payment_num));
        assertEquals("1", text(main, R.id.aftv_deliver_num));
        assertEquals("2", text(main, R.id.aftv_get_num));
        assertEquals("1", text(main, R.id.aftv_evaluate_num));

        click(main, R.id.rb_waite_get_goods);
        Order o = next(main, Order.class);
        // The tab passes the status as a string extra; this badge's row opens orders of status
        // "3".
        assertEquals("3", o.getIntent().getStringExtra("orderStatus"));
        // the other entries of the tab
        click(main, R.id.iv_avatar);
        next(main, UserInfo.class);
        // Entries open screens that differ from their ids' names, for example rl_my_order opens
        // Shares; the test holds the mapping as it is.
        click(main, R.id.tv_location);
        next(main, AddressSelectOpen.class);
        click(main, R.id.rl_my_order);
        next(main, Shares.class);
        assertEquals("1", Constants.CODE); // the invite code the invite screen shows
        click(main, R.id.rl_my_address);
        // The wallet receives the balance as the "money" extra, unformatted.
        assertEquals("120", next(main, Integral.class).getIntent().getStringExtra("money"));
        click(main, R.id.rl_order_address);
        next(main, AddressList.class);
    }

    /** On a phone whose language writes decimals with a comma: the balance the tab saves loads again. */
    @Test
    public void theSavedBalanceLoadsOnACommaDecimalPhone() {
        Locale phone = Locale.getDefault();
        // In the German locale, decimals are written with a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            loginAs("13800000001");
            MainNewNoLeft main = start(MainNewNoLeft.class);
            ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4);
            waitFor(() -> text(main, R.id.tv_nickname).equals("李明"));
            click(main, R.id.iv_avatar);
            next(main, UserInfo.class); // its onCreate loads the saved user, balance 35.50 included
        } finally {
            // Restores the default locale even if the test fails, so later tests run in the
            // phone's locale.
            Locale.setDefault(phone);
        }
    }

    /** A user-info reply with an empty balance: the tab still saves the user. */
    @Test
    public void aUserWithAnEmptyBalanceIsSaved() {
        JsonObject u = store.find("users", "mobile", "13800000001");
        // Blanks the stored balance before login, so the user-info reply carries an empty "money".
        Store.set(u, "money", "");
        loginAs("13800000001");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4);
        waitFor(() -> text(main, R.id.tv_nickname).equals("李明"));
        // The saved user loads back with the store's password, which shows the save happened
        // despite the empty balance.
        assertEquals(Store.str(u, "passwd"), new UserPrivacyModule(new Handler()).Load().getPassword());
    }

    @Test
    public void loggedOutUserSeesTheLoginEntry() {
        MainNewNoLeft main = start(MainNewNoLeft.class);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4);
        // Nothing is logged in, so the tab only needs pending work to run, with no reply to wait
        // for.
        settle();
        assertEquals("注册/登录", text(main, R.id.tv_nickname));
        assertTrue(main.findViewById(R.id.af_payment_num).getVisibility() != View.VISIBLE);
    }
}
