package app.wallpaper.module.core.listener;

import android.app.Activity;
import android.view.View;

/**
 * The back arrow of a screen: goes back.
 */
public class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Takes the same path as the system back key, so the activity's own back handling still
        // runs.
        activity.onBackPressed();
    }
}
