// Part of the stand-in for the app's API server (stubs/server): endpoints of mine, messages and publishing (part D).
package stubserver;

final class MineApi {
    private MineApi() {}

    static void register(StubServer s) {
    }
}
