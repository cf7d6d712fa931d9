package adunit;

/**
 * One native ad unit of a request.
 */
public class AdUnit {
    /**
     * Every new unit starts with this id until it is reassigned.
     */
    public String unitId = "NATIVE_PLACEMENT_ID";
}
