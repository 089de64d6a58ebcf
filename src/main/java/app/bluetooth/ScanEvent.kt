package app.bluetooth

/** The course of a device scan, as the pairing screen shows it. */
sealed class ScanEvent {
    class Scanning : ScanEvent()
    class Failed(val error: ConnectionError?) : ScanEvent()
    class Completed : ScanEvent()
}
