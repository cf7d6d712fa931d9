/*
 * Thin static wrappers over the API 26 platform factories for adaptive icons: an
 * AdaptiveIconDrawable from foreground and background layers, and an adaptive-bitmap Icon from a
 * Bitmap.
 */
package R;

import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

public abstract class AdaptiveIconHelper {
    public static Drawable createAdaptiveDrawable(Drawable foreground, Drawable background) {
        return new AdaptiveIconDrawable(foreground, background);
    }

    public static Icon createAdaptiveBitmapIcon(Bitmap mBits) {
        return Icon.createWithAdaptiveBitmap(mBits);
    }
}
