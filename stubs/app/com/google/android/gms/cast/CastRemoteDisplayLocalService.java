package com.google.android.gms.cast;

import android.util.Log;
import android.view.Display;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

/**
 * Stand-in for play-services-cast's CastRemoteDisplayLocalService (the cast device's service),
 * which no served version fits: just what the first commit's zzaa and zzy use.
 */
public class CastRemoteDisplayLocalService {

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status status);
    }

    public static final class NotificationSettings {
    }

    /** The callbacks that errors are reported to; may hold nothing. */
    WeakReference<Callbacks> zzeuw = new WeakReference<Callbacks>(null);

    private NotificationSettings notificationSettings;
    private Display display;

    /** Logs a message of the service. */
    void zzeb(String message) {
        Log.d("CastRemoteDisplayLocalService", message);
    }

    /** Takes new notification settings. */
    static void access$7800(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    /** Sets the remote display; null once it has stopped. */
    static void access$8700(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }
}
