/*
 * Holds one tee box's id, name and colour, tagged with a list type.
 */
package app.model

import app.ui.base.CourseType

class Tee(
    val type: CourseType,
    val teeId: Int?,
    val teeName: String?,
    val teeColor: String?
) {

}
