/*
 * Reviews a received order from the order list. The test feeds a camera photo through SelectPhoto
 * into the review grid, then checks the stored review, its uploaded picture and the order's new
 * status. A second test delivers three picked paths straight to the review screen and checks that
 * deleting one still leaves a single add cell. Each activity result is handed over by the test, in
 * the same order the screens would return it.
 */
package com.zaldetro.module.user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.widgets.album.LocalImageHelper;
import com.zaldetro.module.user.common.SelectPhoto;
import com.zaldetro.module.user.manage.activity.Evaluate;
import com.zaldetro.module.user.manage.activity.Order;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import stubserver.Store;

/** Review a received order with a photo taken with the camera. */
public class EvaluateTest extends Harness {

    /**
     * FileProvider's folder cache is static, so without this a later test would resolve the camera
     * file against an earlier app's folders.
     */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void reviewWithAPhoto() throws Exception {
        loginAs("13800000001");
        Order o = OrderTest.orders("4");
        waitFor(() -> shownText(o.findViewById(R.id.swipe_target)).contains("百合花束"));
        OrderTest.row(o, "百合花束").findViewById(R.id.tv_right).performClick(); // 评价
        Evaluate e = next(o, Evaluate.class);
        type(e, R.id.et_evaluate, "花很新鲜");

        RecyclerView grid = (RecyclerView) e.findViewById(R.id.recycler_view_grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        // Peeked, not taken, so next() can still start SelectPhoto; the intent is kept to route
        // the picker's answer back.
        Intent toPick = shadowOf(e).peekNextStartedActivityForResult().intent;
        SelectPhoto pick = next(e, SelectPhoto.class);
        click(pick, R.id.select_from_take);
        // Taking the camera intent means no camera runs; the next lines write the JPEG where the
        // picker expects it.
        Intent camera = shadowOf(pick).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(LocalImageHelper.getInstance().getCameraImgPath())) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);
        // Lets the picker's posted work run so its result intent exists before it is forwarded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(e).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals(2, grid.getAdapter().getItemCount()); // the photo and the add cell

        // The view with id delete is the review's submit button here.
        click(e, R.id.delete);
        waitFor(() -> "评价成功".equals(toast()));
        JsonObject eva = store.find("goodsEvas", "orderId", "4");
        assertEquals("104", Store.str(eva, "goodsId"));
        assertEquals("花很新鲜", Store.str(eva, "content"));
        String pic = Store.str(eva, "pics");
        // The stored picture is a "resource/" path whose file has bytes, so the photo itself was
        // uploaded.
        assertTrue(pic, pic.startsWith("resource/") && store.file(pic).length > 0);
        // Submitting a review moves order 4 to status 5.
        assertEquals(5, (int) Store.num(store.byId("orders", "4"), "status"));
    }

    @Test
    public void deletingOneOfThreePhotosLeavesOneAddCell() {
        loginAs("13800000001");
        Order o = OrderTest.orders("4");
        waitFor(() -> shownText(o.findViewById(R.id.swipe_target)).contains("百合花束"));
        OrderTest.row(o, "百合花束").findViewById(R.id.tv_right).performClick(); // 评价
        Evaluate e = next(o, Evaluate.class);
        RecyclerView grid = (RecyclerView) e.findViewById(R.id.recycler_view_grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        Intent toPick = shadowOf(e).peekNextStartedActivityForResult().intent;
        // A hand-built result means no picker screen runs; the review screen reads its paths from
        // the "list" extra.
        Intent picked = new Intent().putExtra("type", "1").putStringArrayListExtra("list",
                new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg")));
        shadowOf(e).receiveResult(toPick, Activity.RESULT_OK, picked);
        assertEquals(4, grid.getAdapter().getItemCount()); // three photos and the add cell

        // Three photos plus one add cell is 4; after one delete, two photos plus one add cell
        // gives 3, not a second add cell.
        click(e, R.id.header_bar_photo_delete);
        assertEquals(3, grid.getAdapter().getItemCount()); // two photos and one add cell
    }
}
