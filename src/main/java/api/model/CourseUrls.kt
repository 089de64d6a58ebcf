package api.model

import m4.c_2

/**
 * Course id with two JSON URLs; every field may be null.
 */
class CourseUrls (
  @c_2("id_course") var id_course: String?,
  @c_2("jsonUrl") var jsonUrl: String?,
  @c_2("jsonFullUrl") var jsonFullUrl: String?
) : BaseResponse()
