/*
 * Shows a ticking preview of the clock wallpaper passed in the intent. loadImages starts one
 * download per image and counts completions in pending. When the last one reports, the combined
 * outcome picks the fail or set layout, and on success the saved paths go into the item. A
 * one-second handler loop, started in onResume and stopped in onPause, redraws the clock into a
 * screen-sized bitmap through LiveWallpaperEngine. The set button saves the item as JSON under the
 * engine's key before opening the system picker.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.utils.WallpaperPathUtil;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.NativeClockPath;
import com.taldatec.clockwallpaper.clock.WallpaperClockService;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;

import java.io.File;
import java.util.Calendar;

import livewallpaper.LiveWallpaperEngine;

/**
 * Preview of a clock wallpaper (the ClockWallpaperItem under "wallpaper"), ticking every second
 * once its five images are downloaded into app storage (their paths kept in its NativeClockPath).
 * Set stores the item for the clock engine and asks for the clock live wallpaper, returning 101.
 */
public class ClockPreviewActivity extends BaseActivity implements View.OnClickListener {

    public ClockWallpaperItem wallpaper;
    public ImageView clockView;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public LinearLayout setLayout;
    /**
     * The number of downloads in the current round that have not reported yet; loadImages resets
     * it to five.
     */
    private int pending;
    /**
     * Becomes true once any image of the current round fails, and stays true until the next
     * loadImages.
     */
    private boolean failed;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself on each run, so one removeCallbacks in onPause ends the loop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            drawClock();
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_clock_preview);
        // Null when the extra is missing; then nothing is downloaded and drawClock returns at
        // once.
        wallpaper = getIntent().getParcelableExtra("wallpaper");
        clockView = findViewById(R.id.clock_view);
        findViewById(R.id.clock_back).setOnClickListener(this);
        findViewById(R.id.clock_set).setOnClickListener(this);
        findViewById(R.id.retry).setOnClickListener(this);
        loadingLayout = findViewById(R.id.loading_layout);
        failLayout = findViewById(R.id.failed_layout);
        setLayout = findViewById(R.id.clock_set_layout);
        logEvent("show_wp", "clock");
        if (wallpaper != null) {
            loadImages();
        }
    }

    /**
     * Downloads the item's background, dial and hand images; a missing link or storage fails.
     */
    public void loadImages() {
        failLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        File dir = getExternalFilesDir("wallpaper_clock");
        // With no external files directory the parent is null, and each image is then counted as
        // failed below.
        String parent = dir == null ? null : dir.getPath();
        int id = wallpaper.getId();
        NativeClockPath paths = new NativeClockPath();
        paths.bg = WallpaperPathUtil.buildWallpaperPath(id, wallpaper.getBg(), parent, "bg");
        paths.clockDial = WallpaperPathUtil.buildWallpaperPath(id, wallpaper.getClockDial(), parent, "dial");
        paths.hourImg = WallpaperPathUtil.buildWallpaperPath(id, wallpaper.getHourImg(), parent, "hour");
        paths.minImg = WallpaperPathUtil.buildWallpaperPath(id, wallpaper.getMinImg(), parent, "min");
        paths.secImg = WallpaperPathUtil.buildWallpaperPath(id, wallpaper.getSecImg(), parent, "sec");
        // Each row pairs an image's source URL with the local path it is saved to.
        String[][] images = {{wallpaper.getBg(), paths.bg}, {wallpaper.getClockDial(), paths.clockDial},
                {wallpaper.getHourImg(), paths.hourImg}, {wallpaper.getMinImg(), paths.minImg}, {wallpaper.getSecImg(), paths.secImg}};
        // Set before any download starts, so a callback that fires at once still counts down from
        // five.
        pending = images.length;
        failed = false;
        for (String[] image : images) {
            // An image with no directory or no path is counted as failed right away. With no
            // directory, all five count down here and the fail layout shows before the loop ends.
            if (dir == null || image[1] == null) {
                onImageDone(false, paths);
                continue;
            }
            DownloadUtil.getInstance().downloadFile(image[0], image[1], new DownloadListener() {
                @Override
                public void onProgress(String url, int progress) {
                }

                @Override
                public void onSuccess(String url, File file) {
                    onImageDone(true, paths);
                }

                @Override
                public void onFailure(String url, String reason) {
                    onImageDone(false, paths);
                }
            });
        }
    }

    private void onImageDone(boolean success, NativeClockPath paths) {
        // For example, four successes and one failure leave failed true, so the fail layout shows
        // and no paths are stored, even though four files were saved.
        failed |= !success;
        // Only the call that brings pending to zero goes on to update the layouts.
        if (--pending > 0) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(failed ? View.VISIBLE : View.GONE);
        setLayout.setVisibility(failed ? View.GONE : View.VISIBLE);
        if (!failed) {
            // drawClock returns early until the paths are stored, so the preview starts drawing
            // only after a full download.
            wallpaper.setNativeClockPath(paths);
            drawClock();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws once now and schedules the next draw a second later; before the downloads finish,
        // each draw returns early but the loop keeps running.
        tick.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    public void drawClock() {
        if (wallpaper == null || wallpaper.getNativeClockPath() == null) {
            return;
        }
        // Math.max keeps createBitmap from getting a zero size, which it rejects with an
        // exception.
        int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
        int height = Math.max(1, getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Calendar.getInstance gives the current time, so each tick draws the hands at the present
        // moment.
        LiveWallpaperEngine.drawClock(new Canvas(bitmap), width, height, wallpaper, Calendar.getInstance());
        clockView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clock_back) {
            onBackPressed();
        } else if (v.getId() == R.id.retry) {
            loadImages();
        } else if (v.getId() == R.id.clock_set && wallpaper != null) {
            // Saved before the picker opens, so the clock engine can read the item, including the
            // local paths set after a full download.
            PreferenceHelper.getInstance(this).putString(LiveWallpaperEngine.CLOCK_KEY, new Gson().toJson(wallpaper));
            BaseWallpaperManager.startLiveWallpaperPicker(this, WallpaperClockService.class);
            logEvent("set", "clock");
            setResult(101);
            finish();
        }
    }
}
