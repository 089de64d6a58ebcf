/*
 * Neither callback passes data; the outcome is told only by which one is called.
 */
package com.elritor.viewer.elevation;

/**
 * Told when ElevationHelper.parseElevationData has parsed and tiled the elevation file, or failed.
 */
public interface ElevationDataLoadingListener {
    void onElevationDataLoadingSuccess();

    void onElevationDataLoadingFail();
}
