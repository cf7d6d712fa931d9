/*
 * Drives the OpenGL wallpaper that responds to device rotation. It sets up a GLSurfaceView with a
 * WallpaperRenderer and a rotation-vector sensor listener, reacts to preference changes, and
 * starts or stops sensing and rendering with the host lifecycle. The constructor registers this
 * object as a preference listener and looks up the sensor but does not register it. startSensing,
 * called from onResume, registers the sensor and schedules the renderer's refresh task, and
 * onPause undoes both. release, called from onDestroy, also frees textures, shuts down the
 * renderer's executor and removes the preference listener.
 */
package com.taldatec.wallpaper.texture3d;

import com.norvenor.live.wallpapers.R;

import util.AnimatorModes;

import render.RenderParam;
import render.RotationSensorListener;
import render.WallpaperRenderer;

import app.preview.ImageProvider;

import listener.RendererListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * High-level manager for the 3D/texture rendering wallpaper.
 */
public class Wallpaper3DManager extends BaseWallpaperManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    public GLSurfaceView glView;
    public final RotationSensorListener rotationSensor;
    public final WallpaperRenderer renderer;
    public Wallpaper3DManager(final Context context, final GLSurfaceView glView, final RenderParam renderParam,final ImageProvider imageProvider) {
        super(context);
        this.glView = glView;
        PreferenceHelper.getInstance(context).preferences.registerOnSharedPreferenceChangeListener(this);
        // Requests an OpenGL ES 2.0 context with 8-bit red, green and blue and no alpha, depth or
        // stencil buffer.
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
        renderer = new WallpaperRenderer(context, new RendererListener(this, 4, glView, imageProvider), renderParam);
        glView.setRenderer(renderer);
        // Frames are drawn only when a render is requested, not continuously.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        final RotationSensorListener sensorListener = new RotationSensorListener();
        // The sensor is only looked up here; registration waits for startSensing. The registered
        // flag keeps register and unregister from being repeated.
        sensorListener.registered = false;
        sensorListener.manager = this;
        if (context == null) {
            Log.e("wallpaper-live", "RotationSensor: context is null");
        } else {
            sensorListener.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorListener.sensor = sensorListener.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensorListener.sensor == null) {
                // Without a rotation-vector sensor the user is told so, and sensor stays null,
                // which makes startSensing skip registration.
                Toast.makeText(context, R.string.no_rotation_sensor, Toast.LENGTH_LONG).show();
            }
        }
        rotationSensor = sensorListener;
    }
    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        if (renderer == null) {
            return;
        }
        switch (key) {
            case "wallpaper_threed_live_mode": {
                // The stored mode is an index into AnimatorModes.getModes(4); applyImagePaths
                // writes it through AnimatorModes.toIndex.
                renderer.setOrientation(AnimatorModes.getModes(4)[PreferenceHelper.getInstance(renderer.context).preferences.getInt("wallpaper_threed_live_mode", 0)]);
                renderer.listener.refresh();
                break;
            }
            case "wallpaper": {
                // When the renderer's listener has its own image provider, a change to this key is
                // ignored. Otherwise the loaded pictures are dropped and needsReload is set so the
                // renderer loads them again.
                if (renderer.listener.imageProvider != null) {
                    break;
                }
                renderer.pictures = null;
                renderer.setOrientation(AnimatorModes.getModes(4)[PreferenceHelper.getInstance(renderer.context).preferences.getInt("wallpaper_threed_live_mode", 0)]);
                renderer.needsReload = true;
                renderer.listener.refresh();
                break;
            }
            case "moving_speed": {
                // The speed value is read but not applied
                sharedPreferences.getInt(key, 10);
                break;
            }
            case "moving_range": {
                // The value is read but not kept; applySettings is then asked to apply the
                // settings again.
                sharedPreferences.getInt(key, 10);
                renderer.applySettings();
                break;
            }
        }
    }

    public final void release() {
        if (rotationSensor != null && rotationSensor.registered) {
            if (rotationSensor.sensorManager != null && rotationSensor.sensor != null) {
                rotationSensor.sensorManager.unregisterListener(rotationSensor);
                rotationSensor.registered = false;
                rotationSensor.lastRotation = null;
            }
        }
        // Unlike onPause, this also deletes textures, shuts down the renderer's executor and
        // removes the preference listener added in the constructor.
        if (renderer != null) {
            renderer.deleteTextures();
            if (renderer.scheduledTask != null) {
                renderer.scheduledTask.cancel(true);
            }
            renderer.executor.shutdown();
        }
        if (context != null) {
            PreferenceHelper.getInstance(context).preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Saves the paths as a JSON array and the mode as an index only when at least one path is
     * given, but opens the live-wallpaper picker either way. A fresh random UUID under the
     * wallpaper key changes its stored value, so onSharedPreferenceChanged runs its reload branch
     * even when the same paths are applied again.
     */
    public final void applyImagePaths(final ArrayList<String> imagePaths, final int animatorMode) {
        if (context != null && imagePaths != null && imagePaths.size() > 0) {
            PreferenceHelper.getInstance(context).preferences.edit().putString("wallpaper_image_path_applied", new Gson().toJson(imagePaths)).apply();
            PreferenceHelper.getInstance(context).preferences.edit().putInt("wallpaper_threed_live_mode", AnimatorModes.toIndex(animatorMode)).apply();
        }
        BaseWallpaperManager.startLiveWallpaperPicker(context, Wallpaper3DService.class);
        PreferenceHelper.getInstance(context).putString("wallpaper", UUID.randomUUID().toString());
    }

    public final void startSensing() {
        if (rotationSensor != null && !rotationSensor.registered) {
            if (rotationSensor.sensorManager != null && rotationSensor.sensor != null) {
                rotationSensor.sensorManager.registerListener(rotationSensor, rotationSensor.sensor, SensorManager.SENSOR_DELAY_FASTEST);
                rotationSensor.registered = true;
            }
        }
        if (renderer != null) {
            if (renderer.scheduledTask != null) {
                renderer.scheduledTask.cancel(true);
            }
            // Any earlier task is cancelled first so only one runs. refreshTask then starts at
            // once and repeats every 16 ms, about 60 times a second.
            renderer.scheduledTask = renderer.executor.scheduleAtFixedRate(renderer.refreshTask, 0L, 16L, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public final void onDestroy() {
        release();
        glView = null;
    }

    @Override
    public final void onPause() {
        if (rotationSensor != null && rotationSensor.registered) {
            if (rotationSensor.sensorManager != null && rotationSensor.sensor != null) {
                rotationSensor.sensorManager.unregisterListener(rotationSensor);
                rotationSensor.registered = false;
                rotationSensor.lastRotation = null;
            }
        }
        if (renderer != null) {
            if (renderer.scheduledTask != null) {
                renderer.scheduledTask.cancel(true);
            }
        }

        // Errors from pausing the GL view are printed and not rethrown, so they do not reach the
        // caller.
        try {
            if(glView!=null){
                glView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {

        startSensing();

        try {
            if(glView!=null){
                glView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
