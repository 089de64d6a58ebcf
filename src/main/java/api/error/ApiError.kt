/*
 * Carries a reply's error kind and extra strings, and maps the kind to a fixed string resource
 * through displayMessage.
 */
package api.error

import androidx.annotation.StringRes
import us.fenlanex.fenlanex.R

/**
 * The error a backend reply carries: its kind, the server's own message when it gives one, and a
 * message resource to show otherwise.
 */
class ApiError {
    enum class ErrorType { WRONG_PASSWORD, NOT_FOUND, ALREADY_EXISTS, ASSIGNED_TO_ANOTHER_PARTNER, ERROR_DSN_EXIST, INTERNAL }

    /**
     * Starts as INTERNAL, so an error whose type is never set shows error_internal.
     */
    var errorType: ErrorType = ErrorType.INTERNAL

    var displayMessageString: String? = null

    var propertyValue: String? = null

    var partner: String? = null

    @get:StringRes
    val displayMessage: Int
        get() = when (errorType) {
            ErrorType.WRONG_PASSWORD -> R.string.error_wrong_credentials
            ErrorType.NOT_FOUND -> R.string.error_not_found
            ErrorType.ALREADY_EXISTS -> R.string.error_already_exists
            ErrorType.ASSIGNED_TO_ANOTHER_PARTNER -> R.string.error_assigned_to_another_partner
            ErrorType.ERROR_DSN_EXIST -> R.string.error_serial_not_found
            ErrorType.INTERNAL -> R.string.error_internal
        }
}
