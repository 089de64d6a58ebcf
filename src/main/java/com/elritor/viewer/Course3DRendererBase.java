/*
 * The outer class has no fields or methods. It only lets SurfaceViewer and Viewer callers name the
 * enum as Course3DRendererBase.NavigationMode.
 */
package com.elritor.viewer;

import androidx.annotation.Keep;

/**
 * Holds the renderer's navigation modes (moved here from Course3DRendererBase$NavigationMode.java,
 * whose binary name the nested enum takes).
 */
public class Course3DRendererBase {
    /**
     * Kept so the enum names survive shrinking; constant names may be looked up by string.
     */
    @Keep
    public enum NavigationMode {
        FreeCam,
        FreeCamCart,
        Flyover,
        FlyoverPause,
        GreenView3D,
        OverallHole,
        Cart2dView,
        NavigationMode2D,
        GreenView2D
    }
}
