/*
 * Shows a downloadable lighting wallpaper for preview, lets the user unlock it through a rewarded
 * ad, and hands the downloaded file to the live-wallpaper picker. onCreate reads the item from the
 * launching intent and builds the local file path into savedPath. ensureStorageAndLoad and
 * loadPreview then start the download into that path, switching between the loading and error
 * layouts by network state. Taps are routed by view id in onClick: retry reruns the storage check,
 * unlock opens the reward dialog, and the setting layout writes savedPath to wallpaper preferences
 * and opens the system picker. Most steps also send analytics events, and back presses can feed a
 * shared interstitial counter.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import com.norvenor.live.wallpapers.R;

import permissions.PermissionRequester;

import compat.PermissionCompat;

import adapter.ClickListener;

import ads.AdManager;

import app.preview.LightingDownloadListener;
import app.preview.LightingRewardListener;
import app.reward.IncentiveAdDialog;
import analytics.AppHelper;

import analytics.AnalyticsLogger;

import ads.AdCounter;
import ads.SplashManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;
import com.taldatec.wallpaper.video.AutoVideoService;
import com.taldatec.wallpaper.video.WallpaperVideoManager;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.utils.SPManager;

import util.AppUtils;

import java.io.File;
import java.util.HashSet;
import java.util.UUID;

public class LightingPreViewActivity extends BaseActivity {

    /**
     * Item from the "wallpaper" extra; it stays null if the extra is missing or unreadable, and
     * then no path is built and no download starts.
     */
    public LightingWallpaperItem.DataBean wallpaperItem;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public LinearLayout settingLayout;
    public ProgressBar progressBar;
    public FrameLayout adContainer;
    /**
     * List position from the launcher. It defaults to 101 when absent, so title-based detail
     * events are sent only when a position of 100 or less was passed.
     */
    public int position;
    public IncentiveAdDialog unlockDialog;
    /**
     * Download target and the path written to preferences on setting; null when the external
     * directory is unavailable or the preview URL has no dot.
     */
    public String savedPath;
    public boolean unlockedFlag;
    /**
     * Stays -1 when absent; onClick maps only 2, 6, 7, 8 and 9 to category events.
     */
    public int previewType;
    /**
     * Its context is used to write preferences and open the picker, and the setting tap does
     * nothing while this is null.
     */
    public WallpaperVideoManager wallpaperManager;
    public SurfaceView surfaceView;

    /**
     * Copy of the ids stored under "lt_unlock_ids"; it is built only when wallpaperItem is
     * present.
     */
    public HashSet unlockIds;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initWindow();
        setContentView(R.layout.activity_lighting_preview);

        loadingLayout = findViewById(R.id.lighting_loading_layout);
        errorLayout = findViewById(R.id.lighting_error_layout);
        settingLayout = findViewById(R.id.lighting_set_layout);
        progressBar = findViewById(R.id.lighting_progress);
        adContainer = findViewById(R.id.lighting_ad_container);

        View unlockButton = findViewById(R.id.lighting_unlock);
        unlockButton.setOnClickListener(new ClickListener(this, 9));

        View backButton = findViewById(R.id.lighting_back);
        backButton.setOnClickListener(new ClickListener(this, 9));

        View retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new ClickListener(this, 9));

        settingLayout.setOnClickListener(new ClickListener(this, 9));

        surfaceView = findViewById(R.id.lighting_surface);

        Intent intent = getIntent();
        // A malformed parcel is caught and printed so the screen still opens, leaving
        // wallpaperItem null and previewType at its field default.
        try {
            wallpaperItem = intent.getParcelableExtra("wallpaper");
            previewType = intent.getIntExtra("preview_type", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wallpaperItem != null) {

            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                AppHelper.logSimpleEvent("lighting_wallpaper_detail_show_" + wallpaperItem.getTitle());
            }

            unlockIds = new HashSet(SPManager.getInstance().getUnLockIds("lt_unlock_ids"));
            loadingLayout.setVisibility(View.VISIBLE);

            // <files dir>/<id>/wallpaper.<preview extension>
            LightingWallpaperItem.DataBean bean = wallpaperItem;
            File externalFilesDir = getExternalFilesDir("wallpaper_lighting");
            String filePath = null;
            if (externalFilesDir != null) {
                String preview = bean.getPreview();
                // The extension runs from the last dot to the end, so a preview ending in clip.mp4
                // for id 42 yields <dir>/42/wallpaper.mp4.
                if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
                    String extension = preview.substring(preview.lastIndexOf("."));
                    String dirPath = externalFilesDir.getPath();
                    String separator = File.separator;
                    filePath = dirPath + separator + bean.getId() + separator + "wallpaper" + extension;
                }
            }
            savedPath = filePath;
            // Loading and the show events happen only when a path could be built.
            if (!TextUtils.isEmpty(savedPath)) {
                logParamEvent("show_wp", "live");
                logEvent("show_wp_all");
                AppHelper.logSimpleEvent("show_lighting_detail_" + wallpaperItem.getId());
                ensureStorageAndLoad();
            }
        }

        // This must run after the block above, which sets unlockIds and wallpaperItem when the
        // extra was readable; it tells the dialog up front whether this id is already unlocked.
        unlockDialog = new IncentiveAdDialog(this, "wallpaper_lighting", wallpaperItem != null && unlockIds.contains(wallpaperItem.getId()));
        unlockDialog.adContainer = adContainer;
        unlockDialog.rewardListener = new LightingRewardListener(this);

        // keep the setting button above the navigation bar
        if (AppUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams firstLayoutParams = (FrameLayout.LayoutParams) settingLayout.getLayoutParams();
            firstLayoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 80.0F));
        }

        // ad preload
        SplashManager.getInstance().preloadSplash();
        AdManager.getInstance().preloadInterstitial();
    }


    // 确定有sd卡以及网络
    public final void ensureStorageAndLoad() {

        boolean sdWriteable = false;

        // When the app-specific external directory is unavailable, both storage permissions are
        // requested with code 8 and onRequestPermissionsResult resumes the load; if both are
        // already granted the load goes ahead anyway. With a directory present, loading starts
        // directly.
        File path = getExternalFilesDir("wallpaper_lighting");
        if (path == null) {
            if (PermissionCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    PermissionCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.request(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 8);
            } else {
                loadPreview();
            }
            return;
        } else {
            sdWriteable = true;
        }

        if (sdWriteable) {
            loadPreview();
        }
    }

    public final void loadPreview() {
        // Without a connection it shows a toast and the error layout, whose retry button calls
        // ensureStorageAndLoad again. With one, it logs the network type, reports the preview URL
        // to DownloadUtil and downloads it to savedPath, with the outcome going to a
        // LightingDownloadListener bound to this activity.
        if (AppUtils.isNetworkConnected(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            logParamEvent("net", AppUtils.getNetworkType(this));
            DownloadUtil.getInstance().track(wallpaperItem.getPreview(), false);
            DownloadUtil.getInstance().downloadFile(wallpaperItem.getPreview(), savedPath, new LightingDownloadListener(this));
        } else {
            Toast.makeText(this, R.string.network_down, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, or fewer than two results, as when the request is cancelled, are
        // ignored and the screen stays on its loading layout.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both grant results are needed: write and read granted go on to the download.
        if (requestCode == 8 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int readResult = grantResults[1];
            if (readResult == PackageManager.PERMISSION_GRANTED) {
                loadPreview();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back events are logged by which layouts are visible, then ad rules apply only when
        // wallpaper_live_detail_back is on.
        logParamEvent("all_unlock_back", "live");
        logEvent("all_unlock_back_all");

        if (loadingLayout.getVisibility() == View.VISIBLE) {
            logParamEvent("loading", "live");
        }

        if (adContainer.getVisibility() == View.VISIBLE) {
            AnalyticsLogger.logEvent("all_popup_close_click");
        }
        // analyics
        if (settingLayout.getVisibility() == View.VISIBLE) {
            AnalyticsLogger.logEvent("unlocked_wallpaper_back_click");
        }

        if (GrayStatus.wallpaper_live_detail_back) {
            // With wallpaper_lighting_list_return_ads on, every second press leaves at once: count
            // 1 falls through to the interstitial check, count 2 returns here. The counter is a
            // static field, so presses on other screens using AdCounter shift the parity.
            AdCounter.count++;

            if (GrayStatus.wallpaper_lighting_list_return_ads && AdCounter.count % 2 == 0) {
                super.onBackPressed();
                return;
            }

            // The ad-shown events are logged only when canShowInterstitial showed the ad, and the
            // screen closes the same way either way.
            if (GrayStatus.int_ad) {
                if (AdManager.getInstance().canShowInterstitial(this)) {
                    if (adContainer.getVisibility() == View.VISIBLE) {
                        AnalyticsLogger.logEvent("unlock_cancel_inter_ad_show");
                    }
                    if (settingLayout.getVisibility() == View.VISIBLE) {
                        AnalyticsLogger.logEvent("unlocked_wallpaper_back_ad_show");
                    }
                }
            }
        }

        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Dispatches on view id; ids other than the four below are ignored.
        switch (view.getId()) {
            case R.id.lighting_back:
                logParamEvent("unlock_back", "live");
                logEvent("unlock_back_all");
                onBackPressed();
                break;
            case R.id.retry_button:
                ensureStorageAndLoad();
                AppHelper.logSimpleEvent("lighting_loading_fail_page_retry");
                break;
            case R.id.lighting_set_layout:
                // 设置壁纸 lighting_wallpaper_detail_setting
                if (position <= 100) {
                    AppHelper.logSimpleEvent("lighting_wallpaper_detail_setting_" + wallpaperItem.getTitle());
                }
                // Writes the path under both the preview and applied keys before opening the
                // picker for AutoVideoService, then stores a fresh random UUID under "wallpaper"
                // and adds one to the RATING_KEY counter.
                String path = savedPath;
                if (wallpaperManager != null) {
                    try {
                        if (!TextUtils.isEmpty(path)) {
                            PreferenceHelper.getInstance(wallpaperManager.context).putString("wallpaper_media_path_preview", path);
                            PreferenceHelper.getInstance(wallpaperManager.context).putString("wallpaper_media_path_applied", path);
                        }
                        BaseWallpaperManager.startLiveWallpaperPicker(wallpaperManager.context, AutoVideoService.class);
                        PreferenceHelper.getInstance(wallpaperManager.context).putString("wallpaper", UUID.randomUUID().toString());
                        FourDActivity firstActivity = new FourDActivity();
                        SPManager.getInstance().setInt("RATING_KEY", SPManager.getInstance().getInt("RATING_KEY", 0) + 1);
                        // Result 101 reaches the fragment that called start; an exception in any
                        // earlier step is logged and skips finish, so the screen stays open.
                        setResult(101);
                        logParamEvent("set", "live");
                        logEvent("set_all");
                        finish();
                    } catch (Exception e) {
                        Log.d("LightingPreViewActivity", "toWallpaperPreview exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.lighting_unlock:
                if (unlockDialog != null) {
                    // The reward ad is requested before the events are logged; previewType values
                    // other than 2, 6, 7, 8 and 9, including the -1 default, send no category
                    // event.
                    unlockDialog.showRewardAd();
                    logParamEvent("unlock_only", "live");
                    logEvent("unlock_only_all");
                    logParamEvent("unlock", "live");
                    logEvent("unlock_all");
                    // analytics
                    AppHelper.logSimpleEvent("all_click_getit");
                    switch (previewType) {
                        case 2:
                            AnalyticsLogger.logEvent("click_getit_live");
                            break;
                        case 7:
                            AnalyticsLogger.logEvent("click_getit_emoji");
                            break;
                        case 6:
                            AnalyticsLogger.logEvent("click_getit_anime");
                            break;
                        case 8:
                            AnalyticsLogger.logEvent("click_getit_trends");
                            break;
                        case 9:
                            AnalyticsLogger.logEvent("click_getit_sports");
                            break;
                    }
                }
                break;
        }
    }

    /**
     * The fragment receives request code 8 in its result callback, paired with result 101 after a
     * wallpaper is set.
     */
    public static void start(Fragment fragment, int position, LightingWallpaperItem.DataBean wallpaperItem, int preview_type) {
        Intent intent = new Intent(fragment.getContext(), LightingPreViewActivity.class);
        intent.putExtra("wallpaper", wallpaperItem);
        intent.putExtra("position", position);
        intent.putExtra("preview_type", preview_type);
        fragment.startActivityForResult(intent, 8);
    }
}
