/*
 * Loads the bundled wallpaper catalogues from the app's assets. Each loader reads one JSON file as
 * text through readAssetText and has Gson turn it into a list of that catalogue's DataBean
 * entries. A missing or unreadable asset comes back as an empty string, and each loader turns that
 * into an immutable empty list instead of failing.
 */
package com.norvenor.live.wallpapers.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public abstract class AssetsUtil {

    public static List<ThreeDWallpaperItem.DataBean> loadThreeDList(Context context) {

        String source = readAssetText(context, "threed_list.json");
        if (TextUtils.isEmpty(source)) {
            return Collections.emptyList();
        } else {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds DataBean objects rather than generic maps; each call creates a fresh Gson.
            return new Gson().fromJson(source, new TypeToken<List<ThreeDWallpaperItem.DataBean>>() {
            }.getType());
        }
    }

    public static List<LightingWallpaperItem.DataBean> loadLightingList(Context context) {
        String source = readAssetText(context, "lighting_list.json");
        if (TextUtils.isEmpty(source)) {
            return Collections.emptyList();
        } else {
            return new Gson().fromJson(source, new TypeToken<List<LightingWallpaperItem.DataBean>>() {
            }.getType());
        }
    }

    public static List<FourKWallpaperItem.DataBean> loadFourKList(Context context) {
        String source = readAssetText(context, "fourk_list.json");
        if (TextUtils.isEmpty(source)) {
            return Collections.emptyList();
        } else {
            return new Gson().fromJson(source, new TypeToken<List<FourKWallpaperItem.DataBean>>() {
            }.getType());
        }
    }

    // Returns the asset's text, or an empty string if it cannot be read
    public static String readAssetText(Context context, String fileName) {
        String result;
        try (InputStream is = context.getAssets().open(fileName)) {
            // The buffer is sized once from available() and filled by a single read call;
            // try-with-resources closes the stream on both the success and the failure path.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            result = new String(buffer);
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    static class GameListType extends TypeToken<List<GameBean>> {
        public GameListType() {
        }
    }
}
