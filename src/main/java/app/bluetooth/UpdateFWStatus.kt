package app.bluetooth

import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

/** One step of a firmware check or update: its state, progress, and what failed or what to fetch. */
class UpdateFWStatus(
    val state: UpdateState,
    val n: Int = 0,
    connectionError: ConnectionError? = null,
    failure: BaseException? = null,
    firmwareUrl: String? = null,
) {
    val error = connectionError
    val exception = failure
    val firmware = firmwareUrl
}
