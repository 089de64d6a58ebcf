/*
 * Registration outcome: success may be null, and error stays private.
 */
package app.bluetooth

class RegistrationResult(
    val success: Boolean? = null,
    private val error: ConnectionError? = null
)
