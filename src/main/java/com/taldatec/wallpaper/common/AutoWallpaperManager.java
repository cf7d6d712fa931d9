/*
 * Keeps the image and video path lists used for automatic wallpaper changes, plus the on/off flag
 * and the change interval, in the shared preferences that PreferenceHelper wraps, and hands those
 * paths out in turn. Each path list is stored as a JSON string array under its own key and is
 * rebuilt from that JSON on every read. The rotation positions live only in the single shared
 * instance returned by get().
 */
package com.taldatec.wallpaper.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class AutoWallpaperManager {
    private final static String WALLPAPER_STATIC_PATHS = "wallpaper_static_paths";
    public final static String WALLPAPER_VIDEO_PATHS = "wallpaper_video_paths";
    private final static String WALLPAPER_AUTO_TIME = "wallpaper_auto_time";
    private final static String WALLPAPER_AUTO_OPEN = "wallpaper_auto_open";
    public final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private static AutoWallpaperManager manager = new AutoWallpaperManager();
    /**
     * Next positions in the image and video lists. They are held in memory only, so a new process
     * starts again at the first entry.
     */
    private int picIndex = 0;
    private int videoIndex = 0;

    public void setOpenStatus(Context context, boolean open) {
        PreferenceHelper.getInstance(context).preferences.edit().putBoolean(WALLPAPER_AUTO_OPEN, open).apply();
    }

    public boolean isOpen(Context context) {
        return PreferenceHelper.getInstance(context).preferences.getBoolean(WALLPAPER_AUTO_OPEN, false);
    }

    public static AutoWallpaperManager get() {
        return manager;
    }

    /**
     * Adds value only if it is not already present, then drops the oldest entry if the list now
     * exceeds max; at most one entry is removed per call. With max 3, [a,b,c] plus d gives
     * [b,c,d], while adding b leaves [a,b,c] unchanged.
     */
    private void addPath(Context context, String key, String value, int max) {
        String json = PreferenceHelper.getInstance(context).getString(key);
        List<String> sets = null;
        if (TextUtils.isEmpty(json)) {
            sets = new ArrayList<String>();
        } else {
            sets = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        if (!sets.contains(value)) {
            sets.add(value);
        }
        if (sets.size() > max) {
            sets.remove(0);
        }
        PreferenceHelper.getInstance(context).putString(key, new Gson().toJson(sets, new TypeToken<List<String>>() {
        }.getType()));
    }

    private List<String> getAllPath(Context context, String key) {
        String json = PreferenceHelper.getInstance(context).getString(key);
        List<String> sets;
        if (TextUtils.isEmpty(json)) {
            sets = new ArrayList<>();
        } else {
            sets = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        return sets;
    }

    public void addAutoPath(Context context, boolean isStatic, String path, int max) {
        String key = isStatic ? WALLPAPER_STATIC_PATHS : WALLPAPER_VIDEO_PATHS;
        addPath(context, key, path, max);
    }

    public String getAutoPath(Context context, boolean isStatic) {
        String key = isStatic ? WALLPAPER_STATIC_PATHS : WALLPAPER_VIDEO_PATHS;
        int index = isStatic ? picIndex : videoIndex;
        List<String> sets = getAllPath(context, key);
        // Hands out paths round-robin: with three paths and index 2, this returns the third path
        // and wraps the index to 0. If the list holds index or fewer entries, it returns null and
        // leaves the index unchanged.
        if (sets.size() > index) {
            if (isStatic) {
                picIndex = (index + 1) % sets.size();
            } else {
                videoIndex = (index + 1) % sets.size();
            }
            return sets.get(index);
        }
        return null;
    }

    public void setInternal(Context context, String value) {
        PreferenceHelper.getInstance(context).putString(WALLPAPER_AUTO_TIME, value);
    }

    /**
     * Takes the leading number of a stored text and multiplies it by 60 when the text contains
     * Hour, so "2 Hour" gives 120 and "30 Min" gives 30. With nothing stored, the result is 20.
     */
    public int getInternal(Context context) {
        String value = PreferenceHelper.getInstance(context).getString(WALLPAPER_AUTO_TIME);
        int internal = 20;
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split(" ");
            internal = Integer.parseInt(values[0]) * (value.contains("Hour") ? 60 : 1);
        }
        return internal;
    }

    public String getInternalString(Context context) {
        return PreferenceHelper.getInstance(context).getString(WALLPAPER_AUTO_TIME);
    }


}
