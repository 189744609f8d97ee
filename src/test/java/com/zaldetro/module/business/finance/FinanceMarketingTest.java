/*
 * Checks the shop's payment records screen. Before a start date is chosen the empty view shows and
 * the count is 0. Picking a start date lists three payments totalling 50.50. Choosing the WeChat
 * filter keeps only the 30.00 one and renames the filter button.
 */
package com.zaldetro.module.business.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FinanceMarketingTest extends Harness {

    /** The shop's payments since a chosen date, then only the WeChat ones. */
    @Test
    public void financeRecordsFilterByDateAndPayType() {
        loginAs("13800000002");
        FinanceMarketing f = start(FinanceMarketing.class);
        waitFor(() -> f.findViewById(R.id.ll_order_null).getVisibility() == View.VISIBLE);
        assertEquals("0", text(f, R.id.tv_num));

        click(f, R.id.tv_time_start);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is May. The date is set in the dialog, then
        // confirmed with its positive button.
        d.updateDate(2024, 4, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "3".equals(text(f, R.id.tv_num)));
        assertEquals("50.50", text(f, R.id.tv_all_money));
        // The first row shown is the 8.00 payment, followed by its customer's name.
        assertTrue(shownText(f.findViewById(R.id.swipe_target)).startsWith("+8.00\n李明"));

        click(f, R.id.tv_change);
        click(f, R.id.tv_wx);
        waitFor(() -> "1".equals(text(f, R.id.tv_num)));
        assertEquals("30.00", text(f, R.id.tv_all_money));
        assertEquals("微信收款", text(f, R.id.tv_change));
        String rows = shownText(f.findViewById(R.id.swipe_target));
        // The row text is the assertion message, so a failure shows what was listed.
        assertTrue(rows, rows.contains("+30.00") && !rows.contains("+8.00"));
    }
}
