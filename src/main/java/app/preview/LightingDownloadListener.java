/*
 * Runs the lighting preview through a video download. Progress fills the bar. Success starts
 * playback of the saved video on the screen's surface and picks which of the ad area and the
 * setting button to show. Failure shows the error view and logs two events.
 */
package app.preview;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import com.taldatec.wallpaper.common.AutoWallpaperManager;
import com.taldatec.wallpaper.video.WallpaperVideoManager;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.io.File;

import analytics.AppHelper;

public final class LightingDownloadListener implements DownloadListener {

    public final LightingPreViewActivity activity;

    public LightingDownloadListener(LightingPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(String url, int progress) {
        activity.progressBar.setProgress(progress);
    }

    @Override
    public final void onSuccess(String url, File file) {
        AppHelper.logSimpleEvent("download_lighting");
        AppHelper.logSimpleEvent("download_lighting_" + activity.wallpaperItem.getId());
        // The video manager is created once and registered as the surface holder callback; later
        // successes reuse it rather than adding another callback.
        if (activity.wallpaperManager == null) {
            SurfaceHolder holder = activity.surfaceView.getHolder();
            activity.wallpaperManager = new WallpaperVideoManager(activity, true, true);
            holder.addCallback(activity.wallpaperManager);
        }
        WallpaperVideoManager manager = activity.wallpaperManager;
        String path = activity.savedPath;
        // Playback uses savedPath, not the file argument. An empty path skips playback, but the
        // path is still registered for auto wallpaper below.
        if (!TextUtils.isEmpty(path)) {
            manager.videoPath = path;
            manager.mediaPlayer = new MediaPlayer();
            manager.playVideo(path);
        }
        AutoWallpaperManager.get().addAutoPath(activity, false, activity.savedPath, 20);
        activity.surfaceView.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.GONE);
        // With ads on, an id in unlockIds hides the ad area. The setting button is changed only
        // while it is hidden, so once shown it stays visible. Example: a locked id gives a visible
        // ad area, and a hidden setting button stays hidden.
        if (GrayStatus.isAdOn()) {
            activity.adContainer.setVisibility(activity.unlockIds.contains(activity.wallpaperItem.getId()) ? View.GONE : View.VISIBLE);
            if (activity.settingLayout.getVisibility() == View.GONE) {
                activity.settingLayout.setVisibility(activity.unlockIds.contains(activity.wallpaperItem.getId()) ? View.VISIBLE : View.GONE);
            }
        } else {
            activity.adContainer.setVisibility(View.INVISIBLE);
            activity.settingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onFailure(String url, String errorMsg) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.logEvent("load_fail_all");
        AppHelper.logSimpleEvent("lighting_loading_fail_page_show");
    }
}
