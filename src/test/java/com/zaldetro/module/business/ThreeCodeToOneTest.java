/*
 * Reaches the three-codes-in-one screens from the merchant home with the shop owner logged in.
 * fromHome() returns Business once its tile has started something, and next() then builds
 * whichever screen the store's state led to: ThreeCodeToOne for a new application, or
 * ThreeCodeToOneSetting when shopPayOk is "2" and an application is stored. The application tests
 * type the form, add one picture through the grid and picker, press keep, and check the stored
 * application, its uploaded file and the shop's shopPayOk.
 */
package com.zaldetro.module.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

/** Apply for three-codes-in-one from the merchant home, then see the review state. */
public class ThreeCodeToOneTest extends Harness {

    /**
     * Returns Business rather than the opened screen, because which class opens depends on the
     * shop's stored state.
     */
    private Activity fromHome() {
        loginAs("13800000002");
        Business b = start(Business.class);
        waitFor(() -> "芳芳鲜花店".equals(text(b, R.id.tv_shop_name)));
        click(b, R.id.tv_my_fans);
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        return b;
    }

    @Test
    public void appliesWithAPhoto() throws Exception {
        ThreeCodeToOne t = next(fromHome(), ThreeCodeToOne.class);
        type(t, R.id.et_mailbox, "shop@example.com");
        type(t, R.id.et_mailbox_password, "mail-pass");
        type(t, R.id.et_bank_card_number, "6222000011112222");
        type(t, R.id.et_phone_number, "13800000002");
        type(t, R.id.et_open_bank, "工商银行文三路支行");
        RecyclerView grid = (RecyclerView) t.findViewById(R.id.recycler_view_grid);
        // Laying the grid out creates the holder at position 0, which is the add cell while no
        // picture is chosen.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(t).getNextStartedActivityForResult();
        // Creates pick/ under the app's files folder and writes a 300x300 yellow JPEG there as the
        // picked licence.
        File photo = new File(t.getFilesDir(), "pick/licence.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The same result shape as the picker elsewhere: type "1" plus the picked paths under
        // "list".
        shadowOf(t).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", picked));
        click(t, R.id.button_keep);
        waitFor(t::isFinishing);
        // The toast is checked once the screen has finished, after the save has succeeded.
        assertEquals("上传成功", toast());
        JsonObject apply = store.find("payApplies", "shopId", "1");
        assertEquals("6222000011112222", Store.str(apply, "bankNo"));
        // pics names an uploaded file whose bytes the store holds; an empty array would mean the
        // photo was not sent.
        assertTrue(store.file(Store.str(apply, "pics")).length > 0);
        // A successful application moves the shop's shopPayOk to "1".
        assertEquals("1", Store.str(store.byId("shops", "1"), "shopPayOk"));
    }

    /** The server turns the first save down (no mailbox password); the second save still sends the photo. */
    @Test
    public void aSecondSaveStillSendsThePhoto() throws Exception {
        // The mailbox password field is left empty here, so the first save is refused.
        ThreeCodeToOne t = next(fromHome(), ThreeCodeToOne.class);
        type(t, R.id.et_mailbox, "shop@example.com");
        type(t, R.id.et_bank_card_number, "6222000011112222");
        type(t, R.id.et_phone_number, "13800000002");
        type(t, R.id.et_open_bank, "工商银行文三路支行");
        RecyclerView grid = (RecyclerView) t.findViewById(R.id.recycler_view_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(t).getNextStartedActivityForResult();
        File photo = new File(t.getFilesDir(), "pick/front.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(t).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", picked));
        click(t, R.id.button_keep);
        // After the refusal the picked photo is still in the grid, so the second save must upload
        // it without picking it again.
        waitFor(() -> "请输入邮箱密码".equals(toast()));
        type(t, R.id.et_mailbox_password, "mail-pass");
        click(t, R.id.button_keep);
        waitFor(t::isFinishing);
        assertTrue(store.file(Store.str(store.find("payApplies", "shopId", "1"), "pics")).length > 0);
    }

    @Test
    public void showsTheReviewState() {
        // shopPayOk "2" together with a stored application sends the tile to the settings screen
        // instead of the form.
        Store.set(store.byId("shops", "1"), "shopPayOk", "2");
        store.insert("payApplies", Store.rec("shopId", "1", "email", "shop@example.com", "emailPassword", "p",
                "bankNo", "6222000011112222", "mobile", "13800000002", "bankName", "工商银行", "pics", "resource/sdhimg/a.jpg"));
        ThreeCodeToOneSetting s = next(fromHome(), ThreeCodeToOneSetting.class);
        // The tip is checked straight away, while the mailbox below is waited for as it fills in
        // from the server.
        assertEquals("微信已通过，支付宝审核中...", text(s, R.id.tv_tip));
        waitFor(() -> "shop@example.com".equals(text(s, R.id.tv_mailbox)));
        assertEquals("工商银行", text(s, R.id.tv_open_bank));
    }
}
