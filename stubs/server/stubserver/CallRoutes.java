package stubserver;

/** Stand-in backend: the trading calls endpoints. */
final class CallRoutes {
    private CallRoutes() {
    }

    static void register() {
    }
}
