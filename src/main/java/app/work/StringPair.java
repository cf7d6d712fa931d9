package app.work;

/**
 * A simple structure for a pair of Strings.
 */
public final class StringPair {
    /**
     * Either string may be null; nothing is checked.
     */
    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
