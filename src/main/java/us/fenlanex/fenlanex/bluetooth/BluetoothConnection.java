/*
 * Declares what the app can do with one device. It can read the connection state, product, device,
 * device info and firmware version, and read and send registration. It can also send integers and
 * raw bytes, query a course, forward call, SMS and app notifications, and sync notification
 * settings taken from a Product.
 */
package us.fenlanex.fenlanex.bluetooth;

import app.bluetooth.BluetoothState;
import app.bluetooth.ConnectionResult;
import app.bluetooth.DeviceInfo;
import app.bluetooth.FeatureFlag;
import app.bluetooth.RegistrationResult;
import repository.product.Product;

import android.bluetooth.BluetoothDevice;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One device connection. Results arrive through Function1 callbacks.
 */
public interface BluetoothConnection {

    BluetoothState getConnectionState();
    Product getProduct();
    BluetoothDevice getBluetoothDevice();
    DeviceInfo getDeviceInfo();
    String getFirmwareVersion();

    boolean isConnected();

    void disconnect();

    void readRegistrationStatus(Function1<RegistrationResult, Unit> callback);
    void registerDevice(DeviceRegistrationData registration, Function1<ConnectionResult, Unit> callback);
    void sendIntValue(int value, Function1<FeatureFlag, Unit> callback);

    void sendRawData(byte[] payload, Function1<BluetoothResult, Unit> callback);
    void enqueueCourseQuery(Product product, String courseId, Function1<CourseSubscription.CourseState, Unit> callback);

    void sendIncomingCall(String who);
    void sendMissedCall(String who);
    void sendSmsNotification(String who, String message);
    /**
     * The parameters match the extras NotificationTrigger carries, so values from a
     * NotificationTriggerReader can be passed straight through.
     */
    void sendAppNotification(int ancsId, String packageName, String appTitle, String title, String content, boolean isAdd);

    void syncNotificationSettings(Product settings);
}
