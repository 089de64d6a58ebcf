package app.bluetooth

import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

/**
 * One step of a firmware check or update: the state, the progress count while syncing, and the
 * Bluetooth error, server exception or firmware URL that goes with it.
 */
class UpdateFWStatus(
    val state: UpdateState,
    val count: Int = 0,
    val error: ConnectionError? = null,
    val exception: BaseException? = null,
    val firmware: String? = null
)
