/*
 * Request body that carries only a course id, sent under "id_course".
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseDefibrillatorRequest(
    @field:SerializedName("id_course") var courseId: String?
)
