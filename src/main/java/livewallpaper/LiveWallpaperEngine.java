package livewallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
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
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            handler.postDelayed(this, 1000L);
        }
    };

    public LiveWallpaperEngine(WallpaperService service, int selector) {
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
            drawFrame();
        } else {
            camera.surfaceHolder = surfaceHolder;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (selector == 0) {
            handler.removeCallbacks(tick);
            if (visible) {
                tick.run();
            }
        } else if (visible) {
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
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ClockWallpaperItem.class);
    }

    private void drawFrame() {
        if (holder == null || width <= 0) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        drawClock(canvas, width, height, storedClock(PreferenceHelper.getInstance(service)), Calendar.getInstance());
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Draws an analog clock of the item's size, with its hour numbers at its number distance from
     * the rim and, when the item says so, the time in digits (with AM/PM) below.
     */
    public static void drawClock(Canvas canvas, int width, int height, ClockWallpaperItem item, Calendar now) {
        canvas.drawColor(Color.rgb(20, 30, 50));
        if (item == null) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float size = item.getClock_size() > 0 ? Math.min(item.getClock_size(), Math.min(width, height)) : Math.min(width, height) * 0.8f;
        float radius = size / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(235, 235, 235));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        paint.setTextSize(item.getFont_size() > 0 ? item.getFont_size() : radius / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        float numberRadius = radius - (item.getNumber_distance() > 0 ? item.getNumber_distance() : radius / 5f);
        for (int hour = 1; hour <= 12; hour++) {
            double angle = Math.toRadians(hour * 30);
            canvas.drawText(String.valueOf(hour), cx + (float) (Math.sin(angle) * numberRadius),
                    cy - (float) (Math.cos(angle) * numberRadius) + paint.getTextSize() / 3f, paint);
        }
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        drawHand(canvas, cx, cy, hours * 30f, radius * 0.5f, radius / 18f, Color.rgb(20, 20, 20));
        drawHand(canvas, cx, cy, minutes * 6f, radius * 0.75f, radius / 28f, Color.rgb(70, 70, 70));
        drawHand(canvas, cx, cy, seconds * 6f, radius * 0.85f, radius / 60f, Color.rgb(220, 40, 40));
        if (item.isHasNumTime()) {
            paint.setColor(Color.WHITE);
            String pattern = item.isWithAMPM() ? "h:mm a" : "HH:mm";
            canvas.drawText(new SimpleDateFormat(pattern, Locale.US).format(now.getTime()), cx, cy + radius + paint.getTextSize() * 2f, paint);
        }
    }

    private static void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float width, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(Math.max(1f, width));
        paint.setStrokeCap(Paint.Cap.ROUND);
        double angle = Math.toRadians(degrees);
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(angle) * length), cy - (float) (Math.cos(angle) * length), paint);
    }
}
