package com.norvenor.live.wallpapers.fourdwallpaper;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import analytics.AppHelper;

/**
 * Base of the app's screens: analytics helpers and the full-screen window of the preview screens.
 */
public class BaseActivity extends AppCompatActivity {

    public void logEvent(String event) {
        AppHelper.logSimpleEvent(event);
    }

    /**
     * Same as logEvent(String): both send one plain event.
     */
    public void logAllEvent(String event) {
        AppHelper.logSimpleEvent(event);
    }

    /**
     * Logs the event with its wallpaper category ("d3", "k4", "live") as "cate".
     */
    public void logEvent(String event, String category) {
        AppHelper.logEventWithCategory(event, category);
    }

    /**
     * logParamEvent and logEventWithType both only forward to logEvent(event, category).
     */
    public void logParamEvent(String event, String category) {
        logEvent(event, category);
    }

    public void logEventWithType(String event, String category) {
        logEvent(event, category);
    }

    public void reportEvent(String event, String key, String value) {
        // A single key-value pair, passed as two one-item arrays.
        AppHelper.logEventWithParams(event, new String[]{key}, new String[]{value});
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    public void initWindow() {
        Window window = getWindow();
        // LAYOUT_FULLSCREEN lets the content draw under the status bar. LAYOUT_STABLE keeps the
        // insets from shifting when the bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void setupWindow() {
        initWindow();
    }
}
