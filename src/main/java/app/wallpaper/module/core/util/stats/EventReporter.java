/*
 * Forwards each reported event name, unchanged, to AppHelper.logSimpleEvent through a single
 * shared instance.
 */
package app.wallpaper.module.core.util.stats;

import analytics.AppHelper;

/**
 * Reports ad events to analytics.
 */
public class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(String event) {
        AppHelper.logSimpleEvent(event);
    }
}
