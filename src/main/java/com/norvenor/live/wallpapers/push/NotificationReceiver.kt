/*
 * Handles a broadcast whose action equals AlarmHelper.TIMER_ACTION by stopping through
 * AlarmHelper, then starting TimerConfig.helper with the receiving context.
 */
package com.norvenor.live.wallpapers.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.e("onReceive: ")
        // A null intent returns here, so nothing below runs.
        intent?:return
        Logger.e("onReceive: ")
        if (intent.action == AlarmHelper.TIMER_ACTION){
            AlarmHelper.stop(context)
            TimerConfig.helper.start(context)
        }
    }
}
