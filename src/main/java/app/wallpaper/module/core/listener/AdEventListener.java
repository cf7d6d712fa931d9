package app.wallpaper.module.core.listener;

import ads.library.core.manager.AdListener;

import com.norvenor.live.wallpapers.fourdwallpaper.BaseAdsActivity;

/**
 * Reports the close of a BaseAdsActivity's interstitial under the category it was shown for.
 */
public class AdEventListener implements AdListener {
    public final BaseAdsActivity activity;

    public AdEventListener(BaseAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClosed() {
        // Only the close is reported; load and show pass without a report.
        activity.reportAdEvent("in_ad_close");
    }
}
