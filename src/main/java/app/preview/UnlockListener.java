/*
 * Reacts to a rewarded ad on the 3D preview screen: earning the reward marks the activity ready
 * and persists the wallpaper's id among the unlocked ids, and closing the ad then either reveals
 * the unlocked layout or, with no reward and the quit flag set, leaves the screen.
 */
package app.preview;

import android.util.Log;
import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.SPManager;

import app.reward.RewardAdListener;

public final class UnlockListener implements RewardAdListener {

    public final ThreeDPreViewActivity activity;

    public UnlockListener(ThreeDPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUserEarnedReward() {
        Log.d("ThreeDPreViewActivity", "onUserEarnedReward");
        // Set before the null check, so closing still hides the popup when no wallpaper is loaded.
        this.activity.isReady = true;
        if (this.activity.wallpaper == null) {
            return;
        }
        this.activity.unlockedIds.add(this.activity.wallpaper.getId());
        SPManager.getInstance().setUnLockIds("3d_unlock_ids", this.activity.unlockedIds);
    }

    @Override
    public final void onRewardedAdClosed() {
        Log.d("ThreeDPreViewActivity", "onRewardedAdClosed");
        if (this.activity.isReady) {
            this.activity.popupLayout.setVisibility(View.GONE);
            if (this.activity.unlockedLayout.getVisibility() == View.GONE) {
                this.activity.unlockedLayout.setVisibility(View.VISIBLE);
            }
            // Cleared so a later close without a new reward is not treated as unlocked.
            this.activity.isReady = false;
        } else if (GrayStatus.incentive_ad_watching_quit) {
            try {
                this.activity.onBackPressed();
            } catch (Throwable ignored) {
            }
        }
    }
}
