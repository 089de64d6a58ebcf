package app.model

import com.google.gson.annotations.SerializedName

/**
 * Each field binds to the serialized key named in its SerializedName annotation.
 */
class ShapeEntry(
    @SerializedName("Points")
    var points: String?,
    @SerializedName("Attributes")
    var attributes: ShapeAttributes?
)
