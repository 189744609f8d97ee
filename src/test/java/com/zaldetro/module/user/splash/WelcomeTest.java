package com.zaldetro.module.user.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.splash.splash.Welcome;

import org.junit.Test;
import org.robolectric.Shadows;

import stubserver.Store;

public class WelcomeTest extends Harness {

    @Test
    public void startLocatesAsksTheAreaAndOpensTheMainTabs() {
        Welcome w = start(Welcome.class);
        waitFor(() -> Shadows.shadowOf(w).peekNextStartedActivity() != null);
        assertEquals("330106", App.getInstance().getLocationCountryCode());
        assertEquals("杭州市", Constants.CITY);
        assertEquals("330100", Constants.PROJECT_CITY_CODE);
        MainNewNoLeft main = next(w, MainNewNoLeft.class);
        assertEquals(5, ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter().getCount());
        assertEquals("红包\n逛街\n冲榜\n消息\n我的\n", shownText(main.findViewById(R.id.alphaIndicator)));
    }

    @Test
    public void aFailedAreaLookupShowsTheRetryPanelAndRetryGoesOn() {
        for (JsonObject a : store.where("areas", "level", "district")) Store.set(a, "ifOpen", "0");
        Welcome w = start(Welcome.class);
        View panel = w.findViewById(R.id.ll_set_network);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("定位失败~\n重新定位\n", shownText(panel));
        assertNull(Shadows.shadowOf(w).peekNextStartedActivity());

        Store.set(store.find("areas", "adCode", "330106"), "ifOpen", "1");
        click(w, R.id.open_network);
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> Shadows.shadowOf(w).peekNextStartedActivity() != null);
        next(w, MainNewNoLeft.class);
        assertEquals("330100", App.getInstance().getLocationCityCode());
    }
}
