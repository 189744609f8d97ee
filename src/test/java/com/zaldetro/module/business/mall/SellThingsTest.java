/*
 * Publishes new goods through SellThings. goods fills the title, the text and a camera main image,
 * then each test adds pictures, sends and checks the letters record in store. Some tests check
 * that a failed upload or a refused send leaves the unwanted picture or goods unpublished. Others
 * check the picture grid's count after a pause and resume, or after a deletion. jpeg writes real
 * JPEG files for the picker and the camera, laidOut lays a list out so its holders can be clicked,
 * and freshFileProviderRoots empties FileProvider's static root cache before each test.
 */
package com.zaldetro.module.business.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** Publish new goods: main image, title, text and one picture, uploaded and stored. */
public class SellThingsTest extends Harness {

    /** FileProvider keeps the roots of the first app it served in a static cache; each test has new folders. */
    @Before
    public void freshFileProviderRoots() throws Exception {
        // sCache is a private static in the support FileProvider, so it is reached by reflection
        // and cleared. Otherwise paths in this test's new folders would be resolved against roots
        // cached for an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes a 300 by 300 magenta bitmap as a JPEG at quality 90 to path, creating any missing
     * parent folders. It returns path so the call can feed a setter directly.
     */
    private static String jpeg(String path) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.MAGENTA);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    private static RecyclerView laidOut(Activity a, int id) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        // requestLayout forces a new layout pass, so holders exist for items added since the last
        // one.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Goods with title, text and a main image from the camera, on a new SellThings. */
    private SellThings goods() throws IOException {
        loginAs("13800000002");
        // The picker singleton may still hold items from an earlier test.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        SellThings s = start(SellThings.class);
        type(s, R.id.et_title, "向日葵花束");
        type(s, R.id.et_evaluate, "三枝向日葵配满天星");
        click(s, R.id.iv_avatar);
        // Tapping the avatar shows a SelectPhotoDialog, and tv_takePhoto in it starts the camera
        // for a result.
        SelectPhotoDialog photo = (SelectPhotoDialog) ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.tv_takePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(s).getNextStartedActivityForResult();
        // getTheLarge is the file the dialog expects the camera to write. A real JPEG is written
        // there before RESULT_OK is delivered, so the screen finds a finished capture.
        jpeg(photo.getTheLarge());
        shadowOf(s).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        return s;
    }

    @Test
    public void publishesNewGoods() throws IOException {
        SellThings s = goods();
        // one picture from the album picker
        laidOut(s, R.id.recycler_view_grid).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(s).getNextStartedActivityForResult();
        LocalImageHelper.getInstance().getCheckedItems().clear(); // the picker is one object across tests
        LocalImageHelper.LocalFile picked = new LocalImageHelper.LocalFile();
        picked.setPath(jpeg(s.getFilesDir() + "/pick/sunflower.jpg"));
        LocalImageHelper.getInstance().getCheckedItems().add(picked);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(s).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));

        click(s, R.id.tv_send);
        waitFor(s::isFinishing);
        JsonObject goods = store.find("letters", "title", "向日葵花束");
        assertEquals("三枝向日葵配满天星", Store.str(goods, "message"));
        assertEquals("1", Store.str(goods, "shopId"));
        // store.file on the pics path returns the uploaded bytes, showing that the picked picture
        // was stored.
        assertTrue(store.file(Store.str(goods, "pics")).length > 0);
        assertTrue(Store.str(goods, "mainPic").length() > 0);
    }

    /** A picture's upload fails: the loading dialog closes with a message, and nothing is published. */
    @Test
    public void aFailedPictureUploadEndsTheSend() throws IOException {
        // Keeps the current upload handler and routes around it. Requests whose name starts with
        // android- get an OTHER failure with 上传失败, and every request is still passed to the kept
        // handler.
        StubServer.Handler upload = server.handler("resource/upload.do");
        server.route("resource/upload.do", r -> {
            if (r.param("name", "").startsWith("android-")) r.fail(StubServer.OTHER, "上传失败");
            upload.handle(r);
        });
        SellThings s = goods();
        laidOut(s, R.id.recycler_view_grid).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(s).getNextStartedActivityForResult();
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.LocalFile picked = new LocalImageHelper.LocalFile();
        picked.setPath(jpeg(s.getFilesDir() + "/pick/sunflower.jpg"));
        LocalImageHelper.getInstance().getCheckedItems().add(picked);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(s).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));

        click(s, R.id.tv_send);
        // The screen answers the failed upload with the toast 图片上传失败.
        waitFor(() -> "图片上传失败".equals(toast()));
        // The latest dialog, the loading one, must be closed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No goods with this title were stored, so the send stopped before posting.
        assertNull(store.find("letters", "title", "向日葵花束"));
    }

    /** The user picks nine pictures, leaves the screen and comes back: the screen stays with its nine pictures. */
    @Test
    public void ninePicturesSurviveALeaveAndReturn() throws Exception {
        loginAs("13800000002");
        // The controller is built here instead of through start, so the test can pause and resume
        // the same activity.
        ActivityController<SellThings> c = Robolectric.buildActivity(SellThings.class).setup();
        SellThings s = c.get();
        pickNine(c);
        c.pause().resume();
        // photoList is read straight from the grid's MessagePicAdapter; nine entries must remain
        // after the pause and resume.
        assertEquals(9, ((MessagePicAdapter) ((RecyclerView) s.findViewById(R.id.recycler_view_grid)).getAdapter()).photoList.size());
    }

    /** The user deletes one of nine pictures in the preview: the last cell becomes the add tile again. */
    @Test
    public void deletingOneOfNinePicturesBringsBackTheAddTile() throws Exception {
        loginAs("13800000002");
        ActivityController<SellThings> c = Robolectric.buildActivity(SellThings.class).setup();
        MessagePicAdapter grid = deleteTheFirstOfNine(c);
        assertEquals(9, grid.photoList.size());
        // The list keeps nine entries after one deletion, and entry 8 has a null path, which is
        // the add tile.
        assertNull(grid.photoList.get(8).getPath());
    }

    /** Goods the server turns down once; a picture added and deleted before sending again is not published. */
    @Test
    public void pictureDeletedBeforeSendingAgainIsNotPosted() throws Exception {
        refuseOnce("letter/addGoods.do", "系统繁忙，请稍后再试");
        SellThings s = goods();
        pick(s, "sunflower.jpg");
        deleteANewPictureAndSendAgain(s, "系统繁忙，请稍后再试");
        // pics holds a single path after the resend, so the picture deleted before it is not
        // published.
        assertEquals(1, Store.str(store.find("letters", "title", "向日葵花束"), "pics").split(",").length);
    }
}
