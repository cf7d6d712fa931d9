/*
 * Offers a rewarded video to unlock content. The dialog shows a message and a watch button, and a
 * tap either shows the ad AdManager already loaded or disables the button. The constructor gives
 * AdManager a callback only when the caller says no ad has been loaded. onCreate must run before
 * showRewardAd can change the button.
 */
package app.reward;

import presenter.Presenter;

import app.task.Scheduler;

import ads.AdCounter;
import ads.AdManager;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.BaseActivity;

import analytics.AppHelper;

import analytics.AnalyticsLogger;

public final class IncentiveAdDialog extends BaseDialog
        implements View.OnClickListener {

    public final BaseActivity activity;
    public final Scheduler scheduler;

    public String message;

    public TextView messageText;
    public TextView watchButton;

    public FrameLayout adContainer;

    public boolean adPending = false;
    public RewardAdListener rewardListener;
    public String pageSource = "";

    public IncentiveAdDialog(
            @NonNull BaseActivity activity,
            String pageSource,
            boolean hasLoad
    ) {
        super(activity);
        // The presenter is built every time but handed to AdManager only when hasLoad is false.
        Presenter callback = new Presenter(this, 11);
        this.activity = activity;
        this.scheduler = AdCounter.scheduler;
        this.message = activity.getString(R.string.rewarded_ad_message_4);
        this.pageSource = pageSource;
        if (!hasLoad) {
            AdManager.instance().rewardCallback = callback;
        }
    }

    public final void showRewardAd() {
        // Readiness needs both a loaded ad object and isAdReady; if either fails, the else branch
        // runs.
        boolean hasRewardAd = ((ATRewardVideoAd) AdManager.instance().rewardAd) != null && ((ATRewardVideoAd) AdManager.instance().rewardAd).isAdReady();

        if (hasRewardAd) {
            AdManager manager = AdManager.instance();
            BaseActivity activity = this.activity;
            AppHelper.logSimpleEvent("AD_Reward_Trigger");
            ATRewardVideoAd rewardAd = (ATRewardVideoAd) manager.rewardAd;
            if (rewardAd != null && activity != null) {
                rewardAd.show(activity);
            }
        } else {
            // Without a ready ad, the button is relabeled and disabled. With adPending set, a
            // reload is requested and the early return skips the normal click event; otherwise
            // that event is still logged.
            if (watchButton != null) watchButton.setText(R.string.rewarded_ad_button_2);
            if (watchButton != null) watchButton.setEnabled(false);
            if (adPending) {
                AdManager.instance().reload();
                AppHelper.logSimpleEvent("incentive_ads_page_loading_fail_click");
                return;
            }
        }
        AnalyticsLogger.logEvent("incentive_ads_page_normal_click");
    }

    @Override
    public final void onClick(@NonNull View view) {
        int resId = view.getId();
        if (resId == R.id.watch_button) {
            showRewardAd();
        } else if (resId == R.id.close) {
            dismiss();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incentive_ad_dialog);
        ImageView image = findViewById(R.id.message_image);
        messageText = findViewById(R.id.message_text);
        watchButton = findViewById(R.id.watch_button);
        // Views are looked up here, so messageText and watchButton stay null until onCreate runs;
        // the null checks on the button in showRewardAd rely on this.
        watchButton.setOnClickListener(this);
        messageText.setText(message);
        findViewById(R.id.close).setOnClickListener(this);
    }
}
