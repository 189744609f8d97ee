/*
 * Exercises the shop-settings screen reached by tapping the shop name on the merchant home. Text
 * fields are edited on their own screens and read back from shop 1 in the server's store. Pictures
 * are added through the image screen and its picker, and a save with one failed upload is retried.
 * A picture shown in the viewer is saved to device storage. Each test first calls open(), so it
 * starts logged in on a loaded settings screen.
 */
package com.zaldetro.module.business.common.setUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.business.Business;
import com.zaldetro.module.user.common.ListPicView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** Shop settings from the merchant home: name, intro, phone and pictures, each saved on the server. */
public class StoreSettingTest extends Harness {

    /**
     * Logs in as the merchant, opens the merchant home and waits for the shop name to come back
     * from the server. It then taps that name and waits until the settings screen shows the same
     * name, so callers start with the settings loaded.
     */
    private StoreSetting open() {
        loginAs("13800000002");
        Business b = start(Business.class);
        waitFor(() -> "芳芳鲜花店".equals(text(b, R.id.tv_shop_name)));
        click(b, R.id.tv_shop_name);
        StoreSetting s = next(b, StoreSetting.class);
        waitFor(() -> "芳芳鲜花店".equals(text(s, R.id.tv_nickname)));
        return s;
    }

    /**
     * Edits one text field: taps the settings row, takes the screen it starts, types the value and
     * taps the save button. It then waits for that screen to finish, which the tests take as the
     * save having reached the server. The input id differs per screen; the phone screen uses
     * et_text rather than et_text_character.
     */
    private <T extends Activity> void save(StoreSetting s, int row, Class<T> screen, int field, String value) {
        click(s, row);
        T a = next(s, screen);
        type(a, field, value);
        click(a, R.id.tv_setting);
        waitFor(a::isFinishing);
    }

    @Test
    public void nameIntroAndPhoneAreSaved() {
        StoreSetting s = open();
        save(s, R.id.ll_name_setting, NameSetting.class, R.id.et_text_character, "芳芳花艺");
        save(s, R.id.ll_circle, CircleSetting.class, R.id.et_text_character, "鲜花绿植，两小时送达");
        save(s, R.id.ll_custom_phone, CustomPhoneSetting.class, R.id.et_text, "0571-88001234");
        // The address is never edited. It is checked so that saving one field is known not to
        // blank the others.
        JsonObject shop = store.byId("shops", "1");
        assertEquals("芳芳花艺", Store.str(shop, "shopName"));
        assertEquals("鲜花绿植，两小时送达", Store.str(shop, "shopDescribe"));
        assertEquals("0571-88001234", Store.str(shop, "shopPhone"));
        assertEquals("杭州市西湖区文三路100号", Store.str(shop, "shopAddress"));
    }

    @Test
    public void aPictureIsUploadedAndAddedToTheShopPictures() throws Exception {
        // The shop record is fetched before the screens run, and the later check reads
        // shopRzMobile from this same object. The assertion therefore relies on the store updating
        // this object in place.
        JsonObject shop = store.byId("shops", "1");
        StoreSetting s = open();
        click(s, R.id.rl_show);
        ImageShow show = next(s, ImageShow.class);
        RecyclerView grid = (RecyclerView) show.findViewById(R.id.recycler_view_grid);
        // The grid is laid out at a fixed size so that view holders exist. Position 2 is the cell
        // after the two pictures already stored, and its tap starts the picker for a result.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(show).getNextStartedActivityForResult();
        // The picker is asked for at most 4 pictures while two are already stored.
        assertEquals(4, picker.intent.getIntExtra("num", -1));
        // a photo on the phone's storage, as the picker returns it
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "new.jpg");
        // A real JPEG is written so the upload has bytes to send: a 300 by 300 green bitmap
        // compressed at quality 90.
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's answer is fed back the way the picker returns it: type "1" plus the list of
        // file paths.
        shadowOf(show).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", picked));
        // The bottom button saves. The screen finishes only after the upload and the shop update.
        click(show, R.id.bt_add_address);
        waitFor(show::isFinishing);
        // shopRzMobile holds picture paths separated by commas: the two old ones first, then the
        // uploaded one under a server-made path containing android-. The stored file behind that
        // path must be non-empty.
        String[] pics = Store.str(shop, "shopRzMobile").split(",");
        assertEquals(3, pics.length);
        assertEquals("resource/sdhimg/shop1-1.jpg", pics[0]);
        assertTrue(pics[2].matches("resource/.*/sdhimg/android-.*"));
        assertTrue(store.file(pics[2]).length > 0);
    }

    /** The second new picture's upload fails: the dialog closes with a message, and saving again stores both pictures once. */
    @Test
    public void aFailedUploadCanBeSavedAgain() throws Exception {
        // The existing upload handler is kept so the new route can wrap it.
        StubServer.Handler upload = server.handler("resource/upload.do");
        // A one-element array lets the lambda keep a count, because a captured local must be
        // effectively final.
        int[] uploads = {0};
        server.route("resource/upload.do", r -> {
            // Only uploads whose name starts with android- are counted, so the second new picture
            // is the one marked failed. The counter keeps rising, so the retry's uploads never hit
            // the value 2 again.
            if (r.param("name", "").startsWith("android-") && ++uploads[0] == 2) r.fail(StubServer.OTHER, "上传失败");
            upload.handle(r);
        });
        JsonObject shop = store.byId("shops", "1");
        StoreSetting s = open();
        click(s, R.id.rl_show);
        ImageShow show = next(s, ImageShow.class);
        RecyclerView grid = (RecyclerView) show.findViewById(R.id.recycler_view_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(show).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[] {"one.jpg", "two.jpg"}) {
            File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
            Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(photo.getPath());
        }
        shadowOf(show).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", picked));
        click(show, R.id.bt_add_address);
        // The failure shows a toast and the progress dialog must be closed, leaving the image
        // screen open for a second save.
        waitFor(() -> "图片上传失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Saving again must store each new picture once. Four distinct paths mean the two old
        // pictures plus each new one exactly once, with no duplicate from the upload that first
        // succeeded.
        click(show, R.id.bt_add_address);
        waitFor(show::isFinishing);
        String[] pics = Store.str(shop, "shopRzMobile").split(",");
        assertEquals(4, pics.length);
        assertEquals(4, new HashSet<>(Arrays.asList(pics)).size());
    }

    /** Opens the first shop picture, swipes to the second and taps save: the second picture is saved. */
    @Test
    public void saveAfterASwipeSavesTheShownPicture() {
        StoreSetting s = open();
        // The settings screen has its own grid of shop pictures. Position 0 is the first stored
        // picture, and its tap opens the picture viewer.
        RecyclerView grid = (RecyclerView) s.findViewById(R.id.recycler_view_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ListPicView v = next(s, ListPicView.class);
        ((ViewPager) v.findViewById(R.id.albumviewpager)).setCurrentItem(1);
        click(v, R.id.header_save);
        // The saved file takes the stored picture's file name. Matching its length to the stored
        // bytes of the second picture shows that the shown picture was written, not the first one.
        File saved = new File(Environment.getExternalStorageDirectory(), "hongbao/Community/save/shop1-2.jpg");
        waitFor(() -> saved.length() == store.file("resource/sdhimg/shop1-2.jpg").length);
    }
}
