/*
 * Plays one video file, muted and looping, through a MediaPlayer onto whichever surface is
 * current. isPreview chooses whether the stored preview path or the applied path is used. The
 * surface callbacks keep the surface field current, and loadVideo joins the player to that
 * surface. The prepared flag gates pause and resume, so lifecycle calls made before a successful
 * load, or after release, do nothing.
 */
package com.taldatec.wallpaper.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;

/**
 * Plays a video wallpaper, looping and muted, on the surface it is given: the preview screen's
 * surface view, or the live wallpaper's surface. In a screen it follows the screen's lifecycle.
 */
public class WallpaperVideoManager extends BaseWallpaperManager implements SurfaceHolder.Callback {
    public final boolean isPreview;
    public final boolean inActivity;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public String videoPath;
    public boolean prepared;

    public WallpaperVideoManager(Context context, boolean isPreview, boolean inActivity) {
        super(context);
        this.isPreview = isPreview;
        this.inActivity = inActivity;
    }

    /**
     * The stored path of the video to play: the one being previewed, or the applied one.
     */
    public String getMediaPath() {
        // Preview mode reads "wallpaper_media_path_preview"; otherwise the key is
        // "wallpaper_media_path_applied".
        return PreferenceHelper.getInstance(context).getString(isPreview ? "wallpaper_media_path_preview" : "wallpaper_media_path_applied");
    }

    public void loadVideo(String path) {
        // Cleared first, so a failed or skipped load leaves pause and resume inert.
        prepared = false;
        if (mediaPlayer == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            mediaPlayer.setDataSource(path);
            // When no surface exists yet, surfaceCreated attaches one later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0f, 0f);
            // prepare blocks until the file is ready; a failure here or earlier goes to the catch
            // with prepared still false.
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.start();
        } catch (Exception e) {
            Log.w("WallpaperVideoManager", "can't play " + path, e);
        }
    }

    public void playVideo(String path) {
        videoPath = path;
        loadVideo(path);
    }

    public void resumePlayback() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pausePlayback() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            // With the player nulled, every later load, pause and resume call returns without
            // doing anything.
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropping the reference keeps a later loadVideo from attaching a destroyed surface.
        surface = null;
    }

    @Override
    public void onResume() {
        resumePlayback();
    }

    @Override
    public void onPause() {
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        release();
    }
}
