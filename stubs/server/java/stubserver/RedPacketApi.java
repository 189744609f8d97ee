// Part of the stand-in for the app's API server (stubs/server): endpoints of red packets and leaderboards (part C).
package stubserver;

final class RedPacketApi {
    private RedPacketApi() {}

    static void register(StubServer s) {
    }
}
