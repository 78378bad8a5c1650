/*
 * Robolectric tests of how JalritiaAudioService handles UPDATE intents that carry a "types" list
 * and a "summary". Each test gets a created service, a fresh temporary peer directory passed
 * through the jalritia.peer property, and cleared projection consent. The engine's side effects
 * are checked as files in that directory, stop.log and frames.f32. grantCapture stores consent
 * built from a CaptureSystem fake projection, so capture can be started and its stop observed. The
 * CaptureSystem.AudioServer shadow is installed for every test.
 */
package app.jalritia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.PowerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import p0.ProjectionConsent;

import system.CaptureSystem;

/** The service started with the intent that p0.ShareUpdater sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureSystem.AudioServer.class)
public class AudioServiceTest {
    /**
     * A new directory per test keeps one test's engine files out of the next.
     */
    @Rule
    public TemporaryFolder peer = new TemporaryFolder();

    private ServiceController<JalritiaAudioService> controller;

    @Before
    public void setUp() {
        // System.loadLibrary throws UnsatisfiedLinkError when the library isn't on the path, so
        // every test needs it.
        System.loadLibrary("jalritia_lib");
        System.setProperty("jalritia.peer", peer.getRoot().getPath());
        // Consent lives on the static companion, so clearing it keeps an earlier test's grant from
        // leaking in.
        JalritiaAudioService.Companion.setProjectionConsent(null);
        // Only create runs here; every start() call reuses this controller and so hits the same
        // service instance.
        controller = Robolectric.buildService(JalritiaAudioService.class).create();
    }

    private JalritiaAudioService start(String summary, String... types) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JalritiaAudioService.class)
                .setAction("app.jalritia.audio.UPDATE")
                .putStringArrayListExtra("types", new ArrayList<>(List.of(types)))
                .putExtra("summary", summary);
        // Flags 0 and start id 1; the controller returns the same service object on each call.
        return controller.withIntent(intent).startCommand(0, 1).get();
    }

    @Test
    public void startsInTheForegroundWithItsNotificationAndLocks() {
        JalritiaAudioService service = start("To the kitchen", "mediaPlayback", "microphone");
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(45678, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Jalritia", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("To the kitchen", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Stop", notification.actions[0].title.toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("app.tauri.TauriActivity", tap.getComponent().getClassName());
        // The foreground type is the bitwise OR of every requested type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
                service.getForegroundServiceType());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // A second request with an empty summary shows the default text and replaces the earlier
        // types rather than adding to them.
        start("", "connectedDevice");
        assertEquals("Streaming is active",
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE, service.getForegroundServiceType());
        // The same lock object shows the second start created no new wake lock.
        assertSame("locks are taken once", wakeLock, ShadowPowerManager.getLatestWakeLock());

        controller.destroy();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void stopsItselfOnAnEmptyRequestOrProjectionWithoutConsent() {
        // A request with no types makes the service stop itself.
        JalritiaAudioService stopped = start("");
        assertTrue(shadowOf(stopped).isStoppedBySelf());
        assertEquals("startForeground is still called", 45678, shadowOf(stopped).getLastForegroundNotificationId());
        JalritiaAudioService service = Robolectric.buildService(JalritiaAudioService.class).create().get();
        // The controller is replaced so start() targets a new instance; with consent null from
        // setUp, mediaProjection alone stops it, while the other service is untouched.
        controller = Robolectric.buildService(JalritiaAudioService.class).create();
        assertTrue(shadowOf(start("", "mediaProjection")).isStoppedBySelf());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theStopActionReachesTheEngine() {
        JalritiaAudioService service = start("", "mediaPlayback");
        Notification.Action stop = shadowOf(service).getLastForegroundNotification().actions[0];
        // The Stop action's saved intent goes back through onStartCommand with start id 2, as it
        // would when tapped.
        controller.withIntent(shadowOf(stop.actionIntent).getSavedIntent()).startCommand(0, 2);
        assertTrue(new File(peer.getRoot(), "stop.log").exists());
    }

    private CaptureSystem.Projection grantCapture() {
        CaptureSystem.Projection projection = new CaptureSystem.Projection();
        // RESULT_OK together with the fake projection's consent lets the service obtain the
        // projection.
        JalritiaAudioService.Companion.setProjectionConsent(
                new ProjectionConsent(CaptureSystem.consent(projection), Activity.RESULT_OK));
        return projection;
    }

    @Test
    public void consentStartsCaptureOnceAndADroppedRequestStopsIt() throws Exception {
        CaptureSystem.Projection projection = grantCapture();
        JalritiaAudioService service = start("", "mediaProjection");
        // The service takes the consent and clears it, so a later start cannot reuse it.
        assertNull("consent is used once", JalritiaAudioService.Companion.getProjectionConsent());
        assertTrue(JalritiaAudioService.Companion.getCaptureActive());
        File frames = new File(peer.getRoot(), "frames.f32");
        // Frames are written off the test thread, so it polls up to 100 times at 20 ms each, about
        // two seconds.
        for (int i = 0; i < 100 && frames.length() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue("frames reach the engine", frames.length() > 0);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());
        // A request without mediaProjection ends capture and stops the fake projection.
        start("", "mediaPlayback");
        assertFalse(JalritiaAudioService.Companion.getCaptureActive());
        assertTrue(projection.stopped);
    }

    @Test
    public void captureStopsWhenTheSystemStopsTheProjection() throws Exception {
        CaptureSystem.Projection projection = grantCapture();
        start("", "mediaProjection", "mediaPlayback");
        assertTrue(JalritiaAudioService.Companion.getCaptureActive());
        // Simulates the system ending the projection through the callback the service registered.
        projection.callback.onStop();
        // Idling runs any work the callback posted to the main looper before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(JalritiaAudioService.Companion.getCaptureActive());
    }
}
