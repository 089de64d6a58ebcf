package app.model

import m4.c_2

/**
 * Binds to the serialized key "vectorGPSObject"; null when the key is absent.
 */
class VectorGpsHolder(
    @c_2("vectorGPSObject")
    var vectorGPSObject: GpsVector? = null
)
