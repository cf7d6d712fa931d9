/*
 * Handles rewarded ad callbacks for the 4K preview. Earning the reward marks the screen unlocked
 * and saves the wallpaper id. Closing the ad either reveals the set button or may leave the
 * screen.
 */
package app.preview;

import android.util.Log;
import android.view.View;

import app.reward.RewardAdListener;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.SPManager;

public final class FourKRewardListener implements RewardAdListener {

    public final FourKPreViewActivity activity;

    public FourKRewardListener(FourKPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUserEarnedReward() {
        Log.d("FourKPreViewActivity", "onUserEarnedReward");
        // The flag is set before the null check, so a later close still counts as rewarded even
        // when there is no wallpaper id to record.
        activity.isUnlocked = true;
        if (activity.wallpaper == null) return;
        activity.unlockedIds.add(activity.wallpaper.getId());
        SPManager.getInstance().setUnLockIds("4k_unlock_ids", activity.unlockedIds);
    }

    @Override
    public final void onRewardedAdClosed() {
        Log.d("FourKPreViewActivity", "onRewardedAdClosed");
        if (activity.isUnlocked) {
            activity.adContainer.setVisibility(View.GONE);
            if (activity.setLayout.getVisibility() == View.GONE) {
                activity.setLayout.setVisibility(View.VISIBLE);
            }
            // Clearing the flag makes the next close without a reward take the else branch.
            activity.isUnlocked = false;
        } else {
            if (GrayStatus.incentive_ad_watching_quit) {
                try {
                    activity.onBackPressed();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
