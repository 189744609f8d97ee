/*
 * Runs the address screens for user 1. In the management path, a second address is inserted, set
 * as default, the first one is edited, and the default is deleted. In the checkout path, ifManage
 * 1 makes a row tap return the chosen address. row and listed let the tests reach rows that may be
 * off screen.
 */
package com.zaldetro.module.user.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.AddressModify;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.main.MainNewNoLeft;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Delivery addresses from the Mine tab: set default, edit, delete; and picking one at checkout. */
public class AddressListTest extends Harness {

    /**
     * Scrolls to row i and idles the main looper so its view holder is bound; rows off screen have
     * no holder.
     */
    private View row(AddressList a, int i) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.swipe_target);
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Counts adapter items rather than child views, so it also holds when some rows are off
     * screen.
     */
    private void listed(AddressList a, int n) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
    }

    @Test
    public void setDefaultEditAndDelete() {
        loginAs("13800000001");
        // Inserted beside user 1's seeded address, it gets id 2 and starts as non-default.
        store.insert("addresses", Store.rec("uid", "1", "name", "李明", "mobile", "13800000001", "area", "浙江省杭州市上城区",
                "address", "解放路1号", "adCode", "330102", "isDefault", "0"));
        MainNewNoLeft main = start(MainNewNoLeft.class);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(4);
        click(main, R.id.rl_order_address);
        AddressList a = next(main, AddressList.class);
        listed(a, 2);
        // Row 1 shows the inserted record, with area and address joined.
        assertEquals("浙江省杭州市上城区解放路1号", text(row(a, 1).findViewById(R.id.tv_address)));

        row(a, 1).findViewById(R.id.tv_default).performClick();
        // Making id 2 the default clears the flag on id 1, so only one address is the default.
        waitFor(() -> "1".equals(Store.str(store.byId("addresses", "2"), "isDefault")));
        assertEquals("0", Store.str(store.byId("addresses", "1"), "isDefault"));

        // The app city is set to 330100 so that the saved adCode, 330106, is clearly not taken
        // from it.
        Constants.PROJECT_CITY_CODE = "330100";
        row(a, 0).findViewById(R.id.tv_write).performClick(); // 编辑
        // Peeking keeps the intent queued for next while keeping it for the result delivered back
        // later.
        Intent toEdit = shadowOf(a).peekNextStartedActivityForResult().intent;
        AddressModify m = next(a, AddressModify.class);
        type(m, R.id.et_detail_address, "文三路202号");
        click(m, R.id.bt_address_commit);
        waitFor(m::isFinishing);
        assertEquals("文三路202号", Store.str(store.byId("addresses", "1"), "address"));
        assertEquals("330106", Store.str(store.byId("addresses", "1"), "adCode")); // its own district, not the app's city
        // The edit screen's result is passed back to the list by hand.
        shadowOf(a).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        waitFor(() -> shownText(row(a, 1)).contains("文三路202号")); // reloaded: the default first

        // Row 0 is now id 2, the default; deleting it leaves one address and removes id 2 from the
        // store.
        row(a, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        listed(a, 1);
        assertEquals(null, store.byId("addresses", "2"));
    }

    @Test
    public void checkoutPicksAnAddress() {
        loginAs("13800000001");
        // With ifManage 1, a row tap picks that address and closes the list.
        AddressList a = start(AddressList.class, new Intent(RuntimeEnvironment.getApplication(), AddressList.class).putExtra("ifManage", 1));
        listed(a, 1);
        row(a, 0).performClick();
        assertEquals(true, a.isFinishing());
        AddressListBean picked = (AddressListBean) shadowOf(a).getResultIntent().getSerializableExtra("address");
        assertEquals("1", picked.getId());
        // The chosen id is also stored on App's idSelect.
        assertEquals("1", App.getInstance().idSelect);
    }

    /**
     * Reads a TextView's text directly, alongside the harness's lookup by activity and view id.
     */
    private static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }
}
