/*
 * Drives the main screen's publish sheet through Robolectric, then checks what the stub server's
 * store kept for each post. Every test starts from sheet(), which returns the SendHalfSize screen.
 * From there one entry opens the moment composer and another opens the second-hand composer, and a
 * successful send finishes both the composer and the sheet. Photo tests pass a camera shot through
 * SelectPhoto and back into the composer by hand, delivering each activity result themselves.
 * Later tests check that the nine-photo grid survives a pause and that a photo deleted after a
 * refused send is not uploaded.
 */
package com.zaldetro.module.user.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.user.main.activity.SendSecondHand;
import com.zaldetro.module.user.main.activity.UserSendMessage;
import com.zaldetro.module.user.manage.activity.MyCircle;
import com.zaldetro.module.user.manage.activity.SelectPhoto;
import com.zaldetro.module.user.send.SendHalfSize;
import com.zaldetro.module.user.stroll.activity.SendDemand;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Publish a moment (with a photo), my circle posts (and its way to the service demands); post a second-hand item; all from the main screen's publish sheet. */
public class PublishTest extends Harness {

    /**
     * Runs before each test because both cleared caches are static and would otherwise keep state
     * from an earlier test's application.
     */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // FileProvider keeps its resolved folders per authority in this private static map.
        // Clearing it makes the camera path resolve again against this test's app folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        LocalImageHelper.getInstance().getCheckedItems().clear(); // photos other screens picked in earlier tests
    }

    /**
     * Logs in as user 13800000001, opens the main screen and taps publish. Returns the sheet that
     * tap started, so callers pick an entry from a fresh sheet.
     */
    private SendHalfSize sheet() {
        loginAs("13800000001");
        MainNewNoLeft main = start(MainNewNoLeft.class);
        click(main, R.id.tv_publish);
        return next(main, SendHalfSize.class);
    }

    @Test
    public void momentThenMyCircle() {
        SendHalfSize sheet = sheet();
        click(sheet, R.id.tv_one);
        UserSendMessage send = next(sheet, UserSendMessage.class);
        type(send, R.id.et_evaluate, "西湖边散步");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        assertTrue(ShadowToast.showedToast("发送成功"));
        assertTrue(sheet.isFinishing());
        // Moments are stored with kind "user"; the second-hand test below expects "es" instead.
        assertEquals("user", Store.str(store.find("posts", "content", "西湖边散步"), "kind"));

        // The composer is already finishing, yet its title button still starts MyCircle; the test
        // relies on that.
        click(send, R.id.tv_title_right); // 我的发布
        MyCircle circle = next(send, MyCircle.class);
        RecyclerView list = (RecyclerView) circle.findViewById(R.id.swipe_target);
        // Two items means the new moment plus one post the store already holds; position 0 is the
        // newest.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(shownText(list.findViewHolderForAdapterPosition(0).itemView).contains("西湖边散步"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        // Deleting asks first; only the dialog's positive_ok button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertEquals(null, store.find("posts", "content", "西湖边散步"));
        // The list drops the row locally as well as in the store: 2 becomes 1.
        assertEquals(1, list.getAdapter().getItemCount());

        click(circle, R.id.tv_send); // 发布需求
        next(circle, SendDemand.class);
    }

    @Test
    public void momentWithAPhoto() throws Exception {
        SendHalfSize sheet = sheet();
        click(sheet, R.id.tv_one);
        UserSendMessage send = next(sheet, UserSendMessage.class);
        type(send, R.id.et_evaluate, "湖边的晚霞");
        ((RecyclerView) send.findViewById(R.id.recycler_view_grid)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.root_layout).performClick();
        // Peek rather than take, so next() can still start SelectPhoto from this intent. The
        // intent is kept to return the picker's result to the composer.
        Intent toPick = shadowOf(send).peekNextStartedActivityForResult().intent;
        SelectPhoto pick = next(send, SelectPhoto.class);
        click(pick, R.id.select_from_take);
        // Taking the intent means no camera activity runs. The test writes the 60x60 JPEG itself
        // at the path the picker hands the camera.
        Intent camera = shadowOf(pick).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(LocalImageHelper.getInstance().getCameraImgPath())) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera that wrote to the given file answers RESULT_OK with no data, so null is what
        // the picker gets.
        shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);
        // Gives the picker's posted work one second of main-looper time to build its result intent
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(send).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        assertTrue(ShadowToast.showedToast("发送成功"));
        assertTrue(sheet.isFinishing());
        JsonObject post = store.find("posts", "content", "湖边的晚霞");
        assertEquals("user", Store.str(post, "kind"));
        // A non-empty stored file behind "pics" shows the photo bytes reached the server, not only
        // the text.
        assertTrue(store.file(Store.str(post, "pics")).length > 0);
    }

    @Test
    public void secondHandItemNeedsAPhone() {
        SendHalfSize sheet = sheet();
        click(sheet, R.id.tv_two);
        SendSecondHand send = next(sheet, SendSecondHand.class);
        type(send, R.id.et_evaluate, "闲置台灯");
        // An empty phone field blocks the send before any request, so the toast appears at once.
        type(send, R.id.et_text, "");
        click(send, R.id.tv_send);
        assertEquals("请输入联系电话", toast());
        type(send, R.id.et_text, "13800000001");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        JsonObject post = store.find("posts", "content", "闲置台灯");
        assertEquals("es", Store.str(post, "kind"));
        assertEquals("13800000001", Store.str(post, "mobile"));
        assertTrue(sheet.isFinishing());
    }

    /** The user picks nine photos for a moment, looks at "my posts" and comes back: the screen stays with its nine photos. */
    @Test
    public void ninePhotosSurviveALeaveAndReturn() throws Exception {
        SendHalfSize sheet = sheet();
        click(sheet, R.id.tv_one);
        // Built through a controller instead of next() so the test can pause and resume this
        // composer itself.
        ActivityController<UserSendMessage> c = Robolectric.buildActivity(UserSendMessage.class, shadowOf(sheet).getNextStartedActivity()).setup();
        UserSendMessage send = c.get();
        RecyclerView grid = (RecyclerView) send.findViewById(R.id.recycler_view_grid);
        pickNine(c);
        click(send, R.id.tv_title_right);
        next(send, MyCircle.class);
        // Pause then resume is what the composer goes through when the user comes back from
        // MyCircle.
        c.pause().resume();
        // Nine photos, with no add tile in the list.
        assertEquals(9, ((MessagePicAdapter) grid.getAdapter()).photoList.size());
    }

    /** The user picks nine photos for a moment and deletes one in the preview: the last cell becomes the add tile again. */
    @Test
    public void deletingOneOfNinePhotosBringsBackTheAddTile() throws Exception {
        SendHalfSize sheet = sheet();
        click(sheet, R.id.tv_one);
        ActivityController<UserSendMessage> c = Robolectric.buildActivity(UserSendMessage.class, shadowOf(sheet).getNextStartedActivity()).setup();
        // The helper returns the grid adapter after one of nine photos is deleted in the preview.
        MessagePicAdapter cells = deleteTheFirstOfNine(c);
        assertEquals(9, cells.photoList.size());
        // The ninth entry has no path, which is how the adapter marks the add tile.
        assertNull(cells.photoList.get(8).getPath());
    }

    /** A second-hand post with a photo the server turns down once; a photo added and deleted before sending again is not posted. */
    @Test
    public void secondHandPhotoDeletedBeforeSendingAgainIsNotPosted() throws Exception {
        // The stub answers the second-hand endpoint's first call with this message and accepts
        // later calls.
        refuseOnce("loveProduct/addUserEs.do", "系统繁忙，请稍后再试");
        SendHalfSize sheet = sheet();
        click(sheet, R.id.tv_two);
        SendSecondHand send = next(sheet, SendSecondHand.class);
        type(send, R.id.et_evaluate, "闲置台灯");
        type(send, R.id.et_text, "13800000001");
        pick(send, "lamp.jpg");
        deleteANewPictureAndSendAgain(send, "系统繁忙，请稍后再试");
        // "pics" is a comma-separated list; one entry means only lamp.jpg went up, not the photo
        // added and then deleted.
        assertEquals(1, Store.str(store.find("posts", "content", "闲置台灯"), "pics").split(",").length);
    }

    /** A moment with a photo the server turns down once; a photo added and deleted before sending again is not posted. */
    @Test
    public void momentPhotoDeletedBeforeSendingAgainIsNotPosted() throws Exception {
        refuseOnce("loveProduct/addUser.do", "系统繁忙，请稍后再试");
        SendHalfSize sheet = sheet();
        click(sheet, R.id.tv_one);
        UserSendMessage send = next(sheet, UserSendMessage.class);
        type(send, R.id.et_evaluate, "湖边的晚霞");
        pick(send, "sunset.jpg");
        deleteANewPictureAndSendAgain(send, "系统繁忙，请稍后再试");
        assertEquals(1, Store.str(store.find("posts", "content", "湖边的晚霞"), "pics").split(",").length);
    }
}
