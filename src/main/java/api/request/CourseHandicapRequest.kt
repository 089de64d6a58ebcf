/*
 * Gson body with optional courseData, id_handicap and stateFormat integers, all private, so they
 * are set only through the constructor.
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseHandicapRequest (
        @SerializedName("courseData") private val courseData : Int? = null,
        @SerializedName("id_handicap") private val id_handicap : Int? = null,
        @SerializedName("stateFormat") private val stateFormat : Int? = null
)
