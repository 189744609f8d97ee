/*
 * Tests the extension subsidy screen opened from the merchant home. It shows user 2's subsidy
 * balance, invite code and invited users with their rewards. It leads through the withdraw binding
 * screen to a withdrawal that lowers the user's money in the store. Each test sets a WeChat open
 * id on user 2 before the screen opens.
 */
package com.zaldetro.module.business.firmiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetro.R;
import com.zaldetro.module.business.MarketingTest;
import com.zaldetro.module.business.common.WithdrawDepositBinding;
import com.zaldetro.module.business.common.activity.Withdrawals;

import org.junit.Test;

import stubserver.Store;

public class ExtensionSubsidyTest extends MarketingTest {

    /** The subsidy balance, my invite code and the users I brought; then withdraw part of it. */
    @Test
    public void subsidyAndWithdrawal() {
        Store.set(store.byId("users", "2"), "wxopenId", "wx-open-100002");
        ExtensionSubsidy e = fromBusiness(R.id.tv_extension_marketing, ExtensionSubsidy.class);
        // The balance, code and invited list arrive separately, so the balance and the list are
        // each awaited.
        waitFor(() -> "¥12.00".equals(text(e, R.id.tv_integral)));
        assertEquals("2", text(e, R.id.tv_code));
        waitFor(() -> shownText(e.findViewById(R.id.swipe_target)).contains("张伟"));
        assertTrue(shownText(e.findViewById(R.id.swipe_target)).contains("+3.00"));

        click(e, R.id.ll_recharge);
        WithdrawDepositBinding b = next(e, WithdrawDepositBinding.class);
        click(b, R.id.tv_bind_and_withdrawals);
        Withdrawals w = next(b, Withdrawals.class);
        type(w, R.id.et_money, "5");
        click(w, R.id.tv_get_money);
        // Withdrawing 5 from 12.00 leaves 7.00 in the user record.
        waitFor(w::isFinishing);
        assertEquals("7.00", Store.str(store.byId("users", "2"), "money"));
    }

    /** A user-info reply with an empty balance: the invite code still shows, and the withdraw screen shows ¥0.00 and withdraws nothing. */
    @Test
    public void anEmptyBalanceStillShowsTheCode() {
        // The money field is blanked so the user-info reply carries an empty balance. The code
        // must still show, the binding screen shows ¥0.00, and the withdraw button only gives the
        // zero-balance toast.
        Store.set(store.byId("users", "2"), "money", "");
        Store.set(store.byId("users", "2"), "wxopenId", "wx-open-100002");
        ExtensionSubsidy e = fromBusiness(R.id.tv_extension_marketing, ExtensionSubsidy.class);
        waitFor(() -> "2".equals(text(e, R.id.tv_code)));
        click(e, R.id.ll_recharge);
        WithdrawDepositBinding b = next(e, WithdrawDepositBinding.class);
        assertEquals("¥0.00", text(b, R.id.tv_money));
        click(b, R.id.tv_bind_and_withdrawals);
        assertEquals("余额是0元", toast());
    }
}
