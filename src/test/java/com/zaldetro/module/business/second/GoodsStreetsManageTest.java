/*
 * Covers the shop's goods-street management screen, whose list lives in the fragment tagged
 * TAB_HOME_FRAGMENT. It checks posting with the fee, opening comments, listing a video post with
 * no cover, saving the picture currently shown in the viewer, deleting a post, and the picture
 * grid's behaviour. The video-question test starts the video editor directly. Unlike the others,
 * this class extends Harness directly.
 */
package com.zaldetro.module.business.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.module.business.second.list.CommentShop;
import com.zaldetro.module.business.second.release.SendGoodsStreetData;
import com.zaldetro.module.user.common.video.EditVideoActivity;
import com.zaldetro.module.user.stroll.activity.EvaluateListPicView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class GoodsStreetsManageTest extends Harness {

    /** The shop's street posts; a new one costs the posting fee and is listed; its comments open. */
    @Test
    public void postToTheGoodsStreetAndOpenItsComments() {
        loginAs("13800000002");
        topUp("1", "50.00");
        GoodsStreetsManage host = start(GoodsStreetsManage.class);
        // The post list is inside the host's home-tab fragment, found by its tag.
        View street = host.getSupportFragmentManager().findFragmentByTag("TAB_HOME_FRAGMENT").getView();
        RecyclerView list = (RecyclerView) street.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("同城鲜花上门配送"));

        street.findViewById(R.id.iv_send).performClick();
        SendGoodsStreetData send = next(host, SendGoodsStreetData.class);
        type(send, R.id.et_evaluate, "鲜花包月配送，每周一束");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        JsonObject post = store.find("posts", "content", "鲜花包月配送，每周一束");
        assertEquals("service", Store.str(post, "kind"));
        // 50.00 minus the 2.00 posting fee leaves 48.00.
        assertEquals("48.00", Store.str(store.byId("shops", "1"), "shopBalance"));
        waitFor(() -> list.getChildCount() > 0 && shownText(list.getChildAt(0)).contains("鲜花包月配送"));

        list.getChildAt(0).findViewById(R.id.rl_write).performClick();
        CommentShop comments = next(host, CommentShop.class);
        // The comment screen receives the new post's id.
        assertEquals(Store.str(post, "id"), comments.getIntent().getStringExtra("id"));
    }

    /** A video post whose pictures hold the video alone (no cover) is listed. */
    @Test
    public void listsAVideoPostWithoutACover() {
        loginAs("13800000002");
        // Type "1" with pics holding only the video path makes a video post with no cover image,
        // and it must still be listed.
        Store.set(store.byId("posts", "601"), "type", "1");
        Store.set(store.byId("posts", "601"), "pics", "resource/flowers.mp4");
        GoodsStreetsManage host = start(GoodsStreetsManage.class);
        RecyclerView list = (RecyclerView) host.getSupportFragmentManager().findFragmentByTag("TAB_HOME_FRAGMENT").getView()
                .findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("同城鲜花上门配送"));
    }

    /** Opens the first picture of a street post, swipes to the second and taps save: the second picture is saved. */
    @Test
    public void saveAfterASwipeSavesTheShownPicture() {
        loginAs("13800000002");
        // Two comma-separated paths give the post a two-picture grid.
        Store.set(store.byId("posts", "601"), "pics", "resource/sdhimg/shop1-1.jpg,resource/sdhimg/shop1-2.jpg");
        GoodsStreetsManage host = start(GoodsStreetsManage.class);
        RecyclerView list = (RecyclerView) host.getSupportFragmentManager().findFragmentByTag("TAB_HOME_FRAGMENT").getView()
                .findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("同城鲜花上门配送"));
        RecyclerView pics = (RecyclerView) list.getChildAt(0).findViewById(R.id.rv_grid);
        // The nested picture grid is laid out so its first cell can be clicked.
        pics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        pics.layout(0, 0, 1080, 1080);
        pics.findViewHolderForAdapterPosition(0).itemView.performClick();
        EvaluateListPicView v = next(host, EvaluateListPicView.class);
        ((ViewPager) v.findViewById(R.id.albumviewpager)).setCurrentItem(1);
        click(v, R.id.header_save);
        // The save goes to this path under external storage. Matching the byte length of the
        // second stored picture proves the right one was written.
        File saved = new File(Environment.getExternalStorageDirectory(), "hongbao/Community/save/shop1-2.jpg");
        waitFor(() -> saved.length() == store.file("resource/sdhimg/shop1-2.jpg").length);
    }

    /** The shop deletes its own street post from the list. */
    @Test
    public void deleteAStreetPost() {
        loginAs("13800000002");
        GoodsStreetsManage host = start(GoodsStreetsManage.class);
        RecyclerView list = (RecyclerView) host.getSupportFragmentManager().findFragmentByTag("TAB_HOME_FRAGMENT").getView()
                .findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0 && shownText(list).contains("同城鲜花上门配送"));
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertNull(store.byId("posts", "601"));
    }

    /** A street video opened without an answer (the street's picker passes none): submitting asks for one. */
    @Test
    public void aVideoQuestionWithNoAnswerChosenAsksForOne() throws Exception {
        loginAs("13800000002");
        // Only paths are built. The files are passed as extras and not created.
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        File frame = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frame.jpg");
        EditVideoActivity edit = start(EditVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("type", 2).putExtra("videoPath", clip.getPath()).putExtra("framePicPath", frame.getPath()));
        type(edit, R.id.et_ask, "花店在哪个区？");
        type(edit, R.id.tv_a_text, "西湖");
        type(edit, R.id.tv_b_text, "上城");
        type(edit, R.id.tv_c_text, "拱墅");
        type(edit, R.id.tv_d_text, "滨江");
        // All four options are filled but none is marked as the answer, so submitting shows the
        // prompt.
        click(edit, R.id.eimgxie);
        assertEquals("请设置答案", toast());
    }

    /** On a new street post the user deletes one of nine pictures in the preview: the last cell becomes the add tile again. */
    @Test
    public void deletingOneOfNinePicturesBringsBackTheAddTile() throws Exception {
        loginAs("13800000002");
        ActivityController<SendGoodsStreetData> c = Robolectric.buildActivity(SendGoodsStreetData.class).setup();
        MessagePicAdapter cells = deleteTheFirstOfNine(c);
        assertEquals(9, cells.photoList.size());
        // Nine cells remain after the deletion, and the last one has no path.
        assertNull(cells.photoList.get(8).getPath());
    }

    /** A picture post the server turns down once; a picture added and deleted before sending again is not posted. */
    @Test
    public void pictureDeletedBeforeSendingAgainIsNotPosted() throws Exception {
        loginAs("13800000002");
        topUp("1", "50.00");
        // The first add is refused with this message, so a second send follows on the same screen.
        refuseOnce("loveProduct/add.do", "系统繁忙，请稍后再试");
        SendGoodsStreetData send = start(SendGoodsStreetData.class);
        type(send, R.id.et_evaluate, "鲜花包月配送，每周一束");
        pick(send, "rose.jpg");
        deleteANewPictureAndSendAgain(send, "系统繁忙，请稍后再试");
        // The picture added and then deleted before the resend is not posted, so pics holds one
        // path.
        assertEquals(1, Store.str(store.find("posts", "content", "鲜花包月配送，每周一束"), "pics").split(",").length);
    }
}
