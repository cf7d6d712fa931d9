package com.taldatec.clockwallpaper.clock;

/**
 * A clock item's local drawing paths, kept beside the item and not parcelled: the downloaded
 * background, dial and hand images.
 */
public class NativeClockPath {
    /**
     * A null path is skipped when drawing.
     */
    public String bg;
    public String clockDial;
    public String hourImg;
    public String minImg;
    public String secImg;
}
