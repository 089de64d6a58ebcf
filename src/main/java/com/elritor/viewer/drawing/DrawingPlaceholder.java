/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.elritor.viewer.drawing;

public final class DrawingPlaceholder {
}
