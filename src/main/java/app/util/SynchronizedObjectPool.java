/*
 * Holds the same lock object around each acquire and release of the parent pool, so no two calls
 * made through this pool run at once. The size limit is passed to the parent unchanged.
 */
package app.util;

import androidx.annotation.NonNull;

import app.core.SimplePool;

/**
 * A simple ObjectPool providing synchronization for one or more threads.
 */
public final class SynchronizedObjectPool extends SimplePool {
    public final Object lock = new Object();

    public SynchronizedObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public final Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public final boolean release(@NonNull Object instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
