package presenter;

import app.reward.IncentiveAdDialog;

/**
 * Hands events on to its target; kind selects the target's role. Kind 11: the reward callback of
 * an IncentiveAdDialog, which passes the reward and the close to the dialog's listener.
 */
public class Presenter {
    public final Object target;
    public final int kind;

    public Presenter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void onReward() {
        switch (kind) {
            case 11:
                ((IncentiveAdDialog) target).rewardListener.onUserEarnedReward2();
                break;
        }
    }

    public void onClosed() {
        switch (kind) {
            case 11:
                IncentiveAdDialog dialog = (IncentiveAdDialog) target;
                dialog.dismiss();
                dialog.rewardListener.onRewardedAdClosed();
                break;
        }
    }
}
