/*
 * Sets up process-wide state when the app starts. It publishes the instance and context in static
 * fields, hands itself to AppHelper and records the screen size. It then requests the remote
 * switch configuration, builds the app-open ad manager and schedules the notification timer. The
 * switch request is asynchronous, so anything reading GrayStatus during startup sees the state
 * from before the answer.
 */
package com.norvenor.live.wallpapers;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.norvenor.live.wallpapers.constants.AppOpenManager;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.HashMap;

import analytics.AppHelper;
import security.mobo.security.SecurityMgr;
import com.norvenor.live.wallpapers.push.TimerConfig;
import util.AppUtils;

/**
 * The application: holds the process-wide context and state, asks for the gray switches at start,
 * sets up the app-open ad and starts the notification timer.
 */
public class MyApp extends Application {
    public static Context appContext;
    public static MyApp instance;
    public static boolean isLaunched = false;
    public static boolean isHomeActive = false;

    public int screenWidth;
    public int screenHeight;
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the later steps, so code they run can already reach the static fields.
        instance = this;
        appContext = getApplicationContext();
        AppHelper.app = this;
        // The size is read once, in the orientation the app launched in, and is not updated on
        // rotation.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        fetchGrayStatus();
        appOpenManager = new AppOpenManager(this);
        TimerConfig.helper.schedule(this);
    }

    /**
     * Fills GrayStatus from the gray-status call; until it answers every switch stays off.
     */
    public void fetchGrayStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(this));
        params.put("tm", System.currentTimeMillis() + "");
        // The signature is made from params as filled so far, so it is put in after the other
        // three entries.
        params.put("sign", SecurityMgr.mdEncryption(this, params));
        RetrofitNetwork.INSTANCE.getRequest().getSwitchConfig(params).enqueue(new CommonCallback<GrayItem>() {
            @Override
            public void onResponse(GrayItem response) {
                GrayStatus.update(response);
            }

            // A failed request is dropped silently, and GrayStatus stays as it was.
            @Override
            public void onFailure(Throwable throwable, boolean isNetworkError) {
            }
        });
    }
}
