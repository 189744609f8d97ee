/*
 * Opens parcel tracking with the extras the order list passes and waits for the state label to
 * fill from the stub server. It then checks the shown state, the courier line built from the "zto"
 * code, and a timeline entry.
 */
package com.zaldetro.module.user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.manage.activity.Logistics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Parcel tracking of a shipped order, as the order list's "查看物流" opens it. */
public class LogisticsTest extends Harness {

    @Test
    public void showsStateCourierAndTimeline() {
        loginAs("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Logistics.class)
                .putExtra("expressNumber", "ZT7300001").putExtra("expressId", "zto").putExtra("time", "2026-05-04 09:30:00");
        Logistics l = start(Logistics.class, i);
        // The label is empty until the tracking reply arrives.
        waitFor(() -> text(l, R.id.tv_state).length() > 0);
        String shown = shownText(l.getWindow().getDecorView());
        assertTrue(shown, shown.contains("在途中"));
        // Courier name and number are joined with two spaces.
        assertTrue(shown, shown.contains("中通快递  运单号:ZT7300001"));
        assertTrue(shown, shown.contains("快件已到达 西湖区文三路网点"));
    }

    @Test
    public void stateShowsItsLabel() {
        loginAs("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Logistics.class)
                .putExtra("expressNumber", "ZT7300001").putExtra("expressId", "zto").putExtra("time", "2026-05-04 09:30:00");
        Logistics l = start(Logistics.class, i);
        waitFor(() -> text(l, R.id.tv_state).length() > 0);
        // The state is shown after the fixed label prefix.
        assertEquals("物流状态：在途中", text(l, R.id.tv_state));
    }
}
