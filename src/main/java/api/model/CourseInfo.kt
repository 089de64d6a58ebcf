/*
 * Course search entry that also builds a one-line place label, courseAddress, from its city, state
 * and country fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class CourseInfo(
  @SerializedName("id_course") val id_course: String?,
  @SerializedName("gpsAvailable") val gpsAvailable: Int?,
  @SerializedName("courseName") val courseName: String?,
  @SerializedName("city") val courseCity: String?,
  @SerializedName("id_country") val countryId: String?,
  @SerializedName("stateShort") val courseState: String?,
  @SerializedName("countryShort") val countryShort: String?,
  @SerializedName("layoutHoles") var layoutHoles: Int?

) : BaseResponse() {

  /**
   * Examples: "Austin " with "TX" gives "Austin, TX". "Paris" with no state and "FR" gives "Paris,
   * FR". "Paris" alone gives "Paris, " until the step below removes the comma. When no field is
   * set, the result is "".
   */
  val courseAddress: String
    get() {

      var result: String = ""

      if (courseCity != null) {
        result = result + courseCity.trim() + ", "
      }

      result += courseState ?: ""

      // The country is shown only when there is no state.
      if (courseState == null) {
        result += countryShort ?: ""
      }

      // With neither a state nor a country, the separator added after the city is left dangling
      // and is stripped here.
      if (courseState == null && countryShort == null) {
        result = result.replace(", ", "")
      }

      return result

    }
}
