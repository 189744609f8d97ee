// Part of the stand-in for the app's API server (stubs/server): endpoints of the older versions' modules (part G).
package stubserver;

final class OlderApi {
    private OlderApi() {}

    static void register(StubServer s) {
    }
}
