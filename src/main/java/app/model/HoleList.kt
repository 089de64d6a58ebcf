package app.model

import m4.c_2

/**
 * Hole entries bind to the serialized key "Hole"; the list may be null.
 */
class HoleList(
    @c_2("Hole")
    var holes: ArrayList<Hole2>?
)
