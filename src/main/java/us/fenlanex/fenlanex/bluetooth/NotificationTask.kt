/*
 * A queued phone notification; timestamp records creation time as yyyyMMdd'T'HHmmss and, declared
 * in the body, stays out of equals and hashCode.
 */
package us.fenlanex.fenlanex.bluetooth

import java.text.SimpleDateFormat
import java.util.Date

data class NotificationTask(
    val category: Int,
    val packageName: String,
    val title: String,
    val content: String,
    val addNotification: Boolean,
    val callback: ((Any?) -> Unit)? = null
) {
    private val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss")
    val timestamp = try {
        dateFormat.format(Date())
    } catch (e: java.lang.Exception) {
        ""
    }
}
