/*
 * Per-layer download callback for the 3D preview screen: progress updates merge into the
 * activity's per-layer progress table to drive one shared bar, and each finished download, success
 * or failure, sets this layer's bit in one of two activity masks before handing control to the
 * activity's completion step.
 */
package app.preview;

import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadListener;

import analytics.AppHelper;

import java.io.File;

public final class DownloadCallback implements DownloadListener {

    public final ThreeDPreViewActivity activity;

    public final int layer;

    public DownloadCallback(ThreeDPreViewActivity activity, int layer) {
        this.activity = activity;
        this.layer = layer;
    }

    @Override
    public final void onProgress(String url, int progress) {
        this.activity.layerIds.append(this.layer, progress);
        int total = 0;
        for (int index = 0; index < this.activity.layerIds.size(); index++) {
            total += this.activity.layerIds.valueAt(index);
        }
        // Sums every layer's progress and divides by three, so layers at 90, 60 and 30 show 60.
        this.activity.progressBar.setProgress(total / 3);
    }

    @Override
    public final void onSuccess(String url, File file) {
        Log.d("ThreeDPreViewActivity", "download layer" + this.layer + " success");
        AppHelper.logSimpleEvent("download_3d");
        AppHelper.logSimpleEvent("download_3d_" + this.activity.wallpaper.getId());
        // Layer 2 sets bit 4; failures use the same bit layout in failedMask.
        this.activity.loadedMask = (1 << this.layer) | this.activity.loadedMask;
        ThreeDPreViewActivity.onLayerDownloadDone(this.activity);
    }

    @Override
    public final void onFailure(String url, String reason) {
        Log.d("ThreeDPreViewActivity", "download layer" + this.layer + " fail");
        this.activity.failedMask = 1 << this.layer | this.activity.failedMask;
        ThreeDPreViewActivity.onLayerDownloadDone(this.activity);
    }
}
