/*
 * Updates the 4K preview screen as its download runs. Progress moves the screen's progress bar.
 * Success logs two events, shows the first local file, picks between the ad area and the set
 * button, and registers that file for auto wallpaper. Failure hides loading, shows the error view
 * and logs one event.
 */
package app.preview;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.taldatec.wallpaper.common.AutoWallpaperManager;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.download.DownloadListener;

import java.io.File;

import analytics.AppHelper;

public final class FourKDownloadListener implements DownloadListener {

    /**
     * The screen whose views and state every callback reads and writes; the listener keeps no
     * state of its own.
     */
    public final FourKPreViewActivity activity;

    public FourKDownloadListener(FourKPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(String url, int progress) {
        activity.progressBar.setProgress(progress);
    }

    @Override
    public final void onSuccess(String url, File file) {
        AppHelper.logSimpleEvent("download_4k");
        AppHelper.logSimpleEvent("download_4k_" + activity.wallpaper.getId());
        // The shown image and the auto wallpaper path both come from the first entry of
        // localFiles, not from the file argument. With no local files, nothing on screen changes
        // after the two success events are logged.
        if (!CollectionUtils.isEmpty(activity.localFiles)) {
            activity.previewImage.setImageURI(Uri.parse((String) activity.localFiles.get(0)));
            activity.runOnUiThread(() -> {
                activity.loadingLayout.setVisibility(View.GONE);
                activity.errorLayout.setVisibility(View.GONE);
                // As on the lighting screen: with ads on a locked wallpaper shows the unlock
                // button, otherwise the set button.
                boolean locked = GrayStatus.isAdOn() && !activity.unlockedIds.contains(activity.wallpaper.getId());
                activity.adContainer.setVisibility(locked ? View.VISIBLE : View.GONE);
                activity.setLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
            });
            AutoWallpaperManager.get().addAutoPath(activity, true, (String) activity.localFiles.get(0), 20);
        }
    }

    @Override
    public final void onFailure(String url, String errorMsg) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.logEvent("load_fail_all");
    }
}
