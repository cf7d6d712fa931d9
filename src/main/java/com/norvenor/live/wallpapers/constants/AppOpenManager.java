/*
 * Shows an app-open full-screen ad when the app comes to the foreground. The constructor registers
 * the object for two kinds of events. Per-activity callbacks keep currentActivity pointing at the
 * last started or resumed activity. Process lifecycle events call showAdIfAvailable on ON_START. A
 * loaded ad is kept with its load time and counts as available for four hours; if none is
 * available, a new load is requested instead. When an ad is closed over the start screen, the
 * manager moves on to FourDActivity and finishes the start screen.
 */
package com.norvenor.live.wallpapers.constants;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.R;

import app.wallpaper.module.core.util.stats.EventReporter;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;
    /**
     * This is null until a load succeeds. It is set back to null after the ad is dismissed or
     * fails to show, so that loadAd fetches a fresh one.
     */
    public AppOpenAd appOpenAd = null;
    public long loadTime = 0;
    /**
     * This is set true only once the ad has actually appeared and false again on dismissal. While
     * it is true, showAdIfAvailable does not show another ad.
     */
    public boolean isShowingAd = false;
    public final String startActivityName = StartActivity.class.getSimpleName();
    /**
     * This holds the activity the ad was shown over. The dismiss callback acts on it even if
     * currentActivity has changed in the meantime.
     */
    public Activity shownActivity = null;
    public final MyApp app;

    public AppOpenManager(MyApp app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns at once while an unexpired ad is held. Otherwise it requests a new portrait app-open
     * ad.
     */
    public final void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                super.onAppOpenAdFailedToLoad(loadAdError);
                Log.d("ad-request-AppOpenManager", "App open ad load error" + loadAdError.toString());
            }

            @Override
            public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                AppOpenManager.this.appOpenAd = appOpenAd;
                AppOpenManager.this.loadTime = (new Date()).getTime();
                Log.d("ad-request-AppOpenManager", "Get the current Activity : " + getActivityName(currentActivity));
                // An ad that finishes loading while the start screen is in front is shown at once,
                // instead of waiting for the next foreground event.
                if (AppOpenManager.this.isCurrentActivityStart()) {
                    showAdIfAvailable();
                }
            }
        };
        AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.load(
                this.app, "YOUR_AD_UNIT_ID", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public String getActivityName(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getClass().getSimpleName();
    }

    /**
     * For example, an ad loaded at time T is still available at T plus 3 h 59 min and expires from
     * T plus 4 h (4 × 3600 × 1000 ms).
     */
    public boolean isAdAvailable() {
        // A loaded ad is only used within four hours
        return appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
    }

    public boolean isCurrentActivityStart() {
        // Returns false when no activity is tracked, as after any activity has been destroyed.
        if (this.currentActivity == null) {
            return false;
        }
        return getActivityName(this.currentActivity).equals(startActivityName);
    }

    public final void showAdIfAvailable() {
        // When nothing can be shown, the else branch starts a load so that an ad is ready for a
        // later foreground event.
        if (!isShowingAd && isAdAvailable()) {
            shownActivity = this.currentActivity;
            Log.d("ad-request-AppOpenManager", "Will show ad  :" + getActivityName(this.currentActivity));
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("ad-request-AppOpenManager", "onclick app open ad dismiss");
                            EventReporter.getInstance().report("open_ads_skip_click");
                            AppOpenManager.this.appOpenAd = null;
                            AppOpenManager.this.isShowingAd = false;
                            // Leave the start screen once the ad is closed there
                            if (getActivityName(shownActivity).equals(startActivityName)) {
                                // The start screen is replaced by FourDActivity with a zoom-out
                                // exit animation and then finished, so going back does not return
                                // to it.
                                shownActivity.startActivity(new Intent(shownActivity, FourDActivity.class));
                                shownActivity.overridePendingTransition(0, R.anim.zoomout);
                                shownActivity.finish();
                            }
                            shownActivity = null;
                            // A new ad is requested right away, since the shown one was cleared
                            // above.
                            AppOpenManager.this.loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.d("ad-request-AppOpenManager", "Add open ad show error,code:" + adError.getCode() + ": " + adError.getMessage());
                            // The failed ad is dropped so that a new one is loaded.
                            AppOpenManager.this.appOpenAd = null;
                            AppOpenManager.this.loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            if (AppOpenManager.this.isCurrentActivityStart()) {
                                EventReporter.getInstance().report("open_ads_first_show");
                            }
                            EventReporter.getInstance().report("open_ad_show");
                            AppOpenManager.this.isShowingAd = true;
                        }
                    };
            // The ad is shown over currentActivity, which was copied into shownActivity just
            // above.
            appOpenAd.show(this.currentActivity, fullScreenContentCallback);
        } else {
            Log.d("ad-request-AppOpenManager", "Can not show ad");
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both start and resume overwrite the field, so it follows whichever activity came to the
        // front last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the field, even one that was not the current activity.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("ad-request-AppOpenManager", "LifecycleEvent onStart");
        // This runs when the whole app process moves to the foreground, not for each activity.
        showAdIfAvailable();
    }
}
