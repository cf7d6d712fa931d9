/*
 * Only names WallpaperAdapter3 for the live page and adds no behaviour.
 */
package adapters;

import android.content.Context;

import ui.adapter.WallpaperAdapter3;

/**
 * The live (video) page's grid.
 */
public class LightingAdapter extends WallpaperAdapter3 {
    public LightingAdapter(Context context, boolean showLock) {
        super(context, showLock);
    }
}
