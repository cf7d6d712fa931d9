/*
 * Maps each ad slot to a fresh library AdUnit carrying that slot's format and unit id; the
 * interstitial is the one slot defined.
 */
package app.wallpaper.module.core.ads;

import ads.library.core.model.AdUnit;

/**
 * Builds the ad library's units for the app's ad slots.
 */
public class AdFactory {

    public enum Slot {
        INTERSTITIAL("interstitial", "INTERSTITIAL_PLACEMENT_ID");

        public final String format;
        public final String unitId;

        Slot(String format, String unitId) {
            this.format = format;
            this.unitId = unitId;
        }
    }

    /**
     * Builds a new unit on each call, so no unit is shared between callers.
     */
    public static AdUnit create(Slot slot) {
        AdUnit unit = new AdUnit();
        unit.format = slot.format;
        unit.unitId = slot.unitId;
        return unit;
    }
}
