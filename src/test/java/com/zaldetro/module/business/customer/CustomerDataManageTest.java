/*
 * Checks the customer list screen. The first tab lists paying customers with a count in its title,
 * the second lists customers who only called, and tapping a row starts a chat aimed at that
 * customer's chat id. The chat kit is placed on the app instance before the screen starts, so the
 * row tap has one to use.
 */
package com.zaldetro.module.business.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.conversation.ChattingActivity;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;

import org.junit.Test;

public class CustomerDataManageTest extends Harness {

    /** Customers who paid, then those who only called; a tap opens the chat with that customer. */
    @Test
    public void twoTabsOfCustomersAndChat() {
        loginAs("13800000002");
        App.getInstance().mIMKit = YWAPI.getIMKitInstance("sdh100002", Constants.YW_APP_KEY);
        CustomerDataManage c = start(CustomerDataManage.class);
        waitFor(() -> text(c, R.id.tv_all).equals("成交客户(1)"));
        RecyclerView list = (RecyclerView) c.findViewById(R.id.swipe_target);
        assertTrue(shownText(list).contains("李明"));

        click(c, R.id.tv_history);
        waitFor(() -> text(c, R.id.tv_history).equals("潜在客户(1)"));
        // After the switch the count moves to the selected tab's title, and the first tab shows
        // its bare title.
        assertEquals("成交客户", text(c, R.id.tv_all));
        assertTrue(shownText(list).contains("张伟"));

        // Both tabs share one list view, so its first child is now the row from the second tab.
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(c).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sdh100031", chat.getStringExtra("target"));
    }
}
