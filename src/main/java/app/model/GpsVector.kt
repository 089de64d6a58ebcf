package app.model

import com.google.gson.annotations.SerializedName

/**
 * A course's vector data: its outline and its holes.
 */
class GpsVector(
    @SerializedName("Background")
    var background: ShapeSet?,
    @SerializedName("Holes")
    var holes: HoleList?
)
