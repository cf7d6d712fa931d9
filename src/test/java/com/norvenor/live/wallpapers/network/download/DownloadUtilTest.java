/*
 * Drives DownloadUtil against the test server and checks what it reports to a DownloadListener. It
 * also checks the analytics events it logs under the FirebaseAnalytics tag, which Robolectric's
 * ShadowLog captures. Each URL is registered with track() before downloadFile, so its outcome can
 * be logged. A single 4K image, a group of three 3D layers and a missing file each exercise a
 * different outcome. Because the tracker logs after the listener's result is posted, each wait
 * covers both the listener field and the summary event.
 */
package com.norvenor.live.wallpapers.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvenor.live.wallpapers.Host;
import com.norvenor.live.wallpapers.utils.WallpaperPathUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records what DownloadUtil tells its listener.
     */
    static class Recorder implements DownloadListener {
        /**
         * Every progress value in the order it arrived; the tests look at the last one or at the
         * whole list.
         */
        final List<Integer> progress = new ArrayList<>();
        /**
         * Set by onSuccess and polled for non-null by runUntil.
         */
        File file;
        /**
         * Stays null until onFailure stores the reason.
         */
        String failure;

        @Override
        public void onProgress(String url, int value) {
            progress.add(value);
        }

        @Override
        public void onSuccess(String url, File result) {
            file = result;
        }

        @Override
        public void onFailure(String url, String reason) {
            failure = reason;
        }
    }

    /**
     * Returns only the message text of every line captured under that tag so far, for matching
     * with contains, startsWith and regexes.
     */
    private List<String> analyticsEvents() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void downloadsIntoAppStorageAndTracksTheResult() throws Exception {
        String url = Host.server() + "media/image_4k.png";
        // The destination lies in app-specific external storage; buildWallpaperPath combines item
        // id 301, the URL, that directory and the 4k tag.
        String path = WallpaperPathUtil.buildWallpaperPath(301, url, context.getExternalFilesDir("wallpaper_4k").getPath(), "4k");
        Recorder recorder = new Recorder();
        // Tracking is registered before the download starts, so the success is logged against this
        // URL.
        DownloadUtil.getInstance().track(url, true);
        DownloadUtil.getInstance().downloadFile(url, path, recorder);
        // The tracker logs on the download thread, after the listener's result is posted.
        Host.runUntil(() -> recorder.file != null && analyticsEvents().contains("load_suc_all"));

        assertEquals(new File(path), recorder.file);
        // The saved bytes must equal the file under stubs/media that the request names.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/image_4k.png")), Files.readAllBytes(recorder.file.toPath()));
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
        // One per-file success event for this URL carrying cate=k4, besides the load_suc_all
        // summary.
        assertTrue(analyticsEvents().stream().anyMatch(e -> e.startsWith("load_suc ") && e.contains("cate=k4")));
        assertTrue(analyticsEvents().contains("load_suc_all"));

        // The file now exists, so a second download answers at once, without the network.
        Recorder again = new Recorder();
        // Answers synchronously: the asserts follow with no wait, and progress holds exactly one
        // value, 100.
        DownloadUtil.getInstance().downloadFile(url, path, again);
        assertEquals(new File(path), again.file);
        assertEquals(Arrays.asList(100), again.progress);
    }

    @Test
    public void threeDGroupLogsItsSummaryOnlyAfterTheLastLayer() throws Exception {
        // The three layers of one 3D wallpaper are registered as one group by a single track(list)
        // call.
        List<String> urls = Arrays.asList(Host.server() + "media/layer1.png", Host.server() + "media/layer2.png", Host.server() + "media/layer3.png");
        File dir = context.getExternalFilesDir("wallpaper_3d");
        DownloadUtil.getInstance().track(urls);
        List<Recorder> recorders = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            Recorder recorder = new Recorder();
            recorders.add(recorder);
            // Each layer gets its own recorder and a path built from item id 101 and the tag
            // layer1, layer2 or layer3.
            DownloadUtil.getInstance().downloadFile(urls.get(i), WallpaperPathUtil.buildWallpaperPath(101, urls.get(i), dir.getPath(), "layer" + (i + 1)), recorder);
        }
        Host.runUntil(() -> recorders.stream().allMatch(r -> r.file != null) && analyticsEvents().contains("load_suc_all"));
        for (Recorder recorder : recorders) {
            assertNotNull(recorder.file);
        }
        // The regex needs a comma or closing brace right after d3, so the group's cate=d3_show
        // event is not counted with the three per-layer events.
        assertEquals(3, analyticsEvents().stream().filter(e -> e.startsWith("load_suc ") && e.matches(".*cate=d3[,}].*")).count());
        // Only one d3_show event and only one summary for the group, both after the last layer
        // finished, not one per layer.
        assertEquals(1, analyticsEvents().stream().filter(e -> e.startsWith("load_suc ") && e.contains("cate=d3_show")).count());
        assertEquals(1, analyticsEvents().stream().filter("load_suc_all"::equals).count());
    }

    @Test
    public void failedDownloadReportsTheReasonAndLeavesNoFile() throws Exception {
        String url = Host.server() + "media/missing.png";
        // The internal files dir this time; the server has no missing.png, so the request fails.
        String path = WallpaperPathUtil.buildWallpaperPath(999, url, context.getFilesDir().getPath(), "4k");
        Recorder recorder = new Recorder();
        DownloadUtil.getInstance().track(url, true);
        DownloadUtil.getInstance().downloadFile(url, path, recorder);
        // Waits for both the listener's reason and the load_fail_all summary, which the tracker
        // logs separately.
        Host.runUntil(() -> recorder.failure != null && analyticsEvents().contains("load_fail_all"));

        // The reason starts with the HTTP status; it is also the assert message, so a mismatch
        // shows the full reason.
        assertTrue(recorder.failure, recorder.failure.startsWith("response code 404"));
        // No partial file is left at the destination after the failure.
        assertFalse(new File(path).exists());
        // The per-file failure event names the failed link.
        assertTrue(analyticsEvents().stream().anyMatch(e -> e.startsWith("load_fail ") && e.contains("link=" + url)));
    }
}
