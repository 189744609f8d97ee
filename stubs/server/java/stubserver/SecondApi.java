// Part of the stand-in for the app's API server: the SecondModule endpoints.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Store.rec;
import static stubserver.Store.str;

public class SecondApi {
    public static void register(StubServer s) {
        // getAdCode: the located district (rCode) when it is open, else an open district of the same city (adCode)
        // or any open one, marked ifOpen "0" so that the app moves to it.
        s.route("home/getAdCode.do", r -> {
            String rCode = r.param("rCode", ""), adCode = r.param("adCode", "");
            JsonObject d = district(r.store, rCode);
            boolean open = d != null && "1".equals(str(d, "ifOpen"));
            if (!open) {
                String city = d != null ? str(d, "pCode") : adCode;
                List<JsonObject> l = r.store.filter("areas", o -> "district".equals(str(o, "level"))
                        && "1".equals(str(o, "ifOpen")) && city.equals(str(o, "pCode")));
                if (l.isEmpty()) l = r.store.filter("areas", o -> "district".equals(str(o, "level")) && "1".equals(str(o, "ifOpen")));
                if (l.isEmpty()) r.fail(StubServer.SHOW, "暂无开通的城市");
                d = l.get(0);
            }
            JsonObject city = r.store.find("areas", "adCode", str(d, "pCode"));
            r.ok(rec("center", str(d, "center"), "startPic", str(d, "startPic"), "adCode", str(d, "pCode"),
                    "ifOpen", open ? "1" : "0", "adName", str(city, "name"), "rCode", str(d, "adCode"), "name", str(d, "name")));
        });
    }

    static JsonObject district(Store st, String adCode) {
        return st.filter("areas", o -> "district".equals(str(o, "level")) && adCode.equals(str(o, "adCode")))
                .stream().findFirst().orElse(null);
    }
}
