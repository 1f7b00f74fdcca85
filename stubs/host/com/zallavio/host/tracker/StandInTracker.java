package com.zallavio.host.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import ehi.ehiapp_library.BLEservice;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stands in for the Bluetooth LE trackers (Tag, Card, SOS, Krunk), which aren't here. Each one
 * plays a tracker under Robolectric's Bluetooth shadows and speaks BLEservice's protocol (its
 * TRACKER_ and CMD_ constants): it advertises its name (KIND_NAMES) while the phone scans, accepts the phone's
 * connectGatt, offers the tracker service, answers the 01, a1, f0, dd and ee commands on the notify
 * characteristic, beeps from dd to ee, tells its button and SOS presses and its battery level, and
 * can go out of range and come back. Where the shadows
 * have no such step (advertising to a running scan, accepting a connection, answering a write),
 * it calls the phone's callbacks on the main looper as the Bluetooth stack would.
 */
public class StandInTracker {
    private static final List<StandInTracker> trackers = new ArrayList<>();
    private static Application owner;

    public final String address;
    public final String name;
    private final String firmware;
    private final BluetoothDevice device;
    /** What it advertises: its name as a complete local name (AD type 0x09). */
    private final byte[] record;
    private final Handler air = new Handler(Looper.getMainLooper());
    private boolean inRange = true;
    private boolean beeping;
    private BluetoothGatt gatt;
    private Link link;
    private boolean connected;
    private boolean notifying;

    private StandInTracker(String address, String name, String firmware) {
        this.address = address;
        this.name = name;
        this.firmware = firmware;
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        record = new byte[bytes.length + 2];
        record[0] = (byte) (bytes.length + 1);
        record[1] = 0x09;
        System.arraycopy(bytes, 0, record, 2, bytes.length);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** A tracker in range with this address (upper-case, as Android gives it), name and firmware. */
    public static StandInTracker add(String address, String name, String firmware) {
        trackers();
        StandInTracker tracker = new StandInTracker(address, name, firmware);
        trackers.add(tracker);
        return tracker;
    }

    /** Called by the host at each step: every tracker in range and not linked advertises once. */
    public static void step() {
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        for (StandInTracker tracker : trackers()) {
            if (tracker.gatt != null && shadowOf(tracker.gatt).isClosed()) tracker.dropped(tracker.gatt);
            if (!tracker.inRange || tracker.gatt != null) continue;
            for (BluetoothAdapter.LeScanCallback scan : scans) scan.onLeScan(tracker.device, -60, tracker.record);
        }
    }

    private static List<StandInTracker> trackers() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            trackers.clear();
        }
        return trackers;
    }

    /** The link is lost, as when the tracker is carried away. */
    public void outOfRange() {
        inRange = false;
        if (connected) shadowOf(gatt).notifyDisconnection(address);
    }

    public void backInRange() {
        inRange = true;
    }

    /** Its button is pressed: the user looks for the phone. */
    public void pressButton() {
        tell(new byte[] {BLEservice.CMD_B1});
    }

    /** Its SOS button is pressed (the SOS and Krunk kinds have one). */
    public void pressSos() {
        tell(new byte[] {BLEservice.CMD_C1});
    }

    /** It reports its battery level in percent. */
    public void battery(int percent) {
        tell(new byte[] {BLEservice.CMD_BA, (byte) percent});
    }

    public boolean isBeeping() {
        return beeping;
    }

    public boolean isConnected() {
        return connected;
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        Link link = new Link(shadow.getGattCallback());
        shadow.setGattCallback(link);
        BluetoothGattService service = new BluetoothGattService(BLEservice.TRACKER_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BLEservice.TRACKER_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        link.notify = new BluetoothGattCharacteristic(BLEservice.TRACKER_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        link.notify.addDescriptor(new BluetoothGattDescriptor(BLEservice.CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(link.notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(link.notify);
        this.gatt = gatt;
        this.link = link;
        notifying = false;
        air.post(() -> {
            if (this.gatt != gatt || shadow.isClosed()) return;
            if (inRange) {
                connected = true;
                shadow.notifyConnection(address);
            } else {
                dropped(gatt);
                link.phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    private void dropped(BluetoothGatt gatt) {
        if (this.gatt != gatt) return;
        this.gatt = null;
        connected = false;
        notifying = false;
        beeping = false;
    }

    private void received(byte command) {
        byte[] answer = {command};
        if (command == BLEservice.CMD_F0) {
            byte[] version = firmware.getBytes(StandardCharsets.US_ASCII);
            answer = new byte[version.length + 1];
            answer[0] = command;
            System.arraycopy(version, 0, answer, 1, version.length);
        } else if (command == BLEservice.CMD_DD) {
            beeping = true;
        } else if (command == BLEservice.CMD_EE) {
            beeping = false;
        } else if (command != BLEservice.CMD_01 && command != BLEservice.CMD_A1) {
            return;
        }
        tell(answer);
    }

    /** Sends a value on the notify characteristic, once the phone has turned notifications on. */
    private void tell(byte[] value) {
        BluetoothGatt gatt = this.gatt;
        Link link = this.link;
        air.post(() -> {
            if (this.gatt != gatt || !connected || !notifying) return;
            link.notify.setValue(value);
            link.phone.onCharacteristicChanged(gatt, link.notify, value);
        });
    }

    /** The tracker's end of one connection: passes the shadow's callbacks on to the phone. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGattCallback phone;
        BluetoothGattCharacteristic notify;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) dropped(gatt);
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            phone.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] command = characteristic.getValue();
            phone.onCharacteristicWrite(gatt, characteristic, status);
            if (command != null && command.length == 1) received(command[0]);
        }
    }
}
