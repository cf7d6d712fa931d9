/*
 * Decodes the image whose file path is stored under the applied-static-path preference and draws
 * it on the wallpaper surface, scaled to cover the whole screen and centered. The caller sets
 * application, surfaceHolder and the screen size before calling drawWallpaper, which re-reads and
 * re-decodes the file on every call.
 */
package com.taldatec.wallpaper.image4k;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.SurfaceHolder;

import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;

/**
 * Draws a static wallpaper on the surface.
 */
public class StaticWallpaperManager extends BaseWallpaperManager {
    public SurfaceHolder surfaceHolder;
    public int screenWidth;
    public int screenHeight;
    public Application application;
    public Matrix matrix;
    public Bitmap bitmap;



    /**
     * Creates a new StaticWallpaperManager instance.
     *
     * @param context        Context.
     */
    public StaticWallpaperManager(final Context context) {
        super(context);
    }

    /**
     * Draws a wallpaper on the {@link #surfaceHolder}.
     */
    public final void drawWallpaper() {
        bitmap = BitmapFactory.decodeFile(PreferenceHelper.getInstance(application).getString("wallpaper_static_path_applied"));


        if (screenWidth > 0 && bitmap != null) {
            if (bitmap.getWidth() == screenWidth && bitmap.getHeight() == screenHeight) {

                matrix = new Matrix();

            } else {
                matrix = new Matrix();
                // Scale to fill the screen and center the overflow
                float scale;
                float translateX = 0;
                float translateY = 0;
                // Compares aspect ratios by cross-multiplying, so no division is needed; the image
                // is cropped along its relatively longer side. A 1000x500 image on a 1080x1920
                // screen is relatively wider, so it scales by 1920/500 = 3.84 to 3840 wide and
                // shifts left by (3840 - 1080) / 2 = 1380.
                if (bitmap.getWidth() * screenHeight > screenWidth * bitmap.getHeight()) {
                    scale = (float) screenHeight / (float) bitmap.getHeight();
                    translateX = (screenWidth - (float) bitmap.getWidth() * scale) * 0.5f;
                } else {
                    scale = (float) screenWidth / (float) bitmap.getWidth();
                    translateY = (screenHeight - (float) bitmap.getHeight() * scale) * 0.5f;
                }
                matrix.setScale(scale, scale);
                matrix.postTranslate((int) (translateX + 0.5f), (int) (translateY + 0.5f));
            }


        }


        // While screenWidth is not positive, matrix keeps whatever an earlier call set. It stays
        // null until one call computes it, and until then nothing is drawn.
        if (bitmap != null && surfaceHolder != null && matrix != null) {


            final Canvas canvas = surfaceHolder.lockCanvas();
            // lockCanvas returns null while the surface is not available, and this frame is then
            // skipped.
            if (canvas == null) {
                return;
            }

            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bitmap, matrix, null);
            surfaceHolder.unlockCanvasAndPost(canvas);

        }
    }


}
