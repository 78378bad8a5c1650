/*
 * Stops the service's capture when the system ends the MediaProjection this callback was
 * registered on.
 */
package p0;

import android.media.projection.MediaProjection;

import app.jalritia.audio.JalritiaAudioService;

public final class ProjectionCallback extends MediaProjection.Callback {
    public final JalritiaAudioService service;

    public ProjectionCallback(JalritiaAudioService service) {
        this.service = service;
    }

    @Override
    public final void onStop() {
        this.service.stopCapture();
    }
}
