/*
 * Converts a nullable CourseTee response into Tee objects tagged Main; a null response or tee list
 * leaves teeList empty.
 */
package app.model

import api.model.tee.CourseTee
import app.ui.base.CourseType

class TeeBoxes(
    val r: CourseTee?
) {
    var teeList: ArrayList<Tee> = ArrayList()

    init {
        teeList.clear()
        r?.teesList?.let {
            it.forEach {
                teeList.add(Tee(CourseType.Main, it.teeId, it.teeName, it.teeColor))
            }
        }
    }
}
