/*
 * Runs the device camera preview onto a wallpaper surface. The surface callbacks drive it:
 * surfaceCreated opens the camera and starts the preview, and surfaceDestroyed stops and releases
 * it. The camera to open comes from a stored preference unless a caller has set facingOverridden,
 * and the preview is rotated to match the current display rotation.
 */
package com.taldatec.wallpaper.camera;


import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;

public class WallpaperCameraManager extends BaseWallpaperManager implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Passed to Camera.open as the camera id, so the stored facing value is used directly as an
     * id.
     */
    public int cameraFacing;
    public boolean facingOverridden;
    /**
     * Has to be set before surfaceCreated fires, because startCamera sends the preview to this
     * holder.
     */
    public SurfaceHolder surfaceHolder;
    public Camera camera;

    public WallpaperCameraManager(Context context) {
        super(context);
    }

    /**
     * Combines the sensor mount angle with the display rotation. Back camera, sensor at 90,
     * display at ROTATION_90: (90 - 90 + 360) % 360 = 0. Front camera, sensor at 270, display at
     * ROTATION_0: (360 - 270 % 360) % 360 = 90, where subtracting from 360 undoes the mirrored
     * front preview.
     */
    public final int getCameraDisplayOrientation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(
                cameraId,
                cameraInfo
        );

        int degrees = 0;
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: {
                degrees = 0;

                break;
            }

            case Surface.ROTATION_90: {
                degrees = 90;

                break;
            }

            case Surface.ROTATION_180: {
                degrees = 180;

                break;
            }

            case Surface.ROTATION_270: {
                degrees = 270;

                break;
            }

            default: {
                break;
            }
        }

        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - ((cameraInfo.orientation + degrees) % 360)) % 360
                : ((cameraInfo.orientation - degrees) + 360) % 360;
    }

    public final void startCamera() {
        try {
            if (!facingOverridden) {
                // Falls back to the back camera when no preference has been stored.
                cameraFacing = PreferenceHelper.getInstance(
                        context
                ).preferences.getInt(
                        "wallpaper_camera_facing",
                        Camera.CameraInfo.CAMERA_FACING_BACK
                );
            }

            camera = Camera.open(
                    cameraFacing
            );
            camera.setPreviewCallbackWithBuffer(this);
            camera.setDisplayOrientation(
                    getCameraDisplayOrientation(cameraFacing)
            );
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When open failed, camera stays null and the call reschedules itself on a new Handler,
        // which needs a Looper on the calling thread.
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Camera not available yet, retry later
            new Handler().postDelayed(this::startCamera, 500);
        }
    }

    public final void stopCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing the field makes a second stopCamera call a no-op, and lets the next
            // startCamera open a fresh camera.
            camera = null;

            System.gc();
        }
    }

    @Override
    @SuppressWarnings ("deprecation")
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Hands the frame's buffer back to the camera for reuse; the frame data itself is not
        // read.
        camera.addCallbackBuffer(data);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only once the surface exists, so setPreviewDisplay has a live
        // surface to draw on.
        startCamera();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera together with the surface so that other apps can open it.
        stopCamera();
    }
}
