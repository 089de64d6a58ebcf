package api.request

import m4.c_2

/**
 * Paging query whose fields are all optional and private, settable only through the constructor.
 */
class PagedCourseQuery (
    @c_2("courseData") private val courseData : Int? = null,
    @c_2("page") private val page : Int? = null ,
    @c_2("resultsPerPage") private val resultsPerPage : Int? = null,
    @c_2("stateFormat")private val stateFormat : Int? = null,
    @c_2("id_member") private val id_member : Int? = null
)
