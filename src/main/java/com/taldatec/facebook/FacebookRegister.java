/*
 * Plugs the Audience Network SDK into the ad library. initAd starts the SDK. registerComponent
 * maps the "facebook" source, its helper and one ad class for each source and type key. addTestId
 * fills the id table with placement ids for each of those types.
 */
package com.taldatec.facebook;

import ads.library.core.config.AdIdConfig;
import ads.library.core.model.AdKey;
import ads.library.core.register.AdRegister;
import ads.library.core.registry.AdTypeRegistry;
import ads.library.core.registry.SourceRegistry;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import app.ads.facebook.FacebookBannerNativeAd;
import app.ads.facebook.FacebookHelper;
import app.ads.facebook.FacebookInterstitialAd;
import app.ads.facebook.FacebookNativeAd;
import app.ads.facebook.FacebookRewardAd;
import app.ads.facebook.FacebookSource;

public class FacebookRegister implements AdRegister {

    @Override
    public void initAd(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    @Override
    public void registerComponent() {
        SourceRegistry.INSTANCE.registerSource("facebook", FacebookSource.class);
        SourceRegistry.INSTANCE.registerHelper("facebook", FacebookHelper.class);
        // The banner style uses its own source name, "facebook_banner", with type native. It
        // therefore gets a class and placement id separate from plain facebook native.
        AdTypeRegistry.INSTANCE.register(new AdKey("facebook_banner", "native"), FacebookBannerNativeAd.class);
        AdTypeRegistry.INSTANCE.register(new AdKey("facebook", "native"), FacebookNativeAd.class);
        AdTypeRegistry.INSTANCE.register(new AdKey("facebook", "interstitial"), FacebookInterstitialAd.class);
        AdTypeRegistry.INSTANCE.register(new AdKey("facebook", "reward"), FacebookRewardAd.class);
    }

    @Override
    public void addTestId() {
        // Ids are keyed by type and then source, matching the keys registered above.
        AdIdConfig.INSTANCE.putId("interstitial", "facebook", "YOUR_PLACEMENT_ID");
        AdIdConfig.INSTANCE.putId("reward", "facebook", "YOUR_PLACEMENT_ID");

        AdIdConfig.INSTANCE.putId("native", "facebook", "YOUR_PLACEMENT_ID");
        AdIdConfig.INSTANCE.putId("native", "facebook_banner", "YOUR_PLACEMENT_ID");
    }
}
