/*
 * Mixes an accumulated hash, an int and an object's hash using multiplier 31; combine(1, 2, null)
 * gives 1023.
 */
package app.bluetooth;

import java.util.Objects;

public abstract class HashCombiner {
    public static int combine(int h, int t, Object v) {
        return (h * 31 + t) * 31 + Objects.hashCode(v);
    }
}
