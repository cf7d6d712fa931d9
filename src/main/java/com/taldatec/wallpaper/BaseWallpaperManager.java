/*
 * Base for helpers that run beside a wallpaper and can react to activity lifecycle events.
 * Subclasses override the empty resume, pause and destroy hooks, and the static helper opens the
 * system live wallpaper picker preset to one of this app's services.
 */
package com.taldatec.wallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public abstract class BaseWallpaperManager implements LifecycleObserver {
    public final Context context;

    public BaseWallpaperManager(Context context) {
        this.context = context;

        // Only an activity context is observed; for any other context, such as a service, the
        // lifecycle hooks are never called.
        if (context instanceof ComponentActivity) {
            ((ComponentActivity) context).getLifecycle().addObserver(this);
        }
    }

    public static void startLiveWallpaperPicker(Context context, Class serviceClass) {
        try {
            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");

            // When more than one activity handles the change intent, the stock live wallpaper
            // picker is named explicitly so no chooser appears.
            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA).size() > 1) {
                intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange");
            }

            // The extra names this app's wallpaper service so the picker opens on it directly;
            // NEW_TASK is needed because the context may not be an activity.
            intent.putExtra(
                    "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    new ComponentName(
                            context,
                            serviceClass
                    )
            ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
            );
            context.startActivity(
                    intent
            );
        } catch (Throwable e) {
            // Any failure, including no activity able to handle the intent, ends with this toast
            // instead of an exception.
            Toast.makeText(context, "Your device doesn't support this feature!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty by default so that subclasses override only the events they need.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }
}
