/*
 * Pairs a numeric weight with an on/off switch as plain public data.
 */
package geometry;

public final class ValueFlag {
    public double weight;
    public boolean enabled;
}
