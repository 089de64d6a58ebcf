package api.request

import json.SerializedName

/**
 * Nullable courseId; nothing here rejects a null before it is sent.
 */
class CourseGpsVectorRequest(
    @field:SerializedName("id_course") val courseId: String?
)
