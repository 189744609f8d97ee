package com.zaldetro.module.business.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** E15: the shop's service-street posts (delete one) and the customers of a post (pay to see a phone number). */
public class ServiceStreetTest extends Harness {

    private static RecyclerView laidOut(RecyclerView list) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String dialogText() {
        return shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void listsAndDeletesThePosts() {
        loginAs("13800000002");
        MerchantNew m = start(MerchantNew.class);
        click(m, R.id.tv_tab_service);
        RecyclerView list = (RecyclerView) FragmentServiceStreetBusiness.instance.getView().findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(shownText(list).contains("同城鲜花上门配送"));
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertNull(store.byId("posts", "601"));
    }

    @Test
    public void paysTheFeeThenSeesTheCustomersPhone() {
        loginAs("13800000002");
        topUp("1", "50.00");
        GetUserShopStreet g = start(GetUserShopStreet.class, new Intent().putExtra("id", "601"));
        RecyclerView list = (RecyclerView) g.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(shownText(g.getWindow().getDecorView()).contains("李明"));
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_phone).performClick();
        assertTrue(dialogText().contains("将扣除客户信息费：2.00元"));
        RecyclerView.Adapter before = list.getAdapter();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> list.getAdapter() != before);
        assertEquals("1", Store.str(store.byId("postUsers", "1"), "ifKf"));
        assertEquals("48.00", Store.str(store.byId("shops", "1"), "shopBalance"));
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_phone).performClick();
        assertTrue(dialogText().contains("拨打电话 13800000001"));
    }
}
