/*
 * Dispatches by kind: kind 16 asks the task's presenter to load a native ad that reports to the
 * callback, and any other kind does nothing when run.
 */
package tasks;

import adlisten.NativeAdCallback;
import adtask.AdLoadTask;

/**
 * Runs an ad task; kind 16 starts its presenter's load for the callback.
 */
public class TaskRunnable implements Runnable {
    public final AdLoadTask task;
    public final int kind;
    public final NativeAdCallback callback;
    public final boolean repeat;

    public TaskRunnable(AdLoadTask task, int kind, NativeAdCallback callback, boolean repeat) {
        this.task = task;
        this.kind = kind;
        this.callback = callback;
        this.repeat = repeat;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16:
                task.presenter.load(callback);
                break;
        }
    }
}
