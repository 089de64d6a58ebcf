/*
 * Contract for a component that keeps Bluetooth product states, exposes one as LiveData, takes a
 * connection list, hears connection changes and can be released.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import us.fenlanex.fenlanex.bluetooth.BluetoothConnection;

public interface BleConnectionManager {
    MutableLiveData<ProductBluetoothState> getLiveState();

    ArrayList<ProductBluetoothState> getDevices();

    void setDevices(ArrayList<BluetoothConnection> devices);

    void onConnectionStateChanged(BluetoothDevice device, BluetoothState connected);

    void release();
}
