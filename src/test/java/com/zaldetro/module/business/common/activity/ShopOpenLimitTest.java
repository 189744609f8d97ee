/*
 * Drives the permission-package purchase screen as the activity-marketing page opens it. The test
 * waits for the two options the server returns and checks that paying with none picked is refused
 * with a toast. It then picks the second option and checks the intent that starts the pay screen.
 */
package com.zaldetro.module.business.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.manage.activity.PayPlatForm;

import org.junit.Test;

/** Buy a permission package: the server's options, one picked, then the pay screen with its price. */
public class ShopOpenLimitTest extends Harness {

    @Test
    public void picksAPackageAndGoesToPay() {
        loginAs("13800000002");
        // as the activity-marketing page opens it (renewal, pay describe 3)
        ShopOpenLimit s = start(ShopOpenLimit.class, new Intent().putExtra("type", 1).putExtra("payDescribe", 3));
        RecyclerView list = (RecyclerView) s.findViewById(R.id.rv_list);
        // The adapter can be attached before the server reply fills it, so the count of two is
        // awaited as well.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        click(s, R.id.tv_shop_open);
        assertEquals("请选择一个规格", toast());
        // Robolectric does not lay views out by itself, so the list is measured and laid out at a
        // fixed 1080 by 1920. Only then are there view holders to look up by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(s, R.id.tv_shop_open);
        Intent pay = shadowOf(s).getNextStartedActivity();
        assertEquals(PayPlatForm.class.getName(), pay.getComponent().getClassName());
        // The second option's price of 199 reaches the pay screen twice: once as the double
        // total_price and once as the string money. payDescribe 3 is passed on from the starting
        // intent.
        assertEquals(199.0, pay.getDoubleExtra("total_price", 0), 0);
        assertEquals(3, pay.getIntExtra("payDescribe", -1));
        assertEquals("199", pay.getStringExtra("money"));
    }
}
