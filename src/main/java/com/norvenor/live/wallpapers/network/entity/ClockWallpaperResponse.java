package com.norvenor.live.wallpapers.network.entity;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;


/**
 * Clock wallpaper list.
 */
public class ClockWallpaperResponse extends ListResponse<ClockWallpaperItem> {
}
