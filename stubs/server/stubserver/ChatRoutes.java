package stubserver;

/** Stand-in backend: the chat endpoints. */
final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register() {
    }
}
