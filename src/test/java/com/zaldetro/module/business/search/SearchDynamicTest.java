/*
 * Exercises the search-marketing screen in one sequence: setting the keywords, publishing a topic,
 * and opening a chat from the call records. Setting the keywords leads to a success screen, which
 * the test drives through its whole lifecycle before checking that the first screen shows the
 * saved keywords. The chat step needs an IM kit on the application first, because tapping a caller
 * opens the chat screen with that caller as the target.
 */
package com.zaldetro.module.business.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.conversation.ChattingActivity;
import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.second.Success;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

public class SearchDynamicTest extends MarketingTest {

    /** Set the search keywords, publish a topic and see it listed, then chat with a caller. */
    @Test
    public void keywordsTopicsAndPhoneRecords() {
        SearchDynamic d = fromBusiness(R.id.tv_search_marketing, SearchDynamic.class);
        RecyclerView topics = (RecyclerView) d.findViewById(R.id.swipe_target);
        waitFor(() -> topics.getChildCount() > 0 && shownText(topics).contains("芳芳鲜花店开业红包"));

        click(d, R.id.tv_set_key);
        SearchMarketing k = next(d, SearchMarketing.class);
        type(k, R.id.et_key, "鲜花 玫瑰 同城配送");
        click(k, R.id.tv_confirm);
        // The success screen is started after the server answers, so the test waits for it to be
        // queued.
        waitFor(() -> shadowOf(k).peekNextStartedActivity() != null);
        Intent done = shadowOf(k).getNextStartedActivity();
        assertEquals(Success.class.getName(), done.getComponent().getClassName());
        // The saved keywords must equal the typed text exactly, spaces included.
        assertEquals("鲜花 玫瑰 同城配送", Store.str(store.byId("shops", "1"), "shopKeyWords"));
        // Robolectric does not run the started screen itself, so it is built from the intent and
        // taken through setup to destroy before the first screen is checked.
        Robolectric.buildActivity(Success.class, done).setup().pause().stop().destroy();
        waitFor(() -> "鲜花 玫瑰 同城配送".equals(text(d, R.id.et_key)));

        // The confirm button on this screen opens the topic editor.
        click(d, R.id.tv_confirm);
        SendDynamicData send = next(d, SendDynamicData.class);
        type(send, R.id.et_evaluate, "母亲节康乃馨预订开始");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        JsonObject topic = store.find("posts", "content", "母亲节康乃馨预订开始");
        assertEquals("1", Store.str(topic, "shopId"));
        waitFor(() -> topics.getChildCount() > 0 && shownText(topics.getChildAt(0)).contains("母亲节康乃馨预订开始"));

        // The kit is set on the application before the caller is tapped, because opening the chat
        // goes through it.
        App.getInstance().mIMKit = YWAPI.getIMKitInstance("sdh100002", Constants.YW_APP_KEY);
        click(d, R.id.tv_phone_record);
        PhoneRecord calls = next(d, PhoneRecord.class);
        RecyclerView callers = (RecyclerView) calls.findViewById(R.id.swipe_target);
        waitFor(() -> callers.getChildCount() > 0 && shownText(callers).contains("张伟"));
        callers.getChildAt(0).performClick();
        Intent chat = shadowOf(calls).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must target the IM account of the caller shown first.
        assertEquals("sdh100031", chat.getStringExtra("target"));
    }
}
