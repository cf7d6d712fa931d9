/*
 * Thin static wrappers that each forward to one Android platform method, giving callers one place
 * to render a frame, save styleable attribute data, set transition visibility, wrap a hardware
 * buffer as a bitmap, or bind a service with an executor.
 */
package app.compat;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.HardwareRenderer;
import android.hardware.HardwareBuffer;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.concurrent.Executor;

public abstract class ApiHelper {
    public static void drawFrame(HardwareRenderer.FrameRenderRequest frameRenderRequest) {
        // syncAndDraw returns a sync result code, which this wrapper discards.
        frameRenderRequest.syncAndDraw();
    }

    public static void saveStyleableData(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray) {
        // The default style attribute is passed as a raw attribute resource id.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, 2130968847, 0);
    }

    public static void setViewTransitionVisibility(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static Bitmap toBitmap(HardwareBuffer hardwareBuffer) {
        return Bitmap.wrapHardwareBuffer(hardwareBuffer, null);
    }

    public static boolean bindServiceCompat(Context context, Intent intent, ServiceConnection conn, int flags, Executor executor) {
        // The arguments are reordered for the Context overload that takes an Executor, where flags
        // and executor come before the connection.
        return context.bindService(intent, flags, executor, conn);
    }
}
