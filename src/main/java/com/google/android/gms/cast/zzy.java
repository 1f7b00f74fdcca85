/*
 * Runnable that keeps a CastRemoteDisplayLocalService and its NotificationSettings, and passes
 * both to access$7800 when run.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    zzy(CastRemoteDisplayLocalService castrdls, CastRemoteDisplayLocalService.NotificationSettings ns) {
        this.service = castrdls;
        this.settings = ns;
    }

    public final void run() {
        CastRemoteDisplayLocalService.access$7800(this.service, this.settings);
    }
}
