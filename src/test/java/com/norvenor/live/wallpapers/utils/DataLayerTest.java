/*
 * Tests the app's local data: the lists bundled in assets that serve as a fallback, and the
 * played-game history kept by SPManager. It also covers AutoWallpaperManager's rotating
 * auto-change paths and its interval, and a Parcel round trip of a ClockWallpaperItem. Stored
 * state lives in shared preferences across calls, so the tests that depend on it first overwrite
 * the stored value.
 */
package com.norvenor.live.wallpapers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.Host;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.wallpaper.common.AutoWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bundledListsLoadAsTheFallback() {
        // Read from the app's assets, with no request to the server.
        List<ThreeDWallpaperItem.DataBean> threeD = AssetsUtil.loadThreeDList(context);
        assertEquals(2, threeD.size());
        assertEquals(3, threeD.get(0).getPictures().getUrls().size());
        assertEquals(2, AssetsUtil.loadLightingList(context).size());
        assertEquals(2, AssetsUtil.loadFourKList(context).size());
    }

    @Test
    public void playedGameIsStoredOnceNewestFirst() {
        Gson gson = new Gson();
        GameListBean a = gson.fromJson("{\"id\":1,\"title\":\"A\"}", GameListBean.class);
        GameListBean b = gson.fromJson("{\"id\":2,\"title\":\"B\"}", GameListBean.class);
        GameListBean c = gson.fromJson("{\"id\":3,\"title\":\"C\"}", GameListBean.class);
        // Starting from an empty list keeps games stored by other tests from changing the order.
        SPManager.getInstance().putGameBean(new java.util.ArrayList<>());
        SPManager.getInstance().addGameBean(a);
        SPManager.getInstance().addGameBean(b);
        SPManager.getInstance().addGameBean(c);
        // A second, separately parsed A is not added again: the earlier A moves to the front,
        // giving A, C, B, newest first and without duplicates.
        SPManager.getInstance().addGameBean(gson.fromJson("{\"id\":1,\"title\":\"A\"}", GameListBean.class));
        List<String> titles = SPManager.getInstance().getGameBean().stream().map(GameListBean::getTitle).collect(Collectors.toList());
        assertEquals(Arrays.asList("A", "C", "B"), titles);
    }

    @Test
    public void autoChangeKeepsTheNewestPathsAndRotates() {
        AutoWallpaperManager manager = AutoWallpaperManager.get();
        // An empty stored string means there are no paths, so getAutoPath returns null.
        PreferenceHelper.getInstance(context).putString("wallpaper_static_paths", "");
        assertNull(manager.getAutoPath(context, true));
        for (String path : Arrays.asList("a", "b", "c", "d")) {
            // A limit of 3 keeps the newest three: adding d pushes out a, leaving b, c and d.
            manager.addAutoPath(context, true, path, 3);
        }
        // Four turns over three paths: the first three are b, c and d in some order, and the
        // fourth wraps round to the first.
        List<String> turns = Arrays.asList(manager.getAutoPath(context, true), manager.getAutoPath(context, true),
                manager.getAutoPath(context, true), manager.getAutoPath(context, true));
        assertEquals(new HashSet<>(Arrays.asList("b", "c", "d")), new HashSet<>(turns.subList(0, 3)));
        assertEquals(turns.get(0), turns.get(3));
        // The label "2 Hour" is stored and read back as 120, two times sixty.
        manager.setInternal(context, "2 Hour");
        assertEquals(120, manager.getInternal(context));
    }

    @Test
    public void clockItemSurvivesAParcel() {
        ClockWallpaperItem item = new Gson().fromJson("{\"id\":401,\"hourImg\":\"h.png\",\"withAMPM\":true,\"clock_size\":300}", ClockWallpaperItem.class);
        // Rewinding to position 0 is needed, otherwise createFromParcel would read from after the
        // written data.
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ClockWallpaperItem copy = ClockWallpaperItem.CREATOR.createFromParcel(parcel);
        // equals compares the whole item, and the getters confirm that the fields parsed from
        // JSON, clock_size and withAMPM among them, came through.
        assertEquals(item, copy);
        assertEquals("h.png", copy.getHourImg());
        assertEquals(300, copy.getClock_size());
        assertEquals(true, copy.isWithAMPM());
    }
}
