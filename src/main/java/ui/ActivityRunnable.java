package ui;

import android.app.Activity;
import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;

/**
 * A task for an activity's UI thread; kind 4: the 3D preview's layers are on screen, so its
 * loading view goes.
 */
public class ActivityRunnable implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActivityRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((ThreeDPreViewActivity) activity).loadingLayout.setVisibility(View.GONE);
                break;
        }
    }
}
