package analytics;

import app.util2.AppHelper;

/**
 * Logs the app's analytics events through AppHelper.
 */
public final class AnalyticsLogger {

    public static void logEvent(String event) {
        AppHelper.logSimpleEvent(event);
    }

    public static void log(String event) {
        AppHelper.logSimpleEvent(event);
    }

    public static void sendEvent(String event) {
        AppHelper.logSimpleEvent(event);
    }

    /**
     * For example 12 and "kb" give "12kb".
     */
    public static String appendWithUnit(StringBuilder builder, int value, String unit) {
        return builder.append(value).append(unit).toString();
    }
}
