package api.request

import json.SerializedName

/**
 * The nullable courseId is the only value; the rest of the request has no other fields.
 */
class CourseScorecardRequest(
    @field:SerializedName("id_course") val courseId: String?
)
