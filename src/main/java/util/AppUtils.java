package util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Device helpers: version, sizes, network state and the system wallpaper.
 */
public final class AppUtils {

    /**
     * The app's versionCode as text, "0" when it can't be read.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package falls back to "0".
            return "0";
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that isn't connected counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE", or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // "none" covers both no active network and one not yet connected.
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    /**
     * True when the display's real height exceeds its usable height, which the navigation bar
     * takes.
     */
    public static boolean hasNavigationBar(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Either axis counts, so a side bar in landscape is found too: 1080x2400 real over
        // 1080x2270 usable is true.
        return realSize.y > size.y || realSize.x > size.x;
    }

    /**
     * Sets the image file as the system wallpaper.
     */
    public static void setWallpaper(Context context, String path) throws IOException {
        // decodeFile reads the whole image into memory at full size.
        WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path));
    }
}
