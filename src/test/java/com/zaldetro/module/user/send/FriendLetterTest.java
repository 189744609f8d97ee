/*
 * Walks one friend letter through the whole flow. It starts on the map screen, picks a template,
 * makes a failed voice attempt, types the text and picks the current city as the area. After
 * posting, it deletes the letter from the records screen. The city name and code are set on App
 * first, because the area picker's current-location row yields them, and the posted letter's
 * adCodes is checked against that code.
 */
package com.zaldetro.module.user.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.module.user.message.activity.AMapPoiOverlay;
import com.zaldetro.module.user.send.activity.MakeFriends;
import com.zaldetro.module.user.send.activity.SelectRegional;
import com.zaldetro.module.user.send.activity.SendDemandVoice;
import com.zaldetro.module.user.send.activity.SendFiends;
import com.zaldetro.module.user.send.activity.SendFriendsRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Post a friend-making letter from the bump map (voice input falls back to typing), then delete it. */
public class FriendLetterTest extends Harness {

    @Test
    public void postALetterToTheCurrentCityThenDeleteIt() {
        loginAs("13800000001");
        App.getInstance().setLocationCity("杭州市");
        App.getInstance().setLocationCityCode("330100");
        AMapPoiOverlay map = start(AMapPoiOverlay.class);
        click(map, R.id.tv_send_bone);
        SendFiends send = next(map, SendFiends.class);
        RecyclerView models = (RecyclerView) send.findViewById(R.id.swipe_target);
        waitFor(() -> models.getAdapter() != null && models.getAdapter().getItemCount() == 2);
        // The first of the two templates; its text becomes the letter's title.
        models.findViewHolderForAdapterPosition(0).itemView.performClick();
        MakeFriends make = next(send, MakeFriends.class);
        assertEquals("想找个人一起看电影", text(make, R.id.tv_message));

        click(make, R.id.tv_send_voice);
        SendDemandVoice voice = next(make, SendDemandVoice.class);
        click(voice, R.id.tv_click_voice);
        settle(); // the stand-in has no speech engine: nothing is recognised, the error is told
        // With nothing recognised, the error code is toasted, the button label resets and the text
        // field stays empty.
        assertEquals("听写失败,错误码：21001", toast());
        assertEquals("点击开始记录", text(voice, R.id.tv_click_voice));
        assertEquals("", text(voice, R.id.et_text));
        // tv_left leaves the voice screen, and the content is then typed straight into the form.
        click(voice, R.id.tv_left);
        type(make, R.id.et_demand_content, "周五晚上有空吗");

        click(make, R.id.ll_select_area);
        // The intent is only peeked, so next can still start the picker. It is kept so the
        // picker's result can be routed back to make.
        Intent toArea = shadowOf(make).peekNextStartedActivityForResult().intent;
        SelectRegional area = next(make, SelectRegional.class);
        click(area, R.id.ll_location_address);
        // The result is fed back by hand, as if the picker had finished with the current-location
        // row chosen.
        shadowOf(make).receiveResult(toArea, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        assertEquals("杭州市", text(make, R.id.tv_area));

        click(make, R.id.button_confirm);
        // A dialog appears once the post is accepted, and the store is checked while it is still
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JsonObject letter = store.find("letters", "message", "周五晚上有空吗");
        assertEquals("330100", Store.str(letter, "adCodes"));
        assertEquals("想找个人一起看电影", Store.str(letter, "title"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        // Confirming the dialog closes both the form and the template list.
        assertTrue(make.isFinishing() && send.isFinishing());

        SendFriendsRecord record = start(SendFriendsRecord.class);
        RecyclerView mine = (RecyclerView) record.findViewById(R.id.swipe_target);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() > 0);
        assertTrue(shownText(mine).contains("周五晚上有空吗"));
        // Deletes the first row, which is expected to be the letter just posted, and the store row
        // must then be gone.
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(null, store.find("letters", "message", "周五晚上有空吗"));
    }
}
