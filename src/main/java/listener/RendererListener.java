package listener;

import android.opengl.GLSurfaceView;

import app.preview.ImageProvider;

import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;

/**
 * The 3D renderer's link back to its manager and view: refresh asks for a new frame. imageProvider
 * is set for a preview screen and null for the live wallpaper.
 */
public class RendererListener {
    public final Wallpaper3DManager wallpaper;
    public final int kind;
    public final GLSurfaceView view;
    public final ImageProvider imageProvider;

    public RendererListener(Wallpaper3DManager wallpaper, int kind, GLSurfaceView view, ImageProvider imageProvider) {
        this.wallpaper = wallpaper;
        this.kind = kind;
        this.view = view;
        this.imageProvider = imageProvider;
    }

    /**
     * Does nothing without a view. requestRender may be called from any thread.
     */
    public void refresh() {
        if (view != null) {
            view.requestRender();
        }
    }
}
