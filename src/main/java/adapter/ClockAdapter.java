package adapter;

import android.content.Context;

import ui.adapter.WallpaperAdapter3;

/**
 * The grid of the clock page (kind 0) and of a tag page (kind 1).
 */
public class ClockAdapter extends WallpaperAdapter3 {
    /**
     * 0 for the clock page, 1 for a tag page.
     */
    public final int kind;

    public ClockAdapter(Context context, int kind, boolean showLock) {
        super(context, showLock);
        this.kind = kind;
    }
}
