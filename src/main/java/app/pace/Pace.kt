/*
 * Compares time played with a target time and formats both for display.
 */
package app.pace

import java.util.Locale

/** The pace of play at one moment: time played, and the time the holes played should have taken. */
class Pace(val elapsedSeconds: Long, val targetSeconds: Long) {
    /** On or under the target time. */
    val isAhead: Boolean get() = elapsedSeconds <= targetSeconds

    /** Time played, as H:MM. */
    fun format(): String = String.format(Locale.US, "%d:%02d", elapsedSeconds / 3600, elapsedSeconds / 60 % 60)

    /** How far ahead (-) or behind (+) the target, as M:SS. */
    fun displayText(): String {
        // A positive difference means behind. For example, elapsed 3725 and target 3600 give diff
        // 125, shown as "+2:05"; format() shows "1:02". A diff of 0 shows "-0:00".
        val diff = elapsedSeconds - targetSeconds
        val abs = Math.abs(diff)
        // Minutes are not wrapped at 60, so a diff of 3900 shows as "+65:00".
        return String.format(Locale.US, "%s%d:%02d", if (diff > 0) "+" else "-", abs / 60, abs % 60)
    }
}
