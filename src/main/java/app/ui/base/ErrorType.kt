/*
 * Eight constants with no fields or methods, compared by identity.
 */
package app.ui.base

/** Why a course list shows its error row; None while it has no error. */
enum class ErrorType {
    None,
    NoLocation,
    CourseEmpty,
    NetworkError,
    SearchEmpty,
    DisabledGPS,
    MissingPermissions,
    Internal
}
