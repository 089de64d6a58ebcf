/*
 * Immutable record of four strings about a device, each set once in the constructor and returned
 * unchanged by its getter. Nothing validates or converts the values, so a null or empty argument
 * comes back as null or empty. The class is final and has no setters.
 */
package app.bluetooth;

/**
 * What a connected device reported: its IMEI as serial number, its MAC address, "os_app" versions
 * and its ICCID.
 */
public final class DeviceInfo {
    private final String serialNumber;
    private final String macAddress;
    private final String deviceAddress;
    private final String firmwareVersion;

    public DeviceInfo(String serialNumber, String macAddress, String deviceAddress, String firmwareVersion) {
        this.serialNumber = serialNumber;
        this.macAddress = macAddress;
        this.deviceAddress = deviceAddress;
        this.firmwareVersion = firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
