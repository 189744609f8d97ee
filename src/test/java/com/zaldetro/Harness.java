package com.zaldetro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldetro.module.business.common.adapter.MessagePicAdapter;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.NetworkConstants;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.widgets.album.LocalImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Shared test harness: a fresh stand-in server per test, the app pointed at it, helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected StubServer server;
    protected Store store;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(0);
        store = server.store();
        String url = server.baseUrl();
        System.setProperty("zaldetro.server", url);
        NetworkConstants.API_URL = url;
        NetworkConstants.IMG_SERVE = url;
        NetworkConstants.API_URL_MALL = url;
        NetworkConstants.AMAP_URL = url;
        NetworkConstants.IMG_WANTU = url + "splash/";
        System.setProperty("zaldetro.lat", "30.2741");
        System.setProperty("zaldetro.lng", "120.1551");
        System.setProperty("zaldetro.city", "杭州市");
        System.setProperty("zaldetro.district", "西湖区");
        System.setProperty("zaldetro.adcode", "330106");
        System.setProperty("zaldetro.address", "浙江省杭州市西湖区文三路");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // external storage where a phone has it: the app takes a picture as local by its path's "storage/emulated"
        Path phone = Files.createDirectories(RuntimeEnvironment.getTempDirectory().create("sd").resolve("storage/emulated/0"));
        ShadowEnvironment.setExternalStorageDirectory(phone);
        ShadowEnvironment.setExternalStoragePublicDirectory(phone);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves user N of the seed as logged in, with the session token the seed gives it. */
    protected JsonObject loginAs(String mobile) {
        JsonObject u = store.find("users", "mobile", mobile);
        String token = Store.str(store.find("tokens", "uid", Store.str(u, "id")), "token");
        new UserPrivacyModule(new Handler()).saveLoginInformation(Store.str(u, "id"), Store.str(u, "accountId"), "",
                mobile, Store.str(u, "nickname"), Store.str(u, "pic"), token, "", "0", "0", "", "", Store.str(u, "mid"));
        App.getInstance().setToken(token);
        return u;
    }

    /** What a paid recharge gives a shop (the pay stand-ins never pay): the balance, the recharge and its line. */
    protected JsonObject topUp(String shopId, String money) {
        JsonObject shop = store.byId("shops", shopId);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        Store.set(shop, "shopBalance", String.format(Locale.ROOT, "%.2f", Store.num(shop, "shopBalance") + Double.parseDouble(money)));
        store.insert("shopMoney", Store.rec("shopId", shopId, "describes", "充值", "money", "+" + money, "createTime", now));
        return store.insert("shopRecharges", Store.rec("shopId", shopId, "orderId", "R" + store.newId("shopRecharges"),
                "pay_money", money, "useMoney", "0.00", "pay_start_time", now, "createTime", now));
    }

    /** The server turns down the first call of a route with a message (shown to the user), then serves it as before. */
    protected void refuseOnce(String route, String message) {
        StubServer.Handler served = server.handler(route);
        AtomicBoolean refused = new AtomicBoolean();
        server.route(route, r -> {
            if (!refused.getAndSet(true)) r.fail(StubServer.SHOW, message);
            served.handle(r);
        });
    }

    /** An activation code as one bought from the service line gives (kind "send", "recruit", "redPay"; a year). */
    protected void activationCode(String code, String kind) {
        store.insert("activationCodes", Store.rec("code", code, "type", kind, "months", "12", "used", "0"));
    }

    protected <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, and checks it is of class c. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), i);
        if (!c.getName().equals(i.getComponent().getClassName())) {
            fail("started " + i.getComponent().getClassName() + ", expected " + c.getName());
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Runs the main looper until cond holds, letting background requests to the server finish. */
    protected void waitFor(BooleanSupplier cond) {
        waitFor(cond, 10000);
    }

    /** As waitFor, for a screen that waits on a real timer of its own (up to ms). */
    protected void waitFor(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's requests in flight come back (for checks of what did not happen). */
    protected void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A small red JPEG in the app's files, as a picked picture. */
    protected static String jpeg(Activity a, String name) throws Exception {
        File f = new File(a.getFilesDir(), "pick/" + name);
        f.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** Hands the screen a picked picture, a small JPEG in the app's files, as the album picker does (the picker is one object across tests). */
    protected static void pick(Activity a, String name) throws Exception {
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.LocalFile picked = new LocalImageHelper.LocalFile();
        picked.setPath(jpeg(a, name));
        LocalImageHelper.getInstance().getCheckedItems().add(picked);
        LocalImageHelper.getInstance().setResultOk(true);
        shadowOf(a).callOnActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("type", "1"));
    }

    /** Taps the grid's add tile and hands back nine picked pictures across a pause and resume, as the album picker does. */
    protected static void pickNine(ActivityController<? extends Activity> c) throws Exception {
        Activity a = c.get();
        laidOut((RecyclerView) a.findViewById(R.id.recycler_view_grid)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        Intent toPick = shadowOf(a).getNextStartedActivityForResult().intent;
        LocalImageHelper.getInstance().getCheckedItems().clear();
        for (int i = 0; i < 9; i++) {
            LocalImageHelper.LocalFile picked = new LocalImageHelper.LocalFile();
            picked.setPath(jpeg(a, "nine" + i + ".jpg"));
            LocalImageHelper.getInstance().getCheckedItems().add(picked);
        }
        LocalImageHelper.getInstance().setResultOk(true);
        c.pause();
        shadowOf(a).receiveResult(toPick, Activity.RESULT_OK, new Intent().putExtra("type", "1"));
        c.resume();
    }

    /** Picks nine pictures, opens the first in the preview and deletes it; returns the grid's cells. */
    protected MessagePicAdapter deleteTheFirstOfNine(ActivityController<? extends Activity> c) throws Exception {
        pickNine(c);
        RecyclerView grid = (RecyclerView) c.get().findViewById(R.id.recycler_view_grid);
        laidOut(grid).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();
        click(c.get(), R.id.header_bar_photo_delete);
        return (MessagePicAdapter) grid.getAdapter();
    }

    /** Sends, waits for the server's refusal, then picks another picture, deletes it in the preview and sends again until the screen closes. */
    protected void deleteANewPictureAndSendAgain(Activity send, String refusal) throws Exception {
        click(send, R.id.tv_send);
        waitFor(() -> refusal.equals(toast()));
        pick(send, "added.jpg");
        laidOut((RecyclerView) send.findViewById(R.id.recycler_view_grid)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root_layout).performClick();
        click(send, R.id.header_bar_photo_delete);
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
    }

    /** Measures and lays out a view (a list, so that its rows exist) on a 1080 x 1920 screen. */
    protected static <T extends View> T laidOut(T list) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** All text shown under a view (visible views only). */
    protected static String shownText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
