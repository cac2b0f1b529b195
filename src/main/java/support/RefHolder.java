/*
 * Holds one object that callers read and replace directly through value.
 */
package support;

/**
 * A mutable reference. The kind is the caller's own tag and is not kept.
 */
public final class RefHolder {
    /**
     * Starts as whatever the constructor was given, which may be null.
     */
    public Object value;

    public RefHolder(int kind, Object value) {
        this.value = value;
    }
}
