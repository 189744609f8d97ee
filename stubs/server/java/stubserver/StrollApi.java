// Part of the stand-in for the app's API server (stubs/server): endpoints of stroll (part B: StrollModule endpoints the stroll screens call).
package stubserver;

final class StrollApi {
    private StrollApi() {}

    static void register(StubServer s) {
    }
}
