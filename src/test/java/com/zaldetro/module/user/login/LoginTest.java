/*
 * Runs the login flows against the stub UserApi and store. Phone login, register, password reset,
 * WeChat login with and without a phone, the update prompt and session loss are covered. saved
 * reads the persisted user through UserPrivacyModule, sessionUser maps the app's token to a user
 * through the tokens table, and requestSms returns the code the server stored. The WeChat identity
 * comes from system properties, which are cleared after each test.
 */
package com.zaldetro.module.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;
import com.zaldetro.common.data.mode.UserPrivacyModule;
import com.zaldetro.common.data.mode.intercepter.UserPrivacy;
import com.zaldetro.common.utils.GSONUtils;
import com.zaldetro.common.widgets.dialog.ReLoginDialogCommon;
import com.zaldetro.common.widgets.dialog.UpdateAppDialog;
import com.zaldetro.module.user.common.webView.WebView;
import com.zaldetro.module.user.login.bean.LoginBean;
import com.zaldetro.module.user.manage.activity.AboutUs;

import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.UserApi;

/** Phone login, register, reset password, WeChat login and binding, update check, session expiry. */
public class LoginTest extends Harness {

    @After
    public void noWeChatAccount() {
        // System properties are process-wide, so clearing them stops one test's WeChat account
        // from reaching the next.
        System.clearProperty("zaldetro.wechat.uid");
        System.clearProperty("zaldetro.wechat.name");
    }

    private static UserPrivacy saved() {
        // Creates a new module on each call and returns what its Load gives, so tests can compare
        // persisted values with App's.
        return new UserPrivacyModule(new Handler()).Load();
    }

    /** The user the app's session token belongs to on the server. */
    private JsonObject sessionUser() {
        JsonObject t = store.find("tokens", "token", App.getInstance().getToken());
        // Returns null when no tokens row matches the app's token.
        return t == null ? null : store.byId("users", Store.str(t, "uid"));
    }

    /** Taps "get code" and returns the SMS code the server sent to the typed phone. */
    private String requestSms(Activity a, String mobile, String type) {
        type(a, R.id.register_phone, mobile);
        click(a, R.id.register_get_key);
        // Waits for a code stored for that phone and type; tests use "1" for register and binding
        // and "3" for reset.
        waitFor(() -> !store.filter("smsCodes", o -> mobile.equals(Store.str(o, "mobile"))
                && type.equals(Store.str(o, "type"))).isEmpty());
        return Store.str(store.find("smsCodes", "mobile", mobile), "code");
    }

    @Test
    public void phoneLoginChecksThePasswordSavesTheSessionAndLogsIntoIm() {
        Login login = start(Login.class);
        click(login, R.id.tv_sl_login);
        LoginLogin ll = next(login, LoginLogin.class);
        type(ll, R.id.username, "13800000001");
        type(ll, R.id.password, "111111");
        click(ll, R.id.login);
        // With the wrong password the screen stays open and the app's token stays empty.
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(ll.isFinishing());
        assertEquals("", App.getInstance().getToken());

        type(ll, R.id.password, "123456");
        click(ll, R.id.login);
        waitFor(ll::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("1", Store.str(sessionUser(), "id"));
        // The persisted token matches the app's, and account id sdh100001 is also the IM login.
        assertEquals(App.getInstance().getToken(), saved().getToken());
        assertEquals("sdh100001", saved().getAccountId());
        assertEquals("sdh100001", App.getInstance().imCore.getLoginUserId());
    }

    @Test
    public void registerShowsTheAgreementChecksTheSmsCodeThenLogsIn() throws Exception {
        LoginLogin ll = start(LoginLogin.class);
        click(ll, R.id.tv_register);
        Register reg = next(ll, Register.class);
        click(reg, R.id.register_agree);
        WebView agreement = next(reg, WebView.class);
        assertEquals("注册", text(agreement, R.id.tv_title));
        assertEquals("file:///android_asset/zhuce.html",
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        try (Scanner page = new Scanner(agreement.getAssets().open("zhuce.html"), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("用户注册协议"));
        }
        String code = requestSms(reg, "13900000009", "1");
        // The countdown label shows that the code request went through.
        waitFor(() -> text(reg, R.id.register_get_key).equals("重新获取(60s)"));
        // Chooses a code that cannot be the real one: 111111 if the real code is 000000, otherwise
        // 000000.
        type(reg, R.id.register_key, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.register_password, "abc123");
        ((CheckBox) reg.findViewById(R.id.register_remember)).setChecked(true);
        click(reg, R.id.register);
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        // A wrong code creates no user.
        assertNull(store.find("users", "mobile", "13900000009"));

        type(reg, R.id.register_key, code);
        click(reg, R.id.register);
        waitFor(reg::isFinishing);
        JsonObject u = store.find("users", "mobile", "13900000009");
        // The stored password is the MD5 of the typed one, as computed by UserApi.md5.
        assertEquals(UserApi.md5("abc123"), Store.str(u, "passwd"));
        assertEquals(u, sessionUser());
        assertEquals("13900000009", saved().getMobile());
        assertEquals(Store.str(u, "accountId"), App.getInstance().imCore.getLoginUserId());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCodeThenLogsInWithTheNewOne() {
        LoginLogin ll = start(LoginLogin.class);
        click(ll, R.id.forget_psw);
        ForgetPassWord fp = next(ll, ForgetPassWord.class);
        String code = requestSms(fp, "13800000002", "3");
        type(fp, R.id.register_key, code);
        type(fp, R.id.register_password, "new999");
        click(fp, R.id.register);
        waitFor(fp::isFinishing);
        JsonObject u = store.find("users", "mobile", "13800000002");
        assertEquals(UserApi.md5("new999"), Store.str(u, "passwd"));
        // The reset removes user 2's old seeded token, and the session now comes from a new one.
        assertNull(store.find("tokens", "token", "seed-token-user2"));
        assertEquals(u, sessionUser());
        assertEquals("sdh100002", App.getInstance().imCore.getLoginUserId());
    }

    @Test
    public void weChatLoginWithoutAPhoneGoesToBindingWhichBindsOne() {
        // wx-union-new has no user yet, so signing in creates one named 小张 and opens binding.
        System.setProperty("zaldetro.wechat.uid", "wx-union-new");
        System.setProperty("zaldetro.wechat.name", "小张");
        Login login = start(Login.class);
        click(login, R.id.lg_wei_xin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindingPhoneNumber bind = next(login, BindingPhoneNumber.class);
        // u is read before binding and checked after it, so the test relies on the store changing
        // this same record object.
        JsonObject u = store.find("users", "unionId", "wx-union-new");
        assertEquals("小张", Store.str(u, "nickname"));
        String code = requestSms(bind, "13900000007", "1");
        type(bind, R.id.register_key, code);
        type(bind, R.id.register_password, "wx1234");
        click(bind, R.id.register);
        waitFor(bind::isFinishing);
        assertEquals("13900000007", Store.str(u, "mobile"));
        assertEquals(u, sessionUser());
        assertEquals("13900000007", saved().getMobile());
        assertEquals(Store.str(u, "accountId"), saved().getAccountId());
        assertEquals(Store.str(u, "accountId"), App.getInstance().imCore.getLoginUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatAccountWithAPhoneLogsStraightIn() {
        // This WeChat id belongs to user 1, who has a phone, so no binding screen opens.
        System.setProperty("zaldetro.wechat.uid", "wx-union-limings");
        Login login = start(Login.class);
        click(login, R.id.lg_wei_xin);
        waitFor(login::isFinishing);
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("1", Store.str(sessionUser(), "id"));
        assertEquals("13800000001", saved().getMobile());
    }

    /** A WeChat sign-in that fails leaves the WeChat button usable for another try. */
    @Test
    public void aFailedWeChatSignInCanBeTriedAgain() {
        // No WeChat property is set, so the sign-in fails.
        Login login = start(Login.class);
        click(login, R.id.lg_wei_xin);
        settle();
        assertTrue(login.findViewById(R.id.lg_wei_xin).isEnabled());
    }

    @Test
    public void loginAndAboutUsOfferAnUpdateOnlyWhenTheServerHasANewerVersion() {
        start(Login.class);
        settle();
        // With no versions record there is nothing newer, so no update dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);

        // A version with code 2 is added, which the next Login start must offer.
        store.insert("versions", Store.rec("versionCode", 2, "versionName", "1.1", "update_log", "修复若干问题",
                "path", "download/zaldetro-1.1.apk"));
        Login login = start(Login.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(shownText(d.getWindow().getDecorView()).contains("1.1"));
        assertTrue(shownText(d.getWindow().getDecorView()).contains("修复若干问题"));
        d.findViewById(R.id.tv_update_ok).performClick();
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Update opens ACTION_VIEW on the server base URL joined with the record's path.
        assertEquals(server.baseUrl() + "download/zaldetro-1.1.apk", i.getDataString());

        AboutUs about = start(AboutUs.class);
        assertEquals("V 1.0", text(about, R.id.tv_version));
        // AboutUs runs its own check and shows a new dialog, not d.
        waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复若干问题"));
    }

    @Test
    public void aGoneSessionAsksToLogInAgainAndOkClearsTheSavedUser() {
        loginAs("13800000001");
        // User 1 is logged in first, so a saved token exists when the session is lost.
        System.setProperty("zaldetro.wechat.uid", "wx-union-new");
        Login login = start(Login.class);
        click(login, R.id.lg_wei_xin);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindingPhoneNumber bind = next(login, BindingPhoneNumber.class);
        JsonObject u = store.find("users", "unionId", "wx-union-new");
        // Deleting every token of the new WeChat user leaves the bind request without a session.
        store.delete("tokens", o -> Store.str(u, "id").equals(Store.str(o, "uid")));
        type(bind, R.id.register_phone, "13900000007");
        type(bind, R.id.register_key, "123456");
        type(bind, R.id.register_password, "wx1234");
        click(bind, R.id.register);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDialogCommon);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(shownText(d.getWindow().getDecorView()).contains("您的账号已掉线，请重新登录。"));
        // Before OK is pressed, the persisted token is still user 1's seeded one.
        assertEquals("seed-token-user1", saved().getToken());
        d.findViewById(R.id.positive_ok).performClick();
        next(bind, Login.class);
        assertTrue(bind.isFinishing());
        // Clearing happens after OK, so the empty token is waited for.
        waitFor(() -> saved().getToken().isEmpty());
        assertEquals("", saved().getAccountId());
        assertEquals("", App.getInstance().getToken());
    }

    @Test
    public void aRequestWithoutASessionOpensLogin() {
        // The bean has no token, so the bind request goes out without any session.
        LoginBean noSession = GSONUtils.parseJson(LoginBean.class, "{\"id\":\"9\",\"accountId\":\"sdh9\"}");
        BindingPhoneNumber bind = start(BindingPhoneNumber.class,
                new Intent(App.getInstance(), BindingPhoneNumber.class).putExtra("bean", noSession));
        type(bind, R.id.register_phone, "13900000007");
        type(bind, R.id.register_key, "123456");
        type(bind, R.id.register_password, "wx1234");
        click(bind, R.id.register);
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        next(bind, Login.class);
        // Unlike the lost-session case, the binding screen stays open while Login starts.
        assertFalse(bind.isFinishing());
    }
}
