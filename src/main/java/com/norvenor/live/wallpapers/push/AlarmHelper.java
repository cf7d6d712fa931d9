/*
 * Wraps AlarmManager for the notification timer. Each method rebuilds the same PendingIntent
 * (request code 0, same action and receiver), so isScheduled, schedule and stop all refer to one
 * alarm.
 */
package com.norvenor.live.wallpapers.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The notification timer's alarm: one pending broadcast of TIMER_ACTION to NotificationReceiver.
 */
public class AlarmHelper {
    public static final String TIMER_ACTION = "com.e_eduspace.TIMER_ACTION";

    private static PendingIntent alarm(Context context, int flags) {
        Intent intent = new Intent(context, NotificationReceiver.class).setAction(TIMER_ACTION);
        // With FLAG_NO_CREATE the call returns null when no matching PendingIntent exists, which
        // isScheduled and stop rely on; FLAG_IMMUTABLE is required on newer Android versions.
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * True while an alarm is pending.
     */
    public static boolean isScheduled(Context context) {
        return alarm(context, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static void schedule(Context context, long delayMs) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Counts from wall-clock time and wakes the device; because the PendingIntent matches,
        // scheduling again replaces the pending alarm rather than adding a second one.
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, alarm(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void stop(Context context) {
        PendingIntent pending = alarm(context, PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            // Cancelling the PendingIntent too makes a later FLAG_NO_CREATE lookup return null, so
            // isScheduled reports false.
            pending.cancel();
        }
    }
}
