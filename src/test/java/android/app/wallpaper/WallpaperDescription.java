package android.app.wallpaper;

/**
 * Host shim: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in a method
 * signature, which the SDK 35 jar lacks; without it WallpaperManager can't be loaded at all.
 */
public final class WallpaperDescription {
}
