/*
 * Reacts to page selection in the home ViewPager. Each selected position from 0 to 4 logs a
 * "page_show" event, with its own label, through the owning WallpaperTabFragment. Positions 1 to 4
 * also preload an interstitial ad and refresh the AdManager singleton. The scroll and scroll-state
 * callbacks are left empty.
 */
package app.wallpaper.home;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import ads.AdManager;
import ads.InterstitialAdManager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Receives the logEvent calls for every selected page.
     */
    public final WallpaperTabFragment fragment;

    public PageChangeListener(WallpaperTabFragment wallpaperTabFragment) {
        this.fragment = wallpaperTabFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Position 0 only logs its event and skips the ad calls. Positions outside 0 to 4 match no
        // branch and do nothing.
        if (position == 1) {
            fragment.logEvent("page_show", "d3");
            Log.d("WallpaperFragment", "onPageSelected: BuildConfig.THREED:");
            InterstitialAdManager.getInstance().preload();
            AdManager.getInstance().refresh();
        } else if (position == 2) {
            fragment.logEvent("page_show", "live");
            Log.d("WallpaperFragment", "onPageSelected: BuildConfig.LIGHTING:");
            InterstitialAdManager.getInstance().preload();
            AdManager.getInstance().refresh();
        } else if (position == 3) {
            fragment.logEvent("page_show", "k4");
            Log.d("WallpaperFragment", "onPageSelected: BuildConfig.FOURK:");
            InterstitialAdManager.getInstance().preload();
            AdManager.getInstance().refresh();
        } else if (position == 0) {
            fragment.logEvent("page_show", "show_cate");
        } else if (position == 4) {
            fragment.logEvent("page_show", "clock");
            Log.d("WallpaperFragment", "onPageSelected: BuildConfig.CLOCK:");
            InterstitialAdManager.getInstance().preload();
            AdManager.getInstance().refresh();
        }
    }
}
