/*
 * Drives the shop's service-street screens end to end and checks both the screen and the server's
 * stored records after each action. The post list lives in a fragment inside the merchant screen,
 * reached through its static instance. Picture uploads go through the shared LocalImageHelper
 * singleton, so tests that pick pictures clear it first. Posting a paid item follows a fixed
 * order: fill the text, deliver the picker result, pick a category, tap send, then confirm the fee
 * dialog. The repeat-send and leave-and-return tests check that the pictures are neither
 * duplicated nor lost.
 */
package com.zaldetro.module.business.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.common.activity.SelectCategory;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.business.leaflet.release.SendServiceStreet;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The shop's service-street posts (delete one, post one in a category) and the customers of a post (pay to see a phone number). */
public class ServiceStreetTest extends MarketingTest {

    /**
     * Reads all text shown in the most recent dialog's window. Callers must make sure a dialog has
     * been shown, or the chain fails with a null dereference.
     */
    private static String dialogText() {
        return shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * The shop's one stored post 601 must be the only row, so deleting it leaves the list empty
     * and the record gone.
     */
    @Test
    public void listsAndDeletesThePosts() {
        loginAs("13800000002");
        MerchantNew m = start(MerchantNew.class);
        click(m, R.id.tv_tab_service);
        // The list belongs to the service-street fragment inside the merchant screen, so it is
        // reached through that fragment's static instance once the tab click has attached it.
        RecyclerView list = (RecyclerView) FragmentServiceStreetBusiness.instance.getView().findViewById(R.id.swipe_target);
        // The adapter appears only after the list has loaded. The null check short-circuits before
        // getItemCount, so polling before then is harmless.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(shownText(list).contains("同城鲜花上门配送"));
        // findViewHolderForAdapterPosition finds only bound holders, so the list is laid out
        // first.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        // Deleting goes through a confirmation dialog, and only its positive button triggers the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Checking the store, not just the empty list, proves the server removed the record rather
        // than the screen only hiding it.
        assertNull(store.byId("posts", "601"));
    }

    /** Tapping the post's picture opens it in the picture viewer. */
    @Test
    public void tappingAPostPictureOpensTheViewer() {
        loginAs("13800000002");
        // One path in pics means the viewer should show a count of 1 out of 1.
        Store.set(store.byId("posts", "601"), "pics", "resource/sdhimg/shop1-1.jpg");
        MerchantNew m = start(MerchantNew.class);
        click(m, R.id.tv_tab_service);
        RecyclerView list = (RecyclerView) FragmentServiceStreetBusiness.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        EvaluateListPicView v = next(m, EvaluateListPicView.class);
        assertEquals("1/1", text(v, R.id.header_bar_photo_count));
    }

    @Test
    public void paysTheFeeThenSeesTheCustomersPhone() {
        loginAs("13800000002");
        // Starts shop 1 at 50.00 so the 2.00 information fee leaves 48.00, which is checked below.
        topUp("1", "50.00");
        GetUserShopStreet g = start(GetUserShopStreet.class, new Intent().putExtra("id", "601"));
        RecyclerView list = (RecyclerView) g.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(shownText(g.getWindow().getDecorView()).contains("李明"));
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_phone).performClick();
        // The first tap on the phone shows the fee dialog with the amount, not the number.
        assertTrue(dialogText().contains("将扣除客户信息费：2.00元"));
        // The row count stays at 1 after paying, so the reload is detected by the adapter being
        // replaced, compared by identity.
        RecyclerView.Adapter before = list.getAdapter();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> list.getAdapter() != before);
        // The flag on post-user record 1 and the reduced balance together show the fee was charged
        // once and recorded against this customer.
        assertEquals("1", Store.str(store.byId("postUsers", "1"), "ifKf"));
        assertEquals("48.00", Store.str(store.byId("shops", "1"), "shopBalance"));
        // After payment the same tap shows the call dialog with the number instead of the fee
        // prompt.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_phone).performClick();
        assertTrue(dialogText().contains("拨打电话 13800000001"));
    }

    @Test
    public void postsWithAPictureInTheChosenCategory() throws Exception {
        loginAs("13800000002");
        topUp("1", "50.00");
        // The helper is a singleton whose checked list outlives a test, so it is emptied before
        // this test adds its one picture.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        MerchantNew m = start(MerchantNew.class);
        click(m, R.id.tv_tab_service);
        FragmentServiceStreetBusiness.instance.getView().findViewById(R.id.iv_send).performClick();
        SendServiceStreet send = next(m, SendServiceStreet.class);
        type(send, R.id.et_evaluate, "上门插花教学，一次两小时");
        laidOut((RecyclerView) send.findViewById(R.id.recycler_view_grid)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.root_layout).performClick();
        // The picker is started for a result. This takes its intent for the reply, and the next
        // line drops its plain started-activity entry so that the later next() call does not pick
        // it up as the following screen.
        ShadowActivity.IntentForResult picker = shadowOf(send).getNextStartedActivityForResult();
        shadowOf(send).getNextStartedActivity();
        // The screen reads the chosen pictures from the helper's checked list and result flag, not
        // from the result intent. Both must be set before the result is delivered.
        LocalImageHelper.LocalFile picture = new LocalImageHelper.LocalFile();
        picture.setPath(jpeg(send, "street.jpg"));
        LocalImageHelper.getInstance().getCheckedItems().add(picture);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(send).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));

        click(send, R.id.rl_round_cycle);
        // Peeking leaves the intent queued for next() below, but keeps it so the category result
        // can be answered against the same request.
        Intent toCategory = shadowOf(send).peekNextStartedActivityForResult().intent;
        SelectCategory category = next(send, SelectCategory.class);
        RecyclerView types = (RecyclerView) category.findViewById(R.id.rv_list_two);
        // The category list loads with three entries. Tapping position 2, the third, is what makes
        // productTypeId "3" at the end.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 3);
        laidOut(types).findViewHolderForAdapterPosition(2).itemView.performClick(); // 生活服务
        click(category, R.id.button_confirm);
        // Robolectric does not pass results between activities itself, so the category screen's
        // result intent is handed back to the sending screen by hand.
        shadowOf(send).receiveResult(toCategory, Activity.RESULT_OK, shadowOf(category).getResultIntent());

        click(send, R.id.tv_send);
        // The fee dialog appears only after send is tapped and its check completes, so the test
        // waits for it before confirming.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("将扣除服务费"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        // The screen finishes itself only after a successful post, which is the signal to inspect
        // the store.
        waitFor(send::isFinishing);
        JsonObject post = store.find("posts", "content", "上门插花教学，一次两小时");
        assertEquals("3", Store.str(post, "productTypeId"));
        // A non-empty stored file for the post's pics path shows the picture bytes were really
        // uploaded.
        assertTrue(store.file(Store.str(post, "pics")).length > 0);
    }

    /** The first post is refused and the shop sends again: the post carries its one picture once. */
    @Test
    public void sendingAgainAfterARefusedPostPostsThePictureOnce() throws Exception {
        loginAs("13800000002");
        topUp("1", "50.00");
        // The first add request is refused with this message and a later one goes through, so the
        // test covers a retry on the same screen.
        refuseOnce("loveProduct/add.do", "系统繁忙，请稍后再试");
        SendServiceStreet send = start(SendServiceStreet.class);
        type(send, R.id.et_evaluate, "周末上门插花教学");
        pick(send, "street.jpg");
        click(send, R.id.tv_send);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("将扣除服务费"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> "系统繁忙，请稍后再试".equals(toast()));
        click(send, R.id.tv_send);
        // The dismissed dialog from the first attempt is still the latest one until a new one
        // appears. Requiring isShowing makes the test wait for the second fee dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText().contains("将扣除服务费"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(send::isFinishing);
        // Splitting pics on commas and counting 1 shows the retry did not add the picture a second
        // time.
        assertEquals(1, Store.str(store.find("posts", "content", "周末上门插花教学"), "pics").split(",").length);
    }

    /** Picks nine pictures in the grid's add tile and comes back from the picker. */
    private ActivityController<SendServiceStreet> withNinePictures() throws Exception {
        // Clears the singleton's leftover picks so exactly nine go in.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        // Built through a controller rather than start(), so the caller can pause and resume the
        // activity.
        ActivityController<SendServiceStreet> c = Robolectric.buildActivity(SendServiceStreet.class).setup();
        SendServiceStreet send = c.get();
        laidOut((RecyclerView) send.findViewById(R.id.recycler_view_grid)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(send).getNextStartedActivityForResult();
        for (int i = 0; i < 9; i++) {
            LocalImageHelper.LocalFile picture = new LocalImageHelper.LocalFile();
            picture.setPath(jpeg(send, "street" + i + ".jpg"));
            LocalImageHelper.getInstance().getCheckedItems().add(picture);
        }
        LocalImageHelper.getInstance().setResultOk(true);
        // Pausing before delivering the result and resuming after mirrors the lifecycle a real
        // return from the picker goes through.
        c.pause();
        shadowOf(send).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));
        return c.resume();
    }

    /** The user with nine pictures leaves the screen and comes back: the screen stays with its nine pictures. */
    @Test
    public void ninePicturesSurviveALeaveAndReturn() throws Exception {
        ActivityController<SendServiceStreet> c = withNinePictures();
        // A further pause and resume after setup must leave the grid adapter still holding nine
        // pictures.
        c.pause().resume();
        assertEquals(9, ((MessagePicAdapter) ((RecyclerView) c.get().findViewById(R.id.recycler_view_grid)).getAdapter()).photoList.size());
    }
}
