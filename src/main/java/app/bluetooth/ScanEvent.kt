/*
 * Sealed, so a when over these three events can cover every case.
 */
package app.bluetooth

/** Progress of a device scan: started, failed with its error, or done. */
sealed class ScanEvent {
    class Scanning : ScanEvent()
    class Failed(val error: ConnectionError?) : ScanEvent()
    class Completed : ScanEvent()
}
