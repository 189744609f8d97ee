/*
 * Checks the map of shops: after the device is placed, the map shows markers only for shops that
 * take red packets, nearest first. Tapping a marker opens the shop's half card, whose call button
 * dials the shop and records the call. A keyword search lists matching shops only. Private fields
 * are read by reflection because the markers live inside the overlay.
 */
package com.zaldetro.module.user.miaomiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps.model.Marker;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.miaomiao.map.PoiOverlayAmap;
import com.zaldetro.module.user.miaomiao.redBagPay.HomeStoreHalfInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shops on a map: the markers of the shops that take red packets, a shop's half card, the keyword list. */
public class MapShopTest extends Harness {

    /**
     * Reads a private field declared on class c, which may be a superclass of o's runtime type;
     * the unchecked cast is left to the caller's type.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private static List<Marker> markers(MapShop a) throws Exception {
        Object overlay = field(a, MapShop.class, "poiOverlay");
        // Returns null while the overlay is not yet built, which lets waitFor keep polling rather
        // than fail.
        return overlay == null ? null : MapShopTest.<List<Marker>>field(overlay, PoiOverlayAmap.class, "mPoiMarks");
    }

    /** Logged in and located where the harness puts the device (the start screen does this in the app). */
    private void located() {
        loginAs("13800000001");
        App.getInstance().setLat(30.2741);
        App.getInstance().setLng(120.1551);
        // The app reads the position from both App and Constants, so both are set.
        Constants.LAT = "30.2741";
        Constants.LNG = "120.1551";
    }

    @Test
    public void markersOpenTheHalfCardAndItsCallIsRecorded() throws Exception {
        located();
        // Granting CALL_PHONE up front lets the card start the dial intent instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MapShop a = start(MapShop.class);
        // The lambda cannot throw the checked reflection exceptions, so they are wrapped as
        // unchecked ones.
        waitFor(() -> {
            try {
                List<Marker> m = markers(a);
                return m != null && m.size() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // shop 1 and shop 301 take red packets, the bookshop 302 does not; the nearest comes first
        Marker first = markers(a).get(0);
        // The first marker's title is its index, "0", which is the nearest shop.
        assertEquals("0", first.getTitle());
        // The listener is called directly because no real map receives taps here.
        a.onMarkerClick(first);
        HomeStoreHalfInfo card = next(a, HomeStoreHalfInfo.class);
        String shown = shownText(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("老王面馆") && shown.contains("杭州市西湖区教工路20号"));

        click(card, R.id.ll_phone);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        // The dial intent carries the shop's phone as a tel: URI, and the call is saved in
        // shopTels against the calling user.
        assertEquals("tel:0571-88000301", call.getData().toString());
        waitFor(() -> store.find("shopTels", "shopId", "301") != null);
        assertEquals("1", stubserver.Store.str(store.find("shopTels", "shopId", "301"), "uid"));
    }

    @Test
    public void keywordListsMatchingShops() {
        located();
        MapShop a = start(MapShop.class);
        type(a, R.id.et_search, "书店");
        click(a, R.id.iv_search);
        View list = a.findViewById(R.id.swipeToLoadLayout);
        // The result list is shown only after a search, so visibility is part of the wait.
        waitFor(() -> list.getVisibility() == View.VISIBLE && shownText(list).contains("西溪书店"));
        assertTrue(!shownText(list).contains("老王面馆"));
    }
}
