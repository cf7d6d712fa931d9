/*
 * Callbacks a rewarded ad raises when the reward is earned and when it closes.
 */
package app.reward;

public interface RewardAdListener {

    void onUserEarnedReward();

    void onRewardedAdClosed();
}
