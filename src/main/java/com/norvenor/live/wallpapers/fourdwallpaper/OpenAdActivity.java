/*
 * Shows a splash ad in a sized container, then either continues to FourDActivity or simply closes.
 * onCreate sizes the container by orientation and builds the splash ad with those sizes. It shows
 * the ad if one is already cached, or starts a load and finishes at once. The load, timeout and
 * no-ad callbacks all act only when StartActivity launched this screen: they register this
 * activity with AdManager and SplashManager and start their interstitial and splash loads.
 * Dismissing the ad forwards any notification index to FourDActivity in that same case.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import com.norvenor.live.wallpapers.R;
import ads.AdManager;
import ads.SplashManager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

import java.util.HashMap;

public class OpenAdActivity extends AppCompatActivity implements ATSplashAdListener{
    public FrameLayout splashContainer;
    public ATSplashAd splashAd;
    public String placementId = null;

    /**
     * True only when StartActivity launched this screen; it gates both the manager registration
     * and the move to FourDActivity.
     */
    public boolean fromStartActivity;
    /**
     * -1 means the launch did not come from a notification.
     */
    public Integer notificationIndex = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationIndex = getIntent().getIntExtra("notification", -1);
        Log.d("openadactiviy", "notification_index: " + notificationIndex);
        setContentView(R.layout.activity_open_ad);

        splashContainer = findViewById(R.id.splash_container);
        fromStartActivity = getIntent().getBooleanExtra("from_start_activity", false);

        ViewGroup.LayoutParams params = splashContainer.getLayoutParams();

        // Landscape uses 90% of the width and the full height, while portrait and undefined
        // orientations use the full width and 85% of the height; a 1080×2400 portrait screen gives
        // 1080×2040.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            params.height = getResources().getDisplayMetrics().heightPixels;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            params.width = getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        }

        placementId = "SPLASH_PLACEMENT_ID";
        // This activity is passed as its own listener, so the callbacks below receive this ad's
        // events.
        splashAd = new ATSplashAd(this, placementId, this, 5000,
                "{\"unit_id\":2025579,\"ad_type\":-1,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"unit_id\\\":\\\"ca-app-pub-0000000000000000\\\\\\/0000000000\\\",\\\"orientation\\\":\\\"1\\\",\\\"app_id\\\":\\\"ca-app-pub-0000000000000000~0000000000\\\"}\"}"
        );

        // The computed container size reaches the SDK through local extras, set before any show or
        // load.
        HashMap<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", params.width);
        localExtra.put("key_height", params.height);
        localExtra.put("ad_click_confirm_status", Boolean.TRUE);
        splashAd.setLocalExtra(localExtra);
        ATSplashAd.entryAdScenario(placementId, "");

        // 判断广告是否准备好，展示广告
        if (splashAd.isAdReady()) {
            Log.i("ad-request", "SplashAd is ready to show.");
            // Showing is posted 10 ms later on the main thread rather than called directly inside
            // onCreate.
            new Handler(Looper.getMainLooper()).postDelayed(()->{
                splashAd.show(OpenAdActivity.this, splashContainer);
            }, 10L);
        } else {
            Log.i("ad-request", "SplashAd isn't ready to show, start to request.");
            // The load is only started and the activity finishes without waiting for its result.
            splashAd.loadAd();
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Clears the SDK's listeners on destruction so later ad events reach no callback here.
        if (splashAd != null) {
            splashAd.setAdListener(null);
            splashAd.setAdDownloadListener(null);
            splashAd.setAdSourceStatusListener(null);
        }
    }

    @Override
    public final void onAdLoaded(boolean b) {
        // onAdLoaded, onAdLoadTimeout and onNoAdError have identical bodies, so the managers start
        // loading whatever the splash outcome.
        Log.d("ad-request", "splash onAdLoaded: success! :" + placementId);
        AdManager.getInstance();
        if (fromStartActivity) {
            AdManager.openAdActivity = this;
            AdManager.getInstance().requestInterstitial(); // 初始化插屏广告
        }

        SplashManager.getInstance();
        if (fromStartActivity) {
            SplashManager.openAdActivity = this;
            SplashManager.getInstance().loadSplash(); // 初始化开屏广告
        }
    }

    @Override
    public final void onAdLoadTimeout() {
        Log.d("ad-request", "splash onAdLoadTimeout! :" + placementId);
        AdManager.getInstance();
        if (fromStartActivity) {
            AdManager.openAdActivity = this;
            AdManager.getInstance().requestInterstitial(); // 初始化插屏广告
        }

        SplashManager.getInstance();
        if (fromStartActivity) {
            SplashManager.openAdActivity = this;
            SplashManager.getInstance().loadSplash(); // 初始化开屏广告
        }
    }

    @Override
    public final void onNoAdError(AdError adError) {
        Log.d("ad-request", "splash onNoAdError! :" + placementId);
        AdManager.getInstance();
        if (fromStartActivity) {
            AdManager.openAdActivity = this;
            AdManager.getInstance().requestInterstitial(); // 初始化插屏广告
        }

        SplashManager.getInstance();
        if (fromStartActivity) {
            SplashManager.openAdActivity = this;
            SplashManager.getInstance().loadSplash(); // 初始化开屏广告
        }
    }

    @Override
    public final void onAdShow(ATAdInfo atAdInfo) {

    }

    @Override
    public final void onAdClick(ATAdInfo atAdInfo) {

    }

    @Override
    public final void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        // Only when launched from StartActivity does dismissing continue to the main screen,
        // passing along any notification index. This screen closes either way.
        if (fromStartActivity) {
            Intent intent = new Intent(this, FourDActivity.class);
            if (notificationIndex != -1) {
                intent.putExtra("notification", notificationIndex);
            }
            startActivity(intent);
        }
        finish();
    }

}
