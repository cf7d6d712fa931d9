package com.norvenor.live.wallpapers.utils;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

/**
 * Captures the generic type List<GameBean> for Gson, which cannot see it through erasure.
 */
class AssetsUtil$4 extends TypeToken<List<GameBean>> {
    public AssetsUtil$4() {
    }
}
