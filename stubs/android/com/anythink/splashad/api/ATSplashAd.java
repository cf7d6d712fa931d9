package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for AnyThink's splash ad. A load answers loaded on the main looper and leaves the
 * placement ready for any ATSplashAd of it; a show reports shown, then dismissed, and draws
 * nothing.
 */
public class ATSplashAd {
    private static final Set<String> readyPlacements = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private final String placementId;
    private ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(Object listener) {
    }

    public void setAdSourceStatusListener(Object listener) {
    }

    public void loadAd() {
        main.post(() -> {
            readyPlacements.add(placementId);
            if (listener != null) {
                listener.onAdLoaded(false);
            }
        });
    }

    public boolean isAdReady() {
        return readyPlacements.contains(placementId);
    }

    public void show(Activity activity, ViewGroup container) {
        if (!readyPlacements.remove(placementId) || listener == null) {
            return;
        }
        ATAdInfo info = new ATAdInfo(placementId);
        listener.onAdShow(info);
        main.post(() -> {
            if (listener != null) {
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        });
    }
}
