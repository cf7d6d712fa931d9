/*
 * Runs each wallpaper service the way the system would, on a SurfaceHolder that draws into a 100
 * by 200 bitmap, and checks what it draws or plays. It covers the static 4K image, the 3D layers
 * with their tiling and sensor motion, the video player, the clock images and the camera. engineOf
 * creates a service and its engine and marks the engine as the home screen's wallpaper. mediaFile
 * copies a file from stubs/media into the app's files dir, and pick makes a service the active
 * live wallpaper. Auto change is tested twice to show the timer switches files only once its
 * service is picked and auto change is on.
 */
package wallpaper.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.Host;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.camerawallpaper.CameraLiveWallpaperService;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.taldatec.clockwallpaper.clock.WallpaperClockService;
import com.taldatec.wallpaper.camera.WallpaperCameraService;
import com.taldatec.wallpaper.common.AutoWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;
import com.taldatec.wallpaper.image4k.StaticWallpaperManager;
import com.taldatec.wallpaper.image4k.StaticWallpaperService;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DService;
import com.taldatec.wallpaper.video.AutoVideoService;
import com.taldatec.wallpaper.video.WallpaperVideoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import livewallpaper.LiveWallpaperEngine;
import render.PictureTexture;
import render.WallpaperRenderer;

/**
 * Native graphics mode makes Canvas draw real pixels into bitmaps, which the color checks read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every canvas the holder hands out draws into this bitmap, so its pixels show the last frame
     * drawn.
     */
    private final Bitmap screen = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);

    /**
     * The surface the system gives a wallpaper: here a bitmap.
     */
    private final SurfaceHolder holder = new SurfaceHolder() {
        public void addCallback(Callback c) {}
        public void removeCallback(Callback c) {}
        public boolean isCreating() { return false; }
        public void setType(int t) {}
        public void setFixedSize(int w, int h) {}
        public void setSizeFromLayout() {}
        public void setFormat(int f) {}
        public void setKeepScreenOn(boolean b) {}
        // A new Canvas on the same bitmap for each lock; unlockCanvasAndPost has nothing to do
        // because the drawing already landed in screen.
        public Canvas lockCanvas() { return new Canvas(screen); }
        public Canvas lockCanvas(Rect r) { return new Canvas(screen); }
        public void unlockCanvasAndPost(Canvas c) {}
        // Reports the same 100 by 200 size as the bitmap, so engines that read the frame size
        // scale to it.
        public Rect getSurfaceFrame() { return new Rect(0, 0, 100, 200); }
        // There is no real Surface; callers get null.
        public Surface getSurface() { return null; }
    };

    /**
     * What the system does when it runs the service: creates it and its engine, attached as the
     * home screen's wallpaper (not a preview), on the surface.
     */
    private <S extends WallpaperService> WallpaperService.Engine engineOf(Class<S> service) throws Exception {
        // onCreateEngine only builds the engine; the steps below attach it as the system's wrapper
        // would before calling onCreate.
        WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
        java.lang.reflect.Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        // allocateInstance makes an IWallpaperEngineWrapper without running any constructor; the
        // test then sets only its mIsPreview field.
        Object wrapper = ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        // With mIsPreview false, isPreview() reports the home screen's wallpaper rather than a
        // preview.
        ReflectionHelpers.setField(wrapper, "mIsPreview", false);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        // onCreate runs after the wrapper is attached, so the engine's own setup already sees
        // itself as not a preview.
        engine.onCreate(holder);
        return engine;
    }

    private String mediaFile(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        // Files.copy throws if the target exists, so each name can be copied only once per test.
        Files.copy(Paths.get("stubs/media", name), file.toPath());
        return file.getPath();
    }

    @Test
    public void staticWallpaperDrawsTheStoredImageAndAutoChangeMovesToTheNext() throws Exception {
        String first = mediaFile("image_4k.png");
        String second = mediaFile("layer1.png");
        // Stored before the engine is created, so the engine finds this path when it draws.
        PreferenceHelper.getInstance(context).putString("wallpaper_static_path_applied", first);
        SurfaceProvider engine = (SurfaceProvider) engineOf(StaticWallpaperService.class);
        // The surface change draws the first frame; the centre pixel shows the stored image's
        // color.
        engine.onSurfaceChanged(holder, 0, 100, 200);
        assertEquals(Color.rgb(200, 60, 50), screen.getPixel(50, 100));

        AutoWallpaperManager.get().setOpenStatus(context, true);
        // Auto change is on and second is added to the static paths, with a limit of 20 paths.
        AutoWallpaperManager.get().addAutoPath(context, true, second, 20);
        // Only previewed, no live wallpaper is active: the timer passes without a change.
        engine.onVisibilityChanged(true);
        // Twenty minutes of main-looper time is enough for the timer to come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertEquals(first, PreferenceHelper.getInstance(context).getString("wallpaper_static_path_applied"));
        // Once pick makes this service the live wallpaper, the same wait switches the applied path
        // and redraws with the second image.
        pick(StaticWallpaperService.class);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertEquals(second, PreferenceHelper.getInstance(context).getString("wallpaper_static_path_applied"));
        assertEquals(Color.rgb(40, 90, 200), screen.getPixel(50, 100));
    }

    /**
     * The user picks this live wallpaper (the system's picker holds this permission).
     */
    private void pick(Class<? extends WallpaperService> service) {
        // The permission allows the hidden setWallpaperComponent, which is reached by reflection.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        ReflectionHelpers.callInstanceMethod(android.app.WallpaperManager.getInstance(context), "setWallpaperComponent",
                ReflectionHelpers.ClassParameter.from(android.content.ComponentName.class, new android.content.ComponentName(context, service)));
    }

    @Test
    public void videoAutoChangeWaitsForItsLiveWallpaperAndStopsWhenTurnedOff() throws Exception {
        String video = mediaFile("video.mp4");
        // mediaFile can't be used for this copy, since it would write video.mp4 again; the copy
        // gets its own name.
        File next = new File(context.getFilesDir(), "next.mp4");
        Files.copy(Paths.get("stubs/media/video.mp4"), next.toPath());
        PreferenceHelper.getInstance(context).putString("wallpaper_media_path_applied", video);
        // ShadowMediaPlayer plays a data source only once media info has been added for it: a 1000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AutoWallpaperManager.get().setOpenStatus(context, true);
        // false here, where the static tests pass true: next goes into the video paths, with the
        // limit 20.
        AutoWallpaperManager.get().addAutoPath(context, false, next.getPath(), 20);
        SurfaceProvider engine = (SurfaceProvider) engineOf(AutoVideoService.class);
        engine.onVisibilityChanged(true);
        // Covered (the player pauses) while the timer runs; only previewed, no live wallpaper is
        // active.
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertEquals(video, PreferenceHelper.getInstance(context).getString("wallpaper_media_path_applied"));
        // Picked, then auto change is turned off before the next tick.
        pick(AutoVideoService.class);
        // Turned off before the timer's next tick, so the applied video stays the same even though
        // the service is now picked.
        AutoWallpaperManager.get().setOpenStatus(context, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertEquals(video, PreferenceHelper.getInstance(context).getString("wallpaper_media_path_applied"));
    }

    @Test
    public void threeDWallpaperDrawsFourLayersCutIntoWholeTiles() throws Exception {
        // Four layers, one more than the other 3D test, so the fourth must be loaded and drawn
        // too.
        ArrayList<String> layers = new ArrayList<>(Arrays.asList(mediaFile("layer1.png"), mediaFile("layer2.png"), mediaFile("layer3.png"), mediaFile("image_4k.png")));
        // The layer list is written straight into the preferences as a JSON array under
        // wallpaper_image_path_applied.
        PreferenceHelper.getInstance(context).preferences.edit().putString("wallpaper_image_path_applied", new Gson().toJson(layers)).apply();
        // The renderer is driven by hand on the test thread in place of a GL thread, with null GL
        // arguments.
        WallpaperRenderer renderer = ((Wallpaper3DManager) ((SurfaceProvider) engineOf(Wallpaper3DService.class)).manager).renderer;
        renderer.onSurfaceCreated(null, null);
        // A host GPU with 64-pixel textures: the 129 by 200 screen's layers need several tiles.
        PictureTexture.maxTextureSize = 64;
        // maxTextureSize is set before the surface size and the first frame, so the layers are cut
        // into 64-pixel tiles.
        renderer.onSurfaceChanged(null, 129, 200);
        renderer.onDrawFrame(null);
        assertEquals(4, renderer.textures.length);
        // The first layer, scaled to 129 by 229, takes 3 columns and 4 rows of tiles.
        assertEquals(3, renderer.textures[0].columns);
        assertEquals(4, renderer.textures[0].rows);
        // The fourth layer was drawn: its vertices were filled.
        assertFalse(Arrays.equals(new float[18], renderer.textures[3].vertices));
    }

    @Test
    public void threeDWallpaperLoadsTheStoredLayersAndMovesWithTheSensorAndTheRange() throws Exception {
        ArrayList<String> layers = new ArrayList<>(Arrays.asList(mediaFile("layer1.png"), mediaFile("layer2.png"), mediaFile("layer3.png")));
        PreferenceHelper.getInstance(context).preferences.edit().putString("wallpaper_image_path_applied", new Gson().toJson(layers)).apply();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A rotation vector sensor is added to the shadow SensorManager so the manager has one to
        // register with.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);

        SurfaceProvider engine = (SurfaceProvider) engineOf(Wallpaper3DService.class);
        WallpaperRenderer renderer = ((Wallpaper3DManager) engine.manager).renderer;
        // The GL thread (the host's GPU allows 2048-pixel textures).
        renderer.onSurfaceCreated(null, null);
        // 2048 is well above the layer sizes here, unlike the 64 in the tiling test.
        PictureTexture.maxTextureSize = 2048;
        renderer.onSurfaceChanged(null, 100, 200);
        renderer.onDrawFrame(null);
        // The stored JSON list is read back as the renderer's pictures, in the same order.
        assertEquals(layers, renderer.pictures);
        assertEquals(3, renderer.textures.length);

        // Becoming visible registers the rotation listener.
        engine.onVisibilityChanged(true);
        assertTrue(((Wallpaper3DManager) engine.manager).rotationSensor.registered);
        ((Wallpaper3DManager) engine.manager).rotationSensor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[]{0f, 0f, 0f, 1f}).build());
        ((Wallpaper3DManager) engine.manager).rotationSensor.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[]{0.1f, 0.2f, 0f, 0.97f}).build());
        // After the identity rotation and then a tilted one, the layers must have moved off zero.
        assertNotEquals(0f, renderer.offsetX + renderer.offsetY, 0.00001f);

        float maxOffset = renderer.maxOffset;
        // With maxOffset zeroed, only a recomputation can restore it, so the check proves the
        // preference change reached the renderer and that range 15 gives the starting value.
        renderer.maxOffset = 0f;
        // The settings page stores the range in the app's preferences file, which the manager
        // listens to.
        PreferenceHelper.getInstance(context).preferences.edit().putInt("moving_range", 15).apply();
        // Preference change listeners are called on the main looper, so it is idled before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(maxOffset, renderer.maxOffset, 0.0001f);

        engine.onVisibilityChanged(false);
        // Hiding unregisters the listener, so the sensor stops delivering while the wallpaper is
        // not seen.
        assertFalse(((Wallpaper3DManager) engine.manager).rotationSensor.registered);
    }

    @Test
    public void videoWallpaperPlaysTheStoredVideoAndPausesWhenHidden() throws Exception {
        String video = mediaFile("video.mp4");
        PreferenceHelper.getInstance(context).putString("wallpaper_media_path_applied", video);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SurfaceProvider engine = (SurfaceProvider) engineOf(AutoVideoService.class);
        WallpaperVideoManager manager = (WallpaperVideoManager) engine.manager;
        // Playback starts when the engine is created, before any visibility change.
        assertTrue(manager.mediaPlayer.isPlaying());
        engine.onVisibilityChanged(false);
        assertFalse(manager.mediaPlayer.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(manager.mediaPlayer.isPlaying());
    }

    @Test
    public void clockWallpaperDrawsTheImagesOfTheClockThePreviewSet() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first clock from the server's list, fetched with a blocking call, goes to the
        // preview as its wallpaper extra.
        Intent intent = new Intent(context, ClockPreviewActivity.class)
                .putExtra("wallpaper", RetrofitNetwork.INSTANCE.getRequest().getClockWallpaper(new HashMap<>()).execute().body().getData().get(0));
        ClockPreviewActivity preview = Robolectric.buildActivity(ClockPreviewActivity.class, intent).setup().get();
        // The layout holding the set button becomes visible only once the preview is ready.
        Host.runUntil(() -> preview.setLayout.getVisibility() == View.VISIBLE);
        // The click stores the clock that WallpaperClockService then draws.
        preview.findViewById(R.id.clock_set).performClick();

        WallpaperService.Engine engine = engineOf(WallpaperClockService.class);
        // The surface change draws the frame that both pixels are read from.
        engine.onSurfaceChanged(holder, 0, 100, 200);
        // The item's background image, then its dial image, away from the hands and numbers.
        assertEquals(Color.rgb(40, 140, 70), screen.getPixel(2, 2));
        assertEquals(Color.rgb(240, 230, 200), screen.getPixel(75, 125));
    }

    @Test
    public void cameraWallpapersOpenTheCameraTheHostOffers() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The camera shadow offers a single camera, the back-facing one registered here as camera
        // 0.
        ShadowCamera.addCameraInfo(0, back);
        LiveWallpaperEngine engine = (LiveWallpaperEngine) engineOf(WallpaperCameraService.class);
        // Becoming visible opens the camera, and hiding releases it and clears the field.
        engine.onVisibilityChanged(true);
        assertNotNull(engine.camera.camera);
        engine.onVisibilityChanged(false);
        assertNull(engine.camera.camera);

        CameraLiveWallpaperService.CameraEngine cameraEngine = (CameraLiveWallpaperService.CameraEngine) engineOf(CameraLiveWallpaperService.class);
        // This service's renderer has a camera open right after engineOf, with no visibility
        // change.
        assertNotNull(cameraEngine.wallpaperRenderer.camera);
    }
}
