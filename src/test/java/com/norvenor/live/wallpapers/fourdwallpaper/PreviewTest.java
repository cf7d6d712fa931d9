package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;

import ads.AdManager;
import render.PictureTexture;
import render.WallpaperRenderer;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Before
    public void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.runUntil(GrayStatus::isAdOn);
    }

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
        Host.runUntil(() -> preview.wallpaperManager != null);
        assertEquals(100, preview.progressBar.getProgress());
        for (Object path : preview.layerPaths) {
            assertTrue(new File((String) path).isFile());
        }

        // The GL thread draws the layers (the host's GPU allows 2048-pixel textures).
        WallpaperRenderer renderer = preview.wallpaperManager.renderer;
        renderer.onSurfaceCreated(null, null);
        PictureTexture.maxTextureSize = 2048;
        renderer.onSurfaceChanged(null, 320, 480);
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, renderer.textures.length);
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, preview.popupLayout.getVisibility());

        preview.findViewById(R.id.unlock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPManager.getInstance().getUnLockIds("3d_unlock_ids").contains(102));
        assertEquals(View.GONE, preview.popupLayout.getVisibility());
        assertEquals(View.VISIBLE, preview.unlockedLayout.getVisibility());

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
        ThreeDWallpaperItem.DataBean missing = new ThreeDWallpaperItem.DataBean(new ThreeDWallpaperItem.DataBean.PicturesBean(
                Host.server() + "media/none1.png", Host.server() + "media/none2.png", Host.server() + "media/none3.png"), 999, "Missing");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeDPreViewActivity.class).putExtra("wallpaper", missing);
        ThreeDPreViewActivity preview = Robolectric.buildActivity(ThreeDPreViewActivity.class, intent).setup().get();
        Host.runUntil(() -> preview.failLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.failLayout.getVisibility());
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());
    }
}
