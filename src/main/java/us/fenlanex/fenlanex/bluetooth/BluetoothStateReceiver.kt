/*
 * Forwards adapter power changes to an optional listener. Only ACTION_STATE_CHANGED broadcasts
 * with STATE_TURNING_OFF, STATE_TURNING_ON or STATE_ON reach it, each passed on as that same
 * constant; STATE_OFF, a missing extra (read as -1) and devices without Bluetooth LE are ignored.
 */
package us.fenlanex.fenlanex.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

class BluetoothStateReceiver(
    private var listener: StateListener?
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // With a null context the comparison is not false, so handling continues.
        if (context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) == false) {
            // No action if the device has no Bluetooth LE support.
            return
        }
        when (intent?.action.orEmpty()) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    BluetoothAdapter.STATE_TURNING_OFF -> listener?.onStateChanged(BluetoothAdapter.STATE_TURNING_OFF)
                    BluetoothAdapter.STATE_TURNING_ON -> listener?.onStateChanged(BluetoothAdapter.STATE_TURNING_ON)
                    BluetoothAdapter.STATE_ON -> listener?.onStateChanged(BluetoothAdapter.STATE_ON)
                }
            }
        }
    }

    fun interface StateListener {
        fun onStateChanged(state: Int)
    }
}
