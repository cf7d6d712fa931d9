package analytics;

/**
 * Logs the app's analytics events through AppHelper.
 */
public final class AnalyticsLogger {

    public static void logEvent(String event) {
        // Throws IllegalStateException while AppHelper.app is unset.
        AppHelper.logSimpleEvent(event);
    }
}
