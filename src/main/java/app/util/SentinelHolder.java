/*
 * Shares one Object as an identity marker, plus a helper that always throws
 * UnsupportedOperationException.
 */
package app.util;

public abstract class SentinelHolder {
    private static final Object sentinel = new Object();

    public static final Object getSentinel() {
        return sentinel;
    }

    public static final Void fail() {
        throw new UnsupportedOperationException();
    }
}
