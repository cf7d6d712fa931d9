/*
 * Abstract Drawable that serves as its own Drawable.Callback; subclasses implement
 * onDrawableUpdated.
 */
package R;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, WrappedDrawable {
    abstract public void onDrawableUpdated(Drawable drawable);
}
