package ads.library.core.manager;

/**
 * Stand-in for the ad library's ad listener.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClosed();
}
