/*
 * Wallpaper service that creates a LiveWallpaperEngine with argument 1 for each engine request.
 */
package com.taldatec.wallpaper.camera;

import livewallpaper.LiveWallpaperEngine;

import android.service.wallpaper.WallpaperService;

public class WallpaperCameraService extends WallpaperService {
    @Override
    public final WallpaperService.Engine onCreateEngine() {
        return new LiveWallpaperEngine(this, 1);
    }
}
