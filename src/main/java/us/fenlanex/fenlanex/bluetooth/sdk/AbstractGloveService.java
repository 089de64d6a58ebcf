/*
 * Runs an Android service that finds a glove over Bluetooth LE, connects to it through a bound
 * BluetoothLEService, and exchanges byte commands with it. A scan started by startScan reports
 * each result to scanCallback, which stops the scan and then binds or reuses the GATT service to
 * connect. mGattUpdateReceiver then reacts to connection, disconnection, service-discovery and
 * data broadcasts: it enables notifications on timers and turns hex-text replies into listener
 * calls and app broadcasts. The public send methods build small payloads, split them into packets
 * of at most 20 bytes that start with a sequence number and a zero byte, and space them out with
 * delayed main-thread handlers; lastExtraCommand and lastExtraText hold off a new command for
 * about a second. Block transfers of bleFingerPrint and firmwareData advance on device replies,
 * and a block counter that passes its total sets connectionStatus to 4, which ends the reconnect
 * loop on the next disconnect.
 */
package us.fenlanex.fenlanex.bluetooth.sdk;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ble.GattUuids;
import us.fenlanex.fenlanex.repository.FenlanexRepository;

/** Base service for scanning and connecting to glove devices over BLE. */
public abstract class AbstractGloveService extends Service {

    /**
     * Adapter taken from BluetoothManager in onCreate; enableBluetoothAdapter falls back to the
     * default adapter while this is still null.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * 1-based number of the next firmware block; prepareFirmwareBlock reads bytes (n-1)*512 to
     * n*512-1 of firmwareData and then increments it, so block 3 covers bytes 1024 to 1535.
     */
    private int currentFirmwareBlock;
    private byte[] firmwareData;
    private String label = "";
    /**
     * Transfer phase. After service discovery, 0, 1 or 2 picks the step run at 800 ms. Any value
     * above 0 makes a disconnect rescan without a disconnect broadcast, and 4 marks that a block
     * counter passed its total.
     */
    private int connectionStatus = 0;
    /**
     * 1-based number of the next bleFingerPrint block to send; compared with totalBlocks to detect
     * the end of the transfer.
     */
    private int currentBleBlock;
    private int totalBlocks;
    private int totalFirmwareBlocks;
    private String updateFileName = "";
    /**
     * Text assembled from the hex pairs of received EXTRA_DATA replies; cleared on each GATT
     * connect and returned by getReceivedData.
     */
    private String recvdDename = "";
    /**
     * While true, service discovery schedules none of the notification and command timers; changed
     * only through setReadyFlag.
     */
    private boolean readyFlag = false;
    private FenlanexRepository db;
    /**
     * Packets of the current bleFingerPrint block; rebuilt by prepareWriteBlock and replayed
     * unchanged by sendQueuedStatus.
     */
    private ArrayList writeQueue = new ArrayList();
    /**
     * Sequence number written before each queued packet; it starts at 1 and is reset to 1 before
     * every pass over writeQueue.
     */
    private int queueIndex = 1;
    private int writeOffset = 0;
    private byte[] bleFingerPrint;
    /**
     * Firmware counterpart of writeQueue, filled by prepareFirmwareBlock and replayed by
     * sendPacketsDelayedPacket.
     */
    private ArrayList firmwareQueue = new ArrayList();
    private int firmwareQueueIndex = 1;
    private int firmwareOffset = 0;
    private int nextWriteIndex = 0;
    private int nextFirmwareIndex = 0;
    /**
     * Time in ms of the last accepted command, shared by the throttled send methods except
     * sendDeviceName. A send returns false while 1000 ms or less have passed since this value. The
     * value may lie in the future when a multi-packet send reserved time for its pending writes.
     */
    private long lastExtraCommand;
    /**
     * Separate throttle timestamp for sendDeviceName, also pushed forward by sendLongText.
     */
    private long lastExtraText;
    /**
     * Public state: SCAN in startScan, WAITING_PAIRING after a passcode, CONNECTED after a
     * handshake or a complete name reply, and NONE on disconnect or stopAll.
     */
    public ConnectionState connectionState = ConnectionState.NONE;
    /**
     * True from a matched scan result or a name reply until broadcastConnected; cleared by
     * startScan, disconnect and stopAll.
     */
    public boolean connecting = false;

    public enum ConnectionState {
        NONE,
        SCAN,
        WAITING_PAIRING,
        CONNECTED
    }

    private BluetoothLEService bluetoothLEService = null;

    /**
     * Callbacks the service calls next to its own broadcasts; each call is skipped while no
     * listener has been set.
     */
    public interface GloveListener {

        void onScanStarted();

        void onScanTimeout();

        void onDeviceConnecting(String deviceId);

        void onDeviceConnected(String deviceId);

        void onDeviceDisconnected(String deviceId);

        void onBleProgress(int current, int total);

        void onAckChanged(boolean ack);

        void onLocationUpdate(Location location, Integer satellites);

        void onConnectionChanged(boolean connected);

        void onPasscodeReady(String passcode);

        void onFirmwareProgress(int current, int total);

        void onPaceStart();

        void onPauseSuccess();

        void onResetPace();

        void onSetCourseSuccess();

        void onSetHoleSuccess();

        void onActivateShot();

        void onDeactivateShot();

        void onStatusUpdate(int status);

        void onHandshake();

        void onHoleRequested(int newHole);
    }

    /**
     * Sends the disconnected action with the address in Device_ID, then tells the listener;
     * deviceId is null when the last scan had no address and no device was matched.
     */
    private void broadcastDisconnected(String deviceId) {
        Intent intent = new Intent("com.glove.status.disconnected");
        intent.putExtra("Device_ID", deviceId);
        sendBroadcast(intent);

        if (listener != null) listener.onDeviceDisconnected(deviceId);
    }

    public class ServiceBinder extends Binder {
    }

    protected GloveListener listener;
    /**
     * Main-thread handler holding the scan timeout. removeCallbacksAndMessages(null) on it clears
     * every task it holds. The delayed packet writes use their own Handler objects, so clearing
     * this one does not cancel them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private String deviceAddress;
    /**
     * True when the last scan had no address filter; a later device reply then leads to a pairing
     * passcode instead of a handshake.
     */
    private boolean scanUnfiltered;


    /**
     * Posted 10 s after an explicit startScan; it reports the timeout and stops the scan, and both
     * happen only when a listener is set.
     */
    protected Runnable scanStopTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScanTimeout();
                if (bluetoothAdapter != null && hasBluetoothPermissions()) {
                    bluetoothAdapter.stopLeScan(scanCallback);
                }

            }
        }
    };

    /**
     * Receives each scan result; the first device that passes the filters ends the scan and starts
     * the connection.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Results without advertising data are ignored.
            if (scanRecord.length <= 0) {
                return;
            }
            // Filter by address if provided
            if (deviceAddress != null && !device.getAddress().equals(deviceAddress)) {
                return;
            }

            try {

                // On API 31 and above, reading the device name needs BLUETOOTH_CONNECT, so the
                // name is only read after the permission check.
                if (hasBluetoothPermissions()) {
                    String x = device.getName();
                    // Accepts only names that start with Fenlanex and contain no underscore, so
                    // Fenlanex42 matches while Fenlanex_42 does not.
                    if (device.getName() != null && device.getName().startsWith("Fenlanex") && !device.getName().contains("_")) {

                        // Cancels the pending scan timeout so that scanStopTask cannot report a
                        // timeout after a device was found.
                        if (handler != null) {
                            handler.removeCallbacks(scanStopTask);
                            handler.removeCallbacksAndMessages(null);
                        }
                        bluetoothAdapter.stopLeScan(scanCallback);
                        // Stores the matched address; the GATT connection, onServiceConnected and
                        // later reconnects all use it.
                        deviceAddress = device.getAddress();
                        broadcastConnecting(deviceAddress);
                        // The first connection binds BluetoothLEService and connects in
                        // onServiceConnected; later ones reuse the bound instance directly.
                        if (bluetoothLEService == null) {
                            Intent gattServiceIntent = new Intent(AbstractGloveService.this, BluetoothLEService.class);
                            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
                            return;
                        } else {
                            if (bluetoothLEService.initialize()) {
                                bluetoothLEService.connect(deviceAddress);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }

        }
    };

    /**
     * Marks a connection attempt and informs the listener; unlike the other broadcast helpers it
     * sends no Intent.
     */
    private void broadcastConnecting(String deviceId) {

        connecting = true;
        if (listener != null) listener.onDeviceConnecting(deviceId);
    }

    /**
     * Timers for the steps after service discovery and for the firmware trigger. A cancelled
     * java.util.Timer cannot schedule again, so each one is replaced by a new Timer before use.
     */
    private Timer timer = new Timer();
    private Timer timer2 = new Timer(), timer3 = new Timer(), timer4 = new Timer();

    /**
     * Handles the actions listed in makeGattUpdateIntentFilter on the main thread: connection
     * setup, reconnects and device replies. It is registered by startScan through
     * registerGattReceiver.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {

                // A fresh connection starts with no received name and waits again for the first
                // part of the name reply.
                recvdDename = "";
                ackReceived = false;

            } else if ("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
                // Stops any discovery step or firmware trigger still pending for the old link.
                try {
                    timer.cancel();
                    timer2.cancel();
                    timer3.cancel();
                    timer4.cancel();
                } catch (Exception ex) {

                }
                // Unbinding throws when the service was never bound; the error is printed and the
                // cleanup continues.
                try {
                    unbindService(mServiceConnection);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A value of 4 means a block counter passed its total. The service reports the
                // disconnect with process status 2 and returns without rescanning.
                if (connectionStatus == 4) {

                    broadcastDisconnected(deviceAddress);
                    broadcastProcessStatus(2);
                    unregisterReceiver(mGattUpdateReceiver);

                    return;
                }
                // The receiver is unregistered here and startScan registers it again, so a rescan
                // that startScan skips leaves it unregistered.
                unregisterReceiver(mGattUpdateReceiver);

                // With a transfer phase above 0 the service rescans without reporting the
                // disconnect; otherwise it reports first. Both rescans pass false for isMmToGlove,
                // so startScan returns early unless the repository is missing or isGuest is true.
                if (connectionStatus > 0) {
                    if (bluetoothAdapter != null) {
                        if (bluetoothAdapter.isEnabled()) {
                            startScan(deviceAddress, false, "2");
                        }
                    }
                } else {
                    broadcastDisconnected(deviceAddress);
                    if (bluetoothAdapter != null) {
                        if (bluetoothAdapter.isEnabled()) {
                            startScan(deviceAddress, false, "3");
                        }

                    }
                }
            } else if ("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Discovery after a finished transfer resets the phase to 0, so the 800 ms step
                // reads the read characteristic.
                if (connectionStatus == 4) {
                    connectionStatus = 0;
                }

                // Staggers the setup: data-characteristic notifications at 50 ms,
                // command-characteristic notifications at 500 ms, then the phase step at 800 ms.
                // Each runs on its own Timer thread and is skipped if the GATT service has been
                // released.
                if (readyFlag == false) {
                    timer = new Timer();
                    timer2 = new Timer();
                    timer3 = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            if (bluetoothLEService == null) {
                                return;
                            }

                            List<BluetoothGattService> services = bluetoothLEService.getSupportedGattServices();

                            enableNotificationsSecond(services);
                        }
                    }, 50);
                    timer2.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            if (bluetoothLEService == null) {
                                return;
                            }
                            List<BluetoothGattService> services = bluetoothLEService.getSupportedGattServices();
                            enableNotificationsFirst(services);
                        }
                    }, 500);

                    timer3.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (bluetoothLEService == null) {
                                return;
                            }
                            List<BluetoothGattService> services = bluetoothLEService.getSupportedGattServices();
                            // Phase 0 reads the read characteristic, and phases 1 and 2 write the
                            // timed command with end false and true; any other phase does nothing
                            // here.
                            if (connectionStatus == 0) {
                                subscribeNotifications(services, "who1");
                            } else if (connectionStatus == 1) {
                                writeTimedCommand(services, false);
                            } else if (connectionStatus == 2) {
                                writeTimedCommand(services, true);
                            }
                        }
                    }, 800);
                }
            } else if ("com.latitude.golf.glove.sdk.bluetooth.ACTION_FIRMWARE_AVAILABLE.craneconnect".equals(action)) {
                // Keeps the file name from the broadcast, then writes an empty command 550 ms
                // later on a fresh Timer.
                String fileName = intent.getStringExtra("DATA_RECEIVED");
                updateFileName = fileName;

                timer4 = new Timer();
                timer4.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        byte[] commandSub1 = new byte[0];
                        writeCommand(bluetoothLEService.getSupportedGattServices(), commandSub1);
                    }
                }, 550);
            } else if ("com.latitude.golf.glove.sdk.bluetooth.EXTRA_DATA".equals(action)) {
                // Each reply arrives as text of two-digit hex bytes separated by spaces; the
                // branches below choose by prefix and by the last byte.
                String data = intent.getStringExtra("DATA_RECEIVED");
                if (data.startsWith("")) {
                    // Skips 30 characters, which are ten "xx " groups, removes the spaces and
                    // turns the rest into characters pair by pair, so "41 42" becomes "AB".
                    String dataSub1 = data.substring(30);
                    dataSub1 = dataSub1.replace(" ", "");
                    StringBuilder output = new StringBuilder();
                    for (int i = 0; i < dataSub1.length(); i += 2) {
                        String str = dataSub1.substring(i, i + 2);
                        output.append((char) Integer.parseInt(str, 16));
                    }
                    recvdDename = output.toString();
                    // Marks that the first part of the name arrived; the continuation branch
                    // requires it.
                    ackReceived = true;
                } else if (data.startsWith("02 00 ") && ackReceived) {

                    // substring(5) drops the leading "02 00" but keeps the space after it, which
                    // the replace removes; "02 00 43 44" appends "CD".
                    String dataSub1 = data.substring(5);
                    dataSub1 = dataSub1.replace(" ", "");
                    StringBuilder output = new StringBuilder();
                    for (int i = 0; i < dataSub1.length(); i += 2) {
                        String str = dataSub1.substring(i, i + 2);
                        output.append((char) Integer.parseInt(str, 16));
                    }

                    recvdDename += output.toString();

                    // With the whole name in, the service writes an empty command and reports
                    // connecting, then connected, which sets CONNECTED and clears connecting.
                    sendEmptyWriteCommand();
                    broadcastConnecting(deviceAddress);
                    broadcastConnected(deviceAddress);
                    // Clearing the flag means a later continuation reply is ignored until a new
                    // first part arrives.
                    ackReceived = false;


                } else if (data.startsWith("")) {
                    broadcastSetCourseSuccess();
                } else if (data.startsWith("")) {
                    // Takes the two characters before the final one; for "10 21 00 " that is "00".
                    String dataSub1 = data.substring(data.length() - 3, data.length() - 1);
                    if (dataSub1.equals("00")) {
                        broadcastSetHoleSuccess();
                    }
                } else if (data.startsWith("")) {
                    String dataSub1 = data.substring(data.length() - 3, data.length() - 1);
                    // Parses that pair as hex, so "0C" requests hole 12.
                    int holeNum = Integer.valueOf(dataSub1, 16);

                    broadcastHoleRequest(holeNum);
                } else if (data.startsWith("")) {
                    // An unfiltered scan leads to a new pairing passcode; a scan for a known
                    // address answers with a handshake instead.
                    if (scanUnfiltered) {
                        generatePairingPasscode();

                    } else {

                        sendHandshake();


                    }
                } else if (data.startsWith("")) {
                    // The last byte picks the console action: 00 pause, 01 reset, 02 start pace,
                    // 03 activate shot, 04 deactivate shot. Other values are ignored.
                    String dataSub1 = data.substring(data.length() - 3, data.length() - 1);
                    if (dataSub1.equals("00")) {
                        broadcastPausePace();
                    } else if (dataSub1.equals("01")) {
                        broadcastResetPace();
                    } else if (dataSub1.equals("02")) {
                        broadcastRequestStartPace();
                    } else if (dataSub1.equals("03")) {
                        broadcastActivateShot();
                    } else if (dataSub1.equals("04")) {
                        broadcastDeactivateShot();
                    }
                } else if (data.startsWith("")) {
                    String dataSub1 = data.substring(data.length() - 3, data.length() - 1);
                    // 00 accepts the block: status 0 is reported and the next bleFingerPrint block
                    // is sent. Any other value reports status 1, writes an empty command and sets
                    // the phase back to 0.
                    if (dataSub1.equals("00")) {
                        broadcastProcessStatus(0);
                        prepareWriteBlock();
                    } else {
                        broadcastProcessStatus(1);
                        sendEmptyWriteCommand();
                        connectionStatus = 0;

                    }
                } else if (data.startsWith("")) {
                    String dataSub1 = data.substring(data.length() - 3, data.length() - 1);
                    // For firmware, 00 sends the next firmware block; any other value only reports
                    // status 1 and leaves the phase as it was.
                    if (dataSub1.equals("00")) {
                        broadcastProcessStatus(0);
                        prepareFirmwareBlock();
                    } else {
                        broadcastProcessStatus(1);
                    }
                } else if (data.startsWith("") && data.contains("")) {
                    // Depending on its ending, the reply either moves on to the next block or
                    // replays the packets already queued for the current one.
                    if (data.endsWith("")) {
                        prepareWriteBlock();
                    } else if (data.endsWith("")) {
                        sendQueuedStatus();
                    }
                } else if (data.startsWith("") && data.contains("10 93")) {
                    if (data.endsWith("")) {
                        prepareFirmwareBlock();
                    } else if (data.endsWith("")) {
                        sendPacketsDelayedPacket();
                    }
                }

            }
        }
    };

    /**
     * Returns the name text built from the EXTRA_DATA replies; it is empty again after each new
     * GATT connection.
     */
    public String getReceivedData() {
        return recvdDename;
    }

    /**
     * True between the first part and the continuation part of the name reply.
     */
    private boolean ackReceived = false;

    private final IBinder binder = new ServiceBinder();

    /**
     * Binding callbacks for BluetoothLEService; connecting starts only once the service is bound,
     * using the address stored by scanCallback.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bluetoothLEService = ((BluetoothLEService.LocalBinder) service).getService();
            // initialize runs on every bind before connect; if it fails, no connection is
            // attempted and nothing reports it.
            if (bluetoothLEService.initialize()) {
                bluetoothLEService.connect(deviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // When the bound service is lost, the link is dropped and the reference cleared, so
            // the next matched device binds again.
            bluetoothLEService.disconnect();
            bluetoothLEService = null;
        }
    };


    /**
     * Sends the connected Intent with Device_ID, then sets CONNECTED and clears connecting before
     * notifying the listener.
     */
    private void broadcastConnected(String deviceId) {
        Intent intent = new Intent("com.glove.status.connected");
        intent.putExtra("Device_ID", deviceId);
        sendBroadcast(intent);
        this.connectionState = ConnectionState.CONNECTED;
        connecting = false;
        if (listener != null) listener.onDeviceConnected(deviceId);

    }


    /**
     * Reports bleFingerPrint progress as the 1-based block number and the total; it is sent before
     * that block's packets are written.
     */
    private void broadcastBleUpdate(int currentBlock, int totalBlocks) {


        Intent intent = new Intent("com.glove.status.update.ble");
        intent.putExtra("Current_Packet", currentBlock);

        intent.putExtra("Total_Packet", totalBlocks);
        sendBroadcast(intent);

        if (listener != null) listener.onBleProgress(currentBlock, totalBlocks);
    }

    /**
     * Firmware progress in the same form, sent before each firmware block is written.
     */
    private void broadcastFirmwareUpdate(int currentBlock, int totalBlocks) {


        Intent intent = new Intent("com.glove.status.update.firmware");
        intent.putExtra("Current_Packet", currentBlock);

        intent.putExtra("Total_Packet", totalBlocks);
        sendBroadcast(intent);

        if (listener != null) listener.onFirmwareProgress(currentBlock, totalBlocks);
    }

    /**
     * Status codes used in this class: 0 block accepted, 1 block rejected, 2 transfer finished and
     * link closed.
     */
    private void broadcastProcessStatus(int statusCode) {


        Intent intent = new Intent("com.glove.status.update.process");
        intent.putExtra("Status_Code", statusCode);
        sendBroadcast(intent);

        if (listener != null) listener.onStatusUpdate(statusCode);
    }

    /**
     * Publishes the six-digit pairing passcode under Pass_Code_For_Pairing and to the listener.
     */
    private void broadcastPasscode(String pass) {


        Intent intent = new Intent("com.glove.status.set.passcode");
        intent.putExtra("Pass_Code_For_Pairing", pass);
        sendBroadcast(intent);
        if (listener != null) listener.onPasscodeReady(pass);
    }

    /**
     * Forwards the hole number parsed from the device reply, both as the Hole_Number extra and to
     * the listener.
     */
    private void broadcastHoleRequest(int newHole) {


        Intent intent = new Intent("com.glove.status.request.hole");
        intent.putExtra("Hole_Number", newHole);
        sendBroadcast(intent);

        if (listener != null) listener.onHoleRequested(newHole);
    }

    private void broadcastResetPace() {


        Intent intent = new Intent("com.glove.console.request.reset.pace");
        sendBroadcast(intent);

        if (listener != null) listener.onResetPace();

    }

    private void broadcastPausePace() {


        Intent intent = new Intent("com.glove.console.request.pause.pace");
        sendBroadcast(intent);

        if (listener != null) listener.onPauseSuccess();

    }

    private void broadcastRequestStartPace() {


        Intent intent = new Intent("com.glove.console.request.start.pace");
        sendBroadcast(intent);

        if (listener != null) listener.onPaceStart();

    }

    /**
     * Calls the subclass hook before the listener, so subclass state is already updated when the
     * listener runs.
     */
    private void broadcastActivateShot() {


        Intent intent = new Intent("com.glove.console.request.activate.shot");
        sendBroadcast(intent);
        onShotActivated();
        if (listener != null) listener.onActivateShot();

    }

    /**
     * Subclass hook, called on the main thread from the receiver when the device activates a shot.
     */
    protected abstract void onShotActivated();

    private void broadcastDeactivateShot() {


        Intent intent = new Intent("com.glove.console.request.deactvate.shot");
        sendBroadcast(intent);

        onShotDeactivated();
        if (listener != null) listener.onDeactivateShot();
    }

    /**
     * Subclass hook for a shot deactivation, called before the listener is told.
     */
    protected abstract void onShotDeactivated();

    private void broadcastSetHoleSuccess() {


        Intent intent = new Intent("com.glove.status.set.hole.success");
        sendBroadcast(intent);

        if (listener != null) listener.onSetHoleSuccess();

    }

    private void broadcastSetCourseSuccess() {


        Intent intent = new Intent("com.glove.status.set.course.success");
        sendBroadcast(intent);

        if (listener != null) listener.onSetCourseSuccess();

    }

    public void setListener(GloveListener listener) {
        this.listener = listener;
    }

    /**
     * The repository decides in startScan whether a non-explicit scan may run; with a repository
     * whose isGuest is false, such scans return at once.
     */
    public void setRepository(FenlanexRepository db) {
        this.db = db;
    }


    /**
     * Cancels the scan timeout and every other task on handler, stops scanning, drops the GATT
     * link and resets the public state to NONE.
     */
    public void stopAll() {
        if (handler != null) {
            handler.removeCallbacks(scanStopTask);
            handler.removeCallbacksAndMessages(null);
        }
        if (bluetoothAdapter != null && hasBluetoothPermissions()) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        disconnect();
        connectionState = ConnectionState.NONE;
        connecting = false;

    }

    @Override
    public void onCreate() {
        // Looks up the adapter once; the scan methods check it for null before each use.
        initBluetoothAdapter();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each call throws when the receiver is not registered or the service is not bound, so
        // those errors are ignored.
        try { unregisterReceiver(mGattUpdateReceiver); } catch (Exception e) { }

        try { if (mServiceConnection != null) unbindService(mServiceConnection);} catch (Exception e) {}
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    private void initBluetoothAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * True only with a bound GATT service, a known address, a live link and the CONNECTED state at
     * the same time.
     */
    protected boolean isGattReady() {
        return bluetoothLEService != null
                && deviceAddress != null
                && bluetoothLEService.isConnected()
                && connectionState == ConnectionState.CONNECTED;
    }

    // Registers the GATT receiver with the flag required on Android 13+
    protected void registerGattReceiver() {
        try {
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the
            // receiver.
            ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns Bluetooth on when the permissions are held and it is off, resolving the default
     * adapter when onCreate found none.
     */
    public void enableBluetoothAdapter() {
        if (hasBluetoothPermissions()) {
            if (this.bluetoothAdapter == null || !this.bluetoothAdapter.isEnabled()) {
                if (this.bluetoothAdapter != null) this.bluetoothAdapter.enable();
                else {
                    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (this.bluetoothAdapter != null) this.bluetoothAdapter.enable();
                }
            }
        }
    }

    /**
     * Begins an LE scan, filtered to one address when one is given. isMmToGlove marks an explicit
     * request: only then is the 10 s timeout armed, and only then is the repository check skipped,
     * so a call with false and a repository whose isGuest is false does nothing.
     */
    public void startScan(String deviceId, boolean isMmToGlove, String reason) {
        // Without an explicit request, only scan when the repository allows it
        if (!isMmToGlove && (db != null && !db.isGuest())) {
            return;
        }
        // From here the scan runs: pending timeouts are cancelled and a running scan is stopped,
        // so only one scan uses scanCallback.
        connectionState = ConnectionState.SCAN;
        connecting = false;
        enableBluetoothAdapter();
        if (handler != null) {
            handler.removeCallbacks(scanStopTask);
            handler.removeCallbacksAndMessages(null);
        }
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && hasBluetoothPermissions()) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }

        if (isMmToGlove) {
            if (handler != null) {
                handler.removeCallbacks(scanStopTask);
                handler.removeCallbacksAndMessages(null);
            }
            // A new handler replaces the old one before the 10000 ms timeout is posted on it.
            handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(scanStopTask, 10000L);

        }

        // Registers the GATT receiver on every scan; the disconnect path depends on this because
        // it unregisters the receiver before rescanning.
        registerGattReceiver();

        // A blank or whitespace-only id counts as none, so "  " starts an unfiltered scan.
        if (deviceId != null && deviceId.trim().equals("")) deviceId = null;
        deviceAddress = deviceId;

        // scanUnfiltered later decides between passcode pairing and a handshake; deviceAddress is
        // the filter scanCallback applies.
        if (deviceId == null) {
            scanUnfiltered = true;
            deviceAddress = null;
        } else {
            scanUnfiltered = false;
            deviceAddress = deviceId;
        }
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && hasBluetoothPermissions()) {

            bluetoothAdapter.startLeScan(scanCallback);
        }

    }


    /**
     * Resets the public state first, then asks the GATT service, if bound, to drop the link.
     */
    public void disconnect() {
        connectionState = ConnectionState.NONE;
        connecting = false;
        if (bluetoothLEService != null)
            bluetoothLEService.disconnect();

    }

    /**
     * Reconnects to the last known address with a non-explicit scan, so the repository check
     * applies and no timeout is armed.
     */
    public void restartScan() {
        disconnect();
        startScan(deviceAddress, false, "1");
    }


    /**
     * On API 31 and above, both BLUETOOTH_CONNECT and BLUETOOTH_SCAN must be granted; older
     * versions are treated as granted.
     */
    private Boolean hasBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }


    /**
     * Builds a 43-byte block with the clock, the display flags, the current hole, the distances,
     * the hole count and the per-hole auto settings, then sends it as three packets 500 ms apart
     * followed by an empty write. Returns false when throttled, when holeNum is outside 1 to 18,
     * when autoSettings is null or too short, or when the first write throws. The later writes run
     * on the main thread outside this try block.
     */
    public boolean sendSessionSettings(Calendar clock, boolean timeFormat12hr, boolean dateFormatUsa,
                                       boolean eighteenHoles,
                                       int[] autoSettings, int holeNum, int parDist, int tee1Dist, int tee2Dist,
                                       boolean autoDistances, boolean resetBig, boolean hideTemp, boolean unitsYards, boolean invertDisp) {

        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() - lastExtraCommand <= 1000) return false;

        // Distances are capped at 999 so that each one fits the two-byte low-byte-first fields
        // below.
        if (parDist > 999) parDist = 999;
        if (tee1Dist > 999) tee1Dist = 999;
        if (tee2Dist > 999) tee2Dist = 999;

        try {
            byte x = 0;
            byte[] data = new byte[43];
            // The first byte equals the block length, 43.
            data[x++] = 43;
            data[x++] = 0;
            data[x++] = 0x01;
            data[x++] = 0x00;
            data[x++] = 0x01;
            data[x++] = 0x00;
            data[x++] = 0x10;
            data[x++] = 0x20;

            // Clock fields go seconds first; the month is made 1-based and the year is stored as
            // year minus 2000.
            data[x++] = (byte) clock.get(Calendar.SECOND);
            data[x++] = (byte) clock.get(Calendar.MINUTE);
            data[x++] = (byte) clock.get(Calendar.HOUR_OF_DAY);
            data[x++] = (byte) clock.get(Calendar.DAY_OF_MONTH);
            data[x++] = (byte) (clock.get(Calendar.MONTH) + 1);
            data[x++] = (byte) (clock.get(Calendar.YEAR) - 2000);

            // Starts from 0, so every clear is a no-op and only the set bits matter. 24-hour time
            // sets 0x01, non-USA dates set 0x02, and resetBig, hideTemp, unitsYards and invertDisp
            // set 0x10, 0x20, 0x40 and 0x80. With 24-hour time, USA dates, yards and nothing else,
            // the byte is 0x41.
            int settings = 0;
            if (timeFormat12hr) settings &= 0xfe;
            else settings |= 0x01;
            if (dateFormatUsa) settings &= 0xfd;
            else settings |= 0x02;
            if (resetBig) settings |= 0x10;
            else settings &= 0xef;
            if (hideTemp) settings |= 0x20;
            else settings &= 0xdf;
            if (unitsYards) settings |= 0x40;
            else settings &= 0xbf;
            if (invertDisp) settings |= 0x80;
            else settings &= 0x7f;


            data[x++] = (byte) settings;


            data[x++] = 0;

            // A hole outside 1 to 18 aborts before anything is written.
            if (holeNum >= 1 && holeNum <= 18) {
                data[x++] = (byte) holeNum;
            } else {
                return false;
            }


            // With automatic distances, six 0xFF bytes are written. Otherwise each distance goes
            // low byte first, so 350 becomes 0x5E then 0x01.
            if (autoDistances) {
                data[x++] = (byte) 0xFF;
                data[x++] = (byte) 0xFF;
                data[x++] = (byte) 0xFF;
                data[x++] = (byte) 0xFF;
                data[x++] = (byte) 0xFF;
                data[x++] = (byte) 0xFF;
            } else {
                data[x++] = (byte) (parDist % 256);
                data[x++] = (byte) (parDist / 256);
                data[x++] = (byte) (tee1Dist % 256);
                data[x++] = (byte) (tee1Dist / 256);
                data[x++] = (byte) (tee2Dist % 256);
                data[x++] = (byte) (tee2Dist / 256);
            }


            data[x++] = (byte) 0xFF;

            // Hole count is 18 or 9. A 9-hole round reads only autoSettings[0..8] and writes zero
            // for the nine later bytes.
            data[x++] = (byte) (eighteenHoles ? 18 : 9);
            data[x++] = (byte) autoSettings[0];
            data[x++] = (byte) autoSettings[1];
            data[x++] = (byte) autoSettings[2];
            data[x++] = (byte) autoSettings[3];
            data[x++] = (byte) autoSettings[4];
            data[x++] = (byte) autoSettings[5];
            data[x++] = (byte) autoSettings[6];
            data[x++] = (byte) autoSettings[7];
            data[x++] = (byte) autoSettings[8];
            data[x++] = (byte) (eighteenHoles ? autoSettings[9] : 0);
            data[x++] = (byte) (eighteenHoles ? autoSettings[10] : 0);
            data[x++] = (byte) (eighteenHoles ? autoSettings[11] : 0);
            data[x++] = (byte) (eighteenHoles ? autoSettings[12] : 0);
            data[x++] = (byte) (eighteenHoles ? autoSettings[13] : 0);
            data[x++] = (byte) (eighteenHoles ? autoSettings[14] : 0);
            data[x++] = (byte) (eighteenHoles ? autoSettings[15] : 0);
            data[x++] = (byte) (eighteenHoles ? autoSettings[16] : 0);
            data[x++] = (byte) (eighteenHoles ? autoSettings[17] : 0);

            // Splits the block into 18, 18 and 7 bytes behind the headers 1 0, 2 0 and 3 0, giving
            // packets of 20, 20 and 9 bytes.
            byte[] packet1 = new byte[20];
            byte[] packet2 = new byte[20];
            byte[] packet3 = new byte[9];
            packet1[0] = 1;
            packet1[1] = 0;
            packet2[0] = 2;
            packet2[1] = 0;
            packet3[0] = 3;
            packet3[1] = 0;
            for (x = 0; x < 18; x++) {
                packet1[x + 2] = data[x];
            }
            for (x = 0; x < 18; x++) {
                packet2[x + 2] = data[x + 18];
            }
            for (x = 0; x < 7; x++) {
                packet3[x + 2] = data[x + 36];
            }

            // Packet 1 goes now, packet 2 after 500 ms, packet 3 after 1000 ms and an empty write
            // after 1500 ms, all on the main thread.
            writeCommand(bluetoothLEService.getSupportedGattServices(), packet1);
            Handler ackHandler = new Handler(Looper.getMainLooper());
            ackHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeCommand(bluetoothLEService.getSupportedGattServices(), packet2);
                }
            }, 500);

            Handler ackHandler2 = new Handler(Looper.getMainLooper());
            ackHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeCommand(bluetoothLEService.getSupportedGattServices(), packet3);
                }
            }, 1000);

            Handler ackHandler3 = new Handler(Looper.getMainLooper());
            ackHandler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] packet4 = new byte[0];
                    writeCommand(bluetoothLEService.getSupportedGattServices(), packet4);
                }
            }, 1500);


            // Reserving the 1500 ms of pending writes means the next throttled command is accepted
            // only once more than 2500 ms have passed since now.
            lastExtraCommand = now.getTimeInMillis() + 1500;

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Sends one 17-byte packet with the hole and its three distances; returns false when
     * throttled, when holeNum is outside 1 to 18, or when the write throws.
     */
    public boolean sendDistanceSettings(int holeNum, int parDistance, int firstTeeDistance, int secondTeeDistance, boolean auto) {
        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() - lastExtraCommand <= 1000) return false;

        // Same 999 cap and low-byte-first layout as sendSessionSettings, so 999 becomes 0xE7 then
        // 0x03.
        if (parDistance > 999) parDistance = 999;
        if (firstTeeDistance > 999) firstTeeDistance = 999;
        if (secondTeeDistance > 999) secondTeeDistance = 999;

        try {
            byte[] data = new byte[15];
            // The first byte equals the block length, 15; the whole block is copied behind the 1 0
            // header.
            data[0] = 15;
            data[1] = 0;
            data[2] = 1;
            data[3] = 0;
            data[4] = 1;
            data[5] = 0;
            data[6] = 16;
            data[7] = 33;
            if (holeNum >= 1 && holeNum <= 18) {
                data[8] = (byte) holeNum;
            } else {
                return false;
            }
            if (auto) {
                data[9] = (byte) 0xFF;
                data[10] = (byte) 0xFF;
                data[11] = (byte) 0xFF;
                data[12] = (byte) 0xFF;
                data[13] = (byte) 0xFF;
                data[14] = (byte) 0xFF;
            } else {
                data[9] = (byte) (parDistance % 256);
                data[10] = (byte) (parDistance / 256);
                data[11] = (byte) (firstTeeDistance % 256);
                data[12] = (byte) (firstTeeDistance / 256);
                data[13] = (byte) (secondTeeDistance % 256);
                data[14] = (byte) (secondTeeDistance / 256);
            }

            byte[] packet1 = new byte[17];

            packet1[0] = 1;
            packet1[1] = 0;
            for (int x = 0; x < 15; x++) {
                packet1[x + 2] = data[x];
            }

            writeCommand(bluetoothLEService.getSupportedGattServices(), packet1);
            // Only the single write counts, so the next command is allowed once more than 1000 ms
            // have passed.
            lastExtraCommand = now.getTimeInMillis();

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Throttled like sendSessionSettings, and builds the same flag byte except that invertDisp
     * takes no part in it. Any exception returns false.
     */
    public boolean sendClockSettings(Calendar clock, boolean timeFormat12hr, boolean dateFormatUsa,
                                     boolean resetBig, boolean hideTemp, boolean unitsYards, boolean invertDisp) {
        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() - lastExtraCommand <= 1000) return false;
        try {

            int x;
            byte second = (byte) clock.get(Calendar.SECOND);
            byte minute = (byte) clock.get(Calendar.MINUTE);
            byte hour = (byte) clock.get(Calendar.HOUR_OF_DAY);
            byte day = (byte) clock.get(Calendar.DAY_OF_MONTH);
            byte month = (byte) (clock.get(Calendar.MONTH) + 1);
            byte year = (byte) (clock.get(Calendar.YEAR) - 2000);

            int settings = 0;
            if (timeFormat12hr) settings &= 0xfe;
            else settings |= 0x01;
            if (dateFormatUsa) settings &= 0xfd;
            else settings |= 0x02;
            if (resetBig) settings |= 0x10;
            else settings &= 0xef;
            if (hideTemp) settings |= 0x20;
            else settings &= 0xdf;
            if (unitsYards) settings |= 0x40;
            else settings &= 0xbf;

            byte[] data = new byte[0];


            byte[] packet1 = new byte[20];
            byte[] packet2 = new byte[20];
            byte[] packet3 = new byte[9];

            packet1[0] = 1;
            packet1[1] = 0;
            packet2[0] = 2;
            packet2[1] = 0;
            packet3[0] = 3;
            packet3[1] = 0;

            for (x = 0; x < 18; x++) {
                packet1[x + 2] = data[x];
            }
            for (x = 0; x < 18; x++) {
                packet2[x + 2] = data[x + 18];
            }
            for (x = 0; x < 7; x++) {
                packet3[x + 2] = data[x + 36];
            }

            writeCommand(bluetoothLEService.getSupportedGattServices(), packet1);
            Handler ackHandler = new Handler(Looper.getMainLooper());
            ackHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeCommand(bluetoothLEService.getSupportedGattServices(), packet2);
                }
            }, 500);

            Handler ackHandler2 = new Handler(Looper.getMainLooper());
            ackHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeCommand(bluetoothLEService.getSupportedGattServices(), packet3);
                }
            }, 1000);

            Handler ackHandler3 = new Handler(Looper.getMainLooper());
            ackHandler3.postDelayed(new Runnable() {
                @Override
                public void run() {

                    byte[] packet4 = new byte[0];
                    writeCommand(bluetoothLEService.getSupportedGattServices(), packet4);
                }
            }, 1500);


            lastExtraCommand = now.getTimeInMillis() + 1500;
        } catch (Exception ex) {
            return false;
        }
        return true;

    }

    public boolean sendSelectHole(int holeNum) { // -1 sends 0xFFFF
        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() - lastExtraCommand <= 1000) return false;

        try {
            byte[] data = new byte[0];
            if (holeNum == -1) {
                data[8] = (byte) 0xFF;
                data[9] = (byte) 0xFF;

            } else {
                data[8] = (byte) (holeNum % 256);
                data[9] = (byte) (holeNum / 256);
            }

            byte[] packet1 = new byte[12];
            packet1[0] = 1;
            packet1[1] = 0;
            for (int x = 0; x < 10; x++) {
                packet1[x + 2] = data[x];
            }

            writeCommand(bluetoothLEService.getSupportedGattServices(), packet1);
            lastExtraCommand = now.getTimeInMillis();

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Selects a hole on the glove together with its distances.
     *
     * @param holeNumber int 1-18
     * @return false if the hole is out of range, a command was sent within the last second or sending failed
     */
    public boolean sendSelectHole(int holeNumber, int defaultParDistance, int defaultTeeDistance1, int defaultTeeDistance2, boolean useDefaultDistances) {
        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() - lastExtraCommand <= 1000) return false;

        if (defaultParDistance > 999) defaultParDistance = 999;
        if (defaultTeeDistance1 > 999) defaultTeeDistance1 = 999;
        if (defaultTeeDistance2 > 999) defaultTeeDistance2 = 999;

        try {
            byte[] data = new byte[15];
            data[0] = 15;
            data[1] = 0;
            data[2] = 1;
            data[3] = 0;
            data[4] = 1;
            data[5] = 0;
            data[6] = 16;
            // Same layout as sendDistanceSettings except byte 7, which is 34 here instead of 33.
            data[7] = 34;
            if (holeNumber >= 1 && holeNumber <= 18) {
                data[8] = (byte) holeNumber;
            } else {
                return false;
            }
            if (useDefaultDistances) {
                data[9] = (byte) 0xFF;
                data[10] = (byte) 0xFF;
                data[11] = (byte) 0xFF;
                data[12] = (byte) 0xFF;
                data[13] = (byte) 0xFF;
                data[14] = (byte) 0xFF;
            } else {
                data[9] = (byte) (defaultParDistance % 256);
                data[10] = (byte) (defaultParDistance / 256);
                data[11] = (byte) (defaultTeeDistance1 % 256);
                data[12] = (byte) (defaultTeeDistance1 / 256);
                data[13] = (byte) (defaultTeeDistance2 % 256);
                data[14] = (byte) (defaultTeeDistance2 / 256);
            }

            byte[] packet1 = new byte[17];
            packet1[0] = 1;
            packet1[1] = 0;
            for (int x = 0; x < 15; x++) {
                packet1[x + 2] = data[x];
            }

            writeCommand(bluetoothLEService.getSupportedGattServices(), packet1);
            // Only this one write counts for the throttle.
            lastExtraCommand = now.getTimeInMillis();

        } catch (Exception ex) {
            return false;
        }
        return true;
    }


    public boolean sendShotPreferences(boolean preferOnWrist, int gloveFilter, int accuracyMeters, int gloveLoc) {
        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() - lastExtraCommand <= 1000) return false;

        byte prefOnWrist = (byte) (!preferOnWrist ? 1 : 0);
        byte accuracy = (byte) accuracyMeters;
        byte filter = (byte) gloveFilter;
        byte location = (byte) gloveLoc;

        try {
            byte[] data = new byte[0];


            writeCommand(bluetoothLEService.getSupportedGattServices(), data);
            lastExtraCommand = now.getTimeInMillis();

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public boolean sendBooleanCommand(boolean val) {
        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() - lastExtraCommand <= 1000) return false;

        byte value = (byte) (val ? 1 : 0);

        try {
            byte[] data = new byte[0];

            writeCommand(bluetoothLEService.getSupportedGattServices(), data);
            lastExtraCommand = now.getTimeInMillis();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Writes a 19-byte handshake through the command characteristic without throttling, then
     * treats the link as CONNECTED and tells the listener. Bytes 13 to 18 stay zero.
     */
    public void sendHandshake() {
        byte[] data = new byte[19];
        data[0] = 1;
        data[1] = 0;
        data[2] = 9;
        data[3] = 0;
        data[4] = 1;
        data[5] = 0;
        data[6] = 1;
        data[7] = 0;
        data[8] = 16;
        data[9] = 64;
        data[10] = 0x00;
        data[11] = (byte) 0xFF;
        data[12] = (byte) 0xFF;

        writeCommand(bluetoothLEService.getSupportedGattServices(), data);
        connectionState = ConnectionState.CONNECTED;
        if (listener != null) listener.onHandshake();
    }

    /**
     * Sends a name in up to two raw writes. The first packet holds a 12-byte header and at most 8
     * name bytes; the second, 500 ms later, holds at most 17 more characters and a zero. It is
     * throttled through lastExtraText, not lastExtraCommand.
     */
    public boolean sendDeviceName(int nameType, boolean sync, String name) {
        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() - lastExtraText <= 1000) return false;

        try {
            // chain1 is the name space in the first packet and chain2len the space in the second;
            // both are 0 when sync is false. For "Glove" chain1 is 6 (five characters and a zero).
            // For a 12-character name chain1 is 8 and chain2len 5, and names over 25 characters
            // cap chain2len at 18.
            int chain1 = sync ? ((name.length() >= 8) ? 8 : ((name.length() != 0) ? name.length() + 1 : 0)) : 0;
            int chain2len = (sync && name.length() >= 8) ? ((name.length() - 7) <= 18 ? name.length() - 7 : 18) : 0;

            // len is the total placed in byte 2: 10 plus both name spaces, so 23 for a
            // 12-character name.
            int len = 10 + chain1 + chain2len;
            byte[] data = new byte[12 + chain1];

            data[0] = 1;
            data[1] = 0;
            data[2] = (byte) (len);
            data[3] = 0;
            data[4] = 1;
            data[5] = 0;
            data[6] = 0x01;
            data[7] = 0x00;
            data[8] = 0x10;
            data[9] = (byte) 0xA0;
            data[10] = (byte) (nameType);
            // Byte 11 is 0 when a name is synced and 2 otherwise.
            data[11] = (byte) (sync ? 0 : 2);


            // Copies each character as its low byte. For a name shorter than 8 characters, the
            // last array byte stays zero as the terminator.
            for (int i = 0; i < chain1 && i < name.length(); i++) {
                if ((i + 1) > name.length()) {
                    data[13 + i] = 0;  // null terminate strings
                    break;
                }

                data[12 + i] = (byte) (name.charAt(i));

            }

            writeRawCommand(bluetoothLEService.getSupportedGattServices(), data);

            // The rest of a longer name goes in a second packet
            if (name.length() > 7) {
                // The check uses the name length, not sync, so with sync false and a name over 7
                // characters a 2-byte packet holding only the header still goes out.
                byte[] data2 = new byte[2 + chain2len];
                data2[0] = 2;
                data2[1] = 0;
                // Copies name characters from index 8 into data2 starting at index 2, then sets
                // the final byte to 0; a 12-character name sends characters 8 to 11 followed by
                // the zero.
                for (int i = 0; i < (chain2len - 1); i++) {

                    data2[2 + i] = (byte) name.charAt(8 + i);

                }
                data2[chain2len + 1] = 0;

                Handler discoverHandler2 = new Handler(Looper.getMainLooper());
                discoverHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeRawCommand(bluetoothLEService.getSupportedGattServices(), data2);
                    }
                }, 500);

                // Reserves the 500 ms until the second packet for the text throttle.
                lastExtraText = now.getTimeInMillis() + 500;
                return true;
            }
            lastExtraText = now.getTimeInMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends up to 31 characters as a zero-terminated string in a 40-byte block padded with 0xFF,
     * split over three packets 500 ms apart. It is checked against lastExtraCommand but also
     * pushes lastExtraText forward by the 1000 ms of pending writes.
     */
    public boolean sendLongText(String text) {
        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() - lastExtraCommand <= 1000) return false;

        try {
            byte[] data = new byte[40];
            for (int i = 0; i < 40; i++) {
                data[i] = (byte) 0xFF;
            }
            data[0] = 40;
            data[1] = 0;
            data[2] = 1;
            data[3] = 0;
            data[4] = 1;
            data[5] = 0;
            data[6] = 16;
            data[7] = 68;

            // Text beyond 31 characters is cut, so the zero lands at index 39 at most; "Hi" fills
            // indexes 8 and 9 and puts the zero at 10.
            int textMax = text.length();
            if (text.length() > 31) textMax = 31;
            for (int i = 0; i < textMax; i++) {
                data[i + 8] = (byte) text.charAt(i);
            }
            data[8 + textMax] = 0x00;

            byte[] packet1 = new byte[20];
            byte[] packet2 = new byte[20];
            packet1[0] = 1;
            packet1[1] = 0;
            for (int x = 0; x < 18; x++) {
                packet1[x + 2] = data[x];
            }
            writeCommand(bluetoothLEService.getSupportedGattServices(), packet1);

            packet2[0] = 2;
            packet2[1] = 0;
            for (int x = 0; x < 18; x++) {
                packet2[x + 2] = data[x + 18];
            }
            Handler ackHandler = new Handler(Looper.getMainLooper());
            ackHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeCommand(bluetoothLEService.getSupportedGattServices(), packet2);
                }
            }, 500);

            // The third packet holds the last four block bytes and two 0xFF bytes, 8 bytes in all.
            byte[] packet3 = {3, 0, data[36], data[37], data[38], data[39], (byte) 0xFF, (byte) 0xFF};
            Handler ackHandler2 = new Handler(Looper.getMainLooper());
            ackHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeCommand(bluetoothLEService.getSupportedGattServices(), packet3);
                }
            }, 1000);
            lastExtraText = now.getTimeInMillis() + 1000;

        } catch (Exception ex) {
            return false;
        }
        // Set only after all packets are scheduled, so a failure earlier in the method leaves both
        // throttles unchanged.
        lastExtraCommand = now.getTimeInMillis();
        return true;
    }


    public void setReadyFlag(boolean b) {
        readyFlag = b;
    }


    /**
     * Finds the command characteristic in the command service and enables its notifications. A
     * null service list closes the GATT service, and a missing characteristic does nothing; if
     * several match, the last one is used.
     */
    private void enableNotificationsFirst(List<BluetoothGattService> supportedGattServices) {
        if (supportedGattServices == null) {
            bluetoothLEService.close();
            return;
        }

        BluetoothGattCharacteristic characteristic1 = null;
        for (BluetoothGattService service :
                supportedGattServices) {
            if (service.getUuid().toString().equals(GattUuids.COMMAND_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.COMMAND_CHARACTERISTIC))
                        characteristic1 = ch2;
                }
            }
        }
        if (characteristic1 == null) {
            return;
        }

        boolean serverCharacteristicNotification = (characteristic1.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0;
        if (serverCharacteristicNotification) {
            bluetoothLEService.setCharacteristicNotification(characteristic1, true);
        }

    }

    /**
     * Same lookup for the data characteristic in the data service; after discovery it runs first,
     * at 50 ms.
     */
    private void enableNotificationsSecond(List<BluetoothGattService> supportedGattServices) {
        if (supportedGattServices == null) {
            bluetoothLEService.close();
            return;
        }

        BluetoothGattCharacteristic characteristic1 = null;
        for (BluetoothGattService service :
                supportedGattServices) {
            if (service.getUuid().toString().equals(GattUuids.DATA_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.DATA_CHARACTERISTIC))
                        characteristic1 = ch2;
                }
            }

        }
        if (characteristic1 == null) {
            return;
        }

        boolean serverCharacteristicNotification = (characteristic1.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0;
        if (serverCharacteristicNotification) {
            bluetoothLEService.setCharacteristicNotification(characteristic1, true);
        }

    }

    /**
     * Looks up the read characteristic in the read service and requests a read of it; a null
     * service list closes the GATT service.
     */
    private void subscribeNotifications(List<BluetoothGattService> supportedGattServices, String who) {
        if (supportedGattServices == null) {
            bluetoothLEService.close();
            return;

        }


        BluetoothGattCharacteristic characteristic1 = null;
        for (BluetoothGattService service :
                supportedGattServices) {

            if (service.getUuid().toString().equals(GattUuids.READ_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.READ_CHARACTERISTIC))
                        characteristic1 = ch2;
                }
            }
        }
        if (characteristic1 == null) {
            return;
        }


        bluetoothLEService.readCharacteristic(characteristic1);

    }

    /**
     * Writes bytes to the command characteristic and is the path most sends use. It searches the
     * services by UUID string on each call, so a missing characteristic makes the write a silent
     * no-op.
     */
    private void writeCommand(List<BluetoothGattService> supportedGattServices, byte[] command) {

        if (supportedGattServices == null) {
            bluetoothLEService.close();
            return;

        }

        BluetoothGattCharacteristic characteristic1 = null;
        for (BluetoothGattService service :
                supportedGattServices) {

            if (service.getUuid().toString().equals(GattUuids.COMMAND_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.COMMAND_CHARACTERISTIC))
                        characteristic1 = ch2;
                }
            }
        }
        if (characteristic1 == null) {
            return;
        }

        String str = "";
        for (int i = 0; i < command.length; i++) {
            str += (int) command[i] + " ";
        }
        bluetoothLEService.writeCharacteristic(characteristic1, command);

    }


    /**
     * Same as writeCommand, but targets the raw-write characteristic inside the command service;
     * only sendDeviceName calls it.
     */
    private void writeRawCommand(List<BluetoothGattService> supportedGattServices, byte[] command) {
        if (supportedGattServices == null) {
            bluetoothLEService.close();
            return;
        }

        BluetoothGattCharacteristic characteristic1 = null;
        for (BluetoothGattService service :
                supportedGattServices) {

            if (service.getUuid().toString().equals(GattUuids.COMMAND_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.RAW_WRITE_CHARACTERISTIC))
                        characteristic1 = ch2;
                }
            }
        }
        if (characteristic1 == null) {
            return;
        }

        String str = "";
        for (int i = 0; i < command.length; i++) {
            str += (int) command[i] + " ";
        }

        bluetoothLEService.writeCharacteristic(characteristic1, command);

    }

    /**
     * Needs both the data and the command characteristic. It enables data notifications, waits 150
     * ms on the calling Timer thread, then writes to the command characteristic. A null service
     * list also disconnects.
     */
    private void writeTimedCommand(List<BluetoothGattService> supportedGattServices, boolean end) {
        if (supportedGattServices == null) {
            bluetoothLEService.close();
            bluetoothLEService.disconnect();
            return;

        }
        BluetoothGattCharacteristic characteristic1 = null;
        BluetoothGattCharacteristic characteristic2 = null;
        for (BluetoothGattService service :
                supportedGattServices) {

            if (service.getUuid().toString().equals(GattUuids.DATA_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.DATA_CHARACTERISTIC))
                        characteristic2 = ch2;
                }
            } else if (service.getUuid().toString().equals(GattUuids.COMMAND_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.COMMAND_CHARACTERISTIC))
                        characteristic1 = ch2;
                }
            }
        }
        if (characteristic1 == null || characteristic2 == null) {
            return;
        }


        boolean serverCharacteristicNotification = (characteristic2.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0;
        if (serverCharacteristicNotification) {
            bluetoothLEService.setCharacteristicNotification(characteristic2, true);
        }
        try {
            Thread.sleep(150);
        } catch (Exception ex) {

        }
        byte temp = (byte) (!end ? 0x06 : 0x0e);
        byte[] command = new byte[0];
        bluetoothLEService.writeCharacteristic(characteristic1, command);


    }

    /**
     * Prefixes a payload with its packet index as two low-byte-first bytes and writes it to the
     * command characteristic, so index 300 gives 0x2C then 0x01. The payload needs at least 16
     * bytes, and bytes 16 and 17 are copied only when there are 18 or more. Nothing is written
     * unless both characteristics are found.
     */
    private void writeDataPacket(List<BluetoothGattService> supportedGattServices, int index, byte[] data) {
        if (supportedGattServices == null) {
            bluetoothLEService.close();
            bluetoothLEService.disconnect();
            return;

        }

        BluetoothGattCharacteristic characteristic1 = null;
        BluetoothGattCharacteristic characteristic2 = null;
        for (BluetoothGattService service :
                supportedGattServices) {
            String uuid = service.getUuid().toString();
            if (uuid.equals(GattUuids.DATA_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.DATA_CHARACTERISTIC))
                        characteristic2 = ch2;
                }
            } else if (uuid.equals(GattUuids.COMMAND_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.COMMAND_CHARACTERISTIC))
                        characteristic1 = ch2;
                }
            }
        }
        if (characteristic1 == null || characteristic2 == null)
            return;

        byte[] dataOut = new byte[data.length + 2];

        dataOut[0] = (byte) (index % 256);
        dataOut[1] = (byte) (index / 256);

        dataOut[2] = data[0];
        dataOut[3] = data[1];
        dataOut[4] = data[2];
        dataOut[5] = data[3];
        dataOut[6] = data[4];
        dataOut[7] = data[5];
        dataOut[8] = data[6];
        dataOut[9] = data[7];
        dataOut[10] = data[8];
        dataOut[11] = data[9];
        dataOut[12] = data[10];
        dataOut[13] = data[11];
        dataOut[14] = data[12];
        dataOut[15] = data[13];
        dataOut[16] = data[14];
        dataOut[17] = data[15];
        if (data.length >= 18) {
            dataOut[18] = data[16];
            dataOut[19] = data[17];
        }

        bluetoothLEService.writeCharacteristic(characteristic1, dataOut);


    }

    /**
     * Writes a zero-length value to the command characteristic.
     */
    private void sendEmptyWriteCommand() {

        byte[] commandSub1 = new byte[0];
        writeCommand(bluetoothLEService.getSupportedGattServices(), commandSub1);

    }

    /**
     * Replays the current firmware queue from packet index 1 without advancing
     * currentFirmwareBlock, 25 ms apart, then writes the two 0xFF bytes of writeResetCommand.
     */
    private void sendPacketsDelayedPacket() {
        firmwareQueueIndex = 1;

        Handler ackHandler3 = new Handler(Looper.getMainLooper());
        ackHandler3.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The loop and its sleeps run on the main thread, so a 29-packet queue holds it
                // for about 750 ms.
                for (int i = 0; i < firmwareQueue.size(); i++) {

                    try {
                        Thread.sleep(25);
                    } catch (Exception ex) {

                    }

                    List<BluetoothGattService> services = bluetoothLEService.getSupportedGattServices();
                    writeDataPacket(services, firmwareQueueIndex++, (byte[]) firmwareQueue.get(i));


                }
                try {
                    Thread.sleep(25);
                } catch (Exception ex) {

                }

                writeResetCommand(bluetoothLEService.getSupportedGattServices());

            }
        }, 10);
    }

    /**
     * Replays the current writeQueue the same way, from index 1 and 25 ms apart, leaving
     * currentBleBlock as it is.
     */
    private void sendQueuedStatus() {

        queueIndex = 1;

        Handler ackHandler4 = new Handler(Looper.getMainLooper());
        ackHandler4.postDelayed(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < writeQueue.size(); i++) {

                    try {
                        Thread.sleep(25);
                    } catch (Exception ex) {

                    }

                    List<BluetoothGattService> services = bluetoothLEService.getSupportedGattServices();
                    writeDataPacket(services, queueIndex++, (byte[]) writeQueue.get(i));


                }
                try {
                    Thread.sleep(25);
                } catch (Exception ex) {

                }

                writeResetCommand(bluetoothLEService.getSupportedGattServices());

            }
        }, 10);


    }

    /**
     * Queues and sends the next 512-byte block of bleFingerPrint; it runs when the device accepts
     * the previous block. Once currentBleBlock passes totalBlocks, it only sets connectionStatus
     * to 4 and sends nothing.
     */
    private void prepareWriteBlock() {
        writeQueue = new ArrayList();
        queueIndex = 1;
        nextWriteIndex = 0;

        byte hLow;
        byte lLow;
        byte hHigh;
        byte lHigh;

        hLow = (byte) (currentBleBlock % 256);
        lLow = (byte) (currentBleBlock / 256);
        hHigh = (byte) (totalBlocks % 256);
        lHigh = (byte) (totalBlocks / 256);

        // Block numbers are 1-based, so with 3 blocks in total the call for block 4 ends the
        // transfer.
        if (currentBleBlock > totalBlocks) {
            connectionStatus = 4;
            return;
        }

        broadcastBleUpdate(currentBleBlock, totalBlocks);

        int bleChecksum = 0;

        // Sums the block's 512 bytes as unsigned values; 512 bytes of 0x01 sum to 512.
        for (int i = 0; i < 512; i++) {
            bleChecksum += bleFingerPrint[((currentBleBlock - 1) * 512) + nextWriteIndex + i] & 0xFF;
        }
        hHigh = (byte) (bleChecksum % 65536 / 256);
        lHigh = (byte) (bleChecksum & 0xFF);


        // Seven reads plus one more step leave nextWriteIndex at 8, which matches writeOffset.
        byte h1 = bleFingerPrint[((currentBleBlock - 1) * 512) + nextWriteIndex++];
        byte h2 = bleFingerPrint[((currentBleBlock - 1) * 512) + nextWriteIndex++];
        byte h3 = bleFingerPrint[((currentBleBlock - 1) * 512) + nextWriteIndex++];
        byte h4 = bleFingerPrint[((currentBleBlock - 1) * 512) + nextWriteIndex++];
        byte h5 = bleFingerPrint[((currentBleBlock - 1) * 512) + nextWriteIndex++];
        byte h6 = bleFingerPrint[((currentBleBlock - 1) * 512) + nextWriteIndex++];
        byte h7 = bleFingerPrint[((currentBleBlock - 1) * 512) + nextWriteIndex++];
        nextWriteIndex++;
        byte[] cS = new byte[]{};
        // One entry, then one more per 18 bytes from offset 8 while below 512: offsets 8, 26 and
        // so on up to 494 give 28 entries, so each block is 29 packets.
        writeOffset = 8;
        writeQueue.add(cS);
        while (writeOffset < 512) {
            byte[] sub = new byte[]{};
            writeQueue.add(sub);
            writeOffset += 18;
        }

        // The counter advances before the packets go out, so a replay by sendQueuedStatus resends
        // this block and the next accepted reply moves on to the following one.
        currentBleBlock++;

        Handler ackHandler4 = new Handler(Looper.getMainLooper());
        ackHandler4.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Posted 10 ms ahead, this writes each queued packet 15 ms apart with indexes from
                // 1, then the writeResetCommand bytes, all on the main thread.
                for (int i = 0; i < writeQueue.size(); i++) {


                    try {
                        Thread.sleep(15);
                    } catch (Exception ex) {

                    }

                    List<BluetoothGattService> services = bluetoothLEService.getSupportedGattServices();
                    writeDataPacket(services, queueIndex++, (byte[]) writeQueue.get(i));


                }
                try {
                    Thread.sleep(15);
                } catch (Exception ex) {

                }

                writeResetCommand(bluetoothLEService.getSupportedGattServices());

            }
        }, 10);


    }

    /**
     * Firmware counterpart of prepareWriteBlock, using firmwareData, currentFirmwareBlock and
     * totalFirmwareBlocks with the same 512-byte blocks, the same 29-packet queue and the same end
     * rule that sets connectionStatus to 4.
     */
    private void prepareFirmwareBlock() {
        firmwareQueue = new ArrayList();
        firmwareQueueIndex = 1;
        nextFirmwareIndex = 0;

        byte hLow;
        byte lLow;
        byte hHigh;
        byte lHigh;

        hLow = (byte) (currentFirmwareBlock % 256);
        lLow = (byte) (currentFirmwareBlock / 256);
        hHigh = (byte) (totalFirmwareBlocks % 256);
        lHigh = (byte) (totalFirmwareBlocks / 256);

        if (currentFirmwareBlock > totalFirmwareBlocks) {
            connectionStatus = 4;
            return;
        }

        broadcastFirmwareUpdate(currentFirmwareBlock, totalFirmwareBlocks);

        int bleChecksum = 0;

        for (int i = 0; i < 512; i++) {
            bleChecksum += firmwareData[((currentFirmwareBlock - 1) * 512) + nextFirmwareIndex + i] & 0xFF;
        }
        hHigh = (byte) (bleChecksum % 65536 / 256);
        lHigh = (byte) (bleChecksum & 0xFF);


        byte h1 = firmwareData[((currentFirmwareBlock - 1) * 512) + nextFirmwareIndex++];
        byte h2 = firmwareData[((currentFirmwareBlock - 1) * 512) + nextFirmwareIndex++];
        byte h3 = firmwareData[((currentFirmwareBlock - 1) * 512) + nextFirmwareIndex++];
        byte h4 = firmwareData[((currentFirmwareBlock - 1) * 512) + nextFirmwareIndex++];
        byte h5 = firmwareData[((currentFirmwareBlock - 1) * 512) + nextFirmwareIndex++];
        byte h6 = firmwareData[((currentFirmwareBlock - 1) * 512) + nextFirmwareIndex++];
        byte h7 = firmwareData[((currentFirmwareBlock - 1) * 512) + nextFirmwareIndex++];
        nextFirmwareIndex++;
        byte[] cS = new byte[]{};
        firmwareOffset = 8;
        firmwareQueue.add(cS);
        while (firmwareOffset < 512) {
            byte[] bS = new byte[]{};
            firmwareQueue.add(bS);
            firmwareOffset += 18;
        }

        currentFirmwareBlock++;

        Handler ackHandler4 = new Handler(Looper.getMainLooper());
        ackHandler4.postDelayed(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < firmwareQueue.size(); i++) {


                    try {
                        Thread.sleep(15);
                    } catch (Exception ex) {

                    }

                    List<BluetoothGattService> services = bluetoothLEService.getSupportedGattServices();
                    writeDataPacket(services, firmwareQueueIndex++, (byte[]) firmwareQueue.get(i));


                }
                try {
                    Thread.sleep(15);
                } catch (Exception ex) {

                }

                writeResetCommand(bluetoothLEService.getSupportedGattServices());

            }
        }, 10);


    }

    /**
     * Draws six decimal digits from SecureRandom, writes an empty command, sets WAITING_PAIRING
     * and publishes the digits as a string. Building the string digit by digit keeps leading
     * zeros, so 0, 4, 2, 9, 1, 7 gives "042917".
     */
    private void generatePairingPasscode() {
        SecureRandom random = new SecureRandom();
        int[] passcode = new int[6];
        for (int i = 0; i < 6; i++) {
            passcode[i] = random.nextInt(10);
        }
        byte[] packet = new byte[0];
        writeCommand(bluetoothLEService.getSupportedGattServices(), packet);
        String sequence = "";
        for (int i = 0; i < 6; i++) {
            sequence += String.valueOf(passcode[i]);
        }

        connectionState = ConnectionState.WAITING_PAIRING;
        broadcastPasscode(sequence);
    }

    /**
     * Writes two 0xFF bytes to the command characteristic after each block's packets. Like
     * writeDataPacket, it does nothing unless both characteristics are found, and a null service
     * list also disconnects.
     */
    private void writeResetCommand(List<BluetoothGattService> supportedGattServices) {
        if (supportedGattServices == null) {
            bluetoothLEService.close();
            bluetoothLEService.disconnect();
            return;
        }
        BluetoothGattCharacteristic characteristic1 = null;
        BluetoothGattCharacteristic characteristic2 = null;
        for (BluetoothGattService service :
                supportedGattServices) {

            if (service.getUuid().toString().equals(GattUuids.DATA_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.DATA_CHARACTERISTIC))
                        characteristic2 = ch2;
                }
            } else if (service.getUuid().toString().equals(GattUuids.COMMAND_SERVICE)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic ch2 :
                        characteristics) {
                    if (ch2.getUuid().toString().equals(GattUuids.COMMAND_CHARACTERISTIC))
                        characteristic1 = ch2;
                }
            }
        }
        if (characteristic1 == null || characteristic2 == null) {
            return;
        }

        byte[] command = new byte[2];
        command[0] = (byte) 0xff;
        command[1] = (byte) 0xff;
        bluetoothLEService.writeCharacteristic(characteristic1, command);

    }

    /**
     * Lists the five actions mGattUpdateReceiver handles; an action handled by the receiver but
     * missing here is never delivered to it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.latitude.golf.glove.sdk.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.latitude.golf.glove.sdk.bluetooth.EXTRA_DATA");
        intentFilter.addAction("com.latitude.golf.glove.sdk.bluetooth.ACTION_FIRMWARE_AVAILABLE.craneconnect");
        return intentFilter;
    }


}
