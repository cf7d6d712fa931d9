package app.holder;

/**
 * Holds one value of the kind given at construction.
 */
public class TypedHolder {
    public final int kind;
    public final boolean shared;
    public Object value;

    public TypedHolder(int kind, boolean shared) {
        this.kind = kind;
        this.shared = shared;
    }
}
