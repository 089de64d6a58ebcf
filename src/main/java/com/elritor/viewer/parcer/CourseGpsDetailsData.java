package com.elritor.viewer.parcer;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * One hole's GPS points: the front and back of the green and up to five tee boxes.
 */
public class CourseGpsDetailsData {
    private Integer holeNumber;
    private Double frontLat, frontLon, backLat, backLon;
    private Double teeLat1, teeLon1, teeLat2, teeLon2, teeLat3, teeLon3, teeLat4, teeLon4, teeLat5, teeLon5;

    public Integer getHoleNumber() {
        return holeNumber;
    }

    public Location getFrontLocation() {
        return location(frontLat, frontLon);
    }

    public Location getBackLocation() {
        return location(backLat, backLon);
    }

    /**
     * The tee boxes that the hole lists, in order.
     */
    public List<Location> getCustomPoints() {
        List<Location> points = new ArrayList<>();
        Double[][] tees = {{teeLat1, teeLon1}, {teeLat2, teeLon2}, {teeLat3, teeLon3}, {teeLat4, teeLon4}, {teeLat5, teeLon5}};
        for (Double[] tee : tees) {
            Location point = location(tee[0], tee[1]);
            if (point != null) points.add(point);
        }
        return points;
    }

    private static Location location(Double latitude, Double longitude) {
        if (latitude == null || longitude == null) return null;
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
