/*
 * Registers the in-house "moboapps" source, its helper and its native ad class with the ad
 * library. It needs no SDK start and adds no test ids, so initAd and addTestId do nothing.
 */
package com.taldatec.mobo;

import ads.library.core.model.AdKey;
import ads.library.core.register.AdRegister;
import ads.library.core.registry.AdTypeRegistry;
import ads.library.core.registry.SourceRegistry;

import android.content.Context;

import app.ads.inhouse.InHouseHelper;
import app.ads.inhouse.InHouseNativeAd;
import app.ads.inhouse.InHouseSource;

public class MoboRegister implements AdRegister {

    @Override
    public void initAd(Context context) {
    }

    @Override
    public void registerComponent() {
        SourceRegistry.INSTANCE.registerSource("moboapps", InHouseSource.class);
        SourceRegistry.INSTANCE.registerHelper("moboapps", InHouseHelper.class);
        AdTypeRegistry.INSTANCE.register(new AdKey("moboapps", "native"), InHouseNativeAd.class);
    }

    @Override
    public void addTestId() {
    }
}
