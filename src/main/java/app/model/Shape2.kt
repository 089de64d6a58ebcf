package app.model

import m4.c_2

/**
 * Shape entries bind to the serialized key "Shape"; the list may be null.
 */
class Shape2(
    @c_2("Shape")
    var shape: ArrayList<ShapeEntry>?
)
