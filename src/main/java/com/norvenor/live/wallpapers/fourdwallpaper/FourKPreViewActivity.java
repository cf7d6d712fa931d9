/*
 * Shows one 4K wallpaper passed in the launching intent, downloads its image into app-specific
 * external storage, and lets the user unlock it with a reward ad and set it as the system
 * wallpaper. onCreate reads the wallpaper and builds its local path with getLocalFiles, then
 * checkStoragePermission leads to downloadPreview. downloadPreview passes the download to
 * DownloadUtil with a FourKDownloadListener, while an IncentiveAdDialog with a FourKRewardListener
 * handles unlocking. The views and localFiles that onCreate sets are shared with onClick and
 * onBackPressed. Many steps also log analytics events tagged k4 or keyed by previewType.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;


import permissions.PermissionRequester;

import compat.PermissionCompat;

import adapter.ClickListener;

import ads.AdCounter;
import ads.AdManager;
import ads.InterstitialAdManager;

import app.reward.IncentiveAdDialog;
import app.preview.FourKDownloadListener;
import app.preview.FourKRewardListener;

import analytics.AppHelper;

import analytics.AnalyticsLogger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.SPManager;

import util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class FourKPreViewActivity extends BaseActivity {
    private static final String TAG = "FourKPreViewActivity";
    public FrameLayout adContainer;
    public IncentiveAdDialog adHelper;
    public int position;
    /**
     * Ids stored under 4k_unlock_ids; stays null when no wallpaper arrived, which is why the
     * contains check in onCreate is guarded by the null test.
     */
    public HashSet<Integer> unlockedIds;
    public FourKWallpaperItem.DataBean wallpaper;
    public ProgressBar progressBar;
    public int previewType;

    public ImageView previewImage;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public LinearLayout setLayout;
    /**
     * Holds at most one path, built by getLocalFiles. It is null when external storage is
     * unavailable, and its single element is null when the preview URL has no extension.
     */
    public ArrayList<String> localFiles;
    public boolean isUnlocked;

    /**
     * When the app-specific directory exists, the download starts at once, because writing there
     * needs no storage permission. Otherwise both storage permissions are checked, 0 being
     * PackageManager.PERMISSION_GRANTED, and if either is missing they are requested with request
     * code 8.
     */
    public final void checkStoragePermission() {
        if (getExternalFilesDir("wallpaper_4k") != null) {
            downloadPreview();
        } else if (PermissionCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && PermissionCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            downloadPreview();
        } else {
            PermissionRequester.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 8);
        }
    }

    public final void downloadPreview() {
        // An empty preview URL shows the error toast but leaves the loading layout in whatever
        // state onCreate left it.
        if (TextUtils.isEmpty(wallpaper.getPreview())) {
            Toast.makeText(this, R.string.download_image_error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            logEventWithType("net", AppUtils.getNetworkType(FourKPreViewActivity.this));
            DownloadUtil.getInstance().track(wallpaper.getPreview(), true);
            // The file is written to localFiles.get(0), so this relies on getLocalFiles having
            // produced a list; the outcome is handled by FourKDownloadListener, which is given
            // this activity.
            DownloadUtil.getInstance().downloadFile(wallpaper.getPreview(), localFiles.get(0), new FourKDownloadListener(FourKPreViewActivity.this));
        } else {
            // With no network, the loading view is swapped for the error layout, whose retry
            // button calls checkStoragePermission again.
            Toast.makeText(this, R.string.download_image_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    // Local target path of the wallpaper file, or null when external storage is unavailable
    private ArrayList<String> getLocalFiles(FourKWallpaperItem.DataBean bean) {
        File externalFilesDir = getExternalFilesDir("wallpaper_4k");
        ArrayList<String> list = null;
        if (externalFilesDir != null) {
            list = new ArrayList<>();
            String path = externalFilesDir.getPath();
            int id = bean.getId();
            String preview = bean.getPreview();
            String filePath = null;
            // The extension runs from the last dot onward, so a preview ending in pic.jpg for id
            // 42 gives <dir>/42/wallpaper.jpg. A URL with no dot still adds an entry, but a null
            // one, so the list is non-empty yet holds no path.
            if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
                String extension = preview.substring(preview.lastIndexOf("."));
                StringBuilder builder = new StringBuilder(path);
                String separator = File.separator;
                filePath = builder.append(separator).append(id).append(separator).append("wallpaper").append(extension).toString();
            }
            list.add(filePath);
        }
        return list;
    }

    /**
     * Opens the screen for a result with request code 8; onCreate reads back the same three extras
     * written here.
     */
    public static void start(Fragment fragment, int position, FourKWallpaperItem.DataBean wallpaper, int preview_type) {
        Intent intent = new Intent(fragment.getContext(), FourKPreViewActivity.class);
        intent.putExtra("wallpaper", wallpaper);
        intent.putExtra("position", position);
        intent.putExtra("preview_type", preview_type);
        fragment.startActivityForResult(intent, 8);
    }

    @Override
    public final void onBackPressed() {
        logEventWithType("all_unlock_back", "k4");
        logEvent("all_unlock_back_all");
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            logEventWithType("loading", "k4");
        }
        // backCount is static in AdCounter and grows on every back press while this flag is on. If
        // the list-return flag is also set, even counts leave without trying an ad: counts 1 and 3
        // try one, while 2 and 4 do not.
        if (GrayStatus.wallpaper_4k_detail_back) {
            AdCounter.backCount++;
            if (GrayStatus.wallpaper_4k_list_return_ads && AdCounter.backCount % 2 == 0) {
                super.onBackPressed();
                return;
            }

            // The events are logged only when the ad was shown.
            if (GrayStatus.int_ad && AdManager.getInstance().tryShowAd(this)) {
                if (adContainer.getVisibility() == View.VISIBLE) {
                    AnalyticsLogger.logEvent("unlock_cancel_inter_ad_show");
                }
                if (setLayout.getVisibility() == View.VISIBLE) {
                    AnalyticsLogger.logEvent("unlocked_wallpaper_back_ad_show");
                }
            }
        }

        // Reached whether or not an ad was shown, so the screen closes in every case except the
        // early return above.
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.detail_back_btn) {
            logEventWithType("unlock_back", "k4");
            logEvent("unlock_back_all");
            onBackPressed();
        } else if (id == R.id.btn_unlock_show_ad) {
            // onCreate always builds adHelper, so in practice the reward ad is requested and the
            // unlock events follow.
            if (this.adHelper != null) {
                this.adHelper.showRewardAd();
                logEventWithType("unlock_only", "k4");
                logEvent("unlock_only_all");
                logEventWithType("unlock", "k4");
                logEvent("unlock_all");

                AppHelper.logSimpleEvent("all_click_getit");
                // Types other than 3 and 6 to 9, such as the -1 default when the extra is missing,
                // log only the generic all_click_getit event.
                switch (previewType) {
                    case 3:
                        AnalyticsLogger.logEvent("click_getit_4k");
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
                }
            }
        } else if (id == R.id.tryagin_btn_layout) {
            checkStoragePermission();
        } else if (id == R.id.set_btn_layout) {

            // Positions above 100, such as the 101 default or the 111 used for notification
            // launches, skip the per-id download event.
            if (this.position <= 100) {
                AppHelper.logSimpleEvent("wallpaper_4k_detail_download_" + this.wallpaper.getId());
            }
            // On success a toast is shown and the screen finishes. On failure
            // has_push_wallpaper_error is stored and the screen stays open.
            if (!CollectionUtils.isEmpty(localFiles)) {
                try {
                    AppUtils.setWallpaper(this, localFiles.get(0));
                    logEventWithType("set", "k4");
                    logEvent("set_all");

                    Toast.makeText(this, getString(R.string.set_wallpaper_success), Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, "setSystemWallpaper exception " + e.getMessage());
                    e.printStackTrace();
                    SPManager.getInstance().setBoolean("has_push_wallpaper_error", true);

                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();

        setContentView(R.layout.activity_4k_preview);

        previewImage = findViewById(R.id.preview_image);
        loadingLayout = findViewById(R.id.loading_layout);
        errorLayout = findViewById(R.id.network_error_layout);
        setLayout = findViewById(R.id.set_btn_layout);
        progressBar = findViewById(R.id.progress_bar);
        adContainer = findViewById(R.id.ad_container);
        findViewById(R.id.btn_unlock_show_ad).setOnClickListener(new ClickListener(this, 8));
        findViewById(R.id.detail_back_btn).setOnClickListener(new ClickListener(this, 8));
        findViewById(R.id.tryagin_btn_layout).setOnClickListener(new ClickListener(this, 8));
        setLayout.setOnClickListener(new ClickListener(this, 8));
        Intent intent = getIntent();
        try {
            // The cast sits inside the try, so a bad extra leaves wallpaper null instead of
            // crashing; if the exception comes first, previewType keeps its field default of 0.
            this.wallpaper = (FourKWallpaperItem.DataBean) intent.getParcelableExtra("wallpaper");
            previewType = intent.getIntExtra("preview_type", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.wallpaper != null) {
            // Defaults to 101, so a missing position counts as above 100 and skips the thumbnail
            // event.
            this.position = intent.getIntExtra("position", 101);
            if (this.position <= 100) {
                AppHelper.logSimpleEvent("wallpaper_4k_thumbnail_show_" + this.wallpaper.getId());
            }
            this.unlockedIds = new HashSet<>(SPManager.getInstance().getUnLockIds("4k_unlock_ids"));
            // Loading is shown before the path check; when no external directory exists,
            // localFiles is null, no download starts and the loading view stays up.
            loadingLayout.setVisibility(View.VISIBLE);
            this.localFiles = getLocalFiles(this.wallpaper);
            if (!CollectionUtils.isEmpty(this.localFiles)) {
                logEventWithType("show_wp", "k4");
                logEvent("show_wp_all");
                AppHelper.logSimpleEvent("show_4k_detail_" + this.wallpaper.getId());
                checkStoragePermission();
            }
        }

        // This runs even when wallpaper is null; unlockedIds is then null too, and the dialog
        // starts locked.
        this.adHelper = new IncentiveAdDialog(this, "wallpaper_4k", this.wallpaper != null && this.unlockedIds.contains(this.wallpaper.getId()));
        // The dialog is given the ad container and a reward listener bound to this activity, so a
        // finished reward ad is handled by FourKRewardListener.
        this.adHelper.adContainer = adContainer;
        this.adHelper.rewardListener = new FourKRewardListener(this);
        // When there is a navigation bar, the set button's bottom margin becomes 80 dp so the bar
        // does not cover it.
        if (AppUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) setLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 80.0f));
        }
        InterstitialAdManager.getInstance().prepare();
        AdManager.getInstance().prepare();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of both requested permissions is detected here, and that case is only
        // logged.
        if (requestCode == 8 && grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
            Log.d(TAG, "permission granted");
        }
    }
}
