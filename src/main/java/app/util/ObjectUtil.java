/*
 * Null-safe equality and hashing helpers that delegate to java.util.Objects; equal(null, null) is
 * true.
 */
package app.util;

import java.util.Objects;

public abstract class ObjectUtil {

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... values) {
        return Objects.hash(values);
    }
}
