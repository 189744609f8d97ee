/*
 * Follows the map-letter flow from the message tab: the user signs in to the IM, a location and
 * project codes are set, and the user taps the bump icon on the map. After the animated ride, the
 * letter's card opens, and agreeing starts a chat and records a reply. A second test marks the
 * letter as already met and expects the "碰完了" toast.
 */
package com.zaldetro.module.user.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.conversation.ChattingActivity;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.message.activity.AMapPoiOverlay;
import com.zaldetro.module.user.message.activity.DipFriend;

import java.time.Duration;

import org.junit.Test;

/** From the message tab, bump into a letter on the map and say hi to its writer. */
public class BumpLetterTest extends Harness {

    @Test
    public void bumpIntoALetterAndSayHi() {
        loginAs("13800000001");
        // The IM login uses the account id with an empty password, as ContactsTest's signIn does.
        App.getInstance().mIMKit = YWAPI.getIMKitInstance("sdh100001", Constants.YW_APP_KEY);
        App.getInstance().mIMKit.getLoginService().login(YWLoginParam.createLoginParam("sdh100001", ""), null);
        App.getInstance().setLat(30.2741);
        App.getInstance().setLng(120.1551);
        Constants.PROJECT_TYPE = "330106";
        Constants.PROJECT_CITY_CODE = "330100";
        MainNewNoLeft main = start(MainNewNoLeft.class);
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(3);
        waitFor(() -> main.findViewById(R.id.ll_login).isShown());

        click(main, R.id.tv_dip);
        AMapPoiOverlay map = next(main, AMapPoiOverlay.class);
        click(map, R.id.iv_dip_tip);
        // The top bar hides once the bump has started, which is the cue to start the clock.
        waitFor(() -> !map.findViewById(R.id.ll_top).isShown());
        // the car rides the route to the letter for 8 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        DipFriend dip = next(map, DipFriend.class);
        String card = shownText(dip.getWindow().getDecorView());
        assertTrue(card, card.contains("王芳") && card.contains("周末一起去爬山吧") && card.contains("我常去宝石山，想找个伴"));

        click(dip, R.id.tv_agree);
        Intent chat = shadowOf(dip).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // Agreeing finishes both the card and the map, so back from the chat returns to the main
        // screen.
        assertTrue(dip.isFinishing() && map.isFinishing());
        waitFor(() -> store.find("letterReplies", "letterId", "1") != null);
        assertEquals("2", store.find("letterReplies", "letterId", "1").get("toUid").getAsString());
    }

    @Test
    public void noLetterLeftSaysSo() {
        loginAs("13800000001");
        // A meet record for user 1 and letter 1 makes the map find no unmet letter, so the bump
        // ends at once and the top bar stays shown.
        store.insert("letterMeets", stubserver.Store.rec("uid", "1", "letterId", "1"));
        AMapPoiOverlay map = start(AMapPoiOverlay.class);
        click(map, R.id.iv_dip_tip);
        waitFor(() -> "碰完了".equals(toast()));
        assertTrue(map.findViewById(R.id.ll_top).isShown());
    }
}
