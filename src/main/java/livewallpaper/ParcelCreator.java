/*
 * Rebuilds parcelled objects for a Parcelable CREATOR; selector 0 produces ClockWallpaperItem
 * instances and arrays.
 */
package livewallpaper;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;

/**
 * Parcelable creator whose selector picks the class it rebuilds: 0 is ClockWallpaperItem.
 */
public class ParcelCreator implements Parcelable.Creator {
    private final int selector;

    public ParcelCreator(int selector) {
        this.selector = selector;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Any other selector, say 3, throws IllegalArgumentException "selector 3" rather than
        // returning null.
        switch (selector) {
            case 0:
                return new ClockWallpaperItem(source);
            default:
                throw new IllegalArgumentException("selector " + selector);
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a typed ClockWallpaperItem array, so unparcelled arrays keep their element type.
        switch (selector) {
            case 0:
                return new ClockWallpaperItem[size];
            default:
                throw new IllegalArgumentException("selector " + selector);
        }
    }
}
