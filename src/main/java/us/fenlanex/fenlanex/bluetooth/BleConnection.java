package us.fenlanex.fenlanex.bluetooth;

import app.bluetooth.ConnectionError;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.jvm.functions.Function1;

/**
 * Low-level GATT operations. Results arrive through Function1 callbacks rather than return values.
 */
public interface BleConnection {

    void setAutoConnect(boolean autoConnect);
    boolean isScanning();
    void setScanning(boolean scanning);

    void connect(Context context,
                 BluetoothDevice device,
                 ConnectionCallback callback,
                 BluetoothAdapter adapter,
                 ArrayList scanCallbacks);

    void readCharacteristic(UUID characteristicId,
                            Function1 callback);

    void writeCharacteristic(UUID characteristicId,
                             byte[] value,
                             Function1 callback);

    /**
     * Names the service explicitly; the other write methods take only the characteristic or
     * descriptor UUID.
     */
    void writeCharacteristicValue(UUID serviceId,
                                  UUID characteristicId,
                                  byte[] value,
                                  Function1 callback);

    void writeDescriptor(UUID descriptorId,
                         byte[] value,
                         Function1 callback);

    interface ConnectionCallback {
        void onDeviceUpdate(ConnectionError error);
        /**
         * Reports the whole link status in one call rather than one flag at a time.
         */
        void onStatusChanged(int rssi,
                             boolean connected,
                             boolean scanning,
                             boolean paired,
                             boolean active,
                             boolean ready);
        void onConnected();
    }
}
