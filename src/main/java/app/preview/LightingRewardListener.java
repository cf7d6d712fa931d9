/*
 * Mirrors the 4K reward handling for the lighting preview. It saves unlocked ids under their own
 * preference key and uses unlockedFlag to carry the reward from the earned callback to the close
 * callback.
 */
package app.preview;

import android.util.Log;
import android.view.View;

import app.reward.RewardAdListener;

import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.SPManager;

public final class LightingRewardListener implements RewardAdListener {

    public final LightingPreViewActivity activity;

    public LightingRewardListener(LightingPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUserEarnedReward() {
        Log.d("LightingPreViewActivity", "onUserEarnedReward");
        activity.unlockedFlag = true;
        if (activity.wallpaperItem == null) return;
        activity.unlockIds.add(activity.wallpaperItem.getId());
        SPManager.getInstance().setUnLockIds("lt_unlock_ids", activity.unlockIds);
    }

    @Override
    public final void onRewardedAdClosed() {
        Log.d("LightingPreViewActivity", "onRewardedAdClosed");
        // A close after an earned reward hides the ad area and shows the setting button. The flag
        // is then cleared, so the next ad starts out locked.
        if (activity.unlockedFlag) {
            activity.adContainer.setVisibility(View.GONE);
            if (activity.settingLayout.getVisibility() == View.GONE) {
                activity.settingLayout.setVisibility(View.VISIBLE);
            }
            activity.unlockedFlag = false;
        } else {
            // Without a reward, the screen backs out only when incentive_ad_watching_quit is set,
            // and any exception from that is swallowed.
            if (GrayStatus.incentive_ad_watching_quit) {
                try {
                    activity.onBackPressed();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
