/*
 * Subclasses supply their per-frame drawing through draw2 and release their buffers and lists in
 * destroy.
 */
package com.elritor.viewer.drawing;

import com.elritor.viewer.Course3DRenderer;

/**
 * A course layer that the renderer draws each frame and frees with the course.
 */
public abstract class Layer {
    public abstract void destroy();

    public abstract void draw2(Course3DRenderer renderer);
}
