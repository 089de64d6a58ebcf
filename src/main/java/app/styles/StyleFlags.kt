/*
 * A mutable global flag that defaults to false, so the real radio is used.
 */
package app.styles

/** Build switches: with useEmulator the scan and pairing answer from DeviceInfoFromContext, with no device. */
object StyleFlags {
    var useEmulator = false
}
