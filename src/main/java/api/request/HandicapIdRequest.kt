package api.request

import m4.c_2

/**
 * Request carrying a single required handicap id.
 */
class HandicapIdRequest (
    @c_2("id_handicap") val id_handicap : Int
)
