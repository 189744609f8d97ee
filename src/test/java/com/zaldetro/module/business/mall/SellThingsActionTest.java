/*
 * Edits the shop's one published goods, letter 501, through SellThingsAction opened from the mall
 * tab list. edit logs in, waits for the single row, lays the list out and clicks ll_up_down on it.
 * Each test then changes one part of the form, sends, and checks letter 501 in store. A text
 * change keeps the two existing pictures and the price, a new picture is added beside the kept
 * ones, and a new price row is sent once.
 */
package com.zaldetro.module.business.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zaldetro.R;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.module.business.MarketingTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

/** Edit published goods from the mall tab; the list shows the change. */
public class SellThingsActionTest extends MarketingTest {

    /** The shop opens its one goods from the mall tab for editing. */
    private SellThingsAction edit() {
        loginAs("13800000002");
        MerchantNew m = start(MerchantNew.class);
        RecyclerView list = (RecyclerView) FragmentMall.instanse.getView().findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // ll_up_down on row 0 opens the editor for that goods; the list is laid out first so the
        // holder exists.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_up_down).performClick();
        SellThingsAction e = next(m, SellThingsAction.class);
        return e;
    }

    @Test
    public void editsTheGoodsTitleAndText() {
        SellThingsAction e = edit();
        // The editor opens prefilled with the goods' saved title.
        assertEquals("红玫瑰花束", text(e, R.id.et_title));
        type(e, R.id.et_title, "红玫瑰花束（加急）");
        type(e, R.id.et_evaluate, "11枝红玫瑰，一小时送达");
        click(e, R.id.tv_send);
        waitFor(e::isFinishing);
        assertEquals("发送成功", toast());
        JsonObject goods = store.byId("letters", "501");
        assertEquals("红玫瑰花束（加急）", Store.str(goods, "title"));
        assertEquals("11枝红玫瑰，一小时送达", Store.str(goods, "message"));
        // Only the title and the message were changed, so pics and the 99.00 price must come back
        // from the send unchanged.
        assertEquals("resource/sdhimg/android-rose-0.jpg,resource/sdhimg/android-rose-1.jpg", Store.str(goods, "pics"));
        assertEquals("99.00", Store.str(goods, "price"));
        // The mall list reloads after the edit and shows the new text.
        waitFor(() -> shownText(FragmentMall.instanse.getView()).contains("11枝红玫瑰，一小时送达"));
    }

    /** The user adds one new picture to goods that keep two pictures and sends: all three are published. */
    @Test
    public void publishesTheKeptPicturesWithANewOne() throws Exception {
        SellThingsAction e = edit();
        RecyclerView grid = (RecyclerView) e.findViewById(R.id.recycler_view_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The two kept pictures fill cells 0 and 1, so cell 2 is the add cell that opens the
        // picker.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(e).getNextStartedActivityForResult();
        // The picker's checked items live on a singleton shared across tests, so it is emptied
        // before the one new picture is added.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.LocalFile picked = new LocalImageHelper.LocalFile();
        picked.setPath(jpeg(e, "tulip.jpg"));
        LocalImageHelper.getInstance().getCheckedItems().add(picked);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(e).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("type", "1"));
        click(e, R.id.tv_send);
        waitFor(e::isFinishing);
        String pics = Store.str(store.byId("letters", "501"), "pics");
        // Three comma-separated paths: the two kept ones plus the newly uploaded one.
        assertEquals(3, pics.split(",").length);
        assertTrue(pics.contains("resource/sdhimg/android-rose-0.jpg") && pics.contains("resource/sdhimg/android-rose-1.jpg"));
    }

    /** The user adds one price row and sends: its price and description are published once. */
    @Test
    public void sendsAPriceRowOnce() {
        SellThingsAction e = edit();
        // The price row added by rv_add is filled through et_send_desc and et_send_price.
        click(e, R.id.rv_add);
        type(e, R.id.et_send_desc, "十一枝");
        type(e, R.id.et_send_price, "128");
        click(e, R.id.tv_send);
        waitFor(e::isFinishing);
        JsonObject goods = store.byId("letters", "501");
        // prices and descs hold just the single row's values, with no repeat or separator.
        assertEquals("128", Store.str(goods, "prices"));
        assertEquals("十一枝", Store.str(goods, "descs"));
    }
}
