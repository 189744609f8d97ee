/*
 * Opens the job list from the first row of the stroll feed and narrows it by a search term from
 * two rows to one. It then uses that row's phone and picture controls. The phone tap needs
 * CALL_PHONE granted up front and a confirm dialog accepted; the test checks the dial intent and
 * waits for phone-log rows in the store. The picture tap opens the shop's detail screen, which is
 * checked by its title.
 */
package com.zaldetro.module.user.stroll.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.zaldetro.R;
import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.stroll.FragmentStroll;
import com.zaldetro.module.user.stroll.StrollHarness;
import com.zaldetro.module.user.stroll.headline.BusinessDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

public class RecruitTest extends StrollHarness {

    /** The feed's "招聘" entry lists the job ads; search, call the shop (the call is logged), open the shop. */
    @Test
    public void listsSearchesCallsAndOpensTheShopOfAJobAd() {
        loginAs("13800000001");
        // Granting the permission before start keeps the call from stopping at a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainNewNoLeft main = start(MainNewNoLeft.class);
        // FragmentStroll.instance is a static, so it can only be read after start has created the
        // main screen and its fragment.
        RecyclerView feed = (RecyclerView) FragmentStroll.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> rows(feed) == 3);
        tap(feed, 0, R.id.ll_find_work);
        Recruit jobs = next(main, Recruit.class);
        RecyclerView list = (RecyclerView) jobs.findViewById(R.id.swipe_target);
        waitFor(() -> rows(list) == 2);
        type(jobs, R.id.et_search, "花艺师");
        click(jobs, R.id.iv_search);
        waitFor(() -> rows(list) == 1);
        assertTrue(shownText(row(list, 0)).contains("招聘花艺师一名"));

        tap(list, 0, R.id.rl_phone);
        confirm();
        // getNextStartedActivity takes the dial intent off the queue, so the later next() call
        // sees only what the picture tap starts.
        assertEquals("tel:0571-88000002", shadowOf(jobs).getNextStartedActivity().getDataString());
        // The log is written by a request, so it is polled for; the count covers every row with
        // uid, type and shopId all "1", not only the one this tap adds.
        waitFor(() -> store.filter("shopTels", o -> "1".equals(Store.str(o, "uid")) && "1".equals(Store.str(o, "type"))
                && "1".equals(Store.str(o, "shopId"))).size() == 2);

        tap(list, 0, R.id.civ_pic);
        BusinessDetail shop = next(jobs, BusinessDetail.class);
        waitFor(() -> "芳芳鲜花店".equals(text(shop, R.id.tv_title)));
    }
}
