package stubserver;

/** Stand-in backend: the plans, trial, payments and offers endpoints. */
final class PlanRoutes {
    private PlanRoutes() {
    }

    static void register() {
    }
}
