package adlisten;

import android.util.Log;

/**
 * Hears the result of a native ad load.
 */
public class NativeAdCallback {
    public final int kind;
    /**
     * Only ever set to true; nothing here resets it.
     */
    public boolean loaded;

    public NativeAdCallback(int kind) {
        this.kind = kind;
    }

    public void onAdLoaded() {
        loaded = true;
        Log.d("NativeAdCallback", "native ad loaded, slot " + kind);
    }
}
