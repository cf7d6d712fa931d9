package ads;

import app.task.Scheduler;

/**
 * Shared counters of the preview screens' back presses, and the scheduler of the periodic ad
 * reload.
 */
public class AdCounter {
    public static int count;
    public static int backPressCount;
    public static int backCount;
    /**
     * One scheduler shared by all. A new repeat on it replaces the previous task.
     */
    public static final Scheduler scheduler = new Scheduler();
}
