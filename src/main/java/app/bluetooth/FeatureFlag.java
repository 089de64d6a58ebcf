/*
 * Holds one boolean fixed at construction; the class offers no accessor.
 */
package app.bluetooth;

public final class FeatureFlag {
    private final boolean enabled;

    public FeatureFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
