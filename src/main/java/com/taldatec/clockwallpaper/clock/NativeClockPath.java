package com.taldatec.clockwallpaper.clock;

/**
 * A clock item's local drawing paths, kept beside the item and not parcelled.
 */
public class NativeClockPath {
}
