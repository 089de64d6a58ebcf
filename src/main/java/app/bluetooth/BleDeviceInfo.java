package app.bluetooth;

/**
 * Minimal device identity contract.
 */
public interface BleDeviceInfo {
    /**
     * Minimal connection status together with name and address.
     */
    boolean isConnected();
    String getName();
    String getAddress();
}
