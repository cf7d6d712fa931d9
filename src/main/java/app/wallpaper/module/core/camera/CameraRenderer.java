package app.wallpaper.module.core.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import com.norvenor.live.wallpapers.camerawallpaper.CameraLiveWallpaperService;
import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.camera.WallpaperCameraManager;

/**
 * Shows the preview of the camera of the given facing on a wallpaper's surface.
 */
public class CameraRenderer extends WallpaperCameraManager {
    public final boolean isPreview;

    public CameraRenderer(Context context, SurfaceHolder holder, int facing, boolean isPreview) {
        // The holder and facing are set right after super, so they are in place before start() can
        // open the camera.
        super(context);
        this.surfaceHolder = holder;
        this.cameraFacing = facing;
        this.facingOverridden = true;
        this.isPreview = isPreview;
    }

    public void start() {
        // Opens the camera only when none is open, so repeated start() calls don't open it twice.
        if (camera == null) {
            startCamera();
        }
    }

    public void stop() {
        stopCamera();
    }

    /**
     * Asks the system to set the camera live wallpaper.
     */
    public void applyWallpaper(Context context) {
        BaseWallpaperManager.startLiveWallpaperPicker(context, CameraLiveWallpaperService.class);
    }
}
