/*
 * Gson wrapper binding the "vectorGPSObject" key to a nullable GpsVector, defaulting to null.
 */
package app.model

import com.google.gson.annotations.SerializedName

class VectorGpsHolder(
    @SerializedName("vectorGPSObject")
    var vectorGPSObject: GpsVector? = null
)
