/*
 * A wallpaper engine whose final type picks the backend: 0 draws a static image through
 * StaticWallpaperManager, 1 renders a 3D scene on a LiveSurfaceView with rotation sensing, and any
 * other value plays video through WallpaperVideoManager. onCreate builds the manager for that
 * type, and the visibility, surface and destroy callbacks cast manager to the same class, so they
 * rely on onCreate having run first. The handler field is shared: for type 1 it holds the
 * LiveSurfaceView, while for the other types scheduleAutoChange fills it lazily with a
 * WallpaperHandler that posts delayed auto-change messages. The handler calls scheduleAutoChange
 * again after each change, and onDestroy removes the pending message.
 */
package wallpaper.engine;

import render.LiveSurfaceView;
import render.RenderParam;
import render.RotationSensorListener;
import render.WallpaperRenderer;

import android.app.Application;
import android.content.Context;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.AutoWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;
import com.taldatec.wallpaper.image4k.StaticWallpaperManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.video.WallpaperVideoManager;

import java.util.concurrent.Future;

public final class SurfaceProvider extends WallpaperService.Engine {
    public final int type;

    public final WallpaperService service;

    public BaseWallpaperManager manager;
    /**
     * Typed as Object because, depending on type, it holds either a LiveSurfaceView or a
     * WallpaperHandler.
     */
    public Object handler;

    public SurfaceProvider(WallpaperService service, int type) {
        // Qualified superclass call needed because Engine is an inner class of WallpaperService;
        // it binds this engine to the given service instance.
        service.super();
        this.type = type;
        this.service = service;
    }

    @Override
    public final void onCreate(SurfaceHolder holder) {
        switch (this.type) {
            case 0:
                super.onCreate(holder);
                Application application = service.getApplication();
                StaticWallpaperManager staticManager = new StaticWallpaperManager(application);
                staticManager.application = application;
                this.manager = staticManager;
                break;
            case 1:
                super.onCreate(holder);
                // For type 1 the handler field holds the LiveSurfaceView that the manager draws
                // through, so scheduleAutoChange, which casts handler to WallpaperHandler, must
                // not run for this type.
                handler = new LiveSurfaceView(this, service.getApplicationContext());
                RenderParam renderParam = PreferenceHelper.getInstance(service).getRenderParam(); // 加载渲染参数
                this.manager = new Wallpaper3DManager(service.getApplicationContext(), (LiveSurfaceView) this.handler, renderParam, null);
                break;
            default:
                super.onCreate(holder);

                // The MediaPlayer is assigned before loadVideo, which gets the manager's own
                // getMediaPath(); for type 2 the player's Surface arrives later in
                // onSurfaceChanged.
                this.manager = new WallpaperVideoManager(service.getApplicationContext(), this.isPreview(), false);
                ((WallpaperVideoManager) manager).mediaPlayer = new MediaPlayer(); // 初始化 MediaPlayer
                ((WallpaperVideoManager) this.manager).loadVideo(((WallpaperVideoManager) this.manager).getMediaPath());
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        switch (this.type) {
            case 0:
                super.onVisibilityChanged(visible);

                // Redraws on each show and arms the auto-change timer; scheduleAutoChange posts
                // nothing if a message is already pending.
                if (visible) {
                    ((StaticWallpaperManager) manager).drawWallpaper();
                    this.scheduleAutoChange();
                }
                break;
            case 1:
                if (visible) {
                    ((Wallpaper3DManager) manager).startSensing(); // 开始传感器监听
                } else {
                    // The listener is unregistered only when it is marked registered and both its
                    // SensorManager and sensor are non-null, after which registered and
                    // lastRotation are cleared; if either is null the flag stays set.
                    Wallpaper3DManager manager3d = (Wallpaper3DManager) manager;
                    RotationSensorListener sensorListener = manager3d.rotationSensor;
                    if (sensorListener != null && sensorListener.registered) {
                        SensorManager sensorManager = sensorListener.sensorManager;
                        if (sensorManager != null && sensorListener.sensor != null) {
                            sensorManager.unregisterListener(sensorListener);
                            sensorListener.registered = false;
                            sensorListener.lastRotation = null;
                        }
                    }
                    // cancel(true) also interrupts the scheduled task if it is running; a null
                    // renderer or task is skipped.
                    WallpaperRenderer renderer = manager3d.renderer;
                    if (renderer != null) {
                        Future renderTask = renderer.scheduledTask;
                        if (renderTask != null) {
                            renderTask.cancel(true);
                        }
                    }
                }

                break;
            default:
                // Only showing arms the timer; hiding pauses playback but leaves any pending
                // auto-change message queued.
                if (visible) {
                    ((WallpaperVideoManager) this.manager).resumePlayback();
                    this.scheduleAutoChange();
                } else {
                    ((WallpaperVideoManager) this.manager).pausePlayback();
                }
        }

    }

    @Override
    public final void onDestroy() {
        switch (this.type) {
            case 0:
                // Handler matches the token by reference, which works because the same interned
                // string literal is used when the message is posted; clearing the field lets a
                // later scheduleAutoChange build a fresh handler.
                if (this.handler != null) {
                    Log.d("auto_change_wallpaper", "destory pic message");

                    ((WallpaperHandler) this.handler).removeMessages(1001, "StaticWallpaperService");
                    this.handler = null;
                }
                super.onDestroy();
                break;
            case 1:
                ((Wallpaper3DManager) manager).release(); // 释放资源
                super.onDestroy();

                break;
            default:
                // Same removal as the static case, for what 1002 and its own token, done before
                // the video manager is released.
                if (this.handler != null) {
                    Log.d("auto_change_wallpaper", "destory auto video message");

                    ((WallpaperHandler) this.handler).removeMessages(1002, "AutoVideoService");
                    this.handler = null;
                }
                ((WallpaperVideoManager) this.manager).release();
                super.onDestroy();
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        switch (this.type) {
            case 0:
                // Size and holder are stored before drawWallpaper is called, so it runs after they
                // hold the new values.
                super.onSurfaceChanged(holder, format, width, height);
                ((StaticWallpaperManager) this.manager).screenHeight = height;
                ((StaticWallpaperManager) this.manager).screenWidth = width;
                ((StaticWallpaperManager) this.manager).surfaceHolder = holder;
                ((StaticWallpaperManager) this.manager).drawWallpaper();
                break;
            // Only type 2 passes the new Surface to the MediaPlayer; other values above 1 reach
            // the default branch.
            case 2:
                super.onSurfaceChanged(holder, format, width, height);
                WallpaperVideoManager videoManager = (WallpaperVideoManager) this.manager;
                Surface surface = holder.getSurface();

                // Skipped when the player is null; videoManager.surface is assigned before
                // setSurface, so it holds the new Surface even if setSurface throws and the
                // exception is only printed.
                if (videoManager.mediaPlayer != null) {
                    try {
                        // 传递 surface 到 MediaPlayer
                        videoManager.surface = surface;
                        videoManager.mediaPlayer.setSurface(surface);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                super.onSurfaceChanged(holder, format, width, height);

        }

    }

    /**
     * Posts at most one delayed auto-change message per token, since hasMessages blocks a second
     * one, so calls from visibility changes and from the handler do not stack. Nothing is posted
     * while auto change is off, which ends the chain.
     */
    public void scheduleAutoChange() {
        switch (this.type) {
            case 0:
                final Context context = this.service.getApplicationContext();
                AutoWallpaperManager autoManager = AutoWallpaperManager.get();

                if (autoManager.isOpen(context)) {
                    // Role 0 of WallpaperHandler runs the static-image change; the default branch
                    // uses role 1 for video.
                    if (this.handler == null) this.handler = new WallpaperHandler(this, 0);

                    if (!((WallpaperHandler) this.handler).hasMessages(1001, "StaticWallpaperService")) {
                        // The delay is getInternal's value in minutes turned into milliseconds,
                        // e.g. 15 gives 15 * 60 * 1000 = 900000 ms.
                        Log.d("auto_change_wallpaper", "start auto pic");

                        ((WallpaperHandler) this.handler).sendMessageDelayed(
                                Message.obtain((WallpaperHandler) this.handler, 1001, "StaticWallpaperService"),
                                AutoWallpaperManager.get().getInternal(context) * 60 * 1000);

                    }
                }
                break;
            default:
                final Context context2 = this.service.getApplicationContext();
                AutoWallpaperManager autoManager2 = AutoWallpaperManager.get();

                if (autoManager2.isOpen(context2)) {
                    if (this.handler == null) this.handler = new WallpaperHandler(this, 1);

                    if (!((WallpaperHandler) this.handler).hasMessages(1002, "AutoVideoService")) {
                        // Video uses what 1002 with the token "AutoVideoService", the pair that
                        // WallpaperHandler role 1 and onDestroy look for.
                        Log.d("auto_change_wallpaper", "start auto video");

                        ((WallpaperHandler) this.handler).sendMessageDelayed(Message.obtain((WallpaperHandler) this.handler, 1002, "AutoVideoService"),
                                AutoWallpaperManager.get().getInternal(context2) * 60 * 1000);

                    }
                }
        }

    }
}
