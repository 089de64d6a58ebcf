package api.request

import m4.c_2

/**
 * All fields are optional; a null argument leaves that value unset in the request.
 */
class CourseHandicapRequest (
        @c_2("courseData") private val courseData : Int? = null,
        @c_2("id_handicap") private val id_handicap : Int? = null,
        @c_2("stateFormat") private val stateFormat : Int? = null
)
