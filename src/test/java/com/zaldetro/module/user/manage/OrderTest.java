/*
 * Checks the order list screen, opened with an orderStatus extra, against the seeded orders of the
 * first user. Helpers find a row by its goods name by scrolling the RecyclerView one position at a
 * time, because only rows that have been laid out have a view holder. Each test taps a row's
 * button, confirms the dialog, then checks the row text, the toast and the order record in the
 * store. PayPlatFormTest reuses orders and row, so changing them affects both classes.
 */
package com.zaldetro.module.user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.module.user.manage.activity.Logistics;
import com.zaldetro.module.user.manage.activity.MyOrderDetail;
import com.zaldetro.module.user.manage.activity.Order;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** My orders: filter by status, detail, cancel, confirm receipt, delete, refund. */
public class OrderTest extends Harness {

    /**
     * setup() takes the activity through create, start and resume, so the list request is already
     * made when this returns. An empty status lists every order; PayPlatFormTest passes "1", which
     * opens the awaiting-payment list.
     */
    static Order orders(String status) {
        return org.robolectric.Robolectric.buildActivity(Order.class,
                new Intent(RuntimeEnvironment.getApplication(), Order.class).putExtra("orderStatus", status)).setup().get();
    }

    /** What the row of that order shows; "" while the list does not hold it. */
    static String rowText(Order o, String goods) {
        // Turning the AssertionError from row into "" lets this be polled inside waitFor, which
        // would otherwise fail before the list has reloaded.
        try {
            return shownText(row(o, goods));
        } catch (AssertionError e) {
            return "";
        }
    }

    /** The row of the order whose goods are named so (scrolling the list to it). */
    static View row(Order o, String goods) {
        RecyclerView list = (RecyclerView) o.findViewById(R.id.swipe_target);
        // The count is read again on every pass, and the first row whose text contains the goods
        // name wins, so goods names must be unique in the seeded list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // The main looper must be idled after scrolling; without it,
            // findViewHolderForAdapterPosition returns null for rows not yet bound, and those
            // positions are skipped.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && shownText(h.itemView).contains(goods)) return h.itemView;
        }
        throw new AssertionError("no order row for " + goods);
    }

    private void listed(Order o, int n) {
        RecyclerView list = (RecyclerView) o.findViewById(R.id.swipe_target);
        // The adapter is null-checked first because it may be set only after the first response
        // arrives; the count must match n exactly, not just reach it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
    }

    private void confirm() {
        // Presses the positive button of whichever dialog was shown last, so call it right after
        // the tap that opens the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_ok).performClick();
    }

    @Test
    public void filterByStatusAndOpenADetail() {
        loginAs("13800000001");
        Order all = orders("");
        // The seeded user holds eight orders in all and two awaiting receipt; these counts change
        // if the seed data changes.
        listed(all, 8);
        assertEquals("全部订单", text(all, R.id.tv_title));
        click(all, R.id.tv_title_right);
        // The popup entry starts a second Order activity rather than filtering in place, which is
        // why next fetches a new screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wait_get).performClick();
        Order toReceive = next(all, Order.class);
        listed(toReceive, 2);
        assertEquals("待收货", text(toReceive, R.id.tv_title));
        String shown = shownText(row(toReceive, "多肉盆栽"));
        assertTrue(shown, shown.contains("待收货") && shown.contains("查看物流") && shown.contains("确认收货"));

        row(toReceive, "多肉盆栽").findViewById(R.id.tv_center).performClick(); // 查看物流
        Logistics track = next(toReceive, Logistics.class);
        assertEquals("ZT7300001", track.getIntent().getStringExtra("expressNumber"));

        row(toReceive, "多肉盆栽").findViewById(R.id.ll_parent).performClick();
        MyOrderDetail d = next(toReceive, MyOrderDetail.class);
        // The detail arrives asynchronously, so the test waits for the address before reading the
        // whole decor view.
        waitFor(() -> shownText(d.getWindow().getDecorView()).contains("文三路200号"));
        String detail = shownText(d.getWindow().getDecorView());
        assertTrue(detail, detail.contains("多肉盆栽") && detail.contains("芳芳鲜花店"));
    }

    @Test
    public void cancelConfirmDeleteAndRefund() {
        loginAs("13800000001");
        Order o = orders("");
        listed(o, 8);
        // tv_center cancels an unpaid order; tv_right means confirm receipt, delete or refund
        // depending on the row's status.
        row(o, "红玫瑰11枝").findViewById(R.id.tv_center).performClick(); // 取消订单
        confirm();
        waitFor(() -> rowText(o, "红玫瑰11枝").contains("已取消"));
        assertEquals("操作成功", toast());
        // A cancelled order is stored with status 0, and one whose receipt is confirmed with
        // status 4; the two success toasts differ only by the trailing full-width exclamation
        // mark.
        assertEquals(0, (int) Store.num(store.byId("orders", "1"), "status"));

        row(o, "多肉盆栽").findViewById(R.id.tv_right).performClick(); // 确认收货
        confirm();
        waitFor(() -> rowText(o, "多肉盆栽").contains("待评价"));
        assertEquals("操作成功！", toast());
        assertEquals(4, (int) Store.num(store.byId("orders", "3"), "status"));

        row(o, "康乃馨").findViewById(R.id.tv_right).performClick(); // 删除订单
        confirm();
        // A deleted row leaves the list, so the test waits on the toast rather than on a row.
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(null, store.byId("orders", "5"));

        // The refund on an expired order stores status 7 and puts the user's money at 54.50.
        row(o, "绿萝").findViewById(R.id.tv_right).performClick(); // 申请退款 (expired)
        confirm();
        waitFor(() -> "申请成功".equals(toast()));
        assertEquals(7, (int) Store.num(store.byId("orders", "7"), "status"));
        assertEquals("54.50", Store.str(store.byId("users", "1"), "money"));
    }

    /** A completed order (status 5) shows 交易完成, not an empty status. */
    @Test
    public void completedOrderDetailShowsTheCompletion() {
        loginAs("13800000001");
        MyOrderDetail d = start(MyOrderDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderDetail.class).putExtra("id", "5"));
        waitFor(() -> shownText(d.getWindow().getDecorView()).contains("康乃馨"));
        assertEquals("交易完成", text(d, R.id.tv_order_status));
    }

    /**
     * With an order id that this user does not hold, the detail request fails, and the test checks
     * that tapping the service and up rows still leaves the same "订单不存在" toast instead of
     * crashing.
     */
    @Test
    public void contactRowTappedWithoutADetail() {
        loginAs("13800000001");
        // the detail never comes (an order this user does not hold), so the screen has no order
        MyOrderDetail d = start(MyOrderDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderDetail.class).putExtra("id", "99"));
        waitFor(() -> "订单不存在".equals(toast()));
        click(d, R.id.rl_kefu);
        click(d, R.id.rl_up);
        assertEquals("订单不存在", toast());
    }
}
