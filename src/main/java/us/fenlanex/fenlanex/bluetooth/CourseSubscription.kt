/*
 * A course request's serial, optional course id and state callback. Every state carries the serial
 * and a non-null course id; CourseFailed holds a ConnectionError, a BaseException or neither.
 * MotoDeviceSession fails a null course id with INTERNAL.
 */
package us.fenlanex.fenlanex.bluetooth

import app.bluetooth.ConnectionError
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

class CourseSubscription(
    val serialNumber: String,
    val courseId: String?,
    val callback: ((result: CourseState) -> Unit)?
) {
    sealed class CourseState(val serialNumber: String, val courseId: String) {

        class CourseStarted(serialNumber: String, courseId: String) : CourseState(serialNumber, courseId)

        class CourseCompleted(serialNumber: String, courseId: String) : CourseState(serialNumber, courseId)

        class CourseFailed(serialNumber: String, courseId: String, val error: ConnectionError? = null, val exception: BaseException? = null) : CourseState(serialNumber, courseId)
    }
}
