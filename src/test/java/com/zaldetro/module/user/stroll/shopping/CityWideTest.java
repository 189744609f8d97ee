/*
 * Drives the city-wide list from a signed-in user through to a stored order. The list loads one
 * item, and its purchase control starts the address picker for a result, which the test answers
 * itself with an address whose id is 1. The confirm screen then pays by the ali-pay option, and
 * the store is checked for the order fee, the chosen address, the item's sale count and the
 * payment type. The harness's waitFor polls until each asynchronous request has come back, so
 * every check runs only after its data has arrived.
 */
package com.zaldetro.module.user.stroll.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.user.common.address.AddressList;
import com.zaldetro.module.user.common.address.bean.AddressListBean;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

public class CityWideTest extends StrollHarness {

    /**
     * A city-wide surprise item (nothing in the app opens this list) bought for delivery: the address as
     * the picker hands it back, the order stored, the Alipay stand-in answers unpaid.
     */
    @Test
    public void ordersACityWideSurpriseItem() {
        loginAs("13800000001");
        CityWide city = start(CityWide.class);
        RecyclerView list = (RecyclerView) city.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 1);
        assertTrue(shownText(row(list, 0)).contains("11枝红玫瑰"));
        tap(list, 0, R.id.tv_purchase);
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        // The one-slot array lets the lambda keep the intent it found; polling is needed because
        // the picker starts only after the purchase tap has been handled.
        waitFor(() -> (picker[0] = shadowOf(city).getNextStartedActivityForResult()) != null);
        assertEquals(AddressList.class.getName(), picker[0].intent.getComponent().getClassName());
        AddressListBean address = new AddressListBean();
        address.setId("1");
        address.setName("李明");
        address.setMobile("13800000001");
        address.setArea("浙江省杭州市西湖区");
        address.setAddress("文三路200号");
        // Handing back RESULT_OK with an "address" extra plays the picker's part, and the city
        // screen is expected to go on to the confirm screen from this result alone.
        shadowOf(city).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().putExtra("address", address));
        SurprisedConfirmOrder confirm = next(city, SurprisedConfirmOrder.class);

        click(confirm, R.id.cb_ali_pay); // WeChat was preselected
        click(confirm, R.id.btn_pay);
        // The payment answers as cancelled, yet the order and payment rows below are expected in
        // the store, so they must be written before the payment step is reached.
        waitFor(() -> "支付取消".equals(toast()));
        JsonObject order = store.find("orders", "letterId", "501");
        assertEquals("99.00", Store.str(order, "orderFee"));
        assertEquals("1", Store.str(order, "addressId"));
        assertEquals("2", Store.str(store.byId("letters", "501"), "saleNum"));
        // The payment row is looked up by the stored order's own id, which ties the payment type
        // chosen above to this order.
        assertEquals("1", Store.str(store.find("payments", "orderId", Store.str(order, "id")), "payType"));
    }
}
