package api.request

import m4.c_2

/**
 * Request body for course details, keyed by the wire name id_course.
 */
class CourseDetailRequest(
    @c_2("id_course") val courseId : String
) {
    /**
     * Fixed at 2 for every request; callers cannot choose another level.
     */
    @c_2("detailLevel") val detailLevel = 2
}
