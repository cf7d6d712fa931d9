/*
 * Launch screen: logs launch analytics, shows the app name and version, and starts a splash ad
 * load and a signed tags request. A warm start, flagged by MyApp.isLaunched, skips all of that and
 * forwards straight to FourDActivity. When the splash ad loads while this screen is in the
 * foreground and ads are on, OpenAdActivity opens with from_start_activity set, which makes it
 * continue to FourDActivity after the ad. A DelayedTask is posted six seconds after creation, and
 * onResume and onPause keep isResumed current for the ad check.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import com.norvenor.live.wallpapers.R;
import app.preview.TagsCallback;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import analytics.AppHelper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.SPManager;

import util.AppUtils;

import java.util.HashMap;

import support.DelayedTask;

import security.mobo.security.SecurityMgr;

public class StartActivity extends BaseActivity implements ATSplashAdListener {

    public ATSplashAd splashAd;
    public boolean isResumed = false;
    public String placementId = "";
    public int notificationIndex = -1;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read only on the next lines, so the field still holds its initial -1 here
        // and both launch events are logged on every creation.
        if (notificationIndex == -1) {
            AppHelper.logSimpleEvent("Launch");
            AppHelper.logSimpleEvent("Launch_Cold");
        }
        notificationIndex = getIntent().getIntExtra("notification", -1);
        if (notificationIndex != -1) {
            AppHelper.logSimpleEvent("Launch_from_Notification");
        }
        Log.d("StartActivity", "notification_index: " + notificationIndex);
        if (MyApp.isLaunched) {
            // 直接跳到 FourDActivity
            Intent startFourDActivityIntent = new Intent(this, FourDActivity.class);
            if (notificationIndex != -1)
                startFourDActivityIntent.putExtra("notification", notificationIndex);
            startActivity(startFourDActivityIntent);
            finish();
            return;
        }
        SPManager.isHotEnter = Boolean.FALSE;
        setContentView(R.layout.activity_start);

        AppHelper.logSimpleEvent("new_sdk");
        // first_login defaults to true, so launch_new is logged only on the first cold start; the
        // stored false stops it afterwards.
        if (SPManager.getInstance().getBoolean("first_login", true)) {
            logEvent("launch_new");
            SPManager.getInstance().setBoolean("first_login", false);
        }
        //版本号
        TextView versionText = findViewById(R.id.appversion);
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getText(R.string.app_name)).append(" V ");
        String appVersion = "";
        // If the package lookup fails the text ends in "V " with no version.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append(appVersion);
        versionText.setText(sb.toString());

        getWindow().getDecorView().postDelayed(new DelayedTask(this, 3), 6000L); // 6s

        // The ad is only loaded here; showing happens in OpenAdActivity, opened from onAdLoaded.
        if (GrayStatus.isAdOn() && GrayStatus.splash_ad) {
            placementId = "SPLASH_PLACEMENT_ID";
            splashAd = new ATSplashAd(this, placementId, this, 5000,
                    "{\"unit_id\":2025579,\"ad_type\":-1,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"unit_id\\\":\\\"ca-app-pub-0000000000000000\\\\\\/0000000000\\\",\\\"orientation\\\":\\\"1\\\",\\\"app_id\\\":\\\"ca-app-pub-0000000000000000~0000000000\\\"}\"}"
            );
            ATSplashAd.entryAdScenario(placementId, "");

            splashAd.loadAd();
            AppHelper.logSimpleEvent("is_open_ad_ready");
        }

        String androiId = null;
        try {
            // The Android ID is only logged; a failed lookup is ignored, and null or empty values
            // print as "null".
            androiId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        Log.d("getAndroidId", "AndroidId: " + (androiId != null && !"".equals(androiId)? androiId : "null"));

        HashMap params = new HashMap();
        params.put("packageName", this.getPackageName());
        params.put("versionCode", AppUtils.getVersionCode(this));
        params.put("tm", System.currentTimeMillis() + "");
        // The sign is computed over the map holding the three earlier entries and added last, so
        // it never covers itself.
        params.put("sign", SecurityMgr.mdEncryption(this, params));
        // The request runs asynchronously and its result goes to TagsCallback.
        RetrofitNetwork.INSTANCE.getRequest().getTags(params).enqueue(new TagsCallback());
    }

    @Override
    public final void onDestroy() {
        // Listeners are cleared before super.onDestroy so no ad event reaches this destroyed
        // screen.
        if (splashAd != null) {
            splashAd.setAdListener(null);
            splashAd.setAdDownloadListener(null);
            splashAd.setAdSourceStatusListener(null);
        }
        super.onDestroy();
    }

    @Override
    public final void onAdLoaded(boolean changed) {
        Log.d("ad-request", "splash onAdLoaded: success! :" + placementId);
        if (isResumed && splashAd.isAdReady() && GrayStatus.isAdOn()){ // 加载完成时避免切到后台
            // 跳转 OpenAdActivity
            Intent intent = new Intent(this, OpenAdActivity.class);
            // This flag makes OpenAdActivity register with the ad managers and continue to
            // FourDActivity on dismiss.
            intent.putExtra("from_start_activity", true);
            if (notificationIndex != -1)
                intent.putExtra("notification", notificationIndex);
            startActivity(intent);
            AppHelper.logSimpleEvent("AD_Open_Trigger");
        }
    }

    @Override
    public final void onAdLoadTimeout() {
        // Timeout and no-fill only log here and open nothing.
        Log.d("ad-request", "splash onAdLoadTimeout " + placementId);
    }

    @Override
    public final void onNoAdError(AdError adError) {
        Log.d("ad-request", "splash onNoAdError " + placementId + " error code :" + adError.getCode() + " " + adError.getDesc());
    }

    @Override
    public final void onAdShow(ATAdInfo atAdInfo) {

    }

    @Override
    public final void onAdClick(ATAdInfo atAdInfo) {

    }

    @Override
    public final void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared on pause so a late onAdLoaded does not open the ad screen while this one is in
        // the background.
        isResumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
    }
}
