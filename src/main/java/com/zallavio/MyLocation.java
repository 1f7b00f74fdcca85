package com.zallavio;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Gets one current fix for the caller: the first update from the GPS or network provider, or, when
 * none comes within 10 s, the newest last known location of the two, which may be null. The
 * result is called back once, on the main thread.
 */
public class MyLocation {

    private static final long TIMEOUT = 10000;

    private String tag;
    private LocationManager lm;
    private LocationResult locationResult;
    private boolean answered = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static abstract class LocationResult {
        public abstract boolean gotLocation(Location location, String provider);
    }

    /**
     * tag names the caller in the log.
     */
    public MyLocation(String tag) {
        this.tag = tag;
    }

    /**
     * Returns false when neither provider is on; the callback then comes at once with the last
     * known location or null.
     */
    public boolean getLocation(Context context, LocationResult result) {
        locationResult = result;
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }

        if (!gps_enabled && !network_enabled) {
            lastKnown.run();
            return false;
        }

        try {
            if (gps_enabled)
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
            if (network_enabled)
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.d(tag, ":" + e);
        }
        handler.postDelayed(lastKnown, TIMEOUT);
        return true;
    }

    private void answer(Location location, String provider) {
        if (answered) return;
        answered = true;
        handler.removeCallbacks(lastKnown);
        try {
            lm.removeUpdates(listener);
        } catch (Exception e) {
        }
        locationResult.gotLocation(location, provider);
    }

    private final LocationListener listener = new LocationListener() {
        public void onLocationChanged(Location location) {
            answer(location, location.getProvider());
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * No update in time: the newer of the two last known locations.
     */
    private final Runnable lastKnown = new Runnable() {
        public void run() {
            Location gps_loc = null;
            Location net_loc = null;
            try {
                gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }
            try {
                net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
            }

            if (gps_loc != null && (net_loc == null || gps_loc.getTime() >= net_loc.getTime())) {
                answer(gps_loc, LocationManager.GPS_PROVIDER);
            } else if (net_loc != null) {
                answer(net_loc, LocationManager.NETWORK_PROVIDER);
            } else {
                answer(null, null);
            }
        }
    };
}
