package app.model

import m4.c_2

/**
 * Each field binds to the serialized key named in its c_2 annotation.
 */
class ShapeSet(
    @c_2("ShapeCount")
    var shapeCount: Int?,
    @c_2("Shapes")
    var shapes: Shape2?
)
