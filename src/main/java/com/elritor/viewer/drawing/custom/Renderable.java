/*
 * Declares an empty marker interface; it has no methods, so implementing it adds only a type tag.
 */
package com.elritor.viewer.drawing.custom;

public interface Renderable {
}
