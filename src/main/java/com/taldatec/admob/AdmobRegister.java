/*
 * Registers the AdMob classes with shared singleton registries and starts the Mobile Ads SDK.
 * registerComponent adds the platform and provider classes to ComponentRegistry under the key
 * "admob" and maps three AdType names to ad classes in AdTypeRegistry; initAd is a separate call
 * that needs a Context.
 */
package com.taldatec.admob;

import admobads.AdmobInterstitialAd;
import admobads.AdmobNativeAd;
import admobads.AdmobPlatform;
import admobads.AdmobProvider;
import admobads.AdmobRewardAd;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;

import adregistry.AdTypeRegistry;
import adregistry.ComponentRegistry;

import adtype.AdType;

import testdevice.TestDeviceConfig;

import java.util.HashMap;

public class AdmobRegister {
    public void registerComponent() {
        ComponentRegistry registry = ComponentRegistry.INSTANCE;
        if (!TextUtils.isEmpty("admob")) {
            // The maps start out null on the shared registry, so the first registrant creates each
            // one; a later put under the same key replaces the class stored before.
            if (registry.platforms == null) {
                registry.platforms = new HashMap<>();
            }
            registry.platforms.put("admob", AdmobPlatform.class);
        }
        if (!TextUtils.isEmpty("admob")) {
            if (registry.providers == null) {
                registry.providers = new HashMap<>();
            }
            registry.providers.put("admob", AdmobProvider.class);
        }

        AdTypeRegistry adTypeRegistry = AdTypeRegistry.INSTANCE;
        adTypeRegistry.register(new AdType("native"), AdmobNativeAd.class);
        adTypeRegistry.register(new AdType("interstitial"), AdmobInterstitialAd.class);
        adTypeRegistry.register(new AdType("reward"), AdmobRewardAd.class);
    }

    public void initAd(Context context) {
        try {
            // Any Throwable from initialization, errors included, is caught and dropped, so a
            // failed SDK start goes unreported to the caller.
            MobileAds.initialize(context);
        } catch (Throwable ignored) {}
    }

    public void addTestId() {
        TestDeviceConfig.INSTANCE.getClass();
        TestDeviceConfig.INSTANCE.getClass();
        TestDeviceConfig.INSTANCE.getClass();
    }
}
