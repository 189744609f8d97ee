/*
 * Covers the shop wallet on the wallet tab of the mall host screen. open() logs in, records a paid
 * 50.00 recharge for shop 1 and waits for that balance. From there the tests cancel a new
 * recharge, read the details and refund a recharge, and check that a reused list row of a used-up
 * recharge offers no withdrawal. Results are read back from the payments, shops, shopRecharges and
 * shopMoney records in the server's store.
 */
package com.zaldetro.module.business.common.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.business.common.wallet.adapter.BalanceWithdrawalsAdapter;
import com.zaldetro.module.business.mall.MerchantNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The shop wallet (the mall host's wallet tab): balance, recharge through the pay stand-in (unpaid), details, refund of a recharge. */
public class WalletTest extends Harness {

    /** The wallet tab of the mall host, after a paid recharge of 50.00. */
    private MerchantNew open() {
        loginAs("13800000002");
        // The top-up comes before the screen starts, so its first balance load already shows
        // 50.00.
        topUp("1", "50.00");
        MerchantNew w = start(MerchantNew.class);
        click(w, R.id.tv_tab_wallet);
        waitFor(() -> "50.00".equals(text(w, R.id.tv_balance)));
        return w;
    }

    /**
     * Finds the list of the given screen: the amount options on Recharge, the swipe target
     * elsewhere. It forces a 1080 by 1920 layout so view holders exist. requestLayout comes first
     * so a later call on the same list lays it out again with new data.
     */
    private static RecyclerView laidOut(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(a instanceof Recharge ? R.id.rv_list : R.id.swipe_target);
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void rechargeStaysUnpaid() {
        MerchantNew w = open();
        click(w, R.id.rl_recharge);
        Recharge r = next(w, Recharge.class);
        // Position 1 of the amount options is the choice that creates the 100.00 payment checked
        // below.
        laidOut(r).findViewHolderForAdapterPosition(1).itemView.performClick();
        click(r, R.id.cb_ali_pay);
        click(r, R.id.cb_agreement);
        click(r, R.id.tv_to_recharge);
        // The payment is cancelled. A payment row exists with status 0, and the shop balance keeps
        // its 50.00.
        waitFor(() -> "支付取消".equals(toast()));
        JsonObject pay = store.find("payments", "uid", "2");
        assertEquals("100.00", Store.str(pay, "money"));
        assertEquals("0", Store.str(pay, "status"));
        assertEquals("50.00", Store.str(store.byId("shops", "1"), "shopBalance"));
    }

    @Test
    public void detailsAndTheRefundOfARecharge() {
        MerchantNew w = open();
        click(w, R.id.tv_right);
        Detailed d = next(w, Detailed.class);
        waitFor(() -> shownText(d.getWindow().getDecorView()).contains("+50.00"));
        click(w, R.id.rl_get_money);
        BalanceWithdrawals b = next(w, BalanceWithdrawals.class);
        waitFor(() -> shownText(b.getWindow().getDecorView()).contains("50.00"));
        // The first row's withdraw button opens a confirm dialog, and its positive button refunds
        // what is left of the recharge. The balance drops to 0.00, the recharge's useMoney reaches
        // 50.00, and a money record with the refund description is written.
        laidOut(b).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
        waitFor(() -> "提现成功".equals(toast()));
        assertEquals("0.00", Store.str(store.byId("shops", "1"), "shopBalance"));
        assertEquals("50.00", Store.str(store.find("shopRecharges", "shopId", "1"), "useMoney"));
        assertTrue(store.find("shopMoney", "describes", "充值退款") != null);
    }

    /** A row that showed a recharge with money left, reused for a used-up recharge, offers no withdrawal. */
    @Test
    public void aReusedRowOfAUsedUpRechargeOffersNoWithdrawal() {
        MerchantNew w = open();
        // A second recharge of 20.00 is marked fully used. The list then holds one recharge with
        // money left and one without.
        Store.set(topUp("1", "20.00"), "useMoney", "20.00");
        click(w, R.id.rl_get_money);
        BalanceWithdrawals b = next(w, BalanceWithdrawals.class);
        waitFor(() -> shownText(b.getWindow().getDecorView()).contains("20.00"));
        BalanceWithdrawalsAdapter a = (BalanceWithdrawalsAdapter) laidOut(b).getAdapter();
        // Finds the position of the 50.00 recharge, which still has money left, since the test
        // does not rely on the list order.
        int left = "50.00".equals(a.getItem(0).getPay_money()) ? 0 : 1;
        // One holder is bound first to the recharge with money left, then to the used-up one, as a
        // scrolling list reuses rows. The tap must then open no dialog, so nothing from the first
        // bind may carry over.
        BalanceWithdrawalsAdapter.SimpleAdapterViewHolder row = a.onCreateViewHolder(laidOut(b), 0);
        a.onBindViewHolder(row, left);
        a.onBindViewHolder(row, 1 - left);
        int shown = ShadowDialog.getShownDialogs().size();
        row.tv_share.performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
