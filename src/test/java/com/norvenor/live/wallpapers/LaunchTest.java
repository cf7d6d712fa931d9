/*
 * Drives the app's launch path under Robolectric against the content server that Host starts once.
 * It covers the splash, splash-ad and home screens, the app-open ad that waits until the user
 * comes back, and the start screen's delayed move home. The tests share state that lives in the
 * app process: MyApp.isLaunched, GrayStatus.splash_ad and the app-open manager on MyApp.instance.
 * For that reason the third test sets the flags it needs itself. Outcomes are read through
 * Robolectric shadows: started intents, finishing flags, and log lines under the FirebaseAnalytics
 * and ad-request-AppOpenManager tags.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.norvenor.live.wallpapers.constants.AppOpenManager;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.OpenAdActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import support.DelayedTask;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Host starts the server only if no earlier class did, and stores its address in the
        // content.server system property.
        Host.server();
    }

    /**
     * Maps each recorded controller to its activity's simple class name, keeping the order of the
     * launcher's started list, so the first test can compare against a plain list.
     */
    private static List<String> names(AppLauncher launcher) {
        return launcher.started.stream().map(c -> c.get().getClass().getSimpleName()).collect(Collectors.toList());
    }

    @Test
    public void launchGoesThroughTheSplashToTheHomeScreenWhereTheAppOpenAdWaitsForTheReturn() throws Exception {
        AppLauncher launcher = new AppLauncher();
        // Passes the launcher intent, the homeFilled condition and a thirty-second limit; the
        // returned activity is the home screen that the next assertions check.
        Activity home = launcher.run(AppLauncher.launcherIntent(), AppLauncher::homeFilled, Duration.ofSeconds(30));
        // Only the first three starts are compared, so anything started later in the run does not
        // fail the test.
        assertEquals(List.of("StartActivity", "OpenAdActivity", "FourDActivity"), names(launcher).subList(0, 3));
        // The version label is read from the first recorded screen, the splash.
        TextView version = launcher.started.get(0).get().findViewById(R.id.appversion);
        assertEquals("Live Wallpapers V 1.0.0", version.getText().toString());
        assertTrue(home instanceof FourDActivity);
        assertTrue(AppLauncher.homeFilled(home));
        // The splash ad screen closed when its ad was dismissed; no notification was tapped.
        assertTrue(launcher.started.get(1).get().isFinishing());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().noneMatch(l -> l.msg.equals("Launch_from_Notification")));

        // The app-open ad arrives while the splash or home screen is in front: it waits. The start
        // screen's delay runs out behind them and starts nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // After seven idle seconds on the main looper, isLaunched is set, yet the splash screen
        // has no further start pending.
        assertTrue(MyApp.isLaunched);
        assertNull(shadowOf(launcher.started.get(0).get()).getNextStartedActivity());
        AppOpenManager manager = MyApp.instance.appOpenManager;
        // The ad is loaded and available but not yet shown, since no open_ad_show event has been
        // logged.
        assertTrue(manager.isAdAvailable());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().noneMatch(l -> l.msg.equals("open_ad_show")));

        // The user leaves the app and comes back to the home screen.
        ActivityController<? extends Activity> front = launcher.started.stream().filter(c -> c.get() == home).findFirst().get();
        // Pausing and stopping the home screen, idling a second, then restarting and resuming it
        // is the leave-and-return sequence the manager reacts to.
        front.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        front.restart().resume();
        // The manager logs the activity it shows the ad over; these lines require the home screen
        // and never the start screen.
        assertTrue(ShadowLog.getLogsForTag("ad-request-AppOpenManager").stream().anyMatch(l -> l.msg.equals("Will show ad  :FourDActivity")));
        assertTrue(ShadowLog.getLogsForTag("ad-request-AppOpenManager").stream().noneMatch(l -> l.msg.equals("Will show ad  :StartActivity")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals("open_ad_show")));
        // After idling, the manager no longer reports an ad on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isShowingAd);

        // The app has launched; starting it again in this process goes straight home.
        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class, AppLauncher.launcherIntent()).setup();
        // Since isLaunched is already true, the new start screen's next intent goes straight to
        // FourDActivity, it finishes, and it never creates a splash ad.
        Intent next = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(FourDActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.get().isFinishing());
        assertNull(again.get().splashAd);
    }

    @Test
    public void anAppOpenAdThatFailsToShowIsDroppedAndANewOneLoads() {
        AppOpenManager manager = MyApp.instance.appOpenManager;
        // The fake ad's show reports a failure at once, inside showAdIfAvailable, so availability
        // can be checked right after the call.
        AppOpenAd failing = new AppOpenAd() {
            @Override
            public void show(Activity activity, FullScreenContentCallback callback) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "not shown"));
            }
        };
        manager.appOpenAd = failing;
        // loadTime is set to now together with the ad before showing.
        manager.loadTime = System.currentTimeMillis();
        manager.showAdIfAvailable();
        // The failure drops the ad immediately; one idle second later a new load has finished,
        // giving a different AppOpenAd instance.
        assertFalse(manager.isAdAvailable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(manager.isAdAvailable());
        assertNotSame(failing, manager.appOpenAd);
    }

    @Test
    public void theDelayMovesOnOnlyWhileTheStartScreenIsInFront() throws Exception {
        // Waits up to ten seconds for the gray status to report ads on, then clears both flags so
        // the start screen follows its own path.
        Host.runUntil(GrayStatus::isAdOn);
        MyApp.isLaunched = false;
        GrayStatus.splash_ad = false;
        // Notification value 2 must be logged as Launch_from_Notification and carried unchanged
        // into the home intent.
        Intent tapped = AppLauncher.launcherIntent().putExtra("notification", 2);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, tapped).setup();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals("Launch_from_Notification")));
        // Runs the delayed task directly, with 3 as its second argument, instead of waiting on the
        // looper; while the start screen is resumed, the task starts FourDActivity and finishes
        // the screen.
        new DelayedTask(start.get(), 3).run();
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(FourDActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("notification", -1));
        assertTrue(start.get().isFinishing());

        // Covered by the splash ad screen, the start screen leaves the move to it.
        MyApp.isLaunched = false;
        // With splash_ad on, setup starts OpenAdActivity first; pausing the start screen then
        // makes the same task start nothing and leave the screen open.
        GrayStatus.splash_ad = true;
        ActivityController<StartActivity> covered = Robolectric.buildActivity(StartActivity.class, AppLauncher.launcherIntent()).setup();
        assertEquals(OpenAdActivity.class.getName(), shadowOf(covered.get()).getNextStartedActivity().getComponent().getClassName());
        covered.pause();
        new DelayedTask(covered.get(), 3).run();
        assertNull(shadowOf(covered.get()).getNextStartedActivity());
        assertFalse(covered.get().isFinishing());
    }
}
