package api.request

import json.SerializedName

/**
 * courseId is nullable and mutable, so it may be unset or reassigned.
 */
class CourseDefibrillatorRequest(
    @field:SerializedName("id_course") var courseId: String?
)
