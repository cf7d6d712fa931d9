package ads;

import android.app.Activity;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.wallpaper.module.core.ads.AdFactory;

/**
 * Keeps one interstitial of the ad library loaded while ads are on; a shown or closed one is
 * replaced by a new load.
 */
public class InterstitialAdManager {
    public static Activity contextActivity;
    private static final InterstitialAdManager instance = new InterstitialAdManager();

    private ads.library.core.manager.AdManager interstitial;

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public void preload() {
        load(contextActivity);
    }

    public void prepare() {
        preload();
    }

    /**
     * Starts a load unless one is loaded or loading.
     */
    public void load(Activity activity) {
        // A non-null interstitial means one is loaded or loading, so at most one load runs at a
        // time.
        if (!GrayStatus.isAdOn() || interstitial != null) {
            return;
        }
        final ads.library.core.manager.AdManager manager = new ads.library.core.manager.AdManager();
        manager.type = "interstitial";
        manager.unit = AdFactory.create(AdFactory.Slot.INTERSTITIAL);
        manager.listener = new ads.library.core.manager.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClosed() {
                // The new load uses the static contextActivity, which may be null.
                load(contextActivity);
            }
        };
        // Set before load starts, so a call made during the load returns early.
        interstitial = manager;
        manager.load(activity);
    }

    /**
     * Shows the loaded interstitial; false when none is loaded.
     */
    public boolean show(Activity activity) {
        if (interstitial != null && interstitial.show(activity)) {
            // Cleared only after a successful show, so the next load can start. A failed show
            // keeps the old one.
            interstitial = null;
            return true;
        }
        return false;
    }
}
