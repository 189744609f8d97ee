/*
 * Two red-packet cases. A payment of 30 to shop 1 in ScanPayPlatform picks one of user 1's packets
 * through CommonPeach and updates the discount and total. In the video editor, a lone "." as a
 * packet amount is refused and the screen stays open.
 */
package com.zaldetro.module.user.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.common.video.EditVideoActivity;
import com.zaldetro.module.user.miaomiao.redBagPay.ScanPayPlatform;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Paying a shop, pick one of my red packets to take off the amount. */
public class RedBagPickTest extends Harness {

    @Test
    public void pickARedPacketForTheShopPayment() {
        loginAs("13800000001");
        ScanPayPlatform pay = start(ScanPayPlatform.class, new Intent(RuntimeEnvironment.getApplication(), ScanPayPlatform.class)
                .putExtra("id", "1").putExtra("money", "30").putExtra("name", "芳芳鲜花店"));
        // -¥0.00 is the discount before any pick; waiting for it shows that the screen has loaded.
        waitFor(() -> text(pay, R.id.tv_red_bag_price).equals("-¥0.00"));
        click(pay, R.id.ll_sl);
        // Peeked so that next can still open the picker and its result can be passed back later.
        Intent toPick = shadowOf(pay).peekNextStartedActivityForResult().intent;
        CommonPeach pick = next(pay, CommonPeach.class);
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The first listed packet is worth 5.
        assertTrue(shownText(list).contains("5"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(pick.isFinishing());
        shadowOf(pay).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("-¥5.00", text(pay, R.id.tv_red_bag_price));
        // 30 minus the 5 packet gives a total of 25.00.
        assertEquals("25.00", text(pay, R.id.tv_total_price));
    }

    @Test
    public void aLoneDecimalPointAsRedPacketAmountIsRefused() throws Exception {
        loginAs("13800000001");
        // Empty temp files supply existing paths for the editor's video and frame extras.
        File clip = File.createTempFile("clip", ".mp4");
        File frame = File.createTempFile("frame", ".jpg");
        EditVideoActivity edit = start(EditVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("type", 10).putExtra("videoPath", clip.getPath()).putExtra("framePicPath", frame.getPath()));
        // A bare decimal point is not an amount, so tapping eimgxie shows the set-amount toast
        // instead of going on.
        type(edit, R.id.et_money, ".");
        click(edit, R.id.eimgxie);
        assertEquals("请设置单个红包面额", toast());
        assertFalse(edit.isFinishing());
    }
}
