/*
 * Holds one pairing, connection, course, pace or firmware event. Its constructors choose which
 * optional fields are set, the rest stay null, and the private setters keep all values fixed after
 * construction.
 */
package app.bluetooth

class PairingEvent {
    val type: EventType
    var pairingData: String? = null
        private set
    var message: String? = null
        private set
    var holeNumber: Int? = null
        private set
    var primary: Int? = null
        private set
    var secondary: Int? = null
        private set
    var holeResult: Int? = null
        private set
    var flag: Boolean? = null
        private set

    enum class EventType {
        PairingSuccess, PairingFailed, DeviceConnected, DeviceConnecting, DeviceDisconnected, ScanFailed, PairingRequest, CourseSuccess, HoleSuccess, HoleRequest, StartPace, PausePace, ResetPace, ActivateShotDistance, DeactivateShotDistance, FWUpdate, FWUpdateError, BLEUpdate, FWStatusUpdate, BluetoothStateChange
    }

    constructor(type: EventType) {
        this.type = type
    }

    /**
     * PairingRequest stores data as pairingData; any other type stores it as message.
     */
    constructor(type: EventType, data: String?) : this(type) {
        if (type == EventType.PairingRequest) {
            pairingData = data
        } else {
            message = data
        }
    }

    /**
     * HoleRequest keeps the number as holeNumber; every other type stores it in holeResult.
     */
    constructor(type: EventType, holeNumber: Int) : this(type) {
        if (type == EventType.HoleRequest) {
            this.holeNumber = holeNumber
        } else {
            holeResult = holeNumber
        }
    }

    constructor(type: EventType, primaryScore: Int, secondaryScore: Int) : this(type) {
        primary = primaryScore
        secondary = secondaryScore
    }

    constructor(type: EventType, result: Boolean) : this(type) {
        flag = result
    }
}
