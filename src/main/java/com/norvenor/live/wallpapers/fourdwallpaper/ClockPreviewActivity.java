package com.norvenor.live.wallpapers.fourdwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.R;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.WallpaperClockService;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;

import java.util.Calendar;

import livewallpaper.LiveWallpaperEngine;

/**
 * Preview of a clock wallpaper (the ClockWallpaperItem under "wallpaper"), ticking every second.
 * Set stores the item for the clock engine and asks for the clock live wallpaper, returning 101.
 */
public class ClockPreviewActivity extends BaseActivity implements View.OnClickListener {
    public static final int ZERO = 0;

    public ClockWallpaperItem wallpaper;
    public ImageView clockView;
    private final Handler handler = new Handler(Looper.getMainLooper());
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
        wallpaper = getIntent().getParcelableExtra("wallpaper");
        clockView = findViewById(R.id.clock_view);
        findViewById(R.id.clock_back).setOnClickListener(this);
        findViewById(R.id.clock_set).setOnClickListener(this);
        logEvent("show_wp", "clock");
    }

    @Override
    protected void onResume() {
        super.onResume();
        tick.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    public void drawClock() {
        int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
        int height = Math.max(1, getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        LiveWallpaperEngine.drawClock(new Canvas(bitmap), width, height, wallpaper, Calendar.getInstance());
        clockView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clock_back) {
            onBackPressed();
        } else if (v.getId() == R.id.clock_set && wallpaper != null) {
            PreferenceHelper.getInstance(this).putString(LiveWallpaperEngine.CLOCK_KEY, new Gson().toJson(wallpaper));
            BaseWallpaperManager.startLiveWallpaperPicker(this, WallpaperClockService.class);
            logEvent("set", "clock");
            setResult(101);
            finish();
        }
    }
}
