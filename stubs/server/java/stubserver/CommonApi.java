// Part of the stand-in for the app's API server: the CommonModule endpoints.
package stubserver;

import com.google.gson.JsonObject;

public class CommonApi {
    public static void register(StubServer s) {
        // updataUserXy: the member's current address and position (lat/lng/adCode/rCode come with every request).
        s.route("home/memberXy.do", r -> {
            JsonObject u = r.requireUser();
            for (String f : new String[]{"address", "lat", "lng", "adCode", "rCode"}) {
                String v = r.param(f, "");
                if (!v.isEmpty() && !"null".equals(v)) Store.set(u, f, v);
            }
            r.ok(Store.pick(u, "id", "address", "lat", "lng", "adCode", "rCode"));
        });
    }
}
