/*
 * Ties a geographic location to its projected, ground-level map point and keeps a distance label
 * in step with it. updateLabel reads the stored distance, so setDistance comes before it.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;

import com.elritor.viewer.elevation.ElevationHelper;

import geometry.Vector;

/**
 * A point of the hole with its distance from the player: the green's front and back pins
 * (type 0), tee boxes, centreline turns and the dogleg (type 1). Its label shows the distance.
 */
public final class Marker {
    /**
     * Counts down from -100000, so each label gets its own negative texture key in TextureUtil,
     * kept apart from resource ids.
     */
    private static int nextLabelId = -100000;

    public final int type;
    public Location location;
    public Vector point;
    public float distance;
    public float sortValue;
    public TextureSprite label;

    public Marker() {
        this(1);
    }

    public Marker(int type) {
        this.type = type;
    }

    public void init(Context context, Typeface typeface) {
        // The empty but non-null text makes the sprite a text label (type 3).
        label = new TextureSprite(nextLabelId--, "", null, typeface);
    }

    /**
     * Keeps the geographic location and its projected map point, raised to the ground.
     */
    public void setLocation(Location location) {
        this.location = location;
        if (location == null) {
            point = null;
            return;
        }
        point = new Vector(PolygonLayer.projectY(location.getLongitude()), PolygonLayer.projectX(location.getLatitude()));
        point.z = ElevationHelper.getInstance().getInterpolatedElevation(point);
    }

    public void setDistance(float distance) {
        this.distance = distance;
        // Negated so that an ascending sort puts the farthest marker first: distances 120 and 80
        // give -120 and -80.
        sortValue = -distance;
    }

    public void updateLabel() {
        if (label == null) return;
        // Truncated, not rounded: 149.7 shows as 149.
        String text = String.valueOf((int) distance);
        if (!text.equals(label.text)) {
            label.text = text;
            // Resetting the id makes TextureSprite.draw rebuild the texture; text that has not
            // changed keeps the old texture.
            label.textureId = -1;
        }
    }

    public void release() {
        label = null;
    }
}
