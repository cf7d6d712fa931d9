/*
 * Holds a work id together with its androidx.work i_2 value; both are set once and annotated
 * non-null.
 */
package app.work;

import androidx.annotation.NonNull;

public final class WorkInfoEntry {
    @NonNull
    public final String id;
    @NonNull
    public final androidx.work.i_2 workInfo;

    public WorkInfoEntry(@NonNull String id, @NonNull androidx.work.i_2 workInfo) {
        this.id = id;
        this.workInfo = workInfo;
    }
}
