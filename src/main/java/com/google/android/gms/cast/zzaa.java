/*
 * Handles the result of a Task<Void> for a CastRemoteDisplayLocalService. It logs success or
 * failure through zzeb, tells any Callbacks held in zzeuw about a failure, and in both cases then
 * hands null to access$8700.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService castrdls) {
        this.service = castrdls;
    }

    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.service.zzeb("remote display stopped");
        } else {
            this.service.zzeb("Unable to stop the remote display, result unsuccessful");
            // Callbacks are told about the error only when zzeuw currently holds one, with a
            // Status built from code 2202.
            if (this.service.zzeuw.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.service.zzeuw.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        }
        // This sits outside the if/else, so success and failure both end here.
        CastRemoteDisplayLocalService.access$8700(this.service, null);
    }
}
