// Part of the stand-in for the app's API server (stubs/server): endpoints of merchant core (part E).
package stubserver;

final class MerchantApi {
    private MerchantApi() {}

    static void register(StubServer s) {
    }
}
