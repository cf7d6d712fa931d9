/*
 * Compares two ids by generation first and then by id string, and hashes the same two fields, so
 * equal objects share a hash code.
 */
package app.work;

import androidx.annotation.NonNull;

import app.core.AnimatorModes;

/**
 * Utility class for representing WorkSpec ID + generation.
 */
public final class WorkSpecId {

    /**
     * Work Specification Id.
     */
    @NonNull
    public String workSpecId;

    /**
     * Generation of a Work Specification Id.
     */
    public int generation;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WorkSpecId)) {
            return false;
        }

        WorkSpecId that = (WorkSpecId) o;

        if (generation != that.generation) {
            return false;
        }
        // workSpecId is dereferenced here and in hashCode, so it must be set before either one is
        // called.
        return workSpecId.equals(that.workSpecId);
    }

    @Override
    public final int hashCode() {
        int result = workSpecId.hashCode();
        result = 31 * result + AnimatorModes.hashOf(generation);
        return result;
    }
}
