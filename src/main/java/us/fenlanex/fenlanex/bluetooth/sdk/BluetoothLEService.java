/*
 * Bound service that owns a single BluetoothGatt connection and reports its events as broadcast
 * intents. Clients bind through LocalBinder, call initialize to get the adapter, then connect with
 * a device address. Reads, notification setup and disconnect do nothing without both an adapter
 * and a GATT. On connection the callback starts service discovery after 2 s, plus a 25 s watchdog
 * that broadcasts disconnection and closes unless discovery succeeds first. Notification values
 * are broadcast as hex text and firmware reads as decoded characters, both under the DATA_RECEIVED
 * extra.
 */
package us.fenlanex.fenlanex.bluetooth.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import ble.GattUuids;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint({"MissingPermission"})
public class BluetoothLEService extends Service {

    // Address behind the current GATT, set only when connect opens a new one; a repeat connect to
    // this address reuses the existing GATT.
    private String deviceAddress;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt gatt;
    // Holds BluetoothProfile state values. connect sets 1 (STATE_CONNECTING), close resets it, and
    // only the GATT callback moves it to connected.
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Both timers are created on each connected event and cancelled on disconnection; the
        // watchdog is also cancelled once services are discovered.
        private Timer discoverTimer;
        private Timer disconnectTimer;

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            characteristic.toString();
            // Every notified value is broadcast as space-separated hex, so bytes 0x01 0xAB become
            // "01 AB " with a trailing space.
            broadcastCharacteristicHex("com.latitude.golf.glove.sdk.bluetooth.EXTRA_DATA", characteristic);
        }

        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only successful reads of the firmware characteristic are broadcast. UUID.toString is
            // lowercase and hyphenated, so the constant must be in that form to match.
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().toString().equals(GattUuids.FIRMWARE_CHARACTERISTIC)) {
                broadcastFirmwareData("com.latitude.golf.glove.sdk.bluetooth.ACTION_FIRMWARE_AVAILABLE.craneconnect", characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                BluetoothLEService.this.connectionState = BluetoothProfile.STATE_CONNECTED;
                BluetoothLEService.this.broadcastAction("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_CONNECTED");
                // Gives up if service discovery has not finished within 25 s.
                this.disconnectTimer = new Timer();
                this.disconnectTimer.schedule(new TimerTask() {

                    public void run() {
                        // The timeout sends the disconnected broadcast itself because close()
                        // sends none; close then releases the GATT and nulls the field.
                        BluetoothLEService.this.broadcastAction("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_DISCONNECTED");
                        BluetoothLEService.this.close();
                    }
                }, 25000);
                // Discovery waits 2 s after connecting; failures, including a GATT already nulled
                // by close, are swallowed.
                this.discoverTimer = new Timer();
                this.discoverTimer.schedule(new TimerTask() {

                    public void run() {
                        try {
                            BluetoothLEService.this.gatt.discoverServices();
                        } catch (Exception error) {
                        }
                    }
                }, 2000L);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Disconnected (state 0). The tries cover timers that were never created.
                BluetoothLEService.this.connectionState = BluetoothProfile.STATE_DISCONNECTED;
                BluetoothLEService.this.broadcastAction("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_DISCONNECTED");
                try {
                    // Stops any pending discovery and watchdog so neither acts after the link is
                    // gone.
                    this.discoverTimer.cancel();
                } catch (Exception exception) {
                }
                try {
                    this.disconnectTimer.cancel();
                } catch (Exception exception) {
                }
            }
        }


        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only a successful discovery cancels the watchdog; with a failed status it still
            // fires at 25 s and closes the connection.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                this.disconnectTimer.cancel();
                BluetoothLEService.this.broadcastAction("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
            }
        }
    };

    private BluetoothManager bluetoothManager;

    // LocalBinder hands bound clients this service instance itself, so they call its public
    // methods directly.
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLEService getService() {
            return BluetoothLEService.this;
        }
    }
    private void broadcastFirmwareData(String action, BluetoothGattCharacteristic characteristic) {
        this.broadcastCharacteristicText(action, characteristic);
    }

    private void broadcastAction(String action) {
        this.sendAction(action);
    }

    private void broadcastCharacteristicHex(String action, BluetoothGattCharacteristic characteristic) {
        this.sendCharacteristicHex(action, characteristic);
    }

    // Formats the value as hex pairs, then decodes each pair back into a character.
    private void broadcastCharacteristicText(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] data = characteristic.getValue();
        // A null or empty value sends no broadcast.
        if (data != null && data.length > 0) {
            // Each byte takes three characters in the "%02X " form, so bytes {0x41, 0x42} build
            // "41 42 ".
            StringBuilder buffer = new StringBuilder(data.length);
            int arrayLength = data.length;
            for(int index = 0; index < arrayLength; index++) {
                byte element = data[index];
                buffer.append(String.format("%02X ", Byte.valueOf(element)));
            }
            StringBuilder output = new StringBuilder();
            // The loop reads two hex digits at position and steps 3 to skip the space; with "41 42
            // " (length 6) it reads positions 0 and 3 and stops at 6, giving "AB".
            int position = 0;
            while (true) {
                String hexString = buffer.toString();
                if (position >= hexString.length()) {
                    break;
                }
                String hexValue = buffer.toString().substring(position, position + 2);
                int asciiValue = Integer.parseInt(hexValue, 16);
                // Each byte becomes one char from 0 to 255, so a multi-byte UTF-8 sequence yields
                // several characters rather than one.
                output.append((char) asciiValue);
                position += 3;
            }
            intent.putExtra("DATA_RECEIVED", output.toString());
            BluetoothLEService.this.sendBroadcast(intent);
        }
    }
    private void sendAction(String action) {
        Intent intent = new Intent(action);
        BluetoothLEService.this.sendBroadcast(intent);
    }
    private void sendCharacteristicHex(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            StringBuilder buffer = new StringBuilder(data.length);
            int arrayLength = data.length;
            for(int index = 0; index < arrayLength; index++) {
                byte element = data[index];
                buffer.append(String.format("%02X ", Byte.valueOf(element)));
            }
            intent.putExtra("DATA_RECEIVED", buffer.toString());
            BluetoothLEService.this.sendBroadcast(intent);
        }
    }
    // Clears the cached GATT services through the hidden refresh method.
    private boolean refreshGattCache(BluetoothGatt gatt) {
        try {
            Method method = gatt.getClass().getMethod("refresh");
            if (method != null) {
                // getMethod throws rather than returning null when refresh is absent, so that case
                // and any invoke failure end in the catch and return false.
                return ((Boolean) method.invoke(gatt)).booleanValue();
            }
            return false;
        } catch (Exception error) {
        }
        return false;
    }

    // Requests disconnection, clears the service cache, then releases the GATT; any exception is
    // swallowed, and the field and state are still reset. When gatt is already null, the early
    // return skips that reset and leaves connectionState as it was.
    public void close() {
        try {
            if (this.gatt == null) {
                return;
            }
            this.gatt.disconnect();
            this.refreshGattCache(this.gatt);
            this.gatt.close();
        } catch (Exception error) {
        }
        this.gatt = null;
        this.connectionState = BluetoothProfile.STATE_DISCONNECTED;
    }

    // Returns false without an adapter or address. A repeat of the last address while a GATT is
    // still held calls gatt.connect() again; any other address closes the old GATT and opens a new
    // one. True means only that the attempt started, and the state stays 1 until the callback
    // reports connected.
    public boolean connect(String address) {
        if (this.bluetoothAdapter != null && address != null) {
            if (this.deviceAddress != null && address.equals(this.deviceAddress) && gatt != null) {
                if (this.gatt.connect()) {
                    this.connectionState = 1;
                    return true;
                } else {
                    return false;
                }
            } else {
                BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
                if (device == null) {
                    return false;
                } else {
                    if (gatt != null) {
                        this.gatt.disconnect();
                        this.gatt.close();
                    }
                    gatt = null;
                    // autoConnect true lets the system complete the connection whenever the device
                    // becomes reachable, with events going to gattCallback.
                    this.gatt = device.connectGatt(this, true, this.gattCallback);
                    this.deviceAddress = address;
                    this.connectionState = 1;
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    // Only requests disconnection and keeps the GATT, so a later connect to the same address
    // reuses it; the callback then broadcasts the disconnection.
    public void disconnect() {
        if (this.bluetoothAdapter != null && gatt != null) {
            this.gatt.disconnect();
        }
    }

    // Enables the notification locally, then writes the client configuration descriptor with the
    // enable-notification value so the device starts sending; values then arrive in
    // onCharacteristicChanged.
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (this.bluetoothAdapter != null && gatt != null) {
            this.gatt.setCharacteristicNotification(characteristic, enable);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattUuids.CLIENT_CONFIG_DESCRIPTOR));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (this.bluetoothAdapter != null && gatt != null) {
                this.gatt.writeDescriptor(descriptor);
            }
        }
    }

    // Null before connect creates a GATT and after close releases it.
    public List getSupportedGattServices() {
        if (this.gatt == null) {
            return null;
        } else {
            return this.gatt.getServices();
        }
    }
    // Must succeed before connect and the GATT methods act. The manager is cached while the
    // adapter is fetched on each call, and false means either one is unavailable.
    public boolean initialize() {
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE);
            if (this.bluetoothManager == null) {
                return false;
            }
        }
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        return this.bluetoothAdapter != null;
    }
    // False while connecting, since connect sets state 1 and only the connected callback sets
    // STATE_CONNECTED.
    public boolean isConnected() {
        return this.connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (this.bluetoothAdapter != null && gatt != null) {
            this.gatt.readCharacteristic(characteristic);
        }
    }
    public IBinder onBind(Intent intent) {
        return this.binder;
    }
    public void onDestroy() {
        // Releases the GATT so the connection does not outlive the service.
        this.close();
        super.onDestroy();
    }
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] payload) {
        if (characteristic == null || payload == null) {
            return;
        }
        // Null arguments are ignored. The no-response write type is set on the characteristic
        // itself, so it stays in place for later writes to that characteristic.
        characteristic.setValue(payload);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        this.gatt.writeCharacteristic(characteristic);
    }
}
