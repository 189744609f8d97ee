/*
 * Robolectric tests of the demand and user-post screens, each logging in first and driving screens
 * through the shared harness helpers. The first walks from the service-type list through a
 * sub-type, a typed need and SMS phone verification, then reads the stored demand and the user's
 * demand list. The SMS code is read back from the store once the request has written it. Two tests
 * post through SendUserActive with server routes replaced: one makes every picture upload fail,
 * the other refuses the first post and records the pics parameter of the resend. The last inserts
 * a demand and resends it from DemandList.
 */
package com.zaldetro.module.user.stroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.module.user.stroll.StrollHarness;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

public class SendDemandTest extends StrollHarness {

    /**
     * The earlier walking-service screens (MyCircle opens SendDemand): a service type, a sub-type
     * and the need; the phone is verified by SMS on the way, the demand is stored and listed.
     */
    @Test
    public void postsAServiceDemandWithAVerifiedPhone() {
        loginAs("13800000001");
        SendDemand home = start(SendDemand.class);
        RecyclerView types = (RecyclerView) home.findViewById(R.id.rv_list_two);
        waitFor(() -> rows(types) == 1);
        assertTrue(shownText(row(types, 0)).contains("家政服务"));
        row(types, 0).performClick();
        SelectService select = next(home, SelectService.class);
        RecyclerView sub = (RecyclerView) select.findViewById(R.id.swipe_target);
        waitFor(() -> rows(sub) == 2);
        row(sub, 0).performClick();
        type(select, R.id.et_demand_content, "每周两次上门保洁，三室一厅");
        click(select, R.id.button_confirm);
        MobileVerification verify = next(select, MobileVerification.class);
        type(verify, R.id.register_phone, "13800000001");
        click(verify, R.id.register_get_key);
        // The code exists only once the get-key request has reached the server, so the test waits
        // for a type 4 smsCodes record before typing its code field into the key box.
        waitFor(() -> store.find("smsCodes", "type", "4") != null);
        type(verify, R.id.register_key, Store.str(store.find("smsCodes", "type", "4"), "code"));
        click(verify, R.id.login);
        waitFor(() -> "发送成功".equals(toast()));
        // The stored content is the typed need prefixed with a label and one space, and the record
        // carries both sub-type 202 and type 201. Verification also writes the number into user
        // 1's email field.
        JsonObject demand = store.find("demands", "sonTypeId", "202");
        assertEquals("日常保洁 每周两次上门保洁，三室一厅", Store.str(demand, "content"));
        assertEquals("201", Store.str(demand, "typeId"));
        assertEquals("13800000001", Store.str(store.byId("users", "1"), "email"));

        // home is still alive beneath the later screens, so its order button opens DemandList,
        // where the new demand is expected in row 0 of three.
        click(home, R.id.tv_my_order);
        DemandList mine = next(home, DemandList.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 3);
        assertTrue(shownText(row(list, 0)).contains("每周两次上门保洁"));
    }

    /** A service of another kind is posted with a picture whose upload fails: the loading dialog closes with a message. */
    @Test
    public void aFailedPictureUploadEndsThePost() throws Exception {
        // Every upload request is answered with a failure of kind OTHER. The toast awaited below
        // is the app's picture-upload text, not this message.
        server.route("resource/upload.do", r -> r.fail(StubServer.OTHER, "上传失败"));
        loginAs("13800000001");
        SendUserActive post = start(SendUserActive.class, new Intent(RuntimeEnvironment.getApplication(), SendUserActive.class)
                .putExtra("typeId", "201").putExtra("name", "二手"));
        type(post, R.id.et_evaluate, "九成新婴儿车");
        RecyclerView grid = (RecyclerView) post.findViewById(R.id.recycler_view_grid);
        // The grid has no window to lay it out, so it is measured and laid out at 1080 by 1080 by
        // hand. Without this, no view holder would exist for position 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        // Clicking the first cell's root layout starts an activity for a result, which the next
        // line captures so its result can be delivered by hand.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(post).getNextStartedActivityForResult();
        // A real 300 by 300 JPEG is written under the app's files directory, so the path handed
        // back names a readable file.
        String path = post.getFilesDir() + "/pick/pram.jpg";
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.MAGENTA);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalImageHelper.LocalFile picture = new LocalImageHelper.LocalFile();
        picture.setPath(path);
        // The picked files are read from the LocalImageHelper singleton, so its checked items are
        // cleared, set to the one picture and flagged ok before the result intent arrives.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().getCheckedItems().add(picture);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));

        click(post, R.id.tv_send);
        waitFor(() -> "图片上传失败".equals(toast()));
        // The dialog shown last must be closed once the upload failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The first post is refused and the user sends again: the post carries its one picture once. */
    @Test
    public void sendingAgainAfterARefusedPostPostsThePictureOnce() throws Exception {
        // Atomic holders let the route lambda count calls and keep the pics value, because lambdas
        // can only capture effectively final locals.
        AtomicInteger posts = new AtomicInteger();
        AtomicReference<String> pics = new AtomicReference<>();
        server.route("letter/userAddC2c.do", r -> {
            // Only the first call is answered with a SHOW-kind failure. The pics value is
            // overwritten on the second call, so the assertion reads what the resend carried.
            if (posts.incrementAndGet() == 1) r.fail(StubServer.SHOW, "系统繁忙，请稍后再试");
            pics.set(r.param("pics"));
            r.ok(true);
        });
        loginAs("13800000001");
        SendUserActive post = start(SendUserActive.class, new Intent(RuntimeEnvironment.getApplication(), SendUserActive.class)
                .putExtra("typeId", "201").putExtra("name", "二手"));
        type(post, R.id.et_evaluate, "九成新婴儿车");
        pick(post, "pram.jpg");
        click(post, R.id.tv_send);
        waitFor(() -> "系统繁忙，请稍后再试".equals(toast()));
        // The second tap resends, and the screen finishing marks the post as accepted.
        click(post, R.id.tv_send);
        waitFor(post::isFinishing);
        // One picture gives a pics value with no comma, which splits into one part. A resend that
        // added the picture again would give two.
        assertEquals(1, pics.get().split(",").length);
    }

    /** SelectServiceIng: resending a lapsed demand shows its description whole, without the category name. */
    @Test
    public void resendingADemandKeepsItsWholeDescription() {
        loginAs("13800000001");
        // A demand for user 1 with status 4 and ifRepeat 1 is inserted so that DemandList shows an
        // again-send button. Its content is a label, a space and the description.
        store.insert("demands", Store.rec("uid", "1", "content", "日常保洁 每周两次上门保洁", "mobile", "13800000001",
                "address", "杭州市西湖区文三路", "typeId", "201", "sonTypeId", "202", "status", "4", "ifRepeat", 1,
                "shopId", "", "ifEva", "0", "serverOverDate", "2026-12-31", "createTime", "2026-12-17 09:00:00"));
        DemandList mine = start(DemandList.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 3);
        // Rows are scanned from the top until one shows the again-send button. The loop has no
        // bound, so the inserted demand must yield such a row.
        int i = 0;
        while (row(list, i).findViewById(R.id.ll_again_send).getVisibility() != View.VISIBLE) i++;
        row(list, i).findViewById(R.id.ll_again_send).performClick();
        // The test waits until an activity start is recorded, then next takes it as
        // SelectServiceIng.
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        SelectServiceIng again = next(mine, SelectServiceIng.class);
        // The box must hold the description without the leading label and space found in the
        // stored content.
        assertEquals("每周两次上门保洁", text(again, R.id.et_demand_content));
    }
}
