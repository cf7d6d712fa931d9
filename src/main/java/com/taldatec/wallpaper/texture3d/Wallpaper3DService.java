package com.taldatec.wallpaper.texture3d;

import wallpaper.engine.SurfaceProvider;

import android.service.wallpaper.WallpaperService;

/**
 * Wallpaper service for the 3D texture wallpaper.
 */
public class Wallpaper3DService extends WallpaperService {

    @Override
    public final Engine onCreateEngine() {
        // Engine type 1 selects the 3D texture wallpaper.
        return new SurfaceProvider(this, 1);
    }
}
