/*
 * Turns system Bluetooth adapter broadcasts into a two-value ON/OFF callback: the companion builds
 * the filter to register this receiver with, and onReceive maps each adapter state change onto the
 * callback.
 */
package app.events

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BluetoothStateReceiver(private val onStateChaged: (AdapterState) -> Unit): BroadcastReceiver() {
    enum class AdapterState {
        OFF, ON,
    }

    companion object BluetoothStateFactory {
        fun createFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)

            return filter
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
            // Turning off is already reported as OFF, while STATE_TURNING_ON and a missing extra
            // (the -1 default) produce no callback at all.
            if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF)
                onStateChaged(AdapterState.OFF)
            if (state == BluetoothAdapter.STATE_ON)
                onStateChaged(AdapterState.ON)
        }
    }
}
