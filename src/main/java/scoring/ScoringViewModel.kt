/*
 * Only forwards the base class's device-connection check.
 */
package scoring

import app.ui.base.BaseViewModel

/** Score entry: the scores live in the round (CourseManager); this tells whether a device is connected. */
class ScoringViewModel : BaseViewModel() {
    fun isConnected(): Boolean = isDeviceConnected()
}
