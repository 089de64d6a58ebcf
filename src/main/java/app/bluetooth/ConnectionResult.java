/*
 * Immutable pairing of a success flag with a ConnectionError. Nothing ties the two together, so
 * any combination, null status included, can be built.
 */
package app.bluetooth;

public final class ConnectionResult {
    private final boolean success;
    private final ConnectionError status;

    public ConnectionResult(boolean success, ConnectionError status) {
        this.success = success;
        this.status = status;
    }

    public final ConnectionError getStatus() {
        return status;
    }

    public final boolean getSuccess() {
        return success;
    }
}
