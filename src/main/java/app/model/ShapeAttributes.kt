package app.model

import com.google.gson.annotations.SerializedName

/**
 * Each field binds to the serialized key named in its SerializedName annotation.
 */
class ShapeAttributes(
    @SerializedName("Type")
    var type: Int?,
    @SerializedName("Size")
    var size: Int?,
    @SerializedName("Description")
    var description: Int?
)
