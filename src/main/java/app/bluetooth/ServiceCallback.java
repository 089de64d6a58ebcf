/*
 * Callback that receives either a discovered service list or a ConnectionError.
 */
package app.bluetooth;

import java.util.ArrayList;

public interface ServiceCallback {
    void onServicesDiscovered(ArrayList serviceList);
    void onError(ConnectionError status);
}
