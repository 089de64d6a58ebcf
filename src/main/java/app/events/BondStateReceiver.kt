/*
 * Reports when a remote device becomes bonded or loses its bond, passing that device along with
 * the state; the companion's filter registers for bond-state broadcasts at a raised priority.
 */
package app.events

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BondStateReceiver(private val onDeviceBonded: (BondState, BluetoothDevice) -> Unit): BroadcastReceiver() {
    enum class BondState {
        Bonded, None,
    }

    companion object BondStateFactory {
        fun createFilter(): IntentFilter {
            val filter = IntentFilter()
            // Set one below SYSTEM_HIGH_PRIORITY, which is the ceiling apps are expected to stay
            // under, so this filter ranks high among ordered receivers.
            filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY - 1
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)

            return filter
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: ""
        if (action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
            val state = intent?.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Int.MIN_VALUE)
            val device = intent?.getParcelableExtra<BluetoothDevice?>(BluetoothDevice.EXTRA_DEVICE)
            // A missing device or a bond still in progress is dropped; any other state besides
            // BONDED or NONE, including the Int.MIN_VALUE default for a missing extra, also ends
            // with no callback.
            if (device === null || state == BluetoothDevice.BOND_BONDING) {
                return
            }
            if (state == BluetoothDevice.BOND_BONDED) {
                onDeviceBonded(BondState.Bonded, device)
                return
            }
            if (state == BluetoothDevice.BOND_NONE) {
                onDeviceBonded(BondState.None, device)
                return
            }
        }
    }
}
