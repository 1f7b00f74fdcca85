package com.zallavio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IInterface;
import com.zallavio.host.tracker.StandInTracker;
import ehi.ehiapp_library.BLEservice;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the part of Android that runs the app's own service, BLEservice: Robolectric only
 * records startService and binds with a null binder. At each step the host creates the service
 * when the app starts it and delivers the start intent to onStartCommand, stops it once it was
 * stopped (stopService or stopSelf) and nothing is bound, lists it in getRunningServices while it
 * runs, and brings the stand-in trackers up. A bind gets the service's real binder; as with
 * BIND_AUTO_CREATE, the service is created when the bind is delivered if no step did it yet. The
 * phone's Bluetooth is on. install() must run before the app first binds. It also delivers push
 * messages to the app's Firebase service (push), and a new token's event
 * (com.google.firebase.INSTANCE_ID_EVENT) to its instance-id service.
 */
public final class ServiceHost {
    private static Application app;
    private static ServiceController<BLEservice> service;
    private static boolean busy;
    private static boolean started;
    private static int startId;

    private ServiceHost() {}

    /** One step of the host loop. */
    public static void step() {
        install();
        startsAndStops();
        StandInTracker.step();
    }

    /** Turns the phone's Bluetooth on or off, telling the app as Android does. */
    public static void bluetooth(boolean on) {
        install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /**
     * A push message arrives as the phone delivers it: the app's Firebase messaging service (the
     * one its manifest gives com.google.firebase.MESSAGING_EVENT) is created and gets the message
     * data, which it hands to onMessageReceived.
     */
    public static void push(Map<String, String> data) {
        install();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        firebase(intent);
    }

    /** Creates the app's service its manifest gives this Firebase event, and starts it with it. */
    @SuppressWarnings("unchecked")
    private static void firebase(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        intent.setClassName(app, info.serviceInfo.name);
        try {
            Robolectric.buildService((Class<? extends Service>) Class.forName(info.serviceInfo.name), intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Readies the host for the current application: the binder for BLEservice is registered here,
     * and Robolectric takes it at bindService, so this must run before the app first binds.
     */
    public static void install() {
        if (app == RuntimeEnvironment.getApplication()) return;
        app = RuntimeEnvironment.getApplication();
        service = null;
        started = false;
        startId = 0;
        ShadowApplication shadow = shadowOf(app);
        shadow.setComponentNameAndServiceForBindService(new ComponentName(app, BLEservice.class), new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Robolectric delivers binds while it creates or starts the service.
                if (!busy) startsAndStops();
                if (service == null) create();
                return service.get().onBind(new Intent(app, BLEservice.class)).queryLocalInterface(descriptor);
            }
        });
        // On a phone unbindService does not call onServiceDisconnected.
        shadow.setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static void startsAndStops() {
        busy = true;
        try {
            startsAndStops(shadowOf(app));
        } finally {
            busy = false;
        }
    }

    private static void startsAndStops(ShadowApplication shadow) {
        Intent intent;
        while ((intent = shadow.getNextStoppedService()) != null)
            if (ours(intent)) started = false;
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            started = false;
            ReflectionHelpers.setField(shadowOf(service.get()), "selfStopped", false);
        }
        if (service != null && !started && shadow.getBoundServiceConnections().isEmpty()) {
            // Gone before onDestroy, which may let the app run on to its exit.
            ServiceController<BLEservice> gone = service;
            service = null;
            gone.destroy();
        }
        // Robolectric records bindService among the started services too: SmartTracker binds
        // with the very intent it started, and a bind alone carries no extras.
        Intent last = null;
        while ((intent = shadow.getNextStartedService()) != null) {
            if (ours(intent) && intent != last && intent.hasExtra("packagename")) {
                if (service == null) create();
                service.withIntent(intent).startCommand(0, ++startId);
                started = true;
            } else if ("com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
                firebase(intent);
            }
            last = intent;
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        if (service != null) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, BLEservice.class);
            info.started = started;
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    private static boolean ours(Intent intent) {
        return intent.getComponent() != null && BLEservice.class.getName().equals(intent.getComponent().getClassName());
    }

    private static void create() {
        service = Robolectric.buildService(BLEservice.class);
        service.create();
    }
}
