package Eb

import com.google.gson.annotations.SerializedName

/** A course file for the device: its base64 content and its index in the device's course list. */
class GlfCourse(
    @SerializedName("glf") val glf: String? = null,
    @SerializedName("index") val index: Int = 0
)
