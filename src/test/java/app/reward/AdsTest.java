/*
 * Robolectric tests of the ad flows against Host's server: the reward dialog with and without a
 * loaded ad, the exit dialog's two close controls, the interstitial's show-and-reload cycle and
 * the splash preload switch. Before each test the ad switch is awaited, a new BaseActivity is
 * built and AdManager is pointed at it. Tests that need a loaded ad start the load, then pump the
 * main looper or poll until the ad is ready. Two tests save dialog screenshots as PNG files under
 * target/screens.
 */
package app.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.norvenor.live.wallpapers.Host;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.BaseActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import ads.SplashManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once for the class, before any activity is built.
        Host.server();
    }

    private BaseActivity activity;

    @Before
    public void openActivity() throws Exception {
        // Polls until GrayStatus.isAdOn() holds, so every test starts with the ad switch already
        // on.
        Host.runUntil(GrayStatus::isAdOn);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Replaces the previous test's activity in AdManager's static field with this test's new
        // one.
        AdManager.contextActivity = activity;
    }

    /**
     * Records what the dialog hands its reward listener, in order.
     */
    static class Unlock implements RewardAdListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onUserEarnedReward() {
            calls.add("reward");
        }

        @Override
        public void onRewardedAdClosed() {
            calls.add("closed");
        }
    }

    private static void screenshot(View root, String name) throws Exception {
        // Math.max(1, ...) keeps the bitmap at least 1x1, since createBitmap rejects a zero width
        // or height, which a view that hasn't been laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs does nothing when the folder already exists; a PNG with the same name is
        // overwritten on every run.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void watchingTheRewardAdReachesTheDialogsListener() throws Exception {
        AdManager.getInstance().preload();
        // Polls until the ad that preload started is ready; the next test shows that with no ad
        // the watch button is disabled.
        Host.runUntil(() -> ((ATRewardVideoAd) AdManager.instance().rewardAd).isAdReady());
        IncentiveAdDialog dialog = new IncentiveAdDialog(activity, "wallpaper_3d", false);
        Unlock unlock = new Unlock();
        dialog.rewardListener = unlock;
        dialog.show();
        // Runs the work the dialog posted while showing, before its message text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.rewarded_ad_message_4), dialog.messageText.getText().toString());
        screenshot(dialog.getWindow().getDecorView(), "reward_dialog");

        Object shownAd = AdManager.instance().rewardAd;
        dialog.findViewById(R.id.watch_button).performClick();
        // The listener's two calls arrive asynchronously as the ad plays and closes, so the test
        // polls for both before it checks their order.
        Host.runUntil(() -> unlock.calls.size() == 2);
        assertEquals(List.of("reward", "closed"), unlock.calls);
        assertFalse(dialog.isShowing());
        // The closed ad is replaced by a new load for the next unlock.
        assertNotSame(shownAd, AdManager.instance().rewardAd);
    }

    @Test
    public void withNoAdReadyTheWatchButtonIsDisabled() {
        // With no reward ad, the dialog has nothing to show, so the click below must leave it
        // open.
        AdManager.instance().rewardAd = null;
        IncentiveAdDialog dialog = new IncentiveAdDialog(activity, "wallpaper_4k", false);
        dialog.rewardListener = new Unlock();
        dialog.show();
        TextView watch = dialog.findViewById(R.id.watch_button);
        // Clicking the disabled button checks that it neither dismisses the dialog nor changes its
        // label.
        watch.performClick();
        assertEquals(activity.getString(R.string.rewarded_ad_button_2), watch.getText().toString());
        assertFalse(watch.isEnabled());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void exitDialogOpensAndCloses() throws Exception {
        ExitAdDialog dialog = new ExitAdDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        screenshot(dialog.getWindow().getDecorView(), "exit_dialog");
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Shown again so the close control is tested on an open dialog as well.
        dialog.show();
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialShowsOnceLoadedAndIsReplacedAfterClosing() throws Exception {
        AdManager.getInstance().loadInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getInstance().showInterstitialAd(activity));
        // A second attempt right after an interstitial was shown returns false.
        assertFalse(AdManager.getInstance().tryShowAd(activity));
        // Running the looper lets the shown ad close and a new one load, after which another can
        // be shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getInstance().canShowInterstitial(activity));
    }

    @Test
    public void splashIsLoadedAheadOnlyWhileItsSwitchIsOn() {
        // With splash_ad off, loadSplash must leave the placement unloaded; a new ATSplashAd for
        // the same placement id reports that placement's readiness.
        GrayStatus.splash_ad = false;
        SplashManager.getInstance().loadSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new ATSplashAd(activity, "SPLASH_PLACEMENT_ID", null, 5000, null).isAdReady());
        // With the switch on, preloadSplash loads the same placement.
        GrayStatus.splash_ad = true;
        SplashManager.getInstance().preloadSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new ATSplashAd(activity, "SPLASH_PLACEMENT_ID", null, 5000, null).isAdReady());
    }
}
