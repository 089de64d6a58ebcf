/*
 * Holds the service, characteristic and descriptor identifiers as string constants, with no
 * behaviour of its own. Callers get each value by name, and a null one gives them nothing to look
 * up.
 */
package ble;

/**
 * The old trolley's GATT services and characteristics, as the glove service looks them up. Only the
 * standard client configuration descriptor is known; the others' values are not in the project, so
 * they stay null and the old trolley's link cannot be opened.
 */
public final class GattUuids {
    /**
     * Under the Bluetooth standard, a client writes this descriptor to turn notifications or
     * indications of its characteristic on or off.
     */
    public static final String CLIENT_CONFIG_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String COMMAND_SERVICE = null;
    public static final String COMMAND_CHARACTERISTIC = null;
    public static final String DATA_SERVICE = null;
    public static final String DATA_CHARACTERISTIC = null;
    public static final String READ_SERVICE = null;
    public static final String READ_CHARACTERISTIC = null;
    public static final String FIRMWARE_CHARACTERISTIC = null;
    public static final String RAW_WRITE_CHARACTERISTIC = null;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private GattUuids() {
    }
}
