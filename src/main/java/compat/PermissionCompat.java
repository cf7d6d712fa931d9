package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission and colour lookups that work on every API level.
 */
public class PermissionCompat {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
