/*
 * Runs a live wallpaper whose engine draws camera frames through a CameraRenderer. Each engine
 * builds its renderer when created, using the camera facing saved in preferences. It starts and
 * stops the renderer as the wallpaper is shown or hidden, and stops it when the engine is
 * destroyed.
 */
package com.norvenor.live.wallpapers.camerawallpaper;

import com.norvenor.live.wallpapers.MyApp;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.wallpaper.module.core.camera.CameraRenderer;
import com.taldatec.wallpaper.common.PreferenceHelper;

public class CameraLiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }

    public class CameraEngine extends Engine {

        public CameraRenderer wallpaperRenderer;

        public CameraEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // The facing comes from the key that the preview screen's set button writes. It is 0
            // when nothing has been saved yet.
            int facing = PreferenceHelper.getInstance(MyApp.appContext).preferences.getInt("wallpaper_camera_facing", 0);
            wallpaperRenderer = new CameraRenderer(getApplicationContext(), surfaceHolder, facing, isPreview());
            wallpaperRenderer.start();
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            wallpaperRenderer.stop();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {

            // The renderer is stopped each time the wallpaper is hidden and started again each
            // time it becomes visible.
            if (visible) {
                wallpaperRenderer.start();
            } else {
                wallpaperRenderer.stop();
            }
        }
    }
}
