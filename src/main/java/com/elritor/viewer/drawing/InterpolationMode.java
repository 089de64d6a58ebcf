/*
 * Has one value only, so no other outline handling can be chosen.
 */
package com.elritor.viewer.drawing;

/**
 * How a shape layer takes its outline points.
 */
public enum InterpolationMode {
    KeepOriginal
}
