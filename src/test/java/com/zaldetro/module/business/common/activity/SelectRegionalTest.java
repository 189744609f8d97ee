/*
 * Walks the region picker from province to city to district with the shop owner logged in.
 * Confirming first with nothing chosen gives a prompt. Choosing districts returns their adCodes
 * joined by commas and their names joined by spaces. A second pass clears the city with rl_delete
 * and takes the whole city through the "+" on its row, returning the city's single code.
 */
package com.zaldetro.module.business.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;

import org.junit.Test;

/** Pick regions province by province; a whole city and a district of another level. */
public class SelectRegionalTest extends Harness {

    /** Taps row i of the region list once it holds n rows. */
    private void tapRow(SelectRegional s, int n, int i) {
        // Waiting for exactly n rows also waits for the list to switch to the next level after the
        // previous tap.
        RecyclerView list = (RecyclerView) s.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // The list's contents change between levels, so a fresh layout is requested before the
        // holders are looked up.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Math.max turns i = -1 into row 0, whose "+" is tapped below.
        View row = list.findViewHolderForAdapterPosition(Math.max(i, 0)).itemView;
        // i < 0: the "+" of row 0, which takes the whole region
        (i < 0 ? row.findViewById(R.id.iv_jia) : row).performClick();
    }

    @Test
    public void picksDistrictsThenTheirWholeCity() {
        loginAs("13800000002");
        SelectRegional s = start(SelectRegional.class);
        // Confirming with nothing chosen only shows the prompt; the screen does not return a
        // result.
        click(s, R.id.tv_confirm);
        assertEquals("请选择区域", toast());
        tapRow(s, 2, 0);
        waitFor(() -> "浙江省".equals(text(s, R.id.tv_province)));
        tapRow(s, 1, 0);
        waitFor(() -> "杭州市".equals(text(s, R.id.tv_city)));
        // Three taps on the three-row district list (rows 0, 1, 0) leave two districts chosen,
        // which come back as "330106,330102" and "西湖区 上城区".
        tapRow(s, 3, 0);
        tapRow(s, 3, 1);
        tapRow(s, 3, 0);
        click(s, R.id.tv_confirm);
        Intent result = shadowOf(s).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("330106,330102", result.getStringExtra("adCode"));
        assertEquals("西湖区 上城区", result.getStringExtra("address"));

        SelectRegional again = start(SelectRegional.class);
        tapRow(again, 2, 0);
        tapRow(again, 1, 0);
        tapRow(again, 3, 0);
        // rl_delete clears the chosen city, and the list goes back to the one-row city level with
        // an empty city label.
        click(again, R.id.rl_delete);
        RecyclerView list = (RecyclerView) again.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && text(again, R.id.tv_city).isEmpty());
        // The "+" takes the whole city, so the result holds the city code 330100 instead of
        // district codes.
        tapRow(again, 1, -1);
        click(again, R.id.tv_confirm);
        assertEquals("杭州市", shadowOf(again).getResultIntent().getStringExtra("address"));
        assertEquals("330100", shadowOf(again).getResultIntent().getStringExtra("adCode"));
    }
}
