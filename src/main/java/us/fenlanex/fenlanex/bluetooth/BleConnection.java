/*
 * Declares the contract for one BLE link. A caller connects to a BluetoothDevice through an
 * adapter with a ConnectionCallback, then queues reads and writes against characteristics named by
 * UUID. Each read or write finishes through a Function1 that receives a BleTask.TaskResult. The
 * callback reports the start of discovery, connection errors, and the MTU together with flags for
 * which optional characteristics the device offers.
 */
package us.fenlanex.fenlanex.bluetooth;

import app.bluetooth.ConnectionError;
import app.bluetooth.RecordedCourse;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface BleConnection {

    boolean isConnected();

    void setAutoReconnect(boolean autoReconnect);

    /**
     * servicesToDiscover is a list of RecordedCourse values handed to the implementation when the
     * connection starts.
     */
    void connect(Context context,
                 BluetoothDevice device,
                 ConnectionCallback callback,
                 BluetoothAdapter adapter,
                 ArrayList<RecordedCourse> servicesToDiscover);

    void disconnect(boolean retry);

    /**
     * The value read for characteristicId is delivered through callback rather than returned.
     */
    void addToReadQueue(UUID characteristicId,
                        Function1<BleTask.TaskResult, Unit> callback);

    /**
     * Written without response: the write callback completes it.
     */
    void enqueueWrite(UUID characteristicId,
                      byte[] value,
                      Function1<BleTask.TaskResult, Unit> callback);

    void enqueueWriteWithCallback(UUID characteristicId,
                                  byte[] value,
                                  Function1<BleTask.TaskResult, Unit> callback);

    /**
     * Completes when the device notifies on notificationId, with the notified bytes.
     */
    void enqueueWriteNotifyCallback(UUID characteristicId,
                                    UUID notificationId,
                                    byte[] value,
                                    Function1<BleTask.TaskResult, Unit> callback);

    interface ConnectionCallback {
        void onDiscoveryStarted();

        void onConnectionError(ConnectionError error);

        /**
         * Reports the MTU and which optional characteristics the device offers.
         */
        void onCharacteristicsFound(int mtu,
                                    boolean settings,
                                    boolean osVersion,
                                    boolean appVersion,
                                    boolean channels,
                                    boolean iccid);
    }
}
