/*
 * Wraps the serialized "Shape" array as a nullable ShapeEntry list for Gson.
 */
package app.model

import com.google.gson.annotations.SerializedName

class Shape2(
    @SerializedName("Shape")
    var shape: ArrayList<ShapeEntry>?
)
