/*
 * Process-wide wrapper around one SharedPreferences file that holds app settings and cached data
 * under fixed or caller-given keys. Lists, sets and config objects are written as Gson JSON
 * strings and parsed back on read, while ints, booleans and strings are stored directly. Callers
 * reach it through getInstance, which needs MyApp.appContext to be set first. Every write uses
 * apply, so the in-memory value changes at once and the disk write happens in the background.
 */
package com.norvenor.live.wallpapers.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SPManager {

    public static Boolean isHotEnter = false;

    private static final String KEY_CONFIG_ITEM = "config_item";
    public static final String ADJUST = "adjust";
    public static final String FIRST_LOGIN = "first_login";
    public static final String TENJIN_INIT = "tenjin_init";
    /**
     * Keys for the cached catalogue lists; each holds the JSON written by the matching put method
     * and parsed by its get method.
     */
    public static final String KEY_3D_LOCAL_DATA = "3d_live_local_data";
    public static final String KEY_LT_LOCAL_DATA = "lt_live_local_data";
    public static final String KEY_4K_LOCAL_DATA = "4k_live_local_data";

    public static final String KEY_CLOCK_LOCAL_DATA = "key_clock_local_data";

    /**
     * Key names for unlocked-id sets; setUnLockIds and getUnLockIds accept any key and store the
     * set as a JSON array.
     */
    public static final String KEY_3D_UNLOCK_IDS = "3d_unlock_ids";
    public static final String KEY_LT_UNLOCK_IDS = "lt_unlock_ids";
    public static final String KEY_4K_UNLOCK_IDS = "4k_unlock_ids";

    public static final String KEY_CLOCK_UNLOCK_IDS = "clock_unlock_ids";

    public static final String TAGS_CODE = "tags_code";
    public static final String TAGS_NAME = "tags_name";

    /**
     * The single shared instance, assigned at most once inside the synchronized block of
     * getInstance.
     */
    private static SPManager sInstance;
    private SharedPreferences mSharedPreferences;

    private SPManager(Context context) {
        // packageName + "_preferences" is the file name Android's default shared preferences use,
        // so values written here share storage with them.
        mSharedPreferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public void clear() {
        // Removes every key in the file, including the counter, the caches, the unlock sets and
        // the config item.
        mSharedPreferences.edit().clear().apply();
    }

    /**
     * Reads the call counter, stores it plus one, and returns true only while the old value was
     * below 1. On a fresh install the first call sees 0 and returns true, and every later call
     * sees 1 or more and returns false until clear() resets it.
     */
    public boolean shouldInitTenjinSDKCount() {
        int count = mSharedPreferences.getInt(TENJIN_INIT, 0);
        mSharedPreferences.edit().putInt(TENJIN_INIT, count + 1).apply();
        return count < 1;
    }

    /**
     * Double-checked lazy creation from the application context in MyApp.appContext; that field
     * must be set before the first call.
     */
    public static SPManager getInstance() {
        if (sInstance == null) {
            synchronized (SPManager.class) {
                if (sInstance == null) {
                    sInstance = new SPManager(MyApp.appContext);
                }
            }
        }
        return sInstance;
    }

    public void putGameBean(List<GameListBean> gameBeans) {
        // Replaces the whole list stored under the fixed key that getGameBean and addGameBean
        // read.
        putGameBeanList("my_game_live_preset_data", gameBeans);
    }

    /**
     * Moves the bean to the front, so the list runs newest first. For stored [B, A] with C added,
     * the result is [C, B, A]; adding A again gives [A, C, B].
     */
    public void addGameBean(GameListBean gameBean){
        SPManager instance = getInstance();
        List<GameListBean> cacheBeans = instance.getGameBean();
        if (cacheBeans != null) {
            // remove drops the first element equal to gameBean according to GameListBean.equals,
            // so a bean added again is not stored twice.
            cacheBeans.remove(gameBean);
        } else {
            cacheBeans = new ArrayList<>();
        }
        // Inserting at index 0 needs a mutable list, which getGameBeanList supplies even when
        // nothing is stored yet.
        cacheBeans.add(0, gameBean);
        putGameBean(cacheBeans);
    }

    public List<GameListBean> getGameBean() {
        return getGameBeanList("my_game_live_preset_data");
    }

    public void putGameListBean(List<GameBean> gameBeans) {
        putGameListBeanList("game_list_live_preset_data", gameBeans);
    }

    public List<GameBean> getGameListBean() {
        return getGameListBeanList("game_list_live_preset_data");
    }

    public void putGamePush(List<Integer> data) {
        putGamePushList("game_push_key", data);
    }

    public List<Integer> getGamePush() {
        return getGamePushList("game_push_key");
    }

    public void putLTBean(List<LightingWallpaperItem.DataBean> data) {
        // Serialises the whole list to JSON and replaces the previous cache; getLTBean reads the
        // same key.
        mSharedPreferences.edit().putString(KEY_LT_LOCAL_DATA, new Gson().toJson(data)).apply();
    }

    public List<LightingWallpaperItem.DataBean> getLTBean() {
        String json = mSharedPreferences.getString(KEY_LT_LOCAL_DATA, null);
        // A missing key gives null and an empty value gives "", and both lead to an immutable
        // empty list, so a caller must copy the result before adding to it.
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        return new Gson().fromJson(json, new TypeToken<List<LightingWallpaperItem.DataBean>>() {
        }.getType());
    }

    public void put3DBean(List<ThreeDWallpaperItem.DataBean> data) {
        mSharedPreferences.edit().putString(KEY_3D_LOCAL_DATA, new Gson().toJson(data)).apply();
    }

    /**
     * Follows the same read path as getLTBean, but over the 3D cache key; get4KBean and
     * getClockBean do the same for their keys.
     */
    public List<ThreeDWallpaperItem.DataBean> get3DBean() {
        String json = mSharedPreferences.getString(KEY_3D_LOCAL_DATA, null);
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        return new Gson().fromJson(json, new TypeToken<List<ThreeDWallpaperItem.DataBean>>() {
        }.getType());
    }

    public void put4KBean(List<FourKWallpaperItem.DataBean> data) {
        mSharedPreferences.edit().putString(KEY_4K_LOCAL_DATA, new Gson().toJson(data)).apply();
    }

    public void putClockBean(List<ClockWallpaperItem> data) {
        mSharedPreferences.edit().putString(KEY_CLOCK_LOCAL_DATA, new Gson().toJson(data)).apply();
    }

    public List<FourKWallpaperItem.DataBean> get4KBean() {
        String json = mSharedPreferences.getString(KEY_4K_LOCAL_DATA, null);
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        return new Gson().fromJson(json, new TypeToken<List<FourKWallpaperItem.DataBean>>() {
        }.getType());
    }

    public List<ClockWallpaperItem> getClockBean() {
        String json = mSharedPreferences.getString(KEY_CLOCK_LOCAL_DATA, null);
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        return new Gson().fromJson(json, new TypeToken<List<ClockWallpaperItem>>() {
        }.getType());
    }

    public void setList(String key, List<String> data) {
        String json = new Gson().toJson(data);
        mSharedPreferences.edit().putString(key, json).apply();
    }

    public List<String> getList(String key) {
        // Defaulting to "" sends a missing key down the empty path; the empty list returned there
        // cannot be modified.
        String json = mSharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>(){}.getType());
    }

    public void setInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public void setString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void setUnLockIds(String key, Set<Integer> data) {
        String json = new Gson().toJson(data);
        mSharedPreferences.edit().putString(key, json).apply();
    }

    public Set<Integer> getUnLockIds(String key) {
        String json = mSharedPreferences.getString(key, "");
        // A missing or empty entry yields an immutable empty set; otherwise Gson parses the stored
        // JSON array into a new set that the caller may change.
        if (TextUtils.isEmpty(json)) {
            return Collections.emptySet();
        }
        return new Gson().fromJson(json, new TypeToken<Set<Integer>>(){}.getType());
    }

    public void setBoolean(String key, boolean value){
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public Boolean getBoolean(String key, boolean value) {
        // value is the default returned when the key has never been written.
        return mSharedPreferences.getBoolean(key, value);
    }

    public void setAdjust(int channelCode) {
        mSharedPreferences.edit().putInt(ADJUST, channelCode).apply();
    }

    public int getAdjust() {
        // -1 is returned while no channel code has been stored.
        return mSharedPreferences.getInt(ADJUST, -1);
    }

    public int getInt(String key, int value) {
        return mSharedPreferences.getInt(key, value);
    }

    public void setTagsCode(List<Integer> code) {
        String json = new Gson().toJson(code);
        mSharedPreferences.edit().putString(TAGS_CODE, json).apply();
    }

    public List<Integer> getTagsCode() {
        String json = mSharedPreferences.getString(TAGS_CODE, "");
        if (TextUtils.isEmpty(json)) {
            // Unlike the catalogue getters, the empty case returns a new mutable ArrayList, so
            // callers may add to it directly.
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>(){}.getType());
    }

    public void setTagsName(List<String> nameList) {
        String json = new Gson().toJson(nameList);
        mSharedPreferences.edit().putString(TAGS_NAME, json).apply();
    }

    public List<String> getTagsName() {
        String json = mSharedPreferences.getString(TAGS_NAME, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
    }

    public void putConfigItem(ConfigItem.DataBean.ConfigBean item){
        mSharedPreferences.edit().putString(KEY_CONFIG_ITEM, new Gson().toJson(item)).apply();
    }

    public ConfigItem.DataBean.ConfigBean getConfigItem(){
        String json = mSharedPreferences.getString(KEY_CONFIG_ITEM, null);
        // With no stored config the JSON is null, and Gson's fromJson returns null for null input,
        // so callers get null rather than a default object.
        return new Gson().fromJson(json, ConfigItem.DataBean.ConfigBean.class);
    }

    public void putGameBeanList(String key, List<GameListBean> gameBeans) {
        mSharedPreferences.edit().putString(key, new Gson().toJson(gameBeans)).apply();
    }

    public List<GameListBean> getGameBeanList(String key) {
        Gson gson = new Gson();
        String jsonStr = mSharedPreferences.getString(key, null);
        // A missing or empty entry gives a new mutable list rather than an immutable one.
        if (TextUtils.isEmpty(jsonStr))
            return new ArrayList<>();
        return gson.fromJson(jsonStr, new TypeToken<List<GameListBean>>(){}.getType());
    }

    public void putGameListBeanList(String key, List<GameBean> gameBeans) {
        mSharedPreferences.edit().putString(key, new Gson().toJson(gameBeans)).apply();
    }

    public List<GameBean> getGameListBeanList(String key) {
        Gson gson = new Gson();
        // Same pattern as getGameBeanList: an empty entry gives a new mutable list, otherwise the
        // JSON is parsed as GameBean items.
        String jsonStr = mSharedPreferences.getString(key, null);
        if (TextUtils.isEmpty(jsonStr))
            return new ArrayList<>();
        return gson.fromJson(jsonStr, new TypeToken<List<GameBean>>(){}.getType());
    }

    public void putGamePushList(String key, List<Integer> data) {
        mSharedPreferences.edit().putString(key, new Gson().toJson(data)).apply();
    }

    public List<Integer> getGamePushList(String key) {
        Gson gson = new Gson();
        // Same pattern again for the Integer list behind getGamePush.
        String jsonStr = mSharedPreferences.getString(key, null);
        if (TextUtils.isEmpty(jsonStr))
            return new ArrayList<>();
        return gson.fromJson(jsonStr, new TypeToken<List<Integer>>(){}.getType());
    }
}
