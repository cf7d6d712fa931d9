/*
 * Shows a downloaded three-layer 3D wallpaper, lets the user unlock it through a reward ad, and
 * applies it. onCreate builds one file path per layer under the app's "wallpaper_3d" folder, then
 * checkPermissionAndLoad and loadLayers start a download for each layer. Each finished download
 * sets a bit in loadedMask or failedMask, and onLayerDownloadDone acts only once all three bits
 * are set. Then it either shows the GL preview or the failure layout. The apply button hands the
 * same paths to the wallpaper manager, returns result 101 and closes; back presses may show an
 * interstitial first, depending on GrayStatus flags.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import util.AnimatorModes;

import permissions.PermissionRequester;

import compat.PermissionCompat;

import ads.AdCounter;
import ads.InterstitialAdManager;
import ads.AdManager;

import app.preview.DownloadCallback;
import app.preview.ImageProvider;
import app.preview.UnlockListener;
import app.reward.IncentiveAdDialog;
import analytics.AppHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.utils.SPManager;
import com.norvenor.live.wallpapers.utils.WallpaperPathUtil;

import util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import analytics.AnalyticsLogger;

public class ThreeDPreViewActivity extends BaseActivity implements View.OnClickListener {

    public GLSurfaceView glSurfaceView;
    /**
     * Set on back press; download results that arrive afterwards check it and leave the views
     * alone.
     */
    public boolean exited;
    /**
     * Created on the first fully successful download and reused on retries. Apply does nothing
     * while it is still null.
     */
    public Wallpaper3DManager wallpaperManager;
    public boolean isReady;

    /*
     * Flag: 1 << index
     */
    public int loadedMask = 0;
    /**
     * Same bit layout as loadedMask: bit 0x01 is layer1, 0x02 is layer2 and 0x04 is layer3.
     */
    public int failedMask = 0;
    /**
     * Cleared at the start of each load run.
     */
    public final SparseIntArray layerIds = new SparseIntArray(3);

    /**
     * Holds three local file paths in layer order (layer1, layer2, layer3), or null when the
     * wallpaper has no pictures or there is no external files dir.
     */
    public ArrayList layerPaths;
    public ThreeDWallpaperItem.DataBean wallpaper;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public LinearLayout unlockedLayout;
    public FrameLayout popupLayout;
    /**
     * Both modes are values from AnimatorModes.getModes(4), picked in onCreate by config ids;
     * previewMode drives the preview renderer and setMode is passed when applying.
     */
    public int previewMode = 1;
    public int setMode = 1;
    /**
     * Defaults to 101 when the extra is missing, so the "wallpaper_detail_*" events, which need a
     * position of 100 or less, are skipped.
     */
    public int position;
    /**
     * Filled from the ids saved under "3d_unlock_ids"; used only to decide whether the reward
     * dialog starts as already unlocked.
     */
    public HashSet unlockedIds;
    public IncentiveAdDialog incentiveDialog;
    //入口 1 : 4d
    public int previewType;

    public ProgressBar progressBar;

    /**
     * Opens the screen for a result with request code 8; the activity returns result 101 after the
     * wallpaper is applied.
     */
    public static void start(Fragment fragment, int position, ThreeDWallpaperItem.DataBean item, int previewType) {
        Intent intent = new Intent(fragment.getContext(), ThreeDPreViewActivity.class);
        intent.putExtra("wallpaper", item);
        intent.putExtra("position", position);
        intent.putExtra("preview_type", previewType);
        fragment.startActivityForResult(intent, 8);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_three_dpreview);
        // A negative config id, or a missing config, throws here and is caught. Both modes then
        // stay at 1.
        try {
            ConfigItem.DataBean.ConfigBean configBean = SPManager.getInstance().getConfigItem();
            // Each id is taken only when in range; an out-of-range one keeps the default mode of 1.
            if (configBean.getPreview_animator_id() < AnimatorModes.getModes(4).length) {
                previewMode = AnimatorModes.getModes(4)[configBean.getPreview_animator_id()];
            }
            if (configBean.getSet_animator_id() < AnimatorModes.getModes(4).length) {
                setMode = AnimatorModes.getModes(4)[configBean.getSet_animator_id()];
            }
        } catch (Exception e) {
            Log.w("liveMode", "set mode ex " + e.getMessage());
            e.printStackTrace();
        }
        glSurfaceView = findViewById(R.id.glsurfaceview);

        loadingLayout = findViewById(R.id.loading_layout);
        failLayout = findViewById(R.id.failed_layout);
        unlockedLayout = findViewById(R.id.apply_layout);
        unlockedLayout.setOnClickListener(this);
        popupLayout = findViewById(R.id.unlock_layout);
        findViewById(R.id.unlock_btn).setOnClickListener(this);
        progressBar = findViewById(R.id.progress);

        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.retry).setOnClickListener(this);

        // Lifts the apply button 80dp above the bottom so the navigation bar does not cover it.
        if (AppUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) unlockedLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, AppUtils.dpToPx(this, 80.0F));
        }
        Intent intent = getIntent();
        try {
            wallpaper = intent.getParcelableExtra("wallpaper");
            previewType = intent.getIntExtra("preview_type", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wallpaper != null) {
            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                AppHelper.logSimpleEvent("wallpaper_detail_show_" + wallpaper.getTitle());
            }
            // Made only inside this branch, which is why the dialog creation below checks
            // wallpaper for null before using it.
            unlockedIds = new HashSet<>(SPManager.getInstance().getUnLockIds("3d_unlock_ids"));
            ThreeDWallpaperItem.DataBean item = wallpaper;
            // Layer files go to app-specific external storage. When that storage is not available,
            // paths stays null and nothing is loaded.
            File externalFilesDir = getExternalFilesDir("wallpaper_3d");
            ArrayList paths = null;
            if (externalFilesDir != null) {
                ThreeDWallpaperItem.DataBean.PicturesBean pictures = item.getPictures();
                if (pictures != null) {
                    String path = externalFilesDir.getPath();
                    paths = new ArrayList<>(3);
                    paths.add(WallpaperPathUtil.buildWallpaperPath(item.getId(), pictures.getLayer1(), path, "layer1"));
                    paths.add(WallpaperPathUtil.buildWallpaperPath(item.getId(), pictures.getLayer2(), path, "layer2"));
                    paths.add(WallpaperPathUtil.buildWallpaperPath(item.getId(), pictures.getLayer3(), path, "layer3"));
                }
            }
            layerPaths = paths;
            // Loading and the "show" events happen only when the three layer paths were built.
            if (!CollectionUtils.isEmpty(layerPaths)) {
                //入口曝光
                logEvent("show_wp", "d3");
                logAllEvent("show_wp_all");
                AppHelper.logSimpleEvent("show_3d_detail_" + wallpaper.getId());
                checkPermissionAndLoad();
            }
        }
        // wallpaper and unlockedIds are only set when the extra was present; without it the dialog
        // starts locked.
        incentiveDialog = new IncentiveAdDialog(this, "wallpaper_3d", wallpaper != null && unlockedIds.contains(wallpaper.getId()));
        incentiveDialog.adContainer = popupLayout;
        incentiveDialog.rewardListener = new UnlockListener(ThreeDPreViewActivity.this);

        // Preloads interstitials here so that a later back press can show one right away.
        InterstitialAdManager.getInstance().preload();
        AdManager.getInstance().loadInterstitialAd();
    }

    @Override
    public final void onBackPressed() {

        logEvent("all_unlock_back", "d3");
        logAllEvent("all_unlock_back_all");
        // These visibility checks log which state the user leaves from (still loading, unlock
        // popup, or unlocked) before the screen closes.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            logEvent("loading", "d3");
        }
        exited = true;
        if (popupLayout.getVisibility() == View.VISIBLE) {
            AnalyticsLogger.logEvent("all_popup_close_click");
        }
        if (unlockedLayout.getVisibility() == View.VISIBLE) {
            AnalyticsLogger.logEvent("unlocked_wallpaper_back_click");
        }

        // backPressCount is a shared static counter. With wallpaper_3d_list_return_ads on, every
        // even press skips the ad. For example, press 1 makes count 1, which is odd, so it tries
        // an ad; press 2 makes count 2, which is even, so it closes with no ad.
        if (GrayStatus.incentive_ad_show_quit) {
            AdCounter.backPressCount++;
            if (GrayStatus.wallpaper_3d_list_return_ads && (AdCounter.backPressCount % 2 == 0)) {
                super.onBackPressed();
            } else {
                // The unlock/back ad events are sent only when the interstitial was shown. The
                // screen closes either way.
                if (GrayStatus.int_ad && AdManager.getInstance().showInterstitialAd(this)) {
                    if (popupLayout.getVisibility() == View.VISIBLE) {
                        AnalyticsLogger.logEvent("unlock_cancel_inter_ad_show");
                    }
                    if (unlockedLayout.getVisibility() == View.VISIBLE) {
                        AnalyticsLogger.logEvent("unlocked_wallpaper_back_ad_show");
                    }
                }
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The storage permissions are checked only when getExternalFilesDir is null. If either is
     * missing, a request with code 8 is made and nothing is loaded on this call.
     */
    public final void checkPermissionAndLoad() {
        if (getExternalFilesDir("wallpaper_3d") == null) {
            if (PermissionCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || PermissionCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
            } else {
                loadLayers();
            }
        } else {
            loadLayers();
        }
    }

    /**
     * Shows the failure layout right away when there is no network, so the retry button can start
     * this again later.
     */
    public final void loadLayers() {
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, com.norvenor.live.wallpapers.R.string.network_down, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            return;
        }
        failLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The masks are not reset here; onLayerDownloadDone clears them after each complete set of
        // three results.
        layerIds.clear();
        // Hands the picture urls to DownloadUtil.track before the three per-layer downloads start.
        DownloadUtil.getInstance().track(wallpaper.getPictures().getUrls());
        downloadLayer(0, wallpaper.getPictures().getLayer1());
        downloadLayer(1, wallpaper.getPictures().getLayer2());
        downloadLayer(2, wallpaper.getPictures().getLayer3());
    }

    public final void downloadLayer(int index, String url) {
        // Skips indexes that have no matching path, so a shorter path list never causes an
        // out-of-range get.
        if (layerPaths.size() <= index) return;
        logEvent("net", AppUtils.getNetworkType(this));
        // The callback carries the layer index, so each result can be matched to its bit in the
        // masks.
        DownloadUtil.getInstance().downloadFile(url, (String) layerPaths.get(index), new DownloadCallback(ThreeDPreViewActivity.this, index));
    }

    /**
     * Static so the download callback can report into a given activity instance.
     */
    public static void onLayerDownloadDone(ThreeDPreViewActivity activity) {
        // Waits until every layer has a result. For example, layers 0 and 2 loaded (0b101) and
        // layer 1 failed (0b010) gives 0b111 = 7, so it continues. Since loadedMask is 5, not 7,
        // that case takes the failure branch.
        if ((activity.loadedMask | activity.failedMask) == 0x07) {
            if (activity.loadedMask == 0x07) {
                activity.progressBar.setProgress(activity.progressBar.getMax());
                Log.d("ThreeDPreViewActivity", "download all success");
                // Both masks are reset on either outcome, so a retry starts counting from zero.
                activity.loadedMask = 0;
                activity.failedMask = 0;
                if (!activity.exited) {
                    Log.d("ThreeDPreViewActivity", "toWallpaperPreview");
                    if (activity.wallpaper != null) {
                        activity.glSurfaceView.setVisibility(View.VISIBLE);
                        if (activity.wallpaperManager == null) {
                            activity.wallpaperManager = new Wallpaper3DManager(activity, activity.glSurfaceView,
                                    null,
                                    new ImageProvider(activity, 0));
                        }
                        Wallpaper3DManager manager = activity.wallpaperManager;
                        // Reusing one renderer across retries: it gets the new paths and preview
                        // mode, and needsReload with refresh makes it load them again.
                        if (manager.renderer != null) {
                            manager.renderer.setOrientation(activity.previewMode);
                            manager.renderer.pictures = activity.layerPaths;
                            manager.renderer.needsReload = true;
                            manager.renderer.listener.refresh();
                        }
                    }
                }
            } else {
                activity.logAllEvent("load_fail_all");
                Log.d("ThreeDPreViewActivity", "download all fail");
                activity.loadedMask = 0;
                activity.failedMask = 0;
                if (!activity.exited) {
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.failLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                logEvent("unlock_back", "live");
                logAllEvent("unlock_back_all");
                onBackPressed();
                break;
            case R.id.unlock_btn:
                // A tap that comes before the dialog exists does nothing and logs nothing.
                // Otherwise the reward ad is shown first and the click events are logged after it.
                if (incentiveDialog != null) {
                    incentiveDialog.showRewardAd();
                    logEvent("unlock_only", "d3");
                    logAllEvent("unlock_only_all");
                    logEvent("unlock", "d3");
                    logAllEvent("unlock_all");
                    AppHelper.logSimpleEvent("all_click_getit");
                    // Maps the entry type from the intent extra to its own "click_getit" event;
                    // other values log none.
                    switch (previewType) {
                        case 1:
                            AnalyticsLogger.logEvent("click_getit_4d");
                            break;
                        case 6:
                            AnalyticsLogger.logEvent("click_getit_anime");
                            break;
                        case 7:
                            AnalyticsLogger.logEvent("click_getit_emoji");
                            break;
                        case 8:
                            AnalyticsLogger.logEvent("click_getit_trends");
                            break;
                        case 9:
                            AnalyticsLogger.logEvent("click_getit_sports");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.apply_layout:
                if (position <= 100) {
                    AppHelper.logSimpleEvent("wallpaper_detail_download_" + wallpaper.getTitle());
                }

                // Enabled only after a successful load has created the manager; before that,
                // tapping apply does nothing.
                if (wallpaperManager != null) {
                    try {
                        wallpaperManager.applyImagePaths(layerPaths, setMode);
                        logEvent("set", "d3");
                        logAllEvent("set_all");

                        FourDActivity fourDActivity = new FourDActivity();
                        // Adds one to the stored "RATING_KEY" counter each time a wallpaper is
                        // applied.
                        int ratingTimes = SPManager.getInstance().getInt("RATING_KEY", 0);
                        ratingTimes += 1;
                        SPManager.getInstance().setInt("RATING_KEY", ratingTimes);

                        // Result 101 tells the caller that started this screen with request code 8
                        // that a wallpaper was applied.
                        setResult(101);
                        finish();
                    } catch (Exception e) {
                        Log.d("ThreeDPreViewActivity", "setSystemWallpaper exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            // Goes through the same permission check as the first load, so a retry also re-checks
            // storage and network.
            case R.id.retry:
                checkPermissionAndLoad();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs when both storage grants for request code 8 come back granted.
        if (requestCode == 8) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.d("ThreeDPreViewActivity", "permission granted");
            }
        }
    }
}
