/*
 * Tests the Q&A advertising screens: running ads with comments, the history tab where an expired
 * ad opens the renewal periods, payment after a cancelled attempt, and deleting from nine pictures
 * in the preview. Ads are seeded straight into the store with the fields the list reads. Custom
 * server routes record each request's parameters, so the payment test can check how many questions
 * were posted and which order each payment paid.
 */
package com.zaldetro.module.business.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.common.adapter.CommonPicAdapter;
import com.zaldetro.module.business.second.common.StartSendAskAndAnswer;
import com.zaldetro.module.business.second.list.BusinessComment;
import com.zaldetro.module.business.second.release.SendSecondAdvertisement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

public class BusinessQATest extends MarketingTest {

    /** Running Q&A ads and their comments; an expired unpaid ad opens the renewal periods. */
    @Test
    public void qaAdsCommentsAndRenewal() {
        // A running ad: status "1" and an end date still ahead.
        store.insert("posts", Store.rec("uid", "2", "shopId", "1", "kind", "user", "typeId", "4", "content", "答题领红包：猜猜本店招牌花",
                "question", "本店招牌花是什么？", "options", "玫瑰,百合,向日葵,郁金香", "answerNo", "1", "status", "1",
                "endDate", "2099-12-31", "createTime", "2026-12-05 10:00:00"));
        // An expired ad with status "2" and an order id. Renewal must carry this order id.
        store.insert("posts", Store.rec("uid", "2", "shopId", "1", "kind", "user", "typeId", "4", "content", "去年的答题活动",
                "question", "本店在哪条路？", "options", "文三路,文二路,教工路,学院路", "answerNo", "1", "status", "2", "orderId", "QA702",
                "endDate", "2024-01-01", "createTime", "2024-01-01 10:00:00"));
        BusinessQA qa = fromBusiness(R.id.tv_qa_marketing, BusinessQA.class);
        RecyclerView list = (RecyclerView) qa.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("答题领红包：猜猜本店招牌花"));

        // The write area on a row opens that ad's comments.
        list.getChildAt(0).findViewById(R.id.rl_write).performClick();
        BusinessComment c = next(qa, BusinessComment.class);
        type(c, R.id.et_search, "请问奖品是什么？");
        click(c, R.id.iv_search);
        waitFor(() -> store.find("comments", "content", "请问奖品是什么？") != null);
        // The comment is stored for user 2.
        assertEquals("2", Store.str(store.find("comments", "content", "请问奖品是什么？"), "uid"));

        click(qa, R.id.tv_history);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("去年的答题活动"));
        // On an expired row this button opens the renewal screen rather than deleting.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        StartSendAskAndAnswer renew = next(qa, StartSendAskAndAnswer.class);
        RecyclerView periods = (RecyclerView) renew.findViewById(R.id.rv_list);
        periods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        periods.layout(0, 0, 1080, 1920);
        assertEquals(2, periods.getAdapter().getItemCount());
        // The renewal screen receives the expired ad's order id, so paying renews that order.
        assertEquals("QA702", renew.getIntent().getStringExtra("orderId"));
    }

    /** The renewal periods never came (their request failed): tapping an expired ad opens nothing. */
    @Test
    public void expiredAdWithoutTheRenewalPeriodsOpensNothing() {
        // Failing the permission route leaves the renewal periods unloaded.
        server.route("shop/ifSendPower.do", r -> r.fail(StubServer.OTHER, "服务繁忙"));
        store.insert("posts", Store.rec("uid", "2", "shopId", "1", "kind", "user", "typeId", "4", "content", "去年的答题活动",
                "question", "本店在哪条路？", "options", "文三路,文二路,教工路,学院路", "answerNo", "1", "status", "2", "orderId", "QA702",
                "endDate", "2024-01-01", "createTime", "2024-01-01 10:00:00"));
        BusinessQA qa = fromBusiness(R.id.tv_qa_marketing, BusinessQA.class);
        // The running tab's empty text shows that the first load has finished.
        waitFor(() -> "您还没有投放过问答广告".equals(text(qa, R.id.tv_null_text)));
        click(qa, R.id.tv_history);
        RecyclerView list = (RecyclerView) qa.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("去年的答题活动"));
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertNull(shadowOf(qa).getNextStartedActivity());
    }

    /** A Q&A ad with a picture whose Alipay payment is cancelled: the loading closes, the picture stays shown, and paying again pays the same question (started directly: the way in is the long ad form). */
    @Test
    public void payingAgainAfterACancelledPaymentPaysTheSameQuestion() throws Exception {
        List<String> posted = new ArrayList<>();
        List<String> paid = new ArrayList<>();
        // Each add records its pics parameter and answers with "QA" plus the count, so the first
        // question gets QA1.
        server.route("loveProduct/addWd.do", r -> { posted.add(r.param("pics", "")); r.ok("QA" + posted.size()); });
        // Each payment start records the order id it was given.
        server.route("pay/begin.do", r -> { paid.add(r.param("orderId")); r.ok("app_id=stub&out_trade_no=P" + paid.size()); });
        BusinessQA qa = fromBusiness(R.id.tv_qa_marketing, BusinessQA.class);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(jpeg(qa, "qa.jpg"));
        // Started directly with the extras the long ad form would pass, including the one picked
        // picture path.
        QAConformOrder order = start(QAConformOrder.class, new Intent().putExtra("type", "0").putExtra("listBean", picked)
                .putExtra("id", "1").putExtra("title", "问答广告").putExtra("price", "1").putExtra("day", "3").putExtra("money", "3.00")
                .putExtra("content", "答题领红包").putExtra("question", "本店招牌花是什么？").putExtra("options", "玫瑰,百合,菊花,兰花")
                .putExtra("answerNo", "1").putExtra("nos", "1,2,3,4"));
        click(order, R.id.cb_ali_pay);
        click(order, R.id.tv_confirm_pay);
        // The cancelled payment must close the loading dialog and keep the one picture cell.
        waitFor(() -> "支付取消".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, laidOut((RecyclerView) order.findViewById(R.id.rv_grid)).getChildCount());

        click(order, R.id.tv_confirm_pay);
        // After the second tap, two payments but only one posted question show the question was
        // not posted again. Both the picture parameter and the order id QA1 are reused.
        waitFor(() -> paid.size() == 2);
        assertEquals(1, posted.size());
        assertFalse(posted.get(0).isEmpty());
        assertEquals("QA1", paid.get(1));
    }

    /** On a new Q&A ad the user deletes one of nine pictures in the preview: the last cell becomes the add tile again. */
    @Test
    public void deletingOneOfNinePicturesBringsBackTheAddTile() throws Exception {
        loginAs("13800000002");
        // Built through a controller so it can be paused and resumed around the picker result.
        ActivityController<SendSecondAdvertisement> c = Robolectric.buildActivity(SendSecondAdvertisement.class,
                new Intent().putExtra("id", "1").putExtra("title", "首页推荐").putExtra("price", "10").putExtra("time", "5")).setup();
        SendSecondAdvertisement send = c.get();
        RecyclerView grid = (RecyclerView) send.findViewById(R.id.recycler_view_grid);
        laidOut(grid).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(send).getNextStartedActivityForResult();
        ArrayList<String> nine = new ArrayList<>();
        for (int i = 0; i < 9; i++) nine.add(jpeg(send, "ad" + i + ".jpg"));
        // The result is delivered while paused, as on a real return from the picker.
        c.pause();
        shadowOf(send).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", nine));
        c.resume();
        // With nine pictures the first cell is a picture, so tapping it opens the preview, where
        // the delete button acts.
        laidOut(grid).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        click(send, R.id.header_bar_photo_delete);
        List<String> cells = ((CommonPicAdapter) grid.getAdapter()).photoList;
        // The grid keeps nine cells after the deletion: eight pictures, with index 8 back to the
        // add tile.
        assertEquals(9, cells.size());
        assertEquals("", cells.get(8));
    }
}
