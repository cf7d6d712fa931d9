package adsource;

import java.util.List;

/**
 * The ad units a request tries.
 */
public class AdSourceGroup {
    /**
     * Raw list, so its element type is not fixed here.
     */
    public List sources;
}
