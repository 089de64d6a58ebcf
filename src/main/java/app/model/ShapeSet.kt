package app.model

import com.google.gson.annotations.SerializedName

/**
 * Each field binds to the serialized key named in its SerializedName annotation.
 */
class ShapeSet(
    @SerializedName("ShapeCount")
    var shapeCount: Int?,
    @SerializedName("Shapes")
    var shapes: Shape2?
)
