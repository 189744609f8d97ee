/*
 * Starts the splash screen and waits until it launches its next activity. It then checks that
 * location resolved to the expected district code, city name and city code, and that the main
 * screen has five pages under five tab labels in order.
 */
package com.zaldetro.module.user.splash;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.splash.splash.Welcome;

import org.junit.Test;
import org.robolectric.Shadows;

public class WelcomeTest extends Harness {

    @Test
    public void startLocatesAsksTheAreaAndOpensTheMainTabs() {
        Welcome w = start(Welcome.class);
        waitFor(() -> Shadows.shadowOf(w).peekNextStartedActivity() != null);
        assertEquals("330106", App.getInstance().getLocationCountryCode());
        assertEquals("杭州市", Constants.CITY);
        assertEquals("330100", Constants.PROJECT_CITY_CODE);
        MainNewNoLeft main = next(w, MainNewNoLeft.class);
        // Five pages, one behind each of the five tab labels checked below.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter().getCount());
        assertEquals("红包\n逛街\n冲榜\n消息\n我的\n", shownText(main.findViewById(R.id.alphaIndicator)));
    }
}
