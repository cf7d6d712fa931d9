package com.taldatec.wallpaper.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import render.RenderParam;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Helper class to store and retrieve application preferences.
 */
public final class PreferenceHelper {

    /**
     * Lazily built by getInstance; read only through that method so the double-checked init runs.
     */
    public static PreferenceHelper instance = null;
    public SharedPreferences preferences;

    /**
     * Gets a {@link PreferenceHelper} instance. The instance is a singleton object, i.e. only one instance
     * is created during application lifecycle.
     *
     * @param context Activity or application context.
     * @return A {@link PreferenceHelper} instance.
     */
    public static PreferenceHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    // Holds the application context, never the caller's, so an Activity passed in
                    // is not kept alive by the singleton.
                    final Context appContext = context.getApplicationContext();
                    final PreferenceHelper helper = new PreferenceHelper();
                    // Uses the package's default preferences file name, so these values are shared
                    // with anything else that reads that file.
                    helper.preferences = appContext.getSharedPreferences(appContext.getPackageName()
                            + "_preferences", Context.MODE_PRIVATE);
                    instance = helper;
                }
            }
        }
        return instance;
    }


    /**
     * Gets applied paths.
     *
     * @return Applied paths.
     */
    public final List<String> getAppliedPaths() {
        // Key shared with Wallpaper3DManager.applyImagePaths, which writes this JSON list.
        final String pathList = preferences.getString("wallpaper_image_path_applied", "");
        if (!TextUtils.isEmpty(pathList)) {
            final Gson gson = new Gson();
            final Type type = new TypeToken<List<String>>() {
            }.getType();
            return gson.fromJson(pathList, type);
        } else {
            // Returns an immutable empty list, so callers must not add to the result.
            return Collections.emptyList();
        }
    }


    /**
     * Gets the current rendering parameter bundle.
     *
     * @return Current {@link RenderParam}. Null if no render parameter has been stored.
     */
    public final RenderParam getRenderParam() {
        RenderParam param = null;
        final String gson = preferences.getString("wallpaper_image_render_param", "");
        if (!TextUtils.isEmpty(gson)) {
            param = new Gson().fromJson(gson, new TypeToken<RenderParam>() {
            }.getType());
        }
        return param;
    }

    /**
     * An absent key yields "", which callers treat the same as an unset value.
     */
    public final String getString(final String key) {
        return preferences.getString(key, "");
    }

    public final void putString(final String key, final String value) {
        preferences.edit().putString(key, value).apply();
    }
}
