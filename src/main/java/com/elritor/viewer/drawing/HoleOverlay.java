package com.elritor.viewer.drawing;

/**
 * A part of the renderer's frame that the map view only holds a field for.
 */
public final class HoleOverlay {
}
