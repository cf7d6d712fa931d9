/*
 * Starts a splash ad load ahead of time, and only when both the ad switch and the splash switch
 * are on. It uses the stored splash activity as context when one is set, else the application
 * context.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.anythink.splashad.api.ATSplashAd;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

/**
 * Loads the splash ad ahead, so that the next OpenAdActivity finds it ready.
 */
public class SplashManager {
    public static Activity openAdActivity;
    private static final SplashManager instance = new SplashManager();

    public static SplashManager getInstance() {
        return instance;
    }

    public void loadSplash() {
        if (!GrayStatus.isAdOn() || !GrayStatus.splash_ad) {
            return;
        }
        Context context = openAdActivity != null ? openAdActivity : MyApp.appContext;
        // The ad object is not kept here; load results come to no listener of this class.
        new ATSplashAd(context, "SPLASH_PLACEMENT_ID", null, 5000, null).loadAd();
    }

    public void preloadSplash() {
        loadSplash();
    }
}
