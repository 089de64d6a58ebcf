package com.elritor.viewer.parcer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The course GPS details answer: one entry per hole.
 */
public class CourseGpsDetailsResponse {
    @SerializedName("gpsList")
    private List<CourseGpsDetailsData> gpsList;

    public List<CourseGpsDetailsData> getGPSList() {
        return gpsList;
    }
}
