package banner;

/**
 * The tip banner over the lists; it stays until the user dismisses it.
 */
public class TipBanner {
    /**
     * Static, so the dismissal lasts only as long as the process; a new process shows the banner
     * again.
     */
    private static boolean dismissed;

    public static boolean isDismissed() {
        return dismissed;
    }

    public static void dismiss() {
        dismissed = true;
    }
}
