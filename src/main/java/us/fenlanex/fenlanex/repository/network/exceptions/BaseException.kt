/*
 * Parent of the two failures NetworkRepository returns. It records which call failed, plus two
 * fields a caller may set after the exception is built.
 */
package us.fenlanex.fenlanex.repository.network.exceptions

import api.request.AccountType

/**
 * A failed backend call. accountType names the call; primary tells a list screen whether the
 * error belongs to its main list; deviceName names the product the call was made for.
 */
open class BaseException(val accountType: AccountType?) : Exception() {
    /**
     * Starts false; only setPrimary changes it.
     */
    private var primary = false
    var deviceName: String? = null

    fun isPrimary(): Boolean = primary

    fun setPrimary(primary: Boolean) {
        this.primary = primary
    }
}
