package ads.library.core.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ads.library.core.model.AdUnit;

/**
 * Stand-in for the ad library's AdManager (interstitials here). A load answers loaded on the main
 * looper; a show of a loaded ad reports shown, then closed, and draws nothing.
 */
public class AdManager {
    public String type;
    public AdUnit unit;
    public AdListener listener;
    private boolean loaded;

    public void load(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean show(Activity activity) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdShow();
            new Handler(Looper.getMainLooper()).post(listener::onAdClosed);
        }
        return true;
    }
}
