package com.taldatec.wallpaper.video;

import android.service.wallpaper.WallpaperService;

import wallpaper.engine.SurfaceProvider;

/**
 * Wallpaper service for the video wallpaper.
 */
public class AutoVideoService extends WallpaperService {

    /**
     * Called once per wallpaper instance, so a preview and the applied wallpaper each get their
     * own engine.
     */
    @Override
    public final Engine onCreateEngine() {
        // Engine type 2 selects the video wallpaper.
        return new SurfaceProvider(this, 2);
    }
}
