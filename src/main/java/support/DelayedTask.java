package support;

import android.content.Intent;

import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;

/**
 * A delayed step of a screen; kind 3: the start screen's wait is over, so the app counts as
 * launched and, unless something else (the splash ad) has taken over the screen, it moves on to
 * the home screen with the notification index.
 */
public class DelayedTask implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                StartActivity activity = (StartActivity) target;
                // Set before the check, so the launch counts even when the splash ad holds the
                // screen.
                MyApp.isLaunched = true;
                // When paused or finishing there is no switch here, and this task does not retry.
                if (activity.isResumed && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, FourDActivity.class);
                    // -1 means no index, and the extra is then left out.
                    if (activity.notificationIndex != -1) {
                        intent.putExtra("notification", activity.notificationIndex);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
        }
    }
}
