/*
 * Adds nothing to WallpaperAdapter3; showLock is passed straight through to decide whether lock
 * badges appear.
 */
package gallery;

import android.content.Context;

import ui.adapter.WallpaperAdapter3;

/**
 * The 4K page's grid.
 */
public class WallpaperAdapter2 extends WallpaperAdapter3 {
    public WallpaperAdapter2(Context context, boolean showLock) {
        super(context, showLock);
    }
}
