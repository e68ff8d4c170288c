package stubserver;

/** Stand-in backend: the referral, promo codes and write to us endpoints. */
final class ReferralRoutes {
    private ReferralRoutes() {
    }

    static void register() {
    }
}
