/*
 * Tests the promotion red bag flow from red bag marketing: the list screen, the set-up screen with
 * its picture grid and picker, the confirm page and the success screen. The confirm page pays from
 * the shop balance, uploads the picture and posts the bag. Checks read the stored post, its
 * uploaded file and the shop balance. Further cases cover a send refused on a low balance and
 * retried after a top-up, a confirm page started without a type, and deleting one of nine
 * pictures.
 */
package com.zaldetro.module.business.firmiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.common.adapter.CommonPicAdapter;
import com.zaldetro.module.business.firmiana.send.ExtensionRedBag;
import com.zaldetro.module.business.firmiana.send.ExtensionRedSetUp;
import com.zaldetro.module.business.firmiana.send.ExtensionRedSetUpConform;
import com.zaldetro.module.business.second.Success;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class ExtensionRedBagTest extends MarketingTest {

    /** A promotion red bag with a picture is paid from the balance, uploaded, posted and listed. */
    @Test
    public void publishARedBagWithAPictureAndSeeItListed() throws Exception {
        grant("redPayPower");
        // 50.00 covers the bag: 5 bags of 2 cost 10.00, which leaves the 40.00 checked later.
        topUp("1", "50.00");
        RedBagMarketing m = fromBusiness(R.id.tv_red_bag_marketing, RedBagMarketing.class);
        click(m, R.id.ll_extension);
        ExtensionRedBag bag = next(m, ExtensionRedBag.class);
        // Before anything is sent, the list shows an existing bag of 10 with none taken.
        waitFor(() -> shownText(bag.findViewById(R.id.swipe_target)).contains("10个(已领0个)"));

        click(bag, R.id.tv_send);
        ExtensionRedSetUp setUp = next(bag, ExtensionRedSetUp.class);
        type(setUp, R.id.et_evaluate, "新店开业，进店领红包");
        type(setUp, R.id.et_money, "2");
        type(setUp, R.id.et_num, "5");
        type(setUp, R.id.et_min_fee, "10");
        type(setUp, R.id.et_time, "7");
        RecyclerView grid = (RecyclerView) setUp.findViewById(R.id.recycler_view_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        // In an empty grid, position 0 is the add cell, and its tap starts the picker for a
        // result.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(setUp).getNextStartedActivityForResult();
        assertEquals(10, picker.intent.getIntExtra("ifVideo", -1));
        // Robolectric also records the picker start among plain started screens. It is taken off
        // that queue so next() after send finds the confirm page.
        shadowOf(setUp).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        // jpeg writes a picture file and returns its path, which is handed to the screen as the
        // picker's result.
        picked.add(jpeg(setUp, "red.jpg"));
        shadowOf(setUp).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", picked));
        click(setUp, R.id.tv_send);
        ExtensionRedSetUpConform conform = next(setUp, ExtensionRedSetUpConform.class);
        // The confirm page shows the amount and the minimum-spend condition built from the typed 2
        // and 10.
        assertEquals("2元", text(conform, R.id.tv_money));
        assertEquals("满10元使用", text(conform, R.id.tv_condition));
        click(conform, R.id.tv_conform);
        // Confirming pays and uploads before it starts the success screen, so the test waits for
        // that start.
        waitFor(() -> shadowOf(conform).peekNextStartedActivity() != null);
        Intent done = shadowOf(conform).getNextStartedActivity();
        assertEquals(Success.class.getName(), done.getComponent().getClassName());

        JsonObject post = store.find("posts", "content", "新店开业，进店领红包");
        // The post is stored with type 3 and a bag count of 5. Its pics field names the uploaded
        // file, which must hold bytes.
        assertEquals("3", Store.str(post, "typeId"));
        assertEquals("5", Store.str(post, "redNum"));
        assertTrue(store.file(Store.str(post, "pics")).length > 0);
        assertEquals("40.00", Store.str(store.byId("shops", "1"), "shopBalance"));

        // Once the success screen is destroyed, the list is expected to reload with the new bag of
        // 5 and none taken. By then the set-up screen must have finished.
        ActivityController<Success> success = Robolectric.buildActivity(Success.class, done).setup();
        success.pause().stop().destroy();
        waitFor(() -> shownText(bag.findViewById(R.id.swipe_target)).contains("5个(已领0个)"));
        assertTrue(setUp.isFinishing());
    }

    /** A promotion red bag refused for a low balance still shows its picture; after a top-up the red bag sent again still carries its picture. */
    @Test
    public void aRedBagSentAgainAfterATopUpKeepsItsPicture() throws Exception {
        grant("redPayPower");
        // 5.00 is less than the 10.00 the bag costs, so the first confirm is refused.
        topUp("1", "5.00");
        RedBagMarketing m = fromBusiness(R.id.tv_red_bag_marketing, RedBagMarketing.class);
        click(m, R.id.ll_extension);
        ExtensionRedBag bag = next(m, ExtensionRedBag.class);
        click(bag, R.id.tv_send);
        ExtensionRedSetUp setUp = next(bag, ExtensionRedSetUp.class);
        type(setUp, R.id.et_evaluate, "周末特惠，进店领红包");
        type(setUp, R.id.et_money, "2");
        type(setUp, R.id.et_num, "5");
        type(setUp, R.id.et_min_fee, "10");
        type(setUp, R.id.et_time, "7");
        RecyclerView grid = (RecyclerView) setUp.findViewById(R.id.recycler_view_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(setUp).getNextStartedActivityForResult();
        shadowOf(setUp).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(jpeg(setUp, "weekend.jpg"));
        shadowOf(setUp).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", picked));
        click(setUp, R.id.tv_send);
        ExtensionRedSetUpConform conform = next(setUp, ExtensionRedSetUpConform.class);
        click(conform, R.id.tv_conform);
        // The refusal shows up as a dialog that was shown and then closed, and no post is stored.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(store.find("posts", "content", "周末特惠，进店领红包"));
        // After the refusal the confirm page still lists its one picture.
        assertEquals(1, laidOut((RecyclerView) conform.findViewById(R.id.swipe_target)).getChildCount());

        // The same confirm page is tapped again after the top-up. The post must still carry a pics
        // path with a non-empty file, so the failed attempt must not have dropped the picture.
        topUp("1", "50.00");
        click(conform, R.id.tv_conform);
        waitFor(() -> store.find("posts", "content", "周末特惠，进店领红包") != null);
        JsonObject post = store.find("posts", "content", "周末特惠，进店领红包");
        assertFalse(Store.str(post, "pics").isEmpty());
        assertTrue(store.file(Store.str(post, "pics")).length > 0);
    }

    /** No screen opens the confirm page without a type, so it is started directly: confirming posts the picture red bag. */
    @Test
    public void aConfirmPageWithoutATypePostsThePictureRedBag() throws Exception {
        grant("redPayPower");
        topUp("1", "50.00");
        RedBagMarketing m = fromBusiness(R.id.tv_red_bag_marketing, RedBagMarketing.class);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(jpeg(m, "plain.jpg"));
        // The intent carries the money, content, fee, time, note and count extras but no type.
        // listBean holds the picture paths.
        ExtensionRedSetUpConform conform = start(ExtensionRedSetUpConform.class, new Intent().putExtra("money", "2")
                .putExtra("content", "无类型的红包").putExtra("minFee", "10").putExtra("time", "7").putExtra("note", "")
                .putExtra("redNum", "5").putExtra("listBean", picked));
        click(conform, R.id.tv_conform);
        waitFor(() -> store.find("posts", "content", "无类型的红包") != null);
        assertTrue(store.file(Store.str(store.find("posts", "content", "无类型的红包"), "pics")).length > 0);
    }

    /** The user deletes one of nine pictures of a red bag in the preview: the last cell becomes the add tile again. */
    @Test
    public void deletingOneOfNinePicturesBringsBackTheAddTile() throws Exception {
        loginAs("13800000002");
        // The set-up screen is built without a start intent, after logging in.
        ActivityController<ExtensionRedSetUp> c = Robolectric.buildActivity(ExtensionRedSetUp.class).setup();
        ExtensionRedSetUp setUp = c.get();
        RecyclerView grid = (RecyclerView) setUp.findViewById(R.id.recycler_view_grid);
        laidOut(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(setUp).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        // Nine pictures fill the grid, so no add cell remains.
        for (int i = 0; i < 9; i++) picked.add(jpeg(setUp, "red" + i + ".jpg"));
        // The result is delivered between pause and resume, as when a screen comes back from the
        // picker.
        c.pause();
        shadowOf(setUp).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", picked));
        c.resume();
        laidOut(grid);
        // Position 0 now holds the first picture. Its tap opens the preview, whose delete button
        // removes that picture.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        click(setUp, R.id.header_bar_photo_delete);
        List<String> cells = ((CommonPicAdapter) grid.getAdapter()).photoList;
        // The list holds eight pictures plus one empty string. The empty entry is the add tile in
        // the last cell, so the list stays at nine.
        assertEquals(9, cells.size());
        assertEquals("", cells.get(8));
    }
}
