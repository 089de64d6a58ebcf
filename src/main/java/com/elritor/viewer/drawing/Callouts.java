/*
 * Holds only the enum that chooses between one-segment and two-segment callout lines.
 */
package com.elritor.viewer.drawing;

/**
 * The callout line's shapes: player to target, or player to a movable middle point and on to the
 * target.
 */
public final class Callouts {
    public enum CalloutsDrawMode {
        ONE_SEGMENT,
        TWO_SEGMENTS
    }
}
