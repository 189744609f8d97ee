package com.zaldetro.module.user.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
        waitFor(() -> Shadows.shadowOf(w).getNextStartedActivity() != null || false);
        assertEquals("330106", App.getInstance().getLocationCountryCode());
        assertEquals("杭州市", Constants.CITY);
        assertNotNull(Constants.PROJECT_CITY_CODE);
    }
}
