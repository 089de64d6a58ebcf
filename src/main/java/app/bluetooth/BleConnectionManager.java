package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.I_2;

import java.util.ArrayList;

/**
 * Owns the device list and observable connection state; release ends its use.
 */
public interface BleConnectionManager {
    I_2 getLiveState();

    ArrayList getDevices();

    void setDevices(ArrayList devices);

    void onConnectionStateChanged(BluetoothDevice device, BluetoothState connected);

    void release();
}
