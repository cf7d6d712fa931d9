/*
 * Keeps one ten-minute timeout per work spec id on a single scheduled thread. The pending task and
 * the callback to notify are kept in two maps keyed by that id. All access to the maps happens
 * under one lock object, so starts and stops from different threads are serialized. Starting a
 * timer first stops any existing one for the same id, so each map holds at most one entry per id.
 */
package app.timer;

import androidx.work.Logger;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timeout.TimerCallback;

public final class WorkTimer {
    public static final String TAG = Logger.tagWithPrefix("WorkTimer");
    public final ScheduledExecutorService executor;
    /**
     * Maps a work spec id to its pending TimeoutTask, and stopTimer checks this map for the id.
     */
    public final HashMap timeoutTasks;
    public final HashMap callbacks;
    public final Object lock;

    public WorkTimer() {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory();
        namedThreadFactory.counter = 0;
        timeoutTasks = new HashMap();
        callbacks = new HashMap();
        lock = new Object();
        executor = Executors.newSingleThreadScheduledExecutor(namedThreadFactory);
    }

    public final void startTimer(String workSpecId, TimerCallback callback) {
        synchronized (lock) {
            Logger.get().a(TAG, "Starting timer for " + workSpecId);
            // Calling stopTimer while holding the lock works because Java monitors are reentrant,
            // and it clears the earlier entries for this id before the new ones are put.
            stopTimer(workSpecId);
            TimeoutTask timeoutTask = new TimeoutTask(this, workSpecId);
            timeoutTasks.put(workSpecId, timeoutTask);
            callbacks.put(workSpecId, callback);
            // The task runs after ten minutes unless the timer is stopped first.
            executor.schedule(timeoutTask, 600000L, TimeUnit.MILLISECONDS);
        }
    }

    public final void stopTimer(String workSpecId) {
        synchronized (lock) {
            if (((TimeoutTask) timeoutTasks.remove(workSpecId)) != null) {
                Logger.get().a(TAG, "Stopping timer for " + workSpecId);
                // The callback entry is dropped only when a task entry existed, so stopping an id
                // with no timer does nothing.
                callbacks.remove(workSpecId);
            }
        }
    }
}
