/*
 * Declares the callback and setting types through which the course viewer reports to its host: the
 * green's rectangle on screen, a navigation mode change, the current hole, the start of hole
 * loading and the front, middle and back GPS distances. MeasurementSystem gives the unit for those
 * distances. Three listener types declare no methods, so they only mark a role.
 */
package com.elritor.viewer.common;

import android.graphics.Rect;

import com.elritor.viewer.Course3DRendererBase;
import com.elritor.viewer.HoleWithinCourse;

/**
 * The course viewer's callbacks and settings types.
 */
public interface Viewer {

    enum MeasurementSystem {
        Yards,
        Meters
    }

    interface GreenPositionChangeListener {
        void onPositionChanged(Rect greenOnScreen);
    }

    interface NavigationModeChangedListener {
        void onNavigationModeChanged(Course3DRendererBase.NavigationMode mode);
    }

    interface CurrentHoleChangedListener {
        void onHoleChanged(HoleWithinCourse hole);
    }

    interface HoleLoadingStateChangedListener {
        void onStartLoading();
    }

    /**
     * Distances in yards or metres; the middle one is to the green centre, or to the callout
     * target in the 2D green view, where onGreen tells whether the target lies on the green.
     */
    interface OnGPSDistancesUpdated {
        void onGPSDistancesUpdated(Integer front, Integer middle, Integer back, Boolean onGreen);
    }

    interface FlyoverFinishListener {
    }

    interface CurrentCourseChangedListener {
    }

    interface FrameRenderListener {
    }
}
