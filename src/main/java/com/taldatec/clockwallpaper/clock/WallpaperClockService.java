/*
 * Wallpaper service that creates a LiveWallpaperEngine with argument 0 for each engine request.
 */
package com.taldatec.clockwallpaper.clock;

import livewallpaper.LiveWallpaperEngine;

import android.service.wallpaper.WallpaperService;

public class WallpaperClockService extends WallpaperService {
    @Override
    public final WallpaperService.Engine onCreateEngine() {
        return new LiveWallpaperEngine(this, 0);
    }
}
