/*
 * The system's part of playback capture, which Robolectric does not play: the consent result that
 * carries a granted projection, and the audio server that accepts the capture's audio policy.
 * The start (StartApp) and AudioServiceTest both use it.
 */
package system;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiopolicy.AudioPolicy;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

public final class CaptureSystem {
    private CaptureSystem() {
    }

    /** The consent dialog's result data when the user allows capture. */
    public static Intent consent(Projection projection) {
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);
    }

    /** The audio server's side: it accepts the capture's audio policy. */
    @Implements(AudioManager.class)
    public static class AudioServer extends ShadowAudioManager {
        @Implementation
        protected static int registerAudioPolicyStatic(AudioPolicy policy) {
            policy.setRegistration("capture");
            return AudioManager.SUCCESS;
        }
    }

    /** The system's side of a granted projection, as the consent result carries it. */
    public static final class Projection extends IMediaProjection.Stub {
        public boolean stopped;
        public IMediaProjectionCallback callback;

        @Override public void start(IMediaProjectionCallback callback) { this.callback = callback; }
        @Override public void stop() { stopped = true; }
        @Override public boolean canProjectAudio() { return true; }
        @Override public boolean canProjectVideo() { return false; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) { }
        @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
        @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int taskId) { }
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) { }
    }
}
