/*
 * Checks adding an address. modify 0 opens an empty form, and the map screen's result is delivered
 * back by hand. The saved store record must match the bean returned to the caller. A phone number
 * that is too short is refused before any request is sent.
 */
package com.zaldetro.module.user.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.common.address.AddressModify;
import com.zaldetro.module.user.common.address.MapSelectAddress;
import com.zaldetro.module.user.common.address.bean.AddressListBean;

import java.util.List;

import org.junit.Test;

import stubserver.Store;

/** Add a delivery address, its area picked on the map. */
public class AddressModifyTest extends Harness {

    @Test
    public void addsAnAddressWithTheAreaPickedOnTheMap() {
        loginAs("13800000001");
        // The app city, 330100, differs from the district picked on the map, so the stored adCode
        // shows which of the two was used.
        Constants.PROJECT_CITY_CODE = "330100";
        AddressModify a = start(AddressModify.class, new Intent().putExtra("modify", 0));
        type(a, R.id.et_name, "王五");
        type(a, R.id.et_mobile, "13900000009");
        type(a, R.id.et_detail_address, "文三路8号");

        click(a, R.id.select_address);
        // Peeking keeps the intent for next and for delivering the map result back.
        Intent toMap = shadowOf(a).peekNextStartedActivityForResult().intent;
        MapSelectAddress m = next(a, MapSelectAddress.class);
        // Confirming only after the map has filled in a place title.
        waitFor(() -> text(m, R.id.tv_title_place).length() > 0);
        click(m, R.id.tv_confirm);
        shadowOf(a).receiveResult(toMap, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        assertEquals("杭州市西湖区文三路", text(a, R.id.tv_address_pros));

        click(a, R.id.bt_address_commit);
        waitFor(a::isFinishing);
        AddressListBean saved = (AddressListBean) shadowOf(a).getResultIntent().getSerializableExtra("address");
        List<JsonObject> mine = store.where("addresses", "mobile", "13900000009");
        // Finding the record by the new mobile isolates it from the seeded address.
        assertEquals(1, mine.size());
        JsonObject rec = mine.get(0);
        assertEquals(Store.str(rec, "id"), saved.getId());
        assertEquals("王五", Store.str(rec, "name"));
        assertEquals("杭州市西湖区文三路", Store.str(rec, "area"));
        // the district picked on the map, not the city the app is set to
        assertEquals("330106", Store.str(rec, "adCode"));
        assertEquals("0", Store.str(rec, "isDefault"));
    }

    @Test
    public void aWrongPhoneIsRefusedBeforeAnyRequest() {
        loginAs("13800000001");
        AddressModify a = start(AddressModify.class);
        type(a, R.id.et_name, "王五");
        // Seven digits, short of a full mobile number.
        type(a, R.id.et_mobile, "1390000");
        click(a, R.id.bt_address_commit);
        assertEquals("手机号格式不正确", toast());
        // The store still holds only the seeded address, so nothing was saved.
        assertEquals(1, store.all("addresses").size());
    }
}
