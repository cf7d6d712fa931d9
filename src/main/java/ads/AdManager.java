package ads;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import presenter.Presenter;

/**
 * The screens' ads: the reward video, whose reward and close go to rewardCallback, and the
 * interstitial through InterstitialAdManager. While ads are on, both are reloaded every minute.
 */
public class AdManager {
    public static Activity contextActivity;
    public static Activity openAdActivity;
    /**
     * 60_000 ms is one minute.
     */
    private static final long RELOAD_PERIOD_MS = 60_000L;
    private static final AdManager manager = new AdManager();

    public Object rewardAd;
    public Presenter rewardCallback;

    public static AdManager getInstance() {
        return manager;
    }

    public static AdManager instance() {
        return manager;
    }

    private Activity activity() {
        // Prefers contextActivity, and returns null when neither activity is set.
        return contextActivity != null ? contextActivity : openAdActivity;
    }

    /**
     * Loads the reward video and the interstitial, and starts the periodic reload.
     */
    public void preload() {
        reload();
        loadInterstitialAd();
        // repeat cancels any earlier timer, so a second preload still leaves one reload loop. The
        // first refresh comes after a minute.
        AdCounter.scheduler.repeat(this::refresh, RELOAD_PERIOD_MS);
    }

    public void prepare() {
        preload();
    }

    /**
     * Loads a new reward video.
     */
    public void reload() {
        // With ads off, no load starts and rewardAd keeps its old value.
        if (!GrayStatus.isAdOn()) {
            return;
        }
        // Falls back to the application context when no activity is set.
        Context context = activity() != null ? activity() : MyApp.appContext;
        ATRewardVideoAd ad = new ATRewardVideoAd(context, "REWARD_PLACEMENT_ID");
        ad.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onReward();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onClosed();
                }
                // A closed video is replaced at once, so the next one is loading before it is
                // needed.
                reload();
            }
        });
        // Each reload replaces rewardAd, dropping the previous ad even if it is still loading.
        rewardAd = ad;
        ad.load();
    }

    /**
     * Reloads what is not ready.
     */
    public void refresh() {
        // A missing or not-ready video triggers a new load. A ready one is kept.
        if (rewardAd == null || !((ATRewardVideoAd) rewardAd).isAdReady()) {
            reload();
        }
        loadInterstitialAd();
    }

    public void loadInterstitialAd() {
        InterstitialAdManager.getInstance().load(activity());
    }

    public void preloadInterstitial() {
        loadInterstitialAd();
    }

    public void requestInterstitial() {
        loadInterstitialAd();
    }

    /**
     * Shows the interstitial over the activity; false when none is loaded.
     */
    public boolean showInterstitialAd(Activity activity) {
        return InterstitialAdManager.getInstance().show(activity);
    }

    public boolean tryShowAd(Activity activity) {
        return showInterstitialAd(activity);
    }

    /**
     * This shows the interstitial when one is loaded, the same as showInterstitialAd.
     */
    public boolean canShowInterstitial(Activity activity) {
        return showInterstitialAd(activity);
    }
}
