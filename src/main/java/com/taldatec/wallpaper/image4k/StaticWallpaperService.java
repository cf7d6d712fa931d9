package com.taldatec.wallpaper.image4k;

import wallpaper.engine.SurfaceProvider;

import android.service.wallpaper.WallpaperService;

/**
 * Wallpaper service for the static image wallpaper.
 */
public class StaticWallpaperService extends WallpaperService {

    @Override
    public final Engine onCreateEngine() {
        // Engine type 0 selects the static image wallpaper.
        return new SurfaceProvider(this, 0);
    }
}
