/*
 * The location outcomes; LocationViewModel reports Work for each fix received.
 */
package location

/** The outcome of one location lookup, as LocationViewModel reports it. */
enum class LocationResultType {
    None,
    LocationResultTimeout,
    Work,
    GpsDisabled,
    MissingPermissions,
    LocationNotFound
}
