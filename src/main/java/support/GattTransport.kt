/*
 * Only renames the base class's errorEvents and connectionEvents streams for its screen.
 */
package support

import app.ui.base.BaseViewModel

/** The support screen's view model: the shared error and login streams. */
class GattTransport : BaseViewModel() {
    fun networkErrors() = errorEvents

    fun dsnUpdates() = connectionEvents
}
