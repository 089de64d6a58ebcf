package api.model

import m4.c_2

class CourseInfo(
  @c_2("id_course") val id_course: String?,
  @c_2("gpsAvailable") val gpsAvailable: Int?,
  @c_2("courseName") val courseName: String?,
  @c_2("city") val courseCity: String?,
  @c_2("id_country") val countryId: String?,
  @c_2("stateShort") val courseState: String?,
  @c_2("countryShort") val countryShort: String?,
  @c_2("layoutHoles") var layoutHoles: Int?

) : BaseResponse() {

  /**
   * "Austin " plus "TX" gives "Austin, TX"; with no state, "Austin" plus "US" gives "Austin, US";
   * with neither, the result is "Austin".
   */
  val courseAddress: String
    get() {

      var result: String = ""

      if (courseCity != null) {
        result = result + courseCity.trim() + ", "
      }

      // The country is used only when there is no state.
      result += courseState ?: ""

      if (courseState == null) {
        result += countryShort ?: ""
      }

      if (courseState == null && countryShort == null) {
        // This drops the trailing separator, but it also removes every ", " inside the city name.
        result = result.replace(", ", "")
      }

      return result

    }
}
