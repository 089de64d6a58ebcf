/*
 * Holds a parsed elevation grid with the corner and spacing that place it on the map. Each getter
 * hands back the stored object itself, so a caller that edits a returned list changes the grid for
 * every other reader.
 */
package com.elritor.viewer.parcer;

import java.util.ArrayList;

/**
 * The course elevation file: heights in metres on a grid of rows from the north edge
 * (mElevationMaxLatitude) southwards and columns from the west edge (mElevationMinLongitude)
 * eastwards, mElevationStep degrees apart.
 */
public class ElevationDataObject {
    private ArrayList<ArrayList<Float>> mElevationArray;
    /**
     * Boxed, so it is null until set; unboxing it before then throws NullPointerException.
     */
    private Double mElevationMaxLatitude;
    private Double mElevationMinLongitude;
    private Float mElevationStep;

    public ArrayList<ArrayList<Float>> getmElevationArray() { return mElevationArray; }
    public Double getmElevationMaxLatitude() { return mElevationMaxLatitude; }
    public void setmElevationMaxLatitude(Double value) { mElevationMaxLatitude = value; }
    public Double getmElevationMinLongitude() { return mElevationMinLongitude; }
    public void setmElevationMinLongitude(Double value) { mElevationMinLongitude = value; }
    public Float getmElevationStep() { return mElevationStep; }
}
