/*
 * Reads an Icon's type, resource id, resource package and Uri through getters that are public from
 * API 28; each method casts its Object argument, so a non-Icon throws ClassCastException.
 */
package R;

import android.graphics.drawable.Icon;
import android.net.Uri;

public abstract class IconApi28Helper {
    public static int getType(Object icon) {
        return ((Icon) icon).getType();
    }

    public static int getResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String getResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static Uri getUri(Object icon) {
        return ((Icon) icon).getUri();
    }
}
