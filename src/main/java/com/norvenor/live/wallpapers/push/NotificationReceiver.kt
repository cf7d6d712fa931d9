package com.norvenor.live.wallpapers.push

import a.Logger
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import e8.AlarmHelper
import x6.TimerConfig

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.e("onReceive: ")
        // A null intent carries no action to match, so the receiver returns before doing any work.
        intent?:return
        Logger.e("onReceive: ")
        if (intent.action == "com.e_eduspace.TIMER_ACTION"){
            // Stopping the current alarm before starting the helper keeps the two from running at
            // once.
            AlarmHelper.stop(context)
            TimerConfig.helper.start(context)
        }
    }
}
