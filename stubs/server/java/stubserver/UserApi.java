// Part of the stand-in for the app's API server: the UserModule endpoints (member/*.do) and the media upload.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Store.rec;
import static stubserver.Store.str;
import static stubserver.StubServer.SHOW;

public class UserApi {
    /** The same value as the app's Constants.LOGIN_ENCRYPT_KEY. */
    static final String KEY = "YOUR_LOGIN_ENCRYPT_KEY";
    static final long SMS_VALID_MS = 10 * 60_000L, TOKEN_VALID_MS = 30L * 24 * 3600_000L;
    static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StubServer s) {
        s.route("member/getNonce.do", r -> r.ok(issue(r.store, "nonces", "nonce")));

        s.route("member/getSignCode.do", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            r.store.delete("signCodes", o -> mobile.equals(str(o, "mobile")));
            r.ok(str(r.store.insert("signCodes", rec("mobile", mobile, "codeSign", randomHex(8))), "codeSign"));
        });

        s.route("member/getCheckCode.do", r -> {
            JsonObject d = decrypt(r);
            String mobile = str(d, "mobile"), type = str(d, "type");
            JsonObject sign = r.store.find("signCodes", "mobile", mobile);
            if (mobile == null || sign == null || !str(sign, "codeSign").equals(str(d, "codeSign")))
                r.fail(SHOW, "请求已失效，请重新获取验证码");
            r.store.delete("signCodes", sign);
            boolean known = r.store.find("users", "mobile", mobile) != null;
            if ("1".equals(type) && known) r.fail(SHOW, "该手机号已注册");
            if ("3".equals(type) && !known) r.fail(SHOW, "该手机号未注册");
            r.store.delete("smsCodes", o -> mobile.equals(str(o, "mobile")) && String.valueOf(type).equals(str(o, "type")));
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            r.store.insert("smsCodes", rec("mobile", mobile, "type", type, "code", code, "time", System.currentTimeMillis()));
            System.out.println("[stub sms] " + mobile + " type " + type + " code " + code);
            r.ok(true);
        });

        s.route("member/register.do", r -> {
            String mobile = r.need("mobile", "请输入手机号"), password = r.need("password", "请输入密码");
            if (r.store.find("users", "mobile", mobile) != null) r.fail(SHOW, "该手机号已注册");
            String parent = inviter(r);
            useSms(r, mobile, "1");
            JsonObject u = newUser(r.store, mobile, "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "");
            Store.set(u, "passwd", md5(password));
            Store.set(u, "parentId", parent == null ? "" : parent);
            r.ok(str(u, "mid"));
        });

        s.route("member/resetPassword.do", r -> {
            String mobile = r.need("mobile", "请输入手机号"), password = r.need("password", "请输入您的新密码");
            JsonObject u = r.store.find("users", "mobile", mobile);
            if (u == null) r.fail(SHOW, "该手机号未注册");
            useSms(r, mobile, "3");
            Store.set(u, "passwd", md5(password));
            r.store.delete("tokens", o -> str(u, "id").equals(str(o, "uid")));
            r.ok(true);
        });

        s.route("member/loginSDH.do", r -> {
            JsonObject d = decrypt(r);
            JsonObject nonce = r.store.find("nonces", "nonce", str(d, "nonce"));
            if (nonce == null) r.fail(SHOW, "登录已失效，请重试");
            r.store.delete("nonces", nonce);
            JsonObject u = r.store.find("users", "mobile", str(d, "mobile"));
            if (u == null) r.fail(SHOW, "该账号不存在");
            if (!md5(String.valueOf(str(d, "password"))).equals(str(u, "passwd"))) r.fail(SHOW, "密码错误");
            if (str(d, "pushToken") != null) Store.set(u, "pushToken", str(d, "pushToken"));
            r.ok(loginBean(u, login(r.store, u)));
        });

        s.route("member/loginThird.do", r -> {
            JsonObject d = decrypt(r);
            String uid = first(str(d, "unionId"), str(d, "openid"), str(d, "uid"));
            if (uid == null) r.fail(SHOW, "微信授权失败");
            JsonObject u = r.store.find("users", "unionId", uid);
            if (u == null) {
                u = newUser(r.store, "", first(str(d, "nickName"), "微信用户"), first(str(d, "pic"), ""));
                Store.set(u, "unionId", uid);
            }
            r.ok(loginBean(u, login(r.store, u)));
        });

        s.route("member/bindMobile.do", r -> {
            JsonObject u = r.requireUser();
            String mobile = r.need("mobile", "请输入手机号"), password = r.need("password", "请输入密码");
            JsonObject other = r.store.find("users", "mobile", mobile);
            if (other != null && other != u) r.fail(SHOW, "该手机号已绑定其他账号");
            String parent = inviter(r);
            useSms(r, mobile, "1");
            Store.set(u, "mobile", mobile);
            Store.set(u, "passwd", md5(password));
            if (parent != null && !parent.equals(str(u, "id")) && first(str(u, "parentId")) == null) Store.set(u, "parentId", parent);
            r.ok(str(u, "mid"));
        });

        s.route("member/upgrade.do", r -> {
            int current = r.intParam("versionCode", 0);
            JsonObject latest = null;
            for (JsonObject v : r.store.all("versions"))
                if (latest == null || Store.num(v, "versionCode") > Store.num(latest, "versionCode")) latest = v;
            boolean newer = latest != null && Store.num(latest, "versionCode") > current;
            JsonObject out = rec("update", newer ? "Yes" : "No");
            if (newer) {
                String path = str(latest, "path");
                out = rec("update", "Yes", "update_log", str(latest, "update_log"), "versionName", str(latest, "versionName"),
                        "path", path != null && !path.startsWith("http") ? r.baseUrl() + path : path);
            }
            r.ok(out);
        });

        s.route("member/getToken.do", r -> {
            JsonObject u = r.requireUser();
            String t = issue(r.store, "uploadTokens", "token");
            JsonObject rec = r.store.find("uploadTokens", "token", t);
            Store.set(rec, "uid", str(u, "id"));
            Store.set(rec, "expires", System.currentTimeMillis() + 3600_000L);
            r.ok(t);
        });

        s.route("member/getUserInfo.do", r -> {
            JsonObject u = r.requireUser(), out = u.deepCopy();
            out.remove("unionId");
            out.remove("pushToken");
            out.addProperty("token", r.token());
            JsonObject shop = r.store.find("shops", "uid", str(u, "id"));
            out.addProperty("ifShop", shop == null ? "0" : "1");
            if (shop != null) {
                out.addProperty("shopId", str(shop, "id"));
                shop.entrySet().forEach(e -> { if (e.getKey().startsWith("shop")) out.add(e.getKey(), e.getValue()); });
            }
            r.ok(out);
        });

        s.route("member/getMyNum.do", r -> {
            String id = str(r.requireUser(), "id");
            r.ok(String.valueOf(r.store.filter("redPackets", o -> id.equals(str(o, "uid")) && !"1".equals(str(o, "status"))).size()));
        });

        s.route("member/toAdd.do", r -> {
            JsonObject shop = r.store.find("shops", "uid", str(r.requireUser(), "id"));
            if (shop == null) r.fail(SHOW, "您还没有开通店铺");
            double fee = Store.num(r.store.byId("settings", "toAddFee"), "value");
            r.ok(rec("fee", fee, "ifGk", Store.num(shop, "shopBalance") >= fee ? 1 : 0));
        });

        s.route("member/logout.do", r -> {
            r.requireUser();
            r.store.delete("tokens", r.store.find("tokens", "token", r.token()));
            r.ok(true);
        });

        s.route("member/updateUserInformation.do", r -> {
            JsonObject u = r.requireUser();
            String nick = r.param("nickName", ""), pic = r.param("headPic", ""), sex = r.param("sex", "");
            if (!nick.isEmpty()) Store.set(u, "nickname", nick);
            if (!pic.isEmpty()) Store.set(u, "pic", pic);
            if (!sex.isEmpty()) Store.set(u, "sex", sex);
            r.ok(Store.pick(u, "nickname", "pic", "sex"));
        });

        // Media upload (stands in for the cloud media service): raw bytes, query namespace, name, token (from getToken).
        s.route("resource/upload.do", r -> {
            JsonObject t = r.store.find("uploadTokens", "token", r.param("token"));
            if (t == null || Store.num(t, "expires") < System.currentTimeMillis()) r.fail(SHOW, "上传凭证无效");
            // stored as <options' folder (dir)>/<namespace>/<name>; the screens read a picture's slot from the
            // folder's last character, just before "/<namespace>". A file upload (WantuService.upload(File, ..)) has
            // no namespace.
            String dir = r.param("dir", "").replaceAll("^/+|/+$", "").replaceFirst("^resource/?", "");
            String ns = r.param("namespace", ""), name = r.need("name", "缺少name");
            if (dir.isEmpty() && ns.isEmpty()) r.need("namespace", "缺少namespace");
            String folder = dir.isEmpty() ? ns : ns.isEmpty() ? dir : dir + "/" + ns;
            if ((folder + "/" + name).contains("..")) r.fail(SHOW, "文件名无效");
            String key = "resource/" + folder + "/" + (name.startsWith("/") ? name.substring(1) : name);
            r.store.putFile(key, r.body);
            r.ok(Map.of("url", r.baseUrl() + key));
        });
    }

    /** The user record as LoginBean reads it. */
    static JsonObject loginBean(JsonObject u, String token) {
        JsonObject b = Store.pick(u, "id", "accountId", "mobile", "passwd", "nickname", "pic", "email", "count",
                "peachNum", "parentId", "mid");
        b.addProperty("token", token);
        return b;
    }

    /** A fresh session token for the user. */
    static String login(Store st, JsonObject u) {
        String t = issue(st, "tokens", "token");
        JsonObject rec = st.find("tokens", "token", t);
        Store.set(rec, "uid", str(u, "id"));
        Store.set(rec, "expires", System.currentTimeMillis() + TOKEN_VALID_MS);
        return t;
    }

    static JsonObject newUser(Store st, String mobile, String nickname, String pic) {
        long mid = 100000;
        for (JsonObject o : st.all("users")) mid = Math.max(mid, (long) Store.num(o, "mid"));
        mid++;
        return st.insert("users", rec("accountId", "sdh" + mid, "mid", String.valueOf(mid), "mobile", mobile,
                "passwd", "", "nickname", nickname, "pic", pic, "sex", "", "email", "", "count", "0", "peachNum", "0",
                "money", "0.00", "parentId", "", "createTime", System.currentTimeMillis()));
    }

    /** The id of the user whose mid is the inviteCode; null when none is given; 60000 when unknown. */
    static String inviter(StubServer.Req r) {
        String code = r.param("inviteCode", "").trim();
        if (code.isEmpty()) return null;
        JsonObject p = r.store.find("users", "mid", code);
        if (p == null) p = r.store.find("users", "mobile", code);
        if (p == null) r.fail(SHOW, "邀请码不存在");
        return str(p, "id");
    }

    static void useSms(StubServer.Req r, String mobile, String type) {
        useSms(r.store, mobile, type, r.need("checkCode", "请输入验证码"));
    }

    /** Checks and uses up the SMS code sent to mobile for that purpose (getCheckCode type); 60000 when wrong or old. */
    public static void useSms(Store st, String mobile, String type, String code) {
        JsonObject sms = st.filter("smsCodes", o -> String.valueOf(mobile).equals(str(o, "mobile"))
                && String.valueOf(type).equals(str(o, "type")) && String.valueOf(code).equals(str(o, "code")))
                .stream().findFirst().orElse(null);
        if (sms == null || Store.num(sms, "time") + SMS_VALID_MS < System.currentTimeMillis())
            throw new StubServer.Fail(SHOW, "验证码错误或已过期");
        st.delete("smsCodes", sms);
    }

    static String issue(Store st, String col, String field) {
        String v = randomHex(16);
        st.insert(col, rec(field, v, "time", System.currentTimeMillis()));
        return v;
    }

    /** The "data" parameter: URL-encoded (by the app) Base64 of AES/ECB/PKCS5 JSON, as common.utils.AES makes it. */
    static JsonObject decrypt(StubServer.Req r) {
        String data = r.need("data", "参数错误");
        try {
            if (data.contains("%")) data = URLDecoder.decode(data, StandardCharsets.UTF_8);
            return JsonParser.parseString(decrypt(data, KEY)).getAsJsonObject();
        } catch (Exception e) {
            throw new StubServer.Fail(SHOW, "参数解密失败");
        }
    }

    public static String decrypt(String base64, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    public static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    static String first(String... v) {
        for (String s : v) if (s != null && !s.isEmpty()) return s;
        return null;
    }
}
