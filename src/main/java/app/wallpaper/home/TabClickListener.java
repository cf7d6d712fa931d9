/*
 * Handles clicks on a custom tab view. The tab index is read from the view's tag, a click event is
 * logged for indexes 0 to 4, and the tab passed at construction is selected.
 */
package app.wallpaper.home;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import analytics.AnalyticsLogger;

public final class TabClickListener implements View.OnClickListener {

    public final WallpaperTabFragment host;
    public final TabLayout.Tab tab;

    public TabClickListener(WallpaperTabFragment wallpaperTabFragment, TabLayout.Tab tab) {
        this.host = wallpaperTabFragment;
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be an Integer; unboxing a null tag throws NullPointerException.
        int position = (Integer) v.getTag();
        if (position == 0) {
            AnalyticsLogger.logEvent("click_cate");
        } else if (position == 1) {
            AnalyticsLogger.logEvent("click_3d");
        } else if (position == 2) {
            AnalyticsLogger.logEvent("click_live");
        } else if (position == 3) {
            AnalyticsLogger.logEvent("click_4k");
        } else if (position == 4) {
            AnalyticsLogger.logEvent("clock_click");
        }
        // Selection happens for every index, including ones that log nothing.
        this.tab.select();
    }
}
