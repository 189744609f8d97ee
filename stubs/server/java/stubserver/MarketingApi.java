// Part of the stand-in for the app's API server (stubs/server): endpoints of merchant marketing (part F).
package stubserver;

final class MarketingApi {
    private MarketingApi() {}

    static void register(StubServer s) {
    }
}
