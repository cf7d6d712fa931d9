/*
 * A GLSurfaceView whose getHolder returns the holder from the given provider, and falls back to
 * the view's own holder when the provider is null, so rendering goes to that surface.
 */
package render;

import wallpaper.engine.SurfaceProvider;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class LiveSurfaceView extends GLSurfaceView {
    public final SurfaceProvider holder;

    public LiveSurfaceView(SurfaceProvider holderProvider, Context context) {
        super(context);
        this.holder = holderProvider;
    }

    @Override
    public SurfaceHolder getHolder() {
        return this.holder == null ? super.getHolder() : this.holder.getSurfaceHolder();
    }
}
