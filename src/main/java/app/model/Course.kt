/*
 * Describes one course tagged with its list type, and derives an address label and a GPS flag from
 * its raw fields.
 */
package app.model

import app.ui.base.CourseType

class Course(
    val type: CourseType,
    val courseId: String?,
    val courseName: String?,
    private val courseCity: String?,
    private val courseState: String?,
    private val countryShort: String?,
    private val gpsAvailable: Int?
) {
    val courseAddress: String
        get() {
            var str = ""
            if (courseCity != null) {
                str = "${courseCity.trim()}, "
            }

            str += courseState ?: ""
            // Country stands in only when state is missing, e.g. "Pinehurst, US".
            if (courseState == null) {
                str += countryShort ?: ""
            }

            // With neither present, "Pinehurst, " is trimmed to "Pinehurst".
            if (courseState == null && countryShort == null) {
                str = str.replace(", ", "")
            }
            return str
        }

    val isGPSAvailable: Boolean
        get() = gpsAvailable != null && gpsAvailable == 1
}
