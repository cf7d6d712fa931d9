/*
 * Each rotation-vector event is turned into orientation angles. The first reading is kept as the
 * baseline. Every later event passes its roll and pitch change from that baseline to the manager's
 * renderer, copies the resulting tilt into the render offsets and asks for a new frame.
 */
package render;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;

/**
 * Turns the device's rotation since the first reading into the 3D renderer's tilt, which moves its
 * layers.
 */
public class RotationSensorListener implements SensorEventListener {
    public boolean registered;
    public Wallpaper3DManager manager;
    public SensorManager sensorManager;
    public Sensor sensor;
    public float[] lastRotation;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] matrix = new float[9];
        // Fresh arrays are needed on each event because the first orientation array is kept as the
        // baseline and must not be overwritten.
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(matrix, event.values);
        SensorManager.getOrientation(matrix, orientation);
        if (lastRotation == null) {
            lastRotation = orientation;
            return;
        }
        WallpaperRenderer renderer = manager.renderer;
        renderer.updateTilt(orientation[2] - lastRotation[2], orientation[1] - lastRotation[1]);
        renderer.offsetX = renderer.tiltX;
        renderer.offsetY = renderer.tiltY;
        renderer.listener.refresh();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
