package stubserver;

/** Stand-in backend: the notifications and test pushes endpoints. */
final class NotificationRoutes {
    private NotificationRoutes() {
    }

    static void register() {
    }
}
