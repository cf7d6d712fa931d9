package ui;

import android.app.Activity;
import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

/**
 * A task for an activity's UI thread; kind 4: the 3D preview's layers are on screen, so its
 * loading view goes and, as on the other preview screens, the unlock button shows for a locked
 * wallpaper while ads are on, the set button otherwise.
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
                // Kind 4 needs a ThreeDPreViewActivity; any other activity throws
                // ClassCastException here.
                ThreeDPreViewActivity preview = (ThreeDPreViewActivity) activity;
                preview.loadingLayout.setVisibility(View.GONE);
                // Locked only while ads are on and the id isn't in unlockedIds; with ads off every
                // wallpaper gets the set button.
                boolean locked = GrayStatus.isAdOn() && !preview.unlockedIds.contains(preview.wallpaper.getId());
                // The two layouts always take opposite states, so exactly one shows.
                preview.popupLayout.setVisibility(locked ? View.VISIBLE : View.GONE);
                preview.unlockedLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
                break;
        }
    }
}
