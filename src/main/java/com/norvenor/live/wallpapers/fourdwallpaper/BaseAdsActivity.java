/*
 * Gives activities a shared way to load and show one interstitial ad and to report ad events under
 * a wallpaper category. loadInterstitialAd builds an AdManager for the given slot and keeps it in
 * adManager. showInterstitialAd later shows through that manager and stores the category that
 * reportAdEvent maps to a short tag.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import ads.library.core.manager.AdManager;
import ads.library.core.model.AdUnit;

import android.app.Activity;

import app.wallpaper.module.core.ads.AdFactory;
import app.wallpaper.module.core.listener.AdEventListener;

public abstract class BaseAdsActivity extends BaseActivity {
    public Activity activity;
    public AdManager adManager;

    public AdFactory.Slot adSlot;
    public boolean finishOnShow = false;
    public String category;
    public static final int defaultFlag = 0;

    public void loadInterstitialAd(AdFactory.Slot config) {
        AdUnit unit = AdFactory.create(config);
        AdManager bannerManager = new AdManager();
        bannerManager.type = "interstitial";
        bannerManager.unit = unit;
        bannerManager.listener = new AdEventListener(this);
        this.adManager = bannerManager;
        // The load is given the activity field, not this. The request event is reported only if a
        // category was already set by an earlier show call.
        bannerManager.load(activity);
        reportAdEvent("in_ad_req");

    }

    public boolean showInterstitialAd(boolean finishOnShow, String category) {
        this.finishOnShow = finishOnShow;
        this.category = category;

        // Returns false when no ad manager exists or the manager does not show. finishOnShow
        // closes this activity right after a successful show.
        if (this.adManager != null && this.adManager.show(this)) {
            reportAdEvent("in_ad_show");
            if (finishOnShow) {
                finish();
            }
            return true;
        } else {
            return false;
        }
    }

    // Reports the event with a short tag for the current wallpaper category
    public final void reportAdEvent(String tag) {
        String category = this.category;
        // No category yet, or one other than these three, reports nothing.
        if (category == null) {
            return;
        }
        switch (category) {
            case "wallpaper_lighting":
                reportEvent(tag, "cate", "live");
                break;
            case "wallpaper_3d":
                reportEvent(tag, "cate", "d3");
                break;
            case "wallpaper_4k":
                reportEvent(tag, "cate", "k4");
                break;
        }

    }
}
