package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;

/**
 * Stand-in for AnyThink's reward video listener (the callbacks the app uses).
 */
public interface ATRewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onReward(ATAdInfo atAdInfo);

    void onRewardedVideoAdClosed(ATAdInfo atAdInfo);
}
