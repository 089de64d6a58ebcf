package us.fenlanex.fenlanex.bluetooth;

import app.bluetooth.BluetoothState;
import app.bluetooth.DeviceInfo;
import repository.product.Product;

import android.bluetooth.BluetoothDevice;

import kotlin.jvm.functions.Function1;

/**
 * One device connection. Callbacks are untyped Function1 values, and their argument types are
 * fixed by implementations.
 */
public interface BluetoothConnection {

    BluetoothState getSensorData();
    Product getSettings();
    BluetoothDevice getDevice();
    DeviceInfo getSession();

    String getAddress();
    boolean isConnected();

    void disconnect();
    void removeDevice(String address);
    void setName(String name);
    void storePair(String address, String pin);

    void requestInfo(Function1 callback);
    void requestValue(int identifier, Function1 callback);

    void sendBytes(byte[] payload, Function1 callback);
    /**
     * Parameters match the fields NotificationTrigger.NotificationTriggerReader exposes, except
     * appId and newContent.
     */
    void sendNotification(int ancsId, String packageName, String appTitle, String title, String content, boolean isAdd);

    void applySettings(Product settings);
    void updateSettings(Product settings, String name, Function1 callback);
    void registerDevice(DeviceRegistrationData registration, Function1 callback);
}
