/*
 * Lists a product's Bluetooth condition, from no adapter or pairing up to connecting and
 * connected.
 */
package app.bluetooth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BluetoothState {
    NO_BLUETOOTH,
    NOT_PAIRED,
    BT_DISABLED,
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED;

    private static final EnumEntries<BluetoothState> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
