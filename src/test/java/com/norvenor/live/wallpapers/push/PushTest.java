/*
 * Covers two ways a notification reaches the app: the timer alarm and Firebase Cloud Messaging.
 * The first test fires the timer broadcast and checks that another alarm is still scheduled. It
 * follows the posted notification's tap intent into the app through AppLauncher until the 3D
 * preview has its layers on disk. The second starts FCMService twice to show that PushManager's
 * static state is prepared once and its gcm parser instance kept. It then feeds the service a
 * message and a new token and reads the remote-push log.
 */
package com.norvenor.live.wallpapers.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.norvenor.live.wallpapers.AppLauncher;
import com.norvenor.live.wallpapers.Host;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.taldatec.firebase.FCMService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import push.PushManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theTimersAlarmPostsANotificationThatOpensItsWallpaper() throws Exception {
        // The alarm service is shared with the app, so the alarm set at startup can be seen
        // through its shadow.
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The app set the first alarm when it started.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // The broadcast is addressed to NotificationReceiver with the timer action; idling the
        // main looper lets the receiver run.
        context.sendBroadcast(new Intent(AlarmHelper.TIMER_ACTION).setClass(context, NotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // After handling the timer, another alarm is still pending.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is inspected.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The saved intent behind the PendingIntent is the one a tap would start.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // A default of -1 tells a missing extra apart from entry 0.
        assertEquals(0, tap.getIntExtra("notification", -1));

        // Tapping it starts the app there: the home screen opens entry 0's 3D preview, which
        // downloads its layers from the content server that the setting names.
        AppLauncher launcher = new AppLauncher();
        // run() returns once AppLauncher::previewLoaded holds, waiting up to 20 seconds for the
        // layers to download.
        ThreeDPreViewActivity preview = (ThreeDPreViewActivity) launcher.run(tap,
                AppLauncher::previewLoaded, Duration.ofSeconds(20));
        ThreeDWallpaperItem.DataBean item = preview.wallpaper;
        assertEquals(101, item.getId());
        // layerPaths holds plain Objects that are cast to String paths; each must already exist as
        // a file.
        for (Object path : preview.layerPaths) {
            assertTrue(new File((String) path).isFile());
        }
        // The loading overlay is hidden once the layers are ready.
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());
    }

    @Test
    public void fcmServicePreparesThePushStateOnceAndReadsMessagesWithTheParser() {
        // Creating the service prepares PushManager's static maps and sets dataPrepared.
        FCMService first = Robolectric.setupService(FCMService.class);
        assertTrue(PushManager.dataPrepared);
        assertEquals("parser.MessageParser", PushManager.metaConfig.map.get("parser.gcm"));
        assertNotNull(PushManager.channels.map.get("gcm"));
        // Keeps the parser from the first creation, to compare by identity after the second.
        Object parser = PushManager.defaultParsers.map.get("gcm");
        Robolectric.setupService(FCMService.class);
        // The identical instance shows that the second creation did not build the defaults again.
        assertTrue(parser == PushManager.defaultParsers.map.get("gcm"));

        // A message with a notification and an m_link data entry pointing at wallpaper 101.
        first.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("New", "Wallpapers"), Map.of("m_link", "wallpaper://101")));
        assertTrue(ShadowLog.getLogsForTag("remote-push").stream().anyMatch(l -> l.msg.equals("gcm: handling message!")));
        // After handling, the gcm parser in use is the MessageParser class named under parser.gcm
        // in metaConfig.
        assertTrue(PushManager.parsers.get("gcm") instanceof parser.MessageParser);
        first.onNewToken("token-1");
        assertTrue(ShadowLog.getLogsForTag("remote-push").stream().anyMatch(l -> l.msg.equals("gcm: gcm new token : token-1")));
    }
}
