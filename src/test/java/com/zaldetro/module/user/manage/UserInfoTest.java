/*
 * Exercises the profile screen: nickname, sex chosen on SexCheck, an avatar from the camera, and
 * saving; then failed uploads and logout. The camera and the result from SexCheck are delivered by
 * hand through Robolectric's activity shadows. FileProvider's static cache is cleared before each
 * test so that it resolves paths in the current test's folders.
 */
package com.zaldetro.module.user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import com.alibaba.mobileim.YWAPI;
import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.base.Constants;
import com.zaldetro.common.widgets.dialog.SelectPhotoDialog;
import com.zaldetro.module.user.login.Login;
import com.zaldetro.module.user.manage.activity.SexCheck;
import com.zaldetro.module.user.manage.activity.UserInfo;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** Edit the profile (nickname, camera avatar, sex) and log out. */
public class UserInfoTest extends Harness {

    /** FileProvider keeps the folders of the first test that used it; each test has its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // sCache is a static map of path strategies keyed by authority; a stale entry would point
        // the avatar file at the folders of an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void editsNicknameAvatarAndSex() throws Exception {
        JsonObject u = loginAs("13800000001");
        UserInfo a = start(UserInfo.class);
        type(a, R.id.et_nickname, "小李");

        click(a, R.id.iv_check_sex);
        // The intent is peeked before next consumes it, because receiveResult needs the same
        // intent to match the request code.
        Intent toSex = shadowOf(a).peekNextStartedActivityForResult().intent;
        SexCheck s = next(a, SexCheck.class);
        s.findViewById(R.id.user_check_girl_layout).performClick();
        // The girl option comes back as "女" on screen and is saved as sex "0".
        shadowOf(a).receiveResult(toSex, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("女", text(a, R.id.iv_user_sex));

        cameraAvatar(a);

        click(a, R.id.tv_title_right);
        waitFor(a::isFinishing);
        assertEquals("小李", Store.str(u, "nickname"));
        assertEquals("0", Store.str(u, "sex"));
        String pic = Store.str(u, "pic");
        assertTrue(pic, pic.contains("/sdhimg/"));
        // The stored pic path contains "resource/", and the part from there on is the key of the
        // uploaded file in the store; a non-empty file shows the JPEG reached the server.
        assertTrue(store.file(pic.substring(pic.indexOf("resource/"))).length > 0);
    }

    /** The new avatar's upload fails on save: a message says so. */
    @Test
    public void aFailedAvatarUploadIsShown() throws Exception {
        // Routing the upload to a failure makes the save show "图片上传失败" instead of finishing the
        // screen.
        server.route("resource/upload.do", r -> r.fail(StubServer.OTHER, "上传失败"));
        loginAs("13800000001");
        UserInfo a = start(UserInfo.class);
        cameraAvatar(a);
        click(a, R.id.tv_title_right);
        waitFor(() -> "图片上传失败".equals(toast()));
    }

    /** Takes a camera picture as the new avatar. */
    private void cameraAvatar(UserInfo a) throws Exception {
        click(a, R.id.iv_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhoto).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The dialog's target file is read by reflection because no camera runs: the test writes a
        // 40×40 JPEG there, then delivers RESULT_OK with no data, as a camera writing to a given
        // file does.
        Field f = UserInfo.class.getDeclaredField("dialog");
        f.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((SelectPhotoDialog) f.get(a)).getTheLarge())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        JsonObject u = loginAs("13800000001");
        // A kit for the user's account is set so that logout has an IM session to close.
        App.getInstance().mIMKit = YWAPI.getIMKitInstance(Store.str(u, "accountId"), Constants.YW_APP_KEY);
        UserInfo a = start(UserInfo.class);
        click(a, R.id.btn_logout);
        waitFor(a::isFinishing);
        next(a, Login.class);
        assertEquals("", App.getInstance().getToken());
        // Logout clears the token on the device and removes the seeded token from the server's
        // tokens.
        assertEquals(null, store.find("tokens", "token", "seed-token-user1"));
    }
}
