package stubserver;

/** Stand-in backend: the news, reports, analyst views and fundamental reports endpoints. */
final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register() {
    }
}
