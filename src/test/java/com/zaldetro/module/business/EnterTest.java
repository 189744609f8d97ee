/*
 * Drives the shop-opening screen (Enter) against the stub server and its store, checking both the
 * saved shop record and what the screen shows. fill() logs in a member without a shop, seeds an
 * unused shop key, starts the screen and types the text fields. photos() then feeds an avatar from
 * the camera and one grid picture from the picker, and address() takes the result back from the
 * map screen; both need the activity that fill() returned. Each test then presses the keep button
 * and checks the resulting record, the toast, or both, for success, a missing address, a failed
 * picture upload and a server refusal.
 */
package com.zaldetro.module.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.module.user.common.address.MapSelectAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** A user without a shop opens one (code, avatar, pictures, address), then lands on Business. */
public class EnterTest extends Harness {

    /**
     * Writes a 300x300 solid red JPEG at quality 90 and returns the same path. That lets a caller
     * drop it straight into a picked list, or fill a path the screen chose earlier.
     */
    private static String jpeg(String path) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        // Fresh test folders such as files/pick do not exist yet, and FileOutputStream throws
        // FileNotFoundException when the parent folder is missing.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    /** FileProvider keeps the roots of the first app it served in a static cache; each test has new folders. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        // The private static field is looked up by name, so if it is ever renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Returns the running screen with its text fields typed but no photos and no address. The key
     * is seeded with used "0", and the main test checks that it becomes "1".
     */
    private Enter fill() {
        loginAs("13800000001");
        store.insert("shopKeys", Store.rec("key", "KD2026001", "used", "0"));
        // ifShop "0" and mobile are the extras the screen is started with; MerchantEntryTest
        // checks that the Mine tab sends the mobile extra.
        Enter e = start(Enter.class, new Intent().putExtra("ifShop", "0").putExtra("mobile", "13800000001"));
        type(e, R.id.et_get_code, "KD2026001");
        type(e, R.id.et_nickname, "李明便利店");
        type(e, R.id.et_explain, "日用百货，送货上门");
        type(e, R.id.et_custom_phone, "13800000001");
        return e;
    }

    /** The avatar from the camera and one shop picture from the picker. */
    private void photos(Enter e) throws IOException {
        // The camera result carries an empty intent, so the picture must already exist at the
        // dialog's getTheLarge() path before receiveResult delivers it.
        click(e, R.id.iv_avatar);
        SelectPhotoDialog photo = (SelectPhotoDialog) ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.tv_takePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(e).getNextStartedActivityForResult();
        jpeg(photo.getTheLarge());
        shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        RecyclerView grid = (RecyclerView) e.findViewById(R.id.recycler_view_grid);
        // The grid gets no layout pass here on its own, and without one
        // findViewHolderForAdapterPosition returns null. With no pictures yet, position 0 is the
        // cell that opens the picker.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1080);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(e).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(jpeg(e.getFilesDir() + "/pick/shop1.jpg"));
        // The picker result carries type "1" and the picked paths under "list"; the other tests
        // feed picker results in the same shape.
        shadowOf(e).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", picked));
    }

    /** The shop's address as the map screen gives it back. */
    private void address(Enter e) {
        // peek leaves the started intent queued, so next() can still build MapSelectAddress from
        // it. The same intent is then used to hand the map's result back to Enter as if the map
        // had returned.
        click(e, R.id.ll_address_setting);
        Intent toMap = shadowOf(e).peekNextStartedActivityForResult().intent;
        MapSelectAddress m = next(e, MapSelectAddress.class);
        // Confirming before a place name appears would send back a result without a place.
        waitFor(() -> text(m, R.id.tv_title_place).length() > 0);
        click(m, R.id.tv_confirm);
        shadowOf(e).receiveResult(toMap, Activity.RESULT_OK, shadowOf(m).getResultIntent());
    }

    @Test
    public void opensAShopAndGoesToTheMerchantHome() throws IOException {
        Enter e = fill();
        photos(e);
        address(e);

        // The keep button uploads the pictures and saves the shop; the screen then finishes and
        // Business opens on the new shop's name.
        click(e, R.id.button_keep);
        waitFor(e::isFinishing);
        Business b = next(e, Business.class);
        waitFor(() -> "李明便利店".equals(text(b, R.id.tv_shop_name)));
        JsonObject shop = store.find("shops", "uid", "1");
        assertEquals("13800000001", Store.str(shop, "shopPhone"));
        assertEquals("日用百货，送货上门", Store.str(shop, "shopDescribe"));
        // Uploaded files are stored under resource/…/sdhimg/ with names starting android-, and the
        // store must also hold their non-empty bytes.
        assertTrue(Store.str(shop, "shopRzMobile").matches("resource/.*/sdhimg/android-.*\\.jpg"));
        assertTrue(store.file(Store.str(shop, "shopRzMobile")).length > 0);
        assertTrue(Store.str(shop, "shopAddress").length() > 0);
        // The shop key is marked used once the shop is opened.
        assertEquals("1", Store.str(store.find("shopKeys", "key", "KD2026001"), "used"));
    }

    /** Everything filled but the address: the button asks for it, and no shop is opened. */
    @Test
    public void asksForTheAddressWhenNoneIsChosen() throws IOException {
        Enter e = fill();
        photos(e);
        click(e, R.id.button_keep);
        waitFor(() -> "请选择店铺地址".equals(toast()));
        // The button stays clickable after the address prompt, so the user can pick an address and
        // try again.
        assertTrue(e.findViewById(R.id.button_keep).isClickable());
    }

    /** The shop picture's first upload fails: the dialog closes with a message, and opening again sends the picture. */
    @Test
    public void opensTheShopAfterAFailedPictureUpload() throws IOException {
        // The stock upload handler is kept so the wrapper can pass every request on to it. The
        // counter is a one-element array because a lambda can only capture effectively final
        // locals.
        StubServer.Handler upload = server.handler("resource/upload.do");
        int[] uploads = {0};
        server.route("resource/upload.do", r -> {
            // Because && short-circuits, the counter moves only for names starting android-. The
            // first such upload makes it 1 and fails; later ones make it 2, 3 and so on and are
            // not failed.
            if (r.param("name", "").startsWith("android-") && ++uploads[0] == 1) r.fail(StubServer.OTHER, "上传失败");
            upload.handle(r);
        });
        Enter e = fill();
        photos(e);
        address(e);
        click(e, R.id.button_keep);
        waitFor(() -> "图片上传失败".equals(toast()));
        // The progress dialog must not stay open after the failure, or the second tap could not
        // happen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(e, R.id.button_keep);
        waitFor(e::isFinishing);
        JsonObject shop = store.find("shops", "uid", "1");
        // [^,]* allows exactly one picture path, so the retry must not save the picture twice as a
        // comma-separated list.
        assertTrue(Store.str(shop, "shopRzMobile").matches("resource/.*/sdhimg/android-[^,]*\\.jpg"));
        assertTrue(store.file(Store.str(shop, "shopRzMobile")).length > 0);
    }

    /** A full form the server turns down once, after its pictures are uploaded. */
    private Enter refusedOnce() throws IOException {
        // The refusal comes after the pictures are uploaded, so the returned screen still holds
        // the full form and its already uploaded pictures.
        refuseOnce("shop/updateShop.do", "系统繁忙，请稍后再试");
        Enter e = fill();
        photos(e);
        address(e);
        click(e, R.id.button_keep);
        waitFor(() -> "系统繁忙，请稍后再试".equals(toast()));
        return e;
    }

    /** The shop is turned down once; of two pictures added after that, the one deleted in the preview leaves the grid and the other is saved. */
    @Test
    public void picturesAddedAfterARefusalAreDeletedOrSaved() throws IOException {
        Enter e = refusedOnce();
        RecyclerView grid = (RecyclerView) e.findViewById(R.id.recycler_view_grid);
        for (String name : new String[] {"shop2.jpg", "shop3.jpg"}) {
            // The add cell sits right after the existing pictures, at position pictures.size().
            // After the refusal there is 1 picture, so the first round taps position 1 and the
            // second taps position 2, leaving 3 pictures. laidOut lets the grid create holders for
            // the new rows.
            laidOut(grid).findViewHolderForAdapterPosition(e.pictures.size()).itemView.findViewById(R.id.root_layout).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(e).getNextStartedActivityForResult();
            ArrayList<String> picked = new ArrayList<>();
            picked.add(jpeg(e.getFilesDir() + "/pick/" + name));
            shadowOf(e).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1").putStringArrayListExtra("list", picked));
        }
        // Position 1 is shop2.jpg. Tapping it opens the preview, whose delete button takes it out
        // of the list, so 3 pictures become 2.
        laidOut(grid).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root_layout).performClick();
        click(e, R.id.header_bar_photo_delete);
        assertEquals(2, e.pictures.size());
        click(e, R.id.button_keep);
        waitFor(e::isFinishing);
        // shopRzMobile is a comma-separated list; its 2 entries are shop1.jpg and shop3.jpg.
        assertEquals(2, Store.str(store.find("shops", "uid", "1"), "shopRzMobile").split(",").length);
    }

    /** The shop is turned down once; a logo then picked from the album and cropped is the one the shop opens with. */
    @Test
    public void aLogoPickedAfterARefusalIsSaved() throws IOException {
        Enter e = refusedOnce();
        // Album path: the album returns a Uri, then the screen starts a crop. The crop output is
        // written at the dialog's getPhotoPath() before the crop result is delivered.
        click(e, R.id.iv_avatar);
        SelectPhotoDialog photo = (SelectPhotoDialog) ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.tv_photoAlbum).performClick();
        Uri logo = Uri.fromFile(new File(jpeg(e.getFilesDir() + "/pick/logo2.jpg")));
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(logo));
        ShadowActivity.IntentForResult crop = shadowOf(e).getNextStartedActivityForResult();
        jpeg(photo.getPhotoPath());
        shadowOf(e).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        click(e, R.id.button_keep);
        waitFor(e::isFinishing);
        // The saved logo must be the cropped file (matched by name), not the avatar uploaded
        // before the refusal.
        assertTrue(Store.str(store.find("shops", "uid", "1"), "shopPic").endsWith("/" + new File(photo.getPhotoPath()).getName()));
    }
}
