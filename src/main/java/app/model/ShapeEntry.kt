package app.model

import m4.c_2

/**
 * Each field binds to the serialized key named in its c_2 annotation.
 */
class ShapeEntry(
    @c_2("Points")
    var points: String?,
    @c_2("Attributes")
    var attributes: ShapeAttributes?
)
