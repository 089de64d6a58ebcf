/*
 * Operation outcome: an untyped value callers cast, or a ConnectionError.
 */
package us.fenlanex.fenlanex.bluetooth

import app.bluetooth.ConnectionError

sealed class BluetoothResult {
    class Success(val value: Any?) : BluetoothResult()
    class Failure(val error: ConnectionError) : BluetoothResult()
}
