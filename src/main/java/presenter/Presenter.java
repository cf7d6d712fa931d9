package presenter;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;

import adconfig.AdRequestOptions;
import adlisten.NativeAdCallback;
import ads.library.core.manager.AdListener;
import ads.library.core.manager.AdManager;
import ads.library.core.model.AdUnit;
import app.reward.IncentiveAdDialog;

/**
 * Hands events on to its target; kind selects the target's role. Kind 1: a list page, which
 * reloads from its first page. Kind 11: the reward callback of an IncentiveAdDialog, which passes
 * the reward and the close to the dialog's listener. Kind 26: a native ad request, loaded through the
 * ad library for its activity.
 */
public class Presenter {
    public final Object target;
    public final int kind;

    /**
     * Set only by the ad request constructor and null for the other kinds.
     */
    public WeakReference<Activity> activity;

    public Presenter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public Presenter(AdRequestOptions options, WeakReference<Activity> activity) {
        // Kind 26 marks a native ad request.
        this(options, 26);
        this.activity = activity;
    }

    /**
     * Loads the native ad of the request; its callback hears when it is loaded.
     */
    public void load(final NativeAdCallback callback) {
        AdManager manager = new AdManager();
        manager.type = "native";
        manager.unit = new AdUnit();
        manager.unit.format = "native";
        // Only the load reaches the callback. Show and close are ignored.
        manager.listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                callback.onAdLoaded();
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClosed() {
            }
        };
        manager.load(activity.get());
    }

    public void resetAndLoad() {
        // Each switch acts only for its own kind, and any other kind ignores the call.
        switch (kind) {
            case 1:
                ((SwipeRefreshLayout.OnRefreshListener) target).onRefresh();
                break;
        }
    }

    public void onReward() {
        switch (kind) {
            case 11:
                ((IncentiveAdDialog) target).rewardListener.onUserEarnedReward();
                break;
        }
    }

    public void onClosed() {
        switch (kind) {
            case 11:
                IncentiveAdDialog dialog = (IncentiveAdDialog) target;
                // The dialog is dismissed before its listener hears of the close.
                dialog.dismiss();
                dialog.rewardListener.onRewardedAdClosed();
                break;
        }
    }
}
