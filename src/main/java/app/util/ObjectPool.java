/*
 * Pool contract: acquire hands out an object, and release takes one back and reports success.
 */
package app.util;

import androidx.annotation.NonNull;

public interface ObjectPool {
    Object acquire();

    boolean release(@NonNull Object instance);
}
