package com.norvenor.live.wallpapers.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;

/**
 * The local notification timer: each tick posts the next wallpaper notification (an index into
 * the notification arrays, which StartActivity hands on to the home screen) and sets the next
 * alarm a day later.
 */
public class TimerConfig {
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms, held as a long.
     */
    public static final long INTERVAL_MS = 24L * 60 * 60 * 1000;
    public static final TimerConfig helper = new TimerConfig();

    private static final String CHANNEL = "wallpaper_timer";
    private static final String KEY_INDEX = "timer_notification_index";

    /**
     * Sets the first alarm unless one is pending.
     */
    public void schedule(Context context) {
        // Leaves a pending alarm alone, so calling this on every launch never pushes the first
        // tick back.
        if (!AlarmHelper.isScheduled(context)) {
            AlarmHelper.schedule(context, INTERVAL_MS);
        }
    }

    /**
     * Posts this tick's notification and sets the next alarm.
     */
    public void start(Context context) {
        // typesArray must not be empty, because count is the modulus below.
        int count = context.getResources().getStringArray(R.array.typesArray).length;
        android.content.SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // The modulo keeps a stored index in range if the array shrinks. With 5 entries a stored 7
        // gives 2, and 3 is stored next.
        int index = preferences.getInt(KEY_INDEX, 0) % count;
        preferences.edit().putInt(KEY_INDEX, (index + 1) % count).apply();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26. Creating the same channel again on each tick is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.timer_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, StartActivity.class).putExtra("notification", index)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The index as request code gives each index its own pending intent, so
        // FLAG_UPDATE_CURRENT never overwrites another index's extra.
        PendingIntent tap = PendingIntent.getActivity(context, index, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 makes each tick replace the previous notification.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_lock)
                .setContentTitle(context.getString(R.string.timer_title))
                .setContentText(context.getString(R.string.timer_text))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
        // Re-arming here is what repeats the timer. A tick that throws before this line ends the
        // chain.
        AlarmHelper.schedule(context, INTERVAL_MS);
    }
}
