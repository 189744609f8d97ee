/*
 * Exercises MerchantNew's order tabs: the supply orders list, the customer orders tab with its
 * report form, and grabbing a customer demand from the read tab with and without balance. tab logs
 * in, starts the activity and clicks a tab. rows waits for a list to reach a row count, then lays
 * it out so its view holders can be clicked. ok presses the confirm button of the latest dialog.
 * Results are checked in the supplyOrders, demands, reports and shops records in store.
 */
package com.zaldetro.module.business.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.widgets.dialog.DialogCommon;
import com.zaldetro.module.business.common.activity.Report;
import com.zaldetro.module.business.common.three.FragmentReadNewspaper;
import com.zaldetro.module.business.common.wallet.Recharge;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Supply orders by status, the shop's customer orders (report one), grabbing a customer's order. */
public class OrdersTest extends Harness {

    /**
     * Every test starts through this, so login and the activity start always come before the tab
     * click.
     */
    private MerchantNew tab(int tab) {
        loginAs("13800000002");
        MerchantNew m = start(MerchantNew.class);
        click(m, tab);
        return m;
    }

    /** The list under root once it holds n rows, laid out. */
    private RecyclerView rows(View root, int n) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // requestLayout before the measure and layout forces a new pass, so holders are created
        // for rows that arrived after an earlier layout.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Presses positive_ok on the most recent dialog; a dialog must already have been shown.
     */
    private void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
    }

    @Test
    public void confirmsASupplyOrderReceived() {
        MerchantNew m = tab(R.id.tv_tab_supply);
        // The supply tab hosts its status lists as child fragments. The first one holds two
        // orders, one of them waiting for receipt (待收货).
        Fragment all = m.getSupportFragmentManager().findFragmentByTag("TAB_SUPPLY_FRAGMENT").getChildFragmentManager().getFragments().get(0);
        RecyclerView list = rows(all.getView(), 2);
        assertTrue(shownText(all.getView()).contains("待收货"));
        // newest first: the order waiting to be received
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_right).performClick();
        ok();
        // Confirming receipt moves supply order G2026120601 to status 4, and the 操作成功！ toast is
        // awaited after that change in store.
        waitFor(() -> "4".equals(Store.str(store.find("supplyOrders", "orderId", "G2026120601"), "status")));
        waitFor(() -> "操作成功！".equals(toast()));
    }

    @Test
    public void reportsTheCustomerOfAGrabbedOrder() {
        MerchantNew m = tab(R.id.tv_tab_order);
        View root = m.getSupportFragmentManager().findFragmentByTag("TAB_ORDER_FRAGMENT").getView();
        // tv_report asks for confirmation before the Report screen opens, which is why ok comes
        // before next.
        rows(root, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_report).performClick();
        ok();
        Report r = next(m, Report.class);
        type(r, R.id.et_reason, "客户不接电话也不回消息");
        click(r, R.id.tv_confirm);
        waitFor(r::isFinishing);
        assertEquals("举报成功", toast());
        // Demand 2's first shopList entry gets hzState 1, and a reports record is stored under
        // orderId 2.
        JsonArray shops = store.byId("demands", "2").getAsJsonArray("shopList");
        assertEquals("1", Store.str(shops.get(0).getAsJsonObject(), "hzState"));
        assertNotNull(store.find("reports", "orderId", "2"));
    }

    /** The shop taps a reason box on the report form: it must stay checked. */
    @Test
    public void aTappedReasonBoxStaysChecked() {
        MerchantNew m = tab(R.id.tv_tab_order);
        View root = m.getSupportFragmentManager().findFragmentByTag("TAB_ORDER_FRAGMENT").getView();
        rows(root, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_report).performClick();
        ok();
        Report r = next(m, Report.class);
        click(r, R.id.cb_two);
        assertTrue(((CheckBox) r.findViewById(R.id.cb_two)).isChecked());
    }

    @Test
    public void grabsAnOrderForTheInformationFee() {
        topUp("1", "50.00");
        MerchantNew m = tab(R.id.tv_tab_read);
        click(m, R.id.tv_open);
        // The read tab holds several child fragments, and the one whose key argument is 1 is
        // picked. get throws if none matches.
        Fragment open = FragmentReadNewspaper.instance.getChildFragmentManager().getFragments().stream()
                .filter(f -> "1".equals(f.getArguments().getString("key"))).findFirst().get();
        rows(open.getView(), 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_work_together).performClick();
        // The wait lasts until the latest dialog is a showing DialogCommon. Its decor view is then
        // searched for the quoted fee of 1.00.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCommon && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("将扣取客户信息费1.00元"));
        ok();
        // Grabbing switches MerchantNew to the order tab, shown by tv_tab_order being selected.
        waitFor(() -> m.findViewById(R.id.tv_tab_order).isSelected());
        JsonObject d = store.byId("demands", "1");
        assertEquals("1", Store.str(d.getAsJsonArray("shopList").get(0).getAsJsonObject(), "shopId"));
        // 49.00 is the 50.00 top-up less the 1.00 information fee the dialog quoted. Shop 1 is now
        // the first entry in demand 1's shopList.
        assertEquals("49.00", Store.str(store.byId("shops", "1"), "shopBalance"));
    }

    @Test
    public void withoutBalanceGrabbingOffersARecharge() {
        // There is no topUp here, so the shop has no balance for the grab.
        MerchantNew m = tab(R.id.tv_tab_read);
        click(m, R.id.tv_open);
        Fragment open = FragmentReadNewspaper.instance.getChildFragmentManager().getFragments().stream()
                .filter(f -> "1".equals(f.getArguments().getString("key"))).findFirst().get();
        rows(open.getView(), 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_work_together).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Here the dialog's confirm leads to Recharge instead of grabbing.
        ok();
        Recharge r = next(m, Recharge.class);
        RecyclerView amounts = (RecyclerView) r.findViewById(R.id.rv_list);
        // The Recharge amounts list must reach three choices.
        waitFor(() -> amounts.getAdapter() != null && amounts.getAdapter().getItemCount() == 3);
        // has is turned into 0 or 1, so the assertion shows that demand 1 still has no shopList
        // and nothing was grabbed.
        assertEquals(0, store.byId("demands", "1").has("shopList") ? 1 : 0);
    }
}
