/*
 * Holds default styles and the fluent builders that describe custom overlays placed at
 * latitude/longitude Locations. Each builder is constructed with an id and its positions, and each
 * setter returns the same builder so calls can be chained. build returns that builder unchanged;
 * the overlay classes in this package then read its protected fields directly. Widths passed to
 * the setters are divided by 20 before they are stored, while the defaults are already given in
 * that stored scale.
 */
package com.elritor.viewer.drawing.custom;

import android.graphics.Color;
import android.location.Location;
import android.util.Pair;

import androidx.annotation.Keep;

import java.util.ArrayList;

public class CustomOverlay {
    /**
     * Already in stored scale; width(2) on a builder produces this same 0.1.
     */
    public final static float DEFAULT_LINE_WIDTH = 0.1f;
    public final static int DEFAULT_COLOR = Color.argb(255, 7, 197, 255);
    /**
     * Shares DEFAULT_COLOR's RGB values, but at alpha 100 of 255, about 39% opaque.
     */
    public final static int DEFAULT_FILL_COLOR = Color.argb(100, 7, 197, 255);
    /**
     * A raw radius; DotArrayOverlay divides it by 20 when it lays out the circle.
     */
    public final static int DEFAULT_DOT_SIZE = 4;

    @Keep
    public static class SegmentBuilder {

        protected int color = DEFAULT_COLOR;
        protected float width = DEFAULT_LINE_WIDTH;
        protected int id;
        protected Pair<Location, Location> positions;

        public SegmentBuilder(int id, Pair<Location, Location> positions) {
            this.id = id;
            // The pair is stored by reference, not copied.
            this.positions = positions;
        }

        public SegmentBuilder color(int color) {
            this.color = color;
            return this;
        }

        public SegmentBuilder width(float width) {
            // For example, width(3) stores 0.15.
            this.width = width/20f;
            return this;
        }

        /**
         * Returns the same instance without copying or validating it, so setter calls made
         * afterwards still change what the overlay reads.
         */
        public SegmentBuilder build() {
            return this;
        }
    }
    @Keep
    public static class PolygonBuilder {

        protected ArrayList<Location> positions;
        protected int fillColor = DEFAULT_FILL_COLOR;
        protected int borderColor = DEFAULT_COLOR;
        protected float borderWidth = DEFAULT_LINE_WIDTH;
        /**
         * Polygons default to straight edges, while SmoothLineBuilder defaults to smoothing.
         */
        protected boolean smooth = false;
        protected int id;

        public PolygonBuilder(int id, ArrayList<Location> positions) {
            this.id = id;
            // The list is kept by reference, so changes the caller makes later are seen by the
            // next overlay built from it.
            this.positions = positions;
        }

        public PolygonBuilder borderColor(int color) {
            borderColor = color;
            return this;
        }

        public PolygonBuilder borderWidth(float width) {
            borderWidth = width/20f;
            return this;
        }

        public PolygonBuilder fillColor(int color) {
            fillColor = color;
            return this;
        }

        public PolygonBuilder smooth(boolean smooth) {
            this.smooth = smooth;
            return this;
        }

        public PolygonBuilder build() {
            return this;
        }
    }

    @Keep
    public static class SmoothLineBuilder {

        protected ArrayList<Location> positions;
        protected int color = DEFAULT_COLOR;
        protected float width = DEFAULT_LINE_WIDTH;
        protected int id;
        protected boolean smooth = true;

        public SmoothLineBuilder(int id, ArrayList<Location> positions) {
            this.id = id;
            this.positions = positions;
        }

        public SmoothLineBuilder color(int color) {
            this.color = color;
            return this;
        }

        public SmoothLineBuilder smooth(boolean smooth) {
            this.smooth = smooth;
            return this;
        }

        public SmoothLineBuilder width(float width) {
            this.width = width/20f;
            return this;
        }

        public SmoothLineBuilder build() {
            return this;
        }
    }

    @Keep
    public static class DotArrayBuilder {

        protected ArrayList<Location> positions;
        /**
         * Unlike the width setters, the radius is stored unscaled.
         */
        protected float size = DEFAULT_DOT_SIZE;
        protected int color = DEFAULT_COLOR;
        protected int fillColor = DEFAULT_FILL_COLOR;
        protected float borderSize = DEFAULT_LINE_WIDTH;
        protected int id;

        public DotArrayBuilder(int id, ArrayList<Location> positions) {
            this.id = id;
            this.positions = positions;
        }

        /**
         * Sets the color field, which DotArrayOverlay uses as the stroke color for each dot's
         * border.
         */
        public DotArrayBuilder borderColor(int color) {
            this.color = color;
            return this;
        }

        public DotArrayBuilder borderWidth(float size) {
            // If the result is zero or negative, DotArrayOverlay skips the border entirely.
            borderSize = size/20f;
            return this;
        }

        public DotArrayBuilder dotRadius(float radius) {
            // For example, a radius of 4 becomes a circle of 0.2 units once DotArrayOverlay
            // divides it by 20.
            this.size = radius;
            return this;
        }

        public DotArrayBuilder fillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public DotArrayBuilder build() {
            return this;
        }
    }
}
