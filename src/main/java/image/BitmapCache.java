package image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of decoded layer bitmaps by path, up to an eighth of the heap.
 */
public class BitmapCache {
    /**
     * Sizes are in KiB. A 256 MB heap gives 262,144 / 8 = 32,768 KiB, and each bitmap counts
     * getByteCount / 1024.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public static LruCache<String, Bitmap> getCache() {
        return cache;
    }
}
