package adconfig;

import adsource.AdSourceGroup;

/**
 * A native ad request: its timeout in seconds, whether it may show cached ads, and its sources.
 */
public class AdRequestOptions {
    public final int timeoutSeconds;
    public final boolean useCache;
    /**
     * Set after construction, so it is null until assigned.
     */
    public AdSourceGroup sourceGroup;

    public AdRequestOptions(int timeoutSeconds, boolean useCache) {
        this.timeoutSeconds = timeoutSeconds;
        this.useCache = useCache;
    }
}
