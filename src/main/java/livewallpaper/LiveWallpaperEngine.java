/*
 * Drives a live wallpaper in one of two modes chosen by selector. In clock mode, a main-thread
 * Runnable redraws once a second while the wallpaper is visible, reading the stored clock JSON
 * again for each frame and painting it with drawClock. In camera mode, a WallpaperCameraManager
 * holds the surface holder and starts or stops with visibility. No frame is drawn until
 * onSurfaceChanged supplies a size.
 */
package livewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.taldatec.clockwallpaper.clock.NativeClockPath;
import com.taldatec.wallpaper.camera.WallpaperCameraManager;
import com.taldatec.wallpaper.common.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Engine of the clock (selector 0) and camera (selector 1) wallpapers. The clock draws the stored
 * ClockWallpaperItem every second while visible; the camera shows its preview while visible.
 */
public class LiveWallpaperEngine extends WallpaperService.Engine {
    public static final String CLOCK_KEY = "wallpaper_clock_applied";

    public final WallpaperService service;
    public final int selector;
    public WallpaperCameraManager camera;
    public SurfaceHolder holder;
    public int width;
    public int height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Draws and then reschedules itself, so one run starts a chain of one frame per second until
     * its callbacks are removed.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            handler.postDelayed(this, 1000L);
        }
    };

    public LiveWallpaperEngine(WallpaperService service, int selector) {
        // Engine is an inner class of WallpaperService, so the qualified super call is needed to
        // bind it to its outer service.
        service.super();
        this.service = service;
        this.selector = selector;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        holder = surfaceHolder;
        if (selector == 1) {
            camera = new WallpaperCameraManager(service);
            // The camera manager gets the wallpaper's holder here, and again whenever the surface
            // changes.
            camera.surfaceHolder = surfaceHolder;
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
        this.holder = surfaceHolder;
        this.width = width;
        this.height = height;
        if (selector == 0) {
            // Clock mode redraws at once, so a resize or rotation shows without waiting for the
            // next tick.
            drawFrame();
        } else {
            camera.surfaceHolder = surfaceHolder;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (selector == 0) {
            // Pending ticks are removed first, so a second visible event cannot start a parallel
            // chain that draws twice a second.
            handler.removeCallbacks(tick);
            if (visible) {
                tick.run();
            }
        } else if (visible) {
            // The camera starts only when none is open, so repeated visible events don't reopen
            // it.
            if (camera.camera == null) {
                camera.startCamera();
            }
        } else {
            camera.stopCamera();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        if (camera != null) {
            camera.stopCamera();
        }
        super.onDestroy();
    }

    /**
     * The clock item the clock preview screen stored, or null.
     */
    public static ClockWallpaperItem storedClock(PreferenceHelper preferences) {
        String json = preferences.getString(CLOCK_KEY);
        // Empty or missing JSON gives null, which drawClock paints as a plain background.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ClockWallpaperItem.class);
    }

    private void drawFrame() {
        // width stays 0 until onSurfaceChanged runs, so ticks before then draw nothing.
        if (holder == null || width <= 0) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        // lockCanvas can return null when the surface is unavailable; that frame is skipped.
        if (canvas == null) {
            return;
        }
        drawClock(canvas, width, height, storedClock(PreferenceHelper.getInstance(service)), Calendar.getInstance());
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Draws the item's clock from its downloaded images (its NativeClockPath): the background over
     * the whole screen, the dial in its bounds within the clock of the item's size at the centre,
     * the hour, minute and second hands rotated about the centre to the time; then its hour numbers
     * at its number distance from the rim and, when the item says so, the time in digits (with
     * AM/PM) below.
     */
    public static void drawClock(Canvas canvas, int width, int height, ClockWallpaperItem item, Calendar now) {
        canvas.drawColor(Color.rgb(20, 30, 50));
        if (item == null || item.getNativeClockPath() == null) {
            return;
        }
        NativeClockPath paths = item.getNativeClockPath();
        float cx = width / 2f;
        float cy = height / 2f;
        // On a 1080x1920 screen, clock_size 600 gives size 600 and scale 1. clock_size 1200 is
        // capped to 1080, giving scale 0.9. clock_size 0 gives 864 (80% of the short side) with
        // scale 1.
        float size = item.getClock_size() > 0 ? Math.min(item.getClock_size(), Math.min(width, height)) : Math.min(width, height) * 0.8f;
        float radius = size / 2f;
        float scale = item.getClock_size() > 0 ? size / item.getClock_size() : 1f;
        drawImage(canvas, paths.bg, new RectF(0, 0, width, height));
        // The dial bounds are the item's offsets in clock units, times scale, measured from the
        // top-left corner of the square clock centred on screen.
        drawImage(canvas, paths.clockDial, new RectF(cx - radius + item.getClock_dial_left() * scale, cy - radius + item.getClock_dial_top() * scale,
                cx - radius + item.getClock_dial_right() * scale, cy - radius + item.getClock_dial_bottom() * scale));
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        // Calendar.HOUR runs from 0 to 11, so fractional hours times 30 degrees cover one turn. At
        // 3:30:00 the hour hand gets 3.5 × 30 = 105° and the minute hand 30 × 6 = 180°.
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        drawHand(canvas, paths.hourImg, hours * 30f, cx, cy, scale);
        drawHand(canvas, paths.minImg, minutes * 6f, cx, cy, scale);
        drawHand(canvas, paths.secImg, seconds * 6f, cx, cy, scale);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(30, 30, 30));
        paint.setTextSize(item.getFont_size() > 0 ? item.getFont_size() : radius / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Numbers sit number_distance inside the rim, or a fifth of the radius when that distance
        // is unset.
        float numberRadius = radius - (item.getNumber_distance() > 0 ? item.getNumber_distance() : radius / 5f);
        for (int hour = 1; hour <= 12; hour++) {
            double angle = Math.toRadians(hour * 30);
            // Angles run clockwise from 12, so hour 3 lands at (cx + numberRadius, cy). The added
            // third of the text size moves the baseline down so the digits look vertically
            // centred.
            canvas.drawText(String.valueOf(hour), cx + (float) (Math.sin(angle) * numberRadius),
                    cy - (float) (Math.cos(angle) * numberRadius) + paint.getTextSize() / 3f, paint);
        }
        if (item.isHasNumTime()) {
            paint.setColor(Color.WHITE);
            // Locale.US keeps the digits and the AM/PM marker in one fixed form whatever the
            // device language.
            String pattern = item.isWithAMPM() ? "h:mm a" : "HH:mm";
            canvas.drawText(new SimpleDateFormat(pattern, Locale.US).format(now.getTime()), cx, cy + radius + paint.getTextSize() * 2f, paint);
        }
    }

    private static void drawImage(Canvas canvas, String path, RectF bounds) {
        // A null path or an undecodable file leaves that layer out without failing the frame.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
    }

    /**
     * A hand image, in the item's clock units, points to 12 from its bottom centre, which is
     * turned about the clock's centre.
     */
    private static void drawHand(Canvas canvas, String path, float degrees, float cx, float cy, float scale) {
        Bitmap hand = path == null ? null : BitmapFactory.decodeFile(path);
        if (hand == null) {
            return;
        }
        // The hand is scaled by the clock scale, and its rect's bottom edge sits on the centre, so
        // the rotation swings the tip around the centre.
        float halfWidth = hand.getWidth() * scale / 2f;
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        canvas.drawBitmap(hand, null, new RectF(cx - halfWidth, cy - hand.getHeight() * scale, cx + halfWidth, cy), null);
        canvas.restore();
    }
}
