/*
 * Gson body for a paged course listing; every field is optional and private, so values are given
 * only through the constructor.
 */
package api.request

import com.google.gson.annotations.SerializedName

class PagedCourseQuery (
    @SerializedName("courseData") private val courseData : Int? = null,
    @SerializedName("page") private val page : Int? = null ,
    @SerializedName("resultsPerPage") private val resultsPerPage : Int? = null,
    @SerializedName("stateFormat")private val stateFormat : Int? = null,
    @SerializedName("id_member") private val id_member : Int? = null
)
