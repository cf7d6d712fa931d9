package billing;

/**
 * Stand-in for the subscription state: there is no billing here, so the user is not subscribed.
 */
public class SubscriptionState {
    public static boolean isSubscribed() {
        // Always false, so every caller sees the user as not subscribed.
        return false;
    }
}
