/*
 * Sends error-level messages to Android's log under the tag NotificationTimer.
 */
package com.norvenor.live.wallpapers.push;

import android.util.Log;

/**
 * The timer's log.
 */
public class Logger {
    public static void e(String message) {
        Log.e("NotificationTimer", message);
    }
}
