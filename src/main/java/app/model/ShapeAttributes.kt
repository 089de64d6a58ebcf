package app.model

import m4.c_2

/**
 * Each field binds to the serialized key named in its c_2 annotation.
 */
class ShapeAttributes(
    @c_2("Type")
    var type: Int?,
    @c_2("Size")
    var size: Int?,
    @c_2("Description")
    var description: Int?
)
