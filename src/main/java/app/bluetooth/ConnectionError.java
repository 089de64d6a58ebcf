/*
 * Lists the ways a Bluetooth operation can fail. Each constant carries the string resource ID of
 * its message, which getStringResId returns.
 */
package app.bluetooth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Represents a BLE Gatt connection error
 *
 * @param stringResId is a String resource ID
 */
public enum ConnectionError {
    NO_PERMISSION(R.string.bluetooth_no_permission),
    INTERNAL(R.string.ble_not_found),
    BT_DISABLED(R.string.bluetooth_disabled),
    /**
     * WRITE_ERROR, READ_ERROR and CONNECT_ERROR share one message, as do INTERNAL, NOT_FOUND and
     * NOT_DATA, so the resource ID alone can't tell which constant occurred.
     */
    WRITE_ERROR(R.string.bluetooth_not_connected),
    DEVICE_FILE_SYSTEM_BUSY(R.string.bluetooth_busy),
    READ_ERROR(R.string.bluetooth_not_connected),
    CONNECT_ERROR(R.string.bluetooth_not_connected),
    NOT_CONNECTED(R.string.bluetooth_no_connection),
    NOT_FOUND(R.string.ble_not_found),
    NOT_DATA(R.string.ble_not_found);

    private static final EnumEntries<ConnectionError> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int stringResId;

    ConnectionError(int stringResId) {
        this.stringResId = stringResId;
    }

    public final int getStringResId() {
        return stringResId;
    }
}
