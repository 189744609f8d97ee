/*
 * Posts second-hand items from the market screen through SendSecondHand and checks what reaches
 * the store. compose logs in, opens the form, fills in the description and phone, and taps the
 * first grid tile, which starts the photo picker. Camera, picker and recorder results are then fed
 * back by hand with receiveResult or callOnActivityResult, and the main looper is idled so posted
 * work can run. The tests cover photo and video posts, deleting from the records list, the comment
 * count, a recorder recreated mid-capture, the nine-photo grid, and a send that fails once and
 * then goes out with a changed photo list.
 */
package com.zaldetro.module.user.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.utils.FileUtils;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.module.business.common.adapter.CommonPicAdapter;
import com.zaldetro.module.user.common.SelectPhoto;
import com.zaldetro.module.user.common.video.EditVideoActivity;
import com.zaldetro.module.user.common.video.YWRecordVideoActivity;
import com.zaldetro.module.user.send.activity.SecondHandRecord;
import com.zaldetro.module.user.send.activity.SendSecondHand;
import com.zaldetro.module.user.stroll.sendHand.SecondHand;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.Store;

/** Post a second-hand item from the second-hand market (photo path, video path), then remove it from my records. */
public class SecondHandPostTest extends Harness {

    @Before
    public void forgetFileProviderFolders() throws Exception {
        // FileProvider keeps a static cache keyed by authority. Clearing it before each test keeps
        // a cached folder mapping from carrying over into the next test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private SendSecondHand compose() {
        loginAs("13800000001");
        SecondHand market = start(SecondHand.class);
        click(market, R.id.iv_send);
        SendSecondHand send = next(market, SendSecondHand.class);
        type(send, R.id.et_evaluate, "八成新电饭煲");
        type(send, R.id.et_text, "13800000001");
        ((RecyclerView) send.findViewById(R.id.recycler_view_grid)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.root_layout).performClick();
        return send;
    }

    @Test
    public void photoPostThenDeleteFromRecords() throws Exception {
        SendSecondHand send = compose();
        // Only peeked, so next can still start SelectPhoto; the intent is kept to hand the
        // picker's result back to send.
        Intent toPick = shadowOf(send).peekNextStartedActivityForResult().intent;
        SelectPhoto pick = next(send, SelectPhoto.class);
        click(pick, R.id.select_from_take);
        // Taking a photo launches the camera. A JPEG is then written to the path the image helper
        // gave, the way a camera app would write it.
        Intent camera = shadowOf(pick).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(LocalImageHelper.getInstance().getCameraImgPath())) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);
        // Gives the picker a second of main-looper time to handle the photo before its result is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(send).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        assertTrue(ShadowToast.showedToast("发送成功"));
        JsonObject post = store.find("posts", "content", "八成新电饭煲");
        // kind "es", type 0 for a photo post (the video post stores 1), and the phone number that
        // was typed.
        assertEquals("es", Store.str(post, "kind"));
        assertEquals("0", Store.str(post, "type"));
        assertEquals("13800000001", Store.str(post, "mobile"));
        // pics must name a stored file that has content.
        assertTrue(store.file(Store.str(post, "pics")).length > 0);

        click(send, R.id.tv_title_right); // 我的二手
        SecondHandRecord records = next(send, SecondHandRecord.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2); // the newest first
        assertTrue(shownText(list.findViewHolderForAdapterPosition(0).itemView).contains("八成新电饭煲"));
        // Deletes the row just posted and confirms the dialog; the post must then be gone from the
        // store.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertEquals(null, store.find("posts", "content", "八成新电饭煲"));
    }

    @Test
    public void videoPostWithItsCover() throws Exception {
        SendSecondHand send = compose();
        SelectPhoto pick = next(send, SelectPhoto.class);
        click(pick, R.id.select_video);
        YWRecordVideoActivity rec = next(pick, YWRecordVideoActivity.class);
        Intent camera = shadowOf(rec).getNextStartedActivityForResult().intent;
        // Recording hands off to the system video-capture action.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        File dir = new File(FileUtils.getFileDir());
        // the camera app writes the clip where it was asked to
        String out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString();
        // Only the file name is taken from the output URI and resolved in the app's files
        // directory.
        File clip = new File(dir, out.substring(out.lastIndexOf('/') + 1));
        try (FileOutputStream o = new FileOutputStream(clip)) {
            o.write(new byte[2048]);
        }
        // Metadata and a frame are registered for the clip's path. A duration of 12000 ms is shown
        // as 00:12, and the frame becomes the cover.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 0,
                Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        shadowOf(rec).receiveResult(camera, Activity.RESULT_OK, null);
        EditVideoActivity edit = next(rec, EditVideoActivity.class);
        assertEquals("录制时长：00:12", text(edit, R.id.tvlztime));
        // The editor receives type 4 and the mobile, plus a cover file written from the frame.
        assertEquals(4, edit.getIntent().getIntExtra("type", -1));
        assertEquals("13800000001", edit.getIntent().getStringExtra("mobile"));
        assertTrue(new File(edit.getIntent().getStringExtra("framePicPath")).length() > 0);

        type(edit, R.id.et_sendmessage, "自行车视频");
        // Sending from the editor closes both the editor and the form behind it.
        click(edit, R.id.eimgxie);
        waitFor(edit::isFinishing);
        assertTrue(send.isFinishing());
        JsonObject post = store.find("posts", "content", "自行车视频");
        assertEquals("1", Store.str(post, "type"));
        String[] pics = Store.str(post, "pics").split(",");
        // The first entry is the uploaded mp4, whose stored size matches the 2048 bytes written;
        // the second entry is the cover.
        assertTrue(pics[0], pics[0].endsWith(".mp4") && store.file(pics[0].substring(pics[0].indexOf("resource/"))).length == 2048);
        assertTrue(pics[1], pics[1].endsWith("-video_pic.jpg"));
    }

    /** A record shows its number of comments, not its views. */
    @Test
    public void recordShowsItsCommentCount() {
        loginAs("13800000001");
        Store.set(store.byId("posts", "206"), "evaNum", "2"); // seen once, two comments
        SecondHandRecord records = start(SecondHandRecord.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.swipe_target);
        // This user has exactly one record.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_comment)).getText().toString());
    }

    /** The clip recorded while the recorder screen was recreated (the camera app in front) reaches the editor. */
    @Test
    public void videoRecordedWhileTheRecorderIsRecreated() throws Exception {
        SendSecondHand send = compose();
        SelectPhoto pick = next(send, SelectPhoto.class);
        click(pick, R.id.select_video);
        // The activity is built by hand instead of through start, so the controller can recreate
        // it later.
        ActivityController<YWRecordVideoActivity> rec = Robolectric.buildActivity(YWRecordVideoActivity.class,
                shadowOf(pick).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult camera = shadowOf(rec.get()).getNextStartedActivityForResult();
        String out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString();
        File clip = new File(FileUtils.getFileDir(), out.substring(out.lastIndexOf('/') + 1));
        try (FileOutputStream o = new FileOutputStream(clip)) {
            o.write(new byte[2048]);
        }
        // The clip is written and the recorder is recreated before the camera result arrives. The
        // new instance must still know the output path it asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rec.recreate();
        shadowOf(rec.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Intent edit = shadowOf(rec.get()).getNextStartedActivity();
        // videoPath must be the file that was requested before the recreation.
        assertEquals(clip.getPath(), edit.getStringExtra("videoPath"));
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
    }

    /** With nine photos chosen, deleting one in the preview gives the add tile back. */
    @Test
    public void deletingOneOfNinePhotosBringsBackTheAddTile() throws Exception {
        loginAs("13800000001");
        SecondHand market = start(SecondHand.class);
        click(market, R.id.iv_send);
        // The controller is kept so the activity can be paused and resumed after the result.
        ActivityController<SendSecondHand> c = Robolectric.buildActivity(SendSecondHand.class,
                shadowOf(market).getNextStartedActivity()).setup();
        SendSecondHand send = c.get();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            paths.add(new File(FileUtils.getFileDir(), "p" + i + ".jpg").getPath());
        }
        // Request code 4, with type "0" and a list of paths, is how the picker's result is shaped;
        // nine paths fill the grid.
        shadowOf(send).callOnActivityResult(4, Activity.RESULT_OK,
                new Intent().putExtra("type", "0").putStringArrayListExtra("list", paths));
        // Cycling pause and resume lets any resume-time work run, and idle then drains posted
        // tasks.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) send.findViewById(R.id.recycler_view_grid);
        assertEquals(9, grid.getAdapter().getItemCount()); // nine photos, no add tile
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        click(send, R.id.header_bar_photo_delete);
        assertEquals(9, grid.getAdapter().getItemCount()); // eight photos and the add tile
        // The add tile comes back as an empty string at the end of photoList.
        assertEquals("", ((CommonPicAdapter) grid.getAdapter()).photoList.get(8));
    }

    /** A photo post the server turns down once; a photo added and deleted before sending again is not posted. */
    @Test
    public void photoDeletedBeforeSendingAgainIsNotPosted() throws Exception {
        // The first call to this endpoint fails with that message, and the retry below succeeds.
        refuseOnce("loveProduct/addUserEs.do", "系统繁忙，请稍后再试");
        SendSecondHand send = compose();
        // pick delivers the picker result directly, skipping the picker that compose's tap
        // started.
        pick(send, "cooker.jpg");
        click(send, R.id.tv_send);
        waitFor(() -> "系统繁忙，请稍后再试".equals(toast()));
        pick(send, "lid.jpg");
        RecyclerView grid = (RecyclerView) send.findViewById(R.id.recycler_view_grid);
        laidOut(grid);
        // Position 1 is the photo added after the failure; opening and deleting it leaves only
        // cooker.jpg.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root_layout).performClick();
        click(send, R.id.header_bar_photo_delete);
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        // Exactly one entry in pics proves the deleted photo was not uploaded.
        assertEquals(1, Store.str(store.find("posts", "content", "八成新电饭煲"), "pics").split(",").length);
    }

    /** Hands the screen a picked photo, a small JPEG in the app's files, as the picker does. */
    private static void pick(SendSecondHand send, String name) throws Exception {
        // A real 60 by 60 JPEG is written under the activity's files directory.
        File photo = new File(send.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Uses the same request code 4 and extras as the nine-photo test.
        shadowOf(send).callOnActivityResult(4, Activity.RESULT_OK,
                new Intent().putExtra("type", "0").putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(photo.getPath()))));
    }
}
