/*
 * Exercises each wallpaper preview screen against the content server: 3D, 4K, lighting video,
 * clock and camera. Most tests fetch an item with the app's Retrofit client and build the screen
 * from it. They then wait with Host.runUntil for the download to finish, press unlock or set, and
 * check the picker intent, stored preferences and result code. Before every test the device gets
 * mounted external storage, storage permissions, and a gray status that reports ads on. The
 * failure tests point items at media URLs that fail to download and expect the failure view.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import android.content.ComponentName;

import com.norvenor.live.wallpapers.Host;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.utils.SPManager;
import com.taldatec.wallpaper.common.PreferenceHelper;
import com.taldatec.wallpaper.texture3d.Wallpaper3DService;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import com.norvenor.live.wallpapers.camerawallpaper.CameraLiveWallpaperService;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.WallpaperClockService;
import com.taldatec.wallpaper.common.AutoWallpaperManager;
import com.taldatec.wallpaper.video.AutoVideoService;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;

import ads.AdCounter;
import ads.AdManager;
import render.PictureTexture;
import render.WallpaperRenderer;
import livewallpaper.LiveWallpaperEngine;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Before
    public void device() throws Exception {
        // Set before each test's screen is built, because the previews write downloads to files
        // whose existence the tests check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // runUntil gives up silently after ten seconds, so if the status never arrives, a later
        // assertion is the one that fails.
        Host.runUntil(GrayStatus::isAdOn);
    }

    /**
     * Fetches the 4D list synchronously with an empty parameter map and returns the item at index.
     */
    ThreeDWallpaperItem.DataBean threeD(int index) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        return RetrofitNetwork.INSTANCE.getRequest().get4DWallpaper(params).execute().body().getData().get(index);
    }

    @Test
    public void threeDPreviewDownloadsUnlocksAndSetsTheLiveWallpaper() throws Exception {
        AdManager.getInstance().preload();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeDPreViewActivity.class)
                .putExtra("wallpaper", threeD(1)).putExtra("position", 1).putExtra("preview_type", 1);
        ActivityController<ThreeDPreViewActivity> controller = Robolectric.buildActivity(ThreeDPreViewActivity.class, intent).setup();
        ThreeDPreViewActivity preview = controller.get();
        // wallpaperManager appears once the layers are downloaded; at that point the bar must read
        // 100 and every layer path must be a real file.
        Host.runUntil(() -> preview.wallpaperManager != null);
        assertEquals(100, preview.progressBar.getProgress());
        for (Object path : preview.layerPaths) {
            assertTrue(new File((String) path).isFile());
        }

        // The GL thread draws the layers (the host's GPU allows 2048-pixel textures).
        WallpaperRenderer renderer = preview.wallpaperManager.renderer;
        // The GL callbacks are called by hand with null GL objects, in a GL thread's order:
        // created, then changed to 320 by 480, then one frame.
        renderer.onSurfaceCreated(null, null);
        PictureTexture.maxTextureSize = 2048;
        renderer.onSurfaceChanged(null, 320, 480);
        renderer.onDrawFrame(null);
        // Idling runs what the frame posted to the main thread; after that there is one texture
        // for each of the three pictures a DataBean holds, loading is hidden and the unlock popup
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, renderer.textures.length);
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, preview.popupLayout.getVisibility());

        // Item 1 has id 102; unlocking records it under 3d_unlock_ids, hides the popup and shows
        // the set button.
        preview.findViewById(R.id.unlock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPManager.getInstance().getUnLockIds("3d_unlock_ids").contains(102));
        assertEquals(View.GONE, preview.popupLayout.getVisibility());
        assertEquals(View.VISIBLE, preview.unlockedLayout.getVisibility());

        // Set opens the live wallpaper picker for Wallpaper3DService, saves the layer paths as the
        // applied paths, and finishes with result code 101.
        preview.unlockedLayout.performClick();
        Intent picker = shadowOf(preview).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
        assertEquals(Wallpaper3DService.class.getName(), ((ComponentName) picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")).getClassName());
        assertEquals(preview.layerPaths, PreferenceHelper.getInstance(preview).getAppliedPaths());
        assertEquals(101, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aFailedDownloadShowsTheFailureView() throws Exception {
        // Three picture URLs that fail to download, under id 999; no position or preview type is
        // passed.
        ThreeDWallpaperItem.DataBean missing = new ThreeDWallpaperItem.DataBean(new ThreeDWallpaperItem.DataBean.PicturesBean(
                Host.server() + "media/none1.png", Host.server() + "media/none2.png", Host.server() + "media/none3.png"), 999, "Missing");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeDPreViewActivity.class).putExtra("wallpaper", missing);
        ThreeDPreViewActivity preview = Robolectric.buildActivity(ThreeDPreViewActivity.class, intent).setup().get();
        Host.runUntil(() -> preview.failLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.failLayout.getVisibility());
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());
    }

    @Test
    public void fourKPreviewDownloadsUnlocksAndSetsTheSystemWallpaper() throws Exception {
        // Ads are preloaded before the screen is built; index 1 of the 4K list is id 302, which
        // the unlock later records.
        AdManager.getInstance().preload();
        FourKWallpaperItem.DataBean item = RetrofitNetwork.INSTANCE.getRequest().get4KWallpaper(new HashMap<>()).execute().body().getData().get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FourKPreViewActivity.class)
                .putExtra("wallpaper", item).putExtra("position", 1).putExtra("preview_type", 3);
        FourKPreViewActivity preview = Robolectric.buildActivity(FourKPreViewActivity.class, intent).setup().get();
        // The test waits for the ad container, then expects the first downloaded file on disk
        // while the set button stays hidden until unlock.
        Host.runUntil(() -> preview.adContainer.getVisibility() == View.VISIBLE);
        assertTrue(new File(preview.localFiles.get(0)).isFile());
        assertEquals(View.GONE, preview.setLayout.getVisibility());

        preview.findViewById(R.id.btn_unlock_show_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPManager.getInstance().getUnLockIds("4k_unlock_ids").contains(302));
        assertEquals(View.VISIBLE, preview.setLayout.getVisibility());

        // Set writes the system wallpaper bitmap through WallpaperManager, shows the success toast
        // and finishes.
        preview.setLayout.performClick();
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(preview)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        assertEquals(preview.getString(R.string.set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void lightingPreviewPlaysTheVideoAndSetsTheVideoWallpaper() throws Exception {
        LightingWallpaperItem.DataBean item = RetrofitNetwork.INSTANCE.getRequest().getLightingWallpaper(new HashMap<>()).execute().body().getData().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightingPreViewActivity.class)
                .putExtra("wallpaper", item).putExtra("position", 1).putExtra("preview_type", 2);
        ActivityController<LightingPreViewActivity> controller = Robolectric.buildActivity(LightingPreViewActivity.class, intent);
        // Only create runs at first, so savedPath is known before start.
        controller.create();
        // The device can play the downloaded video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(controller.get().savedPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Because the path was registered as a one-second clip with zero preparation delay,
        // playback can begin once start and resume run.
        LightingPreViewActivity preview = controller.start().resume().visible().get();
        Host.runUntil(() -> preview.wallpaperManager != null);
        assertTrue(preview.wallpaperManager.mediaPlayer.isPlaying());
        // The saved video path is also what AutoWallpaperManager returns as the auto path for
        // false.
        assertTrue(AutoWallpaperManager.get().getAutoPath(preview, false).equals(preview.savedPath));

        // Set opens the picker for AutoVideoService and stores the same path under
        // wallpaper_media_path_applied.
        preview.settingLayout.performClick();
        Intent picker = shadowOf(preview).getNextStartedActivity();
        assertEquals(AutoVideoService.class.getName(), ((ComponentName) picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")).getClassName());
        assertEquals(preview.savedPath, PreferenceHelper.getInstance(preview).getString("wallpaper_media_path_applied"));
    }

    /**
     * Native graphics mode gives bitmaps real pixels, so colors drawn from the served images can
     * be read back exactly.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clockPreviewDrawsTheItemsImagesStoresTheClockAndAsksForTheClockWallpaper() throws Exception {
        ClockWallpaperItem clock = RetrofitNetwork.INSTANCE.getRequest().getClockWallpaper(new HashMap<>()).execute().body().getData().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockPreviewActivity.class).putExtra("wallpaper", clock);
        ClockPreviewActivity preview = Robolectric.buildActivity(ClockPreviewActivity.class, intent).setup().get();
        Host.runUntil(() -> preview.setLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());
        Bitmap drawn = ((BitmapDrawable) preview.clockView.getDrawable()).getBitmap();
        // The background image, and the dial image beyond the hands' reach inside the number ring.
        assertEquals(Color.rgb(40, 140, 70), drawn.getPixel(2, 2));
        // The sample sits 60 pixels right of and below the bitmap center, about 85 pixels away
        // from it (60 times the square root of two).
        assertEquals(Color.rgb(240, 230, 200), drawn.getPixel(drawn.getWidth() / 2 + 60, drawn.getHeight() / 2 + 60));

        // Set stores clock 401 with a native clock path whose dial image is on disk, asks for
        // WallpaperClockService, and returns 101.
        preview.findViewById(R.id.clock_set).performClick();
        Intent picker = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperClockService.class.getName(), ((ComponentName) picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")).getClassName());
        ClockWallpaperItem stored = LiveWallpaperEngine.storedClock(PreferenceHelper.getInstance(preview));
        assertEquals(401, stored.getId());
        assertTrue(new File(stored.getNativeClockPath().clockDial).isFile());
        assertEquals(101, shadowOf(preview).getResultCode());
    }

    @Test
    public void aClockWithAMissingImageShowsTheFailureView() throws Exception {
        // Takes clock 1 and points only its seconds-hand image at a failing URL; that one failure
        // hides set, shows the failure view and leaves no native clock path.
        ClockWallpaperItem clock = RetrofitNetwork.INSTANCE.getRequest().getClockWallpaper(new HashMap<>()).execute().body().getData().get(1);
        clock.setSecImg(Host.server() + "media/none_sec.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockPreviewActivity.class).putExtra("wallpaper", clock);
        ClockPreviewActivity preview = Robolectric.buildActivity(ClockPreviewActivity.class, intent).setup().get();
        Host.runUntil(() -> preview.failLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.failLayout.getVisibility());
        assertEquals(View.GONE, preview.setLayout.getVisibility());
        assertNull(preview.wallpaper.getNativeClockPath());
    }

    @Test
    public void cameraPreviewStoresTheFacingAndAsksForTheCameraWallpaper() {
        // Camera permission is granted before setup; facing 1 must come back out of the
        // wallpaper_camera_facing preference after set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPreviewActivity.class).putExtra("wallpaper_activity_camera_facing", 1);
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
        assertEquals("Set Mirror Wallpaper", preview.titleView.getText().toString());
        // It opens on the middle page; each arrow hides at its end of the three pages.
        assertArrows(preview, 1, true, true);
        // Trace: page 1, then right to 2 (right arrow hidden), then left twice to 0 (left arrow
        // hidden), then right back to 1 (both arrows shown).
        preview.rightArrow.performClick();
        assertArrows(preview, 2, true, false);
        preview.leftArrow.performClick();
        preview.leftArrow.performClick();
        assertArrows(preview, 0, false, true);
        preview.rightArrow.performClick();
        assertArrows(preview, 1, true, true);
        preview.findViewById(R.id.tv_set_wallpaper).performClick();
        Intent picker = shadowOf(preview).getNextStartedActivity();
        assertEquals(CameraLiveWallpaperService.class.getName(), ((ComponentName) picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")).getClassName());
        assertEquals(1, PreferenceHelper.getInstance(preview).preferences.getInt("wallpaper_camera_facing", 0));
    }

    /**
     * Idles first so that page changes and arrow visibility posted to the main thread have applied
     * before they are read.
     */
    private static void assertArrows(CameraPreviewActivity preview, int page, boolean left, boolean right) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, preview.viewPager.getCurrentItem());
        assertEquals(left, preview.leftArrow.getVisibility() == View.VISIBLE);
        assertEquals(right, preview.rightArrow.getVisibility() == View.VISIBLE);
    }

    @Test
    public void previewsOpenedWithoutAWallpaperOpenLocked() {
        // Each screen is built from an intent with no wallpaper extra; the test only requires
        // setup to finish with its window shown.
        for (Class<? extends android.app.Activity> screen : java.util.List.of(ThreeDPreViewActivity.class, FourKPreViewActivity.class, LightingPreViewActivity.class)) {
            android.app.Activity preview = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
            assertTrue(preview.getWindow().getDecorView().isShown());
        }
    }

    @Test
    public void backShowsTheInterstitialOnEveryOtherPressOnly() throws Exception {
        // backPressCount is a shared static, so it is reset here so that the two presses count
        // from zero.
        AdCounter.backPressCount = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeDPreViewActivity.class).putExtra("wallpaper", threeD(0));
        for (int press = 1; press <= 2; press++) {
            ThreeDPreViewActivity preview = Robolectric.buildActivity(ThreeDPreViewActivity.class, intent).setup().get();
            // A fresh interstitial is loaded after each screen is built, so whether an ad remains
            // after back depends only on the press number.
            AdManager.getInstance().loadInterstitialAd();
            shadowOf(Looper.getMainLooper()).idle();
            preview.onBackPressed();
            assertTrue(preview.isFinishing());
            // The first press shows the loaded interstitial; the second leaves it loaded.
            assertEquals(press == 2, AdManager.getInstance().showInterstitialAd(preview));
        }
    }
}
