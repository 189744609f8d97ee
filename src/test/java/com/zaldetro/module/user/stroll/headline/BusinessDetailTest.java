/*
 * Robolectric tests of BusinessDetail, the shop screen. Reached from a feed row, it follows and
 * unfollows, lists posts and pictures, dials after a confirm, and opens the route screen. Three
 * tests open it directly with intent extras: one for a shop with no detail, one with a picture
 * path the server lacks, and one where "id" holds a record id. The near helper compares a loaded
 * pixel to an expected colour channel by channel, so JPEG rounding does not fail the picture
 * check.
 */
package com.zaldetro.module.user.stroll.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.zaldetro.R;
import com.zaldetro.module.user.common.EvaluateListPicView;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.StrollHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

public class BusinessDetailTest extends StrollHarness {

    /** The colour of the shop's second seed picture (resource/sdhimg/shop1-2.jpg). */
    private static final int SHOP_PICTURE_2 = 0x4CAF50;

    /** Whether a pixel has the colour, give or take the JPEG's rounding. */
    private static boolean near(int pixel, int rgb) {
        // Shifts 0, 8 and 16 pick blue, green and red from the ARGB pixel. Alpha in the top byte
        // is ignored.
        for (int shift = 0; shift < 24; shift += 8) {
            // A channel differing by more than 8 fails. For example, green 0xAF (175) read as 0xB8
            // (184) differs by 9 and returns false.
            if (Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 8) return false;
        }
        return true;
    }

    /** A post's shop picture opens the shop: follow and unfollow, its posts, a call, the route screen. */
    @Test
    public void shopDetailFollowsShowsPostsCallsAndRoutes() {
        loginAs("13800000001");
        // CALL_PHONE is granted up front for the call step below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainNewNoLeft main = start(MainNewNoLeft.class);
        RecyclerView feed = (RecyclerView) FragmentStroll.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> rows(feed) == 3);
        tap(feed, 0, R.id.civ_pic);
        BusinessDetail shop = next(main, BusinessDetail.class);
        RecyclerView posts = (RecyclerView) shop.findViewById(R.id.swipe_target);
        // Both the not-followed label and the three posts must be in place before any row is read.
        waitFor(() -> "关注店铺".equals(text(shop, R.id.tv_follow)) && rows(posts) == 3);
        assertEquals("芳芳鲜花店", text(shop, R.id.tv_title));
        // A post row's text starts with its title line and then the shop name line, each ending in
        // a newline.
        assertTrue(shownText(row(posts, 0)).startsWith("芳芳鲜花店开业红包，满20元可用\n芳芳鲜花店\n"));
        RecyclerView pictures = (RecyclerView) shop.findViewById(R.id.swipe_target_top);
        assertEquals(2, rows(pictures));
        ImageView picture = (ImageView) row(pictures, 1).findViewById(R.id.iv_img);
        // The wait holds until the second picture has a bitmap drawable whose top-left pixel is
        // near the seed colour.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0), SHOP_PICTURE_2));

        click(shop, R.id.tv_follow);
        waitFor(() -> "取消关注".equals(text(shop, R.id.tv_follow)));
        assertNotNull(store.find("collections", "shopId", "1"));
        click(shop, R.id.tv_follow);
        // Unfollowing asks for confirmation, while following above did not.
        confirm();
        waitFor(() -> "关注店铺".equals(text(shop, R.id.tv_follow)));
        assertNull(store.find("collections", "shopId", "1"));

        click(shop, R.id.rl_phone);
        confirm();
        // The confirmed dialog starts a tel: intent with the shop's number. One shopTels record
        // for shop 1, user 1 and type 0 is then expected.
        assertEquals("tel:0571-88000002", shadowOf(shop).getNextStartedActivity().getDataString());
        waitFor(() -> store.filter("shopTels", o -> "1".equals(Store.str(o, "shopId")) && "1".equals(Store.str(o, "uid"))
                && "0".equals(Store.str(o, "type"))).size() == 1);

        // The route screen is checked only for its navigation view.
        click(shop, R.id.rl_to_here);
        RouteNaviActivity route = next(shop, RouteNaviActivity.class);
        assertNotNull(route.findViewById(R.id.navi_view));
    }

    /** A shop whose detail does not load (it is gone): the phone and chat rows do nothing. */
    @Test
    public void phoneAndChatWaitForTheShopDetail() {
        loginAs("13800000001");
        // Shop 99 has no detail to load. settle lets that load end before the taps, after which no
        // activity start may be recorded.
        BusinessDetail shop = start(BusinessDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessDetail.class).putExtra("shopId", "99").putExtra("id", "99"));
        settle();
        click(shop, R.id.rl_phone);
        click(shop, R.id.rl_online);
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    /** Saving a shop picture the server no longer has says it failed, not 保存成功！. */
    @Test
    public void savingAPictureThatIsGoneSaysItFailed() {
        loginAs("13800000001");
        // Pointing the shop's shopRzMobile field at a missing file leaves the picture list with
        // one row, awaited below.
        Store.set(store.byId("shops", "1"), "shopRzMobile", "resource/sdhimg/gone.jpg");
        BusinessDetail shop = start(BusinessDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessDetail.class).putExtra("shopId", "1").putExtra("id", "1"));
        RecyclerView pictures = (RecyclerView) shop.findViewById(R.id.swipe_target_top);
        waitFor(() -> rows(pictures) == 1);
        // The picture row opens the viewer, whose save button must report failure for the missing
        // file.
        row(pictures, 0).performClick();
        EvaluateListPicView viewer = next(shop, EvaluateListPicView.class);
        click(viewer, R.id.header_save);
        waitFor(() -> "保存失败".equals(toast()));
    }

    /** Opened from a record that passes its own id as "id" (SecondHandRecord): following redraws the button. */
    @Test
    public void followRedrawsWhenIdIsNotTheShop() {
        loginAs("13800000001");
        // id carries a record id, 203, and shopId carries the shop, 1. The follow label must still
        // flip after the tap.
        BusinessDetail shop = start(BusinessDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessDetail.class).putExtra("type", 2)
                        .putExtra("shopId", "1").putExtra("id", "203"));
        waitFor(() -> "关注店铺".equals(text(shop, R.id.tv_follow)));
        click(shop, R.id.tv_follow);
        waitFor(() -> "取消关注".equals(text(shop, R.id.tv_follow)));
    }
}
