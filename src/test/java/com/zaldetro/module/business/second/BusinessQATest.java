package com.zaldetro.module.business.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.second.common.StartSendAskAndAnswer;
import com.zaldetro.module.business.second.list.BusinessComment;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

public class BusinessQATest extends MarketingTest {

    /** Running Q&A ads and their comments; an expired unpaid ad opens the renewal periods. */
    @Test
    public void qaAdsCommentsAndRenewal() {
        store.insert("posts", Store.rec("uid", "2", "shopId", "1", "kind", "user", "typeId", "4", "content", "答题领红包：猜猜本店招牌花",
                "question", "本店招牌花是什么？", "options", "玫瑰,百合,向日葵,郁金香", "answerNo", "1", "status", "1",
                "endDate", "2099-12-31", "createTime", "2026-12-05 10:00:00"));
        store.insert("posts", Store.rec("uid", "2", "shopId", "1", "kind", "user", "typeId", "4", "content", "去年的答题活动",
                "question", "本店在哪条路？", "options", "文三路,文二路,教工路,学院路", "answerNo", "1", "status", "2", "orderId", "QA702",
                "endDate", "2024-01-01", "createTime", "2024-01-01 10:00:00"));
        BusinessQA qa = fromBusiness(R.id.tv_qa_marketing, BusinessQA.class);
        RecyclerView list = (RecyclerView) qa.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("答题领红包：猜猜本店招牌花"));

        list.getChildAt(0).findViewById(R.id.rl_write).performClick();
        BusinessComment c = next(qa, BusinessComment.class);
        type(c, R.id.et_search, "请问奖品是什么？");
        click(c, R.id.iv_search);
        waitFor(() -> store.find("comments", "content", "请问奖品是什么？") != null);
        assertEquals("2", Store.str(store.find("comments", "content", "请问奖品是什么？"), "uid"));

        click(qa, R.id.tv_history);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("去年的答题活动"));
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        StartSendAskAndAnswer renew = next(qa, StartSendAskAndAnswer.class);
        RecyclerView periods = (RecyclerView) renew.findViewById(R.id.rv_list);
        periods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        periods.layout(0, 0, 1080, 1920);
        assertEquals(2, periods.getAdapter().getItemCount());
        assertEquals("QA702", renew.getIntent().getStringExtra("orderId"));
    }

    /** The renewal periods never came (their request failed): tapping an expired ad opens nothing. */
    @Test
    public void expiredAdWithoutTheRenewalPeriodsOpensNothing() {
        server.route("shop/ifSendPower.do", r -> r.fail(StubServer.OTHER, "服务繁忙"));
        store.insert("posts", Store.rec("uid", "2", "shopId", "1", "kind", "user", "typeId", "4", "content", "去年的答题活动",
                "question", "本店在哪条路？", "options", "文三路,文二路,教工路,学院路", "answerNo", "1", "status", "2", "orderId", "QA702",
                "endDate", "2024-01-01", "createTime", "2024-01-01 10:00:00"));
        BusinessQA qa = fromBusiness(R.id.tv_qa_marketing, BusinessQA.class);
        click(qa, R.id.tv_history);
        RecyclerView list = (RecyclerView) qa.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("去年的答题活动"));
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertNull(shadowOf(qa).getNextStartedActivity());
    }
}
