package com.norvenor.live.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import render.PictureTexture;
import render.WallpaperRenderer;

/**
 * Starts the program the way its host does: the content server stand-in, the content.server
 * setting, then StartActivity from the launcher (with -Dnotification=N as a tapped notification),
 * acting as the system for every activity the app starts. Each activity reached is printed with
 * its visible texts and saved as a screenshot under target/screens/. Run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Host.server() also sets the content.server property, so the server starts before any
     * activity in this class can read that setting.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("content server: " + Host.server());
    }

    /**
     * The activities the launcher started, in order, with their controllers.
     */
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // An absent or empty property adds no extra. A value that is not an integer makes parseInt
        // throw NumberFormatException before anything launches.
        String notification = System.getProperty("notification");
        if (notification != null && !notification.isEmpty()) {
            intent.putExtra("notification", Integer.parseInt(notification));
        }
        return intent;
    }

    /**
     * Launches StartActivity with the intent and runs the app, starting each activity it asks
     * for, until the condition holds on the front activity or the time (app time) is up.
     */
    public Activity run(Intent intent, Predicate<Activity> until, Duration limit) throws Exception {
        // The device's storage is mounted, and the process has started: its start-up request for
        // the gray switches has answered before the launcher's tap.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // This waits at most ten seconds of wall time. If the switches never arrive, the launch
        // goes on without them.
        Host.runUntil(com.norvenor.live.wallpapers.network.entity.GrayStatus::isAdOn);
        Host.startProcess();
        // setClass changes the caller's intent in place, so it names StartActivity from here on.
        ActivityController<StartActivity> first = Robolectric.buildActivity(StartActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), StartActivity.class));
        started.add(first);
        first.setup();
        report(first.get());
        // Each step moves the looper on 100 ms of app time, so a 30-second limit gives 300 steps.
        // The sleep gives background threads real time to post network results.
        long steps = limit.toMillis() / 100;
        for (long i = 0; i < steps; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity front = front();
            // A start may come through the activity or through the application context. Only one
            // intent is taken per step, and any others wait for the next steps.
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents with no component, such as a picker action, are not opened here, because
            // Class.forName needs a class name.
            if (next != null && next.getComponent() != null) {
                open(front, next);
            } else if (front.isFinishing() && started.size() > 1) {
                close(front);
            }
            // This is tested after open or close, so the condition sees the activity that is now
            // in front.
            if (until.test(front())) {
                break;
            }
        }
        // One more frame lays out what the last step showed before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        report(front());
        return front();
    }

    /**
     * Returns the newest activity that is not destroyed. If all are destroyed, it still returns
     * the newest. started must not be empty.
     */
    public Activity front() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                return started.get(i).get();
            }
        }
        return started.get(started.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Activity from, Intent next) throws Exception {
        // The named class must be an Activity on the test classpath. Otherwise forName throws, or
        // the unchecked cast fails later.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
        // This is the system's order: pause the old activity, create and resume the new one, then
        // stop the old one. It is destroyed only if it had finished itself.
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == from) {
                c.pause();
            }
        }
        started.add(controller);
        controller.setup();
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == from) {
                c.stop();
                if (from.isFinishing()) {
                    c.destroy();
                }
            }
        }
        report(controller.get());
    }

    private void close(Activity finished) {
        // Closed controllers stay in started; front() skips them once they are destroyed.
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            if (c.get() == finished) {
                c.pause().stop().destroy();
            }
        }
        Activity front = front();
        for (ActivityController<? extends Activity> c : started) {
            // The activity now in front is restarted and resumed, as coming back to it would do.
            if (c.get() == front && !front.isDestroyed()) {
                c.restart().resume();
            }
        }
    }

    /**
     * Prints the activity with its visible texts and saves its screenshot.
     */
    public static void report(Activity activity) throws Exception {
        // Texts are printed for every activity. A screenshot is only taken once the decor view has
        // a laid-out size.
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("activity: " + activity.getClass().getSimpleName() + " texts: " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // The file is named by the class's simple name, so reaching the same activity again
            // overwrites its earlier screenshot.
            File file = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getPath());
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so texts under hidden parents are
        // never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void launch() throws Exception {
        // A tapped notification ends on the preview screen that the home screen opens for it,
        // once that screen shows its downloaded wallpaper.
        boolean notification = launcherIntent().hasExtra("notification");
        // Both launcherIntent() calls read the same property, so the tested intent and the
        // launched one agree.
        Activity home = run(launcherIntent(), a -> notification ? previewLoaded(a) : homeFilled(a), Duration.ofSeconds(30));
        System.out.println("reached: " + home.getClass().getSimpleName());
    }

    /**
     * True once a preview shows its downloaded wallpaper: the 3D layers drawn and the unlock or set
     * button shown, the 4K image with its unlock or set button, the video playing. As the device
     * would, the host's GPU draws the 3D layers and its media player plays any video file.
     */
    public static boolean previewLoaded(Activity activity) {
        // Every data source reports a 1000 ms video, so any downloaded file can be prepared and
        // played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (activity instanceof ThreeDPreViewActivity) {
            ThreeDPreViewActivity preview = (ThreeDPreViewActivity) activity;
            // The renderer draws once, only while textures is still null. Later checks on the same
            // preview do not draw again. The GL arguments are null because the test thread stands
            // in for the GL thread.
            if (preview.wallpaperManager != null && preview.wallpaperManager.renderer.textures == null) {
                WallpaperRenderer renderer = preview.wallpaperManager.renderer;
                renderer.onSurfaceCreated(null, null);
                // Set after onSurfaceCreated and before onSurfaceChanged, in the same order as
                // PreviewTest, on a 320x480 surface.
                PictureTexture.maxTextureSize = 2048;
                renderer.onSurfaceChanged(null, 320, 480);
                renderer.onDrawFrame(null);
            }
            return preview.popupLayout.getVisibility() == View.VISIBLE || preview.unlockedLayout.getVisibility() == View.VISIBLE;
        }
        if (activity instanceof FourKPreViewActivity) {
            FourKPreViewActivity preview = (FourKPreViewActivity) activity;
            // Loaded means the spinner is gone and either the unlock ad or the set button shows.
            return preview.loadingLayout.getVisibility() == View.GONE
                    && (preview.adContainer.getVisibility() == View.VISIBLE || preview.setLayout.getVisibility() == View.VISIBLE);
        }
        // This is false until the download has created the wallpaper manager.
        return activity instanceof LightingPreViewActivity && ((LightingPreViewActivity) activity).wallpaperManager != null
                && ((LightingPreViewActivity) activity).wallpaperManager.mediaPlayer.isPlaying();
    }

    /**
     * True once the category page's first row has items.
     */
    public static boolean homeFilled(Activity activity) {
        // Activities without this list return null, which fails the instanceof check.
        View list = activity.findViewById(R.id.list_lighting);
        return list instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) list).getAdapter() != null
                && ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() > 0;
    }
}
