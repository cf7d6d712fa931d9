/*
 * Wraps the API 30 factory that builds an adaptive-bitmap Icon from a content Uri.
 */
package R;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconApi30Helper  {
    public static Icon createAdaptiveIconFromUri(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }
}
