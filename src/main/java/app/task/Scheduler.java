package app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task again and again on the main looper at a fixed period, until cancelled.
 */
public class Scheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable repeating;

    public void repeat(final Runnable task, final long periodMs) {
        // Only one task repeats at a time; a new call replaces the old one.
        cancel();
        repeating = new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.postDelayed(this, periodMs);
            }
        };
        // The first run comes one period after the call, not at once.
        handler.postDelayed(repeating, periodMs);
    }

    public void cancel() {
        if (repeating != null) {
            handler.removeCallbacks(repeating);
            repeating = null;
        }
    }
}
