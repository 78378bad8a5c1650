/*
 * Starts, updates or stops JalritiaAudioService to match a list of requested types. An empty list
 * stops the service. Otherwise a mediaProjection request must have active capture or stored
 * consent, and then an UPDATE intent with the types and summary is sent as a foreground service
 * start.
 */
package p0;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.jalritia.audio.JalritiaAudioService;

import java.util.ArrayList;
import java.util.List;

public final class ShareUpdater {
    public static void sendUpdate(Context context, List types, String summary) {
        Intrinsics.checkNotNullParameter(types, "types");
        Intrinsics.checkNotNullParameter(summary, "summary");
        Intent intent = new Intent(context, JalritiaAudioService.class);
        if (types.isEmpty()) {
            context.stopService(intent);
            return;
        }
        // This check fails before any intent is built up, so a projection request without consent
        // never reaches the service.
        if (types.contains("mediaProjection") && !JalritiaAudioService.Companion.getCaptureActive() && JalritiaAudioService.Companion.getProjectionConsent() == null) {
            throw new IllegalStateException("System audio capture was not allowed. Start the sender again to grant it.");
        }
        intent.setAction("app.jalritia.audio.UPDATE");
        // The list is copied into an ArrayList because this extra requires one; every element must
        // be a String.
        intent.putStringArrayListExtra("types", new ArrayList<>(types));
        intent.putExtra("summary", summary);
        ContextCompat.startForegroundService(context, intent);
    }
}
