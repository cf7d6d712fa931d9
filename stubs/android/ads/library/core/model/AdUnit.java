package ads.library.core.model;

/**
 * Stand-in for the ad library's AdUnit: which unit of which format to load.
 */
public class AdUnit {
    public String unitId;
    public String format;
}
