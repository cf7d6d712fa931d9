package premium;

import billing.SubscriptionState;

/**
 * Whether the premium (subscribed) features are active.
 */
public class PremiumHelper {
    /**
     * Read on every call, so it follows changes to the subscription state.
     */
    public static boolean isActive() {
        return SubscriptionState.isSubscribed();
    }
}
