/*
 * Declares nine mode constants, and @Keep stops code shrinking from removing or renaming them.
 */
package com.elritor.viewer;

import androidx.annotation.Keep;

@Keep
public enum Course3DRendererBase$NavigationMode {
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
